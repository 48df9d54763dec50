package com.brirador.wygljava.agent.data.entity.assets;

import java.io.Serializable;

/**
 * AssetsListDetailE: fields as the callers read and write them.
 */
@SuppressWarnings("serial")
public class AssetsListDetailE implements Serializable {
    public int ID;
    public long InventoryID;
    public long AssetsID;
    public String AssetsCode;
    public String AssetsName;
    public String OpDate;
    public double OrgValue;
    public String Place;
    public String CustodianName;
    public String NowUserName;
    public int Result;
    public int Status;
    public String Remark;
    public int MobileInventory;
    public String CreateTime;
    public int UserID;
    public long FileId;
    public int FileCount;
    public int IsNeedUpLoad;
}
