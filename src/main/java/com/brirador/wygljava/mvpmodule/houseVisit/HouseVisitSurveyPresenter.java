/*
 * Connects HouseVisitSurveyActivity to HouseVisitSurveyModel: each contract call goes to the model
 * with an HttpObserver that reports back to the view. The loading view is closed after every
 * success and failure, and failures pass the code and the throwable's message to showErrorMsg.
 */
package com.brirador.wygljava.mvpmodule.houseVisit;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.house_visit.HouseVisitTopicBean;

import java.util.List;

public class HouseVisitSurveyPresenter extends BasePresenter<HouseVisitSurveyContract.View, HouseVisitSurveyModel> implements HouseVisitSurveyContract.Presenter {
    @Override
    public void getSurveyTopicList(int SurveyObjectID) {
        getModel().getSurveyTopicList(SurveyObjectID, new HttpObserver<List<HouseVisitTopicBean>>() {
            @Override
            public void onSuccess(List<HouseVisitTopicBean> houseVisitTopicBeans) {
                // Only the first plan is used. A null or empty list loads nothing but still closes
                // the loading view.
                if (houseVisitTopicBeans != null && !houseVisitTopicBeans.isEmpty()) {
                    getView().loadSurveyTopicList(houseVisitTopicBeans.get(0));
                }
                getView().closeLoading();
            }

            @Override
            public void onFailure(String code, Throwable errorMsg) {
                getView().closeLoading();
                getView().showErrorMsg(code, errorMsg.getMessage());
            }
        });
    }

    @Override
    public void submitSurveyTopicList(int SurveyObjectID, String AnswerInfo, String SurveyLat, String SurveyLng, String SurveyLocation) {
        getModel().submitSurveyTopicList(SurveyObjectID, AnswerInfo, SurveyLat, SurveyLng, SurveyLocation, new HttpObserver<Object>() {
            @Override
            public void onSuccess(Object o) {
                // The confirm dialog is opened before the loading view is closed.
                getView().finishSubmitTopic();
                getView().closeLoading();
            }

            @Override
            public void onFailure(String code, Throwable errorMsg) {
                getView().closeLoading();
                getView().showErrorMsg(code, errorMsg.getMessage());
            }
        });
    }

}
