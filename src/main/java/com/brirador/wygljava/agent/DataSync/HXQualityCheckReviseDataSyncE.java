/*
 * Synchronizes quality rectification plans with the server through an upload and a download
 * implementation passed to the DataSyncTask built in the constructor. Upload reads the plans
 * flagged for upload, copies their rectification fields into HxReviseUpLoad records, sends them in
 * one request and then clears each plan's flag. Attachments are found by the same IDs. Download
 * first fetches the reason-and-solution reference data and stores it locally. It then fetches all
 * plans, deletes the local plans and saves each received one. lstNeedUpload links Upload_GetList
 * to Upload_CallBack, so the list step must run before the callback.
 */
package com.brirador.wygljava.agent.DataSync;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.qualityRevise.HX_B_QualityReviseAndReview;
import com.brirador.wygljava.agent.data.bean.qualityRevise.HX_B_QualityReviseReasonAndSolution;
import com.brirador.wygljava.agent.data.bean.qualityRevise.HxReviseUpLoad;
import com.brirador.wygljava.agent.data.bean.qualityRevise.Hx_B_QualityPlanRevise_Sql;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class HXQualityCheckReviseDataSyncE extends BaseDataSyncE {

    /**
     * Singleton store for rectification plans and their reason and solution data, used by both
     * directions.
     */
    private Hx_B_QualityPlanRevise_Sql bllOff;
    /**
     * Plans read in Upload_GetList, kept so Upload_CallBack clears the flag on those same rows;
     * null before the first upload pass.
     */
    private List<HX_B_QualityReviseAndReview> lstNeedUpload;

    public HXQualityCheckReviseDataSyncE(Context mContext, DataSyncTask.OnUIThreadAction onUIThreadAction, int threadID) {
        this.mContext = mContext;
        this.mHttpTask = new HttpTask(mContext, this);
        this.taskName = "品质整改";
        this.bllOff = Hx_B_QualityPlanRevise_Sql.getInstance(mContext);
        // Both implementations are built here and read bllOff and lstNeedUpload only when their
        // methods run.
        this.mDataSyncTask = new DataSyncTask(mContext, threadID, 96, "正在上传", "正在下载", 1, 1, onUIThreadAction, getUploadTaskImplements(), getDownloadImplements());
    }

    private DataSyncTask.UploadTaskImplements getUploadTaskImplements() {
        return new DataSyncTask.UploadTaskImplements() {

            @Override
            public List Upload_GetList(ReturnCodeE rc) {
                progressInfo = "正在上传整改计划";
                // 获取需要上传的整改计划
                lstNeedUpload = bllOff.GetPlanNeedUpLoad(rc);
                List<HxReviseUpLoad> lstSave = new ArrayList<>();
                for (HX_B_QualityReviseAndReview RevisePlan : lstNeedUpload) {
                    HxReviseUpLoad t = new HxReviseUpLoad();
                    t.ID = RevisePlan.ID;
                    // PlanSolutionList is passed by reference, not copied.
                    t.PlanSolutionList = RevisePlan.PlanSolutionList;
                    t.ReviseAction = RevisePlan.ReviseAction;
                    // ReviseDate is converted by DataUtils.getDateTimeFormatLong before sending.
                    // The other rectification fields, both reason levels with their paired 1
                    // fields, the solution, the user and the action mode are copied unchanged.
                    t.ReviseDate = DataUtils.getDateTimeFormatLong(RevisePlan.ReviseDate);
                    t.ReasonType = RevisePlan.ReasonType;
                    t.ReviseReason = RevisePlan.ReviseReason;
                    t.Revise2ndReason = RevisePlan.Revise2ndReason;
                    t.ReviseReason1 = RevisePlan.ReviseReason1;
                    t.Revise2ndReason1 = RevisePlan.Revise2ndReason1;
                    t.ReviseSolution = RevisePlan.ReviseSolution;
                    t.ReviseUserID = RevisePlan.ReviseUserID;
                    t.ReviseActionMode = RevisePlan.ReviseActionMode;
                    lstSave.add(t);
                }
                return lstSave;
            }

            @Override
            public BaseResponseData Upload_Do(List lstSave) {
                // The first record's Upload builds a single request that carries the whole list.
                BaseRequestBean t = ((HxReviseUpLoad) lstSave.get(0)).Upload(lstSave);
                return mHttpTask.doSyncRequest(t);
            }

            @Override
            public ReturnCodeE Upload_CallBack(List lstSave) {
                // 更新上传状态
                if (lstNeedUpload != null) {
                    // Clears the flag on every plan read in the list step. It stops at the first
                    // failed update, so later plans stay flagged and are picked up again next
                    // time. rc is the inherited field.
                    for (HX_B_QualityReviseAndReview plan : lstNeedUpload) {
                        plan.IsNeedUpLoad = 0;
                        // Each update gets its own ReturnCodeE, so an earlier result cannot leak
                        // into the next check.
                        rc = bllOff.updateHX_B_QualityRevise(plan, new ReturnCodeE());
                        if (rc.Code < 0) {
                            progressInfo = rc.Summary;
                            break;
                        }
                    }
                }
                return rc;
            }

            @Override
            public List<PhotoE> Upload_GetFileList(List lstIDList, int FILE_KIND, ReturnCodeE rc) {
                progressInfo = "正在上传附件";
                String IDList = "";
                for (HxReviseUpLoad t : (List<HxReviseUpLoad>) lstIDList) {
                    // Builds a comma-separated ID list, for example IDs 3, 7 and 9 give "3,7,9".
                    IDList += (IDList.length() > 0 ? "," : "") + t.ID;
                }
                B_Photo_Sql bllOff = new B_Photo_Sql(mContext);
                // Selects photos not yet uploaded whose ClientTableID is among those IDs and whose
                // FileKind matches the requested kind.
                return bllOff.GetByQuery(" and a.IsUpload=0 and a.ClientTableID In(" + IDList + ") and FileKind=" + FILE_KIND, rc);
            }

            @Override
            public ReturnCodeE Upload_CallBack(List lstSave, long BusinessID) {
                // There is no per-business callback work for this sync, so it returns null.
                return null;
            }
        };
    }

    private DataSyncTask.DownloadImplements getDownloadImplements() {
        return new DataSyncTask.DownloadImplements() {
            @Override
            public List<JSONObject> Down_GetIDList(ReturnCodeE rc) {
                progressInfo = "正在下载整改计划";

                // The ID step also downloads the reason-and-solution data, which the plans fetched
                // in Down_GetList refer to.
                BaseRequestBean t = new BaseRequestBean<HX_B_QualityReviseReasonAndSolution>();
                HX_B_QualityReviseReasonAndSolution solution = new HX_B_QualityReviseReasonAndSolution();
                t.t = solution;
                t.Data = solution.getReqData();

                //同步请求
                BaseResponseData result = mHttpTask.doSyncRequest(t);
                if (result != null && result.isSuccess()) {
                    //保存信息到本地
                    ReturnCodeE tmpReturn = bllOff.saveReviseReasonAndSolution(result.records, rc);
                    if(tmpReturn.Code < 0){
                        progressInfo = tmpReturn.Summary;
                    }
                } else {
                    // With no response or an unsuccessful one, rc.Code becomes -100 and the
                    // summary falls back to a generic message when there is no response at all.
                    rc.Code = -100;
                    rc.Summary = result != null ? result.NWErrMsg : "下载失败";
                    progressInfo = rc.Summary;
                }

                List<JSONObject> IDList = new ArrayList<>();
                // One empty entry is returned in every case, so a failure here is reported only
                // through rc and progressInfo. The plans are fetched all at once in Down_GetList.
                IDList.add(new JSONObject());
                return IDList;
            }

            @Override
            public List<JSONObject> Down_GetList(List<JSONObject> lstID, ReturnCodeE rc) {
                BaseRequestBean t = new BaseRequestBean<HX_B_QualityReviseAndReview>();
                HX_B_QualityReviseAndReview review = new HX_B_QualityReviseAndReview();
                t.t = review;
                t.Data = review.getReqData();

                //同步请求
                BaseResponseData result = mHttpTask.doSyncRequest(t);
                if (result == null || !result.isSuccess()) {
                    rc.Code = -100;
                    rc.Summary = result != null ? result.NWErrMsg : "下载失败";
                    progressInfo = rc.Summary;
                }
                // Returns null only when there was no response; an unsuccessful response still
                // returns result.Record after rc has been set to -100.
                return result != null ? result.Record : null;
            }

            @Override
            public ReturnCodeE Down_Save(List<JSONObject> lst) {
                progressInfo = "正在保存整改计划";
                //清除本地计划数据
                rc = bllOff.deletePlan(rc);
                //保存
                if (rc.Code > 0) {
                    List<HX_B_QualityReviseAndReview> saveList = JSON.parseArray(lst.toString(), HX_B_QualityReviseAndReview.class);
                    for (HX_B_QualityReviseAndReview t : saveList) {
                        if (t.PrecinctID == 0) {
                            // A downloaded plan whose PrecinctID is 0 is given the current
                            // precinct from LocalStoreSingleton.
                            t.PrecinctID = LocalStoreSingleton.getInstance().getPrecinctID();
                        }
                        rc = bllOff.Save_DownRevisePlanFromLocal(t, new ReturnCodeE());
                        // Saving stops at the first failure: earlier plans stay saved, and the
                        // failing rc is what gets returned.
                        if (rc.Code < 0) {
                            progressInfo = rc.Summary;
                            break;
                        }
                    }
                } else {
                    progressInfo = rc.Summary;
                }
                return rc;
            }
        };
    }
}
