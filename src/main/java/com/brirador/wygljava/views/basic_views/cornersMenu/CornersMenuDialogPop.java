package com.brirador.wygljava.views.basic_views.cornersMenu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 角标菜单的下拉窗口: 点一项后通知位置并关闭
 */
public class CornersMenuDialogPop extends PopupWindow {

    public interface DropDownMenuPopListener {
        void sendClickListenerByPosition(int position);
    }

    public CornersMenuDialogPop(Activity activity, List<CornersMenuObejct> list, final DropDownMenuPopListener listener) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final ListView listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setDivider(null);
        listView.setAdapter(new CornersMenuDialogListAdapter(activity, list, true, true));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.sendClickListenerByPosition(position);
                ((CornersMenuDialogListAdapter) listView.getAdapter()).notifyDataSetChanged();
                dismiss();
            }
        });
        setContentView(listView);
        setWidth((int) (150 * activity.getResources().getDisplayMetrics().density));
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
