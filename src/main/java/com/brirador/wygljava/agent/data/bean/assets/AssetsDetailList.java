/*
 * Builds the code 6002 request for an inventory's detail rows, in one page of up to 9999.
 */
package com.brirador.wygljava.agent.data.bean.assets;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

public class AssetsDetailList extends BBase {
    public int ID;

    public HashMap<String, String> getReqData(int ID) {
        APICode = "6002";
        HashMap<String, String> data = super.getReqData();
        data.put("PageSize", "9999");
        data.put("PageIndex", "0");
        // Filters on the method argument, not the ID field.
        data.put("Condition", " and A.InventoryID=" + ID);
        data.put("OrderStr", "");
        return data;
    }
}
