/*
 * Bridges the three service-order actions of ServicePendingActivity to the matching calls on
 * CommonModel. Each method passes the view's arguments through unchanged and handles the reply the
 * same way: success closes loading and reports onPendingSuccess, while failure closes loading and
 * shows the message code with the exception's message.
 */
package com.brirador.wygljava.activity.service;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.wygljava.mvpmodule.ui.CommonModel;

public class ServicePendingPresenter extends BasePresenter<ServicePendingContract.View, CommonModel> implements ServicePendingContract.Presenter {
    @Override
    public void pendingService(long serviceId, String reason) {

        // Loading is closed in both outcomes, balancing the showLoading the activity calls before
        // this request.
        getModel().pendingService(serviceId, reason, new HttpObserver() {
            @Override
            public void onSuccess(Object obj) {
                getView().closeLoading();
                getView().onPendingSuccess();
            }

            @Override
            public void onFailure(String msgCode, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(msgCode, e.getMessage());
            }
        });
    }

    @Override
    public void forceCloseService(long serviceId, String reason) {

        getModel().forceCloseService(serviceId, reason, new HttpObserver() {
            @Override
            public void onSuccess(Object obj) {
                getView().closeLoading();
                getView().onPendingSuccess();
            }

            @Override
            public void onFailure(String msgCode, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(msgCode, e.getMessage());
            }
        });
    }

    @Override
    public void copySendService(long serviceId, String userIds, String reason) {

        // userIds goes to the model exactly as the user picker returned it.
        getModel().copySendService(serviceId, userIds, reason, new HttpObserver() {

            @Override
            public void onSuccess(Object obj) {

                getView().closeLoading();

                getView().onPendingSuccess();

            }

            @Override
            public void onFailure(String msgCode, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(msgCode, e.getMessage());
            }
        });
    }
}
