/*
 * Requests a user's equipment maintenance history for a date range from the API, applies
 * RxHelper.transformer(), and subscribes the given observer.
 */
package com.brirador.wygljava.activity.equip;

import com.brirador.core.http.observer.RxHelper;
import com.brirador.core.mvp.IMvpModel;
import com.brirador.wygljava.http.ApiCodeRetrofit;

import io.reactivex.Observer;

public class EquipMaintainPlanModel implements IMvpModel {


    public void loadEquipMaintainHistory(int chargeUserId, String beginDate, String endDate, Observer observer) {
        ApiCodeRetrofit.getInstance().getEquipMaintainHistoryList(chargeUserId, beginDate, endDate)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

}
