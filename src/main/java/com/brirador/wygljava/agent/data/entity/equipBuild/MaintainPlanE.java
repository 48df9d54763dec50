package com.brirador.wygljava.agent.data.entity.equipBuild;

/** 楼宇维保计划：设备维保计划的字段，加上楼宇 */
public class MaintainPlanE extends com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE {
    public long BuildID;
    public String BuildName;
    public String BuildCode;
    public int BuildStatus;
}
