package com.brirador.wygljava.agent.data.entity.matter;

/**
 * 定位上传（APICode 45）的数据
 */
public class MobileTokenKeyLocationE {
	public String UserIDMac;	// 用户ID_设备号
	public double Altitude;
	public double Latitude;
	public double Longitude;
	public String AddrStr;
	public String Province;
	public String City;
	public String CityCode;
	public String District;
	public String Street;
	public String StreetNumber;
	public String Time;
}
