package com.brirador.wygljava.agent.data.entity.common;

/**
 * 待办列表的一行
 */
public class NeedToDoE {
	public String TypeName;
	public String Title;
	public String Content;
	public String UserName;
	public String DateTime;
	public String StatusName;
	public String URL;
	public int TodayNum;		// 同一天的第几条
}
