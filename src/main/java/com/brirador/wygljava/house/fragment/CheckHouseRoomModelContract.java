package com.brirador.wygljava.house.fragment;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.check_house.RoomModelBean;

import java.util.List;

/**
 * MVP contract of CheckHouseRoomModel.
 */
public interface CheckHouseRoomModelContract {

    interface View extends BaseView {
        @Deprecated
        void onGetRoomModelSuccess(List<RoomModelBean> list);

        void onCompleteCheckHouseSuccess();

        void onCompleteCheckHouseError();

        void onReceiveHouseSuccess();
    }

    interface Presenter {
        void loadRoomModelInfo(int mRoomId);

        void completeCheckHouse(Integer mProjectId, Integer mBatchId, Integer mRoomId);

        void receiveHouse(int mProjectId, int mBatchId, int houseId, long takeHouseFileId);
    }
}
