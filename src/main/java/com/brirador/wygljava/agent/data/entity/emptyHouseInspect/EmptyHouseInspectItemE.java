package com.brirador.wygljava.agent.data.entity.emptyHouseInspect;

import java.io.Serializable;
import java.util.List;

public class EmptyHouseInspectItemE implements Serializable {
	public int ID, ItemResult, FileCount, IsUpload;
	public long FileID;
	public int EmptyHouseInspectPlanID;
	public String ItemName, ItemContent, ItemRemark;
}
