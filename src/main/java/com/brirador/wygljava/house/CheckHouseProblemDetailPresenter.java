/*
 * Turns requests from the problem detail screen into model calls and routes each server reply back
 * to the view. Loading fetches one problem and hands it to the view. The three actions send the
 * same memo, file id and result to different model operations and share one outcome: on success
 * they close the loading indicator and call onProcessSuccess. Every failure closes loading and
 * shows the failure mode with the throwable's message.
 */
package com.brirador.wygljava.house;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.check_house.CheckProblemBean;

public class CheckHouseProblemDetailPresenter extends BasePresenter<CheckHouseProblemDetailContract.View, HouseModel> implements CheckHouseProblemDetailContract.Presenter {

    @Override
    public void loadProblemDetail(int problemId) {
        // Only the failure path here calls closeLoading; the success path passes the bean to the
        // view and does nothing else.
        getModel().getCheckProblemById(problemId, new HttpObserver<CheckProblemBean>() {
            @Override
            public void onSuccess(CheckProblemBean data) {
                getView().onGetProblemDetailSuccess(data);
            }

            @Override
            public void onFailure(String mode, Throwable msg) {
                getView().closeLoading();
                getView().showErrorMsg(mode, msg.getMessage());
            }
        });
    }

    @Override
    public void processProblem(int problemId, String processMemo, String processFileId, int processResult) {
        // closeLoading runs before the outcome callback in both paths, so the view has ended its
        // loading state before it reacts.
        getModel().processProblem(problemId, processMemo, processFileId, processResult, new HttpObserver<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                getView().closeLoading();
                getView().onProcessSuccess();
            }

            @Override
            public void onFailure(String mode, Throwable msg) {
                getView().closeLoading();
                getView().showErrorMsg(mode, msg.getMessage());
            }
        });
    }

    @Override
    public void recheckProblem(int problemId, String processMemo, String processFileId, int processResult) {
        // Same parameters and callbacks as processProblem; only the model operation differs, so
        // the view cannot tell a recheck success from a processing success.
        getModel().recheckProblem(problemId, processMemo, processFileId, processResult, new HttpObserver<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                getView().closeLoading();
                getView().onProcessSuccess();
            }

            @Override
            public void onFailure(String mode, Throwable msg) {
                getView().closeLoading();
                getView().showErrorMsg(mode, msg.getMessage());
            }
        });
    }

    @Override
    public void randomCheckProblem(int problemId, String processMemo, String processFileId, int processResult) {
        // The same pattern is used for a random check, which also ends in onProcessSuccess.
        getModel().randomCheckProblem(problemId, processMemo, processFileId, processResult, new HttpObserver<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                getView().closeLoading();
                getView().onProcessSuccess();
            }

            @Override
            public void onFailure(String mode, Throwable msg) {
                getView().closeLoading();
                getView().showErrorMsg(mode, msg.getMessage());
            }
        });
    }
}
