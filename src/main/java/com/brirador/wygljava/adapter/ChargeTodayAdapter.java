/*
 * Fills a grid of today's charge totals by type, one ChargeTodayE per cell with the type name and
 * the paid amount rounded to two places. Each cell's circular icon is tinted with a colour from
 * the chartColor array, picked by the position modulo the array length, so the colours repeat once
 * the array runs out. Cells are recycled through a ViewHolder tag, and a tap on a cell's
 * background reports its position to the optional OnActionListener.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.charge.ChargeTodayActivity;
import com.brirador.wygljava.agent.data.entity.charge.ChargeTodayE;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.CircleImageView;

import java.util.List;

public class ChargeTodayAdapter extends BaseAdapter {

    private List<ChargeTodayE> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Must hold at least one entry: getView takes position % chartColor.length, and a zero length
     * throws ArithmeticException.
     */
    private String[] chartColor;

    public ChargeTodayAdapter(Context ctx, List<ChargeTodayE> list, String[] chartColor) {
        this.inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        this.list = list;
        this.chartColor = chartColor;
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return this.list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ChargeTodayE entity = list.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.basic_grid_item_charge_today_item, null);
            holder = new ViewHolder();
            holder.rllBackground = (RelativeLayout) convertView.findViewById(R.id.rllBackground);
            holder.txvName = (TextView) convertView.findViewById(R.id.txvName);
            holder.txvValue = (TextView) convertView.findViewById(R.id.txvValue);
            holder.imvName = (CircleImageView) convertView.findViewById(R.id.imvName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txvName.setText(entity.TypeName);
        holder.txvValue.setText(Utils.getRound(entity.ChargePaid, 2));

        // Example: with four colours, position 5 uses chartColor[1] and position 3 uses
        // chartColor[3].
        holder.imvName.setImageDrawable(ChargeTodayActivity.tintDrawable(context, chartColor[position % chartColor.length]));
        // The listener is replaced on every bind so a recycled cell reports its current position.
        holder.rllBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(position);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        public RelativeLayout rllBackground;
        public TextView txvName,
                txvValue;
        public CircleImageView imvName;
    }

    public interface OnActionListener {
        /**
         * index is the grid position of the tapped cell.
         */
        void onItemClick(int index);
    }

    private OnActionListener listener;

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

}
