package com.brirador.wygljava.agent.data.entity.qualityReCheck;

import java.io.Serializable;

/**
 * 质检抽查任务
 */
public class QualityReCheckE implements Serializable {
    public long ID;
    public long DepartmentID;
    public String DepartmentName;
    public String DepartmentAncestorName;
    public long QualityCheckStandardID;
    public String QualityCheckStandardName;
    public int CheckUserID;
    public String CheckUserName;
    public String CheckDate;
    public int ReCheckUserID;
    public String ReCheckUserName;
    public String ReCheckDate;
    public short IsReChecked;                                       /*是否已抽查*/

    /**
     * 按抽查人获取抽查任务（6312）
     */
    public class QualityReCheckE_GetByUserID {
        public int ReCheckUserID;
        public short IsReChecked;
        public int PageSize;
        public int PageIndex;
    }
}
