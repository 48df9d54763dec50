package com.brirador.wygljava.agent.data.entity.equipBuild;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼宇档案：设备档案的字段，加上楼宇。巡检与维保列表是楼宇的计划，所以这两个列表以楼宇的类型
 * 重新声明（遮住设备档案的同名列表，fastjson 填的是这里的）。
 */
public class EquipInfoE extends com.brirador.wygljava.agent.data.entity.equip.EquipInfoE {
    public String BuildID;
    public String BuildName;
    public String HouseName;
    public List<InspectPlanE> InspectList = new ArrayList<InspectPlanE>();
    public List<MaintainPlanE> MaintainList = new ArrayList<MaintainPlanE>();
}
