/*
 * Binds a list of OwnerQueryE owner records to rows showing name, customer type, display phone,
 * house and room status. getView reuses recycled rows through a tagged ViewHolder, and update
 * swaps in a new list and redraws.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.work.OwnerQueryE;

import java.util.List;

public class WorkQueryListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;

    private List<OwnerQueryE> list;

    public WorkQueryListAdapter(Context context, List<OwnerQueryE> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Reads the current list field, so after update the count follows the new list. The list
        // must not be null.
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
            view = inflater.inflate(R.layout.a_work_ownerquery_list_item, null);
            holder.txtName = (TextView) view.findViewById(R.id.txtName);
            holder.txtPeople_type = (TextView) view.findViewById(R.id.txtPeople_type);
            holder.txtPhoneNum = (TextView) view.findViewById(R.id.txtPhoneNum);
            holder.txtAddress = (TextView) view.findViewById(R.id.txtAddress);
            holder.txtHouse_type = (TextView) view.findViewById(R.id.txtHouse_type);
            view.setTag(holder);
        } else {
            // A recycled row already carries its ViewHolder from setTag, so the findViewById
            // lookups run only once for each inflated row.
            holder = (ViewHolder) view.getTag();
        }
        OwnerQueryE bean = (OwnerQueryE) getItem(i);
        // All five TextViews are written for each non-null record, so a recycled row shows only
        // the current owner's values.
        if (bean != null) {
            holder.txtName.setText(bean.getCustomerName());
            holder.txtPeople_type.setText(bean.getCustomerTypeName());
            holder.txtPhoneNum.setText(bean.getDisplayPhone());
            holder.txtAddress.setText(bean.getHouseName());
            holder.txtHouse_type.setText(bean.getRoomStatusName());
        }
        return view;
    }

    /**
     * Keeps the given reference rather than a copy, so later edits to newlist show up at the next
     * redraw.
     */
    public void update(List<OwnerQueryE> newlist) {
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
