/*
 * Builds request payloads for the equipment inspection service: tasks, plans, inspection records,
 * repair callbacks, rechecks and equipment lookups. Each method stores its endpoint code in
 * APICode, which it inherits from BBase. It then either fills the one BaseRequestBean owned by
 * this object or returns a parameter map. Every BaseRequestBean method overwrites Data on that
 * same bean and returns it, so a bean must be sent before the next builder call on this object, or
 * its payload and APICode are replaced.
 */
package com.brirador.wygljava.agent.data.bean.equip;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.equip.CheckItemInspectE;
import com.brirador.wygljava.agent.data.entity.equip.CheckItemInspectE_Save;
import com.brirador.wygljava.agent.data.entity.equip.InspectPlanE_Save;
import com.brirador.wygljava.agent.data.entity.equip.ServicesE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class B_InspectTask extends BBase {
    /**
     * Single bean reused by every builder below; it is created once in the constructor and never
     * replaced.
     */
    BaseRequestBean request;
    public B_InspectTask() {
        request = new BaseRequestBean();
        // The bean keeps a reference back to this object, which is where APICode is held.
        request.t = this;
    }

    //任务分配
    public BaseRequestBean task_GetIDList(long TaskUserID,String TaskDate) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("TaskUserID", TaskUserID);
        map.put("TaskDate", TaskDate);
        // HouseID is not a parameter; it is taken from the precinct currently held in
        // LocalStoreSingleton, so the task list follows the stored selection.
        map.put("HouseID", LocalStoreSingleton.getInstance().getPrecinctID());
        this.APICode = "203101";
        request.Data = map;
        return request;
    }

    public BaseRequestBean task_GetByQuery(GetListByQueryE querys) {
        this.APICode = "203102";
        this.request.Data = querys;
        return request;
    }

    //计划
    public BaseRequestBean plan_GetIDList(GetListByQueryE querys) {
        this.APICode = "203111";
        this.request.Data = querys;
        return request;
    }

    //计划
    public BaseRequestBean plan_GetByQuery(GetListByQueryE querys) {
        this.APICode = "203112";
        this.request.Data = querys;
        return request;
    }

    //计划
    public BaseRequestBean plan_Save(List<InspectPlanE_Save> lst) {
        this.APICode = "203113";
        request.Data = lst;
        return request;
    }

    //巡检记录
    public BaseRequestBean item_GetByQuery(GetListByQueryE querys) {
        this.APICode = "203122";
        this.request.Data = querys;
        return request;
    }

    public BaseRequestBean item_Save(List<CheckItemInspectE_Save> lst) {
        this.APICode = "203123";
        request.Data = lst;
        return request;
    }

    //巡检记录
    public BaseRequestBean item_RepairCallBack(CheckItemInspectE.CheckItemInspectE_IsReprot obj) {
        this.APICode = "203124";
        // Only ID, ServicesID and IsReport are copied out of the record, so no other field of obj
        // reaches the payload.
        HashMap<String,Object> reqData = new HashMap<String, Object>();
        reqData.put("ID",obj.ID);
        reqData.put("ServicesID",obj.ServicesID);
        reqData.put("IsReport",obj.IsReport);
        request.Data = reqData;
        return request;
    }

    public HashMap<String, String> getParamType(final String ParamTypeID) {
        this.APICode = "9904";
        // Starts from the base parameter map from BBase and adds ParamTypeID, rather than using
        // the shared bean.
        HashMap<String, String> reqData = super.getReqData();
        reqData.put("ParamTypeID", ParamTypeID);
        return reqData;
    }

    public Map<String, Object> getEquipDoc(long obj) {
        this.APICode = "204001";
        // Sets APICode but returns a fresh map without the base parameters from getReqData, and
        // leaves request untouched.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("ID", obj);
        return map;
    }

    public BaseRequestBean reCheck_Save(List<ServicesE> lst){
        this.APICode = "2520";
        request.Data = lst;
        return request;
    }

    public HashMap<String, String> getEquipInfo(final long EquipID) {
        this.APICode = "2037";
        HashMap<String, String> reqData = super.getReqData();
        // The ID is sent as text because this map holds only strings.
        reqData.put("ID", String.valueOf(EquipID));
        return reqData;
    }
}
