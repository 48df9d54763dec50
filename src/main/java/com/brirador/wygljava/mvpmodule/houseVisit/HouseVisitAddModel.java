/*
 * Forwards requests from the add-visit presenter to ApiCodeRetrofit. Each method builds the
 * endpoint call, applies RxHelper.transformer() and subscribes the caller's observer, which
 * receives the outcome; nothing is returned or stored here.
 */
package com.brirador.wygljava.mvpmodule.houseVisit;

import com.brirador.core.http.observer.RxHelper;
import com.brirador.core.mvp.IMvpModel;
import com.brirador.wygljava.http.ApiCodeRetrofit;

import io.reactivex.Observer;

public class HouseVisitAddModel implements IMvpModel {

    public void getVisitCustomerInfo(int houseId, Observer observe){
        ApiCodeRetrofit.getInstance().getVisitCustomerInfo(houseId).compose(RxHelper.transformer()).subscribe(observe);
    }

    /**
     * Arguments go to the API in the same order. SurveyLat, SurveyLng and SurveyLocation may be
     * null when no location fix was obtained.
     */
    public void startCustomerSurvey(int SurveyPlanID, int HouseID, String CustomerName, int CustomerType, String MobilePhone,
                                    int HouseStatus, String SurveyLat, String SurveyLng, String SurveyLocation, Observer observer){
        ApiCodeRetrofit.getInstance().startCustomerSurvey(SurveyPlanID,HouseID,CustomerName,CustomerType,MobilePhone,
                HouseStatus,SurveyLat,SurveyLng,SurveyLocation).compose(RxHelper.transformer()).subscribe(observer);
    }

}
