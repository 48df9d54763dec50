package com.brirador.delegate.api;

import com.brirador.delegate.bean.check_house.BatchBean;
import com.brirador.delegate.bean.check_house.BuildingBean;
import com.brirador.delegate.bean.check_house.BuildingProblemBean;
import com.brirador.delegate.bean.check_house.CheckHouseUnReadBean;
import com.brirador.delegate.bean.check_house.CheckProblemBean;
import com.brirador.delegate.bean.check_house.CheckProblemTargetBean;
import com.brirador.delegate.bean.check_house.CommunityBean;
import com.brirador.delegate.bean.check_house.HouseStateBean;
import com.brirador.delegate.bean.check_house.ProblemAttentionBean;
import com.brirador.delegate.bean.check_house.ResponseDepartmentBean;
import com.brirador.delegate.bean.check_house.RoomModelBean;
import com.brirador.delegate.bean.check_house.RoomPartBean;
import com.brirador.delegate.bean.check_house.RoomProblemBean;
import com.brirador.delegate.bean.check_house.RoomResultBean;
import com.brirador.delegate.bean.check_house.SSOBean;
import com.brirador.core.http.result.HttpResult;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The check-house service (ApiRetrofit): JSON POSTs to /api/checkhouse/<method> on the host of the
 * server setting, answered {"resultCode","resultMsg","resultData"}. The single sign-on call goes to
 * /api/oauth/sso; its "ssoLogin" header makes ReqResWrapperInterceptor store the token it returns.
 */
public interface ApiService {

    @Headers({"serviceType:javaCheckHouse", "ssoLogin:true"})
    @POST("/api/oauth/sso")
    Observable<HttpResult<SSOBean>> loginSSO(@Body RequestBody body, @Header("clientType") String clientType,
                                             @Header("registerCode") String registerCode);

    @Headers("serviceType:javaCheckHouse")
    @POST("/api/checkhouse/loadRandomUserTotalCommunity")
    Observable<HttpResult<List<CommunityBean>>> loadRandomUserTotalCommunity(@Body RequestBody body);

    @Headers("serviceType:javaCheckHouse")
    @POST("/api/checkhouse/loadCheckUserTotalCommunity")
    Observable<HttpResult<List<CommunityBean>>> loadCheckUserTotalCommunity(@Body RequestBody body);

    @Headers("serviceType:javaCheckHouse")
    @POST("/api/checkhouse/getRandomUserBatchList")
    Observable<HttpResult<List<BatchBean>>> getRandomUserBatchList(@Body RequestBody body);

    @Headers("serviceType:javaCheckHouse")
    @POST("/api/checkhouse/getCheckUserBatchList")
    Observable<HttpResult<List<BatchBean>>> getCheckUserBatchList(@Body RequestBody body);

    @Headers("serviceType:javaCheckHouse")
    @POST("/api/checkhouse/getHouseStateByBatchId")
    Observable<HttpResult<HouseStateBean>> getHouseStateByBatchId(@Body RequestBody body);

    @Headers("serviceType:javaCheckHouse")
    @POST("/api/checkhouse/getBuildingList")
    Observable<HttpResult<List<BuildingBean>>> getBuildingList(@Body RequestBody body);

    @Headers("serviceType:javaCheckHouse")
    @POST("/api/checkhouse/getRoomList")
    Observable<HttpResult<RoomResultBean>> getRoomList(@Body RequestBody body);

    @Headers("serviceType:javaCheckHouse")
    @POST("/api/checkhouse/getRoomProblemList")
    Observable<HttpResult<RoomProblemBean>> getRoomProblemList(@Body RequestBody body);

    @Headers("serviceType:javaCheckHouse")
    @POST("/api/checkhouse/getBuildingProblemList")
    Observable<HttpResult<BuildingProblemBean>> getBuildingProblemList(@Body RequestBody body);

    @Headers("serviceType:javaCheckHouse")
    @POST("/api/checkhouse/getRoomModelInfo")
    Observable<HttpResult<List<RoomModelBean>>> getRoomModelInfo(@Body RequestBody body);

    @Headers("serviceType:javaCheckHouse")
    @POST("/api/checkhouse/getRoomPartList")
    Observable<HttpResult<List<RoomPartBean>>> getRoomPartList(@Body RequestBody body);

    @Headers("serviceType:javaCheckHouse")
    @POST("/api/checkhouse/getTargetListByBatchId")
    Observable<HttpResult<List<CheckProblemTargetBean>>> getTargetListByBatchId(@Body RequestBody body);

    @Headers("serviceType:javaCheckHouse")
    @POST("/api/checkhouse/getProblemAttentionList")
    Observable<HttpResult<List<ProblemAttentionBean>>> getProblemAttentionList(@Body RequestBody body);

    @Headers("serviceType:javaCheckHouse")
    @POST("/api/checkhouse/getResponseDepartmentList")
    Observable<HttpResult<List<ResponseDepartmentBean>>> getResponseDepartmentList(@Body RequestBody body);

    @Headers("serviceType:javaCheckHouse")
    @POST("/api/checkhouse/createProblem")
    Observable<HttpResult<Integer>> createProblem(@Body RequestBody body);

    @Headers("serviceType:javaCheckHouse")
    @POST("/api/checkhouse/getCheckProblemById")
    Observable<HttpResult<CheckProblemBean>> getCheckProblemById(@Body RequestBody body);

    @Headers("serviceType:javaCheckHouse")
    @POST("/api/checkhouse/processProblem")
    Observable<HttpResult<Integer>> processProblem(@Body RequestBody body);

    @Headers("serviceType:javaCheckHouse")
    @POST("/api/checkhouse/updateProblem")
    Observable<HttpResult<Integer>> updateProblem(@Body RequestBody body);

    @Headers("serviceType:javaCheckHouse")
    @POST("/api/checkhouse/recheckProblem")
    Observable<HttpResult<Integer>> recheckProblem(@Body RequestBody body);

    @Headers("serviceType:javaCheckHouse")
    @POST("/api/checkhouse/randomCheckProblem")
    Observable<HttpResult<Integer>> randomCheckProblem(@Body RequestBody body);

    @Headers("serviceType:javaCheckHouse")
    @POST("/api/checkhouse/completeCheckHouse")
    Observable<HttpResult<Integer>> completeCheckHouse(@Body RequestBody body);

    @Headers("serviceType:javaCheckHouse")
    @POST("/api/checkhouse/getCheckHouseUnReadCount")
    Observable<HttpResult<List<CheckHouseUnReadBean>>> getCheckHouseUnReadCount(@Body RequestBody body);

    @Headers("serviceType:javaCheckHouse")
    @POST("/api/checkhouse/getCheckHouseProblemListForUser")
    Observable<HttpResult<BuildingProblemBean>> getCheckHouseProblemListForUser(@Body RequestBody body);

    @Headers("serviceType:javaCheckHouse")
    @POST("/api/checkhouse/receiveHouse")
    Observable<HttpResult<Integer>> receiveHouse(@Body RequestBody body);
}
