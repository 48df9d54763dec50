/*
 * Holds one subordinate's details and week plan count, and builds the request map for the
 * subordinate list filtered by user, month and week.
 */
package com.brirador.wygljava.agent.data.bean.matter;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 获取我的下属列表信息
 */
public class BMatterGetMySubordinate extends BBase implements Serializable {
	public int UserID;
	public String DepartmentID;
	public String DepartmentName;
	public String PYName;
	public String UserName;
	public int Sex;
	public String Month;
	public String Week;
	public int WeekPlanCount;
	public HashMap<String, String> getReqData(Integer UserID, int Month, int Week)
	{
		APICode = "10051505";
		HashMap<String, String> data = super.getReqData();

		 // Month and Week are sent as plain numbers, and a null UserID is sent as the text "null".
		 data.put("UserID", ""+UserID);
		 data.put("Month", ""+Month);
		 data.put("Week", ""+Week);

		return data;
	}

}
