/*
 * Builds request parameter maps for remote API calls about reported information: a paged, filtered
 * list, a single record, its tracking entries, and dispatch settings for two business codes. Each
 * method first sets the inherited APICode and then extends the base map from super.getReqData().
 * Because APICode is a shared field, it always holds the code of the most recent builder call, so
 * each map should be sent before another builder is called.
 */
package com.brirador.wygljava.agent.data.bean.importantInfoReport;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.HashMap;

public class BImportantInfoAbout extends BBase {

    public String path;
    public String businessName;
    public String bpmName;


    //获取信息上报列表
    public HashMap<String, String> getInfoListData(long HouseProjectID, int PageIndex, String reportStartDate, String reportEndDate, String happenStartDate, String happenEndDate, int orderNum, int informationType, int eventStatus) {
        APICode = "OA_getImportantMessageByPageMobile";
        HashMap<String, String> data = super.getReqData();
        data.put("HouseProjectID", "" + HouseProjectID);
        // An informationType of -1 means no filter and is sent as an empty string.
        if (informationType != -1) {
            data.put("informationType", "" + informationType);
        } else {
            data.put("informationType", "");
        }
        // Both branches send the same text for eventStatus -1, since the else writes the literal
        // "-1".
        if (eventStatus != -1) {
            data.put("TrackOver", "" + eventStatus);
        } else {
            data.put("TrackOver", "-1");
        }
        data.put("orderNum", "" + orderNum);
        data.put("happenStartDate", happenStartDate);
        data.put("happenEndDate", happenEndDate);
        data.put("reportStartDate", reportStartDate);
        data.put("reportEndDate", reportEndDate);
        data.put("pageNum", "" + PageIndex);
        // The page size comes from LocalStoreSingleton.Fetch_PageSize, not from a parameter, while
        // the page number is the PageIndex argument.
        data.put("PageSize", "" + LocalStoreSingleton.Fetch_PageSize);
        return data;
    }

    //获取信息上报详情
    public HashMap<String, String> getInfoDetailData(long id) {
        APICode = "OA_getImportantMessageByID";
        HashMap<String, String> data = super.getReqData();
        data.put("id", "" + id);
        return data;
    }

    //获取信息上报跟踪详情列表
    public HashMap<String, String> getInfoDetailDataList(long id) {
        APICode = "OA_getImportantMessageTrackByPage";
        HashMap<String, String> data = super.getReqData();
        data.put("id", "" + id);
        // Asks for page 0 with a size of 9999, so all tracking entries up to that count arrive in
        // one response.
        data.put("pageNum","0");
        data.put("PageSize","9999");
        return data;
    }

    //获取派单信息
    public HashMap<String, String> GetFollowData() {
        APICode = "OA_getWfBusinessBpmByBusinessCode";
        HashMap<String, String> data = super.getReqData();
        // Differs from GetFollowDataAddNew only in the businessCode value sent.
        data.put("businessCode", "10104002");
        return data;
    }

    //获取派单信息
    public HashMap<String, String> GetFollowDataAddNew() {
        APICode = "OA_getWfBusinessBpmByBusinessCode";
        HashMap<String, String> data = super.getReqData();
        data.put("businessCode", "10104001");
        return data;
    }
}
