package com.brirador.wygljava.agent.data.entity.assetsWarehouse;

import java.io.Serializable;
import java.util.List;

/**
 * AssetsWarehouseMaterialE: fields as the callers read and write them.
 */
@SuppressWarnings("serial")
public class AssetsWarehouseMaterialE implements Serializable {
    public int ID;
    public String MaterialID;
    public String MaterialCode;
    public String MaterialName;
    public String MaterialType;
    public String MaterialClassName;
    public int AssetClass;
    public String AssetClassName;
    public String AssetCode;
    public String Amount;
    public String AvailableAmount;
    public float BackAmount;
    public String BuyUnInStockAmount;
    public float MinUnitAmount;
    public String MinUnitName;
    public String Unit;
    public String UnitConvertRate;
    public String Price;
    public float StockPrice;
    public String Brand;
    public String Model;
    public String Spec;
    public String NCCode;
    public String Invoice;
    public String BillNo;
    public String RepairNo;
    public int FileID;
    public String FromDetailID;
    public String RKDetailId;
    public String StoreHouseName;
    public String StoreHouseTypeName;
    public String UsePlace;
    public boolean isSelect;
    public List<String> lst;
}
