/*
 * Turns a list of in/out-store bill records into numbered list rows. Each row shows the bill
 * number, a check-status label, the stock date cut down to its day, a business-type label, the
 * total balance as currency and the house and creator names. The status label is restyled only for
 * status 2. Date parsing is wrapped so a bad value blanks the date instead of failing the row. The
 * list passed to the constructor is read directly by getCount, getItem and getView.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseInOutStoreBillE;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.Date;
import java.util.List;

public class AssetsWareHouseInstoreListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied, so later edits to the caller's list show after the adapter is
     * notified. It must be non-null, since getCount calls size() on it.
     */
    private List<AssetsWarehouseInOutStoreBillE> warehouseInOutStoreBillEs;
    private int type = 0;

    public AssetsWareHouseInstoreListAdapter(Context mContext, List<AssetsWarehouseInOutStoreBillE> warehouseInOutStoreBillEs){
        this.warehouseInOutStoreBillEs = warehouseInOutStoreBillEs;
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return warehouseInOutStoreBillEs.size();
    }

    @Override
    public Object getItem(int i) {
        return warehouseInOutStoreBillEs.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids do not stay with a record when the list is
        // reordered.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        // A fresh holder and row view are built on every call and the incoming convertView is
        // overwritten, so recycled rows are not reused.
        ViewHolder holder = new ViewHolder();
        // With a null root, the layout's own root layout_* attributes are not turned into
        // LayoutParams for the row.
        convertView = mInflater.inflate(R.layout.a_list_item_assetswarehouse_instore,null);
        holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
        holder.tv_Idx = (TextView) convertView.findViewById(R.id.tv_Idx);
        holder.tv_left1 = (TextView) convertView.findViewById(R.id.tv_left1);
        holder.tv_mid1 = (TextView) convertView.findViewById(R.id.tv_mid1);
        holder.tv_right1 = (TextView) convertView.findViewById(R.id.tv_right1);
        holder.tv_left2 = (TextView) convertView.findViewById(R.id.tv_left2);
        holder.tv_right2 = (TextView) convertView.findViewById(R.id.tv_right2);
        holder.tv_left3 = (TextView) convertView.findViewById(R.id.tv_left3);
        holder.tv_right3 = (TextView) convertView.findViewById(R.id.tv_right3);

        convertView.setTag(holder);

        AssetsWarehouseInOutStoreBillE warehouseInOutStoreBillE = warehouseInOutStoreBillEs.get(i);

        // Positions are shown 1-based: index 0 displays "1".
        holder.tv_Idx.setText((i+1)+"");
        holder.tv_left1.setText(warehouseInOutStoreBillE.BillNo);
        // These defaults cover any CheckStatus outside 0–4, which therefore shows the status-0
        // label with grey styling. Only case 2 replaces the background and text colour.
        String checkStatusStr = "未审核";
        int bgId = R.drawable.bg_grey_hollow_rectangle;
        int colorId = R.color.text_common_common_color;
        switch (warehouseInOutStoreBillE.CheckStatus){
            case 0:
                checkStatusStr = "未审核";
                break;
            case 1:
                checkStatusStr = "已审核";
                break;
            case 2:
                checkStatusStr = "审核中";
                bgId = R.drawable.bg_orange_hollow_rectangle;
                colorId = R.color.text_needto_text_color;
                break;
            case 3:
                checkStatusStr = "已退回";
                break;
            case 4:
                checkStatusStr = "已拒绝";
                break;
        }
        holder.tv_mid1.setText(checkStatusStr);
        //设置背景
        holder.tv_mid1.setBackgroundResource(bgId);
        //设置字体颜色
        holder.tv_mid1.setTextColor(mContext.getResources().getColor(colorId));
        try {
            // The source string is parsed with "yyyy/MM/dd HH:mm:ss" and re-printed with
            // "yyyy-MM-dd", so only the day part is shown. Any exception from parsing or
            // formatting leaves the field empty.
            Date date = DataUtils.getDate(warehouseInOutStoreBillE.InOutStockDate, "yyyy/MM/dd HH:mm:ss");
            holder.tv_right1.setText(DataUtils.getDateStrFormat(date,"yyyy-MM-dd"));
        } catch (Exception e) {
            holder.tv_right1.setText("");
        }

        // Unknown codes keep this default label. A null BusType would throw NullPointerException
        // from the string switch.
        String busTypeName = "购置入库";
        switch (warehouseInOutStoreBillE.BusType){
            case "9001":
                busTypeName = "购置入库";
                break;
            case "9101":
                busTypeName = "赠品礼品入库";
                break;
            case "9102":
                busTypeName = "盘盈入库";
                break;
            case "9103":
                busTypeName = "自有资产入库";
                break;
            case "9104":
                busTypeName = "跨系统调拨入库";
                break;
        }
        holder.tv_left2.setText(busTypeName);
        // Two decimals with the default locale, e.g. a balance of 1234.5 shows as ￥1234.50.
        holder.tv_right2.setText("￥"+String.format("%.2f",warehouseInOutStoreBillE.TotalBalance));
        holder.tv_left3.setText(warehouseInOutStoreBillE.HouseName);
        holder.tv_right3.setText(warehouseInOutStoreBillE.CreateUserName);

        return convertView;
    }

    private static class ViewHolder{
        public TextView tv_Idx;
        public ImageView iv_status;
        public TextView tv_right3;
        public TextView tv_left3;
        public TextView tv_right2;
        public TextView tv_left2;
        public TextView tv_right1;
        public TextView tv_mid1;
        public TextView tv_left1;
    }

}
