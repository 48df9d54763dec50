package com.brirador.wygljava.agent.data.entity.parkingInspect;

/** One item of a plan sent by 206103: its result (1 normal, 2 abnormal), remark and photos. */
public class ParkingInspectItemE_Upload {
	public long ID;
	public int ItemResult;
	public String ItemRemark;
	public long FileID;
}
