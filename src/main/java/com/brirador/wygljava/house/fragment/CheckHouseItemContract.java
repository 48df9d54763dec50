package com.brirador.wygljava.house.fragment;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.check_house.CheckProblemTargetBean;
import java.util.List;

/**
 * MVP contract of CheckHouseItem.
 */
public interface CheckHouseItemContract {

    interface View extends BaseView {
        void onGetTargetListSuccess(List<CheckProblemTargetBean> list);
    }

    interface Presenter {
        void loadTargetListByBatchId(int batchId);
    }
}
