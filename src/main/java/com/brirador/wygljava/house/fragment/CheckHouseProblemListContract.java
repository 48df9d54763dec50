package com.brirador.wygljava.house.fragment;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.check_house.BuildingProblemBean;

/**
 * MVP contract of CheckHouseProblemList.
 */
public interface CheckHouseProblemListContract {

    interface View extends BaseView {
        void onLoadBuildingProblemSuccess(BuildingProblemBean buildingProblemBean);
    }

    interface Presenter {
        void loadBuildingProblemList(int projectId, int batchId, Integer stateType, int pageNum, int pageSize);

        void loadProblemList(Integer stateType, int checkStage, int pageNum, int pageSize);
    }
}
