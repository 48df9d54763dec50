/*
 * Loads one page of visit customers for the list screen through HouseVisitModel. On success it
 * hands over the whole list, even an empty one, then closes loading; on failure it closes loading
 * and then shows the error.
 */
package com.brirador.wygljava.mvpmodule.houseVisit;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.house_visit.HouseVisitBean;

import java.util.List;

public class HouseVisitPresenter extends BasePresenter<HouseVisitContract.View, HouseVisitModel>
        implements HouseVisitContract.Presenter{

    @Override
    public void loadHouseCustomerList(String CustomerInfo, String HouseID, String SurveyStatus, String SurveyBeginDate, String SurveyEndDate, int PageIndex) {
        getModel().getVisitCustomerList(CustomerInfo, HouseID, SurveyStatus, SurveyBeginDate, SurveyEndDate, PageIndex,
                new HttpObserver<List<HouseVisitBean>>() {
                    @Override
                    public void onSuccess(List<HouseVisitBean> houseVisitBeans) {
                        // The list reaches the view before the loading indicator is closed.
                        getView().onGetHouseCustomerList(houseVisitBeans);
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
