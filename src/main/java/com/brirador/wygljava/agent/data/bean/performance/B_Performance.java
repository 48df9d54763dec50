/*
 * Builds the staff performance statistics request for a date range and holds one statistic row.
 * The constructor fixes APICode, so getReqData needs no setup of its own.
 */
package com.brirador.wygljava.agent.data.bean.performance;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

/**
 * 员工绩效统计
 */
public class B_Performance extends BBase {

    public B_Performance() {
        APICode = "12037";
    }

    public HashMap<String,String> getReqData(String BeginDate, String EndDate) {
        HashMap<String, String> map = super.getReqData();
        // Both dates are passed through as strings, with no parsing or checking here.
        map.put("BeginDate", BeginDate);
        map.put("EndDate", EndDate);
        return map;
    }

    public String BeginDate;
    public String EndDate;
    public int TypeID;	//模块类型
    public String TypeName;	//模块名称
    public int Value;	//统计数量

}
