/*
 * Builds request payloads for the equipment maintenance plan service: plan lists and details,
 * saving plans, material lookup, work-order updates, and recheck lists and saves. Each method sets
 * APICode and then either puts its argument into the single shared BaseRequestBean or returns a
 * string map built from BBase.getReqData. Each call overwrites the shared bean, so it must be sent
 * before the next call.
 */
package com.brirador.wygljava.agent.data.bean.equip;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE_GetIDList;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE_GetRecheckIDList;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE_Save;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE_SaveRecheck;
import com.brirador.wygljava.agent.helper.BaseRequestBean;

import java.util.HashMap;
import java.util.List;

public class B_MaintainPlan extends BBase {
	BaseRequestBean request;
	public B_MaintainPlan() {
		this.request = new BaseRequestBean();
		this.request.t = this;
	}
	public BaseRequestBean getIDList(final MaintainPlanE_GetIDList querys) {
		this.APICode = "203010";
		this.request.Data = querys;
		return request;
	}

	public BaseRequestBean getByIDs(final String IDs) {
		// The IDs string is passed through unchanged; its format is whatever the caller built.
		HashMap<String,Object> reqData=new HashMap<String,Object>();
		reqData.put("IDs", IDs);
		this.APICode = "203011";
		this.request.Data = reqData;
		return request;
	}

	public BaseRequestBean Save(final List<MaintainPlanE_Save> saveList) {
		this.APICode = "203012";
		this.request.Data = saveList;
		return request;
	}

	//设备更换材料
	public HashMap<String,String> getMaterial(final long MaterialClassID) {

		this.APICode = "203013";
		HashMap<String,String> reqData=super.getReqData();
		// Values go in as strings, e.g. MaterialClassID 12 becomes "12"; ShowKind is always fixed
		// at "0".
		reqData.put("MaterialClassID", "" + MaterialClassID);
		reqData.put("ShowKind", "0");
		return reqData;
	}

	//修改工单
	public HashMap<String, String> updateServiceID(final long ID, final long ServiceID) {
		this.APICode = "203014";
		HashMap<String, String> reqData = super.getReqData();
		reqData.put("ID", "" + ID);
		reqData.put("ServiceID", "" + ServiceID);
		return reqData;
	}

	//复检
	public BaseRequestBean getRecheckIDList(MaintainPlanE_GetRecheckIDList querys){
		this.APICode = "203020";
		this.request.Data = querys;
		return request;
	}

	public BaseRequestBean SaveRecheck(final List<MaintainPlanE_SaveRecheck> saveList){
		this.APICode = "203021";
		this.request.Data = saveList;
		return request;
	}


}
