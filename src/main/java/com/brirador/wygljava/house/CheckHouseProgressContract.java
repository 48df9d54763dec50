package com.brirador.wygljava.house;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.check_house.BatchBean;
import com.brirador.delegate.bean.check_house.HouseStateBean;
import java.util.List;

/**
 * MVP contract of CheckHouseProgress.
 */
public interface CheckHouseProgressContract {

    interface View extends BaseView {
        void onGetBatchSuccess(List<BatchBean> batchList);

        void onHouseStateSuccess(HouseStateBean houseStateBean);
    }

    interface Presenter {
        void getBatchListWithLoginSSO(int checkStage, Integer projectId, Integer projectPhaseId, int userType);

        void getBatchList(int checkStage, Integer projectId, Integer projectPhaseId, int userType);

        void getHouseStateByBatchId(int batchId);
    }
}
