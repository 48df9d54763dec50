/*
 * Holds one owner's profile together with their houses, parking spaces, service records and
 * amounts due, and builds the request that fetches it. The endpoint code is fixed once in the
 * constructor and getReqData does not reset it. The request map therefore relies on APICode being
 * unchanged since construction.
 */
package com.brirador.wygljava.agent.data.bean.work;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.work.OwnerChargeNeedPayListE;
import com.brirador.wygljava.agent.data.entity.work.OwnerHouseListE;
import com.brirador.wygljava.agent.data.entity.work.OwnerParkingListE;
import com.brirador.wygljava.agent.data.entity.work.OwnerServerListE;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 业主信息(其他)：查询客户的基本资料以及有多少房产
 * @ClassName: BOwnerInfoOtherQuery
 * 
 */
@SuppressWarnings("serial")
public class BOwnerInfoOtherQuery extends BBase implements Serializable
{
    public BOwnerInfoOtherQuery()
    {
        this.APICode = "2019";
    }
    
    public HashMap<String, String> getReqData(Integer ID)
    {
        HashMap<String, String> map = super.getReqData();
        
        // A null ID is concatenated as the text "null", not omitted.
        map.put("ID", ID + "");
        // PrecinctID is always sent as "0"; no parameter changes it.
        map.put("PrecinctID", "0");
        
        return map;
    }
    
    /**
     *期数
     */
    public String				LinkMan;
    /**
     *客户名称
     */
    public String				CustomerName;
    /**
     * 手机
     */
    public String				MobilePhone;
    /**
     * 固定电话
     */
    public String				DisplayPhone;
    /**
     * 家庭电话
     */
    public String				HomePhone;
    /**
     * 出生日期
     */
    public String				BirthDay;
    /**
     * Separate from the ID argument of getReqData, which does not read this field. The list fields
     * below start as empty ArrayLists, so they are non-null until reassigned.
     */
    public Integer ID;
    /**
     * 小区房间号
     */
    public List<OwnerHouseListE>         HouseList = new ArrayList<>();
    /**
     * 车位号
     */
    public List<OwnerParkingListE>         ParkingSpaceList = new ArrayList<>();
    /**
     * 服务列表用于显示跟进次数
     */
    public List<OwnerServerListE>         ServiceList = new ArrayList<>();

    /**
     * 维修次数
     */
    public Integer ServiceRepaireCount;
    /**
     * 呼叫进线次数
     */
    public Integer ServiceConsultCount;
    /**
     * 投诉次数
     */
    public Integer ServiceComplaintCount;
    /**
     * 收费列表
     */
    public List<OwnerChargeNeedPayListE>        ChargeNeedPayList = new ArrayList<>();
    /**
     * 小区房间号
     */
    public String                 HouseName;
    /**
     * 实际缴费总额
     */
    public float     ChargeNeedPayGeneralTotal;
    /**
     * 客户特殊缴费总额
     */
    public float     ChargeNeedPayDelegateTotal;
    /**
     * 需要预存款费用
     */
    public float     ChargeDepositTotal;
}
