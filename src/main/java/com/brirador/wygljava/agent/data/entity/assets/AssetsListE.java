package com.brirador.wygljava.agent.data.entity.assets;

import java.io.Serializable;

/**
 * AssetsListE: fields as the callers read and write them.
 */
@SuppressWarnings("serial")
public class AssetsListE implements Serializable {
    public int ID;
    public String DepartmentName;
    public String UserName;
    public String BeginDate;
    public int AssetsCount;
    public int CompCount;
    public int Status;
}
