/*
 * Builds the requests for empty-house inspection plans. Two methods return parameter maps for
 * fetching plans and plan details, and the upload method returns a request bean carrying an
 * inspection entity. Each call sets APICode first, and the user and precinct ids are read from
 * LocalStoreSingleton at call time.
 */
package com.brirador.wygljava.agent.data.bean.emptyHouseInspect;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.emptyHouseInspect.EmptyHouseInspectE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.HashMap;

public class B_EmptyHouseInspect extends BBase {
    public B_EmptyHouseInspect() {
        // One BaseRequestBean is created per instance and reused by every upload call, with t
        // pointing back at this object.
        request = new BaseRequestBean();
        request.t = B_EmptyHouseInspect.this;
    }


    /**
     * 获取巡检计划
     */
    public HashMap<String, String> getEmptyHouseInspectID() {

        APICode = "205101";

        HashMap<String, String> data = super.getReqData();
        data.put("PlanDate", DataUtils.getNowToFormatLong());
        data.put("OpUserID", String.valueOf(LocalStoreSingleton.getInstance().getUserId()));
        // The HouseID key carries the value of getPrecinctID().
        data.put("HouseID", String.valueOf(LocalStoreSingleton.getInstance().getPrecinctID()));

        return data;

    }

    /**
     * 获取计划详情
     */
    public HashMap<String, String> emptyHouseInspectDown(String IDs) {

        APICode = "205102";

        HashMap<String, String> data = super.getReqData();
        data.put("IDs", IDs);
        data.put("OpUserID", String.valueOf(LocalStoreSingleton.getInstance().getUserId()));

        return data;

    }

    /**
     * 空巡检上传
     */
    public BaseRequestBean emptyHouseInspectUpload(EmptyHouseInspectE o) {
        APICode = "205103";

        // Data is overwritten on the shared bean, so a bean returned earlier from this instance
        // now carries the latest entity.
        request.Data = o;

        return request;
    }

    BaseRequestBean request = null;
}
