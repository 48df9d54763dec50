/*
 * Describes the discount on one charge: which item, whether by amount or by rate, and the
 * resulting finalAmount. A static helper reads the app-wide discount mode from the local store
 * settings.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.io.Serializable;

/**
 * 减免设置
 * 
 * 
 */
public class ChargeDiscountSettingE implements Serializable, Cloneable
{

	/**
	 * 周期均摊
	 */
	public int IsAverage;

	/**
	 * 减免项ID
	 */
	public long DiscountItemID;

	/**
	 * 金额/减免百分比
	 */
	public double DiscountAmount;

	/**
	 * 减免百分比
	 */
	public double DiscountRate;

	/**
	 * 减免方式
	 */
	public long DiscountType;

	/** 金额减免方式 */
	public static final int DISCOUNT_TYPE_AMOUNT 	= 1;
	/** 比率减免方式 */
	public static final int DISCOUNT_TYPE_RATE = 2;
	/**
	 * 优惠后的金额
	 */
	public double finalAmount;
	
	/**
	 * Compares only the five setting fields, so two settings with different finalAmount still
	 * match; a null argument throws NullPointerException.
	 */
	public boolean equals(ChargeDiscountSettingE Setting)
	{
		return DiscountItemID == Setting.DiscountItemID
				&& DiscountType == Setting.DiscountType
				&& DiscountRate == Setting.DiscountRate
				&& DiscountAmount == Setting.DiscountAmount
				&& IsAverage == Setting.IsAverage;
	}
	
	@Override
	public ChargeDiscountSettingE clone()
	{
		ChargeDiscountSettingE setting = null;
		try {
			// Object.clone copies field by field, and every field here is a primitive, so the copy
			// shares nothing with the original; null is returned only if cloning fails.
			setting = (ChargeDiscountSettingE) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return setting;
	}
	
	// 减免模式取自应用设置第42项
	public static int getDiscountMode()
	{
		return LocalStoreSingleton.getInstance().getAppSettingByIndex(42);
	}
}
