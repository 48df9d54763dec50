package com.brirador.wygljava.activity.hospital;

import com.brirador.delegate.base.BaseView;

/**
 * 远山医院授权:查询授权(104091)、申请授权(104090)
 */
public interface LCHospitalAuthenticationContract {

    interface View extends BaseView {
        void onGetAuthSuccess(int result);

        void onGetAuthFailure();

        void onRequestAuthSuccess(int result);
    }

    interface Presenter {
        void getLcHospitalAuth(String companyID, int userID);

        void requestLcHospitalAuth(String companyID, int userID);
    }
}
