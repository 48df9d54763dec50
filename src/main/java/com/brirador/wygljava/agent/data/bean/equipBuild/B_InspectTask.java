/*
 * Builds request payloads for inspection-task server calls. Most methods set the inherited APICode
 * to a fixed code, put their parameters into the shared request bean's Data and return that same
 * bean. Because one bean is reused, each call replaces the Data and APICode left by the previous
 * call, so a returned bean has to be used before the next builder is called. getEquipDoc and
 * getEquipInfo return plain maps instead of the bean, but they still set APICode on this object.
 */
package com.brirador.wygljava.agent.data.bean.equipBuild;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.equip.CheckItemInspectE_Save;
import com.brirador.wygljava.agent.data.entity.equip.ServicesE;
import com.brirador.wygljava.agent.data.entity.equipBuild.CheckItemInspectE;
import com.brirador.wygljava.agent.data.entity.equipBuild.InspectPlanE_Save;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备巡检任务_巡检工单
 *
 */
public class B_InspectTask extends BBase {

    /**
     * One request bean is created per instance and reused by every builder method. Its t field
     * points back to this object, so the bean is tied to the APICode last set here.
     */
    BaseRequestBean request;
    public B_InspectTask() {
        super();
        request = new BaseRequestBean();
        request.t = this;
    }

    /**
     * Only the user ID and date come from the arguments. HouseID is read from
     * LocalStoreSingleton's precinct ID when the call is made, so it follows whichever precinct is
     * current at that moment.
     */
    public BaseRequestBean task_GetIDList(long TaskUserID, String TaskDate) {
        HashMap<String, Object> reqData = new HashMap<>();
        reqData.put("TaskUserID", TaskUserID);
        reqData.put("TaskDate", TaskDate);
        reqData.put("HouseID", LocalStoreSingleton.getInstance().getPrecinctID());
        APICode = "Build203101";
        request.Data = reqData;
        return request;
    }

    public BaseRequestBean task_GetByQuery(GetListByQueryE param) {
        APICode = "Build203102";
        request.Data = param;
        return request;
    }

    public BaseRequestBean plan_GetIDList(GetListByQueryE param) {
        APICode = "Build203111";
        request.Data = param;
        return request;
    }

    public BaseRequestBean plan_GetByQuery(GetListByQueryE param) {
        APICode = "Build203112";
        request.Data = param;
        return request;
    }

    public BaseRequestBean plan_Save(List<InspectPlanE_Save> param) {
        APICode = "Build203113";
        request.Data = param;
        return request;
    }

    public BaseRequestBean item_GetByQuery(GetListByQueryE param) {
        APICode = "Build203122";
        request.Data = param;
        return request;
    }

    public BaseRequestBean item_Save(List<CheckItemInspectE_Save> param) {
        APICode = "Build203123";
        request.Data = param;
        return request;
    }

    /**
     * Only ID, ServicesID and IsReport are copied from param into a new map. Any other fields on
     * the entity are not sent.
     */
    public BaseRequestBean item_RepairCallBack(CheckItemInspectE.CheckItemInspectE_IsReprot param) {
        APICode = "Build203124";
        HashMap<String, Object> reqData = new HashMap<String, Object>();
        reqData.put("ID", param.ID);
        reqData.put("ServicesID", param.ServicesID);
        reqData.put("IsReport", param.IsReport);
        request.Data = reqData;
        return request;

    }

    /**
     * This method leaves request untouched. It returns a new map holding just the ID, so the
     * caller pairs that map with this object's current APICode.
     */
    public Map<String, Object> getEquipDoc(long ID) {
        APICode = "Build204001";
        Map<String, Object> result = new HashMap<>();
        result.put("ID", ID);
        return result;
    }

    public BaseRequestBean reCheck_Save(List<ServicesE> param) {
        APICode = "2520";
        request.Data = param;
        return request;
    }
    //根据设备ID取得设备信息
    public HashMap<String, String> getEquipInfo(long EquipID){
        // Starts from the base class's request map, whose values are strings, so the numeric
        // equipment ID is converted with String.valueOf.
        APICode = "Build2037";
        HashMap<String, String> data = super.getReqData();
        data.put("ID", String.valueOf(EquipID));
        return data;

    }
}
