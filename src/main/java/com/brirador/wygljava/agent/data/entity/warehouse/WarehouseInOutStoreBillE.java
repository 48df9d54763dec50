package com.brirador.wygljava.agent.data.entity.warehouse;

import java.io.Serializable;

/**
 * WarehouseInOutStoreBillE: fields as the callers read and write them.
 */
@SuppressWarnings("serial")
public class WarehouseInOutStoreBillE implements Serializable {
    public long ID;
    public String BillNo;
    public String BillType;
    public String InOutOpdate;
    public String InOutUserName;
    public String BusinessFlagName;
    public String StoreHouseName;
    public double TotalBalance;
    public int TotalMaterialNum;
    public String FistMaterialName;
    public String MaterialCode;
    public String MaterialName;
    public String Brand;
    public String Spec;
    public String Unit;
    public double Amount;
    public String AncestorName;
    public String DepartmentName;
    public String DrawDepartmentID;
    public String DrawDepartmentName;
    public long DrawUserID;
    public String DrawUserName;
    public String DrawUName;
    public int IsCheck;
    public boolean IsSelect;
    public boolean isSelect;
    public String MaterialApplyClassifyName;
}
