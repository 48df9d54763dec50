package com.brirador.wygljava.agent.data.entity.task;

/**
 * Query of the task list (6221). TaskState picks the list (1 I deal with, 2 I started, ...);
 * the filters are 0 for "all", IsDelay 2 for "all"; PageIndex counts from 0.
 */
public class HXTaskListReqE {
	public long UserID;
	public long PrecinctID;
	public int TaskState;
	public int TaskStatus;
	public int TaskTag;
	public int TaskSource;
	public int IsDelay;
	public int DateBefore;
	public int OrderBy;
	public int PageIndex;
	public int PageSize;
}
