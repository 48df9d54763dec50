/*
 * Sends the fragment's two kinds of problem-list requests to HouseModel, one by project and batch
 * and one by the logged-in user. Both deliver to the same onLoadBuildingProblemSuccess callback.
 * Every response, success or failure, closes the loading indicator the fragment opened before the
 * request, and a failure reports its error code and exception message.
 */
package com.brirador.wygljava.house.fragment;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.check_house.BuildingProblemBean;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.house.HouseModel;

public class CheckHouseProblemListPresenter extends BasePresenter<CheckHouseProblemListContract.View, HouseModel> implements CheckHouseProblemListContract.Presenter {

    @Override
    public void loadBuildingProblemList(int projectId, int batchId, Integer stateType, int pageNum, int pageSize) {
        getModel().getBuildingProblemList(projectId, batchId, stateType, pageNum, pageSize, new HttpObserver<BuildingProblemBean>() {
            @Override
            public void onSuccess(BuildingProblemBean buildingProblemBean) {
                getView().closeLoading();
                getView().onLoadBuildingProblemSuccess(buildingProblemBean);
            }
            @Override
            public void onFailure(String errorCode, Throwable ex) {
                getView().closeLoading();
                getView().showErrorMsg(errorCode, ex.getMessage());
            }
        });
    }

    @Override
    public void loadProblemList(Integer stateType, int checkStage, int pageNum, int pageSize) {
        // The user-scoped query takes its account and user id from LocalStoreSingleton at call
        // time rather than from the caller.
        getModel().getCheckHouseProblemListForUser(LocalStoreSingleton.getInstance().getUserAccount(), LocalStoreSingleton.getInstance().getUserId(),
                stateType, checkStage, pageNum, pageSize, new HttpObserver<BuildingProblemBean>() {
                    @Override
                    public void onSuccess(BuildingProblemBean buildingProblemBean) {
                        getView().closeLoading();
                        getView().onLoadBuildingProblemSuccess(buildingProblemBean);
                    }

                    @Override
                    public void onFailure(String errorCode, Throwable ex) {
                        getView().closeLoading();
                        getView().showErrorMsg(errorCode, ex.getMessage());
                    }
                });
    }
}
