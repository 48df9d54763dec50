/*
 * Rewrites OkHttp traffic for requests that carry a non-empty serviceType header; requests without
 * it go straight down the chain. For netApiCode, the JSON body is wrapped in a Request/Head/Data
 * envelope with user values from LocalStoreSingleton added, and a successful response is unwrapped
 * back to its Data object. For javaHGJ and javaCheckHouse the request is sent as is, but a
 * successful response to a request marked with HGJLogin or ssoLogin has its token and user fields
 * saved into LocalManager. One Gson instance does all the parsing and serializing.
 */
package com.brirador.wygljava.http.interceptor;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.brirador.core.http.interceptor.BaseInterceptor;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ReqResWrapperInterceptor extends BaseInterceptor {
    private Gson mGson;

    public ReqResWrapperInterceptor() {
        mGson = new Gson();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();

        // The serviceType header chooses the strategy. No branch removes it, so it stays on the
        // request that is sent onward.
        String serviceType = originalRequest.header("serviceType");
        if (serviceType == null || serviceType.isEmpty()) {
            return chain.proceed(originalRequest);
        }

        Request newRequest = requestWrapper(originalRequest, serviceType);
        Response originalResponse = chain.proceed(newRequest);
        // The rebuilt request is passed on, not the original, so the later HGJLogin and ssoLogin
        // header checks read the request that was actually sent; newBuilder keeps the original
        // headers.
        return responseTakeOffWrapper(newRequest, originalResponse, serviceType);
    }

    private Request requestWrapper(Request originalRequest, String serviceType) throws IOException {
        String detail = getRequestDetail(originalRequest);
        // An empty body string means there is nothing to wrap, so the original request is sent.
        if (TextUtils.isEmpty(detail))
            return originalRequest;

        Request newRequest = originalRequest;
        // Only netApiCode changes the request; the other named types and any unknown value fall
        // through unchanged.
        switch (serviceType) {
            case "netApiCode":
                newRequest = rebuildNetApiCodeRequest(originalRequest, detail);
                break;
            case "javaHGJ":
            case "javaCheckHouse":
            default:
                break;
        }

        return newRequest;
    }

    private Request rebuildNetApiCodeRequest(Request originalRequest, String detail) {
        try {
            // The body must be a JSON object, and Gson turns its numbers into Double. A body that
            // does not parse, or parses to null, makes a later call throw, and the catch returns
            // the original request.
            Map<String, Object> map = mGson.fromJson(detail, Map.class);
            map.put("Account", LocalStoreSingleton.getInstance().getUserAccount());
            // The ids are sent as strings, so a user id of 42 becomes "42".
            map.put("UserID", Integer.toString(LocalStoreSingleton.getInstance().getUserId()));
            map.put("PrecinctID", Integer.toString(LocalStoreSingleton.getInstance().getPrecinctID()));
            String location = LocalStoreSingleton.getInstance().getLocation();
            // An empty stored location is replaced with "0,0", so LngLat is always set.
            map.put("LngLat", TextUtils.isEmpty(location) ? "0,0" : location);
            map.put("OS", "Android");

            Map<String, Object> header = new HashMap<>();
            header.put("NWGUID", "201109090001");
            header.put("NWExID", LocalStoreSingleton.getInstance().getExtID());
            header.put("SubDBConfigID", LocalStoreSingleton.getInstance().getSubDBConfigID() + "");
            // NWCode is moved out of the data map and into the head. If the body had no NWCode,
            // the head entry is null.
            header.put("NWCode", map.remove("NWCode"));
            header.put("NWVersion", "1");
            Map<String, Object> request = new HashMap<>();
            request.put("Head", header);
            request.put("Data", map);
            Map<String, Object> data = new HashMap<>();
            // Resulting shape: {"Request": {"Head": {...}, "Data": {original fields plus the user
            // fields}}}.
            data.put("Request", request);

            // The original content type is reused; MultipartBody.create is the factory it inherits
            // from RequestBody. If the original request has no body, this throws and the catch
            // returns the original request.
            RequestBody requestBody = MultipartBody.create(originalRequest.body().contentType(), mGson.toJson(data));
            // post() replaces the body and sets the method to POST, keeping the URL and headers.
            return originalRequest.newBuilder().post(requestBody).build();
        } catch (Exception e) {
            e.printStackTrace();
            return originalRequest;
        }
    }

    private Response responseTakeOffWrapper(Request request, Response originalResponse, String serviceType) throws IOException {
        Response newResponse = originalResponse;
        // A response with a failed HTTP status is returned untouched, without its body being read.
        if (originalResponse.isSuccessful()) {
            MediaType mediaType = originalResponse.body().contentType();
            String responseDetail = getResponseDetail(originalResponse);
            JsonObject jsonObject = mGson.fromJson(responseDetail, JsonObject.class);
            switch (serviceType) {
                case "netApiCode":
                    // 需要 take off 多一层包装: {'Response': {'Data': {...}, 'Head': {...}}}
                    Response takeOffNetApiCodeResponse = takeOffNetApiCodeResponse(originalResponse, jsonObject, mediaType);
                    // A null result means the envelope could not be unwrapped, so the original
                    // response is returned.
                    if (takeOffNetApiCodeResponse != null)
                        return takeOffNetApiCodeResponse;
                    break;
                case "javaHGJ":
                    // Tokens are cached only when the caller marked the request with a non-empty
                    // HGJLogin header.
                    String hgjHeader = request.header("HGJLogin");
                    if (!TextUtils.isEmpty(hgjHeader))
                        doHGJCache(originalResponse, jsonObject);
                    break;
                case "javaCheckHouse":
                    String ssoHeader = request.header("ssoLogin");
                    if (!TextUtils.isEmpty(ssoHeader))
                        doSSOCache(originalResponse, jsonObject);
                    break;
                default:
                    break;
            }
        }
        return newResponse;
    }

    private Response takeOffNetApiCodeResponse(Response originalResponse, JsonObject jsonObject, MediaType mediaType) {
        try {
            // If Response, Head or Data is missing or is not an object, this throws and the method
            // returns null.
            JsonObject responseObject = jsonObject.get("Response").getAsJsonObject();
            JsonObject headObject = responseObject.get("Head").getAsJsonObject();
            JsonObject dataObject = responseObject.get("Data").getAsJsonObject();

            // 分页情况: 把 PAGE_INFO 附加到每条 Record 上
            try {
                // For paged data, each Record element gets PAGE_INFO added as PageInfo. For
                // example, two records beside PAGE_INFO {page:1} each gain PageInfo {page:1}. A
                // failure here is only logged, and unwrapping still goes on.
                if (dataObject.has("PAGE_INFO")) {
                    JsonObject pageInfo = dataObject.get("PAGE_INFO").getAsJsonObject();
                    JsonArray record = dataObject.get("Record").getAsJsonArray();
                    if (record != null) {
                        JsonArray array = new JsonArray();
                        for (JsonElement ele : record) {
                            JsonObject obj = mGson.fromJson(ele, JsonObject.class);
                            obj.add("PageInfo", pageInfo);
                            array.add(obj);
                        }
                        dataObject.add("Record", array);
                        LogUtil.d("---------->" + dataObject.toString());
                    }
                }
            } catch (Exception e) {
                LogUtil.d("-->" + e.getMessage());
            }

            // 针对特定 NWCode 的响应数据预处理
            JsonObject newDataObject = parseHead(headObject, dataObject);

            // When parseHead returns null, the data object (with PageInfo added if it was paged)
            // becomes the body. The Response and Head layers are dropped either way.
            ResponseBody responseBody = ResponseBody.create(mediaType, mGson.toJson(newDataObject == null ? dataObject : newDataObject));
            return originalResponse.newBuilder().body(responseBody).build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void doSSOCache(Response originalResponse, JsonObject jsonObject) {
        try {
            String url = originalResponse.request().url().toString();
            // Only the SSO login endpoint's response is cached. The fields are stored one by one,
            // so if a later field is missing, the ones before it stay stored.
            if (url.contains("api/oauth/sso")) {
                JsonObject resultDataObject = jsonObject.get("resultData").getAsJsonObject();
                String token = resultDataObject.get("token").getAsString();
                LocalManager.getInstance().storeSSOToken(token);
                String userAccount = resultDataObject.get("userAccount").getAsString();
                LocalManager.getInstance().storeCheckHouseUserAccount(userAccount);
                long userId = resultDataObject.get("userId").getAsLong();
                LocalManager.getInstance().storeCheckHouseUserId(userId);
            }
        } catch (Exception e) {
        }
    }

    private void doHGJCache(Response originalResponse, JsonObject jsonObject) {
        // A missing "data" or "accessToken" ends caching quietly.
        try {
            // Unlike SSO caching, there is no URL check: any response to an HGJLogin-marked
            // request is searched for data.accessToken.
            JsonObject dataObject = jsonObject.get("data").getAsJsonObject();
            String accessToken = dataObject.get("accessToken").getAsString();
            LocalManager.getInstance().storeHGJToken(accessToken);
        } catch (Exception e) {
        }
    }

    private JsonObject parseHead(JsonObject headObject, JsonObject dataObject) {
        try {
            String nwCode = headObject.get("NWCode").getAsString();
            // Only NWCodes 104091 and 104090 are rewritten. NWRespCode "1" becomes "0000" with
            // Record 1, and "0" becomes "0000" with Record 0; the data object is changed in place.
            // Other codes, other values, or a missing NWRespCode give null, so the caller keeps
            // the data as it was.
            if (nwCode.equals("104091") || nwCode.equals("104090")) {
                JsonElement element = dataObject.get("NWRespCode");
                String nwRespCode = element.getAsString();
                if (nwRespCode.equals("1")) {
                    dataObject.addProperty("NWRespCode", "0000");
                    dataObject.addProperty("Record", 1);
                    LogUtil.e(dataObject.toString());
                    return dataObject;
                } else if (nwRespCode.equals("0")) {
                    dataObject.addProperty("NWRespCode", "0000");
                    dataObject.addProperty("Record", 0);
                    LogUtil.e(dataObject.toString());
                    return dataObject;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
