/*
 * Builds the request for API code 6124 with a task ID, the current user ID from
 * LocalStoreSingleton and a string of point IDs. Code, IDs and Summary are plain public fields
 * with no logic of their own.
 */
package com.brirador.wygljava.agent.data.bean.quality;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.HashMap;

public class HX_B_QualityCheckStart extends BBase {
    /**
     * 巡检点任务
     *
     * @param ID       taskID
     * @param pointIDs 巡检点ID字符串
     */
    public HashMap<String, String> getReqData(int ID, String pointIDs) {
        APICode = "6124";
        HashMap<String, String> params = super.getReqData();
        params.put("ID", "" + ID);
        params.put("CheckUserID", Integer.toString(LocalStoreSingleton.getInstance().getUserId()));
        params.put("PointIDs", pointIDs);
        return params;
    }

    public int Code;
    public String IDs;
    public String Summary;
}
