package com.brirador.wygljava.agent.data.entity.audit;

public class AuditAddE {
    public long ID;
    public String AuditObjectDepartmentID;
    public String DocNumber;
    public String AuditItem;
    public String AuditProblem;
    public String AuditSuggestion;
    public String Deliverables;
    public String CorrectionPlanDate;
    public String CreateAuditDate;
    public long CorrectionUserID;
    public long AuditLeaderUserID;
    public int AuditUserID;
    public int AuditKind;
    public int ProblemLevel;
    public int AuditSuggestionType;
    public int MeasureType;
}
