/*
 * Builds the request map for creating or changing a week plan entry; both overloads use the same
 * code and differ in which keys they send.
 */
package com.brirador.wygljava.agent.data.bean.matter;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 新增或修改周计划
 */
public class BMatterUpdateAndCreateWeekPlan extends BBase implements Serializable {
	public int ID;
	/**
	 * Writes every key unconditionally, so a null OperationFlag or Topic is sent as the text
	 * "null".
	 */
	public HashMap<String, String> getCreateReqData(Integer OperationFlag, String Topic, int Status, String BeginDate, String EndDate, int UserID)
	{
		APICode = "10051503";
		HashMap<String, String> data = super.getReqData();

		 data.put("OperationFlag", ""+OperationFlag);
		 data.put("Topic", ""+Topic);
		 data.put("Status", ""+Status);
		 data.put("BeginDate", ""+BeginDate);
		 data.put("EndDate", ""+EndDate);
		 data.put("UserID", ""+UserID);

		return data;
	}

	/**
	 * Each key is added only when its argument is non-null, so callers pass null for fields to
	 * leave out; for example Topic "A" with Remark null sends a Topic key but no Remark key.
	 */
	public HashMap<String, String> getCreateReqData(Integer ID, Integer PlanningID, Integer OperationFlag, String Topic, String PercentRate
			, Integer Status, String BeginDate, String EndDate, String RealBeginDate, String RealEndDate, Integer UserID, String Remark)
	{
		APICode = "10051503";
		HashMap<String, String> data = super.getReqData();

		if(ID!=null)data.put("ID",""+ID);
		if(PlanningID!=null)data.put("PlanningID",""+PlanningID);
		if(OperationFlag!=null)data.put("OperationFlag",""+OperationFlag);
		if(Topic!=null)data.put("Topic",""+Topic);
		if(Status!=null)data.put("Status",""+Status);

		if(PercentRate!=null)data.put("PercentRate",""+PercentRate);
		if(BeginDate!=null)data.put("BeginDate",""+BeginDate);
		if(EndDate!=null)data.put("EndDate",""+EndDate);
		if(RealBeginDate!=null)data.put("RealBeginDate",""+RealBeginDate);
		if(RealEndDate!=null)data.put("RealEndDate",""+RealEndDate);

		if(UserID!=null)data.put("UserID",""+UserID);
		if(Remark!=null)data.put("Remark",""+Remark);

		return data;
	}
}
