package com.brirador.wygljava.agent.data.entity.task;

import java.io.Serializable;

/**
 * A new task sent by HX_B_Task.addNewTask (6223), with its photos and location.
 * TaskTag 0 普通, 1 巡检, 2 整改; dates are text.
 */
public class HXTaskE implements Serializable {
	public long ID;
	public long HouseID;
	public long DepartmentID;
	public String DepartmentName;
	public String ClassType;
	public int TaskLayer;
	public int TaskTag;
	public String TaskContent;
	public String StartDate;
	public String EndDate;
	public long SendUserID;
	public long FollowUserID;
	public String Latitude;
	public String Longitude;
	public String AddrStr;
	public long FileID;
	public int FileCount;
	public String UserIDMac;
}
