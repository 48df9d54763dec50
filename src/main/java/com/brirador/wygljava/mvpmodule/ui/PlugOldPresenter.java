/*
 * Presenter that asks CommonModel for a user's conference-centre count and gives the view exactly
 * one ConferenceCountBean per successful response. An empty server list is replaced by a blank
 * placeholder bean, so the view always gets a bean on success.
 */
package com.brirador.wygljava.mvpmodule.ui;

import android.text.TextUtils;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.wygljava.mvpmodule.bean.ConferenceCountBean;

import java.util.List;

public class PlugOldPresenter extends BasePresenter<PlugContract.View, CommonModel> implements PlugContract.PresenterOld {

    @Override
    public void loadConferenceCenterCount(int userID) {
        getModel().loadConferenceCenterCount(userID, new HttpObserver<List<ConferenceCountBean>>() {
            @Override
            public void onSuccess(List<ConferenceCountBean> conferenceCountBeans) {
                ConferenceCountBean bean;
                // An empty list becomes a bean of ("", 0, ""), so this success path never hands
                // the view null. From a non-empty list only index 0 is used and any later entries
                // are dropped.
                if (conferenceCountBeans.isEmpty()) {
                    bean = new ConferenceCountBean("", 0, "");
                } else {
                    bean = conferenceCountBeans.get(0);
                    // TextUtils.isEmpty is true for both null and "", so a missing name becomes ""
                    // and the view can show it without a null check.
                    bean.name = TextUtils.isEmpty(bean.name) ? "" : bean.name;
                }
                getView().onLoadConferenceCenterCountSuccess(bean);
            }

            @Override
            public void onFailure(String message, Throwable throwable) {

            }
        });
    }
}
