package com.brirador.wygljava.views.basic_views.assetsWarehouse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brirador.wygljava.activity.assetsWarehouse.AssetsWarehouseCheckActivity;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehousePlanDetailwithMaterial;

/**
 * 盘点一行物资: 填实盘数量、差异原因、备注, 确定后由盘点页保存 (runSaveCount)
 */
public class AssetsWarehouseMaterialDialog extends AlertDialog {

    protected final Activity activity;
    protected final AssetsWarehousePlanDetailwithMaterial data;
    protected final String PlanDetailID;
    protected final LinearLayout form;
    protected final EditText edtAmount;
    private final EditText edtReason, edtRemark;

    public AssetsWarehouseMaterialDialog(Activity activity, AssetsWarehousePlanDetailwithMaterial data, String PlanDetailID) {
        super(activity);
        this.activity = activity;
        this.data = data;
        this.PlanDetailID = PlanDetailID;
        setTitle("盘点");
        form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (15 * activity.getResources().getDisplayMetrics().density);
        form.setPadding(pad, pad / 2, pad, 0);
        edtAmount = addEdit("实盘数量", String.valueOf(data.ActualAmount));
        edtAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edtReason = addEdit("差异原因", data.DiffReason);
        edtRemark = addEdit("备注", data.Remark);
        setView(form);
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                save();
            }
        });
    }

    protected EditText addEdit(String hint, String text) {
        EditText edt = new EditText(activity);
        edt.setHint(hint);
        edt.setText(text);
        form.addView(edt);
        return edt;
    }

    /**
     * 读入填写的内容, 数量不对时提示并返回false
     */
    protected boolean readInput() {
        try {
            data.ActualAmount = Float.parseFloat(edtAmount.getText().toString().trim());
        } catch (NumberFormatException e) {
            Toast.makeText(activity, "请输入正确的数量", Toast.LENGTH_SHORT).show();
            return false;
        }
        data.DiffReason = edtReason.getText().toString();
        data.Remark = edtRemark.getText().toString();
        return true;
    }

    private void save() {
        if (readInput() && activity instanceof AssetsWarehouseCheckActivity)
            ((AssetsWarehouseCheckActivity) activity).runSaveCount(data, PlanDetailID);
    }
}
