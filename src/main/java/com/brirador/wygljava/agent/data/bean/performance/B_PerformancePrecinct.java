/*
 * Builds the per-community performance request and formats the reply's completion values for
 * display. APICode is set once in the constructor. The setters return this, so calls can be
 * chained.
 */
package com.brirador.wygljava.agent.data.bean.performance;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * 员工绩效统计  小区绩效完成情况统计
 */
public class B_PerformancePrecinct extends BBase {

    public HashMap<String,String> getReqData(String DateType,String TypeID) {
        HashMap<String, String> map = super.getReqData();
        map.put("DateType", DateType);
        map.put("TypeID", TypeID);
        return map;
    }

    public B_PerformancePrecinct() {
        APICode = "12039";
    }
    public String DateType;	//时间类型
    public String TypeID;	//模块类型
    public String Goal;	//目标值
    //取整
    public String getComplete() {
        // Rounds half up to a whole number, so "12.5" shows as "13" and "12.4" as "12". Complete
        // must hold a decimal string, because new BigDecimal rejects null and non-numeric text.
        return "" + new BigDecimal(Complete).setScale(0,BigDecimal.ROUND_HALF_UP);
    }

    public B_PerformancePrecinct setComplete(String complete) {
        Complete = complete;
        return this;
    }

    public String Complete;	//完成值
    public String getCompletionRate() {
        if (CompletionRate == null)
            CompletionRate = "0.00";
        // Pads a single decimal digit to two, so "85.5" becomes "85.50%". A value without a dot,
        // such as "85", becomes "85%", and null becomes "0.00%". The padding is written back to
        // the field, so later calls see "85.50" and add nothing more.
        if (CompletionRate.contains(".")){
            String temp[] = CompletionRate.split("\\.");
            if (temp[1].length() < 2){
                CompletionRate += "0";
            }
        }
        return CompletionRate + "%";
    }

    public B_PerformancePrecinct setCompletionRate(String completionRate) {
        CompletionRate = completionRate;
        return this;
    }

    public String CompletionRate;	//完成率

}
