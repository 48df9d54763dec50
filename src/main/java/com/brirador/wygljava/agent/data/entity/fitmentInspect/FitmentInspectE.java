package com.brirador.wygljava.agent.data.entity.fitmentInspect;

import java.io.Serializable;
import java.util.List;

public class FitmentInspectE implements Serializable {
	public int ID;
	public long HouseID;
	public String HouseName, OpStartTime, OpEndTime, PlanStatusName, OpUserName, CycErrSpanName, CycleTypeName, ResPrecinctIDs;
	public long PhotoAnnex;
	public int IsAuto, IsUpload, NextStepFlag, PlanStatus, OpUserID;
	public List<FitmentInspectItemE> ItemList = new java.util.ArrayList<>();
}
