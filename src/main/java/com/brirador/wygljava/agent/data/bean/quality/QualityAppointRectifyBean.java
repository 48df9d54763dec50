/*
 * Serves both as the row for one inspection item with its assigned rectification person and as the
 * builder for the requests that read and change those assignments. The two get methods return the
 * base map plus a QualityRecordID key. The two update methods return a list with one map per
 * selected item and do not use the base map.
 */
package com.brirador.wygljava.agent.data.bean.quality;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QualityAppointRectifyBean extends BBase {
    /**
     * 检查项ID
     */
    public int ID;
    /**
     * 检查内容
     */
    public String ItemName;
    /**
     * 上级项ID
     */
    public int ParentID;
    /**
     * 上级项名称
     */
    public String AncestorName;

    /**
     * 责任整改人
     */
    public String ReviseUserName;

    public int ReviseUserID;

    /**
     * 整改要求
     */
    public String CheckRemark;

    /**
     * 是否选中
     */
    public boolean isCheck;

    /**
     * 获取责任整改人
     */
    public HashMap<String, String> getAppointRectify(long qualityRecordID) {
        APICode = "6320";
        HashMap<String, String> Data = super.getReqData();

        Data.put("QualityRecordID", qualityRecordID + "");

        return Data;
    }

    /**
     * 更新责任整改人
     */
    public List<Map<String, Object>> updateRectifyUser(List<QualityAppointRectifyBean> itemList, long qualityRecordID, int ReviseUserID) {
        APICode = "6321";

        List<Map<String, Object>> list = new ArrayList<>();
        for (QualityAppointRectifyBean bean : itemList) {
            if (!bean.isCheck) {
                continue;
            }

            Map<String, Object> map = new HashMap<>();

            map.put("ID", bean.ID + "");
            map.put("QualityRecordID", qualityRecordID + "");
            map.put("ReviseUserID", ReviseUserID + "");

            list.add(map);
        }

        return list;
    }

    /**
     * 获取其他负责人
     */
    public HashMap<String, String> getAppointRectifyOther(long qualityRecordID) {
        APICode = "6322";
        HashMap<String, String> Data = super.getReqData();

        Data.put("QualityRecordID", qualityRecordID + "");

        return Data;
    }

    /**
     * 更新其他负责人
     */
    public List<Map<String, Object>> updateRectifyUserOther(List<QualityAppointRectifyBean> itemList, long qualityRecordID, int ReviseUserID) {
        APICode = "6323";

        List<Map<String, Object>> list = new ArrayList<>();
        for (QualityAppointRectifyBean bean : itemList) {
            if (!bean.isCheck) {
                continue;
            }

            Map<String, Object> map = new HashMap<>();

            map.put("ID", bean.ID + "");
            map.put("QualityRecordID", qualityRecordID + "");
            map.put("ReviseUserID", ReviseUserID + "");

            list.add(map);
        }

        return list;
    }
}
