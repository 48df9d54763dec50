package com.brirador.wygljava.agent.data.entity.assetsWarehouse;

import java.io.Serializable;

/**
 * AssetsWarehouseInUseToDoAddE: fields as the callers read and write them.
 */
@SuppressWarnings("serial")
public class AssetsWarehouseInUseToDoAddE implements Serializable {
    public String Title;
    public String BusType;
    public String BusTypeName;
    public String InOutStockDate;
    public String SubmitDate;
    public String StoreHouseId;
    public String HouseId;
    public String HouseType;
    public String HouseTypeName;
    public String ApplyDeptId;
    public String ApplyUserAccount;
    public String ApplyUserName;
    public String AssetManageAccount;
    public String AssetManageName;
    public String CompanyLeader;
    public String CompanyLeaderAccount;
    public String InDeptCheckAccount;
    public String InDeptCheckName;
    public String OutDeptCheckAccount;
    public String OutDeptCheckName;
    public String PropertyManagement;
    public String PropertyManagementName;
    public String StockManager;
    public String StockManagerUserID;
    public String RepairNo;
    public long FileID;
    public String isGZRK;
}
