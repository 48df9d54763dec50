/*
 * Base class for the external payment integrations, together with the shared helpers they use.
 * getInstance picks one subclass by checking installed packages in a fixed order. Subclasses
 * launch the payment apps. This class supplies toasts, dialogs and loading indicators posted
 * through one lazily created static Handler, plus a countdown that delays reporting a result. It
 * also runs server calls (submitting pay results, fetching pay config and print counts) on
 * ThreadPoolHelper threads and delivers their outcomes back on the UI thread.
 */
package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.bean.charge.B_ChargePay;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayConfigE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSubmitE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSyncE;
import com.brirador.wygljava.agent.data.entity.common.KeyValueE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ThreadPoolHelper;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;

import info.qualetro.simplehud.SimpleHUD;
import info.qualetro.simplehud.SimpleHUDDialog;

import java.math.BigDecimal;
import java.util.List;

/**
 * 所有第三方支付继承自此类
 */
public abstract class ThirdPayUtils {

    /**
     * Single shared toast reused by toastShow, so a new message replaces the visible text instead
     * of queuing another toast.
     */
    public static Toast mToast;
    public LocalStoreSingleton mUserInfo;
    public Activity mActivity;
    /**
     * Countdown dialog that showDelayMessage creates on first use and hideDelayMessage clears.
     */
    private SimpleHUDDialog delayDialog;// 通用进度条
    /**
     * Static, so every instance shares it; getHandler creates it on first use.
     */
    private static Handler mHandler;
    /**
     * Set through each subclass's setThirdOnPayListener; the pay, refund and query flows report to
     * it.
     */
    public ThirdOnPayListener mListener;

    public ThirdPayUtils(Activity activity) {
        this.mActivity = activity;
        this.mUserInfo = LocalStoreSingleton.getInstance();
    }

    public abstract void setThirdOnPayListener(ThirdOnPayListener listener);

    /**
     * Receives the results of activities that subclasses launched with startActivityForResult,
     * once the hosting activity passes them on.
     */
    public abstract void setOnActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void pay(ChargePayOrderSubmitE payOrder, int payType);

    public abstract void refundsOrder(ChargePayOrderDetailE order);

    public abstract void print(List<ChargePayOrderDetailE> lstOrder);

    public abstract void cancelOrder(ChargePayOrderDetailE order);

    /**
     * new Handler() binds to the looper of the calling thread, so the first call decides which
     * thread runs every later post. That thread needs a looper, normally the main thread.
     */
    protected static Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return mHandler;
    }

    /**
     * Checks installed packages in this fixed order and returns the first match. When none is
     * installed it falls back to ThirdJianHangPayUtils, the same class the seventh check returns.
     */
    public static ThirdPayUtils getInstance(Activity context) {

        if (Utils.checkPackage(context, "com.ums.tss.mastercontrol")) {

            // When the first package is present, company ID 147 selects a different subclass from
            // every other company.
            if ("147".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
                return new ThirdWenZhouPayUtils(context);
            } else {
                return new ThirdYinLianPayUtils(context);
            }

        } else if (Utils.checkPackage(context, "com.hxb.smartpos.bankpay")) {

            return new ThirdBaiFuPayUtils(context);

        } else if (Utils.checkPackage(context, "cn.com.qdone.android.payment.xinefuplugin")) {

            return new ThirdQingDongPayUtils(context);

        } else if (Utils.checkPackage(context, "com.landicorp.android.allinpay")) {

            return new ThirdTongLianPayUtils(context);

        } else if (Utils.checkPackage(context, "com.allinpay.usdk")) {

            return new ThirdTongLianUSDKPayUtils(context);

        } else if (Utils.checkPackage(context, "net.worthtech.worthcasher")) {

            return new ThirdYiShengPayUtils(context);

        } else if (Utils.checkPackage(context, "com.ccb.smartpos.bankpay")) {

            return new ThirdJianHangPayUtils(context);

        } else if (Utils.checkPackage(context, ThirdNongHangYJLPayUtils.PLUGIN_PKGNAME)) {

            return new ThirdNongHangYJLPayUtils(context);

        }

        return new ThirdJianHangPayUtils(context);
    }

    public long formatAmount(double payAmount) {
        // Goes through Double.toString so the decimal digits are multiplied exactly: 0.29 gives 29
        // rather than truncating the raw double product 28.999…; longValue then drops any
        // fraction, so 12.345 gives 1234.
        return new BigDecimal(Double.toString(payAmount)).multiply(new BigDecimal(Double.toString(100))).longValue();
    }

    /**
     * Runs synchronously on the caller's thread. Only exceptions thrown before run returns are
     * caught, and each becomes a toast carrying its message.
     */
    public static void safeRun(Runnable runnable) {
        try {
            runnable.run();
        } catch (Exception e) {
            toastShow("发生异常：" + e.getMessage());
        }
    }

    /**
     * 自定义toast,避免频繁显示Toast
     *
     * @param msg Hint string
     */
    public static void toastShow(final String msg) {
        // Null or empty messages are dropped, which also silences callers that pass an empty error
        // text.
        if (TextUtils.isEmpty(msg))
            return;

        // Posting lets callers on any thread show a toast; the application context keeps the toast
        // from holding on to an activity.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(GlobalApplication.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(msg);
                }
                mToast.show();
            }
        });
    }

    public static void showDialog(final Activity activity, final String msg, final DialogInterface.OnClickListener listener) {
        if (TextUtils.isEmpty(msg))
            return;

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The dialog cannot be closed by back or an outside touch, only by its confirm
                // button; a null listener just closes it.
                AlertDialog.Builder alert_success = new AlertDialog.Builder(activity);
                alert_success.setCancelable(false);
                alert_success.setTitle("提醒");
                alert_success.setMessage(msg);
                alert_success.setPositiveButton("确定", listener);
                alert_success.show();
            }
        });
    }

    public static void showDialog(final Activity activity, final String msg) {
        showDialog(activity, msg, null);
    }

    public static void showLoading(Context context, String msg) {
        SimpleHUD.showLoadingMessage(context, msg, false, false);
    }

    public static void hideLoading(long delayMillis) {
        // Dismisses the SimpleHUD indicator after delayMillis on the shared handler.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleHUD.dismiss();
            }
        }, delayMillis);
    }

    /**
     * 操作轮询
     */
    public void waitPaySuccess(final Runnable action) {
        // Uses an array cell so the inner runnable can decrement the count. Trace: the message
        // appears at once, then shows 3s, 2s and 1s at one-second steps. At about four seconds the
        // dialog's close is scheduled and action runs, about 500 ms before the dialog disappears.
        final int[] time = {3};

        // A new Handler on the calling thread, which needs a looper; every tick and the action run
        // there.
        final Handler handler = new Handler();
        final Runnable checkRunnable = new Runnable() {
            @Override
            public void run() {
                if (time[0] > 0) {
                    showDelayMessage("正在等待操作结果，" + time[0] + "s...");
                    time[0]--;
                    handler.postDelayed(this, 1000);
                } else {
                    hideDelayMessage();
                    action.run();
                }
            }
        };
        showDelayMessage("正在等待操作结果...");
        handler.postDelayed(checkRunnable, 1000);
    }

    private void showDelayMessage(String msg) {
        if (mActivity == null) {
            return;
        }
        // Reused while non-null, so each tick only changes the message on the same dialog.
        if (delayDialog == null) {
            delayDialog = SimpleHUDDialog.createDialog(mActivity);
            delayDialog.setImage(mActivity, R.drawable.simplehud_spinner);
            delayDialog.setCanceledOnTouchOutside(false);
            delayDialog.setCancelable(false);
        }
        delayDialog.setMessage(msg);
        if (!delayDialog.isShowing()) {
            delayDialog.show();
        }
    }

    private void hideDelayMessage() {
        // Dismissal waits 500 ms, then the field is nulled so the next countdown builds a new
        // dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mActivity != null) {
                    delayDialog.dismiss();
                    delayDialog = null;
                }
            }
        }, 500);
    }

    public static void submitPaySuccess(final Activity activity, final ChargePayOrderSyncE order, final Runnable action) {
        try {
            showLoading(activity, "正在提交操作结果...");
            // The request is synchronous, so it runs on a ThreadPoolHelper thread, and action is
            // posted back to the activity's UI thread when done.
            ThreadPoolHelper.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    HttpTask task = new HttpTask(activity);

                    // 同步支付结果
                    BaseRequestBean req = new BaseRequestBean();
                    B_ChargePay bcp = new B_ChargePay();
                    req.t = bcp;
                    req.Data = bcp.syncPaySuccess(
                            order.IsSyncPay,
                            order.ContractNo,
                            order.OrderNo,
                            order.PayAmount,
                            order.BillNo,
                            order.PayDate,
                            order.PrecinctShortName,
                            order.SquareTypeID,
                            order.Remark,
                            order.ThirdTransData);
                    BaseResponseData data = task.doSyncRequest(req);

                    // Success needs a successful response whose first record has ReturnCode 1000.
                    // A null response or an empty record list leaves errorMsg empty, so no toast
                    // follows.
                    boolean isSuccess = false;
                    String errorMsg = "";
                    if (data != null) {
                        if (data.isSuccess()) {
                            final List lsData = data.Record;
                            if (lsData != null && !lsData.isEmpty()) {
                                JSONObject obj = (JSONObject) lsData.get(0);
                                ChargePayOrderSyncE.ChargePayResultE result = JSON.parseObject(obj.toJSONString(), ChargePayOrderSyncE.ChargePayResultE.class);
                                if ("1000".equals(result.ReturnCode)) {
                                    // 提交成功
                                    isSuccess = true;
                                } else {
                                    errorMsg = result.Message;
                                }
                            }
                        } else {
                            errorMsg = data.NWErrMsg;
                        }
                    }

                    final boolean finalIsSuccess = isSuccess;
                    final String finalErrorMsg = errorMsg;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading(500);
                            // action runs whether or not submission succeeded, and any error is
                            // toasted after it.
                            action.run();
                            if (!finalIsSuccess) {
                                toastShow(finalErrorMsg);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // If scheduling the work throws, action runs at once and nothing is submitted.
            action.run();
        }
    }

    public interface OnGetPayConfigListener {
        void onSuccess(ChargePayConfigE payConfig);

        void onFailed();
    }

    /**
     * 获取支付配置
     */
    public static void getPayConfig(final Activity mActivity, final OnGetPayConfigListener listener) {
        // The overloads default payType to 2 and showErrorMsg to true: getPayConfig(a, l) calls
        // getPayConfig(a, true, l), which calls getPayConfig(a, 2, true, l).
        getPayConfig(mActivity, true, listener);
    }

    /**
     * 获取支付配置
     */
    public static void getPayConfig(final Activity mActivity, final int payType, final OnGetPayConfigListener listener) {
        getPayConfig(mActivity, payType, true, listener);
    }

    /**
     * 获取支付配置
     */
    public static void getPayConfig(final Activity mActivity, boolean showErrorMsg, final OnGetPayConfigListener listener) {
        getPayConfig(mActivity, 2, showErrorMsg, listener);
    }

    /**
     * 获取支付配置
     */
    public static void getPayConfig(final Activity mActivity, final int payType, final boolean showErrorMsg, final OnGetPayConfigListener listener) {
        showLoading(mActivity, "正在获取配置信息...");
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HttpTask task = new HttpTask(mActivity);

                // 获取支付配置
                BaseRequestBean req = new BaseRequestBean();
                B_ChargePay bcp = new B_ChargePay();
                req.t = bcp;
                // Looks up config for the current precinct ID and the given pay type; only the
                // first record is parsed.
                req.Data = bcp.getPayConfig(LocalStoreSingleton.getInstance().getPrecinctID(), payType);
                BaseResponseData data = task.doSyncRequest(req);
                List lsData = data == null ? null : data.Record;

                final ChargePayConfigE payConfig;
                if (lsData == null || lsData.isEmpty()) {
                    payConfig = null;
                } else {
                    JSONObject jsonObject = (JSONObject) lsData.get(0);
                    payConfig = JSON.parseObject(jsonObject.toString(), ChargePayConfigE.class);
                }
                // Hiding the indicator and calling the listener happen only when an activity was
                // given. A null response or an empty record list ends in onFailed, preceded by a
                // toast when showErrorMsg is set.
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading(500);

                            if (payConfig == null) {
                                if (showErrorMsg) {
                                    toastShow("配置信息获取失败");
                                }
                                if (listener != null) {
                                    listener.onFailed();
                                }
                            } else {
                                if (listener != null) {
                                    listener.onSuccess(payConfig);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    public interface OnGetPrintCountListener {
        void callback(int count);
    }

    /**
     * 获取打印次数
     */
    public static void getPrintCount(final Activity mActivity, final ChargePayOrderDetailE order, final OnGetPrintCountListener listener) {
        // This indicator stays open when the callback runs, and the callback is then responsible
        // for closing it.
        showLoading(mActivity, "请求中,请稍候...");
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final KeyValueE result = getPrintCount(mActivity, order.OrderNo);
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Key holds the count as an Integer and Value the error text. A count
                            // of 0 toasts that text and hides the indicator after one second; a
                            // positive count with no listener just hides it.
                            int printCount = (Integer) result.Key;
                            if (printCount > 0) {
                                if (listener != null) {
                                    // 由回调自行关闭加载框
                                    listener.callback(printCount);
                                    return;
                                }
                            } else {
                                toastShow("" + result.Value);
                            }
                            hideLoading(1000);
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取打印次数
     */
    private static KeyValueE getPrintCount(final Context context, String ID) {
        // Called from the public overload's worker thread, since the request is synchronous.
        BaseRequestBean req = new BaseRequestBean();
        B_Charge bc = new B_Charge();
        req.t = bc;
        req.Data = bc.getPrintCount(ID);
        HttpTask task = new HttpTask(context);
        BaseResponseData data = task.doSyncRequest(req);

        // The default error text stays in the pair even on success, because callers read it only
        // when the count is 0. A failed response replaces it with the server message, and a
        // missing or empty record leaves the count at 0.
        String err = "获取打印次数失败";
        int result = 0;
        if (data != null) {
            if (data.isSuccess()) {
                final List lsData = data.Record;
                if (lsData != null && !lsData.isEmpty()) {
                    JSONObject obj = (JSONObject) lsData.get(0);
                    PrintInfo printInfo = JSON.parseObject(obj.toJSONString(), PrintInfo.class);
                    result = printInfo.PrintCount;
                }
            } else {
                err = data.NWErrMsg;
            }
        }

        return new KeyValueE(result, err);
    }

    /**
     * Only PrintCount is read from the first record; fastjson skips any other fields in it.
     */
    public static class PrintInfo {
        public int PrintCount;
    }

}
