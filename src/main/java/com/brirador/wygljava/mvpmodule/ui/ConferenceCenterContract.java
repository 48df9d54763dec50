package com.brirador.wygljava.mvpmodule.ui;

import com.brirador.delegate.base.BaseView;

/**
 * Meeting sign-in after a QR scan: the user's attendance status and the sign-in.
 */
public interface ConferenceCenterContract {

    interface View extends BaseView {
        void onGetMeetingStatusSuccess(boolean isSign);

        void onGetMeetingStatusFailed(String message);

        void onSignSuccess();
    }

    interface Presenter {
        void loadMeetingStatus(int userId, int conferenceId);

        void conferenceSign(int userId, int meetingId, int receipt, String signInTime, String remark);
    }
}
