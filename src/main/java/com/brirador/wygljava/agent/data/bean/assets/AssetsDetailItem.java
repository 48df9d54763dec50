/*
 * Builds the code 6003 request for the asset records of given detail-list entries, fetched in one
 * page of up to 9999 rows.
 */
package com.brirador.wygljava.agent.data.bean.assets;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;
import java.util.List;

public class AssetsDetailItem extends BBase {
    public HashMap<String, String> getReqData(List<AssetsDetailList> assetsDetailLists) {
        APICode = "6003";
        HashMap<String, String> data = super.getReqData();
        data.put("PageSize", "9999");
        data.put("PageIndex", "0");
        String sqlIn = "";
        // The IDs are joined into a parenthesised list. IDs 4 and 7 give "(4,7)", and the
        // Condition becomes " and A.ID IN(4,7)". An empty list sends no Condition at all.
        if (assetsDetailLists.size() > 0) {
            sqlIn = "(";
            for (int i = 0; i < assetsDetailLists.size() - 1; i++) {
                sqlIn += assetsDetailLists.get(i).ID + ",";
            }
            sqlIn += assetsDetailLists.get(assetsDetailLists.size() - 1).ID + ")";
        }
        if (!sqlIn.equals("")) {
            data.put("Condition", " and A.ID IN" + sqlIn);
        }
        data.put("OrderStr", "");
        return data;
    }
}
