/*
 * Loads the four selection lists for CheckHouseSelectParamActivity through HouseModel, one request
 * per method, and reports back to the view. Each method passes an HttpObserver. Its onSuccess
 * closes the loading indicator and forwards the list to the matching view callback; its onFailure
 * closes the indicator and shows the error code with the throwable's message. The view calls
 * showLoading before each of these requests, as its initData does.
 */
package com.brirador.wygljava.house;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.check_house.CheckProblemTargetBean;
import com.brirador.delegate.bean.check_house.ProblemAttentionBean;
import com.brirador.delegate.bean.check_house.ResponseDepartmentBean;
import com.brirador.delegate.bean.check_house.RoomPartBean;

import java.util.List;

public class CheckHouseSelectParamPresenter extends BasePresenter<CheckHouseSelectParamContract.View, HouseModel> implements CheckHouseSelectParamContract.Presenter {
    @Override
    public void loadRoomPartList(int houseId) {
        getModel().getRoomPartList(houseId, new HttpObserver<List<RoomPartBean>>() {
            @Override
            public void onSuccess(List<RoomPartBean> roomPartBeans) {
                getView().closeLoading();
                getView().onGetRoomPartListSuccess(roomPartBeans);
            }

            @Override
            public void onFailure(String errCode, Throwable err) {
                getView().closeLoading();
                // On failure the view's lists are left unchanged, so any previous results stay on
                // screen.
                getView().showErrorMsg(errCode, err.getMessage());
            }
        });
    }

    @Override
    public void loadTargetListByBatchId(int batchId) {
        getModel().getTargetListByBatchId(batchId, new HttpObserver<List<CheckProblemTargetBean>>() {
            @Override
            public void onSuccess(List<CheckProblemTargetBean> checkProblemTargetBeans) {
                getView().closeLoading();
                getView().onGetTargetListSuccess(checkProblemTargetBeans);
            }

            @Override
            public void onFailure(String errCode, Throwable err) {
                getView().closeLoading();
                getView().showErrorMsg(errCode, err.getMessage());
            }
        });
    }

    @Override
    public void loadProblemAttentionList(int targetId) {
        getModel().getProblemAttentionList(targetId, new HttpObserver<List<ProblemAttentionBean>>() {
            @Override
            public void onSuccess(List<ProblemAttentionBean> problemAttentionBeans) {
                getView().closeLoading();
                getView().onGetProblemAttentionListSuccess(problemAttentionBeans);
            }

            @Override
            public void onFailure(String errCode, Throwable err) {
                getView().closeLoading();
                getView().showErrorMsg(errCode, err.getMessage());
            }
        });
    }

    @Override
    public void loadResponseDepartmentList(int projectId, int unitType) {
        getModel().getResponseDepartmentList(projectId, unitType, new HttpObserver<List<ResponseDepartmentBean>>() {
            @Override
            public void onSuccess(List<ResponseDepartmentBean> responseDepartmentBeans) {
                getView().closeLoading();
                getView().onGetResponseDepartmentListSuccess(responseDepartmentBeans);
            }

            @Override
            public void onFailure(String errCode, Throwable err) {
                getView().closeLoading();
                getView().showErrorMsg(errCode, err.getMessage());
            }
        });
    }
}
