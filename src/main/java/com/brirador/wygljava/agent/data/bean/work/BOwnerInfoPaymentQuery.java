/*
 * Describes one paid-charge record and builds the request listing a customer's payments, with the
 * endpoint code supplied by the caller on each call.
 */
package com.brirador.wygljava.agent.data.bean.work;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 已缴费记录查询
 */
@SuppressWarnings("serial")
public class BOwnerInfoPaymentQuery extends BBase implements Serializable
{
    public BOwnerInfoPaymentQuery (){ }
    
    public HashMap<String, String> getReqData(Integer ID,String Api)
    {
        // Taken from the argument before the base map is built, so one instance can serve several
        // payment endpoints.
        this.APICode = Api;
        HashMap<String, String> map = super.getReqData();
        // A null ID is sent as the text "null" rather than left out.
        map.put("CustomerID", ID + "");

        return map;
    }
    
    /**
     * 产品名称
     */
    public String		ChargeItemName;
    /**
     * 流水号
     */
    public long	ChargeDetailID;
    /**
     * 费用名称
     */
    public String		PaidTypeName;
    /**
     * 缴费周期
     */
    public String		ChargeCycle;
    /**
     * 实收金额
     */
    public float		ChargePaid;
    /**
     * 消费日期
     */
    public String		RealDoDate;
    public String		CreateDateTime;
    public String		UpdateDateTime;
    public String		ChargeItemID;
    public Integer		ChargeItemTypeID;
}
