/*
 * Runs payments, order-status recovery and receipt printing through an external cashier app,
 * launching its activity with a request type and a JSON payload. pay stores the order and launches
 * a sale. When that result returns, setOnActivityResult waits about four seconds, then hands the
 * stored order to the listener as a payment still to be confirmed. queryNongHangYJLOrderStatus
 * instead fetches the order's transaction from the server, maps it into sync data and submits it
 * through submitPaySuccess before reporting success. Refunds go straight to the server; printing
 * first fetches a print count, then launches two print jobs five seconds apart.
 */
package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.agent.data.bean.charge.B_ChargePay;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSubmitE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSyncE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeSyncPayE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.LogCat;
import com.brirador.wygljava.agent.util.Printer.PrinterTemplate;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 农行聚合支付
 */
public class ThirdNongHangYJLPayUtils extends ThirdPayUtils {

    /**
     * Builds the component name of the launched activity, and ThirdPayUtils.getInstance uses it to
     * detect the installed plugin and pick this class.
     */
    public static final String PLUGIN_PKGNAME = "com.echase.cashier";// 插件包名

    public static final String TAG = "ThirdNongHangYJLPayUtils";

    /**
     * Request codes passed to startActivityForResult; setOnActivityResult switches on them to tell
     * which launched operation has returned.
     */
    public static final int NONGHANG_REQUESTCODE_PAY = 71;
    public static final int NONGHANG_REQUESTCODE_REFUND = 72;
    public static final int NONGHANG_REQUESTCODE_PRINT = 73;

    public static final int NONGHANG_REQUESTCODE_QUERY = 74;// 查询订单

    public static final int NONGHANG_REQUESTCODE_DETAIL = 75;// 订单明细
    public static final int NONGHANG_REQUESTCODE_REPRINT = 76;// 复打凭证

    /**
     * Order being paid or queried. pay or queryNongHangYJLOrderStatus sets it, and the result
     * handler and syncPay read it later, so one of those must run first.
     */
    private ChargePayOrderSubmitE payOrder;

    public ThirdNongHangYJLPayUtils(Activity context) {
        super(context);
    }

    @Override
    public void setThirdOnPayListener(ThirdOnPayListener listener) {
        // Stored in the base-class field that every listener callback in this class goes through.
        mListener = listener;
    }

    @Override
    public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are ignored, so any return carrying the pay code is treated as an
        // outcome still to be confirmed, not as a success.
        switch (requestCode) {
            case NONGHANG_REQUESTCODE_PAY:
                // Runs after the base-class countdown ends, about four seconds later; payOrder
                // must still hold the order passed to pay.
                waitPaySuccess(new Runnable() {
                    @Override
                    public void run() {
                        // 获取同步交易数据
                        ChargePayOrderSyncE syncData = new ChargePayOrderSyncE(payOrder);
                        mListener.onPayUnstable(syncData);
                    }
                });
                break;
            // Returns from refund and print launches need no handling here; print closes its own
            // loading indicator by timer.
            case NONGHANG_REQUESTCODE_REFUND:
                break;
            case NONGHANG_REQUESTCODE_PRINT:
                break;
        }
    }

    @Override
    public void pay(ChargePayOrderSubmitE payOrder, int payType) {
        this.payOrder = payOrder;

        // Converts the amount to hundredths: 12.34 becomes 1234, which the twelve-digit pattern
        // below pads to 000000001234.
        final long amount = formatAmount(payOrder.PayAmount);

        final HashMap transData = new HashMap();
        transData.put("amount", new DecimalFormat("000000000000").format(amount));
        transData.put("cashierID", payOrder.OrderNo);

        // safeRun turns any exception thrown while building or launching the request into a toast
        // instead of letting it propagate.
        safeRun(new Runnable() {
            @Override
            public void run() {
                // Only pay types 5 and 6 map to a plugin transaction name. Any other type shows a
                // toast and returns without launching anything or notifying the listener.
                if (payType == 5) {
                    transData.put("transID", "消费");
                } else if (payType == 6) {
                    transData.put("transID", "收款扫码");
                } else {
                    toastShow("payType not supported");
                    return;
                }

                // The payload is logged to the server before launch, so a record exists even if
                // the plugin never returns a result.
                LogCat.logOnServer(mActivity, "农行pos支付," + payOrder.OrderNo, new JSONObject(transData));

                startNongHangActivity(mActivity, "sale", transData, NONGHANG_REQUESTCODE_PAY);
            }
        });
    }

    @Override
    public void refundsOrder(ChargePayOrderDetailE order) {
        BaseRequestBean req = new BaseRequestBean();
        B_ChargePay bcp = new B_ChargePay();
        req.t = bcp;
        // The refund request uses the precinct short name when it is non-empty and otherwise falls
        // back to the full name.
        req.Data = bcp.doOrderRefundsNongHang(
                order.OrderNo,
                order.OrderAmount,
                TextUtils.isEmpty(order.PrecinctShortName) ? order.PrecinctName : order.PrecinctShortName,
                order.PayType,
                order.OrderPayTime
        );

        new HttpTask(mActivity, new HttpTask.HttpTaskImplements() {
            @Override
            public void onHttpSuccess(BaseResponseData result, String appCode) {
                // Refunds are settled entirely through this server request; no plugin activity is
                // launched for them.
                mListener.onOrderRefundsSuccess();
            }

            @Override
            public void onHttpFailure(BaseResponseData result, String appCode) {
                toastShow(result.NWErrMsg);
            }

            @Override
            public void onHttpFinish() {
            }
        }).doRequest(req);

    }

    @Override
    public void print(final List<ChargePayOrderDetailE> lstOrder) {
        // A null or empty list prints nothing. Only the first order is used to look up the print
        // count, but the whole list goes into the receipt text.
        if (lstOrder == null || lstOrder.isEmpty()) {
            return;
        }
        ChargePayOrderDetailE orderE = lstOrder.get(0);

        // The callback runs only when the server returns a positive count, and it must close the
        // loading indicator itself, which the delayed block below does.
        getPrintCount(mActivity, orderE, new OnGetPrintCountListener() {
            @Override
            public void callback(final int printCount) {
                showLoading(mActivity, "打印中");

                final HashMap transData = new HashMap();
                // The first copy uses template flag false and the second, five seconds later, uses
                // true. The same map is reused, so its string entry is overwritten.
                String string = PrinterTemplate.printOwnerPayOrderByNongHangYJL(lstOrder, false, printCount);
                transData.put("string", string);
                startNongHangActivity(mActivity, "printString", transData, NONGHANG_REQUESTCODE_PRINT);

                // The five-second delay spaces the two print launches. The loading indicator
                // closes two seconds after the second launch, about seven seconds after the first.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String string = PrinterTemplate.printOwnerPayOrderByNongHangYJL(lstOrder, true, printCount);
                        transData.put("string", string);
                        startNongHangActivity(mActivity, "printString", transData, NONGHANG_REQUESTCODE_PRINT);

                        hideLoading(2000);
                    }
                }, 5000);
            }
        });
    }

    @Override
    public void cancelOrder(ChargePayOrderDetailE order) {

    }

    /**
     * 开始农行业务
     *
     * @param requestType 业务请求类型
     * @param transData   请求参数
     */
    public static void startNongHangActivity(Activity context, String requestType, HashMap transData, int requestCode) {

        Intent nhpIntent = new Intent();
        // Explicit component: the plugin package plus its TransInterface activity.
        ComponentName comp = new ComponentName(PLUGIN_PKGNAME, PLUGIN_PKGNAME + ".ui.activity.TransInterface");
        nhpIntent.setComponent(comp);

        JSONObject jobj = new JSONObject(transData);
        Log.d(TAG, jobj.toString());

        // The plugin reads the operation name from requestType and its parameters as JSON text
        // from requestData. Its result comes back to the calling activity under requestCode.
        nhpIntent.putExtra("requestType", requestType);
        nhpIntent.putExtra("requestData", jobj.toString());

        context.startActivityForResult(nhpIntent, requestCode);
    }

    /**
     * 查询待支付订单状态
     */
    public void queryNongHangYJLOrderStatus(String OrderNo) {
        // Replaces any stored order with a minimal one holding only the order number and the
        // current precinct name; syncPay copies these into the sync data.
        payOrder = new ChargePayOrderSubmitE();
        payOrder.OrderNo = OrderNo;
        payOrder.PrecinctShortName = LocalStoreSingleton.getInstance().getPrecinctName();

        BaseRequestBean req = new BaseRequestBean();
        B_ChargePay bcp = new B_ChargePay();
        req.t = bcp;
        req.Data = bcp.queryNongHangYJLOrderStatus(OrderNo);

        new HttpTask(mActivity, new HttpTask.HttpTaskImplements() {
            @Override
            public void onHttpSuccess(BaseResponseData result, String appCode) {
                List lsResult = result.Record;
                // An empty record list ends the flow silently, with no toast and no listener call.
                if (lsResult == null || lsResult.isEmpty()) {
                    return;
                }

                // Only the first record is used; it is re-parsed into the transaction bean through
                // its JSON text.
                com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) lsResult.get(0);
                ChargeSyncPayE bean = JSON.parseObject(jsonObject.toString(), ChargeSyncPayE.class);

                syncPay(bean);
            }

            @Override
            public void onHttpFailure(BaseResponseData result, String appCode) {
                // On failure the listener, if set, is told the action was canceled.
                toastShow(result.NWErrMsg);
                if (mListener != null)
                    mListener.onActionCanceled();
            }

            @Override
            public void onHttpFinish() {
            }
        }).doRequest(req);
    }

    private void syncPay(final ChargeSyncPayE transData) {
        // 获取同步交易数据
        final ChargePayOrderSyncE syncData = new ChargePayOrderSyncE(payOrder);
        // All four fields are filled in one try block. An exception, such as a missing payment
        // section, leaves the remaining fields unset, and the sync data is still submitted.
        try {
            syncData.SquareTypeID = getSquareTypeID(transData);
            syncData.BillNo = transData.getTrxPayment().getOrderNo();
            syncData.PayDate = getPayDate(transData);
            syncData.Remark = transData.toString();// 存入第三方返回参数
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 同步交易数据
        submitPaySuccess(mActivity, syncData, new Runnable() {
            @Override
            public void run() {
                mListener.onPaySuccess(syncData);
            }
        });
    }

    private String getSquareTypeID(ChargeSyncPayE transData) {
        // Payment type IDs containing WX map to 112 and those containing ALI to 113. Anything
        // else, including a null type whose contains call throws, stays 111.
        String squareTypeID = "111";// 非微信非支付宝默认111
        try {
            String payTypeID = transData.getTrxPayment().getPayTypeID();// 交易类型
            if (payTypeID.contains("WX")) {
                squareTypeID = "112";
            } else if (payTypeID.contains("ALI")) {
                squareTypeID = "113";
            }
        } catch (Exception e) {
            // 解析失败时使用默认值
        }
        return squareTypeID;
    }

    private String getPayDate(ChargeSyncPayE transData) {
        String payDate = "";
        try {
            // Joins the plugin's date and time with a space and converts the slashed format to a
            // dashed one. If parsing fails, the joined text is returned unconverted; if reading
            // the payment section fails, the result stays empty.
            payDate = transData.getTrxPayment().getOrderDate() + " " + transData.getTrxPayment().getOrderTime();
            if (!TextUtils.isEmpty(payDate)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                Date dt = sdf.parse(payDate);
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                payDate = sdf.format(dt);
                Log.e("YYJ", payDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payDate;
    }
}
