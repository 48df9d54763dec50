/*
 * Builds the upload request for API code 6127 from a string of IDs plus the current user ID read
 * from LocalStoreSingleton. Code and Summary are plain public fields.
 */
package com.brirador.wygljava.agent.data.bean.quality;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.HashMap;

public class HX_B_QualityChangeUpload extends BBase {
    public String IDs;
    /**
     * 整改上传
     *
     * @param IDs taskID字符串
     */
    public HashMap<String, String> getReqData(String IDs) {
        APICode = "6127";
        HashMap<String, String> params = super.getReqData();

        params.put("IDs", IDs);
        params.put("CheckUserID", Integer.toString(LocalStoreSingleton.getInstance().getUserId()));

        return params;
    }

    public int Code;
    public String Summary;
}
