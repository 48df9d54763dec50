package com.brirador.wygljava.agent.data.entity.equip;

import java.io.Serializable;

public class MaintainPlanItemE implements Serializable {
    public long ID;
    public long MaintainPlanID;
    public long ProjectCompletor;
    public String ItemName;
    public String ProjectCompletorName;
    public String ProjectCompletTime;
    public int ItemOrderID;
    public int IsChecked;
}
