/*
 * Binds a list of stock-take material records to rows of a list view, one item_material_cost row
 * per record. The caller fills the adapter through setMaterialCostAdapter before it is attached.
 * For each row, getView reads the record's InventoryState to choose the status label, its colour
 * and border, whether the over-price block shows, and which of the two buttons is enabled. When
 * the isMoneyCount flag passed at setup is true, both buttons are greyed out and disabled on every
 * row. Either enabled button opens an AssetsWarehouseMaterialDialog for the row's record and the
 * stored PlanDetailID.
 */
package com.brirador.wygljava.adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehousePlanDetailwithMaterial;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.assetsWarehouse.AssetsWarehouseMaterialDialog;

import java.util.List;

public class AssetsWareHouseMaterialCostAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    private Activity context;
    private List<AssetsWarehousePlanDetailwithMaterial> materialCostData;
    /**
     * Passed unchanged into every dialog opened from a row; the adapter reads it nowhere else.
     */
    private String PlanDetailID;
    /**
     * Boxed flag; when true it overrides the per-state button setup that getView applies.
     */
    private Boolean isMoneyCount;

    /**
     * Acts as the initializer, since no constructor sets these fields, so getCount and getView
     * need this call first. The list is kept by reference, so later changes to it show after
     * notifyDataSetChanged. Returns this so the call can be chained straight into setting the
     * adapter on a list view.
     */
    public AssetsWareHouseMaterialCostAdapter setMaterialCostAdapter(Activity context,
                                                                     List<AssetsWarehousePlanDetailwithMaterial> data,
                                                                     String PlanDetailID,
                                                                     Boolean isMoneyCount){
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.materialCostData = data;
        this.PlanDetailID = PlanDetailID;
        this.isMoneyCount = isMoneyCount;
        return this;
    }

    @Override
    public int getCount() {
        return materialCostData.size();
    }

    @Override
    public Object getItem(int i) {
        return materialCostData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the slot, not the record, when the list
        // changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Rows are recycled: a new row is inflated and its subviews looked up only when the list
        // view passes in no old row. The lookups are cached on the row's tag, so a reused row
        // skips findViewById.
        ViewHolder vh = null;
        if (view == null) {
            vh = new ViewHolder();
            // With attachToRoot false the parent's layout params apply, and the list view itself
            // adds the row.
            view = this.inflater.inflate(R.layout.item_material_cost, viewGroup, false);
            vh.lnl_over_price = view.findViewById(R.id.lnl_over_price);
            vh.iv_status = view.findViewById(R.id.iv_status);
            vh.tv_material_name = view.findViewById(R.id.tv_material_name);
            vh.tv_status = view.findViewById(R.id.tv_status);
            vh.tv_material_code = view.findViewById(R.id.tv_material_code);
            vh.tv_asset_code = view.findViewById(R.id.tv_asset_code);
            vh.tv_price = view.findViewById(R.id.tv_price);
            vh.tv_brand = view.findViewById(R.id.tv_brand);
            vh.tv_spec = view.findViewById(R.id.tv_spec);
            vh.tv_model = view.findViewById(R.id.tv_model);
            vh.tv_account_unit = view.findViewById(R.id.tv_account_unit);
            vh.btn_check = view.findViewById(R.id.btn_check);
            vh.btn_recheck = view.findViewById(R.id.btn_recheck);
            vh.tv_over_price = view.findViewById(R.id.tv_over_price);
            vh.tv_error_amount = view.findViewById(R.id.tv_error_amount);
            vh.tv_error_reason = view.findViewById(R.id.tv_error_reason);

            view.setTag(vh);

        } else {
            vh = (ViewHolder) view.getTag();
        }

        AssetsWarehousePlanDetailwithMaterial data = materialCostData.get(i);
        // State "3" shows the over-price block; every other state hides it.
        if ("3".equals(data.InventoryState)) {
            vh.lnl_over_price.setVisibility(View.VISIBLE);
        } else if ("2".equals(data.InventoryState)) {
            vh.lnl_over_price.setVisibility(View.GONE);
        } else if ("4".equals(data.InventoryState)) {
            vh.lnl_over_price.setVisibility(View.GONE);
        } else {
            vh.lnl_over_price.setVisibility(View.GONE);
        }

        if (data != null){
            vh.tv_material_name.setText(data.MaterialName);
            // Amount and unit are joined by string concatenation with no separator, and the result
            // goes into the view named for the material code.
            vh.tv_material_code.setText(data.ActualAmount + data.MinUnitName);
            vh.tv_brand.setText(data.Brand);
            vh.tv_spec.setText(data.Spec);
            vh.tv_model.setText(data.Model);
            // The price text gets a yuan sign prefix; it sits inside the block made visible above.
            vh.tv_over_price.setText("¥ " + data.AccountPrice);

            // For state "5" the difference amount and the reason both show the same fixed
            // placeholder text instead of the record's values.
            if ("5".equals(data.InventoryState)){
                vh.tv_error_amount.setText("待盘");
                vh.tv_error_reason.setText("待盘");
            }else {
                vh.tv_error_amount.setText((data.AdjustAmount) + "");
                vh.tv_error_reason.setText(data.DiffReason);
            }

            // Each case sets the label text and gives the label and its border the same colour.
            // States "2", "3" and "4" grey out and disable btn_check and enable btn_recheck; state
            // "5" does the reverse. Each case sets both buttons in full because a recycled row
            // still carries the previous record's settings.
            switch (data.InventoryState){
                case "2":
                    vh.tv_status.setText("盘亏");
                    vh.tv_status.setTextColor(context.getResources().getColor(R.color.red));
                    // mutate() gives this row's label its own copy of the background drawable, so
                    // changing the stroke does not recolour other rows that share the same
                    // drawable resource. The cast holds only while the label's background is a
                    // shape drawable.
                    GradientDrawable bgs =(GradientDrawable) vh.tv_status.getBackground().mutate();
                    // The border width is one dp converted to pixels for the current screen
                    // density.
                    bgs.setStroke(Utils.dp2px(context, 1),
                            context.getResources().getColor(R.color.red));
                    vh.btn_check.setBackgroundResource(R.drawable.charge_pay_order_detail_btn_gray);
                    vh.btn_recheck.setBackgroundResource(R.drawable.assets_button_main_bg);
                    vh.btn_check.setEnabled(false);
                    vh.btn_recheck.setEnabled(true);

                    break;
                case "3":
                    vh.tv_status.setText("盘盈");
                    vh.tv_status.setTextColor(context.getResources().getColor(R.color.red));
                    GradientDrawable bg =(GradientDrawable) vh.tv_status.getBackground().mutate();
                    bg.setStroke(Utils.dp2px(context, 1),
                            context.getResources().getColor(R.color.red));
                    vh.btn_check.setBackgroundResource(R.drawable.charge_pay_order_detail_btn_gray);
                    vh.btn_recheck.setBackgroundResource(R.drawable.assets_button_main_bg);
                    vh.btn_check.setEnabled(false);
                    vh.btn_recheck.setEnabled(true);
                    break;
                case "4":

                    vh.tv_status.setText("盘实");
                    vh.tv_status.setTextColor(context.getResources().getColor(R.color.state_green2));
                    GradientDrawable bg1 =(GradientDrawable) vh.tv_status.getBackground().mutate();
                    bg1.setStroke(Utils.dp2px(context, 1),
                            context.getResources().getColor(R.color.state_green2));
                    vh.btn_recheck.setBackgroundResource(R.drawable.assets_button_main_bg);
                    vh.btn_check.setBackgroundResource(R.drawable.charge_pay_order_detail_btn_gray);
                    vh.btn_check.setEnabled(false);
                    vh.btn_recheck.setEnabled(true);
                    break;
                case "5": // 待盘

                    vh.tv_status.setText("未盘物资");
                    vh.tv_status.setTextColor(context.getResources().getColor(R.color.red));
                    GradientDrawable bg2 =(GradientDrawable) vh.tv_status.getBackground().mutate();
                    bg2.setStroke(Utils.dp2px(context, 1),
                            context.getResources().getColor(R.color.red));
                    vh.btn_check.setBackgroundResource(R.drawable.equip_btn_save);
                    vh.btn_recheck.setBackgroundResource(R.drawable.charge_pay_order_detail_btn_gray);
                    vh.btn_recheck.setEnabled(false);
                    vh.btn_check.setEnabled(true);

                    break;

            }

            // Runs after the switch so it wins over any state's button setup, and in this mode no
            // row can open the dialog.
            if (isMoneyCount){

                vh.btn_check.setEnabled(false);
                vh.btn_recheck.setEnabled(false);
                vh.btn_check.setBackgroundResource(R.drawable.charge_pay_order_detail_btn_gray);
                vh.btn_recheck.setBackgroundResource(R.drawable.charge_pay_order_detail_btn_gray);

            }

        }

        // Listeners are set on every bind, so a recycled row opens the dialog for the record it
        // now shows, not the one it was first created for.
        vh.btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AssetsWarehouseMaterialDialog(context, data, PlanDetailID).show();
            }
        });

        // The recheck button opens the same dialog with the same arguments as the check button;
        // the two differ only in which one each state enables.
        vh.btn_recheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AssetsWarehouseMaterialDialog(context, data, PlanDetailID).show();
            }
        });

        return view;
    }

    /**
     * Holds one row's subviews after the first lookup; it is stored as the row view's tag.
     */
    private static class ViewHolder {

        public ImageView iv_status;
        public TextView tv_material_name;
        public TextView tv_status;
        public TextView tv_material_code;
        public TextView tv_asset_code;
        public TextView tv_price;
        public TextView tv_brand;
        public TextView tv_spec;
        public TextView tv_model;
        public TextView tv_use_location;
        public TextView tv_account_unit;
        public TextView tv_user;
        public Button btn_check;
        public Button btn_recheck;
        public TextView tv_over_price;
        public TextView tv_error_amount;
        public TextView tv_error_reason;
        public LinearLayout lnl_over_price;

    }
}
