package com.brirador.wygljava.agent.data.entity.service;

import java.io.Serializable;

/**
 * The editable part of an order (2565).
 */
public class ServiceEditE implements Serializable {
    public long BusinessID;
    public String Content;
    public int Site;
    public String StyleID;
    public int IsChargePay;
    public long ServiceTypeID;
    public String ServiceTypeName;
}
