package com.brirador.wygljava.agent.data.entity.assetsWarehouse;

import java.io.Serializable;

/**
 * AssetsWarehouseInUseToDoAndBackBillE: fields as the callers read and write them.
 */
@SuppressWarnings("serial")
public class AssetsWarehouseInUseToDoAndBackBillE implements Serializable {
    public long ID;
    public String BillNo;
    public String RepairNo;
    public int CheckStatus;
    public String BPMIncident;
    public String ApprovalRole;
    public String ApplyUserName;
    public String HouseName;
    public String StoreHouseName;
    public String SubmitDate;
    public String DetailMaterialNames;
}
