package com.brirador.wygljava.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Base of the charge record lists: each row is a title line (with the amount on the right) and a
 * detail line; a tap on the row calls onRowClick.
 */
public abstract class ChargeTextListAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final List<T> list;

    protected ChargeTextListAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    protected abstract String getTitle(T t);

    protected abstract String getAmount(T t);

    protected abstract String getDetail(T t);

    protected void onRowClick(int position) {
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView[] holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
            row.setPadding(pad, pad, pad, pad);
            LinearLayout line = new LinearLayout(context);
            TextView txvTitle = new TextView(context);
            txvTitle.setTextColor(Color.parseColor("#333333"));
            line.addView(txvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView txvAmount = new TextView(context);
            txvAmount.setTextColor(Color.parseColor("#FF7F00"));
            line.addView(txvAmount);
            row.addView(line);
            TextView txvDetail = new TextView(context);
            txvDetail.setTextColor(Color.parseColor("#999999"));
            row.addView(txvDetail);
            holder = new TextView[]{txvTitle, txvAmount, txvDetail};
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (TextView[]) convertView.getTag();
        }
        T t = list.get(position);
        holder[0].setText(getTitle(t));
        holder[1].setText(getAmount(t));
        holder[2].setText(getDetail(t));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRowClick(position);
            }
        });
        return convertView;
    }

    protected static String money(double value) {
        return "¥" + com.brirador.wygljava.agent.util.Utils.getRound(value, 2);
    }

    protected static String text(String value) {
        return value == null ? "" : value;
    }
}
