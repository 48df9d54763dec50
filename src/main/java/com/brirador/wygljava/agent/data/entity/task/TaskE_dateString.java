package com.brirador.wygljava.agent.data.entity.task;

import com.brirador.wygljava.agent.data.entity.common.PhotoE;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A legacy task as read back by 6201/6202, dates kept as strings. TaskLayer 1-3 is the urgency,
 * TaskTag 1-3 the mark; TaskStatus 0 未处理, 1 跟进中, 2 已完成.
 */
public class TaskE_dateString implements Serializable {
	public long ID;
	public String TaskCode;
	public String TaskName;
	public String TaskContent;
	public int TaskLayer;
	public String TaskLayerName;
	public int TaskTag;
	public int TaskStatus;
	public String TaskStatusName;
	public String StartDate;
	public String EndDate;
	public long SendUserID;
	public String SendUserName;
	public long FollowUserID;
	public String FollowUserName;
	public String HouseName;
	public ArrayList<TaskStepE> StepList;
	public ArrayList<PhotoE> FileList;
}
