package com.brirador.wygljava.agent.data.entity.dailyReport;

/**
 * 工作写实: 我的下属
 */
public class mySubordinateE {
    public int UserID;
    public String UserName;
    public long PhotoID;
    public String AncestorName;     // 所在部门
}
