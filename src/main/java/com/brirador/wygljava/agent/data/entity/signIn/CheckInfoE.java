package com.brirador.wygljava.agent.data.entity.signIn;

import java.io.Serializable;

/**
 * 一次打卡(班次的上班或下班)。*Local 字段只在本机计算,不来自服务端
 */
public class CheckInfoE implements Serializable {
	public long ID;
	public int InOff;	// 1 上班, 0 下班
	public String WorkTime;	// HH:mm
	public int WorkTimeType;	// 1 次日, 0 当日, -1 昨日
	public String WorkTimeBegin;	// 可打卡开始时间
	public String WorkTimeEnd;	// 可打卡结束时间
	public String CheckDate;
	public String SystemDate;	// 服务端当前时间
	public String CheckTime;
	public int CheckResult = 3;	// 0正常,1迟到,2早退,3缺卡
	public String CheckAddress;
	public String WifiSsid;
	public int LocationType;	// 1 WiFi, 2 地点, 3 外勤
	public long CheckFileID;
	public String Remark;
	public String Slogan;

	public int CheckResultLocal;
	public int LocationTypeLocal;
	public String CheckWIFILocal;
	public String CheckWIFIIPLocal;
	public String CheckPlaceLocal;
	public String CheckAddressLocal;
	public double LatitudeLocal;
	public double LongitudeLocal;
}
