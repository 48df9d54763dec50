package com.brirador.wygljava.agent.data.entity.signIn;

import java.io.Serializable;

/**
 * 绑定的考勤设备
 */
public class CheckDeviceInfoE implements Serializable {
	public String appName;
	public String deviceId;
	public String deviceInfo;
	public String manageUserName;
}
