/*
 * Builds request parameter maps for maintenance records and also serves as the record shape, with
 * ItemList holding MaintainProject checklist entries. Each request method first stores its own
 * APICode on the instance, takes the base map from the inherited getReqData and adds its own keys
 * as strings, so the last method called decides the code left on the object.
 */
package com.brirador.wygljava.agent.data.bean.maintain;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MaintainBean extends BBase
{
	public int ID;
	
	public String EquipCode;
	
	public String EquipName;
	
	public String ClassCycName;
	
	public int FinishStatus;
	
	public String FinishStatusName;
	
	public String TypeName;
	
	public int HouseID;
	
	/**
	 * 外部标签
	 */
	public String AncestorName;
	
	/**
	 * 内部标签
	 */
	public String HouseName;
	
	public String Location;
	
	public String Status;
	
	public List<MaintainProject> ItemList;

	public int EquipID;
	public long FileID;
	public float ManHour;
	public String MaintainContent;
	public String UnusualFinishReason;
	
	public String Comment;
	
	public String ChargeUserName;
	
	public Date BeginDate;
	
	/**
	 * One checklist entry held in ItemList, with the user and time recorded when the entry is
	 * completed.
	 */
	public static class MaintainProject
	{
		public int ID;
		public int MaintainPlanID;
		public int ItemOrderID;
		public String ItemName;
		public int IsChecked;
		public String ProjectCompletTime;
		public int ProjectCompletor;
		public String ProjectCompletorName;//项目完成人
	}
	
	/**
	 * Null finishStatus or status become empty strings: finishStatus 2 gives "2" and null gives
	 * "". The String filters go in as passed, so a null date or equipName is stored as a null map
	 * value.
	 */
	public HashMap<String, String> getMaintainList(int userId, String beginDate, String planBeginDate, String planEndDate, Integer finishStatus, Integer status, String equipName)
	{
		APICode = "203030";
		HashMap<String, String> data = super.getReqData();
		
		 data.put("ChargeUserID", userId+"");
		 
		 data.put("BeginDate", beginDate);
		 data.put("PlanBeginDate", planBeginDate);
		 data.put("PlanEndDate", planEndDate);
		 data.put("FinishStatus", finishStatus == null ? "" : finishStatus+"");
		 data.put("Status", status == null ? "" : status+"");
		 data.put("EquipName", equipName);
		 
		return data;
	}
	
	public HashMap<String, String> getMaintainDetail(int userId, int maintainId)
	{
		APICode = "203031";
		HashMap<String, String> data = super.getReqData();
		
		 data.put("ChargeUserID", userId+"");
		 data.put("ID", maintainId+"");
		 
		return data;
	}
	
	/**
	 * Every number is turned into text by string concatenation, so a man-hour value of 1.5f is
	 * sent as "1.5" and 2f as "2.0". String arguments go in unchanged, null included.
	 */
	public HashMap<String, String> completeMaintain(int id, int status, int finishStatus, String completeDate, int maintainUserID, String maintainUserName, float maintainManhour, String maintainContent, String unusualFinishReason)
	{
		APICode = "203032";
		HashMap<String, String> data = super.getReqData();
		
		 data.put("ID", id+"");
		 data.put("Status", status+"");
		 data.put("FinishStatus", finishStatus+"");
		 data.put("CompletedDate", completeDate);
		 data.put("MaintainUserID", maintainUserID+"");
		 data.put("MaintainUserName", maintainUserName);
		 data.put("ManHour", maintainManhour+"");
		 data.put("MaintainContent", maintainContent);
		 data.put("UnusualFinishReason", unusualFinishReason);
		 
		return data;
	}
	
	public HashMap<String, String> updateMaintainItemStatus(int id, int userID, int type, String maintainBeginDate)
	{
		APICode = "203033";
		HashMap<String, String> data = super.getReqData();
		
		 // The ID is sent together with the charge user, the Type value and the begin date, all as
		 // text.
		 data.put("ID", id+"");
		 data.put("ChargeUserID", userID+"");
		 data.put("Type", type+"");
		 data.put("MaintainBeginDate", maintainBeginDate);
		 
		return data;
	}
	
	/**
	 * 展示文件
	 * @param id
	 * @return
	 */
	public HashMap<String, String> getFileInfo(long id)
	{
		// Uses code 9902 with FileID as the only added key; the long id keeps its full range as
		// decimal text.
		APICode = "9902";
		HashMap<String, String> data = super.getReqData();
		 data.put("FileID", String.valueOf(id));
		 
		return data;
	}
}
