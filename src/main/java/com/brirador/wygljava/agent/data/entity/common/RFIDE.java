package com.brirador.wygljava.agent.data.entity.common;

/**
 * RFID标签关联对象 (车位 / 设备 / 巡检点)
 */
public class RFIDE {
    public int IsRelated;
    public boolean IsSelect;
    public String HouseName;
    public String AncestorName;
    public String ParkingName;
    public String UpdateDate;
    public String EquipName;
    public String EquipID;
    public String ClassName;
    public String Location;
    public String InstallDate;
    public String PointName;
    public String PointTypeName;
    public String PointAddr;
}
