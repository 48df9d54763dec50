package com.brirador.wygljava.agent.data.entity.FamilyReport;

import java.io.Serializable;

/**
 * 家庭关系申报:本人在外兼职
 */
public class FamilyDetailJobMeE implements Serializable {
    public String GUID;
    public String DetailGUID;
    public int IsOutOffice;
    public int IsOwnUnitRelation;
    public String PersonalOutCompanyName;
    public String PersonalOutDepartmentName;
    public String PersonalOutPostName;
    public int IsGroupApprove;
    public String Remark;
}
