package com.brirador.wygljava.agent.data.entity.assetsWarehouse;

import java.io.Serializable;

/**
 * AssetsWarehouseSaveMaterialE: fields as the callers read and write them.
 */
@SuppressWarnings("serial")
public class AssetsWarehouseSaveMaterialE implements Serializable {
    public long ID;
    public float AccountAmount;
    public String AccountPrice;
    public float ActualAmount;
    public String DiffReason;
    public float InventorySurplusUnitPrice;
    public String Remark;
}
