package com.brirador.wygljava.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 收费统计的日期切换 (今日/本周/本月 ...): the selected cell is highlighted.
 */
public class ChargeAmountDateAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<String> list;
    private int selectPosition;

    public ChargeAmountDateAdapter(Activity activity, List<String> list, int selectPosition) {
        this.activity = activity;
        this.list = list;
        this.selectPosition = selectPosition;
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView txv = (TextView) convertView;
        if (txv == null) {
            txv = new TextView(activity);
            txv.setGravity(Gravity.CENTER);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, activity.getResources().getDisplayMetrics());
            txv.setPadding(pad, pad, pad, pad);
        }
        txv.setText(list.get(position));
        txv.setTextColor(position == selectPosition ? Color.parseColor("#FF7F00") : Color.parseColor("#666666"));
        return txv;
    }
}
