package com.brirador.wygljava.agent.data.entity.signIn;

import java.io.Serializable;

/**
 * 团队统计的一类(TypeID -4 应到人数, -3 已打卡人数, 其余为考勤类型)
 */
public class CheckRecordGroupCountListE implements Serializable {
	public int TypeID;
	public String TypeName;
	public int Count;
}
