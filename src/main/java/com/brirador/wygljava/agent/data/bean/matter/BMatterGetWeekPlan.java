/*
 * Holds a user's week plan data for a given year, month and week, with the current and previous
 * week entries, and builds the request map that fetches them.
 */
package com.brirador.wygljava.agent.data.bean.matter;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.matter.WeekPlanE;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 获取周计划数据
 */
public class BMatterGetWeekPlan extends BBase implements Serializable {
	public int UserID;
	public String UserName;
	public int Year;
	public int Month;
	public int CalcWeekFlag;
	public int Week;
	public int IsCurrWeek;
	/**
	 * Both lists start empty rather than null, so readers can iterate them before any data is
	 * filled in, unless the fields are reassigned.
	 */
	public List<WeekPlanE> WeekPlan = new ArrayList<>();
	public List<WeekPlanE> PrevWeekPlan = new ArrayList<>();
	public HashMap<String, String> getReqData(Integer UserID, int CurrentYear, int CurrentMonth, int CurrentWeek)
	{
		APICode = "10051501";
		HashMap<String, String> data = super.getReqData();

		 data.put("UserID", ""+UserID);
		 data.put("Month", ""+CurrentMonth);
		 data.put("Week", ""+CurrentWeek);
		 data.put("Year", ""+CurrentYear);

		return data;
	}


}
