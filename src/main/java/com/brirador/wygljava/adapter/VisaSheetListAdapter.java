/*
 * Shows maintenance visa sheets as a numbered list. Each row displays the room, status, customer,
 * contact name and phone, service ids, receiving user and date from a MaintenanceVisaSheetListData
 * entry. getView inflates a fresh row on every call and fills it straight from the list entry at
 * that position. The list passed to the constructor replaces the empty default list and is read in
 * place, so changes to it show after notifyDataSetChanged.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.maintenanceVisaSheet.MaintenanceVisaSheetListData;

import java.util.ArrayList;
import java.util.List;

public class VisaSheetListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The empty list is only a default; the constructor replaces it with the caller's list.
     */
    private List<MaintenanceVisaSheetListData> maintenanceVisaSheetListDatas = new ArrayList<>();

    public VisaSheetListAdapter(Context context, List<MaintenanceVisaSheetListData> maintenanceVisaSheetListDatas){
        this.context = context;
        this.maintenanceVisaSheetListDatas = maintenanceVisaSheetListDatas;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return maintenanceVisaSheetListDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // A new row is inflated every time; the holder is set as the tag but never read back here.
        ViewHolder holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.a_list_item_visasheet, null);
        holder.tv_Idx = (TextView) convertView
                .findViewById(R.id.tv_Idx);
        holder.tv_house_name = (TextView) convertView
                .findViewById(R.id.tv_house_name);
        holder.tv_status = (TextView) convertView
                .findViewById(R.id.tv_status);
        holder.tv_customer_name = (TextView) convertView
                .findViewById(R.id.tv_customer_name);
        holder.tv_service_name = (TextView) convertView
                .findViewById(R.id.tv_service_name);
        holder.tv_serviceids = (TextView) convertView.findViewById(R.id.tv_serviceids);

        holder.tv_accpect_name = (TextView) convertView.findViewById(R.id.tv_accpect_name);

        holder.tv_mobile_phone = (TextView) convertView.findViewById(R.id.tv_mobile_phone);
        holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
        convertView.setTag(holder);






        final MaintenanceVisaSheetListData item = maintenanceVisaSheetListDatas.get(i);
        // Evaluated left to right, so i+1 is added before the string conversion: i=0 shows "1",
        // not "01".
        holder.tv_Idx.setText(i +1 + "");
        holder.tv_house_name.setText(item.CustomerRoomName);
        // The status text gets a trailing "  >" marker.
        holder.tv_status.setText(item.ServiceStateName + "  >");
        holder.tv_customer_name.setText(item.CustomerName);
        holder.tv_service_name.setText(item.ContactName);
        holder.tv_mobile_phone.setText(item.ContactPhone);
        holder.tv_serviceids.setText(item.ServicesID);
        holder.tv_accpect_name.setText(item.ReceptionUserName);
        holder.tv_date.setText(item.ReceptionDate);

        return convertView;
    }
    /**
     * ViewHolder 缓存列表数据
     */
    private static class ViewHolder {
        public TextView tv_Idx, tv_house_name, tv_status, tv_customer_name, tv_service_name,tv_serviceids,tv_accpect_name,tv_mobile_phone,tv_date;
    }
}
