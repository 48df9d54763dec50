package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;
import java.util.List;

public class ChargeQueryTempPayAddE implements Serializable {
	public double Balance;
	public String CalcStartDate;
	public String CalcEndDate;
	public String ChargeDetailIDList;
	public long ChargeID;
	public long ChargeItemID;
	public String ChargeName;
	public double ChargeSum;
	public long CustomerID;
	public String CustomerName;
	public long HouseID;
	public String HouseName;
	public int IsOrder;
	public int IsSplit;
	public int OrderStatus;
	public int PayType;
	public String Remark;
	public long ServicesID;
	public List<ChargeQueryUnpayE> lstTempUnpay;
}
