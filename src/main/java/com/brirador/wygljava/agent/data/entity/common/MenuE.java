package com.brirador.wygljava.agent.data.entity.common;

/**
 * 打开网页的菜单：地址与标题
 */
public class MenuE {
	public String MenuID;
	public String MenuName;
	public String WebURL;
}
