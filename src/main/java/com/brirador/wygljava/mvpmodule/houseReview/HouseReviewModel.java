/*
 * Runs the HGJ network calls for house review, each as a two-step RxJava chain: a token request
 * with the given app key and secret, then the actual API call. All three methods are built the
 * same way. Each applies RxHelper.transformer to both steps and subscribes the caller's observer
 * to the end of the chain, so the presenter's callbacks get the second call's result. An error in
 * either step reaches that same observer.
 */
package com.brirador.wygljava.mvpmodule.houseReview;

import com.brirador.core.http.observer.RxHelper;
import com.brirador.core.mvp.IMvpModel;
import com.brirador.delegate.bean.hui_guan_jia.TokenBean;
import com.brirador.wygljava.http.ApiHGJRetrofit;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.functions.Function;

public class HouseReviewModel implements IMvpModel {

    /**
     * flatMap starts getHouseCustomerList only after getToken emits; if the token request fails,
     * the error goes to observer and the list request is never made.
     */
    public void getHouseCustomerList(String appKey, String appSecret, long communityId, Observer observer) {
        ApiHGJRetrofit.getInstance().getToken(appKey, appSecret)
                .compose(RxHelper.transformer())
                .flatMap(new Function<TokenBean, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(TokenBean tokenBean) throws Exception {
                        return ApiHGJRetrofit.getInstance().getHouseCustomerList(communityId)
                                .compose(RxHelper.transformer());
                    }
                })
                .subscribe(observer);
    }

    /**
     * status is sent unchanged; the presenter maps 1 to the pass dialog and any other value to the
     * refuse dialog.
     */
    public void startHouseReview(String appKey, String appSecret, long id, int status, Observer observer) {
        ApiHGJRetrofit.getInstance().getToken(appKey, appSecret)
                .compose(RxHelper.transformer())
                .flatMap(new Function<TokenBean, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(TokenBean tokenBean) throws Exception {
                        return ApiHGJRetrofit.getInstance().startHouseReview(id, status)
                                .compose(RxHelper.transformer());
                    }
                })
                .subscribe(observer);
    }

    /**
     * element, id and target go unchanged to getConvertCommunityInfo, and observer receives the
     * converted community.
     */
    public void getConvertCommunityInfo(String appKey, String appSecret, int element, int id, int target, Observer observer) {
        ApiHGJRetrofit.getInstance().getToken(appKey, appSecret)
                .compose(RxHelper.transformer())
                .flatMap(new Function<TokenBean, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(TokenBean tokenBean) throws Exception {
                        return ApiHGJRetrofit.getInstance().getConvertCommunityInfo(element, id, target)
                                .compose(RxHelper.transformer());
                    }
                })
                .subscribe(observer);
    }
}
