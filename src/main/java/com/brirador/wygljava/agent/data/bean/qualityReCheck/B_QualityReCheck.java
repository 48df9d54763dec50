/*
 * Builds the requests for the re-check flow: reading a user's re-check tasks, a task's parent
 * items and the child items under a parent, uploading saved results, and fetching a photo by file
 * ID. The first four methods share one BaseRequestBean created in the constructor. Each call
 * overwrites its Data and this object's APICode and returns that same wrapper, so one request must
 * be finished before the next is built.
 */
package com.brirador.wygljava.agent.data.bean.qualityReCheck;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.qualityReCheck.QualityReCheckDetailE;
import com.brirador.wygljava.agent.data.entity.qualityReCheck.QualityReCheckE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;

import java.util.HashMap;
import java.util.List;

public class B_QualityReCheck extends BBase {

    BaseRequestBean request;

    public B_QualityReCheck() {
        request = new BaseRequestBean<B_QualityReCheck>();
        request.t = this;
    }
  //获取复验任务数据
    public BaseRequestBean getReCheckList(QualityReCheckE.QualityReCheckE_GetByUserID o) {
        APICode = "6312";
        request.Data = o;
        return request;
    }
    //根据任务ID获取复验的大项信息
    public BaseRequestBean getParentIDsByReCheckID(QualityReCheckDetailE.QualityReCheckDetailE_GetParentIDs o) {
        APICode = "6313";
        request.Data = o;
        return request;
    }
    //獲取復驗的小項數據
    public BaseRequestBean getParentByID(QualityReCheckDetailE.QualityReCheckDetailE_ParentID o) {
        APICode = "6314";
        request.Data = o;
        return request;
    }
    //上传
    public BaseRequestBean upload(List<QualityReCheckDetailE.QualityReCheckDetailE_Save> requestData) {
        APICode = "6315";
        request.Data = requestData;
        return request;
    }
    /**
     * 获取问题照片
     */
    public HashMap<String, String> getStepImage(long FileID) {
        APICode = "9902";
        HashMap<String, String> Data = super.getReqData();
        Data.put("FileID", FileID + "");
        return Data;
    }

}
