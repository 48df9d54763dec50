package com.brirador.wygljava.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirador.wygljava.activity.arrears.ArrearsDetailActivity;
import com.brirador.wygljava.agent.data.entity.arrears.ArrearsListItemE;
import com.brirador.wygljava.agent.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reminder letters of ArrearsWaitActivity. A tap opens ArrearsDetailActivity; isRecord is true
 * unless the list is the pending one (TYPE 0), which shows the follow-up form.
 */
public class ArrearsWaitAdapter extends BaseAdapter {
    private List<ArrearsListItemE> data = new ArrayList<>();
    private Activity context;
    private LayoutInflater inflater;

    public ArrearsWaitAdapter setArrearsWaitAdapter(Activity context, List<ArrearsListItemE> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        return this;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null)
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, viewGroup, false);
        final ArrearsListItemE item = data.get(i);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(
                (item.CustomerName == null ? "" : item.CustomerName) + "  " + (item.HouseName == null ? "" : item.HouseName));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText("欠款：" + Utils.getRound(item.LackChargeSum, 2)
                + (item.ProgressStatusName == null ? "" : "  " + item.ProgressStatusName));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ArrearsDetailActivity.class);
                intent.putExtra("ChargeReminderLetterID", item.ChargeReminderLetterID);
                intent.putExtra("isRecord", context.getIntent().getIntExtra("TYPE", 1) != 0);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
