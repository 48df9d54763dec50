/*
 * Records the hours one staff member in one post worked on a work order.
 */
package com.brirador.wygljava.agent.data.entity.service;

public class PostStaffHoursBean {

	public long ServiceID;//工单ID
	public int UserID;//岗位人员ID
	public int CotorsId;//岗位id
	public double WorkHours;//工时
	public String UserName;
	public String Remark;
}
