package com.brirador.wygljava.agent.data.entity.quality;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传的检查计划 (6103)
 */
public class QualityPlanE_Save {
    public int ID;
    public int PointID;
    public int IsUpload;
    public int IsChecked;
    public int NoPassCount;
    public int CheckUserID;
    public String CheckStart;
    public String CheckEnd;
    public String CheckRemark;
    public String UserIDMac;
    public String Pointlat;
    public String Pointlng;
    public String UpdateDate;
    public List<QualityPlanDetailE_Save> PlanDetailList = new ArrayList<>();
}
