package com.brirador.wygljava.agent.data.entity.charge;

import android.text.TextUtils;

/**
 * 支付订单
 * 
 * 
 */
public class ChargePayOrderDetailE
{
	/**
	 * 订单ID
	 */
	public String PayOrderID;

	/**
	 * 订单单号
	 */
	public String OrderNo;

	/**
	 * 订单状态
	 */
	public int OrderStatus;

	/**
	 * 实际缴费用户ID
	 */
	public long UserID;

	/**
	 * 用户名称
	 */
	public String UserName;

	/**
	 * 小区名称
	 */
	public String PrecinctName;

	/**
	 * 小区简称
	 */
	public String PrecinctShortName;

	/**
	 * 小区ID
	 */
	public long DzID;

	/**
	 * 房屋坐落
	 */
	public String OrderAddress;

	/**
	 * 签约号
	 */
	public String ContractNo;

	/**
	 * 记录销售号
	 */
	public String PreSaleNo;

	/**
	 * 公司代码
	 */
	public String CW_CompanyCode;

	/**
	 * CW公司名称
	 */
	public String CW_Code;

	/**
	 * 客户ID 客户代码
	 */
	public long CustomerID;
	/**
	 * Shares the customer comment above with CustomerID.
	 */
	public String CustomerCode;

	/**
	 * 房屋ID
	 */
	public long HouseID;

	/**
	 * 房屋名称
	 */
	public String HouseName;

	/**
	 * 客户名称
	 */
	public String CustomerName;
	
	/**
	 * 周期起始日期
	 */
	public String CalcStartDate;
	
	/**
	 * 周期止日期
	 */
	public String CalcEndDate;
	
	/**
	 * 应收时间
	 */
	public String ShouldChargeDate;

	/**
	 * 是否可以预开发票 0 不可以 1可以开
	 */
	public int IsCanBill;

	/**
	 * 发票号码
	 */
	public String BillNum;

	/**
	 * 发票日期
	 */
	public String BillJPG;

	/**
	 * 发票内容
	 */
	public String BillJPGUrl;

	/**
	 * 抬头名称
	 */
	public String BillRise;

	/**
	 * 抬头注释
	 */
	public String BillTitle;

	/**
	 * 发票明细尾注
	 */
	public String BillEnding1;

	/**
	 * 发票尾注
	 */
	public String BillEnding2;

	/**
	 * 发票备注
	 */
	public String BillRemark;

	/**
	 * 纳税人识别号
	 */
	public String CustomerTaxCode;

	/**
	 * 客户账户
	 */
	public String CustomerBankAccount;

	/**
	 * 地址电话
	 */
	public String CustomerAddressPhone;

	/**
	 * 收费明细ID
	 */
	public long ChargeID;

	/**
	 * 收费项目ID
	 */
	public long ChargeItemID;

	/**
	 * 收费项目Name
	 */
	public String ChargeItemName;

	/*
	 * 收费取整方法
	 */
	public int ChargeRoundType;

	/**
	 * 精度
	 */
	public int Mantissa;

	/**
	 * 订单时间
	 */
	public String OrderTime;

	/**
	 * 订单支付时间
	 */
	public String OrderPayTime;

	/**
	 * 实收金额
	 */
	public double OrderAmount;

	/**
	 * 折抵后实付金额
	 */
	public double PaidChargeSum;

	/**
	 * 收费说明
	 */
	public String ChargeRemark;

	/**
	 * 备注
	 */
	public String Remark;

	/**
	 * 公司名称
	 */
	public String CompanyName;

	/**
	 * 使用度数
	 */
	public int UseDegrees;

	/** 员工信息 序 */
	/**
	 * 开票人名称
	 */
	public String KPRUserName;
	
	/**
	 * 复核人名称
	 */
	public String FHRUserName;

	/** 交易信息 */
	/**
	 * 支付类型 0-支付宝 3-微信
	 */
	public int PayType;

	/**
	 * 渠道类型 1-APP支付 2-WAP支付
	 */
	public String ChannelType;

	/**
	 * 交易流水号 交易ID
	 */
	public String TransID;

	/**
	 * 支付流水号
	 */
	public String TransSerial;

	/**
	 * 三方返回串
	 */
	public String ThirdTransData;

	/** 付款方式 **/
	public String PayTypeName;

	/** 收入来源 **/
	public String SourceIncome;
	
	/** 是否日结完成**/
	public String isDayClosing;
	
	/**移动物管预授权订单相关*/
	/**
	 * 订单类型
	 */
	public int OrderType;
	/**
	 * 关联订单ID (移动物管订单、预授权订单ID,根据订单类型识别
	 * OrderType=3时：关联订单ID=MobilePayOrderID
	 * OrderType=2时：关联订单ID=AgreementOrderID
	 */
	public int refOrderID;
	
	/**
	 * True only for OrderType 3 or 2, the two types whose refOrderID points to a linked order; any
	 * other type is not a deposit.
	 */
	public boolean isDeposit()
	{
		return OrderType == 3 || OrderType == 2;
	}
	
	// 是否显示开发票按钮
	public boolean getIsBillEnable()
	{
		// The bill button shows only when pre-billing is allowed (IsCanBill is 1) and no bill
		// number exists yet; a null or empty BillNum both count as none.
		return IsCanBill == 1 
				&& TextUtils.isEmpty(this.BillNum);
	}

	public String getHouseName()
	{
		return HouseName;
	}
}
