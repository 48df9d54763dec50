/*
 * Handles the requests of the check-house progress screen. Each method passes its arguments to the
 * HouseModel with an HttpObserver and sends the result back to the view. The two batch-list
 * requests differ only in one way: the SSO variant also passes the user account and user id read
 * from LocalStoreSingleton when the call is made. Batch lists go to onGetBatchSuccess without
 * closing the loading indicator, while the house-state request closes it first. Every failure path
 * closes loading and shows the error code and the exception message.
 */
package com.brirador.wygljava.house;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.check_house.BatchBean;
import com.brirador.delegate.bean.check_house.HouseStateBean;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.List;

public class CheckHouseProgressPresenter extends BasePresenter<CheckHouseProgressContract.View, HouseModel>
        implements CheckHouseProgressContract.Presenter {

    @Override
    public void getBatchListWithLoginSSO(int checkStage, Integer projectId, Integer projectPhaseId, int userType) {
        getModel().getBatchListWithLoginSSO(LocalStoreSingleton.getInstance().getUserAccount(),
                LocalStoreSingleton.getInstance().getUserId(), checkStage, projectId, projectPhaseId, userType,
                new HttpObserver<List<BatchBean>>() {
                    @Override
                    public void onSuccess(List<BatchBean> batchBeans) {
                        // Unlike onFailure, this success path does not call closeLoading, so the
                        // indicator stays up while the view handles the list.
                        getView().onGetBatchSuccess(batchBeans);
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        getView().closeLoading();
                        getView().showErrorMsg(code, e.getMessage());
                    }
                });
    }

    @Override
    public void getBatchList(int checkStage, Integer projectId, Integer projectPhaseId, int userType) {
        getModel().getBatchList(checkStage, projectId, projectPhaseId, userType, new HttpObserver<List<BatchBean>>() {
            @Override
            public void onSuccess(List<BatchBean> batchBeans) {
                getView().onGetBatchSuccess(batchBeans);
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(code, e.getMessage());
            }
        });
    }

    @Override
    public void getHouseStateByBatchId(int batchId) {
        getModel().getHouseStateByBatchId(batchId, new HttpObserver<HouseStateBean>() {
            @Override
            public void onSuccess(HouseStateBean houseStateBean) {
                // Loading is closed before the state is delivered, so the view's handler runs with
                // the indicator already dismissed.
                getView().closeLoading();
                getView().onHouseStateSuccess(houseStateBean);
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(code, e.getMessage());
            }
        });
    }
}
