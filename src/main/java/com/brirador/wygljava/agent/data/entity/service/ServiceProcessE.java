package com.brirador.wygljava.agent.data.entity.service;

import java.io.Serializable;

/**
 * One processed step of an order (2522).
 */
public class ServiceProcessE implements Serializable {
    public long ServiceID;
    public String StepName;
    public String UserName;
    public String StartDate;
    public String DealDate;
    public String Advice;
    public String Description;
    public String HistoryRemark;
    public String PhotoUrl;
}
