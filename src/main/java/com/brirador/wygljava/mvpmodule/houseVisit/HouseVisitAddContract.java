package com.brirador.wygljava.mvpmodule.houseVisit;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.house_visit.HouseVisitBean;
import com.brirador.delegate.bean.house_visit.HouseVisitGetInfoBean;

/**
 * MVP contract of HouseVisitAdd.
 */
public interface HouseVisitAddContract {

    interface View extends BaseView {
        void loadVisitCustomerInfo(HouseVisitGetInfoBean houseVisitGetInfoBean);

        void finishAddCustomer(HouseVisitBean houseVisitBean);
    }

    interface Presenter {
        void getVisitCustomerInfo(int houseId);

        void startCustomerSurvey(int SurveyPlanID, int HouseID, String CustomerName, int CustomerType, String MobilePhone, int HouseStatus, String SurveyLat, String SurveyLng, String SurveyLocation);
    }
}
