package com.brirador.wygljava.agent.data.entity.maintenanceVisaSheet;

/**
 * 维修签证单基本信息(604003)
 */
public class VisaBasicViewData {
    public String ServicesID;
    public String ServiceStateName;
    public String ServiceKindName;
    public String SourcesName;
    public String CustomerName;
    public String CustomerRoomName;
    public String ContactName;
    public String ContactPhone;
    public String ReceptionDate;
    public String ReceptionUserName;
    public String ArriveDate_T;
    public String AccomplishTime_T;
    public String MakeUpDate_T;
    public String MakeUpStatusName;
    public String BackDate;
    public String IsBreakName;
    public String SatisfactionName;
    public String UpdateUserName;
    public String Remark;
}
