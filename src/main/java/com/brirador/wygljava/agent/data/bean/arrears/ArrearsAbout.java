/*
 * Builds the parameter maps for the arrears API calls: collection statistics, the paged ticket
 * list, ticket detail, delay information and follow-up submission. Each method first sets the
 * inherited APICode, then takes the base map from super.getReqData() and adds its own fields as
 * strings. APICode is a field shared by the instance, so it always holds the code of the last
 * method called.
 */
package com.brirador.wygljava.agent.data.bean.arrears;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.HashMap;

public class ArrearsAbout extends BBase{

    /**
     * 欠费统计
     */
    public HashMap<String, String> getArrearsStatisticData(long PrecinctID, long UserID) {
        // Statistics are requested under code 5201 with precinct and user IDs. Numbers become text
        // by concatenating with "".
        APICode = "5201";
        HashMap<String, String> data = super.getReqData();
        data.put("PrecinctID", PrecinctID + "");
        data.put("UserID", UserID + "");
        return data;
    }

    /**
     * 欠费工单列表查询
     */
    public HashMap<String, String> queryArrearsList(long PrecinctID, long UserID, int ReminderStatus,
                                                    String Keyword, String ProgressStatus, String ReminderResult, String LastOperatorDateStart,
                                                    String LastOperatorDateEnd, int PageIndex) {
        // Code 5202 returns one page of tickets filtered by status, keyword, progress, result and
        // last-operation date range.
        APICode = "5202";
        HashMap<String, String> data = super.getReqData();
        data.put("PrecinctID", PrecinctID + "");
        data.put("UserID", UserID + "");
        data.put("ReminderStatus", ReminderStatus + "");
        // Keyword is stored as given, so a null argument stays a null map value.
        data.put("Keyword", Keyword);
        // Concatenating a String with "" turns null into the text "null", unlike Keyword on the
        // line above.
        data.put("ProgressStatus", ProgressStatus + "");
        data.put("ReminderResult", ReminderResult + "");
        // Both range ends pass through DataUtils.getDateTimeFormatShort before being sent, so
        // callers supply the unformatted date strings.
        data.put("LastOperatorDateStart", DataUtils.getDateTimeFormatShort(LastOperatorDateStart));
        data.put("LastOperatorDateEnd", DataUtils.getDateTimeFormatShort(LastOperatorDateEnd));
        // The page size is fixed at 20 and only PageIndex comes from the caller.
        data.put("PageSize", "20");
        data.put("PageIndex", PageIndex + "");
        return data;
    }

    /**
     * 欠费工单，获取欠费数据
     */
    public HashMap<String, String> queryArrearsDetailData(long ChargeReminderLetterID) {
        APICode = "5203";
        HashMap<String, String> data = super.getReqData();
        data.put("ChargeReminderLetterID", ChargeReminderLetterID + "");
        return data;
    }

    /**
     * 欠费工单，查询欠费延期信息
     */
    public HashMap<String, String> queryArrearsDelayData(long ChargeReminderLetterID) {
        APICode = "5204";
        HashMap<String, String> data = super.getReqData();
        data.put("ChargeReminderLetterID", ChargeReminderLetterID + "");
        // The delay query always sends ViewMode "1"; callers cannot choose another mode.
        data.put("ViewMode", "1");
        return data;
    }

    /**
     * 欠费工单：欠费缴费跟踪
     */
    public HashMap<String, String> postArrearsFollowData(long ChargeReminderLetterID, long UserID, int ProgressStatus,
                                                         int ReminderResult, int RejectReasonType, String DetailReason, String FollowDate, long DealUserID) {
        // The follow-up post under code 5205 carries the ticket, acting user, new progress,
        // result, reject reason and handling user.
        APICode = "5205";
        HashMap<String, String> data = super.getReqData();
        data.put("ChargeReminderLetterID", ChargeReminderLetterID + "");
        data.put("UserID", UserID + "");
        data.put("ProgressStatus", ProgressStatus + "");
        data.put("ReminderResult", ReminderResult + "");
        data.put("RejectReasonType", RejectReasonType + "");
        // A null DetailReason is sent as the text "null", while a null FollowDate on the next line
        // stays null.
        data.put("DetailReason", DetailReason + "");
        data.put("FollowDate", FollowDate);
        data.put("DealUserID", DealUserID + "");
        return data;
    }
}
