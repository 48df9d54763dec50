package com.brirador.wygljava.agent.data.entity.outManagement;

import java.io.Serializable;

/**
 * 外出登记列表一条(254402 返回)
 */
public class outManageListE implements Serializable {
    public int ID;
    public String Title;
    public int OutType;
    public String OutTypeName;
    public String BeginTime;
    public String ActualEndTime;
    public String UserName;
    public String AncestorName;
}
