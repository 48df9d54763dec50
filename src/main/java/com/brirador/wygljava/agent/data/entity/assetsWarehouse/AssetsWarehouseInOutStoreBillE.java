package com.brirador.wygljava.agent.data.entity.assetsWarehouse;

import java.io.Serializable;

/**
 * AssetsWarehouseInOutStoreBillE: fields as the callers read and write them.
 */
@SuppressWarnings("serial")
public class AssetsWarehouseInOutStoreBillE implements Serializable {
    public long ID;
    public String BillNo;
    public String BusType;
    public int CheckStatus;
    public String CreateUserName;
    public String HouseName;
    public String InOutStockDate;
    public double TotalBalance;
}
