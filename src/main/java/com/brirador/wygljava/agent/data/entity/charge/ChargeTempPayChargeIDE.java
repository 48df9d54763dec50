package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;
import java.util.List;

public class ChargeTempPayChargeIDE implements Serializable {
	public String BillDate;
	public long ChargeID;
	public long ChargeItemID;
	public String ChargeItemName;
	public String ChargeName;
	public double ChargeSum;
	public long HouseID;
	public int IsDataSyncToCW;
}
