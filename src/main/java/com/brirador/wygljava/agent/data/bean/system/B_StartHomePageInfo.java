/*
 * Holds the start-page title, image file id and display period, and builds the request for that
 * page by category.
 */
package com.brirador.wygljava.agent.data.bean.system;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

public class B_StartHomePageInfo extends BBase {

    public String Title;

    public long FileID;

    public String StartDate;

    public String EndDate;

    public int PID;

    public HashMap<String, String> getPageInfo(int Category) {
        APICode = "2544";
        HashMap<String, String> map = this.getReqData();

        // Category is sent as decimal text, for example 2 becomes "2".
        map.put("Category", "" + Category);

        return map;
    }
}
