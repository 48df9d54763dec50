package com.brirador.wygljava.agent.data.entity.importantInfoReport;

import java.io.Serializable;

/**
 * 重要信息报告详情(OA_getImportantMessageByID)
 */
public class ImportantDetailInfoE implements Serializable {
    public String Title;
    public String projectName;
    public String informationTypeName;
    public String eventTypeName;
    public String happenDate;
    public String happenplace;
    public String lateOrUnderreportedNameMobile;
    public String lateOrUnderreportedReason;
    public String oralLateOrUnderreportedNameMobile;
    public String oralReportDate;
    public String oralReportUserName;
    public String reportDate;
    public String reportUserName;
    public String results;
    public String resultsDescribe;
    public String companyDuty;
    public int trackOver;
}
