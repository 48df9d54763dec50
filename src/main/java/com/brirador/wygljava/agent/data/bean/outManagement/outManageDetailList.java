/*
 * Builds the three requests for out-of-office records: a paged list filtered by tab, an update of
 * one record, and a fetch of one record by ID. Each method sets its own APICode before it calls
 * the base getReqData, so the object keeps the code of whichever method ran last.
 */
package com.brirador.wygljava.agent.data.bean.outManagement;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.HashMap;

/**
 * 外出管理列表
 *
 */
public class outManageDetailList extends BBase {

	public int ID;
	
	public outManageDetailList() {}
	

	public HashMap<String,String> getReqData(int pageIndex,int type){
		this.APICode = "254402";
		HashMap<String, String> map = super.getReqData();
		// The page size comes from the shared constant in LocalStoreSingleton, so callers pass
		// only the page index.
		map.put("PageSize",LocalStoreSingleton.Fetch_PageSize + "");
		map.put("PageIndex",pageIndex+"");
		// TabIndex carries the raw type value that the caller passes.
		map.put("TabIndex",type+"");
		return map;
	}

	//TODO修改外出信息
    public HashMap<String, String> getReqDataForupdate(int ID,int OutType,String Title,String BeginTime,String EndTime) {
        this.APICode = "254401";
        HashMap<String, String> map = super.getReqData();
		map.put("ID",ID+"");
		map.put("OutType",OutType+"");
		map.put("Title",Title);
		map.put("BeginTime",BeginTime);
		map.put("EndTime",EndTime);
        return map;
    }

	//TODO外出记录
	public HashMap<String, String> getReqData(int ID) {
		this.APICode = "254403";
		HashMap<String, String> map = super.getReqData();
		map.put("ID", ID + "");
		return map;
	}

}
