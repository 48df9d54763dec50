package com.brirador.wygljava.agent.data.entity.audit;

public class AuditMainE {
    public String MenuName;
    public int RecordCount;
}
