package com.brirador.wygljava.agent.data.entity.work;

/** An unpaid bill of the owner (2019 ChargeNeedPayList, payment list). */
public class OwnerChargeNeedPayListE implements java.io.Serializable {
	public long HouseID;
	public String HouseName;
	public String CustomerName;
	public int PrecinctID;
	public String PrecinctName;
	public String PrecinctShortName;
	public String ContractNo;
	public int ChargeItemTypeID;
	public String ChargeItemName;
	public String BillDate;
	public float BillAmount;
}
