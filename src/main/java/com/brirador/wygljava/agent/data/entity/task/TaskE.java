package com.brirador.wygljava.agent.data.entity.task;

import java.io.Serializable;
import java.util.Date;

/**
 * A legacy task being edited in TaskAdd; it is sent as a TaskE_Save (dates as text).
 */
public class TaskE implements Serializable {
	public long ID;
	public long PlanID;
	public long HouseID;
	public String TaskName;
	public String TaskContent;
	public byte TaskLayer;
	public byte TaskTag;
	public String ClassType;
	public long SendUserID;
	public long FollowUserID;
	public Date SendDate;
	public Date StartDate;
	public Date EndDate;
}
