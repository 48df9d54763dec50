/*
 * Request bean for fetching the handlers of a project; the constructor points its BaseRequestBean
 * at this object.
 */
package com.brirador.wygljava.activity.task;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.BaseRequestBean;

import java.util.HashMap;

public class TaskDealUser extends BBase {
    public String UserName;

    BaseRequestBean requestBean;
    public TaskDealUser() {
        requestBean = new BaseRequestBean();
        requestBean.t = this;
    }

    /**
     * Sets API code 6214 and adds ProjectID to the base request map; a null id is sent as the text
     * null.
     */
    public HashMap<String, String> getDealUser(Integer projectId) {
        this.APICode = "6214";
        HashMap<String, String> hDic = super.getReqData();
        hDic.put("ProjectID", projectId + "");
        return hDic;
    }

    @Override
    public String toString() {
        return "TaskDealUser{" +
                ", Account='" + Account + '\'' +
                ", UserName='" + UserName + '\'' +
                '}';
    }
}
