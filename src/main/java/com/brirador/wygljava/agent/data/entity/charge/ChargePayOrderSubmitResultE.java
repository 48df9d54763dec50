package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;
import java.util.List;

public class ChargePayOrderSubmitResultE implements Serializable {
	public String OrderNo;
	public String PreSaleNo;
	public String CW_Code;
	public String CustomerCode;
	public String CW_CompanyCode;
}
