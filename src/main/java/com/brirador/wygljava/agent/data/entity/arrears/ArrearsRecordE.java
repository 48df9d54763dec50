package com.brirador.wygljava.agent.data.entity.arrears;

/** Arrears reminder counts (5201). */
public class ArrearsRecordE {
	public int NeedReminderNum;
	public int HasReminderNum;
	public int HasReminderNumToday;
}
