package com.brirador.wygljava.agent.data.entity.warehouse;

import java.io.Serializable;

/**
 * ReturnGoodsApplyBean: fields as the callers read and write them.
 */
@SuppressWarnings("serial")
public class ReturnGoodsApplyBean implements Serializable {
    public long ID;
    public String BillNo;
    public int BillType;
    public String ReturnBillNo;
    public String ReturnDate;
    public String ReturnUserName;
    public long StoreHouseBillID;
    public int DetailCount;
    public String FirstMaterialName;
    public String MaterialCode;
    public String MaterialName;
    public String BatchNo;
    public double fAmount;
    public double ReturnenfAmount;
    public double TotalBalance;
    public int IsCheck;
    public String Remark;
    public boolean isSelect;
}
