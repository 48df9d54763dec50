package com.brirador.wygljava.agent.data.entity.signIn;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 某人某天的班次和打卡记录
 */
public class CheckRecordGroupCountUserCheckInfoE implements Serializable {
	public long UserID;
	public String UserName;
	public long PhotoID;
	public String DepartmentName;
	public String WorkTimeInfo;
	public ArrayList<CheckInfoE> ClockRecordList;
}
