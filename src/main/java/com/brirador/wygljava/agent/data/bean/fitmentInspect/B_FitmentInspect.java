/*
 * Builds requests for the fitment inspection and rectification API calls. Query methods set
 * APICode and return a map from super.getReqData() with their parameters, some of them taken from
 * the logged-in user in LocalStoreSingleton. The two upload methods put their entity into one
 * BaseRequestBean made in the constructor and return that same object. So an upload must be sent
 * before the next upload call replaces its Data.
 */
package com.brirador.wygljava.agent.data.bean.fitmentInspect;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.fitmentInspect.FitmentInspectE;
import com.brirador.wygljava.agent.data.entity.fitmentInspect.FitmentInspectReorganizeFollowSaveE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.HashMap;

/**
 * 装修复工复查请求类
 */
public class B_FitmentInspect extends BBase
{
    /**
     * One bean per instance, reused by both upload methods.
     */
    BaseRequestBean requestBean;

    public B_FitmentInspect()
    {
        requestBean = new BaseRequestBean();
        // t links the bean back to this instance, whose APICode is set by each call.
        requestBean.t = this;
    }

    /**
     * 获取装修复工复查序列号
     */
    public HashMap<String, String> getFitmentInspectID()
    {
        APICode = "204101";
        HashMap<String, String> dic = super.getReqData();
        // The plan date is the current time, in DataUtils' long format.
        dic.put("PlanDate", DataUtils.getNowToFormatLong());
        dic.put("OpUserID", String.valueOf(LocalStoreSingleton.getInstance().getUserId()));
        // HouseID is the user's precinct ids from LocalStoreSingleton, not a caller argument.
        dic.put("HouseID", LocalStoreSingleton.getInstance().getResPrecinctIDs());
        return dic;
    }

    /**
     * 装修复工复查下载
     * @param IDs 装修复工复查序列号
     */
    public HashMap<String, String> fitmentInspectDown(String IDs)
    {
        APICode = "204102";
        HashMap<String, String> dic = super.getReqData();
        dic.put("IDs", IDs);
        dic.put("OpUserID", String.valueOf(LocalStoreSingleton.getInstance().getUserId()));
        return dic;
    }

    /**
     * 装修复工复查上传
     */
    public BaseRequestBean fitmentInspectUpload(FitmentInspectE fi)
    {
        APICode = "204103";
        // Replaces any earlier Data and returns the shared bean, not a copy.
        requestBean.Data = fi;
        return requestBean;
    }

    /**
     * 获取装修复工查询进度列表
     */
    public HashMap<String, String> getFitmentInspectProgress(int ID)
    {
        APICode = "204104";
        HashMap<String, String> dic = super.getReqData();
        dic.put("ID", "" + ID);
        return dic;
    }

    /**
     * 获取装修复工复查列表(分页)
     */
    public HashMap<String, String> getFitmentReorganizeList(int PageIndex, int PageSize, int FollowStatus)
    {
        APICode = "204111";
        HashMap<String, String> dic = super.getReqData();
        dic.put("PageIndex", "" + PageIndex);
        dic.put("PageSize", "" + PageSize);
        dic.put("UserID", "" + LocalStoreSingleton.getInstance().getUserId());
        dic.put("FollowStatus", "" + FollowStatus);
        dic.put("HouseID", LocalStoreSingleton.getInstance().getResPrecinctIDs());
        return dic;
    }

    /**
     * 获取装修整改列表
     */
    public HashMap<String, String> getFitmentReorganizeList(int FitmentCheckDetailID, int FollowStatus)
    {
        APICode = "204112";
        final HashMap<String, String> dic = super.getReqData();
        dic.put("FitmentCheckDetailID", "" + FitmentCheckDetailID);
        dic.put("FollowStatus", "" + FollowStatus);

        return dic;
    }

    /**
     * 获取装修复查整改跟踪列表
     */
    public HashMap<String, String> getFitmentReorganizeFollowList(long FitmentCheckDetailID)
    {
        APICode = "204115";
        final HashMap<String, String> dic = super.getReqData();
        // The long id is turned into text by concatenation, for example 57 becomes "57".
        dic.put("FitmentCheckDetailID", FitmentCheckDetailID + "");

        return dic;
    }

    /**
     * 上传装修复查整改跟踪
     */
    public BaseRequestBean addReorganizeFollow(FitmentInspectReorganizeFollowSaveE reorganize)
    {
        APICode = "204113";
        // This uses the same shared bean as fitmentInspectUpload, so only the most recent Data is
        // kept.
        requestBean.Data = reorganize;
        return requestBean;
    }

}
