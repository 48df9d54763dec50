package com.brirador.wygljava.views.basic_views.sortList;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 按分组排列的列表: 每组第一项上方显示组名
 */
public class SortAdapter extends BaseAdapter {

    private Context context;
    private List<SortE> list;

    public SortAdapter(Context context, List<SortE> list) {
        this.context = context;
        this.list = list;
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

    /**
     * 组名首字母为 section 的第一项位置, 没有时 -1
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < list.size(); i++) {
            String group = list.get(i).group;
            if (group != null && group.length() > 0 && group.charAt(0) == section)
                return i;
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            TextView header = new TextView(context);
            header.setBackgroundColor(Color.rgb(238, 238, 238));
            header.setPadding(pad, pad / 2, pad, pad / 2);
            row.addView(header);
            TextView name = new TextView(context);
            name.setTextColor(Color.DKGRAY);
            name.setPadding(pad, pad, pad, pad);
            row.addView(name);
        }
        SortE item = list.get(position);
        TextView header = (TextView) row.getChildAt(0);
        boolean first = position == 0 || !item.group.equals(list.get(position - 1).group);
        header.setVisibility(first ? View.VISIBLE : View.GONE);
        header.setText(item.group);
        ((TextView) row.getChildAt(1)).setText(item.name);
        return row;
    }
}
