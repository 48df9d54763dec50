package com.brirador.wygljava.agent.data.bean.matter;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

/**
 * 老质量助手：今日检查计划数（RecordCount）
 */
public class BMatterQualityPlanToday extends BBase {

    @Override
    public HashMap<String, String> getReqData() {
        APICode = "253202";
        return super.getReqData();
    }
}
