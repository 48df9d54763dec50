package com.brirador.wygljava.agent.data.entity.maintenanceVisaSheet;

/**
 * 一条维修内容的签证一条(604005)
 */
public class VisaContentViewNumListData {
    public String Content;
    public String WhoRepair;
    public String ConstructionName;
    public String ConstructionRate;
    public String VisaName;
    public String CalcPrice;
    public String ProjectCount;
    public String SubTotal;
    public String Total;
    public String IsComplete;
    public String AllSubTotal;
    public String AllTotal;
}
