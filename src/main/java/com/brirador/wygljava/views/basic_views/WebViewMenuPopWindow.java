/*
 * Drop-down menu popup that spans the screen width below an anchor view and reports taps on its
 * three rows as positions 0, 1 and 2 through OnClickPos. initView decides once, from the
 * constructor flags, which rows show: row 2 is hidden unless sharing is requested, and row 0 is
 * hidden when isNeedHP is false. Tapping the outer lnlWindow area closes the menu, and
 * showPopupWindow toggles between showing and dismissing.
 */
package com.brirador.wygljava.views.basic_views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.brirador.wygljava.R;

public class WebViewMenuPopWindow extends PopupWindow {

    private View conentView;

    private OnClickPos clickPos;

    private Activity context;
    private boolean isNeedShare = false;//菜单是否显示分享，默认关闭
    /**
     * Stays true with the three-argument constructor, so row 0 always shows there.
     */
    private boolean isNeedHP = true;//菜单是否显示首页入口，默认显示

    private LinearLayout lnlWindow, lylt_0, lylt_1, lylt_2;

    public WebViewMenuPopWindow(final Activity context, OnClickPos allKindsPick, boolean isNeedShare) {
        this.conentView = LayoutInflater.from(context).inflate(R.layout.basic_pop_window_webview_menu_pick, null);
        this.context = context;
        this.clickPos = allKindsPick;
        this.isNeedShare = isNeedShare;
        initWindow();
        initView();
    }

    public WebViewMenuPopWindow(final Activity context, OnClickPos allKindsPick, boolean isNeedShare, boolean isNeedHP) {
        this.conentView = LayoutInflater.from(context).inflate(R.layout.basic_pop_window_webview_menu_pick, null);
        this.context = context;
        this.clickPos = allKindsPick;
        this.isNeedShare = isNeedShare;
        this.isNeedHP = isNeedHP;
        initWindow();
        initView();
    }

    private void initWindow() {
        setContentView(conentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Clipping is turned off so the window may extend past the screen bounds; being focusable
        // and outside-touchable lets taps outside close it.
        setClippingEnabled(false);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setFocusable(true);
        setOutsideTouchable(true);
        // Color 0 is fully transparent, giving the window a background drawable with no visible
        // fill.
        setBackgroundDrawable(new ColorDrawable(0));//背景透明
        setAnimationStyle(R.style.anim_pop_window);//动画样式
    }

    private void initView() {
        lnlWindow = (LinearLayout) conentView.findViewById(R.id.lnlWindow);
        lylt_0 = (LinearLayout) conentView.findViewById(R.id.lylt_0);
        lylt_1 = (LinearLayout) conentView.findViewById(R.id.lylt_1);
        lylt_2 = (LinearLayout) conentView.findViewById(R.id.lylt_2);
        if (!isNeedShare){
            /*如果不需要分享功能，则隐藏，默认显示*/
            lylt_2.setVisibility(View.GONE);
        }
        if (!isNeedHP){
            /*不需要首页入口功能，则隐藏，默认显示*/
            lylt_0.setVisibility(View.GONE);
        }
        // The root layout catches taps around the rows and closes the menu; the rows have their
        // own listeners, so tapping a row does not close it here.
        lnlWindow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismissPopupWindow();
            }
        });
        lylt_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPos.onClickItem(0);
            }
        });
        lylt_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPos.onClickItem(1);
            }
        });
        lylt_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPos.onClickItem(2);
            }
        });
    }

    private void updateView(int pos, boolean isCommon) {
        update();
    }

    /**
     * Acts as a toggle: a call while the menu is visible dismisses it instead of reopening it; pos
     * and isCommon only pass through to updateView.
     */
    public void showPopupWindow(View v, int pos, boolean isCommon) {
        if (!this.isShowing()) {
            showAsDropDown(v);
            updateView(pos, isCommon);
        } else {
            this.dismiss();
        }
    }

    public void dismissPopupWindow() {
        this.dismiss();
    }

    /**
     * Receives 0, 1 or 2 for lylt_0, lylt_1 and lylt_2; hidden rows never report.
     */
    public interface OnClickPos {
        void onClickItem(int pos);
    }
}
