package com.brirador.wygljava.agent.data.entity.equip;

import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;

public class EquipInfoE implements Serializable {
    public long ID;
    public String EquipID;
    public int EquipType;
    public int RunningState;
    public String EquipName;
    public String AncestorName;
    public String Location;
    public String Specifications;
    public String MadeCompany;
    public String Power;
    public String TotalPower;
    public String SpecifiedCurrent;
    public String SpecifiedVoltage;
    public String Frequency;
    public String Runtime;
    public String StatusName;
    public String QualityDate;
    public String AnnualDate;
    public String MaintainCycle;
    public String IncumbentName;
    public String LinkName;
    public String LinkTel;
    public String DoupCompanyName;
    public String DoupBeginDate;
    public String DoupEndDate;
    public String Depict;
    public int HouseID;
    public List<InspectPlanE> InspectList = new ArrayList<InspectPlanE>();
    public List<MaintainPlanE> MaintainList = new ArrayList<MaintainPlanE>();
    public List<MaintainFaultE> MaintainFaultList = new ArrayList<MaintainFaultE>();
    public List<SubordinateEquipBean> SubordinateEquipList = new ArrayList<SubordinateEquipBean>();
}
