/*
 * Drives card and scan-code payments, revokes, order-status queries and receipt printing through a
 * POS plugin reached via AppHelper, and reports outcomes to a ThirdOnPayListener. pay,
 * refundsOrder and queryYinLianHDOrderStatus each build a JSON transData and pass it to
 * AppHelper.callTrans. The plugin's answer arrives later through setOnActivityResult under request
 * code 1000, so the host activity must forward its results there. A successful payment or query
 * result goes through syncPay, which turns the plugin data into a ChargePayOrderSyncE, submits it
 * and then calls onPaySuccess. The payOrder field links a request to its callback, and printing
 * renders receipt bitmaps that are handed one at a time to the plugin's synchronous print call on
 * a worker thread.
 */
package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.brirador.wygljava.activity.charge.ChargePayOrderDetailActivity;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSubmitE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSyncE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeSettingE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ThreadPoolHelper;
import com.brirador.wygljava.agent.util.BitmapUtils;
import com.brirador.wygljava.agent.util.LogCat;
import com.brirador.wygljava.agent.util.Printer.PrinterTemplate;
import com.brirador.wygljava.application.Constants;
import com.brirador.wygljava.application.GlobalApplication;
import com.ums.AppHelper;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银联 POS 插件支付
 */
public class ThirdYinLianPayUtils extends ThirdPayUtils {

    private final String TAG = "YinLianPayUtils";
    public static final String PLUGIN_PKGNAME = "com.ums.tss.mastercontrol"; //插件统一PKG
    /**
     * Request code used when an unusual order is opened in ChargePayOrderDetailActivity;
     * setOnActivityResult does not handle it, so the host activity receives that result.
     */
    public static final int YINLIAN_REQUESTCODE_DETAIL = 50;

    /**
     * Set by pay and queryYinLianHDOrderStatus and read by syncPay and the failure branches for
     * OrderNo. Each new request overwrites it, so a callback is always matched to the most recent
     * order.
     */
    private ChargePayOrderSubmitE payOrder;
    /**
     * Read once in the constructor; print uses its IsPrintThree flag to decide whether a third
     * copy is printed.
     */
    private ChargeSettingE setting;

    public ThirdYinLianPayUtils(Activity activity) {
        super(activity);
        setting = LocalStoreSingleton.getInstance().getChargeSetting();
    }

    /**
     * Maps the running package name to the appId sent with every transaction. There is no default
     * case, so any other package yields an empty string, which is still put into transData.
     */
    private String getAPP_ID() {
        String APP_ID = "";
        // Uses the application context, so the result does not depend on which activity created
        // this object.
        String pakageName = GlobalApplication.getInstance().getApplicationContext().getPackageName();
        switch (pakageName) {
            case "com.chinaums.commoncheck":
                APP_ID = "YOUR_UMS_APP_ID_COMMONCHECK";
                break;
            case "com.brirador.wygl":
                APP_ID = "YOUR_UMS_APP_ID_WYGL";
                break;
            case "com.brirador.chargeeasy":
                APP_ID = "YOUR_UMS_APP_ID_CHARGEEASY";
                break;
            case "com.brirador.chargeeasy.zm":
                APP_ID = "YOUR_UMS_APP_ID_CHARGEEASY_ZM";
                break;
            case "com.brirador.chargeeasy.wz":
                APP_ID = "YOUR_UMS_APP_ID_CHARGEEASY_WZ";
                break;
            case "com.brirador.chargeeasy.hd":
                APP_ID = "YOUR_UMS_APP_ID_CHARGEEASY_HD";
                break;
        }
        return APP_ID;
    }

    @Override
    public void setThirdOnPayListener(ThirdOnPayListener listener) {
        mListener = listener;
    }


    @Override
    public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1000 is handled here; every other code, including
        // YINLIAN_REQUESTCODE_DETAIL, falls through with no action.
        switch (requestCode) {
            case 1000: //插件交易请求码
                if (data != null){
                    //筛选交易结果信息，详见 "交易结果信息说明"
                    Map<String, String> transResult = AppHelper.filterTransResult(data);

                    // 测试拼接，协议文档结果码、结果描述可不必拼接至 transResult
                    StringBuilder sb = new StringBuilder();
                    sb.append("appName:" + transResult.get("appName") + "\r\n");
                    sb.append("transId:" + transResult.get("transId") + "\r\n");
                    sb.append("resultCode:" + transResult.get("resultCode") + "\r\n");
                    sb.append("resultMsg:" + transResult.get("resultMsg") + "\r\n");
                    sb.append("transData:" + transResult.get("transData") + "\r\n");
                    Log.d(TAG, sb.toString());
                    // The server log carries the request and result codes and the pending order
                    // number, or "null" when no request has set payOrder.
                    LogCat.logOnServer(mActivity,"银联pos回传" + requestCode + "-" + resultCode + "," + (payOrder == null ? "null" : payOrder.OrderNo), sb.toString());

                    // Success is checked on two levels: the outer resultCode must be "0", and then
                    // the inner transData.resCode must be "00" for the transaction itself.
                    if ("0".equals(transResult.get("resultCode"))) {
                        try {
                            // transData arrives as a JSON string; a parse failure or a missing
                            // resCode or resDesc throws into the catch below.
                            JSONObject transData = new JSONObject(transResult.get("transData"));

                            //消费订单号
                            if ("银行卡缴费".equals(transResult.get("transId")) || "POS通缴费".equals(transResult.get("transId"))
                                    || "消费".equals(transResult.get("transId")) || "扫一扫".equals(transResult.get("transId"))) {
                                // These four transIds are the transaction names that pay passes to
                                // callTrans, so every payment variant ends here. syncPay can also
                                // throw if traceNo, merchantName, merchantNo or terminalNo is
                                // missing.
                                if ("00".equals(transData.getString("resCode"))) {
                                    syncPay(transData);
                                } else {
                                    toastShow(transData.getString("resDesc"));
                                    if (mListener != null) {
                                        mListener.onActionCanceled();
                                    }
                                }
                            }

                            //撤销订单号
                            if ("撤销".equals(transResult.get("transId"))) {
                                // Revoke results come from refundsOrder. On failure only a toast
                                // is shown and the listener is not told.
                                if ("00".equals(transData.getString("resCode"))) {
                                    if (mListener != null) {
                                        mListener.onOrderRefundsSuccess();
                                    }
                                } else {
                                    toastShow(transData.getString("resDesc"));
                                }
                            }

                            //订单查询
                            if ("订单状态查询".equals(transResult.get("transId"))) {
                                // Query results from queryYinLianHDOrderStatus are treated like a
                                // payment and synced against the payOrder that method created with
                                // only OrderNo set.
                                LogCat.logOnServer(mActivity,"银联pos查询回调," + payOrder.OrderNo, sb.toString());

                                if ("00".equals(transData.getString("resCode"))) {
                                    syncPay(transData);
                                } else {
                                    toastShow(transData.getString("resDesc"));
                                    if (mListener != null) {
                                        mListener.onActionCanceled();
                                    }
                                }
                            }

                        } catch (JSONException e1) {
                            // Any JSON error in the result or in syncPay ends the flow as a
                            // cancellation.
                            toastShow("支付回调异常");
                            mListener.onActionCanceled();
                        }
                    } else {
                        //消费
                        if (("银行卡缴费".equals(transResult.get("transId")) || "POS通缴费".equals(transResult.get("transId"))
                                || "消费".equals(transResult.get("transId")) || "扫一扫".equals(transResult.get("transId")))) {
                            //订单异常时跳转订单详情
                            if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID())) {

                                Intent chargeDetailIntent = new Intent(mActivity, ChargePayOrderDetailActivity.class);
                                chargeDetailIntent.putExtra("OrderNo", payOrder.OrderNo);
                                chargeDetailIntent.putExtra("IsUnusual", true);
                                mActivity.startActivityForResult(chargeDetailIntent, YINLIAN_REQUESTCODE_DETAIL);

                            }
                        }

                        toastShow(transResult.get("resultMsg"));
                    }

                } else {
                    //订单异常时跳转订单详情
                    if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID())) {

                        Intent chargeDetailIntent = new Intent(mActivity, ChargePayOrderDetailActivity.class);
                        chargeDetailIntent.putExtra("OrderNo", payOrder.OrderNo);
                        chargeDetailIntent.putExtra("IsUnusual", true);
                        mActivity.startActivityForResult(chargeDetailIntent, YINLIAN_REQUESTCODE_DETAIL);

                    }
                }
                break;
        }

    }


    /**
     * 调起插件付款
     */
    @Override
    public void pay(final ChargePayOrderSubmitE payOrderE, final int payType) {
        // Stored before the plugin is called so the later callback can find the order number.
        this.payOrder = payOrderE;
        final JSONObject transData = new JSONObject();
        try {
            transData.put("appId", getAPP_ID());
            transData.put("extBillNo", payOrderE.OrderNo);
            // Company ID "2" adds extOrderNo, built by joining CW_Code and CustomerCode with "&&"
            // (codes "A1" and "C9" give "A1&&C9"), plus companyNo. Other companies, apart from
            // "197", send only appId, extBillNo, amt and isNeedPrintReceipt.
            if ("2".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
                transData.put("extOrderNo", payOrderE.CW_Code + "&&" + payOrderE.CustomerCode);
                transData.put("companyNo", payOrderE.CW_CompanyCode);
            }

            if("197".equals(LocalStoreSingleton.getInstance().getCompanyID())){
                transData.put("extOrderNo", payOrderE.OrderNo);
                transData.put("orderNo", payOrderE.OrderNo);
                transData.put("buildingNo", LocalStoreSingleton.getInstance().getPrecinctID());
            }

            transData.put("amt", formatAmount(payOrderE.PayAmount));
            transData.put("isNeedPrintReceipt", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        safeRun(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, transData.toString());
                LogCat.logOnServer(mActivity,"银联pos支付",transData);
                // payType 5 starts a bank-card transaction and 6 a scan-code one; the app and
                // transaction names depend on the company ID, and the transaction name is the
                // transId checked in setOnActivityResult.
                if(payType==5){ //银行卡
                    if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
                        AppHelper.callTrans(mActivity, "恒大金碧物业", "银行卡缴费", transData);
                    } else {
                        AppHelper.callTrans(mActivity, "银行卡收款", "消费", transData);
                    }
                }else if(payType==6){ //扫码
                    if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
                        AppHelper.callTrans(mActivity, "恒大金碧物业", "POS通缴费", transData);
                    } else {
                        AppHelper.callTrans(mActivity, "POS 通", "扫一扫", transData);
                    }
                }else{
                    // Any other payType only shows a toast; no listener callback is made, so the
                    // caller gets no completion signal.
                    toastShow("payType not supported");
                }

            }
        });
    }

    @Override
    public void refundsOrder(ChargePayOrderDetailE refundsOrder) {
        // Both branches read traceNo from ThirdTransData, the JSON that syncPay stores. Company ID
        // "197" also sends orderNo and buildingNo and uses a different plugin app name.
        if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
            try {
                JSONObject transData = new JSONObject();
                // ThirdTransData must hold traceNo, the original trace number sent as orgTraceNo.
                // If it is missing, a failure toast is shown and no revoke is started.
                JSONObject jsonObject = new JSONObject(refundsOrder.ThirdTransData);
                transData.put("orderNo", refundsOrder.OrderNo);
                transData.put("buildingNo", LocalStoreSingleton.getInstance().getPrecinctID());
                transData.put("appId", getAPP_ID());
                // Both branches send useScan as false.
                transData.put("useScan", false);
                transData.put("orgTraceNo", jsonObject.getString("traceNo"));
                Log.d(TAG, transData.toString());
                LogCat.logOnServer(mActivity,"银联pos撤销",transData);
                AppHelper.callTrans(mActivity, "恒大金碧物业", "撤销", transData);
            } catch (JSONException e) {
                e.printStackTrace();
                toastShow("撤销失败");
            }
        } else {
            try {
                JSONObject transData = new JSONObject();
                // As in the branch above, a missing or malformed ThirdTransData or traceNo ends in
                // the failure toast and no revoke is started.
                JSONObject jsonObject = new JSONObject(refundsOrder.ThirdTransData);
                transData.put("appId", getAPP_ID());
                transData.put("useScan", false);
                transData.put("orgTraceNo", jsonObject.getString("traceNo"));
                Log.d(TAG, transData.toString());
                LogCat.logOnServer(mActivity,"银联pos撤销",transData);
                AppHelper.callTrans(mActivity, "公共资源", "撤销", transData);
            } catch (JSONException e) {
                e.printStackTrace();
                toastShow("撤销失败");
            }
        }

    }

    @Override
    public void cancelOrder(ChargePayOrderDetailE cancelOrder) {

    }


    /**
     * 打印收据
     */
    @Override
    public void print(final List<ChargePayOrderDetailE> lstOrder) {
        // Nothing is printed for a null or empty list; the first order alone is used to get the
        // print count.
        if (lstOrder == null || lstOrder.isEmpty()) return;

        ChargePayOrderDetailE orderDetailE = lstOrder.get(0);
        // The same printCount is passed to every template, so each copy shows the same count.
        getPrintCount(mActivity, orderDetailE, new OnGetPrintCountListener() {
            @Override
            public void callback(final int printCount) {
                showLoading(mActivity, "打印中");
                //1.店家联  2.客户联
                Bitmap bitmap = null;
                if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
                    bitmap = PrinterTemplate.printOwnerPayOrderByYinLianHD(mActivity, lstOrder, false, printCount);
                } else {
                    bitmap = PrinterTemplate.printOwnerPayOrderByYinLian(mActivity, lstOrder, false, printCount, 0);
                }

                customPrint(mActivity, bitmap);

                // The business runnable hides the loading dialog whenever it runs; the customer
                // runnable hides it only under the exact negation of this condition, so exactly
                // one of them closes the dialog.
                if (GlobalApplication.getInstance().isPackageZM(mActivity) && setting.IsPrintThree) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap businessBitmap = PrinterTemplate.printOwnerPayOrderByYinLian(mActivity, lstOrder, false, printCount, 1);
                            customPrint(mActivity, businessBitmap);
                            hideLoading(2000);
                        }
                    }, 5000);
                }

                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap customerBitmap;
                        if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
                            customerBitmap = PrinterTemplate.printOwnerPayOrderByYinLianHD(mActivity, lstOrder, true, printCount);
                        } else {
                            customerBitmap = PrinterTemplate.printOwnerPayOrderByYinLian(mActivity, lstOrder, true, printCount, 0);
                        }
                        customPrint(mActivity, customerBitmap);

                        // This is the opposite of the check that schedules the business copy.
                        if (!GlobalApplication.getInstance().isPackageZM(mActivity) || !setting.IsPrintThree) {
                            hideLoading(2000);
                        }
                    }
                }, 5000);
            }
        });
    }

    /**
     * 打印
     */
    public static void customPrint(final Activity activity, final Bitmap bitmap) {
        // A null bitmap means the template failed, so a toast with code 01 is shown and nothing is
        // queued.
        if (bitmap != null) {
            // callSyncPrint returns its result directly, so the print is kept off the calling
            // thread by running it in the thread pool.
            ThreadPoolHelper.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    submitPrint(activity, bitmap);
                }
            });
        } else {
            toastShow("01:小票生成异常");
        }
    }

    /**
     * 调起插件打印
     */
    private static synchronized void submitPrint(Activity activity, Bitmap bitmap) {
        File bitmapFile = BitmapUtils.saveBitmapToFile(bitmap, Constants.CACHE_PIC + "/" + "charge_pay_yinlian_bill.png");
        if (bitmapFile.exists()) {
            String string = bitmapFile.getAbsolutePath();
            // The plugin answers with JSON; resultCode "0" means printed, and anything else shows
            // resultMsg. An empty result is ignored.
            String result = AppHelper.callSyncPrint(activity, string);
            if (!TextUtils.isEmpty(result)) {
                JSONObject transData = null;
                try {
                    transData = new JSONObject(result);
                    //打印结果码
                    String resultCode = transData.getString("resultCode");
                    if (!"0".equals(resultCode)) {
                        //打印异常信息
                        String resultMsg = transData.getString("resultMsg");
                        toastShow(resultMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The file is deleted and the bitmap recycled after every attempt, whatever the
            // result, so a bitmap must not be reused after it is passed to customPrint.
            bitmapFile.delete();
            bitmap.recycle();
            System.gc();
        } else {
            // The file could not be written, so toast code 02 separates this failure from template
            // failure 01.
            toastShow("02:小票生成异常");
        }
    }

    /**
     * 查询订单
     */
    public void queryYinLianHDOrderStatus(Activity context, String orderNo) {
        try {
            JSONObject transData = new JSONObject();
            // A fresh payOrder holding only OrderNo is created so that a successful query callback
            // has an order for syncPay to build from.
            payOrder = new ChargePayOrderSubmitE();
            payOrder.OrderNo = orderNo;
            transData.put("orderNo", orderNo);
            transData.put("isNeedPrintReceipt", true);
            LogCat.logOnServer(context,"银联pos订单查询,", transData);
            // The plugin is started from mActivity, which receives the result; the context
            // argument is used only for logging.
            AppHelper.callTrans(mActivity, "恒大金碧物业", "订单状态查询", transData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 直接通知服务器支付成功
     */
    private void syncPay(final JSONObject transData) throws JSONException {
        // All four fields are required; a missing one throws, and setOnActivityResult turns that
        // into a cancellation.
        String traceNo = transData.getString("traceNo"); //流水
        String merchantName = transData.getString("merchantName"); //商户名称
        String merchantNo = transData.getString("merchantNo");//商户号
        String terminalNo = transData.getString("terminalNo"); //终端号

        final ChargePayOrderSyncE syncE = new ChargePayOrderSyncE(payOrder);
        syncE.SquareTypeID = getSquareTypeID(transData);
        syncE.BillNo = payOrder.OrderNo;
        // The pay date falls back to whatever value the ChargePayOrderSyncE constructor placed in
        // PayDate.
        syncE.PayDate = getPayDate(transData, syncE.PayDate);
        syncE.Remark = transData.toString();
        // refundsOrder later reads traceNo from this string to build orgTraceNo for a revoke.
        syncE.ThirdTransData = new JSONObject().put("traceNo", traceNo).put("merchantName", merchantName).put("merchantNo", merchantNo).put("terminalNo", terminalNo).toString();

        // onPaySuccess is called from the runnable handed to submitPaySuccess, not directly.
        submitPaySuccess(mActivity, syncE, new Runnable() {
            @Override
            public void run() {
                mListener.onPaySuccess(syncE);
            }
        });
    }


    /**
     * 支付方式：111- POS机支付，112- 微信，113- 支付宝，114-借记卡，115-贷记卡
     */
    private String getSquareTypeID(JSONObject transData) {
        String defaultSquareTypeID = "111";
        String squareTypeID = defaultSquareTypeID;
        try {
            String memInfo = transData.getString("memInfo");
            JSONObject memInfoJSON = new JSONObject(memInfo);
            String channelName = memInfoJSON.getString("channelName");
            if (channelName.contains("微信")) {
                squareTypeID = "112";
            } else if (channelName.contains("支付宝")) {
                squareTypeID = "113";
            } else {
                squareTypeID = defaultSquareTypeID;
            }
        } catch (JSONException e) {
            squareTypeID = defaultSquareTypeID;
        }

        // The card type only refines the generic POS code, so a wallet channel found above is
        // never overwritten.
        if (defaultSquareTypeID.equals(squareTypeID)) {
            try {
                String cardType = transData.getString("cardType");
                if ("借".equals(cardType)) {
                    squareTypeID = "114";
                } else if ("贷".equals(cardType)) {
                    squareTypeID = "115";
                }
            } catch (JSONException e) {
            }
        }

        return squareTypeID;
    }

    /**
     * 获取流水号
     */
    private String getBillNo(JSONObject transData, String squareTypeID) {

        // Returns the refNo field, or null when it is missing; the squareTypeID argument is not
        // read.
        String billNo = null;

        try {
            billNo = transData.getString("refNo");
        } catch (JSONException e) {
        }

        return billNo;
    }

    /**
     * 交易日期和时间获取
     */
    private String getPayDate(JSONObject transData, String defaultTime) {
        try {
            // Slashes in date become dashes, and the result is joined to time with a space. If
            // either field is missing or empty, defaultTime is returned unchanged.
            String date = transData.getString("date");
            String time = transData.getString("time");
            if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(time)) {
                defaultTime = date.replace("/", "-") + " " + time;
            }
        } catch (JSONException e) {
        }

        return defaultTime;
    }
}
