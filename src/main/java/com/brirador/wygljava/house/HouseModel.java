/*
 * Issues the check-house network requests: each method takes an observable from ApiRetrofit,
 * passes it through the shared RxHelper transformer and subscribes the observer the caller
 * supplies. Results and errors therefore arrive only through that observer, and each method
 * returns nothing. Four methods first send the SSO login and chain their real request after it
 * with flatMap; the others send their request directly. The class keeps no state of its own.
 */
package com.brirador.wygljava.house;

import com.brirador.core.http.observer.RxHelper;
import com.brirador.core.mvp.IMvpModel;
import com.brirador.delegate.bean.check_house.ProblemCoordinateBean;
import com.brirador.delegate.bean.check_house.SSOBean;
import com.brirador.delegate.http.ApiRetrofit;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.functions.Function;

import java.util.List;

public class HouseModel implements IMvpModel {


    /**
     * Sends only the SSO login, with no request chained after it.
     */
    public void loginSSO(String account, int userId, final Observer observer) {
        ApiRetrofit.getInstance().loginSSO(account, userId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * The community request is built inside flatMap, so it is sent only after the login emits. If
     * the transformed login stream signals an error instead, the mapping function never runs and
     * the error goes to the observer. The SSOBean value itself is not read, only its arrival.
     */
    public void loadTotalCommunity(String account, int userId, final String checkStage, int userType, final Observer observer) {
        //先登录SSO，然后才能获取小区
        ApiRetrofit.getInstance().loginSSO(account, userId)
                .compose(RxHelper.transformer())
                .flatMap(new Function<SSOBean, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(SSOBean ssoBean) throws Exception {
                        // Each emission from the login produces one community request, and the
                        // observer receives that request's results rather than the SSOBean.
                        return ApiRetrofit.getInstance().loadTotalCommunity(checkStage, userType)
                                .compose(RxHelper.transformer());
                    }
                })
                .subscribe(observer);
    }

    /**
     * Same login-then-request chain as loadTotalCommunity, ending in the batch list request;
     * projectId and projectPhaseId are boxed and passed on as given.
     */
    public void getBatchListWithLoginSSO(String account, int userId, final int checkStage, final Integer projectId, final Integer projectPhaseId,
                                         int userType, final Observer observer) {
        //先登录SSO，然后才能获取批次
        ApiRetrofit.getInstance().loginSSO(account, userId)
                .compose(RxHelper.transformer())
                .flatMap(new Function<SSOBean, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(SSOBean ssoBean) throws Exception {
                        return ApiRetrofit.getInstance().getBatchList(checkStage, projectId, projectPhaseId, userType)
                                .compose(RxHelper.transformer());
                    }
                })
                .subscribe(observer);
    }

    /**
     * Sends the batch list request directly, with no SSO login before it, unlike
     * getBatchListWithLoginSSO.
     */
    public void getBatchList(int checkStage, Integer projectId, Integer projectPhaseId, int userType,
                             Observer observer) {
        ApiRetrofit.getInstance().getBatchList(checkStage, projectId, projectPhaseId, userType)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void getHouseStateByBatchId(int batchId, Observer observer) {
        ApiRetrofit.getInstance().getHouseStateByBatchId(batchId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void getBuildingList(int projectId, int batchId, int checkStage, int isRandomCheck, Observer observer) {
        ApiRetrofit.getInstance().getBuildingList(projectId, batchId, checkStage, isRandomCheck)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void getRoomList(int projectId, int batchId, int buildingId, int isRandomCheck, Observer observer) {
        ApiRetrofit.getInstance().getRoomList(projectId, batchId, buildingId, isRandomCheck)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void getRoomProblemList(int projectId, int batchId, int roomId, int stateType, Observer observer) {
        ApiRetrofit.getInstance().getRoomProblemList(projectId, batchId, roomId, stateType)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * stateType is boxed here, unlike the int in getRoomProblemList, and is passed on as given
     * together with the paging values.
     */
    public void getBuildingProblemList(int projectId, int batchId, Integer stateType, int pageNum, int pageSize, Observer observer) {
        ApiRetrofit.getInstance().getBuildingProblemList(projectId, batchId, stateType, pageNum, pageSize)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void getRoomModelInfo(int roomId, Observer observer) {
        ApiRetrofit.getInstance().getRoomModelInfo(roomId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void getRoomPartList(int roomId, Observer observer) {
        ApiRetrofit.getInstance().getRoomPartList(roomId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void getTargetListByBatchId(int batchId, Observer observer) {
        ApiRetrofit.getInstance().getTargetListByBatchId(batchId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void getProblemAttentionList(int targetId, Observer observer) {
        ApiRetrofit.getInstance().getProblemAttentionList(targetId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void getResponseDepartmentList(int projectId, int unitType, Observer observer) {
        ApiRetrofit.getInstance().getResponseDepartmentList(projectId, unitType)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * Forwards all thirteen values in the same order to ApiRetrofit.createProblem; mendUnitid is
     * the only boxed one and is passed on as given.
     */
    public void createProblem(int projectId, int batchId, String checkFileid, String checkMemo, List<ProblemCoordinateBean> problemCoordinateList, int checkStage, int checkType, int roomId, int roomPartId, Integer mendUnitid, int standardProblemid, int targetId, int randomcheckCreate, Observer observer) {
        ApiRetrofit.getInstance().createProblem(projectId, batchId, checkFileid, checkMemo, problemCoordinateList, checkStage,
                checkType, roomId, roomPartId, mendUnitid, standardProblemid, targetId, randomcheckCreate)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void getCheckProblemById(int problemId, Observer observer) {
        ApiRetrofit.getInstance().getCheckProblemById(problemId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * processProblem, recheckProblem and randomCheckProblem take the same four values and differ
     * only in which ApiRetrofit call they make.
     */
    public void processProblem(int problemId, String processMemo, String processFileId, int processResult, Observer observer) {
        ApiRetrofit.getInstance().processProblem(problemId, processMemo, processFileId, processResult)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * mendUnitId is a plain int here, unlike the boxed value createProblem takes.
     */
    public void updateProblem(int problemId, int mendUnitId, int standardProblemId, int targetId, int checkType, Observer observer) {
        ApiRetrofit.getInstance().updateProblem(problemId, mendUnitId, standardProblemId, targetId, checkType)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void recheckProblem(int problemId, String processMemo, String processFileId, int processResult, Observer observer) {
        ApiRetrofit.getInstance().recheckProblem(problemId, processMemo, processFileId, processResult)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void randomCheckProblem(int problemId, String processMemo, String processFileId, int processResult, Observer observer) {
        ApiRetrofit.getInstance().randomCheckProblem(problemId, processMemo, processFileId, processResult)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * All three ids are boxed and passed on unchanged.
     */
    public void completeCheckHouse(Integer projectId, Integer batchId, Integer roomId, Observer observer) {
        ApiRetrofit.getInstance().completeCheckHouse(projectId, batchId, roomId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * Logs in to SSO first and requests the unread count only after the login emits; the count
     * call itself takes no arguments.
     */
    public void getCheckHouseUnReadCount(String account, int userId, final Observer observer) {
        ApiRetrofit.getInstance().loginSSO(account, userId)
                .compose(RxHelper.transformer())
                .flatMap(new Function<SSOBean, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(SSOBean ssoBean) throws Exception {
                        return ApiRetrofit.getInstance().getCheckHouseUnReadCount()
                                .compose(RxHelper.transformer());
                    }
                })
                .subscribe(observer);
    }

    /**
     * Same login-then-request chain; stateType, checkStage, pageNum and pageSize are read inside
     * the anonymous function, which compiles because they are never reassigned.
     */
    public void getCheckHouseProblemListForUser(String account, int userId, Integer stateType, int checkStage, int pageNum, int pageSize, final Observer observer) {
        ApiRetrofit.getInstance().loginSSO(account, userId)
                .compose(RxHelper.transformer())
                .flatMap(new Function<SSOBean, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(SSOBean ssoBean) throws Exception {
                        return ApiRetrofit.getInstance().getCheckHouseProblemListForUser(stateType, checkStage, pageNum, pageSize)
                                .compose(RxHelper.transformer());
                    }
                })
                .subscribe(observer);
    }

    /**
     * takeHouseFileId is a long, unlike the int ids used elsewhere, and is passed on unchanged.
     */
    public void receiveHouse(int projectId, int batchId, int roomId, long takeHouseFileId, Observer observer) {
        ApiRetrofit.getInstance().receiveHouse(projectId, batchId, roomId, takeHouseFileId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }
}
