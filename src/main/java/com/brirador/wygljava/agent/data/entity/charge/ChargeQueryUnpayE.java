/*
 * Represents one unpaid charge line offered for collection, with its amounts, contract, customer,
 * house and order data, and an optional DiscountSetting. getIsEnable and getLockReason read
 * ChargeStatus and OrderStatus to decide whether the line can be chosen, and why not.
 * getIsSameChargeItemInTypeID decides whether two lines may be selected together.
 * ChargeDiscountSubmitE.newItem turns the line's discount into a submit entry.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;

/**
 * 缴费-待收款
 * 
 * 
 */
public class ChargeQueryUnpayE implements Serializable, Cloneable
{
	/**
	 * 应收款流水ID(不收集)
	 */
	public long ChargeID;

	/**
	 * 收费项目类型ID
	 */
	public int ChargeItemTypeID;

	/**
	 * 收费项目ID
	 */
	public long ChargeItemID;

	/**
	 * 收费项目名称
	 */
	public String ChargeItemName;

	/**
	 * 状态(不收集)
	 */
	public int ChargeStatus;

	/** 订单状态(不收集) */
	public int OrderStatus;

	/**
	 * 应收款金额(不收集)
	 */
	public double Price;

	/**
	 * 单价(不收集)
	 */
	public double Amount;

	/**
	 * 滞纳金金额(不收集)
	 */
	public double BillFines;

	/**
	 * 滞纳金(不收集)
	 */
	public double BillAmount;

	/**
	 * 是否考虑滞纳金(不收集)
	 */
	public boolean IsFines;

	/**
	 * 是否为新创建收费项(不收集)
	 */
	public boolean IsNew;

	/**
	 * 应收款时间(不收集)
	 */
	public String BillDate;

	/**
	 * 公司代码
	 */
	public String CW_CompanyCode;

	/**
	 * CW公司名称(不收集)
	 */
	public String CW_Code;

	/**
	 * 创建批次(不收集)
	 */
	public String BillKey;

	/**
	 * 收费类型(不收集)
	 */
	public int ChargeType;

	/**
	 * 收费方式(不收集)
	 */
	public int ChargeItemInTypeID;

	/**
	 * 收费取整方法(不收集)
	 */
	public int ChargeRoundType;

	/**
	 * 精度(不收集)
	 */
	public int Mantissa;

	/** 合同表 */
	/**
	 * 合同号(不收集)
	 */
	public String ContractNo;

	/**
	 * 记录销售号(不收集)
	 */
	public String PreSaleNo;

	/**
	 * 客户名称(不收集)
	 */
	public String CustomerName;

	/**
	 * 客户账号(不收集)
	 */
	public String CustomerCode;

	/**
	 * 客户ID(不收集)
	 */
	public long CustomerID;
	
	/** 小区ID（不收集）*/
	public long PrecinctID;

	/** 订单金额（不收集）**/
	public double OrderAmount;

	public String Remark;

	/**
	 * 联系电话(不收集)
	 */
	public String MobilePhone;

	/**
	 * 小区简称(不收集)
	 */
	public String PrecinctShortName;

	/**
	 * 是否在线收费(不收集)
	 */
	public int IsAlipayCharge;

	/**
	 * 收费明细（InfoChangeID）(不收集)
	 */
	public String RefChargeDetailID;

	/** 订单号 (已生成订单时) */
	public String OrderNo;

	/** 票据ID */
	public long BillID;

	/** 房间名 */
	/**
	 * 房屋ID(不收集)
	 */
	public long HouseID;

	/**
	 * 房屋名称(不收集)
	 */
	public String HouseName;

	/**
	 * 小区名称(不收集)
	 */
	public String PrecinctName;

	/**
	 * 使用地址(不收集)
	 */
	public String UserAddress;

	/**
	 * 应收款时间(不收集)
	 */
	public String ShouldChargeDate;

	/**
	 * Passed unchanged as ChargeDetailID by ChargeDiscountSubmitE.newItem.
	 */
	public String ChargeDetailIDList;
	
	/**
	 * 支付客户类型(不收集)
	 */
	public int PaidCustomerType;
	
	/**
	 * 是否移动物管推送的收费项目(不收集)
	 */
	public int PushType;
	
	/**
	 * 是否同步支付(不收集)
	 */
	public int IsSyncPay;
	
	/**
	 * 是否为整单缴费
	 */
	public int IsWholeOrder;
	

	/**
	 * 减免设置
	 */
	public ChargeDiscountSettingE DiscountSetting;

	/**
	 * Object.clone is shallow, so the copy shares the same DiscountSetting object; clone that
	 * setting as well before editing it on only one of the copies.
	 */
	@Override
	public ChargeQueryUnpayE clone() throws CloneNotSupportedException
	{
		return (ChargeQueryUnpayE) super.clone();
	}
	
	/** 预存款所在的key */
	public final static int PRE_CHARGE_TYPE = -99;
	/** 押金所在的key */
	public final static int DEPOSIT_CHARGE_TYPE = -98;
	/** 应收款 */
	public final static int COLLECTION_CHARGE_TYPE = 2;
	/** 临时收费项目 */
	public final static int TEMP_CHARGE_TYPE = 3;

	/**
	 * A line is selectable only when OrderStatus is positive and ChargeStatus is 0; for example,
	 * OrderStatus 1 with ChargeStatus 5 is locked.
	 */
	public boolean getIsEnable()
	{
		return OrderStatus > 0 && ChargeStatus == 0;
	}

	/**
	 * The message array is indexed by ChargeStatus: 0 gives an empty string, 1 to 6 give the lock
	 * messages, and any other value, negative or 7 and up, also gives an empty string.
	 */
	public String getLockReason()
	{
		String[] reason = { "", "应收款调整流程未完成", "应收款减免流程未完成", "应收款违约金减免流程未完成", "银行托收未回盘", "应收款已冻结", "减免复核中" };
		return ChargeStatus >= 0 && ChargeStatus < reason.length ? reason[ChargeStatus] : "";
	}

	/**
	 * Lines with equal ChargeItemInTypeID match, 1 and 5 may be mixed, and an argument whose value
	 * is 0 matches anything. The test is one-sided: this 3 with argument 0 gives true, but this 0
	 * with argument 3 gives false. A null argument throws.
	 */
	public boolean getIsSameChargeItemInTypeID(ChargeQueryUnpayE unpayE)
	{
		boolean isSame = true;
		if((ChargeItemInTypeID == 1
				&& unpayE.ChargeItemInTypeID == 5)
		|| (ChargeItemInTypeID == 5
				&& unpayE.ChargeItemInTypeID == 1))
		{
			// 收费方式1与5 可同时选择
		}
		else if(ChargeItemInTypeID != unpayE.ChargeItemInTypeID && unpayE.ChargeItemInTypeID != 0)
		{
			isSame = false;
		}
		return isSame;
	}
}
