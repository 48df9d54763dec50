/*
 * Holds the quality report figures for a report date, department and level, each measure as a rate
 * plus its matching count: check completion, overdue and delayed checks, problem rectification,
 * review completion and review pass. getHXQualitySheetData sets API code 6160 and adds the three
 * arguments as strings to the base parameter map from BBase.
 */
package com.brirador.wygljava.agent.data.bean.quality;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

public class HX_B_QualityCheckSheetData extends BBase {

    /**
     * 计划巡检完成率
     */
    public float CheckFinishRate;
    /**
     * 计划巡检完成率数量
     */
    public int CheckFinishCount;
    /**
     * 巡检计划逾期 完成率
     */
    public float CheckOverRate;
    /**
     * 巡检计划逾期 完成率数量
     */
    public int CheckOverCount;
    /**
     * 巡检计划延期 完成率
     */
    public float CheckDelayRate;
    /**
     * 巡检计划延期 完成率数量
     */
    public int CheckDelayCount;
    /**
     * 延期工单整改完成率
     */
    public float CheckProblemRate;
    /**
     * 延期工单整改完成率数量
     */
    public int CheckProblemCount;
    /**
     * 问题整改完成率
     */
    public float ReviseFinishRate;
    /**
     * 问题整改完成率数量
     */
    public int ReviseFinishCount;
    /**
     * 整改逾期 完成率
     */
    public float ReviseDelayRate;
    /**
     * 整改逾期完成率数量
     */
    public int ReviseDelayCount;
    /**
     * 复检完成率
     */
    public float ReviewFinishRate;
    /**
     * 复检完成率数量
     */
    public int ReviewFinishCount;
    /**
     * 复检整改通过率
     */
    public float RevisePassRate;
    /**
     * 复检整改通过数量
     */
    public int RevisePassCount;

    /**
     * @param ReportDate   时间
     * @param DepartmentID 部门
     * @param Level        级别
     */
    public HashMap<String, String> getHXQualitySheetData(int ReportDate, int DepartmentID, int Level) {
        APICode = "6160";
        HashMap<String, String> params = super.getReqData();

        params.put("ReportDate", "" + ReportDate);
        params.put("DepartmentID", "" + DepartmentID);
        params.put("Level", "" + Level);

        return params;
    }

}
