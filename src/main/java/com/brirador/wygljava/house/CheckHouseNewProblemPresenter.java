/*
 * Passes problem create and update requests from the view to the HouseModel and reports each
 * outcome back to the view. Both callbacks close the loading indicator first, so the view is
 * expected to show it before calling. createProblem wraps its single coordinate in a list and
 * treats only a result of 1 as success.
 */
package com.brirador.wygljava.house;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.check_house.ProblemCoordinateBean;

import java.util.ArrayList;
import java.util.List;

public class CheckHouseNewProblemPresenter
        extends BasePresenter<CheckHouseNewProblemContract.View, HouseModel>
        implements CheckHouseNewProblemContract.Presenter {

    @Override
    public void createProblem(int projectId, int batchId, String checkFileid, String checkMemo,
                              ProblemCoordinateBean problemCoordinateBean, int checkStage, int checkType,
                              int roomId, int roomPartId, Integer mendUnitid,
                              int standardProblemid, int targetId, int randomcheckCreate) {
        // The model takes a list of coordinates, so the single bean becomes a one-element list; a
        // null bean would be added as a null element.
        List<ProblemCoordinateBean> mProblemCoordinateBeans = new ArrayList<>();
        mProblemCoordinateBeans.add(problemCoordinateBean);
        getModel().createProblem(projectId, batchId, checkFileid, checkMemo, mProblemCoordinateBeans,
                checkStage, checkType, roomId, roomPartId, mendUnitid,
                standardProblemid, targetId, randomcheckCreate, new HttpObserver<Integer>() {

                    @Override
                    public void onSuccess(Integer resultData) {
                        getView().closeLoading();

                        // resultData is unboxed for the comparison, so a null result throws here;
                        // a result of 0 shows an error message ending "resultData = 0".
                        if (resultData == 1)
                            getView().onProcessProblemSuccess();
                        else
                            getView().showErrorMsg("新建问题失败 resultData = " + resultData);
                    }

                    @Override
                    public void onFailure(String code, Throwable throwable) {
                        getView().closeLoading();
                        // On failure the view gets both the error code and the throwable's
                        // message.
                        getView().showErrorMsg(code, throwable.getMessage());
                    }
                });
    }

    @Override
    public void updateProblem(int problemId, int mendUnitId, int standardProblemId, int targetId, int checkType) {
        // Unlike createProblem, the mend unit id here is a plain int, so it cannot be null.
        getModel().updateProblem(problemId, mendUnitId, standardProblemId, targetId,
                checkType, new HttpObserver<Integer>() {

                    @Override
                    public void onSuccess(Integer resultData) {
                        // Any result value counts as success here; resultData is not checked.
                        getView().closeLoading();
                        getView().onProcessProblemSuccess();
                    }

                    @Override
                    public void onFailure(String code, Throwable throwable) {
                        getView().closeLoading();
                        getView().showErrorMsg(code, throwable.getMessage());
                    }
                });

    }
}
