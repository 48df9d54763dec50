package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;
import java.util.List;

public class ChargeGetRuleE implements Serializable {
	public long ChargeItemID;
	public String ChargeItemName;
	public int DataType;
	public String OrderOrg;
	public String ProductName;
	public String SplitAmount;
	public String SubMerID;
	public String SubMerName;
}
