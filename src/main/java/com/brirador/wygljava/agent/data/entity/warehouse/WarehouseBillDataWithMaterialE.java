package com.brirador.wygljava.agent.data.entity.warehouse;

import java.io.Serializable;

/**
 * WarehouseBillDataWithMaterialE: fields as the callers read and write them.
 */
@SuppressWarnings("serial")
public class WarehouseBillDataWithMaterialE implements Serializable {
    public long ID;
    public long MaterialID;
    public String MaterialCode;
    public String MaterialName;
    public String BatchNo;
    public float Amount;
    public float GetAmount;
    public float temporaryAmount;
    public float Price;
    public float Balance;
    public float AvailableAmount;
    public float AvailableBalance;
    public long ApplyBillDetailID;
    public long CostCheckItemID;
    public String CostCheckItemName;
}
