package com.brirador.wygljava.agent.data.entity.assetsWarehouse;

import java.io.Serializable;

/**
 * AssetsWarehouseUseAndReturnWithMaterialE: fields as the callers read and write them.
 */
@SuppressWarnings("serial")
public class AssetsWarehouseUseAndReturnWithMaterialE implements Serializable {
    public int ID;
    public long MaterialID;
    public String MaterialCode;
    public String MaterialName;
    public int AssetClass;
    public String AssetClassName;
    public String AssetCode;
    public float Amount;
    public float StockAmount;
    public float StockPrice;
    public float TotalMoney;
    public float MinUnitAmount;
    public String MinUnitName;
    public float BuyUnInStockAmount;
    public String Brand;
    public String Model;
    public String Spec;
    public String BillNo;
    public String RepairNo;
    public int FileID;
    public int FromDetailID;
    public String UsePlace;
    public String Remark;
}
