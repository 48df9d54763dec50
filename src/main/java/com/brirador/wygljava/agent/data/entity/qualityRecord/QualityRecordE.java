package com.brirador.wygljava.agent.data.entity.qualityRecord;

import java.io.Serializable;

/**
 * 质检记录
 */
public class QualityRecordE implements Serializable {
    public long ID;
    public String DepartmentName;                                   /*受检部门*/
    public String QualityCheckStandardName;                         /*考评标准*/
    public String CheckStandardName;
    public String SchduleRule;
    public String CycErrBeginDate;
    public String CycErrEndDate;
    public String CheckUserName;
    public String CheckDate;
    public int ReviseUserID;
    public String ReviseUserName;
    public int ReCheckUserID;
    public String ReCheckUserName;
    public short SubmitStatus;                                      /*0 待核查 1 已提交*/
    public short IsUpload;

    /**
     * 按检查人查询质检记录
     */
    public class QualityRecordE_GetByUserID {
        public int CheckUserID;
        public int SubmitStatus;
        public int PageSize;
        public int PageIndex;
        public int IsExpired;
        public String DepartmentID;
        public String BeginDate;
        public String EndDate;
    }

    /**
     * 提交质检记录
     */
    public class QualityRecordE_Submit {
        public long ID;
    }
}
