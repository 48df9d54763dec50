package com.brirador.wygljava.agent.data.entity.work;

/** A row of the owner query lists (copied from BOwnerQuery records). IDs are int: OwnerInfoActivity reads them with getIntExtra. */
public class OwnerQueryE {
	public int CustomerID;
	public String CustomerName;
	public int HouseID;
	public String HouseName;
	public String RoomStatus;
	public String RoomStatusName;
	public String WorkPhone;
	public String MobilePhone;
	public String LinkPhone;
	public String LinkMobilePhone;
	public String DisplayPhone;
	public String CustomerType;
	public String CustomerTypeName;

	public String getCustomerName() {
		return CustomerName;
	}

	public String getCustomerTypeName() {
		return CustomerTypeName;
	}

	public String getDisplayPhone() {
		return DisplayPhone;
	}

	public String getHouseName() {
		return HouseName;
	}

	public String getRoomStatusName() {
		return RoomStatusName;
	}
}
