/*
 * Relays three house requests from the view to HouseModel and maps each HttpObserver result onto
 * view callbacks. Every callback closes the loading view first. Each failure shows the error code
 * and the exception message. completeCheckHouse also reports onCompleteCheckHouseError, so the
 * view can still refresh its host after a failed request.
 */
package com.brirador.wygljava.house.fragment;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.check_house.RoomModelBean;
import com.brirador.wygljava.house.HouseModel;

import java.util.List;

public class CheckHouseRoomModelPresenter extends BasePresenter<CheckHouseRoomModelContract.View, HouseModel> implements CheckHouseRoomModelContract.Presenter {

    @Override
    public void loadRoomModelInfo(int mRoomId) {
        getModel().getRoomModelInfo(mRoomId, new HttpObserver<List<RoomModelBean>>() {
            @Override
            public void onSuccess(List<RoomModelBean> data) {
                getView().closeLoading();
                getView().onGetRoomModelSuccess(data);
            }

            @Override
            public void onFailure(String errorCode, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(errorCode, e.getMessage());
            }
        });
    }

    @Override
    public void completeCheckHouse(Integer mProjectId, Integer mBatchId, Integer mRoomId) {
        getModel().completeCheckHouse(mProjectId, mBatchId, mRoomId, new HttpObserver<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                getView().closeLoading();
                getView().onCompleteCheckHouseSuccess();
            }

            @Override
            public void onFailure(String errorCode, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(errorCode, e.getMessage());
                // Called after the error message, so the view runs the same host refresh it runs
                // on success.
                getView().onCompleteCheckHouseError();
            }
        });
    }

    @Override
    public void receiveHouse(int mProjectId, int mBatchId, int houseId, long takeHouseFileId) {
        getModel().receiveHouse(mProjectId, mBatchId, houseId, takeHouseFileId, new HttpObserver<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                getView().closeLoading();
                getView().onReceiveHouseSuccess();
            }

            @Override
            public void onFailure(String errorCode, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(errorCode, e.getMessage());
            }
        });
    }
}
