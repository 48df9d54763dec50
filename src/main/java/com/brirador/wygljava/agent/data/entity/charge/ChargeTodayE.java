package com.brirador.wygljava.agent.data.entity.charge;

import java.io.Serializable;
import java.util.List;

public class ChargeTodayE implements Serializable {
	public int TypeID;
	public String TypeName;
	public double ChargePaid;
}
