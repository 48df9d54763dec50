package com.brirador.wygljava.agent.data.entity.work;

public class WorkMenuE {
	public long ID;

	public String ModuleID;//模块id

	public String ModuleName;//模块名称

	public String MenuID;//菜单id

	public String MenuName;//菜单名称

	/**
	 * OrderID is an int sort key, while the menu IDs are Strings.
	 */
	public int OrderID;//排序id

	public String Remark;//备注

	public int Layer;//层次

	public String URL;//url

	public String ImgUrl;//图片路径

	public String FatherMenuID;//父菜单id

	public int IsLeaf;//是否子节点

	public String CreateDateTime;//创建时间

	public long CreateUserID;//创建id

	public String CreateUserName;//创建用户名称

	public String UpdateDateTime;//修改时间

	public long UpdateUserID;//修改用户id

	public String UpdateUserName;//修改用户名称

	public long UserID;//用户id

	public String ServerAddress;//服务器地址

	public String IconIndex;//图标索引

	public int IsAddToTopWork;//是否添加到常用工作

	/**
	 * Only IconUrl defaults to ""; the other String fields start as null.
	 */
	public String IconUrl = "";//图标地址
}
