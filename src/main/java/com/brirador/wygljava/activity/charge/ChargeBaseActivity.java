/*
 * Base for the charge screens. onCreate sets the subclass layout, binds views and colours the
 * status bar, then calls initView, initData and initListener in that order. Each resumed screen
 * registers with OperationTimer, and every touch restarts the timer. When it runs out, a password
 * dialog either restarts it or logs the user out and opens LoginActivity. getHouseNameFormatStr is
 * a static helper for house names written with an "->" separator.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.jaeger.library.StatusBarUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.userInfo.LoginActivity;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.OperationTimer;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.PasswordAuthDialog;

/**
 * @description Activity基类
 */
public abstract class ChargeBaseActivity extends BaseActionBarActivity {

    /**
     * Set in onCreate before setStatusBar and the init hooks, which read it.
     */
    protected Activity mActivity;

    protected abstract int getContentView();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    @Override
    protected void onCreate(Bundle savedInstancceState) {
        super.onCreate(savedInstancceState);
        setContentView(getContentView());

        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Binding follows setContentView so the views exist, and comes before initView so
        // subclasses see their fields filled.
        ButterKnife.bind(this);

        mActivity = this;

        setStatusBar(getResources().getColor(R.color.MainColor));  //设置状态栏颜色
        initView();
        initData();
        initListener();

    }

    /**
     * 设置状态栏颜色
     */
    protected void setStatusBar(int color) {
        setStatusBar(color, false);
    }

    /**
     * 设置状态栏颜色
     */
    protected void setStatusBar(int color, boolean isDark) {

        if (isDark) {
            // Below API 23 the status bar text colour cannot be switched, so an overlay with alpha
            // 64 darkens the bar. From API 23 the bar gets no overlay and
            // PublicFunction.setStatusBarTextColor is called with true.
            if (android.os.Build.VERSION.SDK_INT < 23) {
                StatusBarUtil.setColor(mActivity, color, 64);
            } else {
                StatusBarUtil.setColor(mActivity, color, 0);
                PublicFunction.setStatusBarTextColor(this.getWindow(), true);
            }
        } else {
            StatusBarUtil.setColor(mActivity, color, 0);
        }
    }

    /**
     * 对房屋名称进行格式化，显示完整名称（去掉“->”）
     */
    public static String getHouseNameFormatStr(String houseName) {
        return getHouseNameFormatStr(houseName, true);
    }

    /**
     * 对房屋名称进行格式化，以“项目->2栋201”这种格式为例，如果isShowPrecinct为true，则显示“项目2栋201”;如果isShowPrecinct为false，则显示“2栋201”
     *
     * @param isShowPrecinct 是否显示“->”之前的项目部分
     */
    public static String getHouseNameFormatStr(String houseName, boolean isShowPrecinct) {
        // With isShowPrecinct false, "A->B->C" is cut after the first arrow to "B->C", and replace
        // then gives "BC".
        String newHouseName = houseName;

        if (!isShowPrecinct && !TextUtils.isEmpty(houseName)) {
            if (houseName.contains("->")) {
                newHouseName = houseName.substring(houseName.indexOf("->") + "->".length(), houseName.length());
            }
        }

        return newHouseName.replace("->", "");
    }

    @Override
    protected void onResume() {
        // Registering on every resume gives the timer this activity, so the timeout dialog is
        // shown with it.
        registerActivity(mActivity);
        super.onResume();
    }

    /**
     * 用户操作时重置超时计时
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch restarts the countdown before the event reaches any view.
        resetTimer();
        return super.dispatchTouchEvent(event);
    }

    /**
     * 注册监听userInteraction
     */
    public static void registerActivity(final Activity activity) {
        OperationTimer.getInstance().registerActivity(activity, new OperationTimer.OnActionListener() {
            @Override
            public void onOperationTimeOut() {
                // The stored password is passed to the dialog. Confirm restarts the countdown and
                // cancel logs out.
                PasswordAuthDialog.show(activity, null, "您长时间未操作，请输入密码进行验证", "验证", "退出登录", LocalStoreSingleton.getInstance().getUserPwd(), new PasswordAuthDialog.OnActionListener() {
                    @Override
                    public void onConfirm() {
                        resetTimer();
                    }

                    @Override
                    public void onCancel() {
                        logout(activity);
                    }
                });

            }
        }, LocalStoreSingleton.getInstance().getChargeSetting().OperationTime * 60 * 1000L);
    }

    public static void resetTimer() {
        OperationTimer.getInstance().resetTimer();
    }

    private static void logout(Activity activity) {
        // The HttpTask callbacks do nothing, so the steps below run without waiting for the logout
        // reply.
        BaseActivity.logout(false, new HttpTask(activity, new HttpTask.HttpTaskImplements() {
                    @Override
                    public void onHttpSuccess(BaseResponseData objResult, String appCode) {

                    }

                    @Override
                    public void onHttpFailure(BaseResponseData objResult, String appCode) {

                    }

                    @Override
                    public void onHttpFinish() {

                    }
                })
        );

        // GlobalApplication.finish runs before LoginActivity is started from this activity, which
        // is finished last.
        GlobalApplication.getInstance().finish();
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();

    }
}
