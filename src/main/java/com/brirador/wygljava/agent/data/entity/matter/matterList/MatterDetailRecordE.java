package com.brirador.wygljava.agent.data.entity.matter.matterList;

/**
 * 要事类型下的最新一条记录
 */
public class MatterDetailRecordE {
	public long ID;
	public String Title;
	public String Content;						/*计划总结为 年|月|周|...*/
	public String CreateUserName;
	public String CreateDateTimeDisplayStr;
}
