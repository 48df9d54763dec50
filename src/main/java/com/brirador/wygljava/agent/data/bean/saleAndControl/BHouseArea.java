/*
 * Describes a house area by ID and name. The constructor fixes code 12046, and getReqData adds the
 * PrecinctID to the base map.
 */
package com.brirador.wygljava.agent.data.bean.saleAndControl;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

public class BHouseArea extends BBase {
    public String ID;//区域ID
    public String Name;//区域名称

    public BHouseArea() {
        APICode = "12046";
    }

    public HashMap<String,String> getReqData(final String PrecinctID){
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("PrecinctID",PrecinctID);
        return reqData;
    }
}
