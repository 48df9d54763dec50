package com.brirador.wygljava.agent.data.entity.matter;

/**
 * OA 共享（传阅）流程
 */
public class OAFlowSharedE {
	public long ID;					// 流程步骤ID
	public long Flag;				// 流程ID
	public String Title;
	public String Content;
	public String URL;
	public int IsNewMobile;			// 1 新版移动端，走 NewMobileUrl
	public String NewMobileUrl;
	public String SerialNum;
	public String CreateDepartment;
	public String CreateUserName;
	public String CreateDateTimeDisplayStr;
}
