/*
 * Builds request parameter maps for project queries, and its public fields hold one project
 * record. Each method sets APICode before it calls the inherited getReqData, then adds its own
 * keys. APICode is a field on the object, so it keeps the code of whichever method ran last.
 */
package com.brirador.wygljava.agent.data.bean.my;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

/**
 * 我的项目
 *
 */
public class BProjectInfo extends BBase {


	public int ID;
	public String ResName;
	public int SubDBConfigID;
	public String CityName;
	public int ResKind;
	public String HouseName;

	public BProjectInfo() {}
	
	public HashMap<String,String> getReqData(String orderStr, int pageIndex , int pageSize  , String condition  ,
			int isGetPrecinctLevel, boolean YZSCheck, boolean YZSService){
		this.APICode = "2011";
		HashMap<String, String> map = super.getReqData();
		map.put("OrderStr",orderStr);
		map.put("PageIndex",pageIndex + "");
		map.put("PageSize",pageSize + "");
		map.put("Condition",condition);
		map.put("IsGetPrecinctLevel",isGetPrecinctLevel + "");
		// Type becomes 2 when YZSService is set, whatever YZSCheck is, and 1 only when YZSCheck is
		// set alone; otherwise it stays 0. For example, both flags true gives 2.
		int Type = 0;
		if(YZSService){
			Type = 2;
		}else if(YZSCheck){
			Type = 1;
		}
		map.put("Type",Type + "");
		map.put("AppId","YOUR_APP_ID");
		map.put("AppClientType","mb");
		return map;
	}

	public HashMap<String,String> getPrecinctReqData(String ShowCompany){
		APICode = "52";
		HashMap<String, String> map = super.getReqData();
		map.put("ShowCompany",ShowCompany);
		return map;
	}

	public HashMap<String,String> GetListDetailData(int ID){
		this.APICode = "2011002";
		HashMap<String, String> map= super.getReqData();
		map.put("DepartmentID", ID+"");
		map.put("PageIndex", "0");
		// PageIndex 0 with PageSize 999 fetches the department's list as a single page.
		map.put("PageSize", "999");
		return map;
	}
}
