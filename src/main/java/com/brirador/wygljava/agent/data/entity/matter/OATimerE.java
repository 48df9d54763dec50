package com.brirador.wygljava.agent.data.entity.matter;

/**
 * OA 提醒
 */
public class OATimerE {
	public int ID;
	public String Title;
	public String Content;
	public String URL;
	public String CreateUserName;
	public String CreateDateTime;
	public String CreateDateTimeDisplayStr;
	public int IsRead;				// 0 未读
}
