/*
 * Sends the two survey requests through ApiCodeRetrofit: one loads the questions for a survey
 * object, the other posts the packed answers with the location. Each call applies
 * RxHelper.transformer() and subscribes the caller's observer, so results and errors reach the
 * presenter through it.
 */
package com.brirador.wygljava.mvpmodule.houseVisit;

import com.brirador.core.http.observer.RxHelper;
import com.brirador.core.mvp.IMvpModel;
import com.brirador.wygljava.http.ApiCodeRetrofit;

import io.reactivex.Observer;

public class HouseVisitSurveyModel implements IMvpModel {
    public void getSurveyTopicList(int SurveyObjectID, Observer observe) {
        ApiCodeRetrofit.getInstance().getSurveyTopicList(SurveyObjectID)
                .compose(RxHelper.transformer())
                .subscribe(observe);
    }

    public void submitSurveyTopicList(int SurveyObjectID, String AnswerInfo, String SurveyLat, String SurveyLng, String SurveyLocation, Observer observer) {
        ApiCodeRetrofit.getInstance().submitSurveyTopicList(SurveyObjectID, AnswerInfo, SurveyLat, SurveyLng, SurveyLocation)
                .compose(RxHelper.<Object>transformer())
                .subscribe(observer);
    }
}
