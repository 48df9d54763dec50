/*
 * Describes a house or building resource row, with lsChild nesting rows of the same type, and
 * builds the request for house lookup code 2050.
 */
package com.brirador.wygljava.agent.data.bean.work;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;
import java.util.List;

/**
 * 房屋查询
 */
public class BHouseQuery extends BBase{
	
	/**
	 * 楼号或房间号
	 */
	public String	HouseName;
	/**
	 * 客户类型
	 */
	public String	CustomerType;
	/**
	 * 客户类型名称
	 */
	public String	CustomerTypeName;
	/**
	 * 小区楼栋名称
	 */
	public String	ResName;
	public String	WorkPhone;
	/**
	 * PID
	 */
	public Integer ID;
	public String	ResComment;
	/**
	 * 联系手机
	 */
	public String	LinkMobilePhone;
	/**
	 * 联系固定电话
	 */
	public String	LinkPhone;
	public Integer	CustomerID;
	/**
	 * 资源类型
	 */
	public Integer ResKind;
	/**
	 * 业主名称
	 */
	public String	CustomerName;
	/**
	 * 手机
	 */
	public String	MobilePhone;
	public String	ResID;
	/**
	 * Child rows of the same type, so results can form a tree of buildings and rooms.
	 */
	public List<BHouseQuery> lsChild;
	/**
	 * 上级PID
	 */
	public String AncestorID;

	public String DisplayPhone;
	/**
	 * 获取房号信息(楼栋)
	 * @param AncestorID
	 * @return
	 */
	public HashMap<String, String> getReqData(String AncestorID)
	{
		this.APICode = "2050";

		HashMap<String, String> map = super.getReqData();
		// The parameter shadows the AncestorID field, so the field is not read. A null argument
		// leaves HouseID out of the map.
		if (AncestorID != null)
			map.put("HouseID", AncestorID);
		return map;
	}

}
