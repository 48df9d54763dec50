/*
 * Holds one department's name and rate in a quality ranking and builds the request for API code
 * 6161, adding report date, department, level and rate type as strings to the BBase parameters.
 */
package com.brirador.wygljava.agent.data.bean.quality;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

public class HX_B_QualityCheckSheetRank extends BBase {
    /**
     * 部门名称
     */
    public String DepartmentName;
    /**
     * 排名 求 %
     */
    public float Rate;


    /**
     * @param ReportDate   时间
     * @param DepartmentID 部门
     * @param Level        级别
     * @param RateType     排名类型
     */
    public HashMap<String, String> getHXQualitySheetRank(int ReportDate, int DepartmentID, int Level, int RateType) {
        APICode = "6161";
        HashMap<String, String> params = super.getReqData();

        params.put("ReportDate", "" + ReportDate);
        params.put("DepartmentID", "" + DepartmentID);
        params.put("Level", "" + Level);
        params.put("RateType", "" + RateType);

        return params;
    }

}
