/*
 * Holds a check-in setup result: the bound device, allowed places and Wi-Fi lists, check-in
 * records, and device, field-work and admin flags.
 */
package com.brirador.wygljava.agent.data.entity.signIn;

import java.util.ArrayList;

public class CheckE {
	public long AppID;
	public String UserDeviceID;	// 绑定的设备号
	public boolean isEmpty;	// 判断返回json是否为空
	public ArrayList<PlaceE> LocationList;
	public ArrayList<WifiE> WifiList;
	public ArrayList<CheckInfoE> CheckInfoList; 
	public int IsLimitDevice;	// 设备范围打卡限制，1是0否
	public int IsForbiddenOut;	// 是否禁止外勤，0可以外勤、1禁止外勤
	public int IsAdmin;	// 是否管理员
}
