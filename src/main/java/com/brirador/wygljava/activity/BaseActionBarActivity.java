/*
 * Base activity that adds itself to the application's activity list for its lifetime. It receives
 * HttpTask callbacks, and when a request ends it closes the loading HUD and any pull-to-refresh.
 * Failures are turned into toasts, and code "-111" sends the user back to login. It also wraps
 * SimpleHUD messages, a reused toast and confirm dialogs, so subclasses get empty default handlers
 * they can override.
 */
package com.brirador.wygljava.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brirador.wygljava.activity.userInfo.LoginActivity;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import info.qualetro.simplehud.SimpleHUD;

public class BaseActionBarActivity extends AppCompatActivity implements HttpTask.HttpTaskImplements,
        PullToRefreshBase.OnRefreshListener2<ScrollView> {

    public HttpTask mHttpTask;
    private OnDialogListener mOnDialogListener;
    protected Context mContext;
    public ImageLoader mImageLoader;
    public DisplayImageOptions mDefaultLoadImageOptions;
    private Toast toast = null;
    public GlobalApplication mApplication;
    public PullToRefreshScrollView mRefreshLayout;
    public HomeTitleBar mTitleBar;

    /**
     * 
     * @Title: logout
     * @Description: 退出登录
     * @param value
     * @return void
     */
    public void logout(boolean value) {
        BaseActivity.logout(value, mHttpTask);
    }

    protected void onCreate(Bundle savedInstanceState) {
        Log.d("BaseActivity", this.getClass().getName());
        // 关闭Title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setTranslucentStatus();
        mContext = this;

        mApplication = (GlobalApplication) this.getApplication();
        // Paired with the removal in onDestroy, so the list holds only activities that have not
        // been destroyed.
        mApplication.mActivityList.add(this);

        mHttpTask = new HttpTask(this, this);
        mImageLoader = ImageLoader.getInstance();
        Log.d("BaseActivity", this.getClass().getName());

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Finishes the activity even when super only popped a fragment back stack entry.
        this.finish();
    }

    @Override
    protected void onDestroy() {
        mApplication.mActivityList.remove(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void toastShow(String mess, int time) {
        // Messages shorter than two characters are ignored. Reusing one toast replaces its text
        // instead of queuing new toasts, but the duration set on first creation is kept.
        if (mess != null && mess.length() > 1) {
            if (toast != null) {
                toast.setText(mess);
            } else {
                toast = Toast.makeText(this, mess, time);
            }
            toast.show();
        }
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String serviceCode) {

    }

    @Override
    public void onHttpFinish() {

        if (mRefreshLayout != null) {
            // Waits 500 ms before ending the refresh animation.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    mRefreshLayout.onRefreshComplete();
                }
            }, 500);
        }
        // The HUD is dismissed after every request, whether or not a refresh layout exists.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                dialogDismiss();
            }
        }, 500);

    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String serviceCode) {
        // The HUD is dismissed at once on failure, before any message is chosen.
        dialogDismiss();
        // 普惠包不处理失败提示
        if (GlobalApplication.getInstance().isPackagePH(getApplicationContext())) {
            return;
        }
        if (responseData != null && responseData.NWErrMsg != null) {
            // "805" gets a fixed login-timeout text, but only when NWErrMsg is present. With no
            // response or no message, a generic text is shown. A time of 0 is Toast.LENGTH_SHORT.
            if ("805".equals(responseData.NWRespCode)) {
                toastShow("登录超时，请重新登录！", 0);
            } else {
                toastShow(responseData.NWErrMsg, 0);
            }

        } else {
            toastShow("请求失败!~", 0);
        }
        // "-111" clears the login state, opens LoginActivity and closes this screen.
        if (responseData != null && responseData.NWRespCode != null
                && responseData.NWRespCode.equals("-111")) {
            mApplication.finish();
            LocalStoreSingleton.getInstance().logout();
            Intent it = new Intent();
            it.setClass(BaseActionBarActivity.this, LoginActivity.class);
            startActivity(it);
            finish();
        }

    }

    /**
     * Created when the activity is constructed on the main thread, so the delayed runnables above
     * run on the UI thread.
     */
    public Handler mHandler = new Handler();

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }

    /**
     * 
     * @Title: showLoadingMessage
     * @Description: 显示请求中提示框
     * @return void
     */
    public void showLoadingMessage() {
        // Passes false for both flags that the four-argument overload exposes as cancelable and
        // needNewDialog.
        SimpleHUD.showLoadingMessage(this, "请求中,请稍候...", false, false);
    }

    /**
     * 
     * @Title: showLoadingMessage
     * @Description: 显示提示读取框
     * @param msg
     * @return void
     */
    public void showLoadingMessage(String msg, boolean cancelable, boolean needNewDialog) {

        // An empty message is replaced with a default English text.
        if (msg.length() == 0) {
            msg = "loading data, please wait...";
        }

        SimpleHUD.showLoadingMessage(this, msg, cancelable, needNewDialog);
    }

    public void showLoadingMessage(String msg, boolean cancelable, boolean needNewDialog,
            boolean closeBtnEnable) {

        if (msg.length() == 0) {
            msg = "loading data, please wait...";
        }

        SimpleHUD.showLoadingMessage(this, msg, cancelable, needNewDialog, closeBtnEnable);
    }

    /**
     * 
     * @Title: showInfoMessage
     * @Description: 信息提示对话框
     * @param msg
     * @return void
     */
    public void showInfoMessage(String msg) {
        if (msg.length() == 0) {
            msg = "This is a info message.";
        }
        SimpleHUD.showInfoMessage(this, msg);
    }

    public void showInfoMessage(String msg, int dismissDelay, boolean closeBtnEnable) {

        if (msg.length() == 0) {
            msg = "This is a info message.";
        }
        SimpleHUD.showInfoMessage(this, msg, dismissDelay, closeBtnEnable);
    }

    /**
     * 
     * @Title: showErrorMessage
     * @Description: 失败提示对话框
     * @param msg
     * @return void
     */
    public void showErrorMessage(String msg) {
        if (msg.length() == 0) {
            msg = "This ia a error message.";
        }
        // Messages over 20 characters stay up for 18000 ms with a close button. Shorter ones use
        // SimpleHUD's default timing.
        if (msg.length() > 20) {
            showErrorMessage(msg, 18000, true);
        } else {
            SimpleHUD.showErrorMessage(this, msg);
        }
    }

    public void showErrorMessage(String msg, int dismissDelay, boolean closeBtnEnable) {
        if (msg.length() == 0) {
            msg = "This ia a error message.";
        }
        SimpleHUD.showErrorMessage(this, msg, dismissDelay, closeBtnEnable);
    }

    /**
     * 
     * @Title: showSuccessMessage
     * @Description: 成功提示对话框
     * @param msg
     * @return void
     */
    public void showSuccessMessage(String msg) {
        if (msg.length() == 0) {
            msg = "This a success message, and it's a long sentence!";
        }
        // Same rule as showErrorMessage, with a threshold of 30 characters.
        if (msg.length() > 30) {
            showSuccessMessage(msg, 18000, true);
        } else {
            SimpleHUD.showSuccessMessage(this, msg);
        }
    }

    public void showSuccessMessage(String msg, int dismissDelay, boolean closeBtnEnable) {
        if (msg.length() == 0) {
            msg = "This a success message, and it's a long sentence!";
        }
        SimpleHUD.showSuccessMessage(this, msg, dismissDelay, closeBtnEnable);
    }

    /**
     * 
     * @Title: dialogDismiss
     * @Description: dimiss
     * @return void
     */
    public void dialogDismiss() {

        SimpleHUD.dismiss();
    }

    public interface OnDialogListener {
        public void confirm();

        public void cancel();
    }

    /**
     * 
     * @Title: showConfirmDialog
     * @Description: 确认对话框
     * @param title
     * @param yes
     * @param no
     * @param listener
     * @return void
     */
    public void showConfirmDialog(String title, String yes, String no, OnDialogListener listener) {
        // No message body, and the dialog can still be dismissed with back or an outside tap.
        showConfirmDialog(title, null, yes, no, false, listener);
    }

    /**
     * 
     * @Title: showConfirmDialog
     * @Description: 确认对话框
     * @param title
     * @param msg
     * @param listener
     * @return void
     */
    public void showConfirmDialog(String title, String msg, OnDialogListener listener) {
        // Uses "确定" and "取消" as the button labels.
        showConfirmDialog(title, msg, "确定", "取消", false, listener);
    }

    /**
     * 
     * @Title: showConfirmDialog
     * @Description: 确认式对话框
     * @param title
     * @param msg
     * @param yes
     * @param no
     * @param notallow
     * @param listener
     * @return void
     */
    public void showConfirmDialog(String title, String msg, String yes, String no,
            boolean notallow, OnDialogListener listener) {
        // Stored in one field, so opening a later dialog makes the buttons of an earlier,
        // still-open dialog call the newer listener.
        mOnDialogListener = listener;
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        if (title != null) {
            b.setTitle(title);
        }
        if (msg != null) {
            b.setMessage(msg);
        }
        // When notallow is true, back or an outside tap cannot dismiss the dialog. Only the
        // buttons close it.
        if (notallow) {
            b.setCancelable(false);
        }

        // A null label leaves that button out. With both labels null, the dialog has no buttons.
        if (yes != null) {
            b.setPositiveButton(yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();

                    if (mOnDialogListener != null)
                        mOnDialogListener.confirm();

                }
            });
        }

        if (no != null) {
            b.setNegativeButton(no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();

                    if (mOnDialogListener != null)
                        mOnDialogListener.cancel();
                }
            });
        }

        b.show();

    }

    /**
     * 
     * @Title: setTranslucentStatus
     * @Description: 沉浸式状态栏，当前不做处理
     * @return void
     */
    private void setTranslucentStatus() {
    }
}
