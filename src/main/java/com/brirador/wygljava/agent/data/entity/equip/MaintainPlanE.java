package com.brirador.wygljava.agent.data.entity.equip;

/** 维保计划：上传的字段，加上列表显示与抽查的字段 */
public class MaintainPlanE extends MaintainPlanE_Save {
    public String StatusName;
    public String CycClassName;
    public long MonitorUserID;
    public long ReCheckFileID;
    public String MonitorUserName;
    public String MonitorContent;
    public String MonitorDate;
    public int ReCheckStatus;
    public int IsReCheckPass;
    public int ReCheckFileCount;
}
