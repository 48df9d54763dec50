package com.brirador.wygljava.agent.data.entity.matter;

/**
 * OA 邮件
 */
public class OAMailE {
	public int ID;
	public String Title;
	public String Content;
	public String CreateUserName;
	public String CreateDateTime;
	public String CreateDateTimeDisplayStr;
	public int IsRead;				// 0 未读
	public int IsShare;				// 2 抄送，其他 主送
}
