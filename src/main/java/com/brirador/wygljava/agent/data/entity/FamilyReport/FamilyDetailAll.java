package com.brirador.wygljava.agent.data.entity.FamilyReport;

import com.brirador.wygljava.agent.annotation.NoSqlField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 家庭关系申报一份:表头和五类明细(OA_getFamilyRelationByID / OA_addFamilyRelation / 本地草稿)
 */
public class FamilyDetailAll implements Serializable {
    public long ID;
    public String GUID;
    public int CreateUserID;
    public String CreateUserName;
    public int DepartmentID;
    public String DepartmentName;
    public String CreateDateTime;
    @NoSqlField
    public ArrayList<FamilyDetailJobMeE> personalOutOfficeList = new ArrayList<>();
    @NoSqlField
    public ArrayList<FamilyDetailInvestmentMeE> personalInvestList = new ArrayList<>();
    @NoSqlField
    public ArrayList<FamilyDetailJobFamilyE> familyInOfficeList = new ArrayList<>();
    @NoSqlField
    public ArrayList<FamilyDetailInvestmentFamilyE> familyInvestList = new ArrayList<>();
    @NoSqlField
    public ArrayList<FamilyDetailJobCompeteE> familyOutOfficeList = new ArrayList<>();
}
