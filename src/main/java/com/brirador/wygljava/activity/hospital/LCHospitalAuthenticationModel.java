/*
 * Sends the two hospital authorization calls. Each method asks the shared ApiCodeRetrofit instance
 * for the request with the company and user IDs, applies RxHelper's transformer and subscribes the
 * caller's observer, which then receives the result or the error.
 */
package com.brirador.wygljava.activity.hospital;

import com.brirador.core.http.observer.RxHelper;
import com.brirador.core.mvp.IMvpModel;
import com.brirador.wygljava.http.ApiCodeRetrofit;

import io.reactivex.Observer;

public class LCHospitalAuthenticationModel implements IMvpModel {
    public void getLcHospitalAuth(String companyID, int userID, Observer observer) {
        ApiCodeRetrofit.getInstance().getLcHospitalAuth(companyID, userID)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void requestLcHospitalAuth(String companyID, int userID, Observer observer) {
        ApiCodeRetrofit.getInstance().requestLcHospitalAuth(companyID, userID)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }
}
