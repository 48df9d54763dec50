package com.brirador.wygljava.views.basic_views;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow: Android 7.0 起, 高度为MATCH_PARENT的窗口用showAsDropDown会盖住整个屏幕,
 * 这里把高度改为锚点下沿到屏幕底部, 窗口显示在锚点下方
 */
public class Solve7PopupWindow extends PopupWindow {

    private boolean mMatchHeight;

    public Solve7PopupWindow(Context context) {
        super(context);
    }

    public Solve7PopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (getHeight() == ViewGroup.LayoutParams.MATCH_PARENT)
            mMatchHeight = true;
        if (mMatchHeight && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }

    public void showAsDropDownNew(View anchor) {
        showAsDropDown(anchor);
    }
}
