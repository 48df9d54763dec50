package com.brirador.wygljava.agent.data.entity.assetsWarehouse;

import java.io.Serializable;

/**
 * AssetsWarehousePlanDetailwithMaterial: fields as the callers read and write them.
 */
@SuppressWarnings("serial")
public class AssetsWarehousePlanDetailwithMaterial implements Serializable {
    public long ID;
    public String MaterialCode;
    public String MaterialName;
    public int MaterialType;
    public String MaterialClassName;
    public String AssetCode;
    public String Brand;
    public String Model;
    public String Spec;
    public String MinUnitName;
    public String Price;
    public float AccountAmount;
    public String AccountPrice;
    public float ActualAmount;
    public String AdjustAmount;
    public String InventoryState;
    public String DiffReason;
    public float InventorySurplusUnitPrice;
    public String Remark;
    public String OBApplyUserName;
    public String ODUsePlace;
    public boolean isSelect;
    public boolean isQrScan;
}
