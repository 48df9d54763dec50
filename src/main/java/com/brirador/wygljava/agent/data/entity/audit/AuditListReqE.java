package com.brirador.wygljava.agent.data.entity.audit;

public class AuditListReqE {
    public int PageSize;
    public int PageIndex;
    public int MenuKind;
    public int UserID;
    public int AuditKind;
    public int ProblemLevel;
    public int AuditSuggestionType;
    public int MeasureType;
    public String Keyword;
    public String AuditObjectDepartmentID;
    public String AuditObjectDepartmentName;
    public String PlanDateBegin;
    public String PlanDateEnd;
}
