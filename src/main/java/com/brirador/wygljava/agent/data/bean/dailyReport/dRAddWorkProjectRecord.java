/*
 * Builds the request for adding a work project record from this object's own fields. Upload wraps
 * this instance in a new BaseRequestBean, keeps that bean in field t, and fills its Data with the
 * map that getReqData returns.
 */
package com.brirador.wygljava.agent.data.bean.dailyReport;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.BaseRequestBean;

import java.util.HashMap;
import java.util.List;

public class dRAddWorkProjectRecord extends BBase {
    public int UserID;

    public String  RecordDate;

    public String  RecordContent;

    public String  CreateTime;



    public BaseRequestBean Upload(List<dRAddWorkProjectRecord> lstRecord) {
        APICode = "HR_WorkProject_addWorkProjectRecordList";

        t = new BaseRequestBean();
        t.t = dRAddWorkProjectRecord.this;

        t.Data = getReqData(UserID,RecordDate,RecordContent,CreateTime);

        return t;
    }

    public HashMap<String,String> getReqData(int UserID,
                                             String RecordDate,
                                             String RecordContent,
                                             String CreateTime){

        APICode = "HR_WorkProject_addWorkProjectRecordList";

        HashMap<String, String> data = super.getReqData();

        data.remove("UserID");
        // Every value is turned into text by string concatenation, so UserID 12 becomes "12" and a
        // null RecordContent becomes "null". The UserID argument replaces any UserID the base map
        // held.
        data.put("UserID",""+UserID);
        data.put("RecordDate", ""+RecordDate);
        data.put("RecordContent", ""+RecordContent);
        data.put("CreateTime", ""+CreateTime);



        return data;
    }

    public BaseRequestBean t;
}
