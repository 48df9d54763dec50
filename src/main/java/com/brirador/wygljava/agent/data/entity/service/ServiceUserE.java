package com.brirador.wygljava.agent.data.entity.service;

import java.io.Serializable;

/**
 * A user who may handle a step (602004).
 */
public class ServiceUserE implements Serializable {
    public int UserID;
    public String UserName;
    /** -9999 (no department) until a picked user's is set: ServiceChooseUser's same-department rule exempts it */
    public int DepartmentID = -9999;
    public String DepartmentName;
    public int ProcessingCount;
    public String Asign;
}
