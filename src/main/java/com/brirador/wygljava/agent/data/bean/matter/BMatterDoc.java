/*
 * Builds request maps for the pending-reading list and for marking all of it as read.
 */
package com.brirador.wygljava.agent.data.bean.matter;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.BaseRequestBean;

import java.util.HashMap;

/**
 * 待阅
 */
public class BMatterDoc extends BBase {
	BaseRequestBean requestBean;

	/**
	 * Creates a BaseRequestBean whose t field points back to this instance.
	 */
	public BMatterDoc() {
		requestBean = new BaseRequestBean();
		requestBean.t = this;
	}

	public HashMap<String, String> getDoc(String KeyWord, int PageSize, int CurrentPage, int QueryFlag, int ClassTypeID) {
		APICode = "2530";
		HashMap<String, String> data = super.getReqData();
		// KeyWord goes in unchanged, while the numeric paging and filter values become decimal
		// text.
		data.put("KeyWord", KeyWord);
		data.put("PageSize", "" + PageSize);
		data.put("CurrentPage", "" + CurrentPage);
		data.put("QueryFlag", "" + QueryFlag);
		data.put("ClassTypeID", "" + ClassTypeID);
		return data;
	}

	//全部待阅，设为已读
	public HashMap<String, String> setDocAllReaded() {
		APICode = "2542";
		return super.getReqData();
	}

}
