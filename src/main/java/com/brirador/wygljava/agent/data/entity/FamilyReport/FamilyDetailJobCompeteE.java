package com.brirador.wygljava.agent.data.entity.FamilyReport;

import java.io.Serializable;

/**
 * 家庭关系申报:亲属在竞争单位任职
 */
public class FamilyDetailJobCompeteE implements Serializable {
    public String GUID;
    public String DetailGUID;
    public int familyIsOutOffice;
    public String FamilyName;
    public int FamilyRelations;
    public String FamilyRelationsName;
    public int FamilyRelationDetails;
    public String FamilyRelationDetailsName;
    public String FamilyOutOfficeCompanyName;
    public String FamilyOutOfficeDepartmentName;
    public String FamilyOutOfficePostName;
    public String FamilyOutOfficeLeveName;
    public int IsGroupApprove;
    public String Remark;
}
