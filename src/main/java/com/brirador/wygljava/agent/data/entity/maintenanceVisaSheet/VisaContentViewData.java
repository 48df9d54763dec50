package com.brirador.wygljava.agent.data.entity.maintenanceVisaSheet;

/**
 * 维修签证单维修内容一条(604004)
 */
public class VisaContentViewData {
    public long ProblemID;
    public String Content;
    public String Remark;
    public int Num;
}
