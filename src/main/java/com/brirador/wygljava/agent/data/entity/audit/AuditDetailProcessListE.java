package com.brirador.wygljava.agent.data.entity.audit;

public class AuditDetailProcessListE {
    public String ActionRemark;
    public String ActionDate;
    public String ActionUserPosition;
}
