package com.brirador.wygljava.agent.data.entity.arrears;

/** An unpaid charge of the letter's customer (5204). */
public class ArrearsDelayItemE {
	public String CaleStartDate;
	public String CaleEndDate;
	public String ChargeItemName;
	public String HouseName;
	public double LackChargeSum;
	public String ShouldChargeDate;
}
