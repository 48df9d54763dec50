/*
 * Builds the request map for a point query filtered by precinct, keyword, optional point type,
 * task, item and check content. It always asks for page 0 with a page size of 9999.
 */
package com.brirador.wygljava.agent.data.bean.quality;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

/**
 * 查询质检点位
 */

public class HX_B_QualityQueryPoint extends BBase {

    public HashMap<String , String> getReqData(
            String keyWord,
            String type,
            int   qualityTaskID,
            int   itemID ,
            int  checkContentID ,
            int PrecinctID ){
        APICode = "6130";
        HashMap<String, String> Data = super.getReqData();
        Data.put("PageIndex","0");
        Data.put("PageSize","9999");
        Data.put("PrecinctID", PrecinctID + "");
        // An empty type leaves PointType out of the map entirely. type must not be null, because
        // equals is called on it.
        if(!type.equals("")){
            Data.put("PointType",type+ "" );
        }
        Data.put("KeyWord",keyWord);
        Data.put("QualityTaskID",qualityTaskID + "");//int
        Data.put("ItemID",itemID + "");
        Data.put("CheckContentID",checkContentID + "");


        return Data;
    }
}
