package com.brirador.wygljava.views.basic_views.assetsWarehouse;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehousePlanDetailwithMaterial;

/**
 * 盘盈 / 盘亏一行资产: 盘盈时另填盘盈单价; 已贴码固资的盘亏数量固定 (不可改)
 */
public class AssetsWarehouseProfitDialog extends AssetsWarehouseMaterialDialog {

    private final boolean isProfit;
    private EditText edtPrice;

    public AssetsWarehouseProfitDialog(Activity activity, AssetsWarehousePlanDetailwithMaterial data, String PlanDetailID,
                                       boolean isProfit, boolean isAmountFixed) {
        super(activity, data, PlanDetailID);
        this.isProfit = isProfit;
        setTitle(isProfit ? "盘盈" : "盘亏");
        edtAmount.setEnabled(!isAmountFixed);
        if (isProfit) {
            edtPrice = addEdit("盘盈单价", null);
            edtPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
    }

    @Override
    protected boolean readInput() {
        if (isProfit) {
            try {
                data.InventorySurplusUnitPrice = Float.parseFloat(edtPrice.getText().toString().trim());
            } catch (NumberFormatException e) {
                Toast.makeText(activity, "请输入正确的单价", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return super.readInput();
    }
}
