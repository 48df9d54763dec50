package com.brirador.wygljava.agent.data.entity.service;

import java.io.Serializable;

/**
 * A charge made for an order (5130).
 */
public class ServiceChargeE implements Serializable {
    public long ID;
    public double ActualChargeSum;
    public String CalcDateStr;
    public String ChargeItemName;
    public String CreateDate;
    public String CustomerName;
    public String HouseName;
    public int IsPaid;
}
