package com.brirador.wygljava.house;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.check_house.CheckProblemBean;

/**
 * MVP contract of CheckHouseProblemDetail.
 */
public interface CheckHouseProblemDetailContract {

    interface View extends BaseView {
        void onGetProblemDetailSuccess(CheckProblemBean entity);

        void onProcessSuccess();
    }

    interface Presenter {
        void loadProblemDetail(int problemId);

        void processProblem(int problemId, String processMemo, String processFileId, int processResult);

        void recheckProblem(int problemId, String processMemo, String processFileId, int processResult);

        void randomCheckProblem(int problemId, String processMemo, String processFileId, int processResult);
    }
}
