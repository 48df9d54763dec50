package com.brirador.wygljava.agent.data.entity.assets;

import java.io.Serializable;

/**
 * AssetsProcessE: fields as the callers read and write them.
 */
@SuppressWarnings("serial")
public class AssetsProcessE implements Serializable {
    public String SubjectName;
    public String OperationDate;
    public String DealUserName;
    public String OrgUserName;
    public String NowUserName;
    public String OrgDepartmentName;
    public String NowDepartmentName;
    public String Remark;
}
