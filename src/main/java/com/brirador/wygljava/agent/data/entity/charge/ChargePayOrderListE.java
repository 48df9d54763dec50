package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;
import java.util.List;

public class ChargePayOrderListE implements Serializable {
	public String CustomerName;
	public String HouseName;
	public double OrderAmount;
	public String OrderNo;
	public String OrderPayTime;
	public int OrderStatus;
	public String OrderTime;
	public String TransSerial;
}
