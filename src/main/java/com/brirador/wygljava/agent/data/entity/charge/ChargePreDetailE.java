package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;
import java.util.List;

public class ChargePreDetailE implements Serializable {
	public double Balance;
	public String ChargeItemName;
	public long HouseID;
	public String HouseName;
}
