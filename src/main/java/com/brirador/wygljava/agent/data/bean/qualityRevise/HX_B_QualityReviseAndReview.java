package com.brirador.wygljava.agent.data.bean.qualityRevise;

import com.brirador.wygljava.agent.annotation.NoSqlField;
import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.quality.HxItemSolution;
import com.brirador.wygljava.agent.data.entity.quality.HxReviseItemProblem;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 整改单/复核单：整改列表 (6140) 与复核列表 (6150) 的请求，也是 Hx_Quality_Revise 与
 * Hx_Quality_Review 的一行
 */
public class HX_B_QualityReviseAndReview extends BBase implements Serializable {
    public int ID;
    /** 遮住 BBase 的 PrecinctID，使其成为表的一列；为 0 时由 setPricint() 补上 */
    public int PrecinctID;
    public int PointID;
    public int ItemID;
    public String ItemCode;
    public String ItemName;
    public String CheckContent;
    public String PointName;
    public String HouseName;
    public String AddrStr;
    public String CheckRemark;
    public String CheckUserName;
    public String ReviseUserName;
    public String ReviewUserName;
    public String CheckDate;
    public String ImproveDate;
    public String ReviseDate;
    public String ReviewDate;
    public String ReviseLimit;
    public int IsDelay;
    public int ReviseType;
    public int ReviseStatus;
    public int ReviewStatus;
    public int IsReviewPass;
    public int IsNeedUpLoad;
    public int ReviseActionMode;
    public long FileID;
    public long ReviseFileID;
    public long ReviewFileID;
    public int FileCount;
    public int ReviseFileCount;
    public int ReviewFileCount;
    public int ReviseUserID;
    public int ReviewUserID;
    public String ReasonType;
    public String ReviseReason;
    public String Revise2ndReason;
    public String ReviseReason1;
    public String Revise2ndReason1;
    public String ReviseSolution;
    public String ReviseAction;
    public String PlanSolutionList;
    public String PlanProblemList;
    public String ReviewResult;
    @NoSqlField
    public ArrayList<HxReviseItemProblem> ItemProblemList = new ArrayList<>();
    @NoSqlField
    public ArrayList<HxItemSolution> ItemSolutionList = new ArrayList<>();

    public void setPricint() {
        PrecinctID = LocalStoreSingleton.getInstance().getPrecinctID();
    }

    /**
     * 当前用户的整改单 (6140)
     */
    public HashMap<String, String> getReqData() {
        APICode = "6140";
        HashMap<String, String> data = super.getReqData();
        data.put("ReviseUserID", "" + LocalStoreSingleton.getInstance().getUserId());
        return data;
    }

    /**
     * 当前用户的复核单 (6150)
     */
    public HashMap<String, String> getReqDataForReview() {
        APICode = "6150";
        HashMap<String, String> data = super.getReqData();
        data.put("ReviewUserID", "" + LocalStoreSingleton.getInstance().getUserId());
        return data;
    }
}
