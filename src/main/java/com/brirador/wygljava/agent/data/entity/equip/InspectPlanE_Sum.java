package com.brirador.wygljava.agent.data.entity.equip;

import java.io.Serializable;

public class InspectPlanE_Sum implements Serializable {
    public int TotalCount;
    public int CompCount;
    public int UnCompCount;
    public int BugCount;
    public int ReCheckCount;
    public int UpCount;
    public int Seconds;
}
