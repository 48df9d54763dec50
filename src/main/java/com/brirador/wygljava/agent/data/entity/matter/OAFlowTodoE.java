package com.brirador.wygljava.agent.data.entity.matter;

/**
 * OA 待办流程
 */
public class OAFlowTodoE {
	public long ID;					// 流程步骤ID
	public long Flag;				// 流程ID
	public String Title;
	public String Content;
	public String URL;
	public int IsNewMobile;			// 1 新版移动端，走 NewMobileUrl
	public String NewMobileUrl;
	public int UrgentLevel;			// 0 普通 1 紧急 2 加急
	public String SerialNum;
	public String CreateDepartment;
	public String CreateUserName;
	public String CreateDateTime;
	public String CreateDateTimeDisplayStr;
}
