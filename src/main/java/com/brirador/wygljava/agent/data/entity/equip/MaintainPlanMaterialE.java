package com.brirador.wygljava.agent.data.entity.equip;

import java.io.Serializable;

public class MaintainPlanMaterialE implements Serializable {
    public long ID;
    public long MaintainPlanID;
    public long MaterialID;
    public String MaterialName;
    public float MaterialAmount;
    public float MaterialBalance;
}
