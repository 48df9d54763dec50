package com.brirador.wygljava.agent.data.entity.equipBuild;

/** 楼宇巡检任务：设备巡检任务的字段，计楼宇数 */
public class InspectTaskE extends com.brirador.wygljava.agent.data.entity.equip.InspectTaskE {
    public int BuildCount;
}
