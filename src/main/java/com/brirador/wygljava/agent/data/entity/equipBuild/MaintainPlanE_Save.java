package com.brirador.wygljava.agent.data.entity.equipBuild;

/** 楼宇维保上传：设备维保上传的字段，加上楼宇 */
public class MaintainPlanE_Save extends com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE_Save {
    public long BuildID;
    public String BuildName;
    public String BuildCode;
    public int BuildStatus;
}
