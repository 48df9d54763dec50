package com.brirador.wygljava.house;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.check_house.RoomProblemBean;

/**
 * MVP contract of CheckHouseDetail.
 */
public interface CheckHouseDetailContract {

    interface View extends BaseView {
        void onGetRoomProblemSuccess(RoomProblemBean bean);
    }

    interface Presenter {
        void loadProblemList(int projectId, int batchId, int roomId, int stateType);
    }
}
