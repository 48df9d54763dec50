package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;
import java.util.List;

public class ChargeHouseTreeE implements Serializable {
	public long ID;
	public String ResName;
	public String ResKind;
	public long HouseID;
	public String HouseName;
	public long CustomerID;
	public String CustomerName;
	public String CustomerTypeName;
	public String HelpInput;
	public List<ChargeHouseTreeE> lsChild;
}
