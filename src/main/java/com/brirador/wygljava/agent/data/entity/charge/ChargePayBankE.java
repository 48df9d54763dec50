package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;
import java.util.List;

public class ChargePayBankE implements Serializable {
	public String PayBankID;
	public String PayBankName;
}
