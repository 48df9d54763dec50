/*
 * Backs the left-hand list of check point types, showing each type's PointTypeName and
 * highlighting one row at a time with an orange tab. The caller moves the highlight with
 * setSelectedPosition and swaps in new data with update, and both redraw the list.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.quality.HxCheckPointType;

import java.util.List;

public class HxAddPointLeftListAdapter extends BaseAdapter {

    private List<HxCheckPointType> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Position of the highlighted row. -1 matches no position, so no row is highlighted until one
     * is chosen.
     */
    private int selectedPosition = -1;

    /**
     * 构造函数，传入数据
     */
    public HxAddPointLeftListAdapter(Context context, List<HxCheckPointType> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = data;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so both branches below set the background and text
        // colour for this row only.
        ViewHolder holder = new ViewHolder();
        convertView = inflater.inflate(
                R.layout.a_hx_add_point_list_left_item, parent, false);
        holder.mTv = (TextView) convertView.findViewById(R.id.title);
        holder.mTv.setText(list.get(position).PointTypeName);
        if (selectedPosition == position) {
            holder.mTv
                    .setBackgroundResource(R.drawable.hx_point_add_left_tab_on);
            holder.mTv.setTextColor(Color.parseColor("#ff6600"));
        } else {
            holder.mTv
                    .setBackgroundResource(R.drawable.hx_point_add_left_tab_off);
            holder.mTv.setTextColor(Color.parseColor("#666666"));
        }

        return convertView;
    }

    /**
     * Returns the previously highlighted position so the caller can compare the old and new
     * choice. For example, moving from row 0 to row 3 returns 0.
     */
    public int setSelectedPosition(int pos) {
        int value = selectedPosition;
        selectedPosition = pos;
        notifyDataSetChanged();
        return value;
    }

    class ViewHolder {
        private TextView mTv;
    }

    public void update(List<HxCheckPointType> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
