/*
 * Presenter that fetches check-house unread counts for a page type and department through
 * HouseModel. On success it passes the returned list to the view unchanged.
 */
package com.brirador.wygljava.mvpmodule.ui;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.check_house.CheckHouseUnReadBean;
import com.brirador.wygljava.house.HouseModel;

import java.util.List;

public class PlugPresenter extends BasePresenter<PlugContract.View, HouseModel> implements PlugContract.Presenter {

    @Override
    public void loadUnReadCount(String housePageType, int deptID) {
        getModel().getCheckHouseUnReadCount(housePageType, deptID, new HttpObserver<List<CheckHouseUnReadBean>>() {
            @Override
            public void onSuccess(List<CheckHouseUnReadBean> checkHouseUnReadBeans) {
                // The list is forwarded exactly as received; any summing, filtering or empty-list
                // display is left to the view.
                getView().onGetCheckHouseUnReadSuccess(checkHouseUnReadBeans);
            }

            @Override
            public void onFailure(String message, Throwable throwable) {

            }
        });
    }
}
