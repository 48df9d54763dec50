package com.brirador.wygljava.agent.data.entity.equipBuild;

import java.util.ArrayList;
import java.util.List;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanItemE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanMaterialE;
import java.io.Serializable;

public class MaintainPlanE_Save implements Serializable {
    public long ID;
    public long ChargeUserID;
    public long HouseID;
    public long MaintainUserID;
    public long ServiceID;
    public long FileID;
    public String Location;
    public String ClassCycName;
    public String TypeName;
    public String ClassCycValue;
    public String ChargeUserName;
    public String HouseName;
    public String AncestorName;
    public String Comment;
    public String Remark;
    public double ManHour;
    public String CompletedDate;
    public String BeginDate;
    public String MaintainUserName;
    public String MaintainContent;
    public String UnusualFinishReason;
    public String PlanName;
    public String Status;
    public String FinishStatus;
    public int FileCount;
    public int IsUpLoad;
    public int IsUpload;
    public int EquipStatus;
    public long BuildID;
    public String BuildName;
    public String BuildCode;
    public int BuildStatus;
    public List<MaintainPlanItemE> ItemList = new ArrayList<MaintainPlanItemE>();
    public List<MaintainPlanMaterialE> MaterialList = new ArrayList<MaintainPlanMaterialE>();
}
