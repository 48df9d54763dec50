/*
 * Runs sales, voids, reprints and order-status queries through a POS plugin app. Each request goes
 * out as one JSON string, and every reply comes back under one request code. pay(),
 * refundsOrder(), print() and queryTongLianUSDKOrderStatus() set payOrder before launching,
 * because setOnActivityResult() only toasts and logs a reply while it is null, and syncPay()
 * builds its record from it. Replies are told apart by BUSINESS_ID and the isPrint flag:
 * successful sales and queries are synced, voids go to the listener, and a failed sale opens the
 * order detail screen. syncPay() saves the trace number as ThirdTransData, which refundsOrder()
 * and print() later parse.
 */
package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brirador.wygljava.activity.charge.ChargePayOrderDetailActivity;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSubmitE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSyncE;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.LogCat;
import com.brirador.wygljava.agent.util.Printer.PrinterTemplate;
import com.brirador.wygljava.application.GlobalApplication;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdTongLianUSDKPayUtils extends ThirdPayUtils {
    private static final String TAG = "ThirdTongLianUSDKPay";
    public static final String PLUGIN_PKGNAME = "com.allinpay.usdk";//通联标准版

    /**
     * Business IDs are sent in requests and matched against the BUSINESS_ID of replies. The two
     * per-channel query IDs are only matched, and BUSI_QUERY_ORDER_RESULT is the only query ID
     * sent here.
     */
    private static final String BUSI_SALE_QR = "100300003";//扫码支付(全通道)
    private static final String BUSI_SALE_QR_QUERY = "100300002";//扫码支付交易查询(全通道)
    private static final String BUSI_SALE_BANK = "100100003";//银行卡消费
    private static final String BUSI_SALE_BANK_QUERY = "100100002";//银行卡消费交易查询
    private static final String BUSI_VOID_BANK = "200100001";//银行卡撤销
    private static final String BUSI_VOID_QR = "200300001";//扫码支付撤销
    private static final String BUSI_MANAGER_TRANS_REPRINT = "900100010";//打印
    private static final String BUSI_QUERY_ORDER_RESULT = "600000002";//根据订单号查询最新交易结果

    /**
     * Every plugin request uses this code, so replies can't be told apart by request code.
     */
    private static final int TONGLIAN_USDK_REQUESTCODE = 71;
    /**
     * The order detail screen opened after a failed sale returns under this code, and
     * setOnActivityResult does not handle it.
     */
    public static final int TONGLIAN_USDK_REQUESTCODE_DETAIL = 72;

    /**
     * Holds the full order from pay(), or a stub from the other entry points that carries OrderNo
     * (plus PayAmount for queries).
     */
    private ChargePayOrderSubmitE payOrder;
    /**
     * Set when a plugin reprint is sent, so its reply is consumed without syncing. It is cleared
     * by any reply to the plugin request code, or when the reprint cannot be sent.
     */
    private boolean isPrint = false;

    public ThirdTongLianUSDKPayUtils(Activity activity){
        super(activity);
    }

    @Override
    public void setThirdOnPayListener(ThirdOnPayListener listener){
        mListener = listener;
    }

    /**
     * 处理通联插件回调，REJCODE为"00"表示操作成功
     */
    @Override
    public void setOnActivityResult(int requestCode, int resultCode, Intent data){
        // The flag is read and cleared before any parsing, so every reply under this code resets
        // it, even an empty or broken one.
        if(requestCode == TONGLIAN_USDK_REQUESTCODE){
            boolean printReply = isPrint;
            isPrint = false;
            //支付返回结果
            if(data != null){
                Bundle extras = data.getExtras();
                if(extras != null){
                    // The plugin returns its whole reply as one JSON string, stored as a
                    // Serializable under RESPONSE.
                    String result = (String) extras.getSerializable("RESPONSE");
                    if (result != null) {
                        Log.d(TAG, result);
                        // With no payOrder, the reply is only toasted and logged, and the listener
                        // is not called.
                        if(payOrder != null) {
                            LogCat.logOnServer(mActivity, "通联标准版pos回调," + payOrder.OrderNo, result);
                            try{
                                JSONObject jsonObject = new JSONObject(result);
                                // A missing REJCODE, or a missing BUSINESS_ID on any path except a
                                // reprint reply, throws JSONException and ends in the catch below,
                                // which cancels.
                                if("00".equals(jsonObject.getString("REJCODE"))){
                                    // On success, sale IDs sync, void IDs report refund success,
                                    // and query IDs are logged again and synced. A success with
                                    // any other BUSINESS_ID does nothing.
                                    if(printReply){
                                        // 补打的回复不做同步
                                    }else if(BUSI_SALE_BANK.equals(jsonObject.getString("BUSINESS_ID")) ||
                                            BUSI_SALE_QR.equals(jsonObject.getString("BUSINESS_ID"))){
                                        syncPay(jsonObject);
                                    }else if(BUSI_VOID_BANK.equals(jsonObject.getString("BUSINESS_ID")) ||
                                            BUSI_VOID_QR.equals(jsonObject.getString("BUSINESS_ID"))){
                                        if(mListener != null) mListener.onOrderRefundsSuccess();
                                    }else if(BUSI_SALE_BANK_QUERY.equals(jsonObject.getString("BUSINESS_ID")) ||
                                            BUSI_SALE_QR_QUERY.equals(jsonObject.getString("BUSINESS_ID")) ||
                                            BUSI_QUERY_ORDER_RESULT.equals(jsonObject.getString("BUSINESS_ID"))){
                                        LogCat.logOnServer(mActivity, "通联标准版pos查询回调," + payOrder.OrderNo, result);
                                        syncPay(jsonObject);
                                    }
                                }else{
                                    // Only a failed sale opens the detail screen; failed voids,
                                    // queries and reprints just show REJCODE_CN.
                                    toastShow(jsonObject.getString("REJCODE_CN"));
                                    //支付失败时打开订单明细页，查询有无成功的流水
                                    if(BUSI_SALE_BANK.equals(jsonObject.getString("BUSINESS_ID")) ||
                                            BUSI_SALE_QR.equals(jsonObject.getString("BUSINESS_ID"))){
                                        Intent intent = new Intent(mActivity, ChargePayOrderDetailActivity.class);
                                        intent.putExtra("OrderNo", payOrder.OrderNo);
                                        intent.putExtra("IsUnusual", true);
                                        mActivity.startActivityForResult(intent, TONGLIAN_USDK_REQUESTCODE_DETAIL);
                                    }
                                }
                            }catch (JSONException e){
                                toastShow("支付回调异常");
                                if(mListener != null) mListener.onActionCanceled();
                            }
                        }else{
                            toastShow("payOrder为空");
                            LogCat.logOnServer(mActivity, "通联标准版pos回调:", "payOrder为空");
                        }
                    }else{
                        toastShow("result为空");
                        LogCat.logOnServer(mActivity, "通联标准版pos回调:", "result为空");
                        if(mListener != null) mListener.onActionCanceled();
                    }
                }else{
                    toastShow("extras为空");
                    LogCat.logOnServer(mActivity, "通联标准版pos回调:", "extras为空");
                    if(mListener != null) mListener.onActionCanceled();
                }
            }else{
                toastShow("data为空");
                LogCat.logOnServer(mActivity, "通联标准版pos回调:", "data为空");
                if(mListener != null) mListener.onActionCanceled();
            }
        }
    }

    /**
     * Stores the full order, then builds AMOUNT as the long from formatAmount zero-padded to 12
     * digits (1234 becomes "000000001234"), plus ORDER_NO and MEMO. Inside safeRun, payType 5
     * picks the bank sale and 6 the scan sale. Any other value shows a toast and sends nothing,
     * though payOrder is already replaced.
     */
    @Override
    public void pay(ChargePayOrderSubmitE payOrder, final int payType){
        this.payOrder = payOrder;
        final HashMap<String, String> transData = new HashMap<>();
        long amountL = formatAmount(payOrder.PayAmount);
        DecimalFormat df = new DecimalFormat("000000000000");
        String amount = df.format(amountL);
        transData.put("AMOUNT", amount);
        transData.put("ORDER_NO", payOrder.OrderNo);
        transData.put("MEMO", payOrder.PrecinctShortName + "->" + payOrder.OrderAddress);

        safeRun(new Runnable() {
            @Override
            public void run() {
                switch (payType){
                    case 5:
                        transData.put("BUSINESS_ID", BUSI_SALE_BANK);
                        break;
                    case 6:
                        transData.put("BUSINESS_ID", BUSI_SALE_QR);
                        break;
                    default:
                        toastShow("payType not supported");
                        return;
                }
                LogCat.logOnServer(mActivity, "通联标准版pos支付," + payOrder.OrderNo, new JSONObject(transData));
                startTongLianActivity(transData);
            }
        });
    }

    /**
     * Swaps payOrder for a stub holding only OrderNo so the reply can be logged against it. The
     * void carries OrderAmount and the original trace number. PayTypeName containing "卡" selects
     * the bank void; anything else selects the scan void.
     */
    @Override
    public void refundsOrder(ChargePayOrderDetailE order){
        payOrder = new ChargePayOrderSubmitE();
        payOrder.OrderNo = order.OrderNo;
        try {
            HashMap<String, String> transData = new HashMap<>();
            // ThirdTransData must be JSON holding traceNo, the shape syncPay writes. Any exception
            // here, including one from a null PayTypeName, shows a failure toast and no void is
            // started.
            JSONObject jsonObject = new JSONObject(order.ThirdTransData);
            long amountL = formatAmount(order.OrderAmount);
            DecimalFormat df = new DecimalFormat("000000000000");
            String amount = df.format(amountL);
            transData.put("AMOUNT", amount);
            transData.put("ORIG_TRACE_NO", jsonObject.getString("traceNo"));
            if(order.PayTypeName.contains("卡")){
                transData.put("BUSINESS_ID", BUSI_VOID_BANK);//银行卡撤销
            }else{
                transData.put("BUSINESS_ID", BUSI_VOID_QR);//扫码支付撤销
            }
            LogCat.logOnServer(mActivity, "通联标准版pos撤销," + payOrder.OrderNo, new JSONObject(transData));
            startTongLianActivity(transData);
        } catch (Exception e) {
            e.printStackTrace();
            toastShow("撤销失败");
        }
    }

    /**
     * A null or empty list returns at once, and the plugin path reads only the first order.
     * payOrder is set to an empty stub so the reply passes the null check. isPackageChargeEasyYS
     * chooses between a plugin reprint of the first order's trace number and local printing of the
     * whole list.
     */
    @Override
    public void print(final List<ChargePayOrderDetailE> lstOrder){
        if(lstOrder == null || lstOrder.isEmpty()) return;
        final ChargePayOrderDetailE order = lstOrder.get(0);

        payOrder = new ChargePayOrderSubmitE();

        if(GlobalApplication.getInstance().isPackageChargeEasyYS(mActivity)){
            isPrint = true;
            HashMap<String, String> transData = new HashMap<>();
            try {
                JSONObject jsonObject = new JSONObject(order.ThirdTransData);
                transData.put("ORIG_TRACE_NO", jsonObject.getString("traceNo"));
                transData.put("BUSINESS_ID", BUSI_MANAGER_TRANS_REPRINT);
                startTongLianActivity(transData);
            }catch (Exception e){
                isPrint = false;
                e.printStackTrace();
            }
        }else{
            // Local printing runs twice with printCount from getPrintCount: first with the flag
            // false, then with it true 5 s later on the handler. The loading view hides 2 s after
            // the second pass.
            getPrintCount(mActivity, order, new OnGetPrintCountListener(){
                @Override
                public void callback(int printCount){
                    showLoading(mActivity, "打印中");
                    PrinterTemplate.printOwnerPayOrderByTongLian(mActivity, lstOrder, false, printCount);
                    getHandler().postDelayed(new Runnable(){
                        @Override
                        public void run(){
                            PrinterTemplate.printOwnerPayOrderByTongLian(mActivity, lstOrder, true, printCount);
                            hideLoading(2 * 1000);
                        }
                    }, 5 * 1000);
                }
            });
        }
    }

    @Override
    public void cancelOrder(ChargePayOrderDetailE order){
    }

    /**
     * The whole map becomes one JSON string under REQUEST. The intent names the plugin's activity
     * explicitly and always uses the shared request code.
     */
    private void startTongLianActivity(HashMap<String, String> hashMap){
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(PLUGIN_PKGNAME, "com.allinpay.usdk.MainActivity"));
        Bundle data = new Bundle();
        JSONObject jsonObject = new JSONObject(hashMap);
        Log.d(TAG, jsonObject.toString());
        data.putSerializable("REQUEST", jsonObject.toString());
        intent.putExtras(data);
        mActivity.startActivityForResult(intent, TONGLIAN_USDK_REQUESTCODE);
    }

    /**
     * Asks the plugin for an order's latest result, and a successful reply is then synced as a
     * query. Dots in OrderTime become dashes before parsing as yyyy-MM-dd HH:mm:ss. ORIG_DATE is
     * the month and day as two zero-padded digits each, so month 3, day 5 gives "0305". The
     * activity argument is used only for the server log, and the plugin starts from mActivity. Any
     * exception is printed and no query is sent.
     */
    public void queryTongLianUSDKOrderStatus(Activity activity, ChargePayOrderDetailE order){
        try {
            HashMap<String, String> transData = new HashMap<>();
            //替换“.”为“-”后再解析日期
            Date date = DataUtils.getDate(order.OrderTime.contains(".") ? order.OrderTime.replace(".", "-") : order.OrderTime, "yyyy-MM-dd HH:mm:ss");
            // Date.getMonth() is zero-based, hence the +1.
            int month = (date.getMonth() + 1);
            int day = date.getDate();
            String origDate = String.format("%02d", month) + String.format("%02d", day);
            // payOrder is replaced only after the date is read, and carries OrderNo and PayAmount
            // into the record that syncPay builds.
            payOrder = new ChargePayOrderSubmitE();
            payOrder.OrderNo = order.OrderNo;
            payOrder.PayAmount = order.OrderAmount;
            transData.put("BUSINESS_ID", BUSI_QUERY_ORDER_RESULT);
            transData.put("ORDER_NO", order.OrderNo);
            transData.put("ORIG_DATE", origDate);
            LogCat.logOnServer(activity, "通联标准版pos订单查询,", new JSONObject(transData));
            startTongLianActivity(transData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * TRACE_NO is read first, so if it is missing no field is set, and a later missing key leaves
     * the rest unset. The record is submitted either way. BillNo is TRANS_TICKET_NO as given. The
     * ThirdTransData JSON with traceNo is the shape refundsOrder and print parse later.
     */
    private void syncPay(final JSONObject jsonObject){
        final ChargePayOrderSyncE orderSync = new ChargePayOrderSyncE(payOrder);
        try{
            String traceNo = jsonObject.getString("TRACE_NO");
            orderSync.SquareTypeID = getSquareTypeID(jsonObject);
            orderSync.BillNo = jsonObject.getString("TRANS_TICKET_NO");
            orderSync.PayDate = getPayDate(jsonObject, orderSync.PayDate);
            orderSync.Remark = jsonObject.toString();
            //构造同步需要的第三方数据ThirdData
            orderSync.ThirdTransData = "{\"traceNo\":\"" + traceNo + "\"}";
        }catch (JSONException e){
            e.printStackTrace();
        }
        submitPaySuccess(mActivity, orderSync, new Runnable(){
            @Override
            public void run(){
                mListener.onPaySuccess(orderSync);
            }
        });
    }

    /**
     * CUPS containing "WXP" gives 112, containing "ALP" gives 113, and anything else or a missing
     * CUPS gives 111. Only 111 is refined by CARD_TYPE_IDENTY: "0" gives 114, "1" gives 115, and
     * "2", any other value or a missing key leaves 111.
     */
    private String getSquareTypeID(JSONObject jsonObject){
        //根据CUPS区分二维码
        String squareTypeId;
        try {
            String CUPS = jsonObject.getString("CUPS");
            if(CUPS.contains("WXP")){
                //微信
                squareTypeId = "112";
            }else if(CUPS.contains("ALP")){
                //支付宝
                squareTypeId = "113";
            }else{
                //走下面，根据是否是借记卡贷记卡做区分
                squareTypeId = "111";
            }
        }catch (JSONException e){
            squareTypeId = "111";
        }

        if("111".equals(squareTypeId)){
            try{
                //借贷卡信息//“0”	借记卡“1”贷记卡“2”准贷卡
                String CARD_TYPE_IDENTY = jsonObject.getString("CARD_TYPE_IDENTY");
                if("0".equals(CARD_TYPE_IDENTY)){
                    squareTypeId = "114";
                }else if("1".equals(CARD_TYPE_IDENTY)){
                    squareTypeId = "115";
                }
            }catch (JSONException e){
            }
        }
        return squareTypeId;
    }

    /**
     * Prepends the device clock's current year to DATE, adds TIME, parses the result as yyyyMMdd
     * HHmmss and reformats it as yyyy-MM-dd HH:mm:ss. A missing key, or an empty DATE or TIME,
     * returns the incoming PayDate. A parse failure returns the raw concatenation.
     */
    private String getPayDate(JSONObject jsonObject, String PayDate){
        try {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            String dateStr = jsonObject.getString("DATE");
            String timeStr = jsonObject.getString("TIME");
            if(!TextUtils.isEmpty(dateStr) && !TextUtils.isEmpty(timeStr)){
                PayDate = year + dateStr + " " + timeStr;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmmss");
                Date date = sdf.parse(PayDate);
                sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
                PayDate = sdf.format(date);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return PayDate;
    }
}
