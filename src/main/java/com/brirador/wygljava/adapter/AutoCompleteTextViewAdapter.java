package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.brirador.wygljava.agent.data.entity.service.CustomerE;

import java.util.List;

/**
 * Drop-down of the customers found by 602001 for the name, phone and address fields of a new
 * service order. The server already filtered them, so the filter keeps every row. A first row
 * with no customer and no house is the "获取定位信息" item.
 */
public class AutoCompleteTextViewAdapter extends BaseAdapter implements Filterable {
    private final List<CustomerE> list;
    private final Context context;

    public AutoCompleteTextViewAdapter(List<CustomerE> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean isGetLocation(int position, CustomerE cE) {
        return position == 0 && cE.CustomerID == 0 && cE.HouseID == 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }
        CustomerE cE = list.get(position);
        StringBuilder sb = new StringBuilder(cE.CustomerName == null ? "" : cE.CustomerName);
        if (cE.MobilePhone != null) sb.append("  ").append(cE.MobilePhone);
        if (cE.HouseName != null) sb.append("  ").append(cE.HouseName);
        ((TextView) convertView).setText(sb.toString());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.values = list;
                results.count = list.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                CustomerE cE = (CustomerE) resultValue;
                return cE.CustomerName == null ? "" : cE.CustomerName;
            }
        };
    }
}
