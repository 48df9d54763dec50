package com.brirador.wygljava.agent.data.entity.assetsWarehouse;

import java.io.Serializable;

/**
 * AssetsWarehouseCheckDataE: fields as the callers read and write them.
 */
@SuppressWarnings("serial")
public class AssetsWarehouseCheckDataE implements Serializable {
    public long PlanDetailID;
    public String PlanName;
    public String StoreHouseName;
    public String SchemeStatus;
    public String PlanBeginDate;
    public String PlanEndDate;
    public String InventoryType;
    public String InventoryMold;
    public String InventoryAssetType;
    public String SHManageUserName;
    public String StepID;
    public String ErpProcessTaskID;
}
