package com.brirador.wygljava.agent.data.entity.task;

import java.io.Serializable;
import java.util.List;

/**
 * One step of a task (API 6202 step rows, sent by 6211). StepStatus: 1 跟进, 2 完成.
 * PhotoIDs is filled on the client from FileID.
 */
public class TaskStepE implements Serializable {
	public long ID;
	public long TaskID;
	public String StepName;
	public byte StepStatus;
	public String StepStatusName;
	public long OpUserID;
	public String OpUserName;
	public String OpDate;
	public String OpRemark;
	public long FileID;
	public int FileCount;
	public List<Long> PhotoIDs;
}
