package com.brirador.wygljava.agent.data.entity.parkingInspect;

import java.io.Serializable;

/** One check item of a parking patrol plan. ItemResult: 0 not checked, 1 normal, 2 abnormal. */
public class ParkingInspectItemE implements Serializable {
	public long ID;
	public long ParkingInspectPlanID;
	public String ItemName;
	public String ItemContent;
	public int ItemResult;
	public String ItemRemark;
	public long FileID;
	public int FileCount;
	public int IsUpload;
}
