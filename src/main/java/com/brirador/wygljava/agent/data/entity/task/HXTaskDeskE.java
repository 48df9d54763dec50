package com.brirador.wygljava.agent.data.entity.task;

/**
 * Task desk counters (6224): DB = tasks I deal with, FQ = tasks I started.
 */
public class HXTaskDeskE {
	public int DBToDOCount;
	public int DBDoingCount;
	public int FQToDoCount;
	public int FQDoingCount;
	public int FQDoneCount;
}
