package com.brirador.wygljava.house;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.check_house.BuildingBean;
import com.brirador.delegate.bean.check_house.RoomResultBean;
import java.util.List;

/**
 * MVP contract of CheckHouseRoom.
 */
public interface CheckHouseRoomContract {

    interface View extends BaseView {
        void onGetBuildingSuccess(List<BuildingBean> list);

        void onGetRoomSuccess(RoomResultBean roomList);
    }

    interface Presenter {
        void loadBuildingList(int projectId, int batchId, int checkStage, int isRandomCheck);

        void loadRoomList(int projectId, int batchId, int buildingId, int isRandomCheck);
    }
}
