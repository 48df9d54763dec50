package com.brirador.wygljava.agent.data.entity.equipBuild;

/** 楼宇巡检项：设备巡检项的字段，加上楼宇 */
public class CheckItemInspectE extends com.brirador.wygljava.agent.data.entity.equip.CheckItemInspectE {
    public long BuildID;
    public String BuildName;
    public String BuildCode;
}
