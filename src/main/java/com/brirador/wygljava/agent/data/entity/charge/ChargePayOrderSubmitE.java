/*
 * Collects everything sent to create a payment order: order and customer identity, pay type and
 * amount, plus lists of deposit, prepay, split-account and discount details. The deposit, prepay
 * and split lists start empty, while DiscountList stays null until it is assigned.
 * ChargePayOrderSyncE copies the order number, amount, precinct short name, sync flag and contract
 * number from it.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Because the class is Serializable, every element held in its lists must also be serializable for
 * the object to be written.
 */
public class ChargePayOrderSubmitE implements Serializable
{
	/**
	 * 订单单号
	 */
	public String OrderNo;

	/**
	 * 上天图ID
	 */
	public long BillID;

	public String Dynamic_id;

	/**
	 * 公司代码
	 */
	public String CW_CompanyCode;

	/**
	 * CW公司名称
	 */
	public String CW_Code;
	
	/**
	 * 小区名
	 */
	public String PrecinctShortName;

	/**
	 * 客户ID 客户代码
	 */
	public long CustomerID;
	public String CustomerCode;

	/**
	 * 客户名
	 */
	public String CustomerName;

	/**
	 * 合同号
	 */
	public String ContractNo;

	/**
	 * 记录销售号
	 */
	public String PreSaleNo;

	/**
	 * 跳转支付地址
	 */
	public String OrderAddress;

	/**
	 * 订单作废原因
	 */
	public String Subject;

	/**
	 * 付款方式
	 */
	public int PayType;

	/**
	 * 收款方式ID 现金
	 */
	public String PayBankID;

	/**
	 * 实收金额
	 */
	public double PayAmount;

	/**
	 * 是否需要同步支付 0-不需要 1-需要
	 */
	public int IsSyncPay;

	/**
	 * 是否不取整
	 */
	public int IsNotRound;

	/**
	 * 主键ID
	 */
	public String dContractNos;

	/**
	 * 预存款明细
	 */
	public List<ChargeQueryDepositPayAddE> DepositDetail = new ArrayList<ChargeQueryDepositPayAddE>();

	/**
	 * 银行托收
	 */
	public List<ChargeQueryPrePayAddE> PreDetail = new ArrayList<ChargeQueryPrePayAddE>();

	/**
	 * 拆账
	 */
	public List<ChargeGetRuleE> SplitAccInfoItems = new ArrayList<ChargeGetRuleE>();
	
	/**
	 * 移动物管推送 是否使用第三方接口支付
	 */
	public int PushType;
	
	/**
	 * 减免模式
	 */
	public int DiscountMode;
	
	/**
	 * 减免细项
	 */
	public List<ChargeDiscountSubmitE> DiscountList;
}
