package com.brirador.wygljava.agent.data.entity.matter;

import java.io.Serializable;

/**
 * 周计划/总结的一项
 */
public class WeekPlanE implements Serializable {
	public int ID;
	public long PlanningID;			// 0 表示尚未提交
	public long UserID;
	public long CreateUserID;
	public String Topic;
	public int Status;				// 1 起
	public String PercentRate;
}
