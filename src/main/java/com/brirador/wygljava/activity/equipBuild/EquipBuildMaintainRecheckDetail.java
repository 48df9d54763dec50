package com.brirador.wygljava.activity.equipBuild;

import com.brirador.wygljava.activity.equip.EquipMaintainRecheckDetail;
import com.brirador.wygljava.agent.data.bean.equipBuild.B_MaintainPlanRecheck_Sql;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equipBuild.MaintainPlanE;

/**
 * 建筑维保抽查: the building plan (extra "ID") with the "抽查" button of EquipMaintainRecheckDetail,
 * saved on the building recheck tables for EquipBuildMaintainRecheckList to upload (Build203021).
 */
public class EquipBuildMaintainRecheckDetail extends EquipBuildMaintainRecheckDetail_PlanDetail {

    @Override
    protected void onResume() {
        super.onResume();
        EquipMaintainRecheckDetail.addRecheckButton(this, new MaintainPlanE(), new EquipMaintainRecheckDetail.Saver() {
            @Override
            public ReturnCodeE save(com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE recheck) {
                return new B_MaintainPlanRecheck_Sql(EquipBuildMaintainRecheckDetail.this).Save((MaintainPlanE) recheck);
            }
        });
    }
}
