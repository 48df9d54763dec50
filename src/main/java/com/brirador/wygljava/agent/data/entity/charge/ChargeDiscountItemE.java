/*
 * Pairs a discount item's numeric ID with its display name; the no-argument constructor leaves the
 * ID at zero and the name null.
 */
package com.brirador.wygljava.agent.data.entity.charge;

/**
 * 减免项
 * 
 * 
 */
public class ChargeDiscountItemE
{
	/**
	 * 项ID
	 */
	public long DiscountTypeID;

	/**
	 * 项名
	 */
	public String DiscountTypeName;

	public ChargeDiscountItemE()
	{

	}

	public ChargeDiscountItemE(long discountTypeID, String discountTypeName)
	{
		DiscountTypeID 		= discountTypeID;
		DiscountTypeName	= discountTypeName;
	}
}
