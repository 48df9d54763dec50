package com.brirador.wygljava.agent.data.entity.matter;

/**
 * OA 收文
 */
public class OADocE {
	public long ID;
	public String Title;
	public String Content;
	public String DocCode;			// 文号
	public String ClassName;		// 公文类别
	public String SendOrg;			// 发文单位
	public String CreateUserName;
	public String CreateDateTime;
	public String CreateDateTimeDisplayStr;
	public int IsRead;				// 0 未读
}
