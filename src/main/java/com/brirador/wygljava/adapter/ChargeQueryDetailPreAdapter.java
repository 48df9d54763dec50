/*
 * Shows prepaid balances grouped by house. The constructor turns the flat list of balance entries
 * into one sublist per HouseID. Houses keep the order of their first appearance, and entries keep
 * their input order within each house. Each outer row shows the name of its group's first house
 * and a nested FullSizeListView, whose inner adapter shows the balance and charge item name of
 * each entry. Grouping happens only once, so later changes to the list passed in are not
 * reflected.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.charge.ChargeBaseActivity;
import com.brirador.wygljava.agent.data.entity.charge.ChargePreDetailE;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.FullSizeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe : 预存款余额适配器
 */
public class ChargeQueryDetailPreAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Each element is one house's non-empty group of entries, built by formatData.
     */
    private List<List<ChargePreDetailE>> list;

    public ChargeQueryDetailPreAdapter(Context context, List<ChargePreDetailE> lstPreDetail) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        list = new ArrayList<>();
        formatData(lstPreDetail);
    }

    // 数据格式化：按房间分组
    private void formatData(List<ChargePreDetailE> lstPreDetail) {
        // Each entry is checked against the groups found so far with a linear search. For example,
        // HouseIDs 5, 7, 5 give the groups [5, 5] and [7]. A null input list throws here.
        for (ChargePreDetailE entity : lstPreDetail) {
            boolean hasGot = false;
            List<ChargePreDetailE> groupList = null;
            for (List<ChargePreDetailE> eList : list) {
                // Calling get(0) is always valid, because a new group receives its first entry
                // right after it is created.
                if (entity.HouseID == eList.get(0).HouseID){
                    hasGot = true;
                    groupList = eList;
                    break;
                }
            }

            // When no group matches, a new group is appended at the end, which keeps houses in
            // order of first appearance.
            if (!hasGot) {
                groupList = new ArrayList<>();
                list.add(groupList);
            }
            groupList.add(entity);
        }


    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public List<ChargePreDetailE> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        List<ChargePreDetailE> item = getItem(position);
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.basic_list_item_charge_query_detail_pre_house, null);
            holder = new ViewHolder();
            holder.txvName = convertView.findViewById(R.id.txvName);
            holder.lsvPreDetail = convertView.findViewById(R.id.lsvPreDetail);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The first entry of a group supplies the house name, since every entry in a group shares
        // the same HouseID.
        holder.txvName.setText(ChargeBaseActivity.getHouseNameFormatStr(item.get(0).HouseName));
        // A new inner adapter is built on every bind, so a recycled row always lists the entries
        // of the group it now shows.
        ChargeQueryDetailPreItemAdapter mChargeQueryDetailPreAdapter = new ChargeQueryDetailPreItemAdapter(item);
        holder.lsvPreDetail.setAdapter(mChargeQueryDetailPreAdapter);

        return convertView;
    }

    private class ViewHolder {

        //房间名称
        public TextView txvName;
        //预存款房间余额明细
        public FullSizeListView lsvPreDetail;

    }

    /**
     * 预存款房间余额明细
     */
    private class ChargeQueryDetailPreItemAdapter extends BaseAdapter {

        /**
         * This is the same group sublist held in the outer list, not a copy.
         */
        private List<ChargePreDetailE> list;

        public ChargeQueryDetailPreItemAdapter(List<ChargePreDetailE> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public ChargePreDetailE getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChargePreDetailE item = getItem(position);
            final ViewHolder holder;
            if (convertView == null) {
                // Inner rows use the outer adapter's inflater, since this inner class does not
                // keep its own.
                convertView = inflater.inflate(R.layout.basic_list_item_charge_query_detail_pre_item, null);
                holder = new ViewHolder();
                holder.txvBalance = convertView.findViewById(R.id.txvBalance);
                holder.txvChargeItemName = convertView.findViewById(R.id.txvChargeItemName);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 余额
            holder.txvBalance.setText("¥" + Utils.getRound(item.Balance, 2));
            // 费项名称
            holder.txvChargeItemName.setText(item.ChargeItemName);
            return convertView;
        }

        /**
         * This inner ViewHolder hides the outer ViewHolder name inside
         * ChargeQueryDetailPreItemAdapter and holds only the balance and item-name views.
         */
        private class ViewHolder {

            //余额
            public TextView txvBalance;

            //费项名称
            public TextView txvChargeItemName;

        }

    }


}
