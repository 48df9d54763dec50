/*
 * Builds meter-reading requests for the count, paged download and upload calls. Each APICode is
 * musType followed by a fixed suffix, e.g. musType "A" gives "A2027" for the count. Count and
 * download send the stored user ID, plus the precinct ID under the HouseID key. Upload instead
 * returns the single BaseRequestBean made in the constructor, with Data replaced by the given
 * record on each call.
 */
package com.brirador.wygljava.agent.data.bean.meterRead;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.meterRead.MeterReadE_Save;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.HashMap;

public class B_MeterRead extends BBase {

    BaseRequestBean t;

    public B_MeterRead(){
        t = new BaseRequestBean();
        // Links the shared request bean back to this instance once, before any upload uses it.
        t.t = this;
    }

    /**
     * 水电表读数的统计
     */
    public HashMap<String, String> getMeterCount(String musType){
        APICode = musType + "2027";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("UserID", String.valueOf(LocalStoreSingleton.getInstance().getUserId()));
        reqData.put("HouseID", String.valueOf(LocalStoreSingleton.getInstance().getPrecinctID()));
        return reqData;
    }

    /**
     * 抄表下载
     */
    public HashMap<String, String> meterDown(String musType, int page, int pageSize){
        APICode = musType + "2028";
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("UserID", String.valueOf(LocalStoreSingleton.getInstance().getUserId()));
        reqData.put("HouseID", String.valueOf(LocalStoreSingleton.getInstance().getPrecinctID()));
        reqData.put("PageIndex", String.valueOf(page));
        reqData.put("PageSize", String.valueOf(pageSize));
        return reqData;
    }

    public BaseRequestBean meterUpload(String musType, MeterReadE_Save meter){
        APICode = musType + "2023";
        t.Data = meter;
        return t;
    }
}
