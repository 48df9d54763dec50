package com.brirador.wygljava.agent.data.entity.signIn;

import java.io.Serializable;

/**
 * 考勤WiFi
 */
public class WifiE implements Serializable {
	public long AppID;
	public String WifiSsid;
	public String WifiMacAddress;
}
