/*
 * Builds the requests for the current user's inventory plans (6001), one plan's detail (6006) and
 * its process (6005).
 */
package com.brirador.wygljava.agent.data.bean.assets;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.HashMap;

public class AssetsList extends BBase {
    public HashMap<String, String> getReqData(int Status) {
        APICode = "6001";
        HashMap<String, String> data = super.getReqData();
        data.put("PageSize", "9999");
        data.put("PageIndex", "0");
        // The user comes from LocalStoreSingleton and the status from the caller. All matches are
        // returned in one page of up to 9999, newest ID first.
        data.put("Condition", "and A.UserID=" + LocalStoreSingleton.getInstance().getUserId() + " and A.Status=" + Status);
        data.put("OrderStr", " A.ID Desc");
        return data;
    }

    public HashMap<String, String> getReqDataDetail(Long ID) {
        APICode = "6006";
        HashMap<String, String> data = super.getReqData();
        data.put("ID", ID + "");
        return data;
    }

    public HashMap<String, String> getReqDataProcess(Long ID) {
        APICode = "6005";
        HashMap<String, String> data = super.getReqData();
        data.put("ID", ID + "");
        return data;
    }
}
