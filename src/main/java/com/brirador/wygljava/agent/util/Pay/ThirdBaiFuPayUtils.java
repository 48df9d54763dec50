/*
 * Runs card and scan payments and their voids through an external POS app, which is started with
 * an explicit intent and answers through setOnActivityResult. The host activity must pass every
 * activity result to setOnActivityResult; only the PAY and REFUNDS request codes are handled. pay
 * keeps the order in payOrder, which syncPay reads when the pay result comes back, so a PAY result
 * can only be handled after pay has run. A successful payment is first reported to the server
 * through submitPaySuccess, and only then passed to the listener as onPaySuccess.
 */
package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSubmitE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSyncE;
import com.brirador.wygljava.agent.util.LogCat;
import com.brirador.wygljava.agent.util.Printer.PrinterTemplate;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百富支付
 */
public class ThirdBaiFuPayUtils extends ThirdPayUtils {

    private final String TAG = "BaiFuPayUtils";
    public static final String PLUGIN_PKGNAME = "com.hxb.smartpos.bankpay";
    private static final String PLUGIN_CLASSNAME = "com.hxb.smartpos.bankpay.ui.MainActivity";

    /**
     * The request codes tell the two kinds of result apart when they come back through
     * setOnActivityResult.
     */
    private static final int PAY = 0x31;
    private static final int REFUNDS = 0x32;

    /**
     * Written by pay and read only by syncPay. Voids neither set it nor read it.
     */
    private ChargePayOrderSubmitE payOrder;// 保存正在支付的订单

    public ThirdBaiFuPayUtils(Activity ctx) {
        super(ctx);
    }

    @Override
    public void setThirdOnPayListener(ThirdOnPayListener listener) {
        mListener = listener;
    }

    @Override
    public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code fall through untouched, so the host can pass all of
        // its results here.
        if (requestCode == PAY || requestCode == REFUNDS) {
            if (data != null) {
                //应用名称
                String appName = data.getStringExtra("appName");
                //POS服务应用ID
                String transId = data.getStringExtra("transId");
                //交易状态码 0:交易成功，其他失败
                String resultCode1 = data.getStringExtra("resultCode");
                //交易失败信息
                String resultMsg = data.getStringExtra("resultMsg");

                String transData = data.getStringExtra("transData");

                StringBuilder builder = new StringBuilder();

                builder.append("appName:" + appName + "\n");
                builder.append("transId:" + transId + "\n");
                builder.append("resultCode:" + resultCode1 + "\n");
                builder.append("resultMsg:" + resultMsg + "\n");
                builder.append("transData:" + transData + "\n");
                //Android 打印log
                Log.d(TAG, builder.toString());
                LogCat.logOnServer(mActivity, "百富pos回传" + requestCode + "-" + resultCode1, builder.toString());
                // Success needs two checks to pass: the outer resultCode must be "0" and the inner
                // transData resCode must be "00". For example, resultCode "0" with resCode "05"
                // shows resMsg and cancels. A non-"0" resultCode shows resultMsg and cancels.
                if ("0".equals(resultCode1)) {

                    try {
                        // A null or non-JSON transData, or a missing resCode, throws
                        // JSONException, which is handled as a generic callback error.
                        JSONObject transData1 = new JSONObject(transData);
                        if ("00".equals(transData1.getString("resCode"))) {
                            if (requestCode == PAY) {
                                syncPay(transData1);
                            } else if (requestCode == REFUNDS) {
                                if (mListener != null) {
                                    mListener.onOrderRefundsSuccess();
                                }
                            }
                        } else {
                            toastShow(transData1.getString("resMsg"));
                            mListener.onActionCanceled();
                        }
                    } catch (JSONException e) {
                        toastShow("回调异常");
                        mListener.onActionCanceled();
                    }

                } else {
                    toastShow(resultMsg);
                    mListener.onActionCanceled();
                }
            } else {
                mListener.onActionCanceled();
            }
        }
    }

    @Override
    public void pay(ChargePayOrderSubmitE payOrder, final int payType) {
        this.payOrder = payOrder;
        final Intent intent = new Intent();
        intent.setClassName(PLUGIN_PKGNAME, PLUGIN_CLASSNAME);
        intent.putExtra("appName", "华夏银行收单应用");
        final JSONObject transData = new JSONObject();
        try {
            // The amount is zero-padded to twelve digits, so a formatted value of 1500 is sent as
            // "000000001500". Receipt printing is turned off for payments.
            long amt = formatAmount(payOrder.PayAmount);
            transData.put("amt", new DecimalFormat("000000000000").format(amt));
            transData.put("isNeedPrintReceipt", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        intent.putExtra("transData", transData.toString());
        // The intent is built up front and started inside safeRun. payTypes 5 and 6 both use PAY
        // and differ only in transId. Any other payType shows a toast and starts nothing, so no
        // result ever arrives.
        safeRun(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, transData.toString());
                LogCat.logOnServer(mActivity, "百富pos支付", transData);
                if (payType == 5) {
                    intent.putExtra("transId", "消费");
                    mActivity.startActivityForResult(intent, PAY);
                } else if (payType == 6) {
                    intent.putExtra("transId", "扫码支付");
                    mActivity.startActivityForResult(intent, PAY);
                } else {
                    toastShow("payType not supported");
                }
            }
        });
    }

    @Override
    public void refundsOrder(final ChargePayOrderDetailE order) {
        final Intent intent = new Intent();
        intent.setClassName(PLUGIN_PKGNAME, PLUGIN_CLASSNAME);
        intent.putExtra("appName", "华夏银行收单应用");
        //撤销
        String transId = "撤销";
        final String TransKey;
        // A PayTypeName holding either wallet-name literal selects the scan void keyed by
        // "orgOrderNo". A null, empty or other name selects the card void keyed by "orgTraceNo".
        // Both keys take order.TransSerial as their value.
        if (!TextUtils.isEmpty(order.PayTypeName) && (order.PayTypeName.contains("微信") || order.PayTypeName.contains("支付宝")) ) {
            transId = "扫码撤销";
            TransKey = "orgOrderNo";
        } else {
            TransKey = "orgTraceNo";
        }

        final JSONObject transData = new JSONObject();
        try {
            transData.put(TransKey, order.TransSerial);
            // Unlike pay, the void asks the POS app to print a receipt.
            transData.put("isNeedPrintReceipt", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtra("transData", transData.toString());
        intent.putExtra("transId", transId);
        safeRun(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, transData.toString());
                LogCat.logOnServer(mActivity, "百富pos撤销", transData);
                mActivity.startActivityForResult(intent, REFUNDS);
            }
        });
    }

    @Override
    public void cancelOrder(ChargePayOrderDetailE order) {
    }

    @Override
    public void print(final List<ChargePayOrderDetailE> lstOrder) {
        // A null or empty list prints nothing. Only the first order decides the print count, but
        // the whole list is printed.
        if (lstOrder == null || lstOrder.isEmpty()) {
            return;
        }
        final ChargePayOrderDetailE payedOrder = lstOrder.get(0);
        getPrintCount(mActivity, payedOrder, new OnGetPrintCountListener() {
            @Override
            public void callback(int printCount) {
                showLoading(mActivity, "打印中");
                PrinterTemplate.printOwnerPayOrderByBaiFu(mActivity, lstOrder, false, printCount);
                hideLoading(10000);
            }
        });
    }

    private void syncPay(final JSONObject transData) {
        // The sync record starts from the order that pay saved. BillNo is the local order number,
        // and Remark keeps the raw POS JSON.
        final ChargePayOrderSyncE orderSync = new ChargePayOrderSyncE(payOrder);
        orderSync.SquareTypeID = getSquareTypeID(transData);
        orderSync.BillNo = payOrder.OrderNo;
        orderSync.Remark = transData.toString();
        submitPaySuccess(mActivity, orderSync, new Runnable() {
            @Override
            public void run() {
                mListener.onPaySuccess(orderSync);
            }
        });
    }

    private String getSquareTypeID(JSONObject transData) {
        // The default is "111". A transName holding the first wallet literal gives "112" and one
        // holding the second gives "113". A missing transName keeps the default.
        String squareTypeID = "111";
        try {
            String transName = transData.getString("transName");
            if (transName.contains("微信")) {
                squareTypeID = "112";
            } else if (transName.contains("支付宝")) {
                squareTypeID = "113";
            }
        } catch (JSONException e) {
        }
        return squareTypeID;
    }

    private String getBillNo(JSONObject transData, String squareTypeID) {
        String billNo = null;
        try {
            billNo = transData.getString("merchantOrderNo");
        } catch (JSONException e1) {
        }
        return billNo;
    }
}
