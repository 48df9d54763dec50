package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;
import java.util.List;

public class ChargeNeedKnowE implements Serializable {
	public String Area;
	public String ChargeItemName;
	public String CurrentReadDegree;
	public String LastReadDegree;
	public String PriceAndUnit;
	public String UseDegrees;
}
