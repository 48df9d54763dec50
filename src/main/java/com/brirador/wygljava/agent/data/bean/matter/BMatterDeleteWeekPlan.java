/*
 * Builds the request map that deletes a week plan entry, sending the entry ID and its PlanningID
 * as text; a null ID is sent as the text "null".
 */
package com.brirador.wygljava.agent.data.bean.matter;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 删除周计划
 */
public class BMatterDeleteWeekPlan extends BBase implements Serializable {
	public HashMap<String, String> getReqData(Integer ID, long PlanningID)
	{
		APICode = "10051504";
		HashMap<String, String> data = super.getReqData();

		 data.put("ID", ""+ID);
		 data.put("PlanningID", ""+PlanningID);

		return data;
	}

}
