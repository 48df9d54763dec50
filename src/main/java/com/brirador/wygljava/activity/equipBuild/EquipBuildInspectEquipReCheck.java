package com.brirador.wygljava.activity.equipBuild;

import com.brirador.wygljava.activity.equip.EquipInspectEquipReCheck;
import com.brirador.wygljava.agent.data.bean.equipBuild.B_InspectTask_Sql;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.CheckItemInspectE;

import java.util.List;

/**
 * 楼宇巡检缺陷复检: the equipment recheck screen on the building tables and photo kinds.
 */
public class EquipBuildInspectEquipReCheck extends EquipInspectEquipReCheck {

    {
        ABNORMAL_KIND = 1001;
        RECHECK_KIND = 1101;
    }

    @Override
    protected ReturnCodeE saveReCheck(CheckItemInspectE model, List<String> fileNames) {
        com.brirador.wygljava.agent.data.entity.equipBuild.CheckItemInspectE check =
                new com.brirador.wygljava.agent.data.entity.equipBuild.CheckItemInspectE();
        check.ID = model.ID;
        check.ClientID = model.ClientID;
        check.InspectPlanID = model.InspectPlanID;
        check.RecheckStatus = model.RecheckStatus;
        check.RecheckUserID = model.RecheckUserID;
        check.RecheckRemark = model.RecheckRemark;
        return new B_InspectTask_Sql(this).SaveReCheck(check, fileNames);
    }
}
