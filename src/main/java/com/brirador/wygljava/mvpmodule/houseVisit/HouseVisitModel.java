/*
 * Passes the customer-list filters and the page index to the API, applies RxHelper.transformer()
 * and subscribes the given observer.
 */
package com.brirador.wygljava.mvpmodule.houseVisit;

import com.brirador.core.http.observer.RxHelper;
import com.brirador.core.mvp.IMvpModel;
import com.brirador.wygljava.http.ApiCodeRetrofit;

import io.reactivex.Observer;

public class HouseVisitModel implements IMvpModel {
    
    public void getVisitCustomerList(String CustomerInfo, String HouseID, String SurveyStatus, String SurveyBeginDate,
                                     String SurveyEndDate, int PageIndex, Observer observe) {
        ApiCodeRetrofit.getInstance().getVisitCustomerList(CustomerInfo, HouseID, SurveyStatus, SurveyBeginDate,
                SurveyEndDate, PageIndex).compose(RxHelper.transformer()).subscribe(observe);
    }
}
