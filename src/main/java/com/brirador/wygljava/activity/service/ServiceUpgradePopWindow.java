/*
 * Shows a full-screen popup that slides a panel up from the bottom and offers three work-order
 * upgrade choices. The constructor inflates the layout and sizes the window. It then wires the
 * clicks in initView and builds the slide animations in initAnimation. The close icon and the
 * backdrop only dismiss the popup. Each choice dismisses it and then passes 1, 2 or 3 to the
 * UpgradeImplements callback. Dismissal plays the slide-out first and removes the window after a
 * short delay posted on the shared handler.
 */
package com.brirador.wygljava.activity.service;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.util.Utils;

/**
 * 工单升级PopWindow
 */
public class ServiceUpgradePopWindow extends PopupWindow {

    /**
     * Holds the display size, read once in the constructor; only height is used, as the slide-out
     * distance.
     */
    private int width, height;

    /*核心*/
    private View conentView;
    private Activity context;

    /*View*/
    private ImageView imvClose;
    private LinearLayout lnlUpgrade, lnlWindow;
    private LinearLayout lnlUpgradeType1, lnlUpgradeType2, lnlUpgradeType3;

    /*Animate*/
    private int animDuration = 200;
    private TranslateAnimation tblIn, tblOut;
    /**
     * Created on the constructing thread and used to post the delayed dismiss after the slide-out
     * animation.
     */
    private Handler handler = new Handler();

    /*接口*/
    private UpgradeImplements upgradeImplements;

    public ServiceUpgradePopWindow(final Activity context, UpgradeImplements upgradeImplements) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.basic_pop_window_service_upgrade, null);
        this.context = context;
        this.upgradeImplements = upgradeImplements;

        Display display = context.getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        // height must be set here, before initAnimation runs, because tblOut is built from it.
        height = display.getHeight();

        // 设置弹出窗体的宽和高
        setContentView(conentView);
        // MATCH_PARENT in both directions, with clipping off, lets the window span the whole
        // screen, so taps outside the panel land on lnlWindow.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setClippingEnabled(false);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 设置弹出窗体可点击
        setFocusable(true);
        // Focusable plus outside-touchable lets the popup take key events and receive touches
        // outside its bounds.
        setOutsideTouchable(true);
        update();

        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0);
        this.setAnimationStyle(R.style.anim_pop_window);

        // initView runs before initAnimation; neither depends on the other, but both need
        // conentView inflated above.
        initView();
        initAnimation();
    }

    private void initView() {
        imvClose = (ImageView) conentView.findViewById(R.id.imvClose);
        lnlUpgrade = (LinearLayout) conentView.findViewById(R.id.lnlUpgrade);
        lnlWindow = (LinearLayout) conentView.findViewById(R.id.lnlWindow);
        lnlUpgradeType1 = (LinearLayout) conentView.findViewById(R.id.lnlUpgradeType1);
        lnlUpgradeType2 = (LinearLayout) conentView.findViewById(R.id.lnlUpgradeType2);
        lnlUpgradeType3 = (LinearLayout) conentView.findViewById(R.id.lnlUpgradeType3);

        // One listener shared by the close icon and the lnlWindow backdrop; both only dismiss,
        // with no callback.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
            }
        };

        imvClose.setOnClickListener(listener);
        lnlWindow.setOnClickListener(listener);

        // Each choice starts the dismiss and then calls the callback at once, so the callback runs
        // while the slide-out is still playing, about 250 ms before the window is actually
        // removed.
        lnlUpgradeType1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();

                upgradeImplements.runRunnableUpgrade(1);
            }
        });
        lnlUpgradeType2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();

                upgradeImplements.runRunnableUpgrade(2);
            }
        });
        lnlUpgradeType3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();

                upgradeImplements.runRunnableUpgrade(3);
            }
        });
    }

    private void initAnimation() {
        // Moves the panel up from 50 px below its place to rest over 200 ms; fillAfter keeps it at
        // the end position.
        tblIn = new TranslateAnimation(0, 0, 50, 0);
        tblIn.setDuration(animDuration);
        tblIn.setFillAfter(true);

        // Moves the panel down by the full display height; fillAfter keeps it off-screen until the
        // delayed dismiss removes the window.
        tblOut = new TranslateAnimation(0, 0, 0, height);
        tblOut.setDuration(animDuration);
        tblOut.setFillAfter(true);
    }

    /**
     * 显示popupWindow
     *
     * @param parent
     */
    public void showPopupWindow(View parent) {
        // Acts as a toggle: calling it while showing removes the window directly, without the
        // slide-out.
        if (!this.isShowing()) {
            // Raising the bottom-anchored window by the navigation bar height keeps the panel
            // above that bar.
            if (Utils.checkDeviceHasNavigationBar(context)) {
                this.showAtLocation(parent, Gravity.BOTTOM, 0, Utils.getNavigationBarHeight(context));
            } else {
                this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            }

            lnlUpgrade.startAnimation(tblIn);
        } else {
            this.dismiss();
        }
    }

    /**
     * dismiss
     */
    public void dismissPopupWindow() {

        if (this.isShowing()) {
            lnlUpgrade.startAnimation(tblOut);
            // Delay is animDuration + 50 = 250 ms, so the 200 ms slide-out finishes before
            // dismiss() removes the window.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, animDuration + 50);
        }
    }

    /**
     * 接口
     */
    public interface UpgradeImplements {
        /**
         * 工单升级
         *
         * @param value
         */
        void runRunnableUpgrade(int value);
    }
}
