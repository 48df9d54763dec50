package com.brirador.wygljava.agent.data.entity.signIn;

import java.io.Serializable;

/**
 * 月度考勤结果中的一条(外勤/迟到/早退/缺卡)
 */
public class CheckRecordResultListE implements Serializable {
	public String CheckDate;
	public String CheckTime;
	public String WorkTime;
	public String CheckAddress;
}
