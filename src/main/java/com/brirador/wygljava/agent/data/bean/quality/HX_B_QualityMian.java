/*
 * Holds completion rates and totals for checks, rectifications and reviews, and builds the request
 * map sent with a precinct ID. getReqData adds the device's current time and the user ID held by
 * LocalStoreSingleton to the base map from BBase.
 */
package com.brirador.wygljava.agent.data.bean.quality;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 质检任务列表
 */

public class HX_B_QualityMian extends BBase {
    public float CheckFinishRate;// 检查完成率
    public float ReviseFinishRate;   //  整改完成率
    public float ReviewFinishRate;  //  复查完成率
    public int CheckTotalQuantity;   //  检查总数
    public int ReviseTotalQuantity;   // 整改总数
    public int ReviewTotalQuantity;   // 复查总数

    public HashMap<String, String> getReqData(int precinctID) {
        APICode = "6123";
        HashMap<String, String> data = super.getReqData();

        // 获取系统时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        Date date = new Date();
        String time = simpleDateFormat.format(date);
        data.put("PlanDate", time);
        data.put("CheckUserID",LocalStoreSingleton.getInstance().getUserId()+"");
        data.put("PrecinctID",precinctID+"");
        return data;
    }
}
