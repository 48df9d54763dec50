package com.brirador.wygljava.agent.data.entity.signIn;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的月度考勤
 */
public class CheckRecordE implements Serializable {
	public int Normal;
	public int ComeLate;
	public int LeftEarly;
	public int Missing;
	public String OverTime;
	public String DaysOff;
	public ArrayList<CheckRecordResultListE> Outside;
	public ArrayList<CheckRecordResultListE> ComeLateList;
	public ArrayList<CheckRecordResultListE> LeftEarlyList;
	public ArrayList<CheckRecordResultListE> MissingList;
}
