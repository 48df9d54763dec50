package com.brirador.wygljava.agent.data.entity.emptyHouseInspect;

import java.io.Serializable;
import java.util.List;

public class EmptyHouseInspectE implements Serializable {
	public int ID, PlanStatus, OpUserID, PrecinctID, IsUpload;
	public long HouseID;
	public String HouseName, CycErrSpanName, OpStartTime, OpEndTime, PlanStatusName, CycleTypeName, OpUserName;
	public List<EmptyHouseInspectItemE> ItemList = new java.util.ArrayList<>();
}
