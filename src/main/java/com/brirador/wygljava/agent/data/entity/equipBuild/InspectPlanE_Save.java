package com.brirador.wygljava.agent.data.entity.equipBuild;

import java.util.ArrayList;
import java.util.List;
import com.brirador.wygljava.agent.data.entity.equip.CheckItemInspectE_Save;
import java.io.Serializable;

public class InspectPlanE_Save implements Serializable {
    public long ID;
    public long ScheduleID;
    public long TaskID;
    public long OpUserID;
    public long ClassID;
    public long ParentID;
    public short PlanStatus;
    public int EquipStatus;
    public int CompleteCount;
    public int CheckItemCount;
    public int Seconds;
    public int PlanIndex;
    public int CycleTypeID;
    public int IsUpLoad;
    public int Interval;
    public int CycleCount;
    public String CycErrBeginDate;
    public String CycErrEndDate;
    public String OpStartTime;
    public String OpEndTime;
    public String ImageUrl;
    public String Location;
    public String OperationType;
    public String DeviationBegin;
    public String DeviationEnd;
    public String CycleValue;
    public String CycleName;
    public long BuildID;
    public String BuildName;
    public String BuildCode;
    public int BuildStatus;
    public List<CheckItemInspectE_Save> lstCheck_Save = new ArrayList<CheckItemInspectE_Save>();
}
