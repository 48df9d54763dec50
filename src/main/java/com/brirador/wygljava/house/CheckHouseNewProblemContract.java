package com.brirador.wygljava.house;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.check_house.ProblemCoordinateBean;

/**
 * MVP contract of CheckHouseNewProblem.
 */
public interface CheckHouseNewProblemContract {

    interface View extends BaseView {
        void onProcessProblemSuccess();
    }

    interface Presenter {
        void createProblem(int projectId, int batchId, String checkFileid, String checkMemo, ProblemCoordinateBean problemCoordinateBean, int checkStage, int checkType, int roomId, int roomPartId, Integer mendUnitid, int standardProblemid, int targetId, int randomcheckCreate);

        void updateProblem(int problemId, int mendUnitId, int standardProblemId, int targetId, int checkType);
    }
}
