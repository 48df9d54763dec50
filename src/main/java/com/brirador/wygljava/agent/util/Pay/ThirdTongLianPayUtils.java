/*
 * Drives card and scan payments through an external POS plugin app: it launches the plugin's
 * activity with string extras and turns the activity result into a payment sync. pay() stores the
 * order in payOrder, builds the request map and starts the plugin with the pay request code. The
 * host activity must then pass its result to setOnActivityResult(). On success, that method copies
 * every returned extra into JSON for syncPay(), which fills a sync record and submits it.
 * getSquareTypeID() and getPayDate() derive the settlement type and the pay time from that reply.
 */
package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSubmitE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSyncE;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.LogCat;
import com.brirador.wygljava.agent.util.Utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdTongLianPayUtils extends ThirdPayUtils {
    private static final String TAG = "ThirdTongLianPayUtils";
    public static final String PLUGIN_PKGNAME = "com.landicorp.android.allinpay";//通联pos插件包名

    /**
     * Request codes for startActivityForResult. setOnActivityResult handles only the pay code, so
     * replies to a reprint are not processed.
     */
    private static final int TONGLIAN_REQUESTCODE_PAY = 70;
    private static final int TONGLIAN_REQUESTCODE_REPRINT = 71;

    /**
     * Set by pay() and read by setOnActivityResult and syncPay, so pay() must run before a pay
     * reply is handled.
     */
    private ChargePayOrderSubmitE payOrder;

    public ThirdTongLianPayUtils(Activity activity){
        super(activity);
    }

    @Override
    public void setThirdOnPayListener(ThirdOnPayListener listener){
        mListener = listener;
    }

    /**
     * The host activity must forward its onActivityResult here. The whole reply is logged to the
     * server first. RESULT_OK with extras syncs the payment. RESULT_CANCELED shows the plugin's
     * reason and notifies the listener only when a reason string is present.
     */
    @Override
    public void setOnActivityResult(int requestCode, int resultCode, Intent data){
        if(requestCode == TONGLIAN_REQUESTCODE_PAY){
            logIntent(mActivity, "通联Acme版pos支付回调," + payOrder.OrderNo, data, true);
            //支付返回结果
            switch (resultCode) {
                case Activity.RESULT_OK:
                    JSONObject jsonObject = new JSONObject();
                    //受理支付成功
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            // Every extra is copied, whatever its key, so syncPay and the Remark
                            // field see the whole reply. A value that put() rejects is skipped and
                            // the others are still copied.
                            for (String key : extras.keySet()) {
                                Log.d(TAG, key + ": " + extras.get(key));
                                try {
                                    jsonObject.put(key, extras.get(key));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Sync runs only when extras exist. A RESULT_OK with no data or no
                            // extras ends without any listener call.
                            syncPay(jsonObject);
                        }
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    //支付被取消
                    if (data != null) {
                        String reason = data.getStringExtra("reason");
                        if(reason != null) {
                            toastShow(reason);
                            if(mListener != null) mListener.onActionCanceled();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stores the order first, then builds the request. The amount is the long from formatAmount
     * zero-padded to 12 digits, so 1234 becomes "000000001234", and the phone goes through
     * getPhone. Inside safeRun, payType 5 and 6 pick the transaction name. Any other value shows a
     * toast and starts nothing, but payOrder has already been replaced.
     */
    @Override
    public void pay(ChargePayOrderSubmitE payOrder, int payType){
        this.payOrder = payOrder;
        HashMap<String, String> transData = new HashMap<>();
        long amountL = formatAmount(payOrder.PayAmount);
        DecimalFormat df = new DecimalFormat("000000000000");
        String amount = df.format(amountL);
        transData.put("amount", amount);
        transData.put("telNo", getPhone(mUserInfo.getMobilePhone()));
        transData.put("accountOrgNo", payOrder.CW_CompanyCode);
        transData.put("customNo", payOrder.CustomerCode);

        transData.put("departNo", payOrder.CW_Code);
        transData.put("saleInfo",
                Utils.getFixedString(payOrder.PrecinctShortName + "->" + payOrder.OrderAddress, 100));

        safeRun(new Runnable() {
            @Override
            public void run() {
                switch (payType){
                    case 5:
                        transData.put("transName", "消费");
                        break;
                    case 6:
                        transData.put("transName", "扫码消费");
                        break;
                    default:
                        toastShow("payType not supported");
                        return;
                }
                // The request is logged to the server before the plugin is launched.
                LogCat.logOnServer(mActivity, "通联Acme版pos支付," + payOrder.OrderNo, new JSONObject(transData));
                startTongLianActivity(transData, TONGLIAN_REQUESTCODE_PAY);
            }
        });
    }

    @Override
    public void refundsOrder(ChargePayOrderDetailE order){
    }

    /**
     * Ignores lstOrder and only asks the plugin for its own reprint.
     */
    @Override
    public void print(List<ChargePayOrderDetailE> lstOrder){
        HashMap<String, String> transData = new HashMap<>();
        transData.put("transName", "打印");
        startTongLianActivity(transData, TONGLIAN_REQUESTCODE_REPRINT);
    }

    @Override
    public void cancelOrder(ChargePayOrderDetailE order){
    }

    /**
     * Returns telNo only when Utils.isMobilePhone accepts it. A rejected number, or any exception
     * from that check, returns the fixed default instead, so telNo always gets a value.
     */
    private String getPhone(String telNo){
        String phone = "13000000000";
        try {
            if(Utils.isMobilePhone(telNo)){
                phone = telNo;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return phone;
    }

    /**
     * Each map entry becomes a string extra, and the intent names the plugin's activity
     * explicitly. The result returns through the host activity under the given request code.
     */
    private void startTongLianActivity(HashMap<String, String> hashMap, int requestCode){
        Intent intent = new Intent();
        for(String key: hashMap.keySet()){
            intent.putExtra(key, hashMap.get(key));
        }
        intent.setComponent(new ComponentName(PLUGIN_PKGNAME, "com.landicorp.android.allinpay.MainActivity"));
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Builds an insertion-ordered fastjson object from all extras and echoes each one to logcat.
     * It sends the object to the server log only when isLogOnServer is true. A null intent or
     * empty extras logs an empty object.
     */
    private void logIntent(Context context, String content, Intent data, boolean isLogOnServer){
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject(true);
        if (data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Log.d(TAG, key + ": " + extras.get(key));
                    jsonObject.put(key, extras.get(key));
                }
            }
        }
        if(isLogOnServer) LogCat.logOnServer(context, content, jsonObject);
    }

    /**
     * Builds a sync record from payOrder, fills it from the plugin reply, then submits it with a
     * callback that hands the record to the listener. traceNo and referenceNo are read first, so
     * if either is missing, no field below is set. A later missing key leaves the remaining fields
     * unset. Submission happens in every case.
     */
    private void syncPay(final JSONObject jsonObject){
        final ChargePayOrderSyncE orderSync = new ChargePayOrderSyncE(payOrder);
        try{
            String traceNo = jsonObject.getString("traceNo");
            String referenceNo = jsonObject.getString("referenceNo");

            orderSync.SquareTypeID = getSquareTypeID(jsonObject);
            //交易凭证号由当天日期和referenceNo组合而成
            orderSync.BillNo = DataUtils.getDateStrFormat(new Date(), "yyyyMMdd") + referenceNo;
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
     * Works in two steps. qrCodeType containing "000" gives 112, containing "001" gives 113, and
     * anything else or a missing key gives 111. "000" is tested first, so a value containing both
     * gives 112. Only a 111 result is refined by the type field: "借" gives 114, "贷" gives 115, and
     * anything else leaves 111. For example, a reply with no qrCodeType and type "贷" yields 115.
     */
    private String getSquareTypeID(JSONObject jsonObject){
        //根据qrCodeType区分二维码
        String squareTypeId;
        try {
            String qrCodeType = jsonObject.getString("qrCodeType");
            if(qrCodeType.contains("000")){
                //微信
                squareTypeId = "112";
            }else if(qrCodeType.contains("001")){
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
                //借贷卡信息
                String type = jsonObject.getString("type");
                if("借".equals(type)){
                    squareTypeId = "114";
                }else if("贷".equals(type)){
                    squareTypeId = "115";
                }
            }catch (JSONException e){
            }
        }
        return squareTypeId;
    }

    /**
     * Prepends the device clock's current year to the reply's month-day date, adds the time,
     * parses the result as yyyyMMdd HHmmss and reformats it as yyyy-MM-dd HH:mm:ss. A missing key,
     * or an empty date or time, returns the caller's PayDate unchanged. A parse failure returns
     * the unformatted concatenation.
     */
    private String getPayDate(JSONObject jsonObject, String PayDate){
        try {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            String dateStr = jsonObject.getString("date");
            String timeStr = jsonObject.getString("time");
            if(!TextUtils.isEmpty(dateStr) && !TextUtils.isEmpty(timeStr)){
                PayDate = year + dateStr + " " + timeStr;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmmss");
                Date date = sdf.parse(PayDate);
                sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
                PayDate = sdf.format(date);
                Log.e("DEV", "" + PayDate);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return PayDate;
    }
}
