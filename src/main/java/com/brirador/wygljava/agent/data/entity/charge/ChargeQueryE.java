/*
 * Identifies the customer and house a charge query is for; the four-argument constructor sets all
 * four fields, and the empty one leaves the IDs at zero and the names null.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;

/**
 * 缴费-客户信息
 * 
 * 
 */
public class ChargeQueryE implements Serializable
{

	/** 客户ID */
	public long CustomerID;

	/** 客户名称 */
	public String CustomerName;

	/** 房屋ID */
	public long HouseID;

	/** 房屋全称 */
	public String HouseName;
	
	public ChargeQueryE()
	{
		
	}

	public ChargeQueryE(long customerId, String customerName,
			long houseId, String houseName) {
		CustomerID = customerId;
		CustomerName = customerName;
		HouseID = houseId;
		HouseName = houseName;
	}
}
