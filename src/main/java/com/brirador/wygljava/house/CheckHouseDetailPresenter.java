/*
 * Loads one room's problem list through the model and passes the outcome to the view. Both
 * callbacks close the loading indicator first. Success then hands the bean to the view, and
 * failure shows the error code with the exception's message.
 */
package com.brirador.wygljava.house;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.check_house.RoomProblemBean;

public class CheckHouseDetailPresenter extends BasePresenter<CheckHouseDetailContract.View, HouseModel>
    implements CheckHouseDetailContract.Presenter {

    @Override
    public void loadProblemList(int projectId, int batchId, int roomId, int stateType) {
        // The ids and the state type go to the model unchanged, and the view is updated only when
        // the observer is called back.
        getModel().getRoomProblemList(projectId, batchId, roomId, stateType, new HttpObserver<RoomProblemBean>() {
            @Override
            public void onSuccess(RoomProblemBean roomProblemBean) {
                getView().closeLoading();

                getView().onGetRoomProblemSuccess(roomProblemBean);
            }

            @Override
            public void onFailure(String errorCode, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(errorCode, e.getMessage());
            }
        });
    }
}
