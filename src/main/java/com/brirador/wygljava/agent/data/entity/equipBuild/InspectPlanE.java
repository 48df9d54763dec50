package com.brirador.wygljava.agent.data.entity.equipBuild;

/** 楼宇巡检计划：设备巡检计划的字段，以楼宇代替设备 */
public class InspectPlanE extends com.brirador.wygljava.agent.data.entity.equip.InspectPlanE {
    public long BuildID;
    public String BuildName;
    public String BuildCode;
    public int BuildStatus;
}
