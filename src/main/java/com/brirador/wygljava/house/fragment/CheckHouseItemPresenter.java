/*
 * Asks HouseModel for a batch's check targets and hands the result to the view. In both the
 * success and the failure callback the loading indicator is closed before the view gets the target
 * list or the error.
 */
package com.brirador.wygljava.house.fragment;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.check_house.CheckProblemTargetBean;
import com.brirador.wygljava.house.HouseModel;

import java.util.List;

public class CheckHouseItemPresenter extends BasePresenter<CheckHouseItemContract.View, HouseModel> implements CheckHouseItemContract.Presenter {
    @Override
    public void loadTargetListByBatchId(int batchId) {
        getModel().getTargetListByBatchId(batchId, new HttpObserver<List<CheckProblemTargetBean>>() {
            @Override
            public void onSuccess(List<CheckProblemTargetBean> checkProblemTargetBeans) {
                getView().closeLoading();
                getView().onGetTargetListSuccess(checkProblemTargetBeans);
            }

            @Override
            public void onFailure(String resultCode, Throwable e) {
                getView().closeLoading();
                // The error shown combines the result code with the exception's message.
                getView().showErrorMsg(resultCode, e.getMessage());
            }
        });
    }
}
