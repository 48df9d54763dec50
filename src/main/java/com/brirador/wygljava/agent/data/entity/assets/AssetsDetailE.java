package com.brirador.wygljava.agent.data.entity.assets;

import java.io.Serializable;

/**
 * AssetsDetailE: fields as the callers read and write them.
 */
@SuppressWarnings("serial")
public class AssetsDetailE implements Serializable {
    public String AssetsCode;
    public String AssetsName;
    public String CustodianName;
    public String DepartmentName;
    public String ManageDepartmentName;
    public String NowUserName;
    public String OpDate;
    public double OrgValue;
    public String Place;
    public String StatusName;
}
