package com.brirador.wygljava.agent.data.entity.audit;

public class AuditActionDoAuditE {
    public String IDs;
    public String CreateAuditRemark;
    public String Evaluate1ApprovalRemark;
    public String Evaluate2ApprovalRemark;
    public int OpType;
}
