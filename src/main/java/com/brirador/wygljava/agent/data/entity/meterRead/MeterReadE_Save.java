package com.brirador.wygljava.agent.data.entity.meterRead;

/** The reading sent by 2023 / Equip2023. */
public class MeterReadE_Save {
	public long MeterID;
	public double CurrentReadDegree;
	public String CurrentReadDate;
	public long ReaderID;
}
