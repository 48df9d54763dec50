/*
 * Builds request payloads for a second set of task calls in the same way as B_Task. Each method
 * sets APICode, then fills the one shared request bean or adds fields to the base request map.
 * Detail, delete, reassign and step-save reuse codes 6202, 6212, 6204 and 6211, while adding,
 * listing and the desk call use their own codes 6223, 6221 and 6224.
 */
package com.brirador.wygljava.agent.data.bean.task;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.task.HXTaskE;
import com.brirador.wygljava.agent.data.entity.task.HXTaskListReqE;
import com.brirador.wygljava.agent.data.entity.task.TaskStepE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;

import java.util.HashMap;
import java.util.List;

public class HX_B_Task extends BBase {



    public int Code;


    public String Summary;


    /**
     * Shared by addNewTask, getTaskList and addTaskStep. A later call replaces the Data of the
     * bean that an earlier call returned.
     */
    BaseRequestBean request;

    public HX_B_Task() {
        request = new BaseRequestBean();
        request.t = this;
    }
    /// <summary>
    /// 添加任务
    /// </summary>
    public BaseRequestBean addNewTask(List<HXTaskE> E) {
        APICode = "6223";

        request.Data = E;
        return request;
    }

    /// <summary>
    /// 获取列表
    /// </summary>
    public BaseRequestBean getTaskList(HXTaskListReqE E) {
        APICode = "6221";

        request.Data = E;
        return request;
    }

    /// <summary>
    /// 获取任务
    /// </summary>
    /// <param name="ID"></param>
    public HashMap<String, String> getTaskDetail(long ID) {
        APICode = "6202";
        HashMap<String, String> data = super.getReqData();
        // ID + "" gives the same decimal text as String.valueOf, e.g. 7L becomes "7".
        data.put("ID", ID + "");
        return data;

    }

    /// <summary>
    /// 删除任务
    /// </summary>
    /// <param name="ID"></param>
    public HashMap<String, String> deleleTaskStep(long ID) {

        APICode = "6212";


        HashMap<String, String> data = super.getReqData();
        data.put("ID", ID+"");
        return data;
    }
    /// <summary>
    /// 任务转派
    /// </summary>
    /// <param name="ID"></param>
    /// <param name="fromUserID"></param>
    /// <param name="toUserID"></param>
    public HashMap<String, String>  assignTask(long ID,int fromUserID,int toUserID) {
        APICode = "6204";
        HashMap<String, String> data = super.getReqData();
        data.put("ID", ID+"");
        // The user IDs are concatenated into text, e.g. 3 becomes "3".
        data.put("FromUserID", fromUserID+"");
        data.put("ToUserID", toUserID+"");
        return data;
    }

    /// <summary>
    /// 新建或修改任务
    /// </summary>
    public BaseRequestBean addTaskStep(TaskStepE E) {
        APICode = "6211";

        request.Data = E;
        return request;
    }

    /**
     * Adds no fields of its own: the payload is only what the base map carries, sent under code
     * 6224.
     */
    public HashMap<String, String> getTaskDesk(){

        APICode="6224";
        return super.getReqData();
    }



}
