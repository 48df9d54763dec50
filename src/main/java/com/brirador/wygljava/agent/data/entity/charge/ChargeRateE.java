package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;
import java.util.List;

public class ChargeRateE implements Serializable {
	public double ChargeSum;
	public double PaidChargeSum;
	public double UnPaidChargeSum;
	public double Rate;
}
