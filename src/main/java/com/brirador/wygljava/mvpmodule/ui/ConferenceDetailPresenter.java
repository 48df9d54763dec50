package com.brirador.wygljava.mvpmodule.ui;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.wygljava.mvpmodule.bean.ConferenceListBean;

import java.util.List;

/**
 * Loads one meeting through CommonModel.getConferenceDetail and hands it to the view.
 */
public class ConferenceDetailPresenter extends BasePresenter<ConferenceDetailContract.View, CommonModel> implements ConferenceDetailContract.Presenter {

    @Override
    public void getConferenceDetail(long id, int userId) {
        getModel().getConferenceDetail(id, userId, new HttpObserver<List<ConferenceListBean>>() {
            @Override
            public void onSuccess(List<ConferenceListBean> beanList) {
                getView().closeLoading();
                getView().loadConferenceDetail(beanList);
            }

            @Override
            public void onFailure(String errorCode, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(errorCode, e.getMessage());
            }
        });
    }
}
