package com.brirador.wygljava.activity.equip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brirador.wygljava.agent.data.bean.equip.B_MaintainPlanRecheck_Sql;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

/**
 * 维保抽查: the plan (as EquipMaintainRecheckDetail_PlanDetail shows it, extra "ID") with a
 * "抽查" button that records pass or fail and the monitor's remark locally
 * (B_MaintainPlanRecheck_Sql.Save, IsUpLoad=0); the list uploads it (203021). Result RESULT_OK.
 */
public class EquipMaintainRecheckDetail extends EquipMaintainRecheckDetail_PlanDetail {

    @Override
    protected void onResume() {
        super.onResume();
        mTitleBar.setRightBtnTextXZ("抽查");
        mTitleBar.setRightBtnVisibleXZ(View.VISIBLE);
        mTitleBar.setCommonTopbarRightBtnListenerXZ(new HomeTitleBar.CommonTopbarRightBtnListenerXZ() {
            @Override
            public void onAction() {
                showRecheckDialog(EquipMaintainRecheckDetail.this, new OnRecheck() {
                    @Override
                    public void save(boolean pass, String content) {
                        saveRecheck(pass, content);
                    }
                });
            }
        });
    }

    /** what the recheck dialog hands back: pass or fail and the monitor's remark */
    public interface OnRecheck {
        void save(boolean pass, String content);
    }

    /** the recheck form, shared with the building version (EquipBuildMaintainRecheckDetail) */
    public static void showRecheckDialog(Activity activity, final OnRecheck onRecheck) {
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        final RadioGroup rgPass = new RadioGroup(activity);
        rgPass.setOrientation(RadioGroup.HORIZONTAL);
        final RadioButton rbPass = new RadioButton(activity);
        rbPass.setId(View.generateViewId());
        rbPass.setText("合格");
        RadioButton rbFail = new RadioButton(activity);
        rbFail.setId(View.generateViewId());
        rbFail.setText("不合格");
        rgPass.addView(rbPass);
        rgPass.addView(rbFail);
        rgPass.check(rbPass.getId());
        final EditText edtContent = new EditText(activity);
        edtContent.setHint("抽查意见");
        form.addView(rgPass);
        form.addView(edtContent);

        new AlertDialog.Builder(activity).setTitle("维保抽查").setView(form)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onRecheck.save(rgPass.getCheckedRadioButtonId() == rbPass.getId(),
                                edtContent.getText().toString().trim());
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    /** Saves the recheck of the plan given by the "ID" extra. */
    void saveRecheck(boolean pass, String content) {
        MaintainPlanE plan = new MaintainPlanE();
        plan.ID = getIntent().getLongExtra("ID", 0);
        plan.MonitorUserID = LocalStoreSingleton.getInstance().getUserId();
        plan.MonitorUserName = LocalStoreSingleton.getInstance().getUserName();
        plan.MonitorContent = content;
        plan.MonitorDate = DataUtils.getNowToFormatLong();
        plan.ReCheckStatus = 1;
        plan.IsReCheckPass = pass ? 1 : 0;
        ReturnCodeE rc = new B_MaintainPlanRecheck_Sql(this).Save(plan);
        if (rc.Code > 0) {
            toastShow("操作成功！", 0);
            setResult(RESULT_OK);
            finish();
        } else {
            toastShow("操作失败！原因：" + rc.Summary, 0);
        }
    }
}
