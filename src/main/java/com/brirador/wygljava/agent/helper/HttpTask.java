/*
 * Builds encrypted JSON requests from a BaseRequestBean, posts them to a server URL chosen from
 * the API code, and turns the decrypted reply into a BaseResponseData whose records are typed like
 * the request bean. doRequest runs asynchronously and reports through the HttpTaskImplements
 * callbacks. doSyncRequest blocks and returns the result, using negative NWRespCode values for
 * local errors. Both clients get the same timeouts and precinctId header each time they are
 * fetched. Some successful async replies can also be stored locally by API code through doSave.
 */
package com.brirador.wygljava.agent.helper;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;
import com.brirador.wygljava.agent.Factory.ITask;
import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.bean.system.B_ResponseData_Sql;
import com.brirador.wygljava.agent.data.entity.system.ResponseDataE;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.application.Constants;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.application.MenuUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class HttpTask implements ITask {

    private static final String TAG = "HttpTask";

    /**
     * Reused for every message so a new toast replaces the text of the current one instead of
     * stacking; the duration given on first creation is kept.
     */
    private Toast toast = null;
    /** 需要保存返回记录的接口编码集合*/
    public List<String> lstAppCodeForSaveRes = new ArrayList<>();

    /**
     * 1、网络框架之异步HTTP操作
     */
    private AsyncHttpClient asyncHttpClient = new AsyncHttpClient() {

        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                                                       HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
                                                       Context context) {
            return super.newAsyncHttpRequest(client, httpContext, uriRequest, contentType, responseHandler, context);
        };
    };

    /**
     * 2、网络框架之同步HTTP操作
     */
    private SyncHttpClient syncHttpClient = new SyncHttpClient();

    /**
     * Only the two-argument constructor sets this; every path of doRequest calls into it, so an
     * HttpTask built with the one-argument constructor can only use doSyncRequest or the client
     * getters.
     */
    private HttpTaskImplements httpTaskImplements;

    private Context context;

    public HttpTask(Context context) {
        this.context = context;
    }

    public HttpTask(Context context, HttpTaskImplements httpTaskImplements) {
        this.context = context;
        this.httpTaskImplements = httpTaskImplements;
    }

    /**
     * Callbacks for doRequest. onHttpFailure may receive null, and onHttpSuccess also receives two
     * kinds of non-success reply (see onSuccess); onHttpFinish ends the offline path, the
     * exception paths and the library's onFinish.
     */
    public interface HttpTaskImplements {

        void onHttpSuccess(BaseResponseData responseData, String appCode);

        void onHttpFailure(BaseResponseData errorResponseData, String appCode);

        void onHttpFinish();
    }

    /**
     * Timeouts and the precinctId header are reapplied on every call, so the header carries the
     * precinct ID stored at the time of the request rather than at construction.
     */
    public AsyncHttpClient getAsyncHttpClient() {
        asyncHttpClient.setConnectTimeout(Constants.HTTP_CONNECT_OUT_TIME);
        asyncHttpClient.setResponseTimeout(Constants.HTTP_OUT_TIME);

        asyncHttpClient.addHeader("precinctId", "" + LocalStoreSingleton.getInstance().getPrecinctID());
        return asyncHttpClient;
    }

    /**
     * 得到同步HTTP请求工具
     */
    public SyncHttpClient getSyncHttpClient() {

        // Same settings as the async client, so both request styles behave alike apart from
        // blocking.
        syncHttpClient.setConnectTimeout(Constants.HTTP_CONNECT_OUT_TIME);
        syncHttpClient.setResponseTimeout(Constants.HTTP_OUT_TIME);

        syncHttpClient.addHeader("precinctId", "" + LocalStoreSingleton.getInstance().getPrecinctID());
        return syncHttpClient;
    }

    /**
     * 异步任务
     *
     * @param requestObject 请求参数实体
     */
    public void doRequest(final BaseRequestBean<?> requestObject, final boolean showErrMsg) {
        // The request bean's t must be a BBase; its APICode builds the head, and its runtime class
        // is later used to type each returned record. Any exception before the post reaches
        // onHttpFinish without a failure callback.
        try {
            final BBase t = (BBase) requestObject.t;
            final BaseReq req = new BaseReq();
            req.Request = new BaseRequest();
            req.Request.Head = new BaseReqHead(t.APICode);

            // ModuleID is forced to "NSH" in the isZc mode and cleared only for API code 2011;
            // otherwise it keeps whatever BaseReqHead set.
            if (HDZCUtils.isZc()) {
                req.Request.Head.ModuleID = "NSH";
            } else if(t.APICode=="2011"){
                req.Request.Head.ModuleID = "";
            }

            /** 设置参数 */
            req.Request.Data = requestObject.Data;

            // appCode is the head's NWCode, not the raw APICode; the "sys_" prefix (any case)
            // switches both URL routing and the body encoding below.
            final String appCode = req.Request.Head.NWCode;
            final boolean isSys = appCode.toLowerCase().startsWith("sys_");

            // With no network nothing is sent: the failure callback fires only when showErrMsg is
            // true, but onHttpFinish always fires so callers can clear loading state.
            if (!PublicFunction.IsNetworkEnabled(context)) {
                BaseResponseData data = new BaseResponseData("当前网络不可用,请检查您的网络设置(" + t.APICode + ")");
                if (showErrMsg) {
                    httpTaskImplements.onHttpFailure(data, appCode);
                }
                httpTaskImplements.onHttpFinish();
                return;
            }
            // Dates are written with millisecond precision in the given pattern before the JSON is
            // encrypted with the server key.
            String jsonString = JSON.toJSONStringWithDateFormat(req, "yyyy-MM-dd HH:mm:ss.SSS",
                    SerializerFeature.WriteDateUseDateFormat);
            Log.d(TAG, "initRequest jsonString===" + jsonString);
            // 加密
            String encString = AESHelper.encrypt(jsonString, LocalStoreSingleton.getServerKey());
            // For "sys_" codes the ciphertext is URL-encoded and the content type below becomes
            // form-urlencoded; every other code sends the raw ciphertext as application/json.
            if (isSys) {
                encString = URLEncoder.encode(encString);
            }

            StringEntity entity = new StringEntity(encString);
            AsyncHttpClient asyncHttpClient = getAsyncHttpClient();
            // The handler's parseResponse runs first and its return value becomes responseData or
            // errorResponseData in onSuccess or onFailure; onFinish runs after either.
            asyncHttpClient.post(context, getServerUrl(appCode, context), entity, isSys ? "application/x-www-form-urlencoded" : "application/json", new BaseJsonHttpResponseHandler<BaseResponseData>() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResponseData responseData) {
                            Log.d(TAG, "onSuccess 1===================================responseData=" + responseData);
                            // parseResponse returns null for an empty parse, and that null is
                            // passed on to onHttpFailure unchanged.
                            if (responseData == null) {
                                httpTaskImplements.onHttpFailure(responseData, appCode);
                                return;
                            }
                            // For code 12038 the request's TypeID is copied into tempParams so the
                            // caller can tell which type this reply belongs to; Data must be a
                            // HashMap here.
                            if (appCode.equals("12038")) {
                                Object data = requestObject.Data;
                                String typeID = (String) ((HashMap) data).get("TypeID");

                                responseData.tempParams = typeID;
                            }
                            // Two non-success replies are passed to onHttpSuccess: code "-1" whose
                            // message marks the data as empty, and code "0001" with a
                            // missing-dictionary-key message. Every other non-success reply goes
                            // to onHttpFailure.
                            if (!responseData.isSuccess()) {

                                if (responseData.NWRespCode.equals("-1") && responseData.NWErrMsg.equals("数据为空")) {
                                    httpTaskImplements.onHttpSuccess(responseData, appCode);
                                    return;
                                }
                                if (responseData.NWRespCode.equals("0001") && responseData.NWErrMsg.contains("The given key was not present in the dictionary")) {
                                    httpTaskImplements.onHttpSuccess(responseData, appCode);
                                } else {
                                    httpTaskImplements.onHttpFailure(responseData, appCode);
                                }
                                return;
                            }
                            httpTaskImplements.onHttpSuccess(responseData, appCode);
                            // Saving runs after the success callback. The raw body is decrypted
                            // again, so what is stored is the full decrypted reply, not the parsed
                            // object, and a failure while saving is only printed.
                            if (lstAppCodeForSaveRes.contains(appCode)) {
                                try {
                                    String retJsonString = AESHelper.decrypt(rawJsonResponse, LocalStoreSingleton.getServerKey());
                                    doSave(retJsonString, ((BBase) requestObject.t).APICode);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorRawJsonData, BaseResponseData errorResponseData) {
                            Log.d(TAG, "onFailure 2===============================statusCode=" + statusCode);
                            Log.d(TAG, "onFailure 2===============================headers=" + headers);
                            Log.d(TAG, "onFailure 2===============================throwable=" + throwable.getMessage());
                            Log.d(TAG, "onFailure 2===============================errorRawJsonData=" + errorRawJsonData);
                            Log.d(TAG, "onFailure 2===============================errorResponseData=" + errorResponseData);

                            // Status 0 means no HTTP reply: unknown host and other connection
                            // errors (such as timeouts) only show a toast. HTML bodies or status
                            // 500, and messages containing "Error"/"error", also only toast. Just
                            // the remaining case calls onHttpFailure, and it runs even when
                            // showErrMsg is false.
                            if (statusCode == 0 && throwable != null && throwable.getMessage() != null && throwable.getMessage().contains("UnknownHostException")) {
                                if (showErrMsg) {
                                    toastShow("网络异常,请检查您的网络设置", Toast.LENGTH_SHORT);
                                }
                                return;
                            } else if (statusCode == 0) {
                                if (showErrMsg) {
                                    toastShow("连接超时,请稍候重试", Toast.LENGTH_SHORT);
                                }
                                return;
                            } else if ((throwable != null && throwable.getMessage() != null && throwable.getMessage().startsWith("<html>")) || statusCode==500) {
                                if (showErrMsg) {
                                    toastShow("亲,我们的服务器正在升级喔~", Toast.LENGTH_SHORT);
                                }
                            } else if ((throwable != null && throwable.getMessage() != null && (throwable.getMessage().contains("Error") || throwable.getMessage().contains("error")))) {
                                if (showErrMsg) {
                                    toastShow("出现系统异常", Toast.LENGTH_SHORT);
                                }
                            } else {
                                // errorResponseData may be null here when parseResponse returned
                                // null for a failure body.
                                httpTaskImplements.onHttpFailure(errorResponseData, appCode);
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Called once the library finishes the request, whatever the outcome,
                            // after onSuccess or onFailure.
                            httpTaskImplements.onHttpFinish();
                            Log.d(TAG, "onFinish 4================================");
                        }

                        @Override
                        protected BaseResponseData parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                            Log.d(TAG, "parseResponse 3===rawJsonData===" + rawJsonData + "&&&isFailure=" + isFailure);
                            BaseRes baseRes = null;
                            // Failure bodies are only decrypted and parsed in the PH package;
                            // elsewhere errorResponseData is null.
                            if (isFailure) {
                                if (!GlobalApplication.getInstance().isPackagePH(context)) {
                                    return null;
                                }
                            }
                            /** 解密 */
                            String retJsonString = AESHelper.decrypt(rawJsonData, LocalStoreSingleton.getServerKey());
                            // For 12026 and 12043 the first array is emptied. For example "a[x]b"
                            // splits at '[' into "a" and "x]b", then "x]b" at ']' gives "b", so
                            // the result is "a[]b"; text after a second '[' is dropped.
                            if ((appCode.equals("12026") || appCode.equals("12043")) && !retJsonString.contains("[]")) {
                                String time = retJsonString.split("\\[")[1].split("]")[1];
                                retJsonString = retJsonString.split("\\[")[0] + "[]" + time;
                            }
                            // For these codes nested JSON sent as quoted strings is unwrapped. For
                            // example "Data":"{\"a\":1}" loses the quote before '{' and after '}',
                            // then every backslash is removed, giving "Data":{"a":1}.
                            if (appCode.equals("100000") || appCode.equals("3050016")) {

                                retJsonString = retJsonString.replaceAll("\"\\[", "\\[")
                                        .replaceAll("\\]\"", "]")
                                        .replaceAll("\"\\{", "{")
                                        .replaceAll("\\}\"", "}")
                                        .replaceAll("\\\\", "");
                            }
                            Log.d(TAG, "parseResponse retJsonString===" + retJsonString);
                            
                            // If the normal parse fails, every "Record" in the text becomes
                            // "RecordObj" and the reply is parsed again, with the single object
                            // wrapped as a one-element Record list. If that parse also fails, the
                            // exception is swallowed and baseRes stays null.
                            try {
                                baseRes = JSON.parseObject(retJsonString, BaseRes.class);
                            } catch (Exception e) {
                                retJsonString = retJsonString.replace("Record", "RecordObj");
                                try {
                                    baseRes = JSON.parseObject(retJsonString, BaseRes.class);
									baseRes.Response.Data.Record = new ArrayList<>();
									baseRes.Response.Data.Record.add(baseRes.Response.Data.RecordObj);
                                } catch (Exception e1) {
                                }
                            }
                            Log.d(TAG, "parseResponse baseRes===" + baseRes);
                            // A non-success reply is returned as-is, without typed records or the
                            // ExtID update.
                            if (!baseRes.Response.Data.isSuccess()) {
                                return baseRes.Response.Data;
                            }
                            // Only codes "1" and "4" refresh the stored ExtID from the reply
                            // head's NWExID.
                            if (appCode.equalsIgnoreCase("1") || appCode.equalsIgnoreCase("4")) {
                                LocalStoreSingleton.getInstance().updateExtID(baseRes.Response.Head.NWExID);
                            }
                            // Each raw record is turned back into JSON and parsed into the request
                            // bean's own class, so records holds objects of the same type as
                            // requestObject.t.
                            List lstReturn = new ArrayList<>(1000);
                            if (baseRes.Response.Data.Record != null) {

                                for (int i = 0; i < baseRes.Response.Data.Record.size(); i++) {
                                    Object obj = JSON.parseObject(baseRes.Response.Data.Record.get(i).toJSONString(), requestObject.t.getClass());
                                    lstReturn.add(obj);
                                }
                            }
                            baseRes.Response.Data.records = lstReturn;

                            // record is the first typed entry and stays unset when the list is
                            // empty.
                            if (lstReturn.size() > 0) {
                                baseRes.Response.Data.record = lstReturn.get(0);
                            }
                            return baseRes.Response.Data;
                        }
                    }
            );
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Any setup or encryption error ends the call with onHttpFinish alone, so callers see
            // neither success nor failure.
            httpTaskImplements.onHttpFinish();
        } catch (Exception e) {
            e.printStackTrace();
            httpTaskImplements.onHttpFinish();
        }
    }

    @Override
    public void doRequest(final BaseRequestBean<?> requestBean) {
        // Error messages are shown by default.
        doRequest(requestBean, true);
    }

    /**
     * 同步任务
     *
     * @param requestObject 请求参数实体
     * @return 联网结果
     */
    public BaseResponseData doSyncRequest(final BaseRequestBean<?> requestObject) {
        // A one-element array lets the anonymous handler replace the result. SyncHttpClient runs
        // the handler before post returns, so the slot holds the final value when it is read
        // below.
        final BaseResponseData[] testResponseData = {new BaseResponseData()};
        try {
            BBase t = (BBase) requestObject.t;
            BaseReq req = new BaseReq();
            req.Request = new BaseRequest();
            req.Request.Head = new BaseReqHead(t.APICode);
            /** 设置参数 */
            req.Request.Data = requestObject.Data;
            final String appCode = req.Request.Head.NWCode;
            // Local errors use codes -9010 (offline), -9020 (empty reply), -9030 to -9033
            // (connection, timeout, server, system) and -9040/-9041 (exceptions).
            if (!PublicFunction.IsNetworkEnabled(context)) {
                testResponseData[0].NWErrMsg = "当前网络不可用,请检查您的网络设置";
                testResponseData[0].NWRespCode = "-9010";
                return testResponseData[0];
            }
            // Unlike doRequest, no ModuleID is set, dates use the library default format, the body
            // is never URL-encoded and the content type is always application/json.
            String jsonString = JSON.toJSONString(req);
            Log.d(TAG, "initRequest jsonString===" + jsonString);
            // 加密
            String encString = AESHelper.encrypt(jsonString, LocalStoreSingleton.getServerKey());
            StringEntity entity = new StringEntity(encString);
            SyncHttpClient asyncHttpClient = getSyncHttpClient();
            asyncHttpClient.post(context, getServerUrl(appCode, context), entity, "application/json", new BaseJsonHttpResponseHandler<BaseResponseData>() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResponseData responseData) {
                            // The default BaseResponseData created above is kept and only given
                            // the empty-reply code and message.
                            if (responseData == null) {
                                testResponseData[0].NWErrMsg = "数据为空";
                                testResponseData[0].NWRespCode = "-9020";
                                return;
                            }
                            Log.d(TAG, "onSuccess 1===================================responseData=" + responseData);
                            testResponseData[0] = responseData;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorRawJsonData, BaseResponseData errorResponseData) {
                            Log.d(TAG, "onFailure 2===============================statusCode=" + statusCode);
                            Log.d(TAG, "onFailure 2===============================headers=" + headers);
                            Log.d(TAG, "onFailure 2===============================throwable=" + throwable.getMessage());
                            Log.d(TAG, "onFailure 2===============================errorRawJsonData=" + errorRawJsonData);
                            Log.d(TAG, "onFailure 2===============================errorResponseData=" + errorResponseData);

                            // Same classification as the async handler, but each case writes a
                            // code and message into the result instead of showing a toast.
                            if (statusCode == 0 && throwable != null && throwable.getMessage() != null && throwable.getMessage().contains("UnknownHostException")) {
                                testResponseData[0].NWErrMsg = "网络异常,请检查您的网络设置";
                                testResponseData[0].NWRespCode = "-9030";
                                return;
                            } else if (statusCode == 0) {
                                testResponseData[0].NWErrMsg = "连接超时,请稍候重试";
                                testResponseData[0].NWRespCode = "-9031";
                                return;
                            } else if ((throwable != null && throwable.getMessage() != null && throwable.getMessage().startsWith("<html>")) || statusCode==500) {
                                testResponseData[0].NWErrMsg = "亲,我们的服务器增正在升级喔~";
                                testResponseData[0].NWRespCode = "-9032";
                            } else if ((throwable != null && throwable.getMessage() != null && (throwable.getMessage().contains("Error") || throwable.getMessage().contains("error")))) {
                                testResponseData[0].NWErrMsg = "出现系统异常";
                                testResponseData[0].NWRespCode = "-9033";
                            } else {
                                // The catch-all case keeps the server's parsed error when present,
                                // otherwise a generic system-error object.
                                testResponseData[0] = errorResponseData != null ? errorResponseData : new BaseResponseData("出现系统异常");
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            Log.d(TAG, "onFinish 4================================");
                        }

                        @Override
                        protected BaseResponseData parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                            Log.d(TAG, "parseResponse 3===rawJsonData===" + rawJsonData + "&&&isFailure=" + isFailure);
                            // Same PH-only rule as the async parser: elsewhere a failure body
                            // produces null.
                            if (isFailure) {
                                if (!GlobalApplication.getInstance().isPackagePH(context)) {
                                    return null;
                                }
                            }
                            /** 解密 */
                            String retJsonString = AESHelper.decrypt(rawJsonData, LocalStoreSingleton.getServerKey());
                            if ((appCode.equals("12026") || appCode.equals("12043")) && !retJsonString.contains("[]")) {
                                String time = retJsonString.split("\\[")[1].split("]")[1];
                                retJsonString = retJsonString.split("\\[")[0] + "[]" + time;
                            }
                            Log.d(TAG, "parseResponse retJsonString===" + retJsonString);
                            BaseRes baseRes = JSON.parseObject(retJsonString, BaseRes.class);
                            Log.d(TAG, "parseResponse baseRes===" + baseRes);
                            // Unlike the async parser there is no Record retry and no string
                            // unwrapping; a parse failure surfaces as an exception inside the
                            // library instead.
                            if (baseRes.Response.Data.isSuccess()) {
                                if (appCode.equalsIgnoreCase("1") || appCode.equalsIgnoreCase("4")) {
                                    LocalStoreSingleton.getInstance().updateExtID(baseRes.Response.Head.NWExID);
                                }
                                List lstReturn = new ArrayList<>(1000);
                                if (baseRes.Response.Data.Record != null) {

                                    for (int i = 0; i < baseRes.Response.Data.Record.size(); i++) {
                                        Object obj = JSON.parseObject(baseRes.Response.Data.Record.get(i).toJSONString(), requestObject.t.getClass());
                                        lstReturn.add(obj);
                                    }
                                }
                                baseRes.Response.Data.records = lstReturn;

                                if (lstReturn.size() > 0) {
                                    baseRes.Response.Data.record = lstReturn.get(0);
                                }
                            }
                            return baseRes.Response.Data;
                        }
                    }
            );
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            testResponseData[0].NWErrMsg = e.getMessage() + e.getStackTrace();
            testResponseData[0].NWRespCode = "-9040";
            return testResponseData[0];
        } catch (Exception e) {
            e.printStackTrace();
            testResponseData[0].NWErrMsg = e.getMessage() + e.getStackTrace();
            testResponseData[0].NWRespCode = "-9041";
            return testResponseData[0];
        }
        // Reached after the blocking post, holding whatever the handler stored.
        return testResponseData[0];
    }

    private String getServerUrl(String appCode, Context context) {
        // In the PH package every code goes to the stored server URL with "/app/newseeserver.aspx"
        // trimmed to "/app", ignoring appCode.
        if (GlobalApplication.getInstance().isPackagePH(context)) {
            String url = LocalStoreSingleton.getInstance().getServerUrl().replace("/app/newseeserver.aspx", "/app");
            Log.d("PHserverUrl", url);
            return url;
        } else {
            return getServerUrl(appCode);
        }
    }

    public static String getServerUrl(String appCode) {
        String serverUrl;
        // Prefixes are matched case-insensitively: "hr_", "oa_" and "sys_" codes go to their Java
        // service paths from MenuUtils.
        if (appCode.toLowerCase().startsWith("hr_")) {
            serverUrl = MenuUtils.GetJAVAUrl("ns-face-hr/rest/hr/m");
        } else if (appCode.toLowerCase().startsWith("oa_")) {
            serverUrl = MenuUtils.GetJAVAUrl("ns-face-oa/rest/oa/m");
        } else if (appCode.toLowerCase().startsWith("sys_")) {
            serverUrl = MenuUtils.GetJAVAUrl("ns-face-sys/rest/system/m");
        } else if (appCode.toLowerCase().equals("19060503")) {
            // Code 19060503 uses the wygl.voteUrl system property, falling back to the built-in
            // default.
            serverUrl = System.getProperty("wygl.voteUrl", "https://pm03.service.example/property-service/wxservice/19060503");
        } else {
            serverUrl = LocalStoreSingleton.getInstance().getServerUrl();
        }
        Log.d("OMGserverUrl", serverUrl);
        // The aspx endpoint is trimmed, for example ".../call/newseeserver.aspx" becomes
        // ".../call", before HDZCUtils.getServerUrl adjusts it.
        return HDZCUtils.getServerUrl(serverUrl.replace("/call/newseeserver.aspx", "/call").replace("/remote/app/newseeserver.aspx", "/remote/app"));
    }

    public static boolean getIsSaasServer(){
        // An empty code matches no prefix, so this tests the resolved default server URL, which
        // ends in "/call" after the trimming above.
        return getServerUrl("").endsWith("/call");
    }

    public void doSave(final String strResp, final String APICode) {
        // One row per save, keyed by the current user and API code, holding the decrypted reply
        // text.
        ResponseDataE resEntity = new ResponseDataE();
        resEntity.UserID = LocalStoreSingleton.getInstance().getUserId();
        resEntity.ApiCode = APICode;
        resEntity.ResponeseString = strResp;
        B_ResponseData_Sql.getInstance(context).SaveSingle(resEntity);
    }

    /**
     * 取消当前context的请求
     */
    public void cancelRequests() {
        // Cancels only async requests started with this context, interrupting ones already
        // running.
        asyncHttpClient.cancelRequests(context, true);
    }

    /**
     * 取消所有线程
     */
    public void cancelAllRequests() {
        // Cancels every async request of this client; sync requests are unaffected.
        asyncHttpClient.cancelAllRequests(true);
    }

    protected void toastShow(String str, int showTime) {
        // Null strings and strings of zero or one character are ignored.
        if (str == null || str.length()<=1){
            return;
        }
        if (toast != null) {
            toast.setText(str);
        } else {
            toast = Toast.makeText(context, str, showTime);
        }
        toast.show();
    }
}
