package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChargeChangingItemSumE implements Serializable {
	public ChargeChangingDetailE detail;
	public List<ChargeChangingItemE> lstChargeItem = new ArrayList<>();
	public List<ChargeChangingItemE> lstPayType = new ArrayList<>();
	public List<ChargeChangingItemE> lstHouse = new ArrayList<>();
}
