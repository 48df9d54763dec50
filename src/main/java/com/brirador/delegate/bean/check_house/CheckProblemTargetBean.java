package com.brirador.delegate.bean.check_house;

import java.io.Serializable;

/**
 * 检查对象（按检查类别分组）
 */
public class CheckProblemTargetBean implements Serializable {
    public int id;
    public int checkType;
    public String checkTypeName;
    public String checktargetName;
    /** 本房间在此对象下的问题数，由界面统计 */
    public int mItemCount;
}
