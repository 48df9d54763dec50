/*
 * Builds the delete request for API code 6152; the single int argument is sent as the IDs
 * parameter in the base map from BBase.
 */
package com.brirador.wygljava.agent.data.bean.quality;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

public class HX_B_QualityCheck_Delete_Detail extends BBase {

    /**
     * 删除请求参数
     *
     * @param IDs 待删除的ID
     */
    public HashMap<String, String> getReqData(int IDs) {
        APICode = "6152";
        HashMap<String, String> params = super.getReqData();

        params.put("IDs", "" + IDs);

        return params;
    }

}
