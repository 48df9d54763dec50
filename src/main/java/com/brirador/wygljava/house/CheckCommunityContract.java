package com.brirador.wygljava.house;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.check_house.CommunityBean;
import java.util.List;

/**
 * MVP contract of CheckCommunity.
 */
public interface CheckCommunityContract {

    interface View extends BaseView {
        void notifyData(List<CommunityBean> list);
    }

    interface Presenter {
        void loadTotalCommunity(String checkStage , int userType);
    }
}
