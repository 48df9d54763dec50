/*
 * Holds a payment result to sync back: order number, amount, pay time and status, plus bill
 * details, with a nested type for the returned code and message.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import com.brirador.wygljava.agent.util.DataUtils;

/**
 * 同步支付
 * 
 * 
 */
public class ChargePayOrderSyncE
{
	/**
	 * 订单号
	 */
	public String OrderNo;


	/**
	 * 实收金额
	 */
	public double PayAmount;

	/**
	 * 订单支付时间
	 */
	public String PayDate;

	/**
	 * 订单状态
	 */
	public int OrderStatus;
	
	/**
	 * 小区简称
	 */
	public String PrecinctShortName;

	/**
	 * 是否需要同步支付 0-不需要 1-需要
	 */
	public int IsSyncPay;
	
	/**
	 * 合同号
	 */
	public String ContractNo;
	
	/**
	 * 结果同步
	 */
	public static class ChargePayResultE
	{
		public String ReturnCode;
		public String Message;
	}
	
	/**
	 * 票据信息
	 */
	public String BillNo;
	public String SquareTypeID;
	public String Remark;
	public String ThirdTransData;
	
	public ChargePayOrderSyncE()
	{
		
	}
	
	/**
	 * Copies five fields from the submitted order but sets PayDate to the current time;
	 * OrderStatus and the bill fields stay unset, and a null order throws.
	 */
	public ChargePayOrderSyncE(ChargePayOrderSubmitE payOrder)
	{
		OrderNo = payOrder.OrderNo;
		PayAmount = payOrder.PayAmount;
		PayDate = DataUtils.getNowToFormatLong();
		PrecinctShortName = payOrder.PrecinctShortName;
		IsSyncPay = payOrder.IsSyncPay;
		ContractNo = payOrder.ContractNo;
	}
}
