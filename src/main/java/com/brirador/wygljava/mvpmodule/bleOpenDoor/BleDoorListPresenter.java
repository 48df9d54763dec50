/*
 * Connects the door screens to BleDoorListModel and supplies the HGJ app key and the secret from
 * Constants on every call. Door list results go to the view's loadBleDoorList, and community
 * results go to its convertCommunityId. Both activities in this package use this presenter.
 */
package com.brirador.wygljava.mvpmodule.bleOpenDoor;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.mvp.MvpPresenter;
import com.brirador.delegate.bean.hui_guan_jia.BleDoorBean;
import com.brirador.delegate.bean.hui_guan_jia.CommunityBean;
import com.brirador.wygljava.application.Constants;

import java.util.List;

public class BleDoorListPresenter extends MvpPresenter<BleDoorListContract.View, BleDoorListModel>
        implements BleDoorListContract.Presenter {


    @Override
    public void getBleDoorList(long convertCommunityId) {
        getModel().getBleDoorList("<HGJ_APP_KEY>", Constants.getHGJAppSecret(), convertCommunityId,
                new HttpObserver<List<BleDoorBean>>() {
                    @Override
                    public void onSuccess(List<BleDoorBean> bleDoorBeans) {
                        // Loading is closed after the list is handed over. On failure it is closed
                        // before the error is shown.
                        getView().loadBleDoorList(bleDoorBeans);
                        getView().closeLoading();
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        getView().closeLoading();
                        getView().showErrorMsg(code, e.getMessage());
                    }
                });
    }


    @Override
    public void getConvertCommunityInfo(int element, int id, int target) {
        getModel().getConvertCommunityInfo("<HGJ_APP_KEY>", Constants.getHGJAppSecret(), element, id, target,
                new HttpObserver<CommunityBean>() {
                    @Override
                    public void onSuccess(CommunityBean communityBean) {
                        // There is no closeLoading here: in BleDoorListActivity,
                        // convertCommunityId starts the door list request, and that request's
                        // callbacks close loading.
                        getView().convertCommunityId(communityBean);
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        // The error is shown without closeLoading, because BleDoorListActivity
                        // shows no loading indicator before this request.
                        getView().showErrorMsg(code, e.getMessage());
                    }
                });
    }
}
