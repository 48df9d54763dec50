/*
 * Loads quality plans for an id string through CommonModel and passes the outcome to the view.
 * Both callbacks first close the view's loading, then deliver either the plan list or the error
 * code with the exception message.
 */
package com.brirador.wygljava.activity.quality;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanE;
import com.brirador.wygljava.mvpmodule.ui.CommonModel;

import java.util.List;

public class QualityOnlineViewPresenter extends BasePresenter<QualityOnlineViewContract.View,CommonModel>
        implements QualityOnlineViewContract.Presenter {

    @Override
    public void loadQuality(String id) {
        getModel().getQualityOnline(id, new HttpObserver<List<QualityPlanE>>() {
            @Override
            public void onSuccess(List<QualityPlanE> list) {
                getView().closeLoading();
                getView().onGetQualitySuccess(list);
            }

            @Override
            public void onFailure(String errorCode, Throwable e) {
                getView().closeLoading();
                // e.getMessage() may be null, and it is passed on unchanged.
                getView().showErrorMsg(errorCode, e.getMessage());
            }
        });
    }
}
