package com.brirador.wygljava.agent.data.entity.audit;

public class AuditActionDelayE {
    public long ID;
    public int IsTemp;
    public int DelayDays;
    public String DelayReason;
}
