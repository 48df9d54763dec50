package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;
import java.util.List;

public class ChargeChangingDetailE implements Serializable {
	public String ChangingDate;
	public double ChangingAmount;
	public int ChangingTimes;
	public List<ChargeQueryPaidE> ChargePaidList;
	public List<Order> OrderList;

	public static class Order implements Serializable {
		public String OrderNo;
		public double OrderAmount;
	}
}
