/*
 * Connects the house-review view to HouseReviewModel. Each method passes the HGJ app key and
 * secret plus its own arguments to the model, together with an HttpObserver that turns the outcome
 * into view calls. The community conversion feeds convertCommunityId, which in turn calls
 * getHouseCustomerList. A successful review opens a dialog whose confirm calls
 * getHouseCustomerList again. On each path, a failure goes to showErrorMsg with the error code and
 * the throwable's message.
 */
package com.brirador.wygljava.mvpmodule.houseReview;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.hui_guan_jia.CommunityBean;
import com.brirador.delegate.bean.hui_guan_jia.HouseCustomerBean;
import com.brirador.wygljava.application.Constants;

import java.util.List;

public class HouseReviewPresenter extends BasePresenter<HouseReviewContract.View, HouseReviewModel> implements HouseReviewContract.Presenter {

    @Override
    public void getHouseCustomerList(long communityId) {
        getModel().getHouseCustomerList(
                "YOUR_HGJ_APP_KEY",
                Constants.getHGJAppSecret(),
                communityId,
                new HttpObserver<List<HouseCustomerBean>>() {
                    @Override
                    public void onSuccess(List<HouseCustomerBean> data) {
                        // The activity showed loading in convertCommunityId before this request,
                        // and both branches close it.
                        getView().loadHouseCustomerList(data);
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
    public void startHouseReview(long id, int status) {
        getModel().startHouseReview(
                "YOUR_HGJ_APP_KEY",
                Constants.getHGJAppSecret(),
                id,
                status,
                new HttpObserver() {
                    @Override
                    public void onSuccess(Object data) {
                        // status is the method's own argument, captured by the observer; 1 chooses
                        // the pass dialog, and any other value chooses the refuse dialog.
                        if (status == 1) {
                            getView().popPassDialog();
                        } else {
                            getView().popRefuseDialog();
                        }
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
        getModel().getConvertCommunityInfo(
                "YOUR_HGJ_APP_KEY",
                Constants.getHGJAppSecret(),
                element,
                id,
                target,
                new HttpObserver<CommunityBean>() {
                    @Override
                    public void onSuccess(CommunityBean data) {
                        getView().convertCommunityId(data);
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        // No closeLoading here, because the activity shows loading only after this
                        // call succeeds, in convertCommunityId.
                        getView().showErrorMsg(code, e.getMessage());
                    }
                });
    }
}
