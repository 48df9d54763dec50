package com.brirador.wygljava.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirador.wygljava.agent.data.entity.common.ParamDicE;

import java.util.List;

/**
 * 票据类型列表 (电子发票 ...)
 */
public class ChargePayBillTypeAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<ParamDicE> list;

    public ChargePayBillTypeAdapter(Activity activity, List<ParamDicE> list) {
        this.activity = activity;
        this.list = list;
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
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, activity.getResources().getDisplayMetrics());
            txv.setPadding(pad, pad, pad, pad);
            txv.setTextColor(Color.parseColor("#333333"));
        }
        txv.setText(list.get(position).ParamValueName);
        return txv;
    }
}
