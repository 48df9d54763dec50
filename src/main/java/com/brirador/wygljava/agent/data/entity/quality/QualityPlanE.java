package com.brirador.wygljava.agent.data.entity.quality;

import com.alibaba.fastjson.JSONArray;
import com.brirador.wygljava.agent.annotation.NoSqlField;

import java.io.Serializable;

/**
 * 品质检查计划 (Wygl_Quality_QualityPlan 的一行)
 */
public class QualityPlanE implements Serializable {
    public int ID;
    public int PointID;
    public int ItemID;
    public int PrecinctID;
    public int CycleType;
    public int CycleValue;
    public int IsChecked;
    public int IsUpload;
    public int IsImprove;
    public int IsExamin;
    public int NoPassCount;
    public int CheckUserID;
    public int PlanUserID;
    public int ItemCount;
    public float CheckScore;
    public float ItemScore;
    public String ItemName;
    public String PointName;
    public String AddrStr;
    public String SchduleRule;
    public String HouseName;
    public String CycleName;
    public String PlanDate;
    public String PlanEndDate;
    public String CheckStart;
    public String CheckEnd;
    public String CheckDate;
    public String CheckRemark;
    public String UserIDMac;
    public String Pointlat;
    public String Pointlng;
    public String UpdateDate;
    public String CheckUserName;
    public String ReviseUserName;
    public String ReviseDate;
    /** 检查项 (QualityPlanDetailE 的 JSON) */
    @NoSqlField
    public JSONArray PlanDetailList = new JSONArray();
}
