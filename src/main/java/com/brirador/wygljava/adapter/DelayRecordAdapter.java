/*
 * Lists arrears delay records. Each row shows the house name, the due date, and an HTML line of
 * charge item name, calculated start~end period and owed amount, with the amount rounded to two
 * places, shown in red and followed by 元. The list starts as an empty ArrayList, so getCount
 * returns zero before setup. setDelayRecordAdapter must run before any row is built, because only
 * it sets the inflater. Rows are recycled through a ViewHolder tag.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.arrears.ArrearsDelayItemE;
import com.brirador.wygljava.agent.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class DelayRecordAdapter extends BaseAdapter {

    /**
     * Starts empty so an adapter attached before setDelayRecordAdapter reports zero rows instead
     * of failing on a null list.
     */
    private List<ArrearsDelayItemE> delayRecordData = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public DelayRecordAdapter(){}

    /**
     * Returns this for chaining after the no-argument constructor, and keeps the given list by
     * reference in place of the empty one.
     */
    public DelayRecordAdapter setDelayRecordAdapter(Context ctx, List<ArrearsDelayItemE> delayRecordData){
        this.inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        this.delayRecordData = delayRecordData;
        return this;
    }

    @Override
    public int getCount() {
        return delayRecordData.size();
    }

    @Override
    public Object getItem(int position) {
        return delayRecordData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v;
        if (convertView == null){
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.item_delay_record,parent,false);
            // The tag is set before the holder's fields are filled. This works because the tag
            // points to the same holder object, which is filled in the next lines.
            v.setTag(holder);
            holder.txvDelayRecord = (TextView) v.findViewById(R.id.txvDelayRecord);
            holder.txvHouseName = (TextView) v.findViewById(R.id.txvHouseName);
            holder.txvShouldChargeDate = (TextView) v.findViewById(R.id.txvShouldChargeDate);
        }else{
            holder = (ViewHolder) convertView.getTag();
            v = convertView;
        }

        holder.txvHouseName.setText(delayRecordData.get(position).HouseName);
        // Html.fromHtml parses the built string so that the font tag turns only the owed amount
        // red. The other parts are inserted as-is, with a tilde between the start and end values.
        holder.txvDelayRecord.setText(Html.fromHtml(delayRecordData.get(position).ChargeItemName + delayRecordData.get(position).CaleStartDate + "~" + delayRecordData.get(position).CaleEndDate + "，欠费<font color='#ff0000'>" + Utils.getRound(delayRecordData.get(position).LackChargeSum,2) + "</font>"
        + "元"));
        holder.txvShouldChargeDate.setText(delayRecordData.get(position).ShouldChargeDate);

        return v;
    }


    private static class ViewHolder {
        public TextView txvDelayRecord,
        txvHouseName,
        txvShouldChargeDate;
    }

}
