package com.brirador.wygljava.agent.data.entity.audit;

import java.io.Serializable;

public class AuditListE implements Serializable {
    public long ID;
    public String AuditItem;
    public String AuditStatusName;
    public String DocNumber;
    public String CorrectionUserName;
    public String CorrectionPlanDate;
    public String AuditObjectDepartmentName;
    public String AuditProblem;
    public int AuditStatus;

    /** Same audit record (same ID), so a selection survives a reload of the list. */
    @Override
    public boolean equals(Object o) {
        return o instanceof AuditListE && ((AuditListE) o).ID == ID;
    }

    @Override
    public int hashCode() {
        return (int) (ID ^ (ID >>> 32));
    }
}
