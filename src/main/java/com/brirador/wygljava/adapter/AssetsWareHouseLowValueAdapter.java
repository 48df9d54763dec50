/*
 * Fills rows for an inventory check of low-value items and lets the user open a counting dialog
 * from each row. The record's InventoryState ("2" to "5") decides which detail panels show, the
 * status badge text and colour, and which of the two buttons is enabled and highlighted. A later
 * freeze step then disables both buttons during money counting or for an unscanned type-3
 * material. Both buttons open an AssetsWarehouseMaterialDialog for the row's record and the plan
 * detail id given to the setter. getPlanDetailwithMaterialEs hands back the same list the rows are
 * drawn from.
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

/**
 * 低值易耗品适配器
 */
public class AssetsWareHouseLowValueAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Activity context;
    /**
     * Set only through setLowValueAdapter and unset before that, so the setter must run before the
     * adapter is queried. It is shared by reference with getPlanDetailwithMaterialEs.
     */
    private List<AssetsWarehousePlanDetailwithMaterial> lowValueData;
    private String PlanDetailID;
    /**
     * Boxed, and unboxed by the freeze check in getView, so it must be non-null when rows are
     * drawn.
     */
    private Boolean isMoneyCount;


    public interface OnChooseStatusListener{
        void onChoose(AssetsWarehousePlanDetailwithMaterial data);
    }

    private OnChooseStatusListener listener;

    public void setOnChooseStatusListener(OnChooseStatusListener listener) {
        this.listener = listener;
    }


    /**
     *
     * @param context
     * @param list
     * @param PlanDetailID 传给盘点弹窗的明细ID
     * @param isMoneyCount 为true时禁用盘点按钮
     * @return
     */
    public AssetsWareHouseLowValueAdapter setLowValueAdapter(Activity context, List<AssetsWarehousePlanDetailwithMaterial> list, String PlanDetailID, Boolean isMoneyCount){
        // Inflater, activity, list, plan detail id and freeze flag are all replaced together. The
        // adapter is returned for chaining.
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        lowValueData = list;
        this.PlanDetailID = PlanDetailID;
        this.isMoneyCount = isMoneyCount;
        return this;
    }

    @Override
    public int getCount() {
        return lowValueData.size();
    }

    @Override
    public Object getItem(int position) {
        return lowValueData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // Recycled rows reuse the holder from the tag, so every visual property that differs
        // between states has to be reset on each bind.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_low_value, parent, false);
            holder.lnl_over_price = (LinearLayout) convertView.findViewById(R.id.lnl_over_price);
            holder.lnl_error_amount = (LinearLayout) convertView.findViewById(R.id.lnl_error_amount);
            holder.lnl_error_reason = (LinearLayout) convertView.findViewById(R.id.lnl_error_reason);
            holder.lnl_use_location = (LinearLayout) convertView.findViewById(R.id.lnl_use_location);
            holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
            holder.tv_material_name = (TextView) convertView.findViewById(R.id.tv_material_name);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_material_code = (TextView)convertView.findViewById(R.id.tv_material_code);
            holder.tv_asset_code = (TextView)convertView.findViewById(R.id.tv_asset_code);
            holder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
            holder.tv_brand = (TextView)convertView.findViewById(R.id.tv_brand);
            holder.tv_spec = (TextView)convertView.findViewById(R.id.tv_spec);
            holder.tv_model = (TextView)convertView.findViewById(R.id.tv_model);
            holder.tv_account_unit = (TextView)convertView.findViewById(R.id.tv_account_unit);
            holder.tv_user = (TextView)convertView.findViewById(R.id.tv_user);
            holder.tv_use_location = (TextView)convertView.findViewById(R.id.tv_use_location);
            holder.btn_check = (Button)convertView.findViewById(R.id.btn_check);
            holder.btn_recheck = (Button)convertView.findViewById(R.id.btn_recheck);
            holder.tv_over_price = (TextView)convertView.findViewById(R.id.tv_over_price);
            holder.tv_error_amount = (TextView)convertView.findViewById(R.id.tv_error_amount);
            holder.tv_error_reason = (TextView)convertView.findViewById(R.id.tv_error_reason);
            holder.lnl_item = (LinearLayout) convertView.findViewById(R.id.lnl_item);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final AssetsWarehousePlanDetailwithMaterial data = lowValueData.get(position);
        // Each branch sets all four panels, so none keeps its visibility from the row's previous
        // use. States other than 2, 3 and 4 show every panel but the over-price one.
        if ("3".equals(data.InventoryState)){//盘盈
            holder.lnl_use_location.setVisibility(View.VISIBLE);
            holder.lnl_over_price.setVisibility(View.VISIBLE);
            holder.lnl_error_amount.setVisibility(View.VISIBLE);
            holder.lnl_error_reason.setVisibility(View.VISIBLE);
        }else if("2".equals(data.InventoryState)){//盘亏
            holder.lnl_use_location.setVisibility(View.GONE);
            holder.lnl_over_price.setVisibility(View.GONE);
            holder.lnl_error_amount.setVisibility(View.GONE);
            holder.lnl_error_reason.setVisibility(View.VISIBLE);
        }else if("4".equals(data.InventoryState)){//盘实
            holder.lnl_over_price.setVisibility(View.GONE);
            holder.lnl_error_amount.setVisibility(View.GONE);
            holder.lnl_error_reason.setVisibility(View.GONE);
            holder.lnl_use_location.setVisibility(View.VISIBLE);
        }else {
            holder.lnl_use_location.setVisibility(View.VISIBLE);
            holder.lnl_over_price.setVisibility(View.GONE);
            holder.lnl_error_amount.setVisibility(View.VISIBLE);
            holder.lnl_error_reason.setVisibility(View.VISIBLE);
        }

        if (data != null){
            holder.tv_material_name.setText(data.MaterialName);
            holder.tv_material_code.setText(data.AssetCode);
            holder.tv_brand.setText(data.Brand);
            holder.tv_spec.setText(data.Spec);
            holder.tv_model.setText(data.Model);
            holder.tv_user.setText(data.OBApplyUserName);
            holder.tv_use_location.setText(data.ODUsePlace);
            // The price is appended as-is by concatenation, with no rounding, after the "¥ "
            // prefix.
            holder.tv_over_price.setText("¥ "+data.AccountPrice);

            // State "5" puts the same placeholder in both the error amount and the reason. Other
            // states show AdjustAmount turned into text (e.g. -2 becomes "-2") and DiffReason.
            if ("5".equals(data.InventoryState)){//待盘物资
                holder.tv_error_amount.setText("待盘");
                holder.tv_error_reason.setText("待盘");

            }else {
                holder.tv_error_amount.setText(data.AdjustAmount+"");
                holder.tv_error_reason.setText(data.DiffReason);
            }

            // The string switch needs a non-null InventoryState. A state outside "2"–"5" matches
            // no case, so the badge text, colours and buttons keep whatever the recycled row or
            // layout last set.
            switch (data.InventoryState) {
                case "2":
                    holder.tv_status.setText("盘亏");
                    holder.tv_status.setTextColor(context.getResources().getColor(R.color.red));
                    // The background must be a GradientDrawable for this cast. mutate() gives this
                    // view its own drawable state, so changing the stroke does not recolour other
                    // views built from the same resource. The 1dp width is converted to pixels by
                    // Utils.dp2px.
                    GradientDrawable drawable1 = (GradientDrawable)holder.tv_status.getBackground().mutate();
                    drawable1.setStroke(Utils.dp2px(context, 1.0F), context.getResources().getColor(R.color.red));

                    holder.btn_check.setBackgroundResource(R.drawable.charge_pay_order_detail_btn_gray);
                    holder.btn_recheck.setBackgroundResource(R.drawable.assets_button_main_bg);

                    // States 2, 3 and 4 allow only a recount (btn_recheck). State 5 below allows
                    // only the first count (btn_check).
                    holder.btn_check.setEnabled(false);
                    holder.btn_recheck.setEnabled(true);

                    break;
                case "3":
                    holder.tv_status.setText("盘盈");
                    holder.tv_status.setTextColor(context.getResources().getColor(R.color.red));
                    GradientDrawable drawable2 = (GradientDrawable)holder.tv_status.getBackground().mutate();
                    drawable2.setStroke(Utils.dp2px(context, 1.0F), context.getResources().getColor(R.color.red));

                    holder.btn_check.setBackgroundResource(R.drawable.charge_pay_order_detail_btn_gray);
                    holder.btn_recheck.setBackgroundResource(R.drawable.assets_button_main_bg);

                    holder.btn_check.setEnabled(false);
                    holder.btn_recheck.setEnabled(true);

                    break;
                case "4":
                    holder.tv_status.setText("盘实");
                    holder.tv_status.setTextColor(context.getResources().getColor(R.color.state_green2));
                    GradientDrawable drawable3 = (GradientDrawable)holder.tv_status.getBackground().mutate();
                    drawable3.setStroke(Utils.dp2px(context, 1.0F), context.getResources().getColor(R.color.state_green2));

                    holder.btn_recheck.setBackgroundResource(R.drawable.assets_button_main_bg);
                    holder.btn_check.setBackgroundResource(R.drawable.charge_pay_order_detail_btn_gray);

                    holder.btn_check.setEnabled(false);
                    holder.btn_recheck.setEnabled(true);
                    break;
                case "5":
                    holder.tv_status.setText("未盘物资");
                    holder.tv_status.setTextColor(context.getResources().getColor(R.color.red));
                    GradientDrawable drawable4 = (GradientDrawable)holder.tv_status.getBackground().mutate();
                    drawable4.setStroke(Utils.dp2px(context, 1.0F), context.getResources().getColor(R.color.red));

                    holder.btn_check.setBackgroundResource(R.drawable.equip_btn_save);
                    holder.btn_recheck.setBackgroundResource(R.drawable.charge_pay_order_detail_btn_gray);

                    holder.btn_recheck.setEnabled(false);
                    holder.btn_check.setEnabled(true);
                    break;
            }

            // 金额盘点，或 MaterialType 为3且未扫码时，冻结按钮并置灰
            if (isMoneyCount || (!data.isQrScan && data.MaterialType ==3)){
                holder.btn_check.setEnabled(false);
                holder.btn_recheck.setEnabled(false);
                holder.lnl_item.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                holder.btn_check.setBackgroundResource(R.drawable.charge_pay_order_detail_btn_gray);
                holder.btn_recheck.setBackgroundResource(R.drawable.charge_pay_order_detail_btn_gray);
            }
            // Runs after the freeze, so a scanned record gets descendant focus back even when
            // isMoneyCount froze its buttons. A row that meets neither condition keeps the
            // focusability left from its previous use.
            if (data.isQrScan){
                holder.lnl_item.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            }
        }

        // Listeners are replaced on every bind so the captured data is this row's record, not the
        // one a recycled row showed before. A disabled button does not deliver taps.
        holder.btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AssetsWarehouseMaterialDialog(context,data,PlanDetailID).show();
            }
        });
        holder.btn_recheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AssetsWarehouseMaterialDialog(context,data,PlanDetailID).show();
            }
        });

        return convertView;
    }


    /**
     * Returns the adapter's own list reference, so changes made by the caller affect what the rows
     * show.
     */
    public List<AssetsWarehousePlanDetailwithMaterial> getPlanDetailwithMaterialEs(){
        return lowValueData;
    }

    /**
     * Caches the row's view lookups. It is stored as the row's tag on first inflation and read
     * back for recycled rows.
     */
    private static class ViewHolder{
        public LinearLayout lnl_over_price;
        public LinearLayout lnl_error_reason;
        public LinearLayout lnl_error_amount;
        public LinearLayout lnl_use_location;
        public ImageView iv_status;
        public TextView tv_material_name;
        public TextView tv_status;
        public TextView tv_material_code;
        public TextView tv_asset_code;
        public TextView tv_price;
        public TextView tv_brand;
        public TextView tv_spec;
        public TextView tv_model;
        public TextView tv_account_unit;
        public TextView tv_user;
        public TextView tv_use_location;
        public Button btn_check;
        public Button btn_recheck;
        public TextView tv_over_price;
        public TextView tv_error_amount;
        public TextView tv_error_reason;
        public LinearLayout lnl_item;
    }
}
