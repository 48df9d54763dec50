/*
 * Holds the per-category summaries of a user's pending matters and builds the request maps that
 * fetch them. The no-argument getReqData sets its own code, the String overload takes any code
 * from the caller, and getRecordCheckCount uses a third code; none adds keys beyond the base map.
 */
package com.brirador.wygljava.agent.data.bean.matter;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.matter.matterList.MatterDetailE;

import java.util.HashMap;

public class BMatterInfo extends BBase {
    public int UserID;
    public MatterDetailE email;
    public MatterDetailE message;
    public MatterDetailE news;
    public MatterDetailE doc;
    public MatterDetailE weekPlan;
    public MatterDetailE myWork;
    public MatterDetailE myServices;
    public MatterDetailE myQTask;
    public MatterDetailE myQReview;
    public MatterDetailE myQRevise;
    public MatterDetailE myQCheck;//质检员-待审批
    public MatterDetailE myQRecordCheck;//质检员-待晾检
    public MatterDetailE myMobileAudit;

    @Override
    public HashMap<String, String> getReqData() {
        APICode = "253201";
        return super.getReqData();
    }

    //同一个接口，通过APPCode调用
    public HashMap<String, String> getReqData(String APPCode) {
        // Replaces APICode with the caller's value unchecked, so a null or empty code is passed on
        // as is.
        APICode = APPCode;
        return super.getReqData();
    }

    public HashMap<String, String> getRecordCheckCount() {
        APICode = "6308";
        return super.getReqData();
    }

}
