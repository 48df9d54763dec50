package com.brirador.wygljava.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirador.wygljava.agent.data.entity.dailyReport.WorkProjectRecordE;

/**
 * 工作写实的评论列表: 一条记录只带一条评论 (RecordMarking)
 */
public class dailyReportCommentAdapter extends BaseAdapter {
    private Context context;
    private WorkProjectRecordE record;

    public dailyReportCommentAdapter(Context context) {
        this.context = context;
    }

    public void update(WorkProjectRecordE record) {
        this.record = record;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return record == null || TextUtils.isEmpty(record.RecordMarking) ? 0 : 1;
    }

    @Override
    public Object getItem(int position) {
        return record.RecordMarking;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView txv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        txv.setPadding(pad, pad / 2, pad, pad / 2);
        txv.setTextColor(Color.parseColor("#333333"));
        txv.setText(record.RecordMarking);
        return txv;
    }
}
