package com.brirador.wygljava.activity.equip;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.brirador.wygljava.activity.BaseActivity;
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
        addRecheckButton(this, new MaintainPlanE(), new Saver() {
            @Override
            public ReturnCodeE save(MaintainPlanE recheck) {
                return new B_MaintainPlanRecheck_Sql(EquipMaintainRecheckDetail.this).Save(recheck);
            }
        });
    }

    /** saves a filled-in recheck on the local tables */
    public interface Saver {
        ReturnCodeE save(MaintainPlanE recheck);
    }

    /**
     * Puts "抽查" on the title bar. Its form (合格 / 不合格 and the remark) fills the recheck of the
     * plan given by the "ID" extra, by this user now, and hands it to the saver; once saved the
     * screen closes with RESULT_OK. Shared with the building version (EquipBuildMaintainRecheckDetail).
     */
    public static void addRecheckButton(final BaseActivity activity, final MaintainPlanE recheck, final Saver saver) {
        activity.mTitleBar.setRightBtnTextXZ("抽查");
        activity.mTitleBar.setRightBtnVisibleXZ(View.VISIBLE);
        activity.mTitleBar.setCommonTopbarRightBtnListenerXZ(new HomeTitleBar.CommonTopbarRightBtnListenerXZ() {
            @Override
            public void onAction() {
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
                                recheck.ID = activity.getIntent().getLongExtra("ID", 0);
                                recheck.MonitorUserID = LocalStoreSingleton.getInstance().getUserId();
                                recheck.MonitorUserName = LocalStoreSingleton.getInstance().getUserName();
                                recheck.MonitorContent = edtContent.getText().toString().trim();
                                recheck.MonitorDate = DataUtils.getNowToFormatLong();
                                recheck.ReCheckStatus = 1;
                                recheck.IsReCheckPass = rgPass.getCheckedRadioButtonId() == rbPass.getId() ? 1 : 0;
                                ReturnCodeE rc = saver.save(recheck);
                                if (rc.Code > 0) {
                                    Toast.makeText(activity, "操作成功！", Toast.LENGTH_SHORT).show();
                                    activity.setResult(RESULT_OK);
                                    activity.finish();
                                } else {
                                    Toast.makeText(activity, "操作失败！原因：" + rc.Summary, Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setNegativeButton("取消", null).show();
            }
        });
    }
}
