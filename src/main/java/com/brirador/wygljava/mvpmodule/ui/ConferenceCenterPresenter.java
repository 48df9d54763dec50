/*
 * Presenter for the sign-in screen, calling CommonModel through getModel(). Every callback first
 * closes the loading indicator the activity opened, then reports to the view.
 */
package com.brirador.wygljava.mvpmodule.ui;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;

import java.util.List;

public class ConferenceCenterPresenter extends BasePresenter<ConferenceCenterContract.View, CommonModel> implements ConferenceCenterContract.Presenter {

    @Override
    public void loadMeetingStatus(int userId, int conferenceId) {

        getModel().getConferenceStatus(userId, conferenceId, new HttpObserver<List<Object>>() {
            @Override
            public void onSuccess(List<Object> result) {
                getView().closeLoading();
                // Any non-empty result counts as already responded. For example, one record gives
                // isSign true, and an empty list gives false.
                getView().onGetMeetingStatusSuccess(!result.isEmpty());
            }

            @Override
            public void onFailure(String errorCode, Throwable responeThrowable) {
                getView().closeLoading();
                // Only the throwable's message reaches the view; errorCode is not used.
                getView().onGetMeetingStatusFailed(responeThrowable.getMessage());
            }
        });
    }

    @Override
    public void conferenceSign(int userId, int meetingId, int receipt, String signInTime, String remark) {

        getModel().conferenceSign(userId, meetingId, receipt, signInTime, remark, new HttpObserver<Object>() {
            @Override
            public void onSuccess(Object result) {
                getView().closeLoading();
                getView().onSignSuccess();
            }

            @Override
            public void onFailure(String errorCode, Throwable responeThrowable) {
                getView().closeLoading();
                // Failure goes to the generic showErrorMsg, so the sign-in screen stays open and
                // the user can retry.
                getView().showErrorMsg(errorCode, responeThrowable.getMessage());
            }
        });
    }
}
