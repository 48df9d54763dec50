/*
 * Runs card, QR-display and scanned-code payments, plus refunds, for a bank POS setup. Card
 * payments and card voids go through an external app, QR display goes through an in-app activity,
 * and a scanned code or a non-card refund is sent to the server with HttpTask. pay loads the pay
 * config first, keeps the merchant fields and the order in instance state, and starts the chosen
 * flow; setOnActivityResult later reads that state to handle each result by its request code. Card
 * payments are stored with a traceNo in ThirdTransData, and refundsOrder reads that traceNo back
 * to void the sale.
 */
package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brirador.wygljava.activity.charge.ChargePayQrCodeActivity;
import com.brirador.wygljava.agent.data.bean.charge.B_ChargePay;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayConfigE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSubmitE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSyncE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.LogCat;
import com.brirador.wygljava.agent.util.Printer.CCBDeviceHelper;
import com.brirador.wygljava.agent.util.Printer.PrinterTemplate;
import com.brirador.wygljava.agent.util.Utils;
import com.xkw.saoma.MipcaActivityCapture;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdJianHangPayUtils extends ThirdPayUtils {

    private ChargePayOrderSubmitE payOrder;// 保存正在支付的订单
    private static final String TAG = "ThirdJianHangPayUtils";

    public static final String PLUGIN_PKGNAME = "com.ccb.smartpos.bankpay";
    //建行界面返回
    public static final int JIANHANG_REQUESTCODE_PAY_CARD = 0x47;//刷卡支付
    public static final int JIANHANG_REQUESTCODE_PAY_SCAN = 0x48;//扫码支付
    public static final int JIANHANG_REQUESTCODE_PAY_BE_SCAN = 0x49;//被扫支付
    public static final int JIANHANG_REQUESTCODE_REFUND = 0x4A;//撤销

    /**
     * SquareTypeID written by the card-payment syncPay.
     */
    public final String SQUARETYPEID_CARD = "111";

    /**
     * Filled from the pay config inside pay's onSuccess. The scanned-code branch of
     * setOnActivityResult reads them later; they stay null until a config has loaded.
     */
    private String MerchantID;
    private String BranchID;
    private String PosID;
    private String Pub;

    public ThirdJianHangPayUtils(Activity ctx) {
        super(ctx);
    }

    @Override
    public void setThirdOnPayListener(ThirdOnPayListener listener) {
        mListener = listener;
    }

    @Override
    public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes that match no case are ignored, so the host can pass all of its results
        // here.
        switch (requestCode) {
            // The card result is checked the same two ways as a refund: resultCode "0" and then
            // transData resCode "00". The log lines read payOrder.OrderNo, so payOrder must
            // already be set by pay or by refundsOrder.
            case JIANHANG_REQUESTCODE_PAY_CARD:
                if (data == null) {
                    mListener.onActionCanceled();
                    break;
                }
                String payResultCode = data.getStringExtra("resultCode");
                //交易成功后交易码
                if ("0".equals(payResultCode)) {
                    try {
                        String transDataStr = data.getStringExtra("transData");
                        if (transDataStr != null) {
                            JSONObject transData = new JSONObject(transDataStr);
                            LogCat.logOnServer(mActivity, "建行pos刷卡支付回调," + payOrder.OrderNo, transData);
                            if ("00".equals(transData.getString("resCode"))) {
                                syncPay(transData);
                            } else {
                                toastShow(transData.getString("resMsg"));
                                mListener.onActionCanceled();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogCat.logOnServer(mActivity, "建行pos刷卡支付回调," + payOrder.OrderNo,
                            "resultCode:" + payResultCode + ",transData:null");
                    String resultMsg = data.getStringExtra("resultMsg");
                    toastShow(resultMsg);
                    mListener.onActionCanceled();
                }
                break;
            // The QR display activity does its own settling. A RESULT_OK here reports onPaySuccess
            // straight away with a record built from payOrder, without calling submitPaySuccess.
            case JIANHANG_REQUESTCODE_PAY_SCAN:
                if (resultCode == Activity.RESULT_OK) {
                    ChargePayOrderSyncE orderSync = new ChargePayOrderSyncE(payOrder);
                    mListener.onPaySuccess(orderSync);
                } else {
                    mListener.onActionCanceled();
                }
                break;
            // The scanner's "result" extra goes to the server along with the stored merchant
            // fields, the order number and the amount as a string. The last three arguments are
            // passed as empty strings.
            case JIANHANG_REQUESTCODE_PAY_BE_SCAN:
                if (resultCode == Activity.RESULT_OK) {
                    String scanResult = data.getStringExtra("result");

                    BaseRequestBean requestBean = new BaseRequestBean();

                    B_ChargePay chargePay = new B_ChargePay();
                    requestBean.t = chargePay;
                    requestBean.Data = chargePay.beScanQrCodePay(MerchantID, PosID, BranchID, Pub,
                            payOrder.OrderNo, scanResult, payOrder.PayAmount + "", "", "", "");

                    LogCat.logOnServer(mActivity, "建行posB扫C支付," + payOrder.OrderNo, requestBean.Data);

                    showLoading(mActivity, "正在提交操作结果...");

                    // Only onHttpFinish acts. It reports onPayUnstable whether the request worked
                    // or not, so the listener has to find out the final payment state itself.
                    new HttpTask(mActivity, new HttpTask.HttpTaskImplements() {

                        @Override
                        public void onHttpSuccess(BaseResponseData responseData, String appCode) {
                        }

                        @Override
                        public void onHttpFinish() {
                            hideLoading(500);
                            ChargePayOrderSyncE orderSync = new ChargePayOrderSyncE(payOrder);
                            mListener.onPayUnstable(orderSync);
                        }

                        @Override
                        public void onHttpFailure(BaseResponseData responseData, String appCode) {
                        }
                    }).doRequest(requestBean);

                } else {
                    mListener.onActionCanceled();
                }
                break;
            // Follows the same checks as the card payment, but a "00" resCode ends in
            // onOrderRefundsSuccess with no server sync.
            case JIANHANG_REQUESTCODE_REFUND:
                if (data == null) {
                    mListener.onActionCanceled();
                    break;
                }
                payResultCode = data.getStringExtra("resultCode");
                //交易成功后交易码
                if ("0".equals(payResultCode)) {
                    try {
                        String transDataStr = data.getStringExtra("transData");
                        if (transDataStr != null) {
                            JSONObject transData = new JSONObject(transDataStr);
                            LogCat.logOnServer(mActivity, "建行pos撤销回调," + payOrder.OrderNo, transData);
                            if ("00".equals(transData.getString("resCode"))) {
                                mListener.onOrderRefundsSuccess();
                            } else {
                                toastShow(transData.getString("resMsg"));
                                mListener.onActionCanceled();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    String resultMsg = data.getStringExtra("resultMsg");
                    toastShow(resultMsg);
                    mListener.onActionCanceled();
                }
                break;
        }
    }

    @Override
    public void pay(ChargePayOrderSubmitE payOrder, final int payType) {
        this.payOrder = payOrder;
        // The config loads asynchronously, and everything after this point runs in onSuccess.
        // onFailed is empty, so if loading fails nothing is started and the listener hears
        // nothing.
        getPayConfig(mActivity, 3, new OnGetPayConfigListener() {
            @Override
            public void onSuccess(final ChargePayConfigE payConfig) {
                MerchantID = payConfig.CCB_MerchantID;
                BranchID = payConfig.CCB_BranchID;
                PosID = payConfig.CCB_PosID;
                Pub = payConfig.CCB_Pub;

                final JSONObject transData = new JSONObject();
                // The amount is zero-padded to twelve digits, for example 1500 becomes
                // "000000001500". lsOrderNo carries the order number too, and syncPay reads it
                // back as BillNo.
                long amt = formatAmount(payOrder.PayAmount);
                DecimalFormat decimalFormat = new DecimalFormat("000000000000");
                try {

                    transData.put("amt", decimalFormat.format(amt));
                    transData.put("orderNo", payOrder.OrderNo);
                    transData.put("lsOrderNo", payOrder.OrderNo);//流水号
                    transData.put("isNeedPrintReceipt", true);//是否需要打印回单

                    safeRun(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent;
                            // payType 7 starts the external card app, 9 opens the code scanner,
                            // and 8 opens the QR display activity with the order and merchant
                            // fields in a Bundle. Any other value only shows a toast.
                            if (payType == 7) {
                                LogCat.logOnServer(mActivity,"建行pos刷卡支付,"+payOrder.OrderNo ,transData);
                                startJianHangActivity("建行收单应用", "消费", transData, JIANHANG_REQUESTCODE_PAY_CARD);
                            } else if (payType == 9) {

                                intent = new Intent(mActivity, MipcaActivityCapture.class);
                                mActivity.startActivityForResult(intent, JIANHANG_REQUESTCODE_PAY_BE_SCAN);

                            } else if (payType == 8) {
                                intent = new Intent(mActivity, ChargePayQrCodeActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isJianHang", true);
                                bundle.putSerializable("PayOrder", payOrder);
                                bundle.putString("MerchantID", MerchantID);
                                bundle.putString("BranchID", BranchID);
                                bundle.putString("PosID", PosID);
                                bundle.putString("Pub", Pub);
                                intent.putExtras(bundle);
                                mActivity.startActivityForResult(intent, JIANHANG_REQUESTCODE_PAY_SCAN);
                            } else {
                                toastShow("payType not supported");
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {

            }
        });

    }


    @Override
    public void refundsOrder(final ChargePayOrderDetailE order) {

        // A stub holding only OrderNo replaces payOrder, so that the refund result can log an
        // order number. Any order saved by an earlier pay is overwritten here.
        payOrder = new ChargePayOrderSubmitE();
        payOrder.OrderNo = order.OrderNo;

        //获取配置信息
        getPayConfig(mActivity, 3, new OnGetPayConfigListener() {
            @Override
            public void onSuccess(final ChargePayConfigE payConfig) {

                // A card-type name voids through the external app using the traceNo that the card
                // syncPay stored. Any other name sends a server refund with the order amount
                // rounded to two decimals; success reports onOrderRefundsSuccess, and failure
                // shows NWErrMsg and cancels.
                if (order.PayTypeName.contains("卡")) {
                    try {
                        JSONObject transData = new JSONObject();
                        // If ThirdTransData is not JSON or lacks traceNo, nothing is launched and
                        // a failure toast is shown.
                        transData.put("orgTraceNo", new JSONObject(order.ThirdTransData).getString("traceNo"));
                        LogCat.logOnServer(mActivity,"建行pos撤销," + payOrder.OrderNo, transData);
                        startJianHangActivity("建行收单应用", "撤销", transData, JIANHANG_REQUESTCODE_REFUND);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        toastShow("撤销失败");
                    }
                } else {
                    final BaseRequestBean requestBean = new BaseRequestBean();

                    B_ChargePay chargePay = new B_ChargePay();
                    requestBean.t = chargePay;
                    requestBean.Data = chargePay.doOrderRefundsJianHang(payConfig.CCB_MerchantID,
                            payConfig.CCB_UserID, payConfig.CCB_UserPassword, payOrder.OrderNo, Utils.getRound(order.OrderAmount, 2));

                    new HttpTask(mActivity, new HttpTask.HttpTaskImplements() {

                        @Override
                        public void onHttpSuccess(BaseResponseData responseData, String appCode) {
                            mListener.onOrderRefundsSuccess();
                        }

                        @Override
                        public void onHttpFinish() {
                        }

                        @Override
                        public void onHttpFailure(BaseResponseData responseData, String appCode) {
                            toastShow(responseData.NWErrMsg);
                            mListener.onActionCanceled();
                        }
                    }).doRequest(requestBean);
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

    @Override
    public void cancelOrder(ChargePayOrderDetailE order) {
    }

    @Override
    public void print(final List<ChargePayOrderDetailE> lstOrder) {
        if (lstOrder == null || lstOrder.isEmpty()) {
            return;
        }

        // 登陆设备
        CCBDeviceHelper.getInstance().login();
        final ChargePayOrderDetailE payedOrder = lstOrder.get(0);
        getPrintCount(mActivity, payedOrder, new OnGetPrintCountListener() {
            @Override
            public void callback(int printCount) {
                showLoading(mActivity, "打印中");
                PrinterTemplate.printOwnerPayOrderByJianHang(mActivity, lstOrder, false, printCount);
                hideLoading(8000);
            }
        });
    }

    /**
     * 调用第三方支付界面
     */
    private void startJianHangActivity(String appName, String transId, JSONObject transData, int requestCode) {
        Intent intent = new Intent();
        // The target class is the plugin package plus ".ui.MainActivity". appName, transId and the
        // JSON text are passed as Bundle extras.
        intent.setComponent(new ComponentName(PLUGIN_PKGNAME, PLUGIN_PKGNAME + ".ui.MainActivity"));
        Bundle bundle = new Bundle();
        Log.d(TAG, transData.toString());
        bundle.putString("appName", appName);
        bundle.putString("transId", transId);
        bundle.putString("transData", transData.toString());
        intent.putExtras(bundle);
        mActivity.startActivityForResult(intent, requestCode);

    }

    /**
     * 刷卡支付返回后的处理,向服务器发送消息以同步状态
     */
    private void syncPay(final JSONObject transData) {
        // traceNo is read first, so if it is missing none of the following fields get set, but
        // submitPaySuccess still runs. ThirdTransData is saved as a small JSON object holding only
        // traceNo, which is the form refundsOrder parses.
        final ChargePayOrderSyncE orderSync = new ChargePayOrderSyncE(payOrder);
        try {
            String traceNo = transData.getString("traceNo");
            orderSync.SquareTypeID = SQUARETYPEID_CARD;
            orderSync.BillNo = transData.getString("lsOrderNo");
            orderSync.PayDate = getPayDate(transData, orderSync.PayDate);
            orderSync.Remark = transData.toString();
            orderSync.ThirdTransData = "{\"traceNo\":\"" + traceNo + "\"}";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        submitPaySuccess(mActivity, orderSync, new Runnable() {
            @Override
            public void run() {
                mListener.onPaySuccess(orderSync);
            }
        });
    }

    /**
     * 扫码支付返回后的处理,向服务器发送消息以同步状态
     */
    private void syncPay(String BillNo, String QrCodeType) {
        final ChargePayOrderSyncE orderSync = new ChargePayOrderSyncE(payOrder);
        if ("2".equals(QrCodeType)) {
            orderSync.SquareTypeID = "112";
        } else if ("3".equals(QrCodeType)) {
            orderSync.SquareTypeID = "113";
        }
        orderSync.BillNo = BillNo;//第三方流水号
        orderSync.PayDate = DataUtils.getNowToFormatLong();
        submitPaySuccess(mActivity, orderSync, new Runnable() {
            @Override
            public void run() {
                mListener.onPaySuccess(orderSync);
            }
        });
    }

    /**
     * Adds the current year in front of the "MMdd" date and the "HHmmss" time, parses the result
     * as "yyyyMMdd HHmmss" and reformats it as "yyyy-MM-dd HH:mm:ss". If either key is missing,
     * initDate is returned. If parsing fails after the join, the joined string is returned
     * unformatted. An empty date or time also keeps initDate.
     */
    private String getPayDate(JSONObject transData, String initDate) {
        String date = initDate;
        try {
            int year = Calendar.getInstance().get(Calendar.YEAR);
            String dateStr = transData.getString("transDate");
            String timeStr = transData.getString("transTime");
            if (!TextUtils.isEmpty(dateStr) && !TextUtils.isEmpty(timeStr)) {
                dateStr = year + dateStr + " " + timeStr;
                date = dateStr;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd HHmmss");
                Date PayDate = simpleDateFormat.parse(dateStr);

                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                date = simpleDateFormat.format(PayDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }
}
