package com.brirador.wygljava.agent.data.entity.signIn;

import java.io.Serializable;

/**
 * 申请更换考勤设备
 */
public class CheckDeviceChangeE implements Serializable {
	public long AppID;
	public long UserID;
	public String DeviceId;
	public String DeviceInfo;
	public String OrgDeviceId;
	public String OrgDeviceInfo;
	public String Reason;
}
