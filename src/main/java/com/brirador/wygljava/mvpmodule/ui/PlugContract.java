package com.brirador.wygljava.mvpmodule.ui;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.check_house.CheckHouseUnReadBean;
import com.brirador.wygljava.mvpmodule.bean.ConferenceCountBean;

import java.util.List;

/**
 * 要事页插件（PlugFragment）：验房待处理数与会议中心数
 */
public interface PlugContract {

    interface View extends BaseView {
        void onGetCheckHouseUnReadSuccess(List<CheckHouseUnReadBean> checkHouseUnReadBeans);

        void onLoadConferenceCenterCountSuccess(ConferenceCountBean bean);
    }

    interface Presenter {
        void loadUnReadCount(String account, int userId);
    }

    interface PresenterOld {
        void loadConferenceCenterCount(int userID);
    }
}
