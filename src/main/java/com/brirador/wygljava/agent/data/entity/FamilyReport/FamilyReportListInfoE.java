package com.brirador.wygljava.agent.data.entity.FamilyReport;

/**
 * 家庭关系申报列表一条:服务器的(OA_getFamilyRelationByPage)或本地草稿(ID 为 0)
 */
public class FamilyReportListInfoE {
    public long ID;
    public String GUID;
    public String CreateUserName;
    public String DepartmentName;
    public String CreateDateTime;

    public boolean getIsLocalStore() {
        return ID == 0;
    }
}
