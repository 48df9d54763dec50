/*
 * Drives an external cashier app through explicit intents to pay, refund, query, reprint, sign in
 * and settle, and turns its result extras into a sync record for the server. Each request goes out
 * through startYiShengActivity as string extras, and results come back through
 * setOnActivityResult, which the hosting activity must forward with the original request code. The
 * payOrder field is shared state: pay, refundsOrder and queryYiShengOrderStatus set it before
 * launching, and the result handler and syncPay read it, so each result must follow the call that
 * set it. A successful pay or query result goes through dataToJSON and syncPay, which store the
 * terminal trace as traceNo in ThirdTransData, and refundsOrder and reprintTicket later read that
 * value back.
 */
package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brirador.wygljava.activity.charge.ChargePayOrderDetailActivity;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSubmitE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSyncE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.LogCat;
import com.brirador.wygljava.agent.util.Printer.PrinterTemplate;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdYiShengPayUtils extends ThirdPayUtils {
    private static final String TAG = "ThirdYiShengPayUtils";

    /**
     * Request codes route results in setOnActivityResult. PRINT is launched with startActivity, so
     * no result arrives for it. DETAIL is the code used to open the order detail screen and has no
     * branch here.
     */
    public static final int YISHENG_REQUESTCODE_PAY = 71;
    public static final int YISHENG_REQUESTCODE_REFUND = 72;
    public static final int YISHENG_REQUESTCODE_PRINT = 73;
    public static final int YISHENG_REQUESTCODE_QUERY = 74;
    public static final int YISHENG_REQUESTCODE_DETAIL = 75;
    public static final int YISHENG_REQUESTCODE_REPRINT = 76;
    public static final int YISHENG_REQUESTCODE_SIGN = 77;
    public static final int YISHENG_REQUESTCODE_CLEAR = 78;

    /**
     * Package of the external cashier app whose PayService activity startYiShengActivity targets.
     */
    public static final String PLUGIN_PKGNAME = "net.worthtech.worthcasher";
    
    /**
     * Order of the request in flight. It is null until pay, refundsOrder or
     * queryYiShengOrderStatus runs, and it is read when the PAY or QUERY result arrives.
     */
    private ChargePayOrderSubmitE payOrder;
    /**
     * Private copy of the orders passed to reprintTicket, printed once the reprint result reports
     * success.
     */
    private List<ChargePayOrderDetailE> mLstOrder;

    public ThirdYiShengPayUtils(Activity activity) {
        super(activity);
    }

    @Override
    public void setThirdOnPayListener(ThirdOnPayListener listener) {
        mListener = listener;
    }

    @Override
    public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
        // In every branch a "result" extra of "00" counts as success, and "respmsg" carries the
        // terminal's message on failure.
        if (requestCode == YISHENG_REQUESTCODE_PAY) {
            if (data != null) {
                String returnCode = data.getStringExtra("result");
                // All returned extras are logged to the server under the order number before the
                // outcome is handled.
                logIntent(mActivity, "易生pos回调," + payOrder.OrderNo, data, true);
                if (returnCode.equals("00")) {
                    // On success the extras become JSON for syncPay, which submits the payment and
                    // then calls onPaySuccess.
                    syncPay(dataToJSON(data));
                } else {
                    // A failed payment shows the terminal's message and tells the listener that
                    // the action was cancelled.
                    toastShow(data.getStringExtra("respmsg"));
                    if (mListener != null) {
                        mListener.onActionCanceled();
                    }
                }
            } else {
                if (mListener != null) {
                    // When no intent comes back, the outcome is unknown, so the order detail
                    // screen is opened with IsUnusual set to let its state be checked. This only
                    // happens when a listener is set.
                    Intent intent = new Intent(mActivity, ChargePayOrderDetailActivity.class);
                    intent.putExtra("OrderNo", payOrder.OrderNo);
                    intent.putExtra("IsUnusual", true);
                    mActivity.startActivityForResult(intent, ThirdYiShengPayUtils.YISHENG_REQUESTCODE_DETAIL);
                }
            }
        } else if (requestCode == YISHENG_REQUESTCODE_REFUND) {
            if (data != null) {
                String returnCode = data.getStringExtra("result");
                // A refund that succeeds only notifies the listener and does not read payOrder.
                if (returnCode.equals("00")) {
                    if (mListener != null) {
                        mListener.onOrderRefundsSuccess();
                    }
                } else {
                    toastShow(data.getStringExtra("respmsg"));
                }
            } else {
                toastShow("撤销失败");
            }
        } else if (requestCode == YISHENG_REQUESTCODE_QUERY) {
            if (data != null) {
                logIntent(mActivity, "易生pos查询回调," + payOrder.OrderNo, data, true);
                String returnCode = data.getStringExtra("result");
                // A successful query is synced like a payment, so an order paid on the terminal
                // but never submitted still reaches the server.
                if (returnCode.equals("00")) {
                    syncPay(dataToJSON(data));
                } else {
                    // Falls back to a fixed message when respmsg is null or empty.
                    String msg = "未知订单";
                    if (!(data.getStringExtra("respmsg") == null || data.getStringExtra("respmsg").isEmpty())) {
                        msg = data.getStringExtra("respmsg");
                    }
                    // The click listener does nothing.
                    showDialog(mActivity, msg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                }
            } else {
                toastShow("查询失败");
            }
        } else if (requestCode == YISHENG_REQUESTCODE_REPRINT) {
            if (data != null) {
                String returnCode = data.getStringExtra("result");
                if (returnCode.equals("00")) {

                    // After the terminal's own ticket is reprinted, the charge ticket list stored
                    // by reprintTicket is printed 3000 ms later. If isPrintChargeTicket was false,
                    // mLstOrder is null. print() returns at once when that list is null or empty.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            print(mLstOrder);
                        }
                    }, 3000);
                } else {
                    toastShow("打印失败");
                }
            }
        } else if (requestCode == YISHENG_REQUESTCODE_SIGN) {
            if (data != null) {
                String returnCode = data.getStringExtra("result");
                // Sign-in and settlement results only produce a toast.
                if (returnCode.equals("00")) {
                    toastShow("签到成功");
                } else {
                    toastShow("签到失败");
                }
            }
        } else if (requestCode == YISHENG_REQUESTCODE_CLEAR) {
            if (data != null) {
                String returnCode = data.getStringExtra("result");
                if (returnCode.equals("00")) {
                    toastShow("结算成功");
                } else {
                    toastShow("结算失败");
                }
            }
        }
    }

    @Override
    public void pay(ChargePayOrderSubmitE payOrder, int payType) {
        this.payOrder = payOrder;
        final HashMap transData = new HashMap();
        String title = payOrder.PrecinctShortName;
        String address = payOrder.OrderAddress;
        String customer = payOrder.CustomerName;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        transData.put("option", "consume");
        transData.put("amount", String.valueOf(decimalFormat.format(payOrder.PayAmount)));
        transData.put("orderNo", payOrder.OrderNo);
        safeRun(new Runnable() {
            @Override
            public void run() {
                if (payType == 5) {
                    transData.put("paytype", "card");
                } else if (payType == 6) {
                    transData.put("paytype", "phonePay");
                } else {
                    ThirdPayUtils.toastShow("payType not supported");
                    return;
                }

                // The request is logged to the server before the terminal is launched.
                LogCat.logOnServer(mActivity, "易生pos支付," + payOrder.OrderNo, new JSONObject(transData));
                ThirdYiShengPayUtils.startYiShengActivity(mActivity, transData, ThirdYiShengPayUtils.YISHENG_REQUESTCODE_PAY);
            }
        });
    }

    @Override
    public void refundsOrder(ChargePayOrderDetailE order) {
        // A fresh payOrder holding only OrderNo is built so that the log title has the order
        // number.
        payOrder = new ChargePayOrderSubmitE();
        payOrder.OrderNo = order.OrderNo;

        HashMap transData = new HashMap();
        try {
            transData.put("option", "refund");
            // ThirdTransData must be JSON holding "traceNo", as written by syncPay. If it is not,
            // a failure toast is shown and no refund is launched.
            JSONObject thirdTransData = new JSONObject(order.ThirdTransData);
            String refundTrace = thirdTransData.getString("traceNo");
            transData.put("refundTrace", refundTrace);

            LogCat.logOnServer(mActivity, "易生pos撤销," + payOrder.OrderNo, new JSONObject(transData));
            startYiShengActivity(mActivity, transData, ThirdYiShengPayUtils.YISHENG_REQUESTCODE_REFUND);
        } catch (JSONException e) {
            e.printStackTrace();
            toastShow("撤销失败");
        }
    }

    @Override
    public void cancelOrder(ChargePayOrderDetailE order) {

    }

    @Override
    public void print(final List<ChargePayOrderDetailE> lstOrder) {
        if (lstOrder == null || lstOrder.isEmpty()) {
            return;
        }
        ChargePayOrderDetailE orderDetail = lstOrder.get(0);
        getPrintCount(mActivity, orderDetail, new ThirdPayUtils.OnGetPrintCountListener() {
            @Override
            public void callback(final int printCount) {

                ThirdPayUtils.showLoading(mActivity, "打印中");
                final String data = PrinterTemplate.printOwnerPayOrderByYiSheng(mActivity, lstOrder, false, printCount);

                // The same map is reused, and its content is overwritten for the second print.
                final HashMap transData = new HashMap();
                transData.put("option", "print");
                transData.put("content", data);
                ThirdYiShengPayUtils.startYiShengActivity(mActivity, transData, ThirdYiShengPayUtils.YISHENG_REQUESTCODE_PRINT);
                ThirdPayUtils.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String dataCopy = PrinterTemplate.printOwnerPayOrderByYiSheng(mActivity, lstOrder, true, printCount);
                        transData.put("content", dataCopy);
                        ThirdYiShengPayUtils.startYiShengActivity(mActivity, transData, ThirdYiShengPayUtils.YISHENG_REQUESTCODE_PRINT);
                        ThirdPayUtils.hideLoading(2000);
                    }
                }, 5000);

            }
        });
    }

    /**
     * Copies each map entry into an extra, so every key and value must be a String or the cast
     * throws ClassCastException. The intent names the cashier app's PayService component
     * explicitly. PRINT uses startActivity with no result, and every other code uses
     * startActivityForResult.
     */
    public static void startYiShengActivity(Activity activity, HashMap hashMap, int requestCode) {
        Intent intent = new Intent();
        for (Object itemObject : hashMap.keySet()) {
            String item = (String) itemObject;
            intent.putExtra(item, (String) hashMap.get(item));
        }
        intent.setComponent(new ComponentName("net.worthtech.worthcasher", "net.worthtech.worthcasher.activity.PayService"));
        if (requestCode == YISHENG_REQUESTCODE_PRINT) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Asks the terminal to reprint the receipt for the first order's trace, so lstOrder must be
     * non-empty. The list is copied when isPrintChargeTicket is true, so later changes by the
     * caller don't alter the delayed print.
     */
    public void reprintTicket(Activity activity, List<ChargePayOrderDetailE> lstOrder, boolean isPrintChargeTicket) {
        try {
            if (isPrintChargeTicket) {
                mLstOrder = new ArrayList<>();
                mLstOrder.addAll(lstOrder);
            } else {
                mLstOrder = null;
            }
            ChargePayOrderDetailE orderDetail = lstOrder.get(0);
            HashMap transData = new HashMap();
            // If ThirdTransData is not JSON holding traceNo, the error is only logged and nothing
            // is launched, though mLstOrder has already been set.
            JSONObject thirdTransData = new JSONObject(orderDetail.ThirdTransData);
            String trace = thirdTransData.getString("traceNo");

            transData.put("option", "reprintTicket");
            transData.put("trace", trace);

            startYiShengActivity(activity, transData, ThirdYiShengPayUtils.YISHENG_REQUESTCODE_REPRINT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the terminal for the status of an order. payOrder is rebuilt with the order number and
     * the stored precinct name so that a successful result can go through syncPay.
     */
    public void queryYiShengOrderStatus(Activity activity, String OrderNo) {

        HashMap transData = new HashMap();
        payOrder = new ChargePayOrderSubmitE();
        payOrder.OrderNo = OrderNo;
        payOrder.PrecinctShortName = LocalStoreSingleton.getInstance().getPrecinctName();
        transData.put("option", "check");
        transData.put("orderNo", OrderNo);
        Log.d(TAG, new JSONObject(transData).toString());
        LogCat.logOnServer(activity, "易生pos订单查询,", new JSONObject(transData));
        startYiShengActivity(activity, transData, ThirdYiShengPayUtils.YISHENG_REQUESTCODE_QUERY);
    }

    /**
     * Copies each extra into an org.json object. A key whose value JSONObject.put rejects is
     * skipped, and the other keys are still copied.
     */
    public JSONObject dataToJSON(Intent data) {
        JSONObject jsonObject = new JSONObject();
        Bundle extras = data.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                try {
                    jsonObject.put(key, extras.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject;
    }

    /**
     * The fastjson object is built with ordered set to true, which keeps the extras in insertion
     * order. Each extra goes to logcat, and the object is sent to the server only when
     * isShowWindow is true.
     */
    private void logIntent(Context context, String title, Intent data, boolean isShowWindow) {
        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject(true);
        if (data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Log.d(TAG, key + ": " + extras.get(key));
                    object.put(key, extras.get(key));
                }
            }
        }
        if (isShowWindow) {
            LogCat.logOnServer(context, title, object);
        }
    }

    /**
     * Builds the sync record from payOrder. referenceNo becomes BillNo, the full JSON goes into
     * Remark, and trace is wrapped as ThirdTransData, so trace "000123" becomes
     * {"traceNo":"000123"}.
     */
    private void syncPay(final JSONObject jsonObject) {
        final ChargePayOrderSyncE orderSync = new ChargePayOrderSyncE(payOrder);
        try {
            // If referenceNo or trace is missing, none of the fields below are set, but
            // submitPaySuccess still runs with the partly filled record.
            String billNo = jsonObject.getString("referenceNo");
            String trace = jsonObject.getString("trace");
            orderSync.SquareTypeID = getSquareTypeID(jsonObject);
            orderSync.BillNo = billNo;
            orderSync.PayDate = getPayDate(jsonObject);
            orderSync.Remark = jsonObject.toString();
            orderSync.ThirdTransData = "{\"traceNo\":\"" + trace + "\"}";

        } catch (JSONException e) {
            e.printStackTrace();
        }

        submitPaySuccess(mActivity, orderSync, new Runnable() {
            @Override
            public void run() {
                //支付成功回调
                mListener.onPaySuccess(orderSync);
            }
        });
    }

    /**
     * 获取支付方式
     */
    private String getSquareTypeID(JSONObject jsonObject) {
        String SquareTypeID = "111";
        try {
            String jsonSquareTypeID = jsonObject.getString("paytype");
            if (jsonSquareTypeID.contains("wechat")) {
                SquareTypeID = "112";
            } else if (jsonSquareTypeID.contains("alipay")) {
                SquareTypeID = "113";
            }
        } catch (JSONException e) {

        }
        try {
            if ("111".equals(SquareTypeID)) {
                String jsonSquareTypeID = jsonObject.getString("type");
                if ("借".equals(jsonSquareTypeID)) {
                    SquareTypeID = "114";
                } else if ("贷".equals(jsonSquareTypeID)) {
                    SquareTypeID = "115";
                }
            }
        } catch (JSONException e) {

        }
        return SquareTypeID;
    }

    /**
     * 获取支付信息里的支付时间
     */
    private String getPayDate(JSONObject jsonObject) {
        String datetimeStr = "";
        try {
            String printInfo = jsonObject.getString("printInfo");
            JSONObject printJson = new JSONObject(printInfo);
            datetimeStr = printJson.getString("date_time");
            if (!TextUtils.isEmpty(datetimeStr)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmmss");
                Date datetime = sdf.parse(datetimeStr);
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                datetimeStr = sdf.format(datetime);
                Log.e("YYJ", datetimeStr);
            }
            return datetimeStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datetimeStr;
    }
}
