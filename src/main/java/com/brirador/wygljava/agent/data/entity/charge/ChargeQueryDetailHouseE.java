package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 收费明细-按房屋分组 (built locally from the unpaid list)
 */
public class ChargeQueryDetailHouseE implements Serializable {
	public long HouseID;
	public String HouseName;
	public List<ChargeQueryDetailHouseChargeTypeAndYearE> lstChargeTypeAndYear = new ArrayList<>();
	public List<ChargeQueryDetailHouseChargeYearE> lstChargeYear = new ArrayList<>();

	/** 按收费项目+年份分组 */
	public static class ChargeQueryDetailHouseChargeTypeAndYearE implements Serializable {
		public long ChargeItemID;
		public int ChargeItemTypeID;
		public String ChargeItemName;
		public String Year;
		public String CalcStartDate;
		public String CalcEndDate;
		public double GroupAmount;
		public boolean IsNew;
		public List<ChargeQueryUnpayE> lstChargeUnpay = new ArrayList<>();
	}

	/** 按年份分组 */
	public static class ChargeQueryDetailHouseChargeYearE implements Serializable {
		public String Year;
		public double GroupAmount;
		public boolean IsNew;
		public List<ChargeQueryDetailHouseChargeMonthE> lstChargeMonth = new ArrayList<>();
	}

	/** 按月份分组 */
	public static class ChargeQueryDetailHouseChargeMonthE implements Serializable {
		public String Month;
		public double GroupAmount;
		public boolean IsNew;
		public List<ChargeQueryUnpayE> lstChargeUnpay = new ArrayList<>();
	}
}
