/*
 * Builds the request parameters for the family report list, detail and save calls. Each method
 * first sets the inherited APICode field and then fills a map. The list and detail maps start from
 * super.getReqData(), but the save map is built fresh from a FamilyDetailAll, with its five lists
 * stored as objects. APICode is instance state, so it holds the code of whichever method ran last.
 */
package com.brirador.wygljava.agent.data.bean.familyReport;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.FamilyReport.FamilyDetailAll;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.HashMap;

/**
 * 
 * 家庭申报表的协议
 *
 */
public class FamilyReportAbout extends BBase {
    public interface DataListener {
	public void getData(int start, int pageIndex, int pageSize);
    }

    public FamilyReportAbout() {
    }

    /**
     * -1 means "no filter" for both ids, and the key is then left out. Both Longs must be
     * non-null, because comparing them with -1 unboxes them.
     */
    public HashMap<String, String> getDataList(Long CreateUserID, Long DepartmentID, String CreateDateTime,
	    int CreatTimeOrder, int pageNum) {
	APICode = "OA_getFamilyRelationByPage";

	HashMap<String, String> dic = super.getReqData();
	if (CreateUserID != -1) {
	    dic.put("CreateUserID", CreateUserID + "");
	}
	if (DepartmentID != -1) {
	    dic.put("DepartmentID", DepartmentID + "");
	}
	// A null date leaves out the date filter.
	if (CreateDateTime != null)
	    dic.put("CreateDateTime", CreateDateTime + "");
	dic.put("CreatTimeOrder", CreatTimeOrder + "");

	dic.put("PageNum", pageNum + "");
	// The page size always comes from LocalStoreSingleton.Fetch_PageSize, so callers choose only
	// the page number.
	dic.put("PageSize", LocalStoreSingleton.Fetch_PageSize + "");
	return dic;
    }

    public HashMap<String, String> getDataDetail(String ID) {
	APICode = "OA_getFamilyRelationByID";
	HashMap<String, String> dic = super.getReqData();
	dic.put("ID", ID);
	return dic;
    }

    public HashMap<String, Object> SaveDataDetail(FamilyDetailAll familyDetailAll) {
	APICode = "OA_addFamilyRelation";
	// This map does not start from super.getReqData(), so it holds only the fields put below. Its
	// values are Objects so the entity lists can go in unconverted.
	HashMap<String, Object> dic = new HashMap<String, Object>();
	dic.put("CreateUserName", familyDetailAll.CreateUserName);
	dic.put("DepartmentName", familyDetailAll.DepartmentName);
	dic.put("CreateUserID", "" + familyDetailAll.CreateUserID);
	dic.put("CreateDateTime", familyDetailAll.CreateDateTime);
	dic.put("DepartmentID", familyDetailAll.DepartmentID + "");
	dic.put("ID", familyDetailAll.ID + "");
	dic.put("personalOutOfficeList", familyDetailAll.personalOutOfficeList);
	dic.put("personalInvestList", familyDetailAll.personalInvestList);
	dic.put("familyOutOfficeList", familyDetailAll.familyOutOfficeList);
	dic.put("familyInvestList", familyDetailAll.familyInvestList);
	dic.put("familyInOfficeList", familyDetailAll.familyInOfficeList);
	return dic;
    }
}
