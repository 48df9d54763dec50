/*
 * Holds a customer's basic details and builds the lookup request for code 2008, which is set in
 * the constructor. The two getReqData overloads differ only in the type of ID they send.
 */
package com.brirador.wygljava.agent.data.bean.work;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 基本信息查询
 */
@SuppressWarnings("serial")
public class BOwnerInfoQuery extends BBase implements Serializable{
	
	public BOwnerInfoQuery()
	{
		this.APICode = "2008";
	}

	public HashMap<String, String> getReqData(Integer ID)
	{
		HashMap<String, String> map = super.getReqData();

		map.put("ID", ID + "");

		return map;
	}
	
	public HashMap<String, String> getReqData(String ID)
	{
		HashMap<String, String> map = super.getReqData();
		
        // As in the Integer overload, a null ID is sent as the text "null" rather than being left
        // out.
        map.put("ID", ID + "");
		
		return map;
	}
	
	/**
     *期数
     */
	public String LinkMan;
    /**
     *客户名称
     */
	public String CustomerName;
    /**
     * 手机
     */
	public String MobilePhone;
    /**
     * 固定电话
     */
	public String HomePhone;
	/**
	 * 全局显示电话(分公司级别控制)
	 */
	public String DisplayPhone;
    /**
     *出生日期
     */
	public String BirthDay;
    /**
     *主键
     */
    public Integer ID;
    /**
     *房屋id
     */
    public Integer HouseID;
    /**
     *房屋名称
     */
    public String HouseName;
    /**
     *HurryPhone
     */
    public String HurryPhone;
    /**
     *WorkPhone
     */
    public String WorkPhone;
    /**
     *IDNumber
     */
    public String IDNumber;
    
    
}
