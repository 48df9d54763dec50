package com.brirador.wygljava.agent.data.entity.service;

import java.io.Serializable;

/**
 * The customer evaluation of an order (252003).
 */
public class ServiceWXE implements Serializable {
    public long ServiceID;
    public String CustomerIdea;
    public String EvaluationTime;
    public int Satisfaction;
}
