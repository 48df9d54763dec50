/*
 * Extends the parent pay helper so that paytype 6 opens a QR scanner, and the scanned payment code
 * becomes a signed XML request posted to host. The XML reply is parsed into the shared static
 * detailE. When ret_code is "SUCCESS" and trxstatus is "03", the payment is synced through
 * submitPaySuccess and reported to mListener. queryOrderStatus reuses the same signing, XML
 * building and parsing for a status lookup by order number. pay must run before the scan result
 * arrives, because setOnActivityResult reads payOrder, and detailE must be reassigned before each
 * xmlToData call, because the parser writes into it.
 */
package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSubmitE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSyncE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeWenZhouPayDetailE;
import com.brirador.wygljava.agent.helper.UploadTask;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.LogCat;
import com.brirador.wygljava.agent.util.Utils;
import com.xkw.saoma.MipcaActivityCapture;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.entity.StringEntity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ThirdWenZhouPayUtils extends ThirdYinLianPayUtils{

    /**
     * Request code given to startActivityForResult in pay and matched in setOnActivityResult, so
     * that the scanner's result is told apart from the parent's requests.
     */
    private final int QRCODE_SCAN = 30;

    private static final String TAG = "ThirdWenZhouPayUtils";

    private static String host = "https://wzefre.wzbank.cn/icmp-ums/dhc/api/service.do";
    private static String key = "YOUR_SIGN_KEY";

    private String cusid = "YOUR_PAY_CUSID";

    private ChargePayOrderSubmitE payOrder;

    /**
     * Static holder that xmlToData fills. Both response callbacks replace it with a new instance
     * just before parsing, so it is shared by all instances and holds whichever reply was parsed
     * last.
     */
    private static ChargeWenZhouPayDetailE detailE;

    public ThirdWenZhouPayUtils(Activity activity) {
        super(activity);
    }

    @Override
    public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent handles its own request codes first. This class acts only on QRCODE_SCAN with
        // RESULT_OK, so a cancelled scan does nothing here.
        super.setOnActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == QRCODE_SCAN) {
            String qrCode = data.getStringExtra("result");

            // A TreeMap keeps keys in ascending order, so signMD5 and dataToXml see the same
            // order: api_id, app_id, authcode, body, cusid, devid and so on.
            Map transData = new TreeMap();
            // 固定值，服务商代码
            transData.put("app_id", "YOUR_PAY_APP_ID");
            // 固定值，服务标识：BSC
            transData.put("api_id", "BSC");
            // 随机字符串，商户自行生成
            transData.put("nonce_str", java.util.UUID.randomUUID().toString().replaceAll("-", ""));
            // 时间戳，商户自行生成
            transData.put("timestamp", DataUtils.getNowToFormatLong());
            // 商户号
            transData.put("cusid", cusid);
            // 固定值，支付方式：OF02
            transData.put("payway", "OF02");
            // MAC地址
            transData.put("devid", Utils.getMacAddress(mActivity));
            // 交易金额
            transData.put("trxamt", formatAmount(payOrder.PayAmount));
            // 商品描述
            transData.put("body", payOrder.PreSaleNo
                    + "_" + payOrder.PrecinctShortName
                    + "_" + payOrder.CustomerName
                    + "_" + payOrder.OrderAddress);
            // 附加数据
            transData.put("reserve1", payOrder.PreSaleNo);
            // 商户订单号
            transData.put("reqsn", payOrder.OrderNo);
            // 扫码得到的付款码
            transData.put("authcode", qrCode);

            // The sign is computed over every field put so far and inserted afterwards, so it is
            // not part of its own input. By key order it lands between reserve1 and timestamp in
            // the XML.
            transData.put("sign", signMD5(transData));


            RequestParams params = new RequestParams();
            String paramXml = dataToXml(transData);

            Log.d(TAG, paramXml);
            LogCat.logOnServer(mActivity, "温州银行pos支付", paramXml);

            // The body is the XML text encoded as UTF-8, sent with an application/xml content
            // type.
            try {
                params.setBodyEntity(new StringEntity(paramXml, "UTF-8"));
                params.setContentType("application/xml");
            }catch (Exception ex) {
                ex.printStackTrace();
                hideLoading(500);
                toastShow(ex.getMessage());
            }

            UploadTask.getHttpUtils().send(HttpRequest.HttpMethod.POST, host, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String initRawXML = responseInfo.result;
                            Log.d(TAG, initRawXML);
                            LogCat.logOnServer(mActivity, "温州银行pos支付回调", initRawXML);

                            // A fresh instance keeps fields from an earlier reply from carrying
                            // over. xmlToData reports only by writing into this static field.
                            detailE = new ChargeWenZhouPayDetailE();
                            // 解析返回xml
                            ByteArrayInputStream inputStream = new ByteArrayInputStream(initRawXML.getBytes());
                            xmlToData(inputStream);

                            // ret_code "SUCCESS" is checked first, then trxstatus "03" leads to
                            // syncPay. Any other status shows errmsg, and any other ret_code shows
                            // ret_msg; both cancel through mListener.
                            if("SUCCESS".equals(detailE.getRet_code())) {
                                if("03".equals(detailE.getTrxstatus())) {
                                    syncPay(detailE);
                                }
                                else{
                                    toastShow(detailE.getErrmsg());
                                    mListener.onActionCanceled();
                                }
                            }else {
                                toastShow(detailE.getRet_msg());
                                mListener.onActionCanceled();
                            }

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Log.d(TAG, msg);
                            LogCat.logOnServer(mActivity, "温州银行pos支付回调", msg);
                            hideLoading(500);
                            toastShow(msg);
                            mListener.onActionCanceled();
                        }
                    });

        }
    }

    @Override
    public void pay(ChargePayOrderSubmitE thirdPayH, int paytype) {

        // Kept so that setOnActivityResult can build the request from this order after the scanner
        // returns.
        payOrder = thirdPayH;

        // Only paytype 6 goes through the scanner. Every other type is passed to the parent's pay.
        if(paytype == 6) {
            Intent openCameraIntent = new Intent(mActivity, MipcaActivityCapture.class);
            mActivity.startActivityForResult(openCameraIntent, QRCODE_SCAN);
            return;
        }
        super.pay(thirdPayH, paytype);
    }

    /**
     * Appends "name=value&" for each entry in map order, then "key=" plus the static key, and
     * returns the MD5 of those bytes in upper case. For example, {a=1, b=2} signs
     * "a=1&b=2&key=...". Values go through StringBuilder.append, so a null value becomes "null".
     */
    public static String signMD5(Map<String, Object> transData) {

        StringBuilder builder = new StringBuilder();

        for (String key : transData.keySet()) {
            builder.append(key);
            builder.append("=");
            builder.append(transData.get(key));
            builder.append("&");
        }

        // The loop variable named key is out of scope here, so this line reads the static field.
        builder.append("key=" + key);

        return Utils.getMD5(builder.toString().getBytes()).toUpperCase();
    }


    /**
     * Wraps each entry in a tag named after its key, inside an xml root, one element per line. For
     * example, {api_id=BSC} gives "<xml>\n<api_id>BSC</api_id>\n</xml>". Only values are
     * HTML-escaped; keys are written as they are.
     */
    public static String dataToXml(Map<String, Object> map){

        StringBuilder builder = new StringBuilder();
        builder.append("<xml>\n");

        for (String key : map.keySet()) {
            builder.append("<");
            builder.append(key);
            builder.append(">");
            // 转义特殊字符，避免破坏XML结构
            builder.append(TextUtils.htmlEncode(String.valueOf(map.get(key))));
            builder.append("</");
            builder.append(key);
            builder.append(">\n");
        }

        builder.append("</xml>");

        return builder.toString();
    }

    /**
     * Walks the pull events and copies the text of seven known tags into detailE; every other tag
     * is ignored. On any parse exception, the exception text is stored in ret_msg, and ret_code
     * stays unset unless it was already read, so callers then show that message. The return value
     * is always null. detailE must be non-null before the call.
     */
    private static ArrayList<ChargeWenZhouPayDetailE> xmlToData(ByteArrayInputStream byteArrInputGlobal){
        //解析XMLPull解析

        XmlPullParserFactory factory = null;
        try {
            factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            // The stream holds bytes from getBytes() in the platform default charset, and they are
            // read here as UTF-8.
            xmlPullParser.setInput(byteArrInputGlobal, "utf-8");
            //事件类型
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // The root xml tag is matched explicitly so that it passes without action.
                        if(xmlPullParser.getName().equals("xml")){

                        }else if (xmlPullParser.getName().equals("ret_code")){
                            detailE.setRet_code(xmlPullParser.nextText());
                        } else if (xmlPullParser.getName().equals("trxstatus")){
                            detailE.setTrxstatus(xmlPullParser.nextText());
                        } else if (xmlPullParser.getName().equals("errmsg")){
                            detailE.setErrmsg(xmlPullParser.nextText());
                        } else if (xmlPullParser.getName().equals("ret_msg")){
                            detailE.setRet_msg(xmlPullParser.nextText());
                        } else if (xmlPullParser.getName().equals("trxcode")){
                            detailE.setTrxcode(xmlPullParser.nextText());
                        } else if (xmlPullParser.getName().equals("trxid")){
                            detailE.setTrxid(xmlPullParser.nextText());
                        } else if (xmlPullParser.getName().equals("timestamp")){
                            detailE.setTimestamp(xmlPullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
            detailE.setRet_msg(e.toString());
        }
        return null;
    }
    /**
     * Copies payOrder into a sync entity, fills it with the reply's trxid, timestamp and
     * trxcode-derived type, and hands it to submitPaySuccess. The runnable then notifies mListener
     * with the same entity.
     */
    private void syncPay(final ChargeWenZhouPayDetailE transData) {

        final ChargePayOrderSyncE orderSync = new ChargePayOrderSyncE(payOrder);
        orderSync.SquareTypeID = getSquareTypeID(transData);
        orderSync.BillNo = transData.getTrxid();
        orderSync.PayDate = transData.getTimestamp();
        // Remark keeps the whole parsed reply as text.
        orderSync.Remark = transData.toString();

        submitPaySuccess(mActivity, orderSync, new Runnable() {
            @Override
            public void run() {
                mListener.onPaySuccess(orderSync);
            }
        });
    }

    /**
     * 根据交易代码获取 SquareTypeID
     */
    public static String getSquareTypeID(ChargeWenZhouPayDetailE transData) {

        // An exact "VSP501" maps to "112", any code containing "VSP511" (for example "VSP511X")
        // maps to "113", and everything else maps to "111".
        String trxcode = transData.getTrxcode();

        if(trxcode.equals("VSP501")){
            return "112";
        }else if(trxcode.contains("VSP511")){
            return "113";
        }
        return "111";
    }


    /**
     * Called by queryOrderStatus only when ret_code is "SUCCESS" and trxstatus is "03".
     */
    public interface OnQueryOrderStatusListener{
        void onSuccess(ChargeWenZhouPayDetailE transData);
    }

    /**
     * Static variant that uses no instance state and its own app_id and cusid, with reqsn set to
     * the given order number. A loading dialog is shown first and hidden in both callbacks.
     * Failures and non-matching statuses only show a toast; the listener is not called.
     */
    public static void queryOrderStatus(final Activity activity,
                                         final String thirdOrderNo,
                                         final OnQueryOrderStatusListener listener) {

        showLoading(activity, "正在查询交易状态...");

        Map transData = new TreeMap();
        // 固定值，服务商代码
        transData.put("app_id", "YOUR_QUERY_APP_ID");
        // 固定值，服务标识：queryTL
        transData.put("api_id", "queryTL");
        // 随机字符串，商户自行生成
        transData.put("nonce_str", java.util.UUID.randomUUID().toString().replaceAll("-", ""));
        // 时间戳，商户自行生成
        transData.put("timestamp", DataUtils.getNowToFormatLong());
        // 商户号
        transData.put("cusid", "YOUR_QUERY_CUSID");
        // 客户订单号
        transData.put("reqsn", thirdOrderNo);
        transData.put("sign", signMD5(transData));


        RequestParams params = new RequestParams();
        String paramXml = dataToXml(transData);

        Log.d(TAG, paramXml);
        LogCat.logOnServer(activity, "温州银行pos主动查询", paramXml);

        try {
            params.setBodyEntity(new StringEntity(paramXml, "UTF-8"));
            params.setContentType("application/xml");
        }catch (Exception ex) {
            ex.printStackTrace();
            hideLoading(500);
            toastShow(ex.getMessage());
        }

        UploadTask.getHttpUtils().send(HttpRequest.HttpMethod.POST, host, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String initRawXML = responseInfo.result;
                        Log.d(TAG, initRawXML);
                        LogCat.logOnServer(activity, "温州银行pos主动查询," + thirdOrderNo, initRawXML);

                        // Loading is hidden before the reply is parsed, so every outcome below
                        // runs without the dialog.
                        hideLoading(500);
                        detailE = new ChargeWenZhouPayDetailE();
                        // 解析返回xml
                        ByteArrayInputStream inputStream = new ByteArrayInputStream(initRawXML.getBytes());
                        xmlToData(inputStream);

                        // The same two-level check as the scan flow, but here only success calls
                        // back; all other outcomes end with a toast.
                        if("SUCCESS".equals(detailE.getRet_code())) {
                            if("03".equals(detailE.getTrxstatus())) {
                                listener.onSuccess(detailE);
                            }
                            else{
                                toastShow(detailE.getErrmsg());
                            }
                        }else {
                            toastShow(detailE.getRet_msg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException evt, String msg) {
                        Log.d(TAG, msg);
                        LogCat.logOnServer(activity, "温州银行pos主动查询," + thirdOrderNo, msg);
                        hideLoading(500);
                        toastShow(msg);
                    }
                });

    }

}
