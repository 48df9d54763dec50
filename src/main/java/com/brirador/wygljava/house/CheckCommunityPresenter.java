/*
 * Loads the communities for a stage and user type, adding the account and user id held in
 * LocalStoreSingleton. On success the list goes to the view's notifyData, which closes the loading
 * state itself. On failure the view shows the throwable's message and closes loading.
 */
package com.brirador.wygljava.house;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.check_house.CommunityBean;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.List;

/**
 * Description: 小区选择的实现
 */

public class CheckCommunityPresenter extends BasePresenter<CheckCommunityContract.View, HouseModel> implements CheckCommunityContract.Presenter {

    @Override
    public void loadTotalCommunity(String checkStage , int userType) {
        getModel().loadTotalCommunity(LocalStoreSingleton.getInstance().getUserAccount(), LocalStoreSingleton.getInstance().getUserId(),checkStage  ,userType, new HttpObserver<List<CommunityBean>>() {
            @Override
            public void onSuccess(List<CommunityBean> list) {
                getView().notifyData(list);
            }

            @Override
            public void onFailure(String code, Throwable throwable) {
                getView().showErrorMsg(throwable.getMessage());
                getView().closeLoading();
            }
        });
    }
}
