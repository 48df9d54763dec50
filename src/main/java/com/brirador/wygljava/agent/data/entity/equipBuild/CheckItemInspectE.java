package com.brirador.wygljava.agent.data.entity.equipBuild;

import java.io.Serializable;

public class CheckItemInspectE implements Serializable {
    public long ID;
    public long ClientID;
    public long InspectPlanID;
    public long CheckItemID;
    public long OpUserID;
    public long RecheckUserID;
    public long ServicesID;
    public long FileID;
    public long RecheckFileID;
    public long PrecinctID;
    public short ItemResult;
    public float ItemValue;
    public int RecheckStatus;
    public int InputType;
    public int IsReport;
    public int IsUpLoad;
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
    public String PrecinctName;
    public String OperationType;
    public String TaskDate;
    public String Location;
    public long BuildID;
    public String BuildName;
    public String BuildCode;
    public long EquipID;

    public class CheckItemInspectE_IsReprot implements Serializable {
        public long ID;
        public long ServicesID;
        public int IsReport;
    }
}
