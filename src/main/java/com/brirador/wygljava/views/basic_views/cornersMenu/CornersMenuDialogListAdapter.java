package com.brirador.wygljava.views.basic_views.cornersMenu;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;

import java.util.List;

/**
 * 角标菜单的列表: 单选时选中项用主题色, 可显示分隔线
 */
public class CornersMenuDialogListAdapter extends BaseAdapter {

    private Context context;
    private List<CornersMenuObejct> list;
    private boolean isShowSplitLine;
    private boolean isRadio;

    public CornersMenuDialogListAdapter(Context context, List<CornersMenuObejct> list, boolean isShowSplitLine, boolean isRadio) {
        this.context = context;
        this.list = list;
        this.isShowSplitLine = isShowSplitLine;
        this.isRadio = isRadio;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            float density = context.getResources().getDisplayMetrics().density;
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setPadding((int) (15 * density), 0, (int) (15 * density), 0);
            row.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (45 * density)));
            View line = new View(context);
            line.setBackgroundColor(Color.LTGRAY);
            row.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        CornersMenuObejct item = list.get(position);
        TextView text = (TextView) row.getChildAt(0);
        text.setText(item.title);
        text.setTextColor(context.getResources().getColor(isRadio && item.isSelect
                ? R.color.MainColor : R.color.text_common_common_color));
        row.getChildAt(1).setVisibility(isShowSplitLine && position < list.size() - 1 ? View.VISIBLE : View.GONE);
        return row;
    }
}
