package com.brirador.wygljava.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 手势密码设置页上方的 3x3 小图:已画过的点高亮
 */
public class LoginGestureAdapter extends BaseAdapter {
    private Context context;
    private List<Integer> selected;

    public LoginGestureAdapter(Context context, List<Integer> selected) {
        this.context = context;
        this.selected = selected;
    }

    public void update(List<Integer> selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return 9;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = new View(context);
            int size = (int) (12 * context.getResources().getDisplayMetrics().density);
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        view.setBackgroundColor(selected.contains(position) ? Color.parseColor("#2F8FEA") : Color.LTGRAY);
        return view;
    }
}
