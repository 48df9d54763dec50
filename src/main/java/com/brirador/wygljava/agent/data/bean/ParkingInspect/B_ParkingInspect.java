/*
 * Builds the request payloads for the parking inspection API calls. Each method first assigns the
 * inherited APICode. For ID lookup and download it then fills the map from getReqData with its
 * fields. For upload it puts the data into the one shared request bean and returns that bean.
 */
package com.brirador.wygljava.agent.data.bean.ParkingInspect;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.parkingInspect.ParkingInspectE_Upload;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.HashMap;

public class B_ParkingInspect extends BBase {
	
	/**
	 * Created once per instance and reused, so every upload call overwrites Data and returns this
	 * same object.
	 */
	BaseRequestBean request;

	public B_ParkingInspect() {
		request = new BaseRequestBean<>();
		request.t = this;
	}
	
	/**
	 * 获得巡检计划ID
	 */
	public HashMap<String, String> getParkingInspectID(){
		
		APICode = "206101";
		
		HashMap<String, String> map = super.getReqData();
		// PlanDate is today's date in the short format, and the user and precinct come from the
		// local store.
		map.put("PlanDate",DataUtils.getNowToFormatShort());
		map.put("OpUserID",String.valueOf(LocalStoreSingleton.getInstance().getUserId()));
		map.put("HouseID", String.valueOf(LocalStoreSingleton.getInstance().getPrecinctID()));
		return map;
	}
	
	/**
	 * 下载巡检计划
	 * @param IDs
	 */
	public HashMap<String, String> parkingInspectDown(String IDs){
		
		APICode = "206102";
		
		HashMap<String, String> map = super.getReqData();
		map.put("IDs", IDs);
		map.put("OpUserID",String.valueOf(LocalStoreSingleton.getInstance().getUserId()));
		return map;
	}
	
	/**
	 * 上传巡检计划
	 * @param data
	 */
	public BaseRequestBean parkingInspectUpload(ParkingInspectE_Upload data){
		
		APICode = "206103";
		
		request.Data = data;
		
		return request;
	}
}
