/*
 * Builds and sends code-based server requests: each public method fills a map whose NWCode entry
 * names the server operation, adds its parameters, and hands the map to getBody, which serializes
 * it with Gson into a JSON request body. That body goes to an ApiCodeService method whose declared
 * return type decides how the reply is parsed. One lazily created instance holds the
 * Retrofit-generated service for all callers. Several operations share one service method, and
 * some send numbers as JSON strings while others send JSON numbers.
 */
package com.brirador.wygljava.http;

import com.google.gson.Gson;
import com.brirador.core.http.RetrofitHelper;
import com.brirador.core.http.result.HttpResult;
import com.brirador.delegate.bean.V8ApplyFileIdBean;
import com.brirador.delegate.bean.house_visit.HouseVisitBean;
import com.brirador.delegate.bean.house_visit.HouseVisitGetInfoBean;
import com.brirador.delegate.bean.house_visit.HouseVisitTopicBean;
import com.brirador.wygljava.activity.matter.MatterFlowBean;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanE;
import com.brirador.wygljava.agent.data.entity.service.ServiceE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.mvpmodule.bean.ConferenceCountBean;
import com.brirador.wygljava.mvpmodule.bean.ConferenceListBean;
import com.brirador.wygljava.mvpmodule.bean.ServiceCopyBean;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 *
 * Net 接口
 */

public class ApiCodeRetrofit {


    /**
     * Volatile so a thread that sees a non-null reference also sees the fully constructed instance
     * in the double-checked getInstance.
     */
    private static volatile ApiCodeRetrofit mInstance;

    /**
     * Key under which every request carries its operation code.
     */
    private static final String NWCode = "NWCode";

    private ApiCodeService mApiService;

    private ApiCodeRetrofit() {
        // Builds the service proxy once from the shared Retrofit instance; every request method
        // goes through it.
        mApiService = RetrofitHelper.getInstance().getRetrofit().create(ApiCodeService.class);
    }

    public static ApiCodeRetrofit getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from creating two instances.
        if (mInstance == null) {
            synchronized (ApiCodeRetrofit.class) {
                if (mInstance == null) {
                    mInstance = new ApiCodeRetrofit();
                }
            }
        }
        return mInstance;
    }

    /**
     * A null map is replaced by an empty one, so the body becomes {}.
     */
    private RequestBody getBody(Map<String, Object> requestMap) {
        if (requestMap == null) {
            requestMap = new HashMap<>();
        }

        // Example: NWCode 6801 and HouseID 12 serialize to a JSON object with "NWCode":"6801" and
        // "HouseID":12; a new Gson is created on each call.
        return RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"),
                new Gson().toJson(requestMap));
    }

    //region 验房

    public Observable<HttpResult<List<HouseVisitGetInfoBean>>> getVisitCustomerInfo(int HouseID) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put(NWCode, "6801");
        requestMap.put("HouseID", HouseID);
        return mApiService.getVisitCustomerInfo(getBody(requestMap));
    }

    public Observable<HttpResult<List<HouseVisitBean>>> startCustomerSurvey(int SurveyPlanID, int HouseID, String CustomerName,
                                                                            int CustomerType, String MobilePhone, int HouseStatus,
                                                                            String SurveyLat, String SurveyLng, String SurveyLocation) {
        // All nine arguments go out under keys equal to their parameter names; ints become JSON
        // numbers and strings stay strings.
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put(NWCode, "6802");
        requestMap.put("SurveyPlanID", SurveyPlanID);
        requestMap.put("HouseID", HouseID);
        requestMap.put("CustomerName", CustomerName);
        requestMap.put("CustomerType", CustomerType);
        requestMap.put("MobilePhone", MobilePhone);
        requestMap.put("HouseStatus", HouseStatus);
        requestMap.put("SurveyLat", SurveyLat);
        requestMap.put("SurveyLng", SurveyLng);
        requestMap.put("SurveyLocation", SurveyLocation);
        return mApiService.startCustomerSurvey(getBody(requestMap));
    }

    public Observable<HttpResult<List<HouseVisitBean>>> getVisitCustomerList(String CustomerInfo, String HouseID, String SurveyStatus,
                                                                             String SurveyBeginDate, String SurveyEndDate, int PageIndex) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put(NWCode, "6803");
        requestMap.put("CustomerInfo", CustomerInfo);
        requestMap.put("HouseID", HouseID);
        requestMap.put("SurveyStatus", SurveyStatus);
        requestMap.put("SurveyBeginDate", SurveyBeginDate);
        requestMap.put("SurveyEndDate", SurveyEndDate);
        requestMap.put("PageIndex", PageIndex);
        // Page size comes from LocalStoreSingleton, not the caller, and is sent unconverted;
        // PageIndex is the caller's page.
        requestMap.put("PageSize", LocalStoreSingleton.Fetch_PageSize);
        return mApiService.getVisitCustomerList(getBody(requestMap));
    }

    public Observable<HttpResult<List<HouseVisitTopicBean>>> getSurveyTopicList(int SurveyObjectID) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put(NWCode, "6804");
        requestMap.put("SurveyObjectID", SurveyObjectID);
        return mApiService.getSurveyTopicList(getBody(requestMap));
    }

    public Observable<HttpResult<Object>> submitSurveyTopicList(int SurveyObjectID, String AnswerInfo,
                                                                String SurveyLat, String SurveyLng, String SurveyLocation) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put(NWCode, "6805");
        requestMap.put("SurveyObjectID", SurveyObjectID);
        // AnswerInfo is a single string passed through unchanged.
        requestMap.put("AnswerInfo", AnswerInfo);
        requestMap.put("SurveyLat", SurveyLat);
        requestMap.put("SurveyLng", SurveyLng);
        requestMap.put("SurveyLocation", SurveyLocation);
        return mApiService.submitSurveyTopicList(getBody(requestMap));
    }

    //endregion 验房

    public Observable<HttpResult<Integer>> getLcHospitalAuth(String AppID, int UserID) {
        // Codes 104091 and 104090 differ only in the code; both go through the lcHospital service
        // method and reply with an Integer result.
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put(NWCode, "104091");
        requestMap.put("AppID", AppID);
        requestMap.put("UserID", UserID);
        return mApiService.lcHospital(getBody(requestMap));
    }

    public Observable<HttpResult<Integer>> requestLcHospitalAuth(String AppID, int UserID) {
        // Identical body to getLcHospitalAuth except the code 104090.
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put(NWCode, "104090");
        requestMap.put("AppID", AppID);
        requestMap.put("UserID", UserID);
        return mApiService.lcHospital(getBody(requestMap));
    }

    public Observable<HttpResult<List<MaintainPlanE>>> getEquipMaintainHistoryList(int ChargeUserID, String BeginDate, String EndDate) {
        Map<String, Object> requestMap = new HashMap<>();
        // Both date strings are passed as given, with no formatting here.
        requestMap.put(NWCode, "203015");
        requestMap.put("ChargeUserID", ChargeUserID);
        requestMap.put("BeginDate", BeginDate);
        requestMap.put("EndDate", EndDate);
        return mApiService.getEquipMaintainList(getBody(requestMap));
    }

    public Observable<HttpResult<List<ServiceE>>> loadTodoServiceList(long HouseID, String ServicesID, int MyClientReport, int QueryType, int PageIndex, int PageSize) {
        Map<String, Object> requestMap = new HashMap<>();
        // Uses the literal key, equal to the NWCode constant, and takes both paging values from
        // the caller.
        requestMap.put("NWCode", "2519");
        requestMap.put("HouseID", HouseID);
        requestMap.put("ServicesID", ServicesID);
        requestMap.put("MyClientReport", MyClientReport);
        requestMap.put("QueryType", QueryType);
        requestMap.put("PageIndex", PageIndex);
        requestMap.put("PageSize", PageSize);

        return mApiService.loadTodoServiceList(getBody(requestMap));
    }

    public Observable<HttpResult<List<ServiceCopyBean>>> getServiceCopyList(int userId) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put(NWCode, "602028");
        requestMap.put("UserId", userId);
        // Fixed first page of 9999 rows, so one request asks for up to 9999 rows.
        requestMap.put("PageIndex", 0);
        requestMap.put("PageSize", 9999);

        return mApiService.getServiceCopyList(getBody(requestMap));
    }

    public Observable<HttpResult<Object>> updateServiceCopyRead(int id) {
        Map<String, Object> requestMap = new HashMap<>();
        // Sends only the code and ID, the ID as a JSON number.
        requestMap.put(NWCode, "602027");
        requestMap.put("ID", id);

        return mApiService.updateServiceCopyRead(getBody(requestMap));
    }

    public Observable<HttpResult<Object>> pendingService(long id, String Reason) {
        // Raw Map type; ServicesID is turned into a string, so 42 is sent as "42".
        Map requestMap = new HashMap<>();
        requestMap.put(NWCode, "602030");
        requestMap.put("ServicesID", id + "");
        requestMap.put("Reason", Reason);

        return mApiService.pendingService(getBody(requestMap));
    }

    /**
     * Same shape as pendingService with code 602031, and also posted through the pendingService
     * service method.
     */
    public Observable<HttpResult<Object>> forceCloseService(long id, String Reason) {
        Map requestMap = new HashMap<>();
        requestMap.put(NWCode, "602031");
        requestMap.put("ServicesID", id + "");
        requestMap.put("Reason", Reason);

        return mApiService.pendingService(getBody(requestMap));
    }

    /**
     * The UserIDs argument goes out under the key UserId; code 602032 also reuses the
     * pendingService service method.
     */
    public Observable<HttpResult<Object>> copySendService(long id, String UserIDs, String Reason) {
        Map requestMap = new HashMap<>();
        requestMap.put(NWCode, "602032");
        requestMap.put("ServicesID", id + "");
        requestMap.put("UserId", UserIDs);
        requestMap.put("Reason", Reason);

        return mApiService.pendingService(getBody(requestMap));
    }

    public Observable<HttpResult<List<Object>>> getConferenceStatus(int userId, int mId) {
        Map requestMap = new HashMap<>();
        // Conference operations send every number as a string, so userId 7 becomes "userId":"7";
        // key case is as written, userId here but userID in the count, list and detail calls.
        requestMap.put(NWCode, "OA_MEETING_getMeetingAttendance");
        requestMap.put("userId", userId + "");
        requestMap.put("meetingId", mId + "");

        return mApiService.getConferenceStatus(getBody(requestMap));
    }

    public Observable<HttpResult<Object>> conferenceSign(int userId, int meetingId, int receiptStatus, String signInTime, String remark) {
        Map requestMap = new HashMap<>();
        // receiptStatus goes out under the key receipt, as a string.
        requestMap.put(NWCode, "OA_MEETING_addMeetingAttendance");
        requestMap.put("userId", userId + "");
        requestMap.put("meetingId", meetingId + "");
        requestMap.put("receipt", receiptStatus + "");
        requestMap.put("signInTime", signInTime);
        requestMap.put("remark", remark);

        return mApiService.conferenceSign(getBody(requestMap));
    }

    public Observable<HttpResult<List<ConferenceCountBean>>> loadConferenceCenterCount(int UserID) {
        Map requestMap = new HashMap<>();
        requestMap.put(NWCode, "OA_MEETING_getMeetingAttendCount");
        requestMap.put("userID", UserID + "");
        return mApiService.loadConferenceCenterCount(getBody(requestMap));
    }

    public Observable<HttpResult<List<ConferenceListBean>>> getConferenceList(long UserID, long isAttend, long pageNum) {
        Map requestMap = new HashMap<>();
        requestMap.put(NWCode, "OA_MEETING_getMeetingAttendInfo");
        requestMap.put("userID", UserID + "");
        requestMap.put("isAttend", isAttend + "");
        // The shared page size is converted to a string here, unlike getVisitCustomerList which
        // sends it unconverted.
        requestMap.put("pageSize", LocalStoreSingleton.Fetch_PageSize + "");
        requestMap.put("pageNum", pageNum + "");
        return mApiService.getConferenceList(getBody(requestMap));
    }

    public Observable<HttpResult<List<ConferenceListBean>>> getConferenceDetail(long id, int UserID) {
        Map requestMap = new HashMap<>();
        // The reply is declared as a list even for one id, matching the getConferenceDetail
        // service method.
        requestMap.put(NWCode, "OA_MEETING_getMeetingByUserIDAndID");
        requestMap.put("id", id + "");
        requestMap.put("userID", UserID + "");
        return mApiService.getConferenceDetail(getBody(requestMap));
    }

    /**
     * 已办流程类型
     */
    public Observable<HttpResult<List<MatterFlowBean>>> handleFlowType(String key, String bpmVersion) {
        Map<String, Object> requestMap = new HashMap<>();
        // The two flow-type calls differ only in code 255101 versus 250101 and share the
        // getFlowType service method; key is sent as Path.
        requestMap.put(NWCode, "255101");
        requestMap.put("Path", key);
        requestMap.put("BpmVersion", bpmVersion);
        return mApiService.getFlowType(getBody(requestMap));
    }

    /**
     * 待办流程类型
     */
    public Observable<HttpResult<List<MatterFlowBean>>> waitFlowType(String key, String bpmVersion) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put(NWCode, "250101");
        requestMap.put("Path", key);
        requestMap.put("BpmVersion", bpmVersion);
        return mApiService.getFlowType(getBody(requestMap));
    }

    public Observable<HttpResult<List<QualityPlanE>>> getQuality(String itemIds) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put(NWCode, "610102");
        // The ID string is passed through as given under ItemIDs.
        requestMap.put("ItemIDs", itemIds);
        return mApiService.getQuality(getBody(requestMap));
    }

    /**
     * 在服务器预加载文件id
     */
    public Observable<HttpResult<List<V8ApplyFileIdBean>>> applyFileIdInServer(int fileCount) {
        Map map = new HashMap();
        // FileCount is sent as a string, so 3 becomes "3"; the reply is parsed as a list of
        // V8ApplyFileIdBean.
        map.put(NWCode, "3050020");
        map.put("FileCount", fileCount + "");
        return mApiService.applyFileIdInServer(getBody(map));
    }
}
