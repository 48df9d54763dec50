package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;
import java.util.List;

public class ChargeQueryPrePayAddE implements Serializable {
	public double Balance;
	public String CalcStartDate;
	public String CalcEndDate;
	public long ChargeItemID;
	public String ChargeItemName;
	public double ChargeSum;
	public long CustomerID;
	public String CustomerName;
	public long HouseID;
	public String HouseName;
	public String Remark;
	public boolean isChecked;
	public List<ChargeQueryUnpayE> lstTempUnpay;
}
