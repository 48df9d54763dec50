/*
 * Builds the parameter map for reading a user's work project records on one date. It takes the
 * BBase map, replaces its UserID with the given id and adds RecordDate as text.
 */
package com.brirador.wygljava.agent.data.bean.dailyReport;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

public class dRGetWorkProjectRecord extends BBase{


    public dRGetWorkProjectRecord() {
    }

    public HashMap<String, String> getReqData(int UserID,
                                              String RecordDate) {
        APICode = "HR_WorkProject_getWorkProjectRecord";

        HashMap<String, String> data = super.getReqData();

        data.remove("UserID");
        data.put("UserID",""+UserID);
        // A null date becomes the text "null" through concatenation.
        data.put("RecordDate", ""+RecordDate);


        return data;
    }


}
