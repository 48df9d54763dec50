package com.brirador.wygljava.agent.data.entity.parkingInspect;

import java.util.ArrayList;
import java.util.List;

/** A finished plan sent by 206103: who patrolled it and when. */
public class ParkingInspectE_Upload {
	public long ID;
	public long rowID;
	public String OpStartTime;
	public String OpEndTime;
	public long OpUserID;
	public List<ParkingInspectItemE_Upload> ItemList = new ArrayList<ParkingInspectItemE_Upload>();
}
