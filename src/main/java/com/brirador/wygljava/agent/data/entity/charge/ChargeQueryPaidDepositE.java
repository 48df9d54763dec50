/*
 * Plain serializable data holder for one paid deposit entry, exposing public mutable fields and no
 * behaviour.
 */
package com.brirador.wygljava.agent.data.entity.charge;

/**
 * With no explicit serialVersionUID, Java derives one from the class shape, so adding or changing
 * fields breaks reading previously serialized instances.
 */
public class ChargeQueryPaidDepositE implements java.io.Serializable {
	public String BillNo;
	public long ChargeID;
	public String ChargeName;
	public long CustomerID;
	public String CustomerName;
	public String HouseName;
	public long HouseID;
	public int SquareTypeID;
	public String OperdateDate;
	public float Balance;
	public String Remark;
	public String OrderNo;
	public String PayTypeName;
	public int Total;
}
