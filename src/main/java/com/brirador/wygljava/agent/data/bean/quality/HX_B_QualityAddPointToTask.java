/*
 * Builds the parameters for API code 6132, adding a task ID, a check content ID and a string of
 * point IDs to the base map from BBase.
 */
package com.brirador.wygljava.agent.data.bean.quality;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

public class HX_B_QualityAddPointToTask extends BBase {
    public HashMap<String, String> getReqData(
            int QualityTaskID,
            String PointIDs,
            int CheckContentID) {
        APICode = "6132";
        HashMap<String, String> params = super.getReqData();
        params.put("QualityTaskID", "" + QualityTaskID);
        params.put("CheckContentID", "" + CheckContentID);
        params.put("PointIDs", PointIDs);
        return params;
    }
}
