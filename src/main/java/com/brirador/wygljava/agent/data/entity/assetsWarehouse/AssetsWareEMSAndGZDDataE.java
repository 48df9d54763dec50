package com.brirador.wygljava.agent.data.entity.assetsWarehouse;

import java.io.Serializable;

/**
 * 资产仓库选择项：采购单（购置单）或人员（EMS）
 */
@SuppressWarnings("serial")
public class AssetsWareEMSAndGZDDataE implements Serializable {
    public int ID;
    public String BillNo;
    public String ApplyDate;
    public String BuyTypeName;
    public String DeptName;
    public String Invoice;
    public int InvoiceType;
    public String ACCOUNT;
    public String USERNAME;
    public String DEPARTMENT;
    public boolean IsSselect;
}
