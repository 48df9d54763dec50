/*
 * Lets the user view and change two charge settings held in one ChargeSettingE: an operation time
 * limit picked from a fixed list of minute values, and a print-three toggle. initView binds the
 * title bar and rows, and initData loads the stored settings from LocalStoreSingleton and renders
 * them. The dialog and toggle handlers from initListener edit that same object in place. Nothing
 * is written back until finish, which stores the whole object, so edits are kept only when the
 * activity ends through finish.
 */
package com.brirador.wygljava.activity.charge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.charge.ChargeSettingE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

/**
 * 收费参数设置
 *
 */
public class ChargeSettingActivity extends ChargeBaseActivity {

    /**
     * 变量申明
     */
    private ChargeSettingE setting;
    /**
     * 控件申明
     */
    private HomeTitleBar titleBar;
    private LinearLayout lnlOperationTime;
    private LinearLayout lnlPrintThree;
    private TextView txvOperationTime;
    private Button btnPrintThree;

    /**
     * 初始化
     */
    @Override
    protected void initView() {

        titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
        titleBar.setCenterTitle("设置");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);

        lnlOperationTime = (LinearLayout) findViewById(R.id.lnlOperationTime);
        lnlPrintThree = (LinearLayout) findViewById(R.id.lnlPrintThree);
        txvOperationTime = (TextView) findViewById(R.id.txvOperationTime);
        btnPrintThree = (Button) findViewById(R.id.btnPrintThree);
    }

    /**
     * 逻辑及数据初始化
     */
    @Override
    protected void initData() {

        // Both click handlers change this one object directly, and finish hands it back to
        // storeChargeSetting, so no separate copy of the edits exists.
        setting = LocalStoreSingleton.getInstance().getChargeSetting();

        txvOperationTime.setText(getOperationTimeName(setting.OperationTime));
        setChecked(setting.IsPrintThree);

        // The print-three row is hidden unless isPackageZM returns true; the stored IsPrintThree
        // value is still loaded, shown on the hidden button and saved again either way.
        if (!GlobalApplication.getInstance().isPackageZM(this))
            lnlPrintThree.setVisibility(View.GONE);
    }

    /**
     * 结束操作，存储设置
     */
    @Override
    public void finish() {
        // Storing before super.finish keeps dialog and toggle changes made during this visit.
        LocalStoreSingleton.getInstance().storeChargeSetting(setting);
        super.finish();
    }

    /**
     * 事件监听
     */
    @Override
    protected void initListener() {

        lnlOperationTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Five choices: 0, shown as 无限制, then 10, 20, 30 and 60 minutes; the array is
                // final so the dialog callback can index it with which.
                final long[] arrOperationTime = new long[]{0, 10, 20, 30, 60};
                String[] arrOperationTimeName = new String[5];
                // If the stored OperationTime matches none of the five values, selected stays 0
                // and the dialog preselects the unlimited entry; a stored 45, for example,
                // highlights index 0.
                int selected = 0;
                for (int i = 0; i < arrOperationTimeName.length; i++) {
                    arrOperationTimeName[i] = getOperationTimeName(arrOperationTime[i]);
                    if (arrOperationTime[i] == setting.OperationTime)
                        selected = i;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("请选择");
                builder.setSingleChoiceItems(arrOperationTimeName, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking an item closes the dialog and saves at once; which 3, for
                        // example, sets OperationTime to 30 and the label to 30分钟.
                        dialog.dismiss();
                        setting.OperationTime = arrOperationTime[which];
                        txvOperationTime.setText(getOperationTimeName(setting.OperationTime));
                    }
                });
                // Cancel has a null listener, so it only closes the dialog and leaves setting
                // unchanged.
                builder.setNegativeButton("取消", null);
                builder.show();
            }
        });

        btnPrintThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flip the flag first, then redraw the button from the new value.
                if (setting.IsPrintThree)
                    setting.IsPrintThree = false;
                else
                    setting.IsPrintThree = true;
                setChecked(setting.IsPrintThree);
            }
        });
    }

    /**
     * Zero means no limit; any other value is shown as minutes, so 20 becomes 20分钟.
     */
    private String getOperationTimeName(long operationTime) {

        if (operationTime == 0)
            return "无限制";
        else
            return operationTime + "分钟";
    }

    /**
     * The button holds no checked state of its own; only its background drawable shows the current
     * IsPrintThree value.
     */
    private void setChecked(boolean isChecked) {
        if (isChecked) {
            btnPrintThree.setBackgroundResource(R.drawable.toggle_line_on);
        } else {
            btnPrintThree.setBackgroundResource(R.drawable.toggle_line_off);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.a_charge_setting;
    }
}
