package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;
import java.util.List;

/**
 * 同步缴费 (bills pushed from finance)
 */
public class ChargeQuerySyncPayE implements Serializable {
	public double Balance;
	public String BillNum;
	public String CalcStartDate;
	public String CalcEndDate;
	public String ChargeItemName;
	public String CustomerName;
	public String HouseName;
	public String RealDoDate;
	public double UnEnterAccountBalance;
	public String UserName;
	public List<ChargeSyncDetailE> Detail;

	public static class ChargeSyncDetailE implements Serializable {
		public long ID;
		public double Balance;
		public String BillNum;
		public String CalcStartDate;
		public String CalcEndDate;
		public String ChargeItemName;
		public String CustomerName;
		public String HouseName;
		public String RealDoDate;
		public double UnEnterAccountBalance;
		public String UserName;
	}
}
