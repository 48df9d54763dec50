package com.brirador.wygljava.agent.data.entity.signIn;

import java.io.Serializable;

/**
 * Serializable. Every field is a primitive or a String, so keep any new field serializable too.
 */
public class CheckSaveE implements Serializable{
	public long ID;
	public long AppID;
	public String CheckTime;
	public String CheckPlace;
	public String CheckAddress;
	public String CheckLng;
	public String CheckLat;
	public String CheckWIFI;
	public String CheckWIFIIP;
	public int CheckResult;
	public int LocationType;//定位类型,0:未知,1:Gps,2:网络,3:WIFI,4:基站,5:AGPS,6:第三方(高德定位等),7:lbs,8:设备号作为标识
	public int PhoneType;//手机类型, 0 IOS , 1 Android
	public int InOff;//上下班类型, 0 上班 , 1 下班 , 2 外勤
	public int CheckResultLocal;	// 签到状态 本地使用
	public int IsFacial;//是否人脸打卡,1是0否
	public long CheckFileID;	// 打卡照片ID
	public String Remark;	// 打卡备注
	public String DeviceInfo;	// 设备信息
	public String DeviceId;	// 设备号
	/**
	 * Slogan starts as "" rather than null, unlike the other String fields.
	 */
	public String Slogan = "";//打卡词
	public boolean IsEmpty;//数据为空，用于恢复签到页Wifi和地址信息
}
