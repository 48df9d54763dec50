package com.brirador.wygljava.agent.data.entity.audit;

import java.io.Serializable;

public class AuditDetailBaseInfoE implements Serializable {
    public long ID;
    public long AuditProblemFileID;
    public long CorrectionFinishFileID;
    public int AuditStatus;
    public int CorrectionUserID;
    public int AuditUserID;
    public int IsTemp;
    public int IsPass;
    public String AuditStatusName;
    public String AuditKindName;
    public String AuditLeaderUserName;
    public String AuditUserName;
    public String AuditObjectDepartmentName;
    public String AuditSuggestionTypeName;
    public String MeasureTypeName;
    public String ProblemLevelName;
    public String CorrectionUserName;
    public String DocNumber;
    public String AuditItem;
    public String AuditProblem;
    public String AuditSuggestion;
    public String Deliverables;
    public String CorrectionPlanDate;
    public String DelayReason;
    public String AuditedBodyOpinion;
    public String CorrectionFinishDelivery;
    public String CorrectionFinishRemark;
}
