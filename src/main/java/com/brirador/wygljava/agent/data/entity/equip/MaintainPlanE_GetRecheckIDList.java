package com.brirador.wygljava.agent.data.entity.equip;

import java.io.Serializable;

public class MaintainPlanE_GetRecheckIDList implements Serializable {
    public long ReCheckUserID;
    public String ReCheckTime;
}
