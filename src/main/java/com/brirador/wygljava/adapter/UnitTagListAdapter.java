/*
 * Lists room statuses for a house type. Each row has a colour swatch and a line with the status
 * name, its room count and its share of all rooms as a whole percentage. Rows are recycled through
 * a ViewHolder stored as the view tag. The context and inflater fields come from
 * BaseMyParentAdapter.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.saleAndControl.BHouseDetailStatusTag;

import java.math.BigDecimal;
import java.util.List;

/**
 * 户型房间状态列表(房态)
 */
public class UnitTagListAdapter extends BaseMyParentAdapter {
    private List<BHouseDetailStatusTag> items;

    public UnitTagListAdapter(Context mContext,List<BHouseDetailStatusTag> items) {
        this.context = mContext;
        this.items = items;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            // Inflated with a null parent, so the row gets no layout params from the list.
            convertView = inflater.inflate(R.layout.basic_list_item_house_status,null);
            holder.ColorView = convertView.findViewById(R.id.tagColr);
            holder.HouseStatusNameTv = (TextView) convertView.findViewById(R.id.HouseStatusName);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        BHouseDetailStatusTag bHouseDetailStatus = items.get(position);

        holder.ColorView.setBackgroundColor(bHouseDetailStatus.RoomStatusColor);
        // Share = RoomCount*100/AllRoomCount, rounded half-up to an integer. For example, 3 of 8
        // gives 37.5, shown as "3套,占比  38%". An AllRoomCount of 0 shows 0 and never divides.
        holder.HouseStatusNameTv.setText(bHouseDetailStatus.RoomStatusName+"  " + bHouseDetailStatus.RoomCount+"套,占比  "+(bHouseDetailStatus.AllRoomCount == 0 ? BigDecimal.ZERO : new BigDecimal(bHouseDetailStatus.RoomCount*100.0f / bHouseDetailStatus.AllRoomCount).setScale(0,BigDecimal.ROUND_HALF_UP))+"%");

        return convertView;
    }


    /**
     * 户型房间状态列表(房态)ViewHolder
     */
    private static class ViewHolder {
        private View ColorView;
        private TextView HouseStatusNameTv;
    }
}
