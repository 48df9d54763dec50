/*
 * Handles the building and room requests for the room picker. loadBuildingList sends the buildings
 * to onGetBuildingSuccess without closing loading, because for a non-empty list the view goes on
 * to a room request. loadRoomList closes loading before handing over the room result, and both
 * failure paths close loading and show the error.
 */
package com.brirador.wygljava.house;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.check_house.BuildingBean;
import com.brirador.delegate.bean.check_house.RoomResultBean;

import java.util.List;

public class CheckHouseRoomPresenter extends BasePresenter<CheckHouseRoomContract.View, HouseModel>
        implements CheckHouseRoomContract.Presenter {

    @Override
    public void loadBuildingList(int projectId, int batchId, int checkStage, int isRandomCheck) {
        getModel().getBuildingList(projectId, batchId, checkStage, isRandomCheck, new HttpObserver<List<BuildingBean>>() {
            @Override
            public void onSuccess(List<BuildingBean> buildingBeans) {
                getView().onGetBuildingSuccess(buildingBeans);
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(code, e.getMessage());
            }
        });
    }

    @Override
    public void loadRoomList(int projectId, int batchId, int buildingId, int isRandomCheck) {
        getModel().getRoomList(projectId, batchId, buildingId, isRandomCheck, new HttpObserver<RoomResultBean>() {
            @Override
            public void onSuccess(RoomResultBean roomResultBean) {
                // Loading closes first, so the view's refresh runs after the indicator from
                // updateBuilding or initData is dismissed.
                getView().closeLoading();
                getView().onGetRoomSuccess(roomResultBean);
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(code, e.getMessage());
            }
        });
    }
}
