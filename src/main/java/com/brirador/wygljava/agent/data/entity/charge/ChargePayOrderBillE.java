package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;
import java.util.List;

public class ChargePayOrderBillE implements Serializable {
	public String BillJPG;
	public String BillJPGUrl;
	public String BillNum;
	public long DzID;
	public double PaidChargeSum;
	public List<ChargePayOrderDetailE> lstOrder = new java.util.ArrayList<>();
}
