/*
 * Connects the authentication screen to its model: each method passes the company and user IDs to
 * the model with an HttpObserver that reports back to the view. Both success and failure close the
 * loading state the view opened before calling in.
 */
package com.brirador.wygljava.activity.hospital;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;

public class LCHospitalAuthenticationPresenter extends BasePresenter<LCHospitalAuthenticationContract.View, LCHospitalAuthenticationModel> implements LCHospitalAuthenticationContract.Presenter {
    @Override
    public void getLcHospitalAuth(String companyID, int userID) {
        getModel().getLcHospitalAuth(companyID, userID,
                new HttpObserver<Integer>() {
                    @Override
                    public void onSuccess(Integer result) {
                        getView().closeLoading();
                        // The Integer result is passed to the view's int parameter, where the
                        // 1-means-authorized rule is applied.
                        getView().onGetAuthSuccess(result);
                    }

                    @Override
                    public void onFailure(String code, Throwable msg) {
                        getView().closeLoading();
                        getView().showErrorMsg(code, msg.getMessage());
                        getView().onGetAuthFailure();
                    }
                });
    }

    @Override
    public void requestLcHospitalAuth(String companyID, int userID) {
        getModel().requestLcHospitalAuth(companyID, userID,
                new HttpObserver<Integer>() {
                    @Override
                    public void onSuccess(Integer result) {
                        getView().closeLoading();
                        getView().onRequestAuthSuccess(result);
                    }

                    @Override
                    public void onFailure(String code, Throwable msg) {
                        getView().closeLoading();
                        getView().showErrorMsg(code, msg.getMessage());
                    }
                });
    }
}
