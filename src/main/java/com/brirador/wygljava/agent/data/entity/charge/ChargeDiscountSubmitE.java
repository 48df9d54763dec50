/*
 * Carries one discount line that is submitted with a payment order; newItem builds it from an
 * unpaid charge and that charge's discount setting.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;

public class ChargeDiscountSubmitE implements Serializable
{
	/**
	 * 应收款明细ID(集合)
	 */
	public String ChargeDetailID;

	/**
	 * 合同号
	 */
	public String ContractNo;

	/**
	 * 减免项
	 */
	public long DiscountTypeID;

	/**
	 * 减免金额
	 */
	public double DiscountAmount;

	public ChargeDiscountSubmitE(String chargeDetailID, String contractNo, long discountItemID, double discountAmount)
	{
		ChargeDetailID = chargeDetailID;
		ContractNo = contractNo;
		DiscountTypeID = discountItemID;
		DiscountAmount = discountAmount;
	}

	/**
	 * Returns null when the charge or its setting is missing, or when finalAmount is zero or
	 * negative, so callers must skip nulls; for example, finalAmount 0 yields no line.
	 */
	public static ChargeDiscountSubmitE newItem(ChargeQueryUnpayE unpayItem)
	{	
		if(unpayItem != null 
				&& unpayItem.DiscountSetting != null 
				&& unpayItem.DiscountSetting.finalAmount > 0)
		{
			return new ChargeDiscountSubmitE(unpayItem.ChargeDetailIDList,
					unpayItem.ContractNo, 
					unpayItem.DiscountSetting.DiscountItemID, 
					unpayItem.DiscountSetting.finalAmount);
		}
		else
		{
			return null;
		}
	}
}
