/*
 * Builds the parameter map for fetching a user's subordinates by taking the BBase map and
 * replacing its UserID with the given id as text.
 */
package com.brirador.wygljava.agent.data.bean.dailyReport;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

public class dRGetMySubordinate extends BBase{
    public dRGetMySubordinate() {

    }
    public HashMap<String, String> getReqData(int UserID) {
        APICode = "HR_WorkProject_getUnderLingsByUserid";

        HashMap<String, String> data = super.getReqData();

        data.remove("UserID");
        data.put("UserID",""+UserID);

        return data;
    }


}
