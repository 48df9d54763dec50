/*
 * Each call first gets a token using the app key and secret, then runs the real request inside
 * flatMap. The token itself is never read; it only gates the second request, so if the token call
 * fails, the observer gets the error and the second request is never made. Both steps go through
 * RxHelper.transformer, and the untyped Observer receives whatever the second request emits.
 */
package com.brirador.wygljava.mvpmodule.bleOpenDoor;

import com.brirador.core.http.observer.RxHelper;
import com.brirador.core.mvp.IMvpModel;
import com.brirador.delegate.bean.hui_guan_jia.TokenBean;
import com.brirador.wygljava.http.ApiHGJRetrofit;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.functions.Function;

public class BleDoorListModel implements IMvpModel {


    public void getBleDoorList(String appKey, String appSecret, long convertCommunityId, Observer observer) {
        ApiHGJRetrofit.getInstance()
                .getToken(appKey, appSecret)
                .compose(RxHelper.transformer())
                .flatMap(new Function<TokenBean, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(TokenBean token) throws Exception {
                        return ApiHGJRetrofit.getInstance()
                                .getBleDoorList(convertCommunityId)
                                .compose(RxHelper.transformer());
                    }
                })
                .subscribe(observer);
    }

    public void getConvertCommunityInfo(String appKey, String appSecret, int element, int id, int target, Observer observer) {
        ApiHGJRetrofit.getInstance()
                .getToken(appKey, appSecret)
                .compose(RxHelper.transformer())
                .flatMap(new Function<TokenBean, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(TokenBean token) throws Exception {
                        return ApiHGJRetrofit.getInstance()
                                .getConvertCommunityInfo(element, id, target)
                                .compose(RxHelper.transformer());
                    }
                })
                .subscribe(observer);
    }
}
