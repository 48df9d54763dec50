/*
 * Builds request parameter maps for precinct lookups. Each of the three methods first writes its
 * own code into the inherited APICode field. It then takes the base map from BBase.getReqData and
 * adds any key of its own.
 */
package com.brirador.wygljava.agent.data.bean.remind;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

public class B_Precinct extends BBase {
    public int HouseID;
    public String HouseName;

    /**
     *  获取小区
     */
    public HashMap<String,String> getPrecinctReqData(final String ShowCompany) {
        APICode = "4007";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("ShowCompany",ShowCompany);
        return reqData;
    }

    /**
     * 获取默认小区
     */
    public HashMap<String,String> getDefautlPrecinctReqData(){
        APICode = "9906";
        return super.getReqData();
    }

    /**
     * 设置默认小区
     */
    public HashMap<String,String> setDefautlPrecinctReqData(final String defaultPrecinctID){
        APICode = "9907";
        HashMap<String, String> reqData = super.getReqData();
        // The chosen precinct ID goes in under the key PrecinctID, while code 4007 sends
        // ShowCompany instead.
        reqData.put("PrecinctID",defaultPrecinctID);
        return reqData;
    }

}
