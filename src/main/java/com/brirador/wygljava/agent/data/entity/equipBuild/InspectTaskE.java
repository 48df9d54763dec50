package com.brirador.wygljava.agent.data.entity.equipBuild;

import java.io.Serializable;

public class InspectTaskE implements Serializable {
    public long ID;
    public long PrecinctID;
    public long TaskUserID;
    public long FirstUserID;
    public long SecondUserID;
    public long CycleTypeID;
    public String PrecinctName;
    public String TaskName;
    public String TaskNo;
    public String TaskDate;
    public String BeginHour;
    public String EndHour;
    public String InspectStartDate;
    public String InspectEndDate;
    public String TaskUserName;
    public String CycleValue;
    public String CycleName;
    public int InspectStatus;
    public int IsSend;
    public int CompCount;
    public int IsUpLoad;
    public int CycleCount;
    public int BuildCount;
}
