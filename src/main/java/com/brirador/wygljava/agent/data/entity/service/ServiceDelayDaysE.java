package com.brirador.wygljava.agent.data.entity.service;

import java.io.Serializable;

/**
 * A delay applied for an order (602024).
 */
public class ServiceDelayDaysE implements Serializable {
    public int DelayDays;
    public String DelayReason;
}
