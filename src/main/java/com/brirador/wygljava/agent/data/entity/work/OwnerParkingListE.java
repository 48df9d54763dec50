package com.brirador.wygljava.agent.data.entity.work;

/** A parking space (car) of the owner (2019 ParkingSpaceList). */
public class OwnerParkingListE implements java.io.Serializable {
	public String AutoID;
	public String AutoTypeName;
}
