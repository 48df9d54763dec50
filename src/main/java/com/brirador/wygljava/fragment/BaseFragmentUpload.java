/*
 * Extends the base fragment with progress, error and success callbacks for a batch upload/download
 * helper, which is created on every onResume with this fragment as both its upload and its
 * download callback. Progress callbacks rewrite the loading overlay with a percentage, and the
 * finish callbacks show a toast and dismiss it. The list hooks return null here.
 * Upload_GetFileList collects the client IDs of the records and queries stored photos that are not
 * yet uploaded.
 */
package com.brirador.wygljava.fragment;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equipBuild.MaintainPlanE_Save;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.UploadTask;

import java.util.List;

public class BaseFragmentUpload extends BaseFragment
        implements UploadTask.UploadTaskImplements, UploadTask.DownloadImplements {

    public UploadTask mHttpUpload;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new UploadTask replaces the previous one on each resume, passing this fragment as both
        // the upload and the download callback.
        mHttpUpload = new UploadTask(getActivity(), this, this);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String appCode) {
        super.onHttpFailure(responseData, appCode);
    }


    //--------------------------------UploadFiles文件上传	------------------------------------

    //上传操作(不含文件)
    @Override
    public BaseResponseData Upload_Do(List lstSave) {
        return null;
    }

    //上传回调(不含文件)
    @Override
    public ReturnCodeE Upload_CallBack(List lstSave) {
        return null;
    }

    //上传回调(含文件)
    @Override
    public ReturnCodeE Upload_CallBack(List lstSave, long BusinessID) {
        return null;
    }

    //获取需要上传的Sqlite中的主表
    @Override
    public List Upload_GetList(ReturnCodeE rc) {
        return null;
    }

    //获取需要上传的附件，FILE_KIND 以 "01" 结尾时按 equipBuild 的保养计划取 ID
    @Override
    public List<PhotoE> Upload_GetFileList(List lstSave, int FILE_KIND, ReturnCodeE rc) {
        String ClientTableIDs = "";
        // Every element is cast to the type chosen by FILE_KIND, so the list must hold only that
        // type or a ClassCastException follows.
        for (Object mSave : lstSave) {
            if (String.valueOf(FILE_KIND).endsWith("01")) {
                MaintainPlanE_Save mData = (MaintainPlanE_Save) mSave;
                // Builds a comma-separated ID string, for example records with IDs 5 and 9 give
                // "5,9".
                ClientTableIDs += (ClientTableIDs.length() > 0 ? "," : "") + mData.ID;
            } else {
                com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE_Save mData = (com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE_Save) mSave;
                ClientTableIDs += (ClientTableIDs.length() > 0 ? "," : "") + mData.ID;
            }
        }

        B_Photo_Sql tData = new B_Photo_Sql(this.getActivity());
        // Selects photos with IsUpload=0 whose ClientTableID is among the collected IDs and whose
        // FileKind equals FILE_KIND.
        return tData.GetByQuery(" and a.IsUpload=0 and a.ClientTableID In(" + ClientTableIDs + ") and FileKind=" + FILE_KIND, rc);
    }

    //错误回调
    @Override
    public void onUpload_Err(String errMsg) {
        // toastShow ignores messages of one character or fewer, but the overlay is dismissed in
        // either case.
        toastShow(errMsg, 500);
        dialogDismiss();
    }

    //进度回调
    @Override
    public void onUpload_Progress(String title, int index, int rc_len, int total) {
        // Skips the update when total is 0, which also avoids dividing by zero.
        if (total > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(title)
                    .append("，共")
                    .append(total)
                    .append("条，已完成")
                    .append(index * rc_len > total ? 100 : index * 100 * rc_len / total)
                    .append("%");
            showLoadingMessage(sb.toString(), false, false);
        }
    }

    //上传文件组
    @Override
    public void onUpload_Progress_File(String title, int index, int rc_len, int total, int findex, int ftotal) {
        if (total > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(title)
                    .append("，共")
                    .append(total)
                    .append("条，已完成")
                    .append(index * rc_len > total ? 100 : index * 100 * rc_len / total)
                    .append("%");

            if (ftotal > 0) {
                sb.append("\n正在上传附件，共")
                        .append(ftotal)
                        .append("条，已完成")
                        .append(findex * 100 / ftotal)
                        .append("%");
            }
            showLoadingMessage(sb.toString(), false, false);
        }
    }

    //成功回调
    @Override
    public void onUpload_Succ(String title) {
        toastShow(title, 500);
        dialogDismiss();
    }

    //--------------------------------DownloadFiles文件下载	------------------------------------
    //获取需要下载的主键ID
    @Override
    public List<JSONObject> Down_GetIDList(ReturnCodeE rc) {
        return null;
    }

    //获取需要下载的详细内容
    @Override
    public List<JSONObject> Down_GetList(List<JSONObject> lst, ReturnCodeE rc) {
        return null;
    }

    //保存下载结果
    @Override
    public ReturnCodeE Down_Save(List<JSONObject> lst) {
        return null;
    }

    //错误回调
    @Override
    public void onDown_Err(String errMsg) {
        toastShow(errMsg, 500);
        dialogDismiss();
    }

    //进度回调
    @Override
    public void onDown_Progress(String title, int index, int rc_len, int total) {
        // Uses the same batch percentage as the upload progress: index times rc_len records done
        // out of total, capped at 100%.
        if (total > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(title)
                    .append("，共")
                    .append(total)
                    .append("条，已完成")
                    .append(index * rc_len > total ? 100 : index * 100 * rc_len / total)
                    .append("%");
            showLoadingMessage(sb.toString(), false, false);
        }
    }

    //成功回调
    @Override
    public void onDown_Succ(String title) {
        toastShow(title, 500);
        dialogDismiss();
    }

}
