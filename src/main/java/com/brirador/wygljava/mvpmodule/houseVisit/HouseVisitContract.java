package com.brirador.wygljava.mvpmodule.houseVisit;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.house_visit.HouseVisitBean;
import java.util.List;

/**
 * MVP contract of HouseVisit.
 */
public interface HouseVisitContract {

    interface View extends BaseView {
        void onGetHouseCustomerList(List<HouseVisitBean> data);
    }

    interface Presenter {
        void loadHouseCustomerList(String CustomerInfo, String HouseID, String SurveyStatus, String SurveyBeginDate, String SurveyEndDate, int PageIndex);
    }
}
