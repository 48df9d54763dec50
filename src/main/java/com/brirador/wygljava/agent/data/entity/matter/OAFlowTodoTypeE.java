package com.brirador.wygljava.agent.data.entity.matter;

/**
 * OA 待办流程的流程类型（筛选用）
 */
public class OAFlowTodoTypeE {
	public String ProcessName;
}
