package com.brirador.wygljava.agent.data.entity.arrears;

/** A row of the reminder list (5202). */
public class ArrearsListItemE {
	public long ChargeReminderLetterID;
	public String CustomerName;
	public String HouseName;
	public double LackChargeSum;
	public String ProgressStatusName;
	public String ReminderResultName;
}
