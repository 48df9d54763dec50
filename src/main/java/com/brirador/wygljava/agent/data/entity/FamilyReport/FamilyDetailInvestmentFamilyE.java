package com.brirador.wygljava.agent.data.entity.FamilyReport;

import java.io.Serializable;

/**
 * 家庭关系申报:亲属对外投资
 */
public class FamilyDetailInvestmentFamilyE implements Serializable {
    public String GUID;
    public String DetailGUID;
    public int FamilyIsOutInvest;
    public String FamilyName;
    public int FamilyRelations;
    public String FamilyRelationsName;
    public int FamilyRelationDetails;
    public String FamilyRelationDetailsName;
    public String FamilyInvestCompanyName;
    public int FamilyIsGroupApprove;
    public String Remark;
}
