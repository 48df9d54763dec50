/*
 * Builds request payloads for the work-order labour-cost endpoints. getStaffHours wraps a list of
 * entries in one shared request object, and the other two methods put a single id into the map
 * from getReqData. Each method first sets the inherited APICode, so the instance carries the code
 * of the most recent call.
 */
package com.brirador.wygljava.agent.data.bean.service;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.service.PostStaffHoursBean;
import com.brirador.wygljava.agent.helper.BaseRequestBean;

import java.util.HashMap;
import java.util.List;

/**
 * 人工设置
 */
public class B_StaffHours extends BBase {

    /**
     * Created once per instance and handed back by every getStaffHours call, so all returned
     * references are the same object.
     */
    BaseRequestBean request;

    public B_StaffHours() {
        request = new BaseRequestBean();
        // Links the request back to this bean so it can reach the APICode set by the calling
        // method.
        request.t = this;
    }

    /**
     * 设置工单人工费用
     * @param o
     * @return
     */
    public BaseRequestBean getStaffHours(List<PostStaffHoursBean>  o) {
        APICode = "252009";
        // Overwrites the previous list; a request returned earlier now holds this new list too.
        request.Data = o;
        return request;
    }

    /**
     *  删除附加费用
     * @param CotorsId ：记录id
     * @return
     */
    public HashMap<String, String> getDelData(long CotorsId) {
        APICode = "252010";
        HashMap<String, String> map = this.getReqData();

        // Sends the id as decimal text, for example 1024 becomes "1024".
        map.put("CotorsId", "" + CotorsId);

        return map;
    }

    /**
     * 获取工单人工费用明细
     * @param ServiceId ：工单Id
     * @return
     */
    public HashMap<String, String> getListData(long ServiceId) {
        APICode = "252008";
        HashMap<String, String> map = this.getReqData();

        map.put("ServiceId", "" + ServiceId);

        return map;
    }
}
