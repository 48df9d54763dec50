package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;
import java.util.List;

public class ChargePayConfigE implements Serializable {
	public String CancelPassword;
	public String CCB_MerchantID;
	public String CCB_BranchID;
	public String CCB_PosID;
	public String CCB_Pub;
	public String CCB_UserID;
	public String CCB_UserPassword;
}
