package com.brirador.wygljava.agent.data.entity.fitmentInspect;

import java.io.Serializable;
import java.util.List;

public class FitmentInspectItemE implements Serializable {
	public int ID, ItemResult, ReworkMode, IsReorganize, ReorganizeCount, IsUpload, FileCount;
	public String ReworkLimit, ReworkRequest, ItemContent, ItemName, Content;
	public long PhotoAnnex;
	public int FitmentInspectPlanID, StageOrderID;
}
