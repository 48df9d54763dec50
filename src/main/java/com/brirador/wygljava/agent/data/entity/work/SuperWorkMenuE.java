package com.brirador.wygljava.agent.data.entity.work;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个模块及其下的工作菜单
 */
public class SuperWorkMenuE {
	public String ModuleID;
	public String ModuleName;
	public List<WorkMenuE> list = new ArrayList<WorkMenuE>();
}
