package com.brirador.wygljava.activity.equipBuild;

import android.view.View;

import com.brirador.wygljava.activity.equip.EquipMaintainRecheckDetail;
import com.brirador.wygljava.agent.data.bean.equipBuild.B_MaintainPlanRecheck_Sql;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equipBuild.MaintainPlanE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

/**
 * 建筑维保抽查: the building plan (extra "ID") with the "抽查" form of EquipMaintainRecheckDetail,
 * saved on the building recheck tables for EquipBuildMaintainRecheckList to upload (Build203021).
 */
public class EquipBuildMaintainRecheckDetail extends EquipBuildMaintainRecheckDetail_PlanDetail {

    @Override
    protected void onResume() {
        super.onResume();
        mTitleBar.setRightBtnTextXZ("抽查");
        mTitleBar.setRightBtnVisibleXZ(View.VISIBLE);
        mTitleBar.setCommonTopbarRightBtnListenerXZ(new HomeTitleBar.CommonTopbarRightBtnListenerXZ() {
            @Override
            public void onAction() {
                EquipMaintainRecheckDetail.showRecheckDialog(EquipBuildMaintainRecheckDetail.this, new EquipMaintainRecheckDetail.OnRecheck() {
                    @Override
                    public void save(boolean pass, String content) {
                        MaintainPlanE plan = new MaintainPlanE();
                        plan.ID = getIntent().getLongExtra("ID", 0);
                        plan.MonitorUserID = LocalStoreSingleton.getInstance().getUserId();
                        plan.MonitorUserName = LocalStoreSingleton.getInstance().getUserName();
                        plan.MonitorContent = content;
                        plan.MonitorDate = DataUtils.getNowToFormatLong();
                        plan.ReCheckStatus = 1;
                        plan.IsReCheckPass = pass ? 1 : 0;
                        ReturnCodeE rc = new B_MaintainPlanRecheck_Sql(EquipBuildMaintainRecheckDetail.this).Save(plan);
                        if (rc.Code > 0) {
                            toastShow("操作成功！", 0);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            toastShow("操作失败！原因：" + rc.Summary, 0);
                        }
                    }
                });
            }
        });
    }
}
