package com.brirador.wygljava.agent.data.entity.FamilyReport;

import java.io.Serializable;

/**
 * 家庭关系申报:亲属在本单位任职
 */
public class FamilyDetailJobFamilyE implements Serializable {
    public String GUID;
    public String DetailGUID;
    public int FamilyIsInOffice;
    public long FamilyUserID;
    public String FamilyName;
    public int FamilyRelations;
    public String FamilyRelationsName;
    public int FamilyRelationDetails;
    public String FamilyRelationDetailsName;
    public String FamilyInOfficeCompany;
    public String FamilyInOfficeDepartment;
    public String FamilyInOfficePost;
    public String FamilyInOfficeLeve;
    public int IsGroupApprove;
    public String Remark;
}
