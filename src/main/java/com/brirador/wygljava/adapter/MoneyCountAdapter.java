/*
 * Binds a list of warehouse inventory-check records to list rows, one item_money_count row per
 * record, reusing row views through a ViewHolder. setMoneyCountAdapter has to run before the list
 * view asks for rows, because it sets the inflater and Activity that getView relies on;
 * updateInventorylist later swaps the list and triggers a redraw. Each record's SchemeStatus
 * string sets the action button's text and background and the colour of the status badge. The
 * button's click handler reads the same status to build a web view page URL through MenuUtils, and
 * launches it with startActivityForResult on the held Activity.
 */
package com.brirador.wygljava.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.assetsWarehouse.AssetsWarehouseInventoryActivity;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseCheckDataE;
import com.brirador.wygljava.agent.data.entity.common.MenuE;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.MenuUtils;

import java.util.ArrayList;
import java.util.List;

public class MoneyCountAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Starts as an empty list, so getCount returns 0 before any data arrives. Both setters store
     * the caller's list by reference, so later edits to that list only show after
     * notifyDataSetChanged.
     */
    private List<AssetsWarehouseCheckDataE> moneyCountData = new ArrayList<>();

    /**
     * Kept as an Activity rather than a plain Context because row clicks call
     * startActivityForResult on it.
     */
    private Activity context = null;

    /**
     * Stands in for a constructor: it sets the inflater, Activity and data, then returns this so
     * the call can be chained. It does not call notifyDataSetChanged itself.
     */
    public MoneyCountAdapter setMoneyCountAdapter(Activity context, List<AssetsWarehouseCheckDataE> data) {
        inflater = LayoutInflater.from(context);

        this.context = context;

        moneyCountData = data;

        return this;
    }

    @Override
    public int getCount() {
        return moneyCountData.size();
    }

    @Override
    public Object getItem(int position) {
        return moneyCountData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id follows a row's place in the list, not the
        // record in it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available: inflate one and cache its views
        // in a holder stored as the view's tag; otherwise reuse the cached holder.
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing the parent with attachToRoot false applies the row root's layout params
            // while leaving the attaching to the list view.
            convertView = inflater.inflate(R.layout.item_money_count, parent, false);

            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_store_housename = (TextView) convertView.findViewById(R.id.tv_store_housename);
            holder.tv_inventory_type = (TextView) convertView.findViewById(R.id.tv_inventory_type);
            holder.tv_asset_type = (TextView) convertView.findViewById(R.id.tv_asset_type);
            holder.tv_plan_name = (TextView) convertView.findViewById(R.id.tv_plan_name);
            holder.tv_start_count = (TextView) convertView.findViewById(R.id.tv_start_count);
            holder.tv_status_sign = (TextView) convertView.findViewById(R.id.tv_status_sign);
            holder.tv_manage_name = (TextView) convertView.findViewById(R.id.tv_manage_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AssetsWarehouseCheckDataE dataE = moneyCountData.get(position);

        // One-based row number: position 0 shows "1".
        holder.tv_num.setText((position + 1) + "");
        holder.tv_plan_name.setText(dataE.PlanName);
        holder.tv_date.setText(dataE.PlanBeginDate + " - " + dataE.PlanEndDate);
        holder.tv_store_housename.setText(dataE.StoreHouseName);
        holder.tv_inventory_type.setText(dataE.InventoryType);
        holder.tv_asset_type.setText(dataE.InventoryAssetType);
        holder.tv_manage_name.setText(dataE.SHManageUserName);

        // The five SchemeStatus strings each pick a full styling: button label and background,
        // then badge text, text colour and a 1 dp border in that same colour.
        if("已结盘待提交".equals(dataE.SchemeStatus)){
            holder.tv_start_count.setText("提交审批");
            holder.tv_start_count.setBackgroundResource(R.drawable.hx_task_button_main_bg);
            holder.tv_status_sign.setText("已结盘待提交");
            // On the next line, mutate() gives this badge its own drawable state, so changing the
            // stroke does not change other views that share the same background drawable. The cast
            // requires the badge background to be a GradientDrawable.
            holder.tv_status_sign.setTextColor(context.getResources().getColor(R.color.state_green2));
            ((GradientDrawable) holder.tv_status_sign.getBackground().mutate()).setStroke(Utils.dp2px(context, 1), context.getResources().getColor(R.color.state_green2));
        }else if("已提交".equals(dataE.SchemeStatus)){
            holder.tv_start_count.setText("撤回修改");
            holder.tv_start_count.setBackgroundResource(R.drawable.assets_button_main_bg);
            holder.tv_status_sign.setText("已提交");
            holder.tv_status_sign.setTextColor(context.getResources().getColor(R.color.gray));
            ((GradientDrawable) holder.tv_status_sign.getBackground().mutate()).setStroke(Utils.dp2px(context, 1), context.getResources().getColor(R.color.gray));
        }else if("已审批".equals(dataE.SchemeStatus)){
            holder.tv_start_count.setText("查看");
            holder.tv_start_count.setBackgroundResource(R.drawable.assets_button_grey_bg);
            holder.tv_status_sign.setText("已审批");
            holder.tv_status_sign.setTextColor(context.getResources().getColor(R.color.red));
            ((GradientDrawable) holder.tv_status_sign.getBackground().mutate()).setStroke(Utils.dp2px(context, 1), context.getResources().getColor(R.color.red));
        }else if("已撤回".equals(dataE.SchemeStatus)){
            holder.tv_start_count.setText("重新提交");
            holder.tv_start_count.setBackgroundResource(R.drawable.hx_task_button_main_bg);
            holder.tv_status_sign.setText("已撤回");
            holder.tv_status_sign.setTextColor(context.getResources().getColor(R.color.text_needto_text_color));
            ((GradientDrawable) holder.tv_status_sign.getBackground().mutate()).setStroke(Utils.dp2px(context, 1), context.getResources().getColor(R.color.text_needto_text_color));
        }else if("已作废".equals(dataE.SchemeStatus)){
            holder.tv_start_count.setText("查看");
            holder.tv_start_count.setBackgroundResource(R.drawable.assets_button_grey_bg);
            holder.tv_status_sign.setText("已作废");
            holder.tv_status_sign.setTextColor(context.getResources().getColor(R.color.gray));
            ((GradientDrawable) holder.tv_status_sign.getBackground().mutate()).setStroke(Utils.dp2px(context, 1), context.getResources().getColor(R.color.gray));
        }

        // A fresh listener is set on every bind so it captures this row's dataE. Only two statuses
        // launch a page; a click under any other status does nothing.
        holder.tv_start_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Menu entry 24 supplies the base web view URL, and the query parameters below are
                // appended to its WebURL.
                MenuE menu = MenuUtils.GetOAMenuUrl(24);

                if("已结盘待提交".equals(dataE.SchemeStatus)){
                    // PlanName and StoreHouseName go through Uri.encode so reserved characters in
                    // them cannot break the query string. The id and mold values are appended
                    // unencoded.
                    menu.WebURL += "&pn=盘点审批流程&PlanDetailID="+dataE.PlanDetailID+"&PlanName="+Uri.encode(dataE.PlanName)+"&InventoryMold="+dataE.InventoryMold+"&StoreHouseName="+Uri.encode(dataE.StoreHouseName);
                    Intent it = MenuUtils.GetWebviewIntent(context, menu);
                    // 924 is the request code that the Activity's onActivityResult receives when
                    // this page returns.
                    context.startActivityForResult(it, 924);
                }else if("已撤回".equals(dataE.SchemeStatus)){
                    // For a withdrawn plan, the base menu is replaced with entry 25, and the task
                    // and step ids are passed as tid and pid.
                    menu = MenuUtils.GetOAMenuUrl(25);
                    menu.WebURL += "&tid=" + dataE.ErpProcessTaskID + "&pid=" + dataE.StepID;
                    Intent it = MenuUtils.GetWebviewIntent(context, menu);
                    context.startActivityForResult(it, AssetsWarehouseInventoryActivity.COMMIT_PROCESS);
                }
            }
        });


        return convertView;
    }


    /**
     * Replaces the list by reference and asks the list view to rebind every visible row.
     */
    public void updateInventorylist(List<AssetsWarehouseCheckDataE> familyData) {
        this.moneyCountData = familyData;
        notifyDataSetChanged();
    }
    /**
     * Caches a row's TextViews in the view's tag, so a recycled row skips the findViewById
     * lookups.
     */
    private static class ViewHolder {
        public TextView tv_num, tv_date, tv_store_housename, tv_inventory_type, tv_asset_type, tv_plan_name, tv_scheme_status, tv_start_count, tv_status_sign, tv_manage_name;
    }
}
