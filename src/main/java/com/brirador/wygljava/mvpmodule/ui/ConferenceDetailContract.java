package com.brirador.wygljava.mvpmodule.ui;

import com.brirador.delegate.base.BaseView;
import com.brirador.wygljava.mvpmodule.bean.ConferenceListBean;

import java.util.List;

/**
 * One meeting's detail for the user.
 */
public interface ConferenceDetailContract {

    interface View extends BaseView {
        void loadConferenceDetail(List<ConferenceListBean> beanList);
    }

    interface Presenter {
        void getConferenceDetail(long id, int userId);
    }
}
