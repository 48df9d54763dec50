/*
 * Presenter that loads the copied-service list for a user and marks single records read, relaying
 * each server success to ServiceCopyContract.View. The list request closes the view's loading
 * indicator on both success and failure.
 */
package com.brirador.wygljava.mvpmodule.ui;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.wygljava.mvpmodule.bean.ServiceCopyBean;

import java.util.List;

public class ServiceCopyPresenter extends BasePresenter<ServiceCopyContract.View, CommonModel> implements ServiceCopyContract.Presenter {
    @Override
    public void loadServiceCopyList(int userId) {
        getModel().getServiceCopyList(userId, new HttpObserver<List<ServiceCopyBean>>() {
            @Override
            public void onSuccess(List<ServiceCopyBean> serviceCopyBeans) {
                // Closing first pairs with the showLoading call in ServiceCopyActivity.initData
                // before the list is handed over.
                getView().closeLoading();
                getView().onLoadServiceCopyListSuccess(serviceCopyBeans);
            }

            @Override
            public void onFailure(String message, Throwable throwable) {
                getView().closeLoading();
            }
        });
    }

    @Override
    public void updateServiceRead(int id) {
        getModel().updateServiceCopyRead(id, new HttpObserver<Object>() {
            @Override
            public void onSuccess(Object o) {
                // The id captured from the method argument, not anything in the response, tells
                // the view which row to flip. The Object result is ignored.
                getView().onUpdateServiceCopyUnReadSuccess(id);
            }

            @Override
            public void onFailure(String message, Throwable throwable) {

            }
        });
    }
}
