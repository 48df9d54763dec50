package com.brirador.wygljava.agent.data.entity.arrears;

import com.brirador.wygljava.agent.data.entity.common.PhotoE;

import java.util.List;

/** One follow-up record of a reminder letter; FileList is filled by 9902. */
public class ArrearsRecordDataWithMaterial {
	public String DetailReason;
	public long FileID;
	public List<PhotoE> FileList;
	public String OperatorDate;
	public String ProgressStatusName;
	public String RejectReasonTypeName;
	public String ReminderResultName;
	public String UserName;
}
