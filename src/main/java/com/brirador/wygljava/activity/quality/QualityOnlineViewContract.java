package com.brirador.wygljava.activity.quality;

import com.brirador.delegate.base.BaseView;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanE;

import java.util.List;

/**
 * 在线查看品质检查点 (610102)
 */
public interface QualityOnlineViewContract {

    interface View extends BaseView {
        void onGetQualitySuccess(List<QualityPlanE> list);
    }

    interface Presenter {
        void loadQuality(String id);
    }
}
