package com.brirador.wygljava.agent.data.entity.audit;

public class AuditActionCommentE {
    public long ID;
    public int IsTemp;
    public int IsPass;
    public String CorrectionFinishDelivery;
    public String CorrectionFinishRemark;
}
