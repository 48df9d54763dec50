/*
 * Builds request payloads for charge and payment calls. Each method first stores an endpoint code
 * in the inherited APICode field. It then either fills the base getReqData map with the call's
 * parameters or returns the one shared BaseRequestBean carrying an order object. APICode and the
 * request object live on the instance, so one instance serves one call at a time.
 */
package com.brirador.wygljava.agent.data.bean.work;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSubmitE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;

import java.util.HashMap;

public class BCharge extends BBase
{
	/**
	 * Both order-submit methods reuse this single request object, so a second call overwrites Data
	 * on the object the first call returned.
	 */
	BaseRequestBean request = new BaseRequestBean<>();
	
    public BCharge()
    {
    	request.t = this;
    }
    
	/* 获取缴费列表 */
	public HashMap<String, String> getPaidList(String APICode, long CustomerID, long ContractID)
	{
		this.APICode = APICode;

		HashMap<String, String> map = super.getReqData();
		map.put("CustomerID", CustomerID + "");
		// A null APICode throws NullPointerException here. Only code "5001" adds IsNew=1.
		if (APICode.equals("5001"))
			map.put("IsNew", "1");
		
		return map;
	}

	/* 生成二维码并返回 */
	public BaseRequestBean submitOrderAndGetPayQrCode(ChargePayOrderSubmitE Data)
	{
		APICode = "5102";
		request.Data = Data;
		return request;
	}

	/* 同步收费 */
	public BaseRequestBean submitOrderAndGetPayResult(ChargePayOrderSubmitE Data)
	{
		APICode = "5103";
		request.Data = Data;
		return request;
	}
	
	/* 检测订单是否支付成功 */
	public HashMap<String, String> checkOrderIsPaySuccess(String OrderNo, String ShortName){
		this.APICode = "5104";
		HashMap<String, String> map = super.getReqData();
		map.put("OrderNo", OrderNo);
		map.put("PrecinctShortName", ShortName);
		return map;
		
	}
	/* 同步订单现金支付 */
	public HashMap<String, String> submitOrderAndPayByCash(String ChargeFlowNo, float PayAmount,String PayDate, String ShortName){
		this.APICode = "5002";
		HashMap<String, String> map = super.getReqData();
		map.put("ContractNo", ChargeFlowNo);
		// A float becomes its decimal text, e.g. 12.5f gives "12.5" and 100f gives "100.0".
		map.put("PayAmount", PayAmount + "");
		map.put("PayDate", PayDate);
		map.put("PrecinctShortName", ShortName);
		map.put("SquareTypeID", "110");
		map.put("Remark", "TRADE_SUCCESS");
		return map;
		
	}
	
	/* 查询订单详情 */
	public HashMap<String, String> getOrderDetail(String OrderNo, long ChargeDetailID){
		this.APICode = "5106";
		HashMap<String, String> map = super.getReqData();
		// A nonzero ChargeDetailID takes precedence and OrderNo is then left out, so only one
		// lookup key is ever sent.
		if(ChargeDetailID != 0)
			map.put("ChargeDetailID", ChargeDetailID + "");
		else
			map.put("OrderNo", OrderNo);
		return map;
		
	}
}
