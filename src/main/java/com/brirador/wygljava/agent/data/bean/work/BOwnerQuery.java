/*
 * Builds three kinds of customer-search requests on one instance, each setting APICode before
 * taking the base map. It also holds the fields of one customer-and-house result row. Each method
 * overwrites APICode, so the code left on the instance is that of the last call.
 */
package com.brirador.wygljava.agent.data.bean.work;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

/**
 * 业主查询：通过小区ID、搜索关键字 查询客户列表。
 * @ClassName: BOwnerQuery
 * 
 */
public class BOwnerQuery extends BBase
{
    /**
     * 获取页面
     * @param CurrentPage
     * @param PageSize
     * @param Keyword
     * @return
     */
    public HashMap<String, String> getReqData(Integer CurrentPage,Integer PageSize,String Keyword,String API)
    {
        // The endpoint code comes from the caller, so this builder serves any paged search that
        // takes CurrentPage, PageSize and Keyword.
        this.APICode = API;
        
        HashMap<String, String> map = super.getReqData();
        // A null CurrentPage or PageSize is sent as the text "null", while a null Keyword is left
        // out entirely.
        map.put("CurrentPage", CurrentPage + "");
        map.put("PageSize", PageSize + "");
        
        if (Keyword != null)
        {
            map.put("Keyword", Keyword);
        }
        return map;
    }
    
    public HashMap<String, String> getReqData(String Keyword)
    {
        this.APICode = "2015";
        
        HashMap<String, String> map = super.getReqData();
        // Always asks for page index 0 with ten rows. The argument is sent under HouseID, not
        // under Keyword.
        map.put("CurrentPage", 0 + "");
        map.put("PageSize", 10 + "");
        
        if (Keyword != null)
        {
            map.put("HouseID", Keyword);
        }
        return map;
    }

    public HashMap<String, String> getPrecinctData()
    {
        this.APICode = "9906";

        // Adds no parameters of its own to the base map.
        return super.getReqData();
    }

    public Integer             HouseID;
    public Integer             CustomerID;
    /**
     * 客户名称
     */
    public String              CustomerName;
    /**
     * 出租名称
     */
    public String              HouseName;
    /**
     * 房屋状态名称  ：入住 空置 装修
     */
    public String              RoomStatusName;
    /**
     * 房屋状态
     */
    public String              RoomStatus;
    /**
     * 客户类型名称 租户 业主
     */
    public String              CustomerTypeName;
    /**
     * 客户类型 1业主、2业主代表人、3租客
     */
    public String              CustomerType;
    /**
     * 联系手机
     */
    public String              LinkMobilePhone;
    /**
     * 联系固定电话
     */
    public String              LinkPhone;
    /**
     * 工作电话
     */
    public String              WorkPhone;
    /**
     * 固定电话
     */
    public String DisplayPhone;
    /**
     * 手机
     */
    public String MobilePhone;

}
