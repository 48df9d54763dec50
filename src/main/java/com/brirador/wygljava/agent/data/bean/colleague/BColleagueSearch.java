/*
 * Builds the request map for a colleague search by user name and holds the fields of one search
 * result. getBllUser sets APICode and adds UserName to the map from getReqData.
 */
package com.brirador.wygljava.agent.data.bean.colleague;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.HashMap;

public class BColleagueSearch extends BBase {

	// 用户ID：BBase 的 UserId（JSON 里的 UserID）

	public String UserName;

	public String PhotoUrl;

	public String DepartmentName;

	public String DepartmentID;

	public String BusinessName;

	public String AncestorName;

	public int IsHidePhone;
	
	public String MobilePhone;

	public HashMap<String, String> getBllUser(String pUserName) {

		// For company "197" the search goes through getColleague under code 900601 instead of
		// 9006.
		if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
			return getColleague(pUserName);
		}

		APICode = "9006";

		HashMap<String, String> hashMap = super.getReqData();

		hashMap.put("UserName", pUserName);

		return hashMap;
	}
	
	/**
	 * API 900601
	 */
	public HashMap<String, String> getColleague(String pUserName){
		APICode = "900601";

		HashMap<String, String> hashMap = super.getReqData();

		hashMap.put("UserName", pUserName);

		return hashMap;
	}

}
