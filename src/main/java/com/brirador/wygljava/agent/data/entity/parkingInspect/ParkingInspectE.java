package com.brirador.wygljava.agent.data.entity.parkingInspect;

import java.util.ArrayList;
import java.util.List;

/** A parking patrol plan (206102 rows, local table of parking_inspect.sql). */
public class ParkingInspectE {
	public long ID;
	public long ParkingID;
	public String ParkingName;
	public String CycleTypeName;
	public String CycErrSpanName;
	public int PlanStatus;
	public String PlanStatusName;
	public String OpStartTime;
	public String OpEndTime;
	public long OpUserID;
	public String OpUserName;
	public int PrecinctID;
	public int IsUpload;
	public List<ParkingInspectItemE> ItemList = new ArrayList<ParkingInspectItemE>();
}
