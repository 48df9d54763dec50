package com.brirador.wygljava.agent.data.entity.meterRead;

/** A meter to read (2028 / Equip2028 rows, local table Wygl_Meter_Read / Wygl_Project_Meter_Read). */
public class MeterReadE {
	public long ID;
	public String MeterID;
	public String HouseName;
	public String MeterTypeName;
	public String LastReadDate;
	public double LastReadDegree;
	public double LastUseDegrees;
	public String CurrentReadDate;
	public double CurrentReadDegree;
	public double UseDegrees;
	public double MaxDegree;
	public String Unit;
	public int IsClosing;
	public int IsUpload;
	public long FileID;
	public int FileCount;
	public int PrecinctID;
	public long ReaderID;
	public String ReaderUserName;
	public long ServerID;
}
