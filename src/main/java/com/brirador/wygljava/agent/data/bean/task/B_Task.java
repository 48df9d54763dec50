/*
 * Builds request payloads for task calls to the server. Each method first stores a numeric code in
 * the inherited APICode field. It then either puts its argument into the shared request bean's
 * Data or adds ID fields to the map from the base getReqData. Every call overwrites APICode, and
 * the list and save calls also reuse the same request object, so a returned payload matches its
 * code only until the next method call on this instance.
 */
package com.brirador.wygljava.agent.data.bean.task;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.task.TaskE_Save;
import com.brirador.wygljava.agent.data.entity.task.TaskStepE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;

import java.util.HashMap;
import java.util.List;

/// <summary>
/// 工作计划
/// </summary>
public class B_Task extends BBase
{

    public int Code;


    public String Summary;


    /**
     * One bean per instance, created in the constructor and reused by Save, getTaskList and
     * saveTaskStep. Each of these replaces its Data rather than making a new bean, so a caller
     * holding an earlier result sees it change.
     */
    BaseRequestBean request;

    public B_Task() {
        request = new BaseRequestBean();
        // Links the bean back to this instance, which holds the APICode set by whichever method
        // filled the bean.
        request.t = this;
    }

    /// <summary>
    /// 添加任务
    /// </summary>
    public BaseRequestBean Save(List<TaskE_Save> E) {
        APICode = "6203";

        request.Data = E;
        return request;
    }

    /// <summary>
    /// 获取列表
    /// </summary>
    public BaseRequestBean getTaskList(GetListByQueryE E) {
        APICode = "6201";

        request.Data = E;
        return request;
    }

    /// <summary>
    /// 获取任务
    /// </summary>
    /// <param name="ID"></param>
    public HashMap<String, String> getTaskStep(long ID) {
        APICode = "6202";
        HashMap<String, String> data = super.getReqData();
        // IDs are sent as decimal text, e.g. 42L becomes "42".
        data.put("ID", String.valueOf(ID));
        return data;

    }

    /// <summary>
    /// 删除任务
    /// </summary>
    /// <param name="ID"></param>
    public HashMap<String, String> delTaskStep(long ID) {

        APICode = "6212";


        HashMap<String, String> data = super.getReqData();
        data.put("ID", String.valueOf(ID));
        return data;
    }
    /// <summary>
    /// 任务转派
    /// </summary>
    /// <param name="ID"></param>
    /// <param name="FromUserID"></param>
    /// <param name="ToUserID"></param>
    public HashMap<String, String>  AssignTaskStep(long ID,int FromUserID,int ToUserID) {
        APICode = "6204";
        HashMap<String, String> data = super.getReqData();
        data.put("ID", String.valueOf(ID));
        // Both user IDs are sent as decimal text beside the task ID. Nothing checks that they
        // differ or are positive.
        data.put("FromUserID", String.valueOf(FromUserID));
        data.put("ToUserID", String.valueOf(ToUserID));
        return data;
    }

    /// <summary>
    /// 新建或修改任务
    /// </summary>
    public BaseRequestBean saveTaskStep(TaskStepE E) {
        APICode = "6211";

        // A later Save or getTaskList call on this instance overwrites this Data in the same
        // returned bean.
        request.Data = E;
        return request;
    }

    /**
     * 下载图片
     */
    public HashMap<String, String> getStepImage(long FileID){
        // This code comes from the 99xx range rather than 62xx. FileID is sent as decimal text
        // like the task IDs.
        APICode = "9902";
        HashMap<String, String> data = super.getReqData();
        data.put("FileID", String.valueOf(FileID));
        return data;
    }
}
