package com.brirador.wygljava.agent.data.entity.warehouse;

import java.io.Serializable;

/**
 * WarehouseDataE: fields as the callers read and write them.
 */
@SuppressWarnings("serial")
public class WarehouseDataE implements Serializable {
    public int ID;
    public String StoreHouseName;
    public String StoreHouseCode;
    public int StoreHouseTypeId;
    public String SHManageUserID;
    public String SHManageUserName;
    public String Contacts;
    public String departmentname;
    public String managerusername;
    public boolean IsSselect;
}
