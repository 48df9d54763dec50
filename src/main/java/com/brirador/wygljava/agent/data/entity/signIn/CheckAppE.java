package com.brirador.wygljava.agent.data.entity.signIn;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 考勤应用(规则):地点和WiFi
 */
public class CheckAppE implements Serializable {
	public long ID;
	public String AppName;
	public String AppCode;
	public String AncestorName;
	public ArrayList<PlaceE> LocationList = new ArrayList<>();
	public ArrayList<WifiE> WifiList = new ArrayList<>();
}
