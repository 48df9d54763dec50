package com.brirador.wygljava.mvpmodule.ui;

import com.brirador.delegate.base.BaseView;
import com.brirador.wygljava.mvpmodule.bean.ServiceCopyBean;

import java.util.List;

/**
 * Service orders copied to the user (602028) and marking one read (602027).
 */
public interface ServiceCopyContract {

    interface View extends BaseView {
        void onLoadServiceCopyListSuccess(List<ServiceCopyBean> list);

        void onUpdateServiceCopyUnReadSuccess(int id);
    }

    interface Presenter {
        void loadServiceCopyList(int userId);

        void updateServiceRead(int id);
    }
}
