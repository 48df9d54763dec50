package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;
import java.util.List;

public class ChargeQueryPaidE implements Serializable {
	public long ChargeDetailID;
	public String ChargeItemName;
	public double ChargePaid;
	public long HouseID;
	public String HouseName;
	public String PaidTypeName;
	public String SubjectName;
}
