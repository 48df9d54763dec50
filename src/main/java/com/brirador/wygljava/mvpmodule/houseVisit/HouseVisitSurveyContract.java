package com.brirador.wygljava.mvpmodule.houseVisit;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.house_visit.HouseVisitTopicBean;

/**
 * MVP contract of HouseVisitSurvey.
 */
public interface HouseVisitSurveyContract {

    interface View extends BaseView {
        void loadSurveyTopicList(HouseVisitTopicBean houseVisitTopicBean);

        void finishSubmitTopic();
    }

    interface Presenter {
        void getSurveyTopicList(int SurveyObjectID);

        void submitSurveyTopicList(int SurveyObjectID, String AnswerInfo, String SurveyLat, String SurveyLng, String SurveyLocation);
    }
}
