/*
 * Holds one record of a quality check item, with its point, content, result flags, score and
 * attached photos, and builds the paged request for API code 6126. getReqData sets APICode, takes
 * the base parameter map from BBase and adds ID, PageSize and PageIndex as strings. FileList
 * starts empty rather than null, and isNeedupLoad starts false.
 */
package com.brirador.wygljava.agent.data.bean.quality;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;

import java.util.ArrayList;
import java.util.HashMap;

public class HX_B_QualityChange extends BBase {
    public int ID;
    public String Guid;
    public int PlanID;
    public int QualityTaskID;
    public int CheckContentID;
    public int ItemID;
    public int PointID;
    public String PointName;
    public String CheckContent;
    public String SchduleRule;
    public String ReviseLimit;
    public String CheckRemark;
    public Long FileID;
    public int DeadlineDays;
    public String ReviseStateStr;
    public int FileCount;
    public int IsPass;
    public int IsImprove;
    public int ReviseType;
    public String CheckScore;

    /**
     * 检查开始时间 yyyy－MM-dd HH:mm:ss
     */
    public String CheckStart;
    /**
     * 检查结束时间 yyyy－MM-dd HH:mm:ss
     */
    public String CheckEnd;

    public boolean isNeedupLoad = false;//是否需要上传
    public ArrayList<PhotoE> FileList = new ArrayList<>();

    public HashMap<String, String> getReqData(int ID, int PageSize, int PageIndex) {
        APICode = "6126";
        HashMap<String, String> params = super.getReqData();

        params.put("ID", "" + ID);
        params.put("PageSize", "" + PageSize);
        params.put("PageIndex", "" + PageIndex);
        return params;
    }
}
