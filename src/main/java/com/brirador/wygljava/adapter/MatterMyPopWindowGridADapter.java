package com.brirador.wygljava.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 周计划的月份选择: 12个月的网格, 当前月 (从0起的序号) 高亮
 */
public class MatterMyPopWindowGridADapter extends BaseAdapter {
    private Context context;
    private int selected;

    public MatterMyPopWindowGridADapter(Context context, int selected) {
        this.context = context;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return 12;
    }

    @Override
    public Object getItem(int position) {
        return (position + 1) + "月";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView txv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int height = (int) (40 * context.getResources().getDisplayMetrics().density);
        txv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        txv.setGravity(Gravity.CENTER);
        txv.setText((position + 1) + "月");
        txv.setTextColor(position == selected ? Color.WHITE : Color.parseColor("#333333"));
        txv.setBackgroundColor(position == selected ? Color.parseColor("#3A8EE6") : Color.TRANSPARENT);
        return txv;
    }
}
