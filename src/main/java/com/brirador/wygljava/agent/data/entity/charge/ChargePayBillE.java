package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;
import java.util.List;

public class ChargePayBillE implements Serializable {
	public String BillRemark;
	public String BillRise;
	public String BillTitle;
	public String BillType;
	public String CustomerAddressPhone;
	public String CustomerBankAccount;
	public String CustomerTaxCode;
	public String FHRUserName;
	public String KPRUserName;
}
