package com.brirador.wygljava.agent.data.entity.assetsWarehouse;

import java.io.Serializable;

/**
 * AssetsWarehouseBillDataWithoutMaterialE: fields as the callers read and write them.
 */
@SuppressWarnings("serial")
public class AssetsWarehouseBillDataWithoutMaterialE implements Serializable {
    public String ApplyDeptId;
    public String ApplyUserAccount;
    public String ApplyUserName;
    public String BPMIncident;
    public String BillNo;
    public String BusType;
    public String BusTypeName;
    public String BuyerAccount;
    public String BuyerName;
    public int CheckStatus;
    public String CompanyId;
    public String CompanyName;
    public long CreateUserID;
    public String DeptReceiveName;
    public String DeptReceiverAccount;
    public String FinancialAccount;
    public String FinancialName;
    public String FromBillNo;
    public int FromBuyBillId;
    public int HouseId;
    public String HouseName;
    public int HouseType;
    public String HouseTypeName;
    public String InOutStockDate;
    public String Invoice;
    public int InvoiceType;
    public String IsContainFixedAsset;
    public String ReceptionTime;
    public int StoreHouseId;
    public String StoreHouseName;
    public int isGZRK;
}
