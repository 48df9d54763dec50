package com.brirador.wygljava.agent.data.entity.signIn;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 保存考勤规则
 */
public class SettingSaveE implements Serializable {
	public long ID;
	public ArrayList<PlaceE> LocationList;
	public ArrayList<WifiE> WifiList;
}
