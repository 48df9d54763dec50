/*
 * Builds request parameter maps for colleague, area and subordinate lookups, and its public fields
 * hold one returned colleague record. Each builder sets the inherited APICode, takes the base map
 * from getReqData, then adds its own parameters as strings. getBllUser picks between two codes by
 * the stored company ID.
 */
package com.brirador.wygljava.agent.data.bean.colleague;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 获取部门及同事信息
 */
public class BColleagueInfo extends BBase implements Serializable {

	public String AreaName;
	
	public int AreaID;
	
	public int AreaLevel;
	
	// 用户ID：BBase 的 UserId（JSON 里的 UserID）

	public String UserName;

	public String PhotoUrl;

	public String DepartmentName;

	public String DepartmentID;
	
	public int IsHidePhone;
	
	public String MobilePhone;
	
	public String Tel;

	public HashMap<String, String> getBllUser(String pDepartmentID,
			String pShowKind, int pPageSize, int pPageIndex) {
		
		// Company "197" is sent to getColleague, which uses code 900501 instead of 9005 but adds
		// the same four parameters.
		if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
			return getColleague(pDepartmentID, pShowKind, pPageSize, pPageIndex);
		}

		// APICode is a field shared by every builder on this object, so the last builder called
		// decides its value.
		APICode = "9005";

		HashMap<String, String> hashMap = super.getReqData();

		hashMap.put("DepartmentID", pDepartmentID);
		hashMap.put("ShowKind", pShowKind);
		// Int arguments are turned to text by concatenation, e.g. pPageSize 20 and pPageIndex 1
		// give "20" and "1".
		hashMap.put("PageSize", pPageSize + "");
		hashMap.put("PageIndex", pPageIndex + "");

		return hashMap;
	}
	
	
	
	public HashMap<String, String> getColleague(String pDepartmentID,String pShowKind, int pPageSize, int pPageIndex){

		APICode = "900501";

		HashMap<String, String> hashMap = super.getReqData();

		hashMap.put("DepartmentID", pDepartmentID);
		hashMap.put("ShowKind", pShowKind);
		hashMap.put("PageSize", pPageSize + "");
		hashMap.put("PageIndex", pPageIndex + "");

		return hashMap;
	}
	
	public HashMap<String, String> getColleague6399(String pDepartmentID,String pShowKind, int pPageSize, int pPageIndex){

		APICode = "6399";

		HashMap<String, String> hashMap = super.getReqData();

		hashMap.put("DepartmentID", pDepartmentID);
		hashMap.put("ShowKind", pShowKind);
		hashMap.put("PageSize", pPageSize + "");
		hashMap.put("PageIndex", pPageIndex + "");

		return hashMap;
	}
	
	
	public HashMap<String, String> getArea(int pUserID, String pAreaID, int pAreaLevel) {

		APICode = "602022";

		HashMap<String, String> hashMap = super.getReqData();

		hashMap.put("UserID", pUserID + "");
		hashMap.put("AreaID", pAreaID);
		hashMap.put("AreaLevel", pAreaLevel + "");

		return hashMap;
	}
	
	
	/**
	 * 获取上下级关系列表
	 */
	public HashMap<String, String> getSubordinate(String pDepartmentID,
			   String pShowKind, int pPageSize, int pPageIndex) {
		
		// Same parameter set as getBllUser, sent under code 900505.
		APICode = "900505";

		HashMap<String, String> hashMap = super.getReqData();
		
		hashMap.put("DepartmentID", pDepartmentID);
		hashMap.put("ShowKind", pShowKind);
		hashMap.put("PageSize", pPageSize + "");
		hashMap.put("PageIndex", pPageIndex + "");
		
		return hashMap;
	}

}
