/*
 * Builds request maps for the schedule list, for marking all schedules read and for marking one
 * schedule read by its MessageID.
 */
package com.brirador.wygljava.agent.data.bean.matter;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.BaseRequestBean;

import java.util.HashMap;

/**
 * 日程
 */
public class BMatterTimer extends BBase {
	BaseRequestBean requestBean;

	/**
	 * Links a new BaseRequestBean back to this instance through its t field.
	 */
	public BMatterTimer() {
		requestBean = new BaseRequestBean();
		requestBean.t = this;
	}

	/**
	 * KeyWord goes in unchanged; PageSize, CurrentPage and QueryFlag become decimal text.
	 */
	public HashMap<String, String> getTimer(String KeyWord, int PageSize, int CurrentPage, int QueryFlag) {
		APICode = "2514";
		HashMap<String, String> data = super.getReqData();
		data.put("KeyWord", KeyWord);
		data.put("PageSize", "" + PageSize);
		data.put("CurrentPage", "" + CurrentPage);
		data.put("QueryFlag", "" + QueryFlag);
		return data;
	}

	//全部日程，设为已读
	public HashMap<String, String> setTimerAllReaded() {
		APICode = "2540";
		return super.getReqData();
	}

	//已读接口
	//MessageID,日程ID
	public HashMap<String, String> setTimerRead(int MessageID) {
		// The int MessageID is the only key added, written as decimal text.
		APICode = "2516";
		HashMap<String, String> data = super.getReqData();
		data.put("MessageID", "" + MessageID);
		return data;
	}

}
