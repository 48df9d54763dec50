package com.brirador.wygljava.agent.data.entity.fitmentInspect;

import java.io.Serializable;
import java.util.List;

public class FitmentInspectProgressE implements Serializable {
	public String PlanDate, ItemNames, OpUserName, OpStartTime, OpEndTime, PlanStatusName;
	public int PlanStatus;
	public long OpUserPhotoID;
}
