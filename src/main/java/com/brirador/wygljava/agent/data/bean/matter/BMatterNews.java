package com.brirador.wygljava.agent.data.bean.matter;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

/**
 * 新闻公告分类
 */
public class BMatterNews extends BBase {
	public String KindName;
	public String KindId;

	@Override
	public HashMap<String, String> getReqData() {
		APICode = "2505";
		return super.getReqData();
	}
}
