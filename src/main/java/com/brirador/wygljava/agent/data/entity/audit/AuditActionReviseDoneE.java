package com.brirador.wygljava.agent.data.entity.audit;

public class AuditActionReviseDoneE {
    public long ID;
    public int IsTemp;
    public String AuditedBodyOpinion;
    public String CorrectionFinishDate;
}
