/*
 * Lists asset warehouse stocktake plans that are waiting to be counted, with recycled rows showing
 * plan, store, type, date range, status and manager. The adapter is set up by the chained
 * setWaitCountPlanAdapter call rather than a constructor, and that call must come before the list
 * binds, because getCount reads the plan list. The "未开盘" and "已开盘" SchemeStatus values choose the
 * button text, the badge style and what a click does. A "未开盘" click is passed to the
 * OnStartCountListener. An "已开盘" click opens AssetsWarehouseCheckActivity for a result, so that
 * result returns to the Activity.
 */
package com.brirador.wygljava.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.assetsWarehouse.AssetsWarehouseCheckActivity;
import com.brirador.wygljava.activity.assetsWarehouse.AssetsWarehouseInventoryActivity;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseCheckDataE;

import java.util.List;

/*
* 待盘点计划适配器
 * */

public class WaitCountPlanAdapter extends BaseAdapter {

    private List<AssetsWarehouseCheckDataE> waitCountPlanData;

    private LayoutInflater inflater;
    private Activity context;
    private Fragment fragment;
    private OnStartCountListener listener;

    /**
     * Returns this so creation and setup can be chained. It stores the context as an Activity
     * because the row click needs startActivityForResult.
     */
    public WaitCountPlanAdapter setWaitCountPlanAdapter(Fragment fragment, Activity context, List<AssetsWarehouseCheckDataE> waitCountPlanData) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.waitCountPlanData = waitCountPlanData;
        this.fragment = fragment;
        return this;
    }

    @Override
    public int getCount() {
        return waitCountPlanData.size();
    }

    @Override
    public Object getItem(int i) {
        return waitCountPlanData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_wait_count_pan, parent, false);
            holder.tvNum = (TextView) convertView
                    .findViewById(R.id.tv_num);
            holder.tv_plan_name = (TextView) convertView
                    .findViewById(R.id.tv_plan_name);
            holder.tv_asset_type = (TextView) convertView.findViewById(R.id.tv_asset_type);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);
            holder.tv_start_count = (TextView) convertView.findViewById(R.id.tv_start_count);
            holder.tv_inventory_type = (TextView) convertView.findViewById(R.id.tv_inventory_type);
            holder.tv_scheme_status = (TextView) convertView.findViewById(R.id.tv_scheme_status);
            holder.tv_status_sign = (TextView) convertView.findViewById(R.id.tv_status_sign);
            holder.tv_manage_name = (TextView) convertView.findViewById(R.id.tv_manage_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AssetsWarehouseCheckDataE assetsWarehouseCheckDataE = waitCountPlanData.get(position);
        // 1-based row number: position 0 shows "1".
        holder.tvNum.setText((position + 1) + "");
        holder.tv_plan_name.setText(assetsWarehouseCheckDataE.PlanName);
        holder.tv_date.setText(assetsWarehouseCheckDataE.PlanBeginDate + " - " + assetsWarehouseCheckDataE.PlanEndDate);
        holder.tv_store_name.setText(assetsWarehouseCheckDataE.StoreHouseName);
        holder.tv_inventory_type.setText(assetsWarehouseCheckDataE.InventoryType);
        holder.tv_asset_type.setText(assetsWarehouseCheckDataE.InventoryAssetType);
        holder.tv_scheme_status.setText(assetsWarehouseCheckDataE.SchemeStatus);
        holder.tv_manage_name.setText(assetsWarehouseCheckDataE.SHManageUserName);

        // "未开盘" shows a "开始盘点" button and a red badge; "已开盘" shows "继续盘点" and an orange badge.
        if("未开盘".equals(assetsWarehouseCheckDataE.SchemeStatus)){
            holder.tv_start_count.setText("开始盘点");
            holder.tv_start_count.setBackgroundResource(R.drawable.hx_task_button_main_bg);
            holder.tv_status_sign.setText("未开盘");
            holder.tv_status_sign.setTextColor(context.getResources().getColor(R.color.red));
            holder.tv_status_sign.setBackgroundResource(R.drawable.bg_red_hollow_rectangle_no_corner);
        }else if("已开盘".equals(assetsWarehouseCheckDataE.SchemeStatus)){
            holder.tv_start_count.setText("继续盘点");
            holder.tv_start_count.setBackgroundResource(R.drawable.assets_button_main_bg);
            holder.tv_status_sign.setText("已开盘");
            holder.tv_status_sign.setTextColor(context.getResources().getColor(R.color.text_needto_text_color));
            holder.tv_status_sign.setBackgroundResource(R.drawable.bg_orange_hollow_rectangle_no_corner);
        }

        // The listener is re-attached on every bind, so a recycled view acts on the row's current
        // position and entity.
        holder.tv_start_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("未开盘".equals(assetsWarehouseCheckDataE.SchemeStatus)){
                    // Needs setOnStartCountListener to have been called before any "未开盘" row is
                    // clicked, since it is called without a null check.
                    listener.onClick(position);
                }else{
                    Intent i = new Intent();
                    i.setClass(WaitCountPlanAdapter.this.context, AssetsWarehouseCheckActivity.class);
                    i.putExtra("PlanDetailID", assetsWarehouseCheckDataE.PlanDetailID);
                    i.putExtra("PlanName", assetsWarehouseCheckDataE.PlanName);
                    i.putExtra("StoreHouseName",assetsWarehouseCheckDataE.StoreHouseName);
                    i.putExtra("SchemeStatus",assetsWarehouseCheckDataE.SchemeStatus);
                    // Started from the Activity with request code SAVA_INVENTORY, so
                    // onActivityResult must check that code; the four extras identify the plan
                    // detail and label the screen.
                    context.startActivityForResult(i,AssetsWarehouseInventoryActivity.SAVA_INVENTORY);

                }

            }
        });

        return convertView;
    }


    /*待盘点*/
    private static class ViewHolder {
        public TextView tvNum, tv_plan_name, tv_asset_type, tv_date, tv_store_name, tv_start_count, tv_inventory_type, tv_scheme_status,tv_status_sign,tv_manage_name;
    }

    public void setOnStartCountListener(OnStartCountListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the clicked row's position; the implementer looks up the plan through getItem.
     */
    public interface OnStartCountListener {
        void onClick(int position);
    }
}
