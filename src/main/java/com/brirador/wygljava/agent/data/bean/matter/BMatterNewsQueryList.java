/*
 * Holds one announcement as returned in a list and builds the paged request map for the
 * announcement list.
 */
package com.brirador.wygljava.agent.data.bean.matter;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

/**
 * 公告
 */
public class BMatterNewsQueryList extends BBase {
	public Integer ID;
	public String Title;
	public String CreateUserName;
	public String CreateDateTime;
	public String CreateDateTimeDisplayStr;
	public String Content;
	public String URL;
	public Integer IsRead;
	public long PicFileID;
	public String Summary;
	/**
	 * Hits and TopPoint start at 0, so they are not null unless reassigned.
	 */
	public Integer Hits = 0;
	public Integer TopPoint = 0;

	public HashMap<String, String> getReqData(Integer CurrentPage, Integer PageSize, String Keyword, Integer QueryFlag) {
		APICode = "2504";
		HashMap<String, String> data = super.getReqData();

		data.put("CurrentPage", "" + CurrentPage);
		data.put("PageSize", "" + PageSize);
		data.put("QueryFlag", "" + QueryFlag);

		// Keyword is left out entirely when null, while a null page or flag value is sent as
		// "null".
		if (Keyword != null)
			data.put("Keyword", Keyword);

		return data;
	}
}
