package com.brirador.wygljava.agent.data.entity.signIn;

import java.io.Serializable;

/**
 * 考勤地点,Offset 为有效半径(米)
 */
public class PlaceE implements Serializable {
	public long AppID;
	public String CheckPlace;
	public String CheckAddress;
	public String CheckLat;
	public String CheckLng;
	public int Offset;
}
