package com.brirador.wygljava.agent.data.entity.importantInfoReport;

/**
 * 重要信息报告列表一条(OA_getImportantMessageByPageMobile)
 */
public class ImportantInfoE {
    public long taskID;
    public String Title;
    public int LateOrUnderreported;
    public String lateOrUnderreportedNameMobile;
    public String trackOverName;
    public String reportUserName;
    public String ProjectName;
    public String reportDate;
    public String resultsDescribe;
}
