package com.brirador.wygljava.activity.matter;

import com.brirador.delegate.base.BaseView;

import java.util.List;

/**
 * 选流程页: 取一层流程类型 (待办或已办)
 */
public interface MatterSelectFlowContract {

    interface View extends BaseView {
        void onGetFlowSuccess(List<MatterFlowBean> flowList);
    }

    interface Presenter {
        void handleFlowType(String processNotation, String bpmVersion);

        void waitFlowType(String processNotation, String bpmVersion);
    }
}
