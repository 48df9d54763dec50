/*
 * Builds request maps whose API code is passed in by the caller rather than fixed: one for a paged
 * keyword search and one that carries an ID string.
 */
package com.brirador.wygljava.agent.data.bean.my;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

public class BRFIDSettingAbout extends BBase {

	public HashMap<String,String> getReqDataList(String condation, int index , int size  , int isRelated, String code){
		this.APICode = code;
		HashMap<String, String> map = super.getReqData();
		map.put("Keyword",condation);
		map.put("PageIndex",index + "");
		map.put("PageSize",size + "");
		map.put("IsRelated",isRelated + "");
		return map;
	}

	public HashMap<String,String> getUpdataIDs(String ID, String code){
		this.APICode = code;
		HashMap<String, String> map = super.getReqData();
		// The ID string goes in as one value, exactly as the caller passed it.
		map.put("IDs",ID);
		return map;
	}
	
	
}
