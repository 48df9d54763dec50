package com.brirador.wygljava.agent.data.entity.task;

import java.io.Serializable;

/**
 * The task record sent by B_Task.Save (6203). Dates are yyyy-MM-dd text.
 */
public class TaskE_Save implements Serializable {
	public long PlanID;
	public long HouseID;
	public String TaskName;
	public String TaskContent;
	public byte TaskLayer;
	public byte TaskTag;
	public String ClassType;
	public long SendUserID;
	public long FollowUserID;
	public String StartDate;
	public String EndDate;
}
