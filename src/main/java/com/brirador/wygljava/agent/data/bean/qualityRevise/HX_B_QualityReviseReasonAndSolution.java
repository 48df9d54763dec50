package com.brirador.wygljava.agent.data.bean.qualityRevise;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

/**
 * 整改原因及措施 (Hx_Quality_ReviseReasonAndSolution 的一行)
 */
public class HX_B_QualityReviseReasonAndSolution extends BBase {
    public String ReasonType;
    public int OrderID;
    public String ReviseReason;
    public String Revise2ndReason;
    public String ReviseSolution;

    public HashMap<String, String> getReqData() {
        APICode = "6141";
        return super.getReqData();
    }
}
