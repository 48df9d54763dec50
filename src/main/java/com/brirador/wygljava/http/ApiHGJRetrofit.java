package com.brirador.wygljava.http;

import com.google.gson.Gson;
import com.brirador.core.http.RetrofitHelper;
import com.brirador.core.http.result.HttpResult;
import com.brirador.delegate.bean.hui_guan_jia.BleDoorBean;
import com.brirador.delegate.bean.hui_guan_jia.CommunityBean;
import com.brirador.delegate.bean.hui_guan_jia.HouseCustomerBean;
import com.brirador.delegate.bean.hui_guan_jia.TokenBean;
import com.brirador.delegate.globle.LocalManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * HGJ (慧管家) API: Bluetooth doors and house review. Every call is a JSON POST with header
 * serviceType:javaHGJ. getToken also sends HGJLogin, so ReqResWrapperInterceptor stores
 * data.accessToken; the other calls send that token in the accessToken header.
 */
public class ApiHGJRetrofit {

    private static volatile ApiHGJRetrofit mInstance;

    private final HGJService mService;

    private ApiHGJRetrofit() {
        mService = RetrofitHelper.getInstance().getRetrofit().create(HGJService.class);
    }

    public static ApiHGJRetrofit getInstance() {
        if (mInstance == null) {
            synchronized (ApiHGJRetrofit.class) {
                if (mInstance == null) {
                    mInstance = new ApiHGJRetrofit();
                }
            }
        }
        return mInstance;
    }

    public Observable<HttpResult<TokenBean>> getToken(String appKey, String appSecret) {
        Map<String, Object> map = new HashMap<>();
        map.put("appKey", appKey);
        map.put("appSecret", appSecret);
        return mService.getToken(getBody(map));
    }

    /**
     * Converts an id between the two systems; element says what the id is (community, ...),
     * target which system to convert to.
     */
    public Observable<HttpResult<CommunityBean>> getConvertCommunityInfo(int element, int id, int target) {
        Map<String, Object> map = new HashMap<>();
        map.put("element", element);
        map.put("id", id);
        map.put("target", target);
        return mService.getConvertCommunityInfo(token(), getBody(map));
    }

    public Observable<HttpResult<List<BleDoorBean>>> getBleDoorList(long communityId) {
        Map<String, Object> map = new HashMap<>();
        map.put("communityId", communityId);
        return mService.getBleDoorList(token(), getBody(map));
    }

    public Observable<HttpResult<List<HouseCustomerBean>>> getHouseCustomerList(long communityId) {
        Map<String, Object> map = new HashMap<>();
        map.put("communityId", communityId);
        return mService.getHouseCustomerList(token(), getBody(map));
    }

    /** status 1 passes the review, any other value refuses it. */
    public Observable<HttpResult<Object>> startHouseReview(long id, int status) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("status", status);
        return mService.startHouseReview(token(), getBody(map));
    }

    private String token() {
        String token = LocalManager.getInstance().getHGJToken();
        return token == null ? "" : token;
    }

    private RequestBody getBody(Map<String, Object> param) {
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(param));
    }

    interface HGJService {
        String SERVICE_TYPE = "serviceType:javaHGJ";

        @Headers({SERVICE_TYPE, "HGJLogin:1"})
        @POST("hgj/oauth/token")
        Observable<HttpResult<TokenBean>> getToken(@Body RequestBody body);

        @Headers(SERVICE_TYPE)
        @POST("hgj/community/convert")
        Observable<HttpResult<CommunityBean>> getConvertCommunityInfo(@Header("accessToken") String token, @Body RequestBody body);

        @Headers(SERVICE_TYPE)
        @POST("hgj/door/bleList")
        Observable<HttpResult<List<BleDoorBean>>> getBleDoorList(@Header("accessToken") String token, @Body RequestBody body);

        @Headers(SERVICE_TYPE)
        @POST("hgj/house/customerList")
        Observable<HttpResult<List<HouseCustomerBean>>> getHouseCustomerList(@Header("accessToken") String token, @Body RequestBody body);

        @Headers(SERVICE_TYPE)
        @POST("hgj/house/review")
        Observable<HttpResult<Object>> startHouseReview(@Header("accessToken") String token, @Body RequestBody body);
    }
}
