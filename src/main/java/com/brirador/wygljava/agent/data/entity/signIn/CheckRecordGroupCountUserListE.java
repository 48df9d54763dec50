package com.brirador.wygljava.agent.data.entity.signIn;

import java.io.Serializable;

/**
 * 某类考勤的人员
 */
public class CheckRecordGroupCountUserListE implements Serializable {
	public long UserID;
	public String UserName;
	public long PhotoID;
	public String DepartmentName;
}
