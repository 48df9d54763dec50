package com.brirador.wygljava.mvpmodule.bean;

/**
 * 抄送给我的工单
 */
public class ServiceCopyBean {
    public int ID;
    public int IsRead;
    public String Reason;
    public long ServiceId;
    public String ServicesID;
}
