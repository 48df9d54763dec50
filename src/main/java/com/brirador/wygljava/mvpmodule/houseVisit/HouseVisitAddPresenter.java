/*
 * Sits between the add-visit screen and HouseVisitAddModel. Each request is handed to the model
 * with an HttpObserver that passes the result to the view and closes the loading indicator on both
 * success and failure.
 */
package com.brirador.wygljava.mvpmodule.houseVisit;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.house_visit.HouseVisitBean;
import com.brirador.delegate.bean.house_visit.HouseVisitGetInfoBean;

import java.util.List;

public class HouseVisitAddPresenter extends BasePresenter<HouseVisitAddContract.View, HouseVisitAddModel>
        implements HouseVisitAddContract.Presenter{

    @Override
    public void getVisitCustomerInfo(int houseId) {
        getModel().getVisitCustomerInfo(houseId, new HttpObserver<List<HouseVisitGetInfoBean>>() {
            @Override
            public void onSuccess(List<HouseVisitGetInfoBean> houseVisitGetInfoBeans) {
                // Only the first entry is used. An empty list loads nothing, so the form stays
                // blank and the start button does nothing.
                if (!houseVisitGetInfoBeans.isEmpty()) {
                    getView().loadVisitCustomerInfo(houseVisitGetInfoBeans.get(0));
                }
                getView().closeLoading();
            }

            @Override
            public void onFailure(String errorCode, Throwable error) {
                // On failure, loading is closed before the error code and the throwable's message
                // are shown.
                getView().closeLoading();
                getView().showErrorMsg(errorCode,error.getMessage());
            }
        });
    }

    @Override
    public void startCustomerSurvey(int SurveyPlanID, int HouseID, String CustomerName, int CustomerType,
                                    String MobilePhone, int HouseStatus, String SurveyLat, String SurveyLng, String SurveyLocation ) {
        getModel().startCustomerSurvey(SurveyPlanID, HouseID, CustomerName, CustomerType, MobilePhone,
                HouseStatus, SurveyLat, SurveyLng, SurveyLocation, new HttpObserver<List<HouseVisitBean>>() {
                    @Override
                    public void onSuccess(List<HouseVisitBean> houseVisitBeans) {
                        // Relies on the success list holding at least one bean; the first one
                        // carries the SurveyObjectID for the survey screen.
                        getView().finishAddCustomer(houseVisitBeans.get(0));
                        getView().closeLoading();
                    }

                    @Override
                    public void onFailure(String errorCode, Throwable error) {
                        getView().closeLoading();
                        getView().showErrorMsg(errorCode,error.getMessage());
                    }
                });
    }

}
