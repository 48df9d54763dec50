/*
 * Declares the Retrofit calls behind ApiCodeRetrofit: every method posts a JSON body to the same
 * relative path apiCode with the same serviceType header, so the operation is chosen only by the
 * NWCode in the body. The methods differ only in their declared response type, which tells
 * Retrofit how to parse the HttpResult payload; several NWCodes share one method when their
 * replies have the same shape.
 */
package com.brirador.wygljava.http;

import com.brirador.core.http.result.HttpResult;
import com.brirador.delegate.bean.V8ApplyFileIdBean;
import com.brirador.delegate.bean.house_visit.HouseVisitBean;
import com.brirador.delegate.bean.house_visit.HouseVisitGetInfoBean;
import com.brirador.delegate.bean.house_visit.HouseVisitTopicBean;
import com.brirador.wygljava.activity.matter.MatterFlowBean;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanE;
import com.brirador.wygljava.agent.data.entity.service.ServiceE;
import com.brirador.wygljava.mvpmodule.bean.ConferenceCountBean;
import com.brirador.wygljava.mvpmodule.bean.ConferenceListBean;
import com.brirador.wygljava.mvpmodule.bean.ServiceCopyBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * NET 基础接口
 */

public interface ApiCodeService {
    /**
     * Relative path, resolved against the base URL of the Retrofit instance that creates this
     * interface.
     */
    String API_CODE = "apiCode";
    /**
     * Retrofit splits this at the colon into a header named serviceType with value netApiCode,
     * sent on every call below.
     */
    String SERVICE_TYPE = "serviceType:netApiCode";

    //region 验房

    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<HouseVisitGetInfoBean>>> getVisitCustomerInfo(@Body RequestBody route);

    /**
     * Start and list calls share the HouseVisitBean list reply type but stay separate methods.
     */
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<HouseVisitBean>>> startCustomerSurvey(@Body RequestBody route);

    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<HouseVisitBean>>> getVisitCustomerList(@Body RequestBody route);

    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<HouseVisitTopicBean>>> getSurveyTopicList(@Body RequestBody route);

    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<Object>> submitSurveyTopicList(@Body RequestBody route);

    //endregion 验房

    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<Integer>> lcHospital(@Body RequestBody route);

    /**
     * 维保记录
     */
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<MaintainPlanE>>> getEquipMaintainList(@Body RequestBody route);

    /**
     * The caller supplies both paging values in the body; no query parameters are used.
     */
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<ServiceE>>> loadTodoServiceList(@Body RequestBody route);

    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<ServiceCopyBean>>> getServiceCopyList(@Body RequestBody route);

    /**
     * Replies with no typed payload use HttpResult<Object>, leaving the data untyped.
     */
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<Object>> updateServiceCopyRead(@Body RequestBody route);

    /**
     * Carries codes 602030, 602031 and 602032 from ApiCodeRetrofit, all replying with an untyped
     * HttpResult.
     */
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<Object>> pendingService(@Body RequestBody route);

    /**
     * Reply items are declared as plain Object, so parsing gets no element type to bind to.
     */
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<Object>>> getConferenceStatus(@Body RequestBody route);

    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<Object>> conferenceSign(@Body RequestBody route);

    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<ConferenceCountBean>>> loadConferenceCenterCount(@Body RequestBody route);

    /**
     * getConferenceList and getConferenceDetail share the ConferenceListBean list reply type.
     */
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<ConferenceListBean>>> getConferenceList(@Body RequestBody route);

    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<ConferenceListBean>>> getConferenceDetail(@Body RequestBody route);

    /**
     * 查询流程类型
     */
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<MatterFlowBean>>> getFlowType(@Body RequestBody route);

    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<QualityPlanE>>> getQuality(@Body RequestBody route);

    /**
     * 在服务器预加载文件id
     */
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<V8ApplyFileIdBean>>> applyFileIdInServer(@Body RequestBody route);
}
