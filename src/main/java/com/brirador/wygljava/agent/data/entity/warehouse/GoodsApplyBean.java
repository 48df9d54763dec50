package com.brirador.wygljava.agent.data.entity.warehouse;

import java.io.Serializable;

/**
 * GoodsApplyBean: fields as the callers read and write them.
 */
@SuppressWarnings("serial")
public class GoodsApplyBean implements Serializable {
    public long ID;
    public long StoreHouseID;
    public String Usage;
    public String InOutOpdate;
    public String DrawDepartmentID;
    public String DrawDepartmentName;
    public long CheckUserID;
    public String CheckUserName;
    public String IsCheck;
    public String MaterialApplyClassify;
    public String MaterialApplyClassifyName;
    public long ServiceID;
    public int ServiceType;
    public boolean isSelect;
    public String BillNo;
    public double TotalBalance;
    public String FistMaterialName;
    public int TotalMaterialNum;
    public String DrawUName;
}
