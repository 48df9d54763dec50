package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;
import java.util.List;

public class ChargeSearchE implements Serializable {
	public long ID;
	public String ResName;
	public long HouseID;
	public String HouseName;
	public long CustomerID;
	public String CustomerName;
	public String CustomerTypeName;
	public String HelpInput;
	public String MobilePhone;
	public List<ChargeSearchE> lsChild;
}
