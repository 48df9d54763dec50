package com.brirador.wygljava.agent.data.entity.service;

import java.io.Serializable;

/**
 * A material bill drawn for an order (6000325).
 */
public class ServiceMaterielE implements Serializable {
    public long ID;
    public String BillNo;
    public String BusinessFlagName;
    public String DrawUName;
    public String FistMaterialName;
    public String InOutOpdate;
    public String InOutUserName;
    public int IsCheck;
    public String MaterialApplyClassifyName;
    public double TotalBalance;
    public int TotalMaterialNum;
}
