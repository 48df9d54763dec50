package com.brirador.wygljava.mvpmodule.bleOpenDoor;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.hui_guan_jia.BleDoorBean;
import com.brirador.delegate.bean.hui_guan_jia.CommunityBean;
import java.util.List;

/**
 * MVP contract of BleDoorList.
 */
public interface BleDoorListContract {

    interface View extends BaseView {
        void loadBleDoorList(List<BleDoorBean> doorBeans);

        void convertCommunityId(CommunityBean communityId);
    }

    interface Presenter {
        void getBleDoorList(long convertCommunityId);

        void getConvertCommunityInfo(int element, int id, int target);
    }
}
