package com.brirador.wygljava.agent.data.entity.equip;

import java.io.Serializable;

public class MaintainPlanE_GetIDList implements Serializable {
    public long ChargeUserID;
    public String BeginDate;
}
