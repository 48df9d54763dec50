package com.brirador.wygljava.activity.service;

import com.brirador.delegate.base.BaseView;

/**
 * Hold (602030), force close (602031) and copy-send (602032) of a service order.
 */
public interface ServicePendingContract {

    interface View extends BaseView {
        void onPendingSuccess();
    }

    interface Presenter {
        void pendingService(long serviceId, String reason);

        void forceCloseService(long serviceId, String reason);

        void copySendService(long serviceId, String userIds, String reason);
    }
}
