package com.brirador.wygljava.agent.data.entity.maintenanceVisaSheet;

/**
 * 维修签证单首页统计(604001)
 */
public class MainViewData {
    public int AllCount;
    public double CompleteRate;
    public int OrigUnfinished;
}
