package com.brirador.wygljava.agent.data.entity.warehouse;

import java.io.Serializable;

/**
 * WarehouseBillDataWithoutMaterialE: fields as the callers read and write them.
 */
@SuppressWarnings("serial")
public class WarehouseBillDataWithoutMaterialE implements Serializable {
    public long ID;
    public String BillNo;
    public int BillSource;
    public int BusinessFlag;
    public String BusinessFlagName;
    public String InOutOpdate;
    public long InOutUserID;
    public String InOutUserName;
    public long PurveyID;
    public String PurveyCompanyName;
    public String DrawDepartmentID;
    public String DrawDepartmentName;
    public long DrawUserID;
    public String DrawUserName;
    public String CostDepartmentID;
    public String CostDepartmentName;
    public long MaterialApllyBillID;
    public long MaterialUsage;
    public String MaterialUsageName;
    public String Remark;
}
