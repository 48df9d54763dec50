/*
 * Holds the fields of one week plan entry, such as its topic, dates, status and creator, and
 * builds the request map that fetches one entry by ID and PlanningID.
 */
package com.brirador.wygljava.agent.data.bean.matter;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 获取周计划详情
 */
public class BMatterGetWeekPlanDetial extends BBase implements Serializable {
	public int IsInCurrWeek;
	public int PlanningID;
	public int UserID;
	public String PlanningDate;
	public String Topic;
	public int ID;
	public String PercentRate;
	public int Status;
	public String BeginDate;
	public String EndDate;
	public String RealBeginDate;
	public String RealEndDate;
	public int CreateUserID;
	public String CreateUserName;
	public String Remark;



	public HashMap<String, String> getReqData(Integer ID, Long PlanningID)
	{
		APICode = "10051502";
		HashMap<String, String> data = super.getReqData();

		// Both ids are boxed, so a null ID or PlanningID is sent as the text "null" instead of
		// being left out.
		data.put("ID", ""+ID);
		data.put("PlanningID", ""+PlanningID);
		return data;
	}
}
