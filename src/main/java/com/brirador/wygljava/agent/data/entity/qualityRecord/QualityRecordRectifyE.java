package com.brirador.wygljava.agent.data.entity.qualityRecord;

import java.io.Serializable;

/**
 * 质检整改单
 */
public class QualityRecordRectifyE implements Serializable {
    public long ID;
    public String QualityCheckStandardName;
    public String DepartmentAncestorName;
    public String CheckDate;
    public String ReviseUserName;
    public int ReCheckUserID;
    public String ReCheckUserName;
    public int TotalQuantity;
    public int NoInvolveQuantity;
    public int NoPassQuantity;
    public int IsRectify;                                           /*是否已整改*/
}
