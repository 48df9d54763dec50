package com.brirador.wygljava.mvpmodule.houseReview;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.hui_guan_jia.CommunityBean;
import com.brirador.delegate.bean.hui_guan_jia.HouseCustomerBean;
import java.util.List;

/**
 * MVP contract of HouseReview.
 */
public interface HouseReviewContract {

    interface View extends BaseView {
        void loadHouseCustomerList(List<HouseCustomerBean> data);

        void popPassDialog();

        void popRefuseDialog();

        void convertCommunityId(CommunityBean data);
    }

    interface Presenter {
        void getHouseCustomerList(long communityId);

        void startHouseReview(long id, int status);

        void getConvertCommunityInfo(int element, int id, int target);
    }
}
