/*
 * Builds request payloads for maintenance work-order calls. Each method sets APICode to a fixed
 * code and either puts its argument into the shared request bean's Data or returns a string map
 * taken from the base class. Because the bean is shared, a later call overwrites an earlier call's
 * Data and APICode.
 */
package com.brirador.wygljava.agent.data.bean.equipBuild;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE_GetIDList;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE_GetRecheckIDList;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE_Save;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE_SaveRecheck;
import com.brirador.wygljava.agent.helper.BaseRequestBean;

import java.util.HashMap;
import java.util.List;

/**
 * 设备维保任务_维保工单
 *
 */
public class B_MaintainPlan extends BBase {
    /**
     * Single bean reused by every bean-returning method. It is linked back to this instance
     * through t.
     */
    BaseRequestBean request;
    public B_MaintainPlan() {
        super();
        request = new BaseRequestBean();
        request.t = this;
    }

    public BaseRequestBean getIDList(MaintainPlanE_GetIDList param) {
        APICode = "Build203010";
        request.Data = param;
        return request;
    }

    /**
     * The plan IDs go into the map as one string under "IDs". They are passed through unchanged,
     * not split or checked.
     */
    public BaseRequestBean getByIDs(String MaintainPlanIDs) {
        HashMap<String, Object> reqData=new HashMap<>();
        reqData.put("IDs",MaintainPlanIDs);
        APICode= "Build203011";
        request.Data = reqData;
        return request;
    }

    public BaseRequestBean Save(List<MaintainPlanE_Save> param){
        APICode= "Build203012";
        request.Data=param;
        return request;
    }

    /**
     * The class ID is turned into a string by concatenation, for example 42 becomes "42". ShowKind
     * is always sent as "0".
     */
    public HashMap<String, String> getMaterial(long MaterialClassID) {
        APICode = "Build203013";
        HashMap<String, String> data = super.getReqData();
        data.put("MaterialClassID", "" + MaterialClassID);
        data.put("ShowKind","0");
        return data;
    }

    /**
     * Both IDs are stored as strings in the base request map, for example ID 5 and ServiceID 88
     * become "5" and "88".
     */
    public HashMap<String, String> updateServiceID(long ID, long ServiceID) {
        APICode = "Build203014";
        HashMap<String, String> data = super.getReqData();
        data.put("ID", "" + ID);
        data.put("ServiceID", "" + ServiceID);
        return data;
    }

    //获取维保待抽检
    public BaseRequestBean getRecheckIDList(MaintainPlanE_GetRecheckIDList param) {
        APICode = "Build203020";
        request.Data = param;
        return request;
    }

    public BaseRequestBean SaveRecheck(List<MaintainPlanE_SaveRecheck> param){
        APICode = "Build203021";
        request.Data=param;
        return request;
    }
}
