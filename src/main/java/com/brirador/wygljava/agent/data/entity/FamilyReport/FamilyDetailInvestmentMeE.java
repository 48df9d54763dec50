package com.brirador.wygljava.agent.data.entity.FamilyReport;

import java.io.Serializable;

/**
 * 家庭关系申报:本人对外投资
 */
public class FamilyDetailInvestmentMeE implements Serializable {
    public String GUID;
    public String DetailGUID;
    public int IsOutInvest;
    public String InvestCompanyName;
    public int IsGroupApprove;
    public String Remark;
}
