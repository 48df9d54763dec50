/*
 * Binds BOwnerQuery owner records to rows of the popup variant of the owner list layout, showing
 * only name, customer type and display phone. Rows are recycled through a tagged ViewHolder, and
 * update swaps in a new list and redraws.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.work.BOwnerQuery;

import java.util.List;

public class WorkSearchMulCusListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;

    private List<BOwnerQuery> list;

    public WorkSearchMulCusListAdapter(Context context, List<BOwnerQuery> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.a_work_ownerquery_list_item_forpop, null);
            holder.txtName = (TextView) view.findViewById(R.id.txtName);
            holder.txtPeople_type = (TextView) view.findViewById(R.id.txtPeople_type);
            holder.txtPhoneNum = (TextView) view.findViewById(R.id.txtPhoneNum);
            holder.txtAddress = (TextView) view.findViewById(R.id.txtAddress);
            holder.txtHouse_type = (TextView) view.findViewById(R.id.txtHouse_type);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The layout also holds address and house-type views. They are hidden on every bind,
        // recycled rows included, so only the three contact fields take space.
        holder.txtAddress.setVisibility(View.GONE);
        holder.txtHouse_type.setVisibility(View.GONE);
        // The cast is needed because getItem is declared to return Object. The record's public
        // fields are then read directly.
        BOwnerQuery bean = (BOwnerQuery) getItem(i);
        if (bean != null) {
            holder.txtName.setText(bean.CustomerName);
            holder.txtPeople_type.setText(bean.CustomerTypeName);
            holder.txtPhoneNum.setText(bean.DisplayPhone);
        }
        return view;
    }

    /**
     * The new list is used as given, not copied, and notifyDataSetChanged makes the list view ask
     * for getCount and getView again.
     */
    public void update(List<BOwnerQuery> newlist) {
        this.list = newlist;
        this.notifyDataSetChanged();
    }

    private static class ViewHolder {
        public TextView txtName;
        public TextView txtPeople_type;
        public TextView txtPhoneNum;
        public TextView txtAddress;
        public TextView txtHouse_type;
    }
}
