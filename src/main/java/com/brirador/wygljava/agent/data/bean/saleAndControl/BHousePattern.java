/*
 * Describes a house pattern by ID and name. The constructor fixes code 12045, and getReqData adds
 * the PrecinctID to the base map.
 */
package com.brirador.wygljava.agent.data.bean.saleAndControl;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

public class BHousePattern extends BBase {
    public String PatternID;//户型ID
    public String PatternName;//户型名称

    public BHousePattern() {
        APICode = "12045";
    }

    public HashMap<String,String> getReqData(String PrecinctID){
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("PrecinctID",PrecinctID);
        return reqData;
    }
}
