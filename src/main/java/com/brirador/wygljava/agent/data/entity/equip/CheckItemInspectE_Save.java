package com.brirador.wygljava.agent.data.entity.equip;

import java.io.Serializable;

public class CheckItemInspectE_Save implements Serializable {
    public long ID;
    public long ClientID;
    public long InspectPlanID;
    public long CheckItemID;
    public long OpUserID;
    public long RecheckUserID;
    public long ServicesID;
    public long FileID;
    public long RecheckFileID;
    public short ItemResult;
    public float ItemValue;
    public int RecheckStatus;
    public int InputType;
    public int IsReport;
    public String ItemStrValue;
    public String ItemRemark;
    public String OpDate;
    public String RecheckRemark;
    public String RecheckDate;
    public String ItemName;
    public String ItemContent;
    public String MinValue;
    public String MaxValue;
    public String ValueUnit;
    public String OpUserName;
    public String Location;
    public String ImageUrl;
    public long EquipID;
    public String EquipName;
    public String EquipCode;
}
