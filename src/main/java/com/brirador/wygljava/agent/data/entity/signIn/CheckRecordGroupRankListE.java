package com.brirador.wygljava.agent.data.entity.signIn;

import java.io.Serializable;

/**
 * 考勤排行的一人
 */
public class CheckRecordGroupRankListE implements Serializable {
	public long UserID;
	public String UserName;
	public long PhotoID;
	public String DepartmentName;
	public int ComeLateCount;
	public int ComeLateTotalMinutes;
	public String TotalWorkHour;
}
