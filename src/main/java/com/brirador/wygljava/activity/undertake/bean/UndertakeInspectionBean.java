/*
 * Builds the request parameter map for the count query: the inherited APICode field is set, then
 * the map from the base class's getReqData gets a UserID entry.
 */
package com.brirador.wygljava.activity.undertake.bean;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.BaseRequestBean;

import java.util.HashMap;

public class UndertakeInspectionBean extends BBase {

    BaseRequestBean requestBean;

    public UndertakeInspectionBean() {
        requestBean = new BaseRequestBean();
        requestBean.t = this;
    }

    /**
     * 获取承接查验总数
     *
     * @param userId
     * @return
     */
    public HashMap<String, String> getUndertakeInspectionCount(int userId) {
        APICode = "6908";
        HashMap<String, String> reqMap = super.getReqData();
        // The user ID is stored as text, so 42 becomes "42".
        reqMap.put("UserID", "" + userId);
        return reqMap;
    }
}
