/*
 * Builds the quality-plan requests to get a plan ID, download plans by ID and save plans. The two
 * getReqData variants set APICode and return a parameter map. Save sets APICode and puts the list
 * into the BaseRequestBean that the constructor created with this object as t.
 */
package com.brirador.wygljava.agent.data.bean.quality;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanE_Save;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 获取ID
 */
public class B_QualityPlanID extends BBase {
    BaseRequestBean requestBean;

    public B_QualityPlanID() {
        // The bean is created once and reused, so each Save call replaces the Data of the same
        // instance.
        requestBean = new BaseRequestBean<>();
        requestBean.t = this;
    }

    @Override
    public HashMap<String, String> getReqData() {
        APICode = "6101";
        HashMap<String, String> map = super.getReqData();
        String oldDate = "";
        // PlanDate is the current device time, written month first, then day and a four-digit
        // year, followed by a 24-hour time.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
         oldDate = sDateFormat.format(new Date());
        map.put("PlanDate", oldDate);
        map.put("PlanUserID", String.valueOf(LocalStoreSingleton.getInstance().getUserId()));
        map.put("HouseID", String.valueOf(LocalStoreSingleton.getInstance().getPrecinctID()));
        return map;
    }

    public HashMap<String, String> getReqData_Down(String ids) {
        APICode = "6102";
        HashMap<String, String> map = super.getReqData();
        // Page size 99999 at index 0 fetches every matching plan as one page. Condition carries
        // the given ids, and the results are ordered by a.ID.
        map.put("PageSize", "99999");
        map.put("PageIndex", "0");
        map.put("Condition", ids);
        map.put("OrderStr", "a.ID");
        return map;
    }

    public BaseRequestBean Save(List<QualityPlanE_Save> Des) {
        APICode = "6103";
        // Only APICode and Data change here, and the same bean instance is returned on each call.
        requestBean.Data = Des;
        return requestBean;
    }


    public int ID;		//主键
}
