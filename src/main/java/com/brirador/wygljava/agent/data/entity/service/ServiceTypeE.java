package com.brirador.wygljava.agent.data.entity.service;

import java.io.Serializable;

/**
 * A node of the service type tree (602003).
 */
public class ServiceTypeE implements Serializable {
    public long ServiceTypeID;
    public String ServiceTypeName;
    /** 0 = has children */
    public int IsLeaf;
}
