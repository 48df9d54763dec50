/*
 * Model layer over the ApiCodeRetrofit singleton, holding no state of its own. Each request method
 * takes the endpoint's observable, applies RxHelper.transformer() and subscribes the caller's
 * Observer, so the call starts at once and its outcome reaches the caller only through that
 * observer. ConferenceCenterPresenter reaches this class through getModel(). One overload of
 * loadTodoServiceList adapts the reply into BaseResponseData for callers that use ResponseListener
 * instead of an Observer.
 */
package com.brirador.wygljava.mvpmodule.ui;

import com.brirador.core.http.observer.RxHelper;
import com.brirador.core.mvp.IMvpModel;
import com.brirador.wygljava.http.ApiCodeRetrofit;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.wygljava.agent.data.entity.service.ServiceE;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;

public class CommonModel implements IMvpModel {

    /**
     * 待办刷新列表请求
     */
    public void loadTodoServiceList(long houseId, String serviceId, int myClientReport, int queryType, final int pageIndex, final int pageSize, Observer observer) {
        // Nothing is returned to the caller; the observer's payload type is whatever that observer
        // declares, since Observer is used raw here.
        ApiCodeRetrofit.getInstance().loadTodoServiceList(houseId, serviceId, myClientReport, queryType, pageIndex, pageSize)
                .compose(RxHelper.transformer())
                .subscribe(observer);

    }

    /**
     * The same 2519 request for a caller that reads the reply as the old-style BaseResponseData
     * (NWRespCode, records, Record).
     */
    public void loadTodoServiceList(long houseId, String serviceId, int myClientReport, int queryType, int pageIndex, int pageSize, final ResponseListener<ServiceE> listener) {
        // Delegates to the Observer overload with paging passed through unchanged, and translates
        // each HttpObserver callback into the matching ResponseListener call.
        loadTodoServiceList(houseId, serviceId, myClientReport, queryType, pageIndex, pageSize, new HttpObserver<List<ServiceE>>() {
            @Override
            public void onSuccess(List<ServiceE> list) {
                BaseResponseData<ServiceE> data = new BaseResponseData<>();
                // Success always reports the fixed code "0000", because onSuccess only runs once
                // the request has already succeeded.
                data.NWRespCode = "0000";
                // A null list becomes an empty list, so the loop below and any reader of records
                // never meet null.
                data.records = list == null ? new ArrayList<ServiceE>() : list;
                data.Record = new ArrayList<>();
                // Record mirrors records item for item and in the same order. For example, three
                // ServiceE entries give three JSONObjects, each converted with fastjson's
                // JSON.toJSON and cast to JSONObject.
                for (ServiceE e : data.records) {
                    data.Record.add((JSONObject) JSON.toJSON(e));
                }
                // The tag "2519" is handed back so a listener that serves several requests can
                // tell which one answered.
                listener.onHttpSuccess(data, "2519");
            }

            @Override
            public void onFailure(String code, Throwable e) {
                // Only the message survives here: the error code is dropped, and the original
                // throwable's type and stack are not passed on.
                listener.onHttpFailure(new Exception(e.getMessage()), "2519");
            }
        });
    }

    /**
     * 抄送刷新列表请求
     */
    public void getServiceCopyList(int userId, Observer observer) {
        ApiCodeRetrofit.getInstance().getServiceCopyList(userId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /***
     * 抄送已读请求
     */
    public void updateServiceCopyRead(int id, Observer observer) {
        ApiCodeRetrofit.getInstance().updateServiceCopyRead(id)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * 会议签到状态
     */
    public void getConferenceStatus(int userId, int meetingId, Observer observer) {
        ApiCodeRetrofit.getInstance().getConferenceStatus(userId, meetingId)
                .compose(RxHelper.transformer())
                .subscribe(observer);

    }

    /**
     * 会议签到
     */
    public void conferenceSign(int userId, int meetingId, int receipt, String signInTime, String remark, Observer observer) {
        ApiCodeRetrofit.getInstance().conferenceSign(userId, meetingId, receipt, signInTime, remark)
                .compose(RxHelper.transformer())
                .subscribe(observer);

    }

    /**
     * 获取用户未阅会议数量
     */
    public void loadConferenceCenterCount(int userId, Observer observer) {
        ApiCodeRetrofit.getInstance().loadConferenceCenterCount(userId)
                .compose(RxHelper.transformer())
                .subscribe(observer);

    }

    /**
     * 获取会议列表
     */
    public void getConferenceList(long userID, long isAttend, long pageNum, Observer observer) {
        ApiCodeRetrofit.getInstance().getConferenceList(userID, isAttend, pageNum)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void getConferenceDetail(long id, int userId, Observer observer) {
        ApiCodeRetrofit.getInstance().getConferenceDetail(id, userId)
                .compose(RxHelper.transformer())
                .subscribe(observer);

    }

    public void handleFlowType(String path, String bpmVersion, Observer observer) {
        ApiCodeRetrofit.getInstance().handleFlowType(path, bpmVersion)
                .compose(RxHelper.transformer())
                .subscribe(observer);

    }

    public void waitFlowType(String path, String bpmVersion, Observer observer) {
        ApiCodeRetrofit.getInstance().waitFlowType(path, bpmVersion)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void pendingService(long serviceId, String reason, Observer observer) {
        ApiCodeRetrofit.getInstance().pendingService(serviceId, reason)
                .compose(RxHelper.transformer())
                .subscribe(observer);

    }

    public void forceCloseService(long serviceId, String reason, Observer observer) {
        ApiCodeRetrofit.getInstance().forceCloseService(serviceId, reason)
                .compose(RxHelper.transformer())
                .subscribe(observer);

    }

    public void copySendService(long serviceId, String userIds, String reason, Observer observer) {
        ApiCodeRetrofit.getInstance().copySendService(serviceId, userIds, reason)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void getQualityOnline(String itemIds, Observer observer) {
        // The public name differs from the endpoint it calls: getQualityOnline forwards itemIds to
        // getQuality.
        ApiCodeRetrofit.getInstance().getQuality(itemIds)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * @param fileCount 服务器生成文件ID
     */
    public void applyFileIdInServer(int fileCount, Observer observer) {
        ApiCodeRetrofit.getInstance().applyFileIdInServer(fileCount)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

}
