/*
 * Builds a request map that carries a point's item ID, type, name and precinct ID. It sets
 * APICode, takes the base map from BBase and adds these four keys, writing the numbers as decimal
 * strings.
 */
package com.brirador.wygljava.agent.data.bean.quality;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

public class HX_B_QualityCreatePoint extends BBase {

    public HashMap<String , String> getReqData(int itemID , String pointName ,int pointType ,int PrecinctID ){
        APICode = "6131";
        HashMap<String , String> Data = super.getReqData();
        Data.put("ItemID",itemID + "");
        Data.put("PointType",pointType + "");
        Data.put("PointName",pointName);
        Data.put("PrecinctID",PrecinctID + "");
        return Data;
    }
}
