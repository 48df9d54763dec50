/*
 * Passes the activity's flow-type requests on to CommonModel and sends each result back to the
 * view. Both methods close the loading indicator first. On success the view gets the list through
 * onGetFlowSuccess; on failure it gets the error code and the throwable's message.
 */
package com.brirador.wygljava.activity.matter;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.wygljava.mvpmodule.ui.CommonModel;

import java.util.List;

public class MatterSelectFlowPresenter extends BasePresenter<MatterSelectFlowContract.View, CommonModel> implements MatterSelectFlowContract.Presenter {

    @Override
    public void handleFlowType(String processNotation, String bpmVersion) {
        // Same callback shape as waitFlowType below; only the model call differs.
        getModel().handleFlowType(processNotation, bpmVersion, new HttpObserver<List<MatterFlowBean>>() {
            @Override
            public void onSuccess(List<MatterFlowBean> arg) {
                getView().closeLoading();
                getView().onGetFlowSuccess(arg);
            }

            @Override
            public void onFailure(String errCode, Throwable errMsg) {
                getView().closeLoading();
                // Only the message of the throwable is passed on, together with the error code.
                getView().showErrorMsg(errCode, errMsg.getMessage());
            }
        });
    }

    @Override
    public void waitFlowType(String processNotation, String bpmVersion) {
        getModel().waitFlowType(processNotation, bpmVersion, new HttpObserver<List<MatterFlowBean>>() {
            @Override
            public void onSuccess(List<MatterFlowBean> arg) {
                getView().closeLoading();
                getView().onGetFlowSuccess(arg);
            }

            @Override
            public void onFailure(String errCode, Throwable errMsg) {
                getView().closeLoading();
                getView().showErrorMsg(errCode, errMsg.getMessage());
            }
        });
    }
}
