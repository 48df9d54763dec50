package com.brirador.wygljava.agent.data.entity.parkingInspect;

/** One item of a plan sent by 206103. */
public class ParkingInspectItemE_Upload {
	public long ID;
	public long FileID;
}
