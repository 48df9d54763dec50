package com.brirador.wygljava.agent.data.entity.equipBuild;

import java.util.ArrayList;
import java.util.List;
import com.brirador.wygljava.agent.data.entity.equip.CheckItemInspectE_Save;

/** 楼宇巡检计划上传：计划及其巡检项 */
public class InspectPlanE_Save extends InspectPlanE {
    public List<CheckItemInspectE_Save> lstCheck_Save = new ArrayList<CheckItemInspectE_Save>();
}
