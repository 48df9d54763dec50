/*
 * Builds request maps for the repair project list, visa sheet details, their content and the visa
 * sheet history. Each method sets its APICode and fills the map from the inherited getReqData with
 * ids, paging and date filters as strings.
 */
package com.brirador.wygljava.agent.data.bean.maintenanceVisaSheet;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.HashMap;

public class MiantenanceAbout extends BBase {

	//项目列表接口(维修工程)
	public HashMap<String, String> getMainActivityData(){
		APICode = "604001";
		HashMap<String, String> data = super.getReqData();

		return data;
	}
	//签证单
	public HashMap<String,String>getVisaBasicData(long ID)
	{
		APICode="604003";
		HashMap<String, String> data=super.getReqData();
		//ID//int	ID
		data.put("ID", "" + ID);

		return data;
	}
	public HashMap<String,String>getVisaContentData(long ID)
	{
		APICode="604004";
		HashMap<String, String> data=super.getReqData();
		//ID//int	ID
		data.put("ID", "" + ID);
		// Asks for page 0 with a size of 9999, so one request covers up to 9999 content entries
		// rather than paging through them.
		data.put("PageIndex", "" + 0);
		data.put("PageSize", "" + 9999);

		return data;
	}
	public HashMap<String,String>getVisaContentNumListData(long ID,int PageIndex)
	{
		APICode="604005";
		HashMap<String, String> data=super.getReqData();
		//ProblemID//int	ProblemID
		data.put("ProblemID", "" + ID);
		//PageIndex//int
		data.put("PageIndex", "" + PageIndex);
		//PageSize//int
		data.put("PageSize", "" + LocalStoreSingleton.Fetch_PageSize);

		return data;
	}

	/**
	 * 历史签证单接口
	 * @param Query
	 * @param ReceptionEndDate
	 * @param ReceptionbeginDate
	 * @param CustomerRoomID
	 * @param ServiceState
	 * @param PageIndex
	 * @return
	 */
	public HashMap<String, String> getListData(String Query,String ReceptionEndDate,String ReceptionbeginDate,
											   int CustomerRoomID,String ServiceState,int PageIndex)
	{
		HashMap<String, String> data = super.getReqData();
		APICode = "604002";
		data.put("ServicesID",""+Query);

		// Only the end date decides the branch: an empty end date clears both dates even when a
		// begin date is given, and a null end date throws NullPointerException here.
		if (ReceptionEndDate.equals("")){
			data.put("ReceptionbeginDate", "");
			data.put("ReceptionEndDate", "");

		}else {
			//ReceptionbeginDate//String
			data.put("ReceptionbeginDate",DataUtils.getDateTimeFormatShort(ReceptionbeginDate));
			//ReceptionEndDate//String
			data.put("ReceptionEndDate",""+DataUtils.getDateTimeFormatShort(ReceptionEndDate));
		}
		data.put("CustomerRoomID",""+CustomerRoomID);
		data.put("ServiceState",""+ServiceState);
		data.put("PageIndex",""		+PageIndex);
		data.put("PageSize", ""		+LocalStoreSingleton.Fetch_PageSize);

		return data;
	}

}
