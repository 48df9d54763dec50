package com.brirador.wygljava.agent.data.entity.arrears;

import java.util.ArrayList;
import java.util.List;

/** The customer of a reminder letter with its follow-up records (5203). */
public class ArrearsRecordItemE {
	public String CustomerName;
	public String CustomerTypeName;
	public String HouseName;
	public double LackChargeSum;
	public String MobilePhone;
	public List<ArrearsRecordDataWithMaterial> ReminderRecord = new ArrayList<ArrearsRecordDataWithMaterial>();
}
