package com.brirador.wygljava.agent.data.entity.equip;

import java.io.Serializable;

public class MaintainFaultE implements Serializable {
    public long ID;
    public String FaultContent;
    public String FaultDate;
    public String FaultUserName;
    public String StatusName;
    public String OpUserName;
    public String CompletedDate;
    public String MaintainCompanyName;
    public String ChargeUserName;
    public String BeginDate;
    public String PlanDate;
    public String PlanStatusName;
    public String CycClassName;
    public String CycleTypeName;
    public int Status;
    public int PlanStatus;
    public int CheckItemCount;
    public int CompleteCount;
    public int Seconds;
}
