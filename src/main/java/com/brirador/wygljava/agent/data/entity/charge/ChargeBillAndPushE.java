package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;
import java.util.List;

public class ChargeBillAndPushE implements Serializable {
	public long BillID;
	public String BillTitle;
	public String CustomerTaxCode;
	public String Email;
	public String MobilePhone;
	public int PushType;
	public boolean isChecked;
}
