/*
 * Holds a call result's Code, ReturnData, Summary, Type and Message. It also builds the follow-up
 * record request for an arrears reminder letter under code 5205.
 */
package com.brirador.wygljava.agent.data.entity.arrears;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

public class ArrearsSucc extends BBase {

    public int Code;
    public String ReturnData;
    public String Summary;
    public String Type;
    public String Message;

    public HashMap<String, String> postArrearsFollowData(
            long ChargeReminderLetterID, long UserID, int ProgressStatus, int ReminderResult,
            int RejectReasonType, String DetailReason, String FollowDate, long DealUserID){
        this.APICode = "5205";
        HashMap<String, String> map = super.getReqData();
        map.put("ChargeReminderLetterID", ChargeReminderLetterID + "");
        map.put("UserID", UserID + "");
        map.put("ProgressStatus", ProgressStatus + "");
        map.put("ReminderResult", ReminderResult + "");
        map.put("RejectReasonType", RejectReasonType + "");
        // Appending "" turns a null DetailReason into the text "null". FollowDate on the next line
        // is stored as given and may be a null value.
        map.put("DetailReason", DetailReason + "");
        map.put("FollowDate", FollowDate);
        map.put("DealUserID", DealUserID + "");
        return map;
    }
}
