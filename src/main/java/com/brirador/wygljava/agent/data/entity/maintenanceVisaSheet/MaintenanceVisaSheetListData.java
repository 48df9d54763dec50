package com.brirador.wygljava.agent.data.entity.maintenanceVisaSheet;

/**
 * 维修签证单列表一条(604002)
 */
public class MaintenanceVisaSheetListData {
    public long ID;
    public String ServicesID;
    public String ServiceStateName;
    public String CustomerName;
    public String CustomerRoomName;
    public String ContactName;
    public String ContactPhone;
    public String ReceptionDate;
    public String ReceptionUserName;
}
