package com.brirador.wygljava.agent.data.entity.work;

/** A resource of the owner (2019 HouseList). ResKind "5"-"8" are houses, "9" and "13" parking spaces. */
public class OwnerHouseListE implements java.io.Serializable {
	public String ResKind;
	public String HouseName;
	public double ChargeArea;
	public String TypeName;
}
