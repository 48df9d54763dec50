package com.brirador.wygljava.agent.data.entity.fitmentInspect;

import java.io.Serializable;
import java.util.List;

public class FitmentInspectReorganizeE implements Serializable {
	public long ID;
	public String HouseName, ItemContent, CheckByName, ReworkLimit, ReworkDate, ReworkRequest, Content;
	public long PhotoAnnex;
	public int ItemResult, ReworkMode;
}
