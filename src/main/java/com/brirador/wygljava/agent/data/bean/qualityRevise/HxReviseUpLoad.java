package com.brirador.wygljava.agent.data.bean.qualityRevise;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.BaseRequestBean;

import java.util.List;

@SuppressWarnings("rawtypes")
public class HxReviseUpLoad extends BBase{
	
	
	public int ID;	//ID	
	public int ReviseActionMode;	//整改方式	0:线上单 1:线下单
	public String Revise2ndReason1;	//二级整改原因备注	线下单原因备注
	public String ReviseReason1;	//一级整改原因备注	线下单原因备注
	
	public String ReviseDate;	//整改时间	
	public int ReviseUserID;	//UserID	
	
	
	public String ReasonType;	//整改类型ID	
	public String PlanSolutionList;	//解决方案	
	
	public String ReviseSolution;	//整改方式	
	public String Revise2ndReason;	//二级整改原因	
	public String ReviseReason;	//一级整改原因	
	
	public String ReviseAction;
	
	public BaseRequestBean t;
	
	/**
	 * 提交到服务器
	 * 
	 * @param list
	 * @return
	 */
	public BaseRequestBean Upload(List<HxReviseUpLoad> list) {
		// Tags the request with API code 6142. The returned wrapper carries this object as t and
		// the records to submit as Data.
		APICode = "6142";
		// A new wrapper is built on every call, so t always holds the most recent list passed in.
		t = new BaseRequestBean();
		t.t = this;
		t.Data = list;
		return t;
	}
	
}
