/*
 * Builds the parameter map for adding one work project record from a fresh HashMap rather than the
 * BBase map, so it holds only the four keys put here. Each value is converted to text, so ID 5 and
 * UserID 12 become "5" and "12".
 */
package com.brirador.wygljava.agent.data.bean.dailyReport;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

public class dRAddWorkProjectRecordList extends BBase{
    public HashMap<String, String> getReqData(int ID,
                                              int UserID,
                                              String RecordDate,
                                              String RecordMarking) {
        APICode = "HR_WorkProject_addWorkProjectRecord";

        HashMap<String, String> data = new HashMap<String, String>();

        data.put("ID", "" + ID);
        data.put("UserID", "" + UserID);
        data.put("RecordDate", "" + RecordDate);
        data.put("RecordMarking", "" + RecordMarking);

        return data;
    }


}
