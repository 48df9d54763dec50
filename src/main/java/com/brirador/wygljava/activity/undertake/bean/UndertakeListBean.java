package com.brirador.wygljava.activity.undertake.bean;

import java.io.Serializable;

/**
 * One undertake inspection record (6902), also stored in the local Undertake table.
 * Dates are text; SubmitStatus 0 未提交, 1 已提交.
 */
public class UndertakeListBean implements Serializable {
    public long ID;
    public String DepartmentName;
    public String CheckStandardName;
    public String SchduleRule;
    public String CheckUserName;
    public String CheckDate;
    public String CycErrBeginDate;
    public String CycErrEndDate;
    public short SubmitStatus;
    public long ReCheckUserID;
    public String ReCheckUserName;
    public long ReviseUserID;
    public String ReviseUserName;

    /** Query of the parent item ids of one record (6903). */
    public static class GetParentIDsByRecordID {
        public long UnderTakeRecordID;
    }

    /** Query of one parent item of a record (6904). */
    public static class GetParentByID {
        public long UnderTakeRecordID;
        public long ParentID;
    }
}
