/*
 * Renders the goods lines of an asset-warehouse use or return bill as list rows, one row per
 * AssetsWarehouseMaterialE. The caller picks one of four row variants through the constructor's
 * type, and showWarehouse() toggles the warehouse block. getView reads the current list, the type
 * and the warehouse flag on every bind and draws each row from scratch. Tapping a row's status
 * area only reports the position through OnAssetsWareHouseUseCheckListener. The caller must change
 * the item's isSelect and hand back a list through updateGoodslistActivity, or otherwise refresh,
 * before the checkbox image changes.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseMaterialE;

import java.util.ArrayList;
import java.util.List;

public class AssetsWareHouseUseToDoGoodsListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<AssetsWarehouseMaterialE> assetsWarehouseGoodsEs = new ArrayList<AssetsWarehouseMaterialE>();
    private Context context;
    /**
     * Row variant, fixed at construction. 3 and 4 show the checkbox, and 1 and 4 hide the
     * relate-code block. 1, 2 and 3 each set their own amount title, and 4 shows Amount instead of
     * MinUnitAmount. Any other value gets no title text and no amount.
     */
    private int type = 1;
    private OnAssetsWareHouseUseCheckListener mOnAssetsWareHouseUseCheckListener;
    /**
     * Read only inside getView, so a change made through showWarehouse() reaches visible rows only
     * after the list is redrawn.
     */
    private boolean showWarehouse = true;

    /**
     * Keeps the caller's list by reference, replacing the empty default, so later changes to that
     * list show up on the next redraw. The list must be non-null, because getCount calls size() on
     * it.
     */
    public AssetsWareHouseUseToDoGoodsListAdapter(Context context, List<AssetsWarehouseMaterialE> assetsWarehouseGoodsEs, int type) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.type = type;
        this.assetsWarehouseGoodsEs = assetsWarehouseGoodsEs;
    }

    /**
     *是否显示仓库
     */
    public void showWarehouse(boolean show){
        // Only stores the flag; call notifyDataSetChanged() afterwards if the rows are already on
        // screen.
        this.showWarehouse = show;
    }

    @Override
    public int getCount() {
        return this.assetsWarehouseGoodsEs.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        public ImageView iv_status;
        public TextView tv_Idx;
        public TextView tv_left1;
        public TextView tv_right1;
        public TextView tv_left2;
        public TextView tv_right2;
        public TextView tv_left3;
        public TextView tv_right3;
        public TextView tv_left4;
        public TextView tv_right4;
        public TextView tv_left5;
        public TextView tv_right5;
        public TextView tv_right1_title;
        public RelativeLayout rlStatus;
        public LinearLayout llRelateCode;
        public LinearLayout llWarehouse;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and every view is set from the item and type, so
        // no text or visibility carries over from an earlier row.
        final ViewHolder viewHolder = new ViewHolder();
        convertView = inflater.inflate(R.layout.a_list_item_assetswarehouse_selectgoods, null);
        viewHolder.iv_status = convertView.findViewById(R.id.iv_status);
        viewHolder.rlStatus = convertView.findViewById(R.id.rl_status);
        viewHolder.tv_Idx = convertView.findViewById(R.id.tv_Idx);
        viewHolder.tv_left1 = convertView.findViewById(R.id.tv_left1);
        viewHolder.tv_right1_title = convertView.findViewById(R.id.tv_right1_title);
        viewHolder.tv_right1 = convertView.findViewById(R.id.tv_right1);
        viewHolder.tv_left3 = convertView.findViewById(R.id.tv_left3);
        viewHolder.tv_right3 = convertView.findViewById(R.id.tv_right3);
        viewHolder.tv_left4 = convertView.findViewById(R.id.tv_left4);
        viewHolder.tv_right4 = convertView.findViewById(R.id.tv_right4);
        viewHolder.tv_left5 = convertView.findViewById(R.id.tv_left5);
        viewHolder.tv_right5 = convertView.findViewById(R.id.tv_right5);
        viewHolder.llRelateCode = convertView.findViewById(R.id.ll_relate_code);
        viewHolder.llWarehouse = convertView.findViewById(R.id.ll_warehouse);
        convertView.setTag(viewHolder);
        final AssetsWarehouseMaterialE assetsWarehouseGoodsE = this.assetsWarehouseGoodsEs.get(position);
        // Decides visibility from type before any text is set; the checkbox icon is still assigned
        // below even when it stays hidden.
        if (type == 4 || type == 3) {
            viewHolder.iv_status.setVisibility(View.VISIBLE);
        }else {
            viewHolder.iv_status.setVisibility(View.GONE);
        }
        if(type == 1 || type == 4){
            viewHolder.llRelateCode.setVisibility(View.GONE);
            viewHolder.tv_right5.setVisibility(View.GONE);
        }else{
            viewHolder.llRelateCode.setVisibility(View.VISIBLE);
            viewHolder.tv_right5.setVisibility(View.VISIBLE);
        }
        if (type == 1){
            viewHolder.tv_right1_title.setText("数量:");
        }
        if(type == 2){
            viewHolder.tv_right1_title.setText("归还数量:");
        }
        // For type 3, the amount still to return is MinUnitAmount minus BackAmount. For example, 5
        // and 2 give "3.00" followed by MinUnitName. If the difference is not a floating-point
        // value, %.2f throws and the catch appends the plain difference instead.
        if (type == 3){
            viewHolder.tv_right1_title.setText("待归还数量:");
            StringBuffer amountStringBuffer = new StringBuffer();
            try {
                amountStringBuffer.append(String.format("%.2f", (assetsWarehouseGoodsEs.get(position).MinUnitAmount - assetsWarehouseGoodsEs.get(position).BackAmount)));
            } catch (Exception ex) {
                amountStringBuffer.append((assetsWarehouseGoodsEs.get(position).MinUnitAmount - assetsWarehouseGoodsEs.get(position).BackAmount));
            }
            amountStringBuffer.append(assetsWarehouseGoodsEs.get(position).MinUnitName);
            viewHolder.tv_right1.setText(amountStringBuffer.toString());
        }
        // The 1-based index is written but then hidden, so it never appears in this row layout.
        viewHolder.tv_Idx.setText((position + 1) + "");
        viewHolder.tv_Idx.setVisibility(View.GONE);
        // The checkbox image comes only from the item's isSelect flag, so it reflects whatever the
        // data said at the last bind.
        if (assetsWarehouseGoodsE.isSelect) {
            viewHolder.iv_status.setImageResource(R.drawable.service_chooseuser_checkbox_on);
        } else {
            viewHolder.iv_status.setImageResource(R.drawable.service_chooseuser_checkbox_off);
        }
        viewHolder.tv_left1.setText(assetsWarehouseGoodsE.MaterialName);
        // position is final and captured per row, so each click reports the row's own index.
        // Nothing happens when no listener is set.
        viewHolder.rlStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnAssetsWareHouseUseCheckListener != null) {
                    mOnAssetsWareHouseUseCheckListener.onCheck(position);
                }
            }
        });
        // Type 4 shows Amount to two decimals plus the unit name. If formatting throws, tv_right1
        // keeps the text it had when inflated.
        if(type == 4){
            try {
                viewHolder.tv_right1.setText(String
                        .format("%.2f", (assetsWarehouseGoodsE.Amount))
                        + assetsWarehouseGoodsE.MinUnitName);
            } catch (Exception ex) {

            }
        }
        // Types 1 and 2 show the full MinUnitAmount to two decimals plus the unit. They fall back
        // to the raw value when %.2f rejects it, the same way as the type 3 branch.
        if (type == 1 ||
                type == 2) {
            StringBuffer amountStringBuffer = new StringBuffer();
            try {
                amountStringBuffer.append("" + String.format("%.2f", (assetsWarehouseGoodsE.MinUnitAmount)));
            } catch (Exception ex) {
                amountStringBuffer.append(assetsWarehouseGoodsE.MinUnitAmount);
            }
            amountStringBuffer.append(assetsWarehouseGoodsE.MinUnitName);
            viewHolder.tv_right1.setText(amountStringBuffer.toString());
        }

        // Both types put the repair number on the left. Type 2 shows the storehouse name and type
        // 3 the storehouse type name in tv_right5, which the visibility block above made visible
        // for these two types.
        if (type == 2) {
            viewHolder.tv_left5.setText(assetsWarehouseGoodsE.RepairNo);
            viewHolder.tv_right5.setText(assetsWarehouseGoodsE.StoreHouseName);
        }
        if (type == 3) {
            viewHolder.tv_left5.setText(assetsWarehouseGoodsE.RepairNo);
            viewHolder.tv_right5.setText(assetsWarehouseGoodsE.StoreHouseTypeName);

        }

        viewHolder.tv_left3.setText(assetsWarehouseGoodsE.AssetCode);
        viewHolder.tv_right3.setText(assetsWarehouseGoodsE.Brand);
        viewHolder.tv_left4.setText(assetsWarehouseGoodsE.Spec);
        viewHolder.tv_right4.setText(assetsWarehouseGoodsE.Model);
        if (showWarehouse){
            viewHolder.llWarehouse.setVisibility(View.VISIBLE);
        }else {
            viewHolder.llWarehouse.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void updateGoodslistActivity(List<AssetsWarehouseMaterialE> assetsWarehouseGoodsEs) {
        // Swaps in the new list reference and redraws, so getCount and getView use it from the
        // next layout pass on.
        this.assetsWarehouseGoodsEs = assetsWarehouseGoodsEs;
        notifyDataSetChanged();
    }

    public void setOnAssetsWareHouseUseCheckListener(OnAssetsWareHouseUseCheckListener onAssetsWareHouseUseCheckListener) {
        this.mOnAssetsWareHouseUseCheckListener = onAssetsWareHouseUseCheckListener;
    }

    /**
     * 接口
     */
    public interface OnAssetsWareHouseUseCheckListener {
        void onCheck(int position);
    }

}
