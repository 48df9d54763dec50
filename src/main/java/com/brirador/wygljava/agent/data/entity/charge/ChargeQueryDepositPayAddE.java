package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;
import java.util.List;

public class ChargeQueryDepositPayAddE implements Serializable {
	public double Balance;
	public double BillAmount;
	public String BillDate;
	public String CalcStartDate;
	public String CalcEndDate;
	public String ChargeDetailIDList;
	public long ChargeID;
	public long ChargeItemID;
	public String ChargeItemName;
	public int ChargeItemTypeID;
	public String ChargeName;
	public double ChargeSum;
	public String ContractNo;
	public long CustomerID;
	public String CustomerName;
	public long HouseID;
	public String HouseName;
	public int OrderStatus;
	public String PreSaleNo;
	public String PrecinctShortName;
	public String Remark;
	public String ShouldChargeDate;
	public List<ChargeQueryUnpayE> lstTempUnpay;
}
