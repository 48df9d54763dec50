package com.brirador.wygljava.house;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.check_house.CheckProblemTargetBean;
import com.brirador.delegate.bean.check_house.ProblemAttentionBean;
import com.brirador.delegate.bean.check_house.ResponseDepartmentBean;
import com.brirador.delegate.bean.check_house.RoomPartBean;
import java.util.List;

/**
 * MVP contract of CheckHouseSelectParam.
 */
public interface CheckHouseSelectParamContract {

    interface View extends BaseView {
        void onGetRoomPartListSuccess(List<RoomPartBean> roomPartBeans);

        void onGetTargetListSuccess(List<CheckProblemTargetBean> checkProblemTargetBeans);

        void onGetProblemAttentionListSuccess(List<ProblemAttentionBean> problemAttentionBeans);

        void onGetResponseDepartmentListSuccess(List<ResponseDepartmentBean> responseDepartmentBeans);
    }

    interface Presenter {
        void loadRoomPartList(int houseId);

        void loadTargetListByBatchId(int batchId);

        void loadProblemAttentionList(int targetId);

        void loadResponseDepartmentList(int projectId, int unitType);
    }
}
