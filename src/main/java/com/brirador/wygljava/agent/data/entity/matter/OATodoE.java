package com.brirador.wygljava.agent.data.entity.matter;

/**
 * OA 我的申请
 */
public class OATodoE {
	public long ID;					// 流程步骤ID
	public long Flag;				// 流程ID
	public String Title;
	public String Content;
	public String URL;
	public int IsNewMobile;			// 1 新版移动端，走 NewMobileUrl
	public String NewMobileUrl;
	public String SerialNum;
	public String StateName;		// 处理中 已批准 已拒绝 已撤销
	public String CreateDepartment;
	public String CreateUserName;
	public String CreateDateTimeDisplayStr;
}
