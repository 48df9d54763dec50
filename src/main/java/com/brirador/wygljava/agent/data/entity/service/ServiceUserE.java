package com.brirador.wygljava.agent.data.entity.service;

import java.io.Serializable;

/**
 * A user who may handle a step (602004).
 */
public class ServiceUserE implements Serializable {
    public int UserID;
    public String UserName;
    public int DepartmentID;
    public String DepartmentName;
    public int ProcessingCount;
    public String Asign;
}
