/*
 * Holds one department row of a project list. GetListData sets APICode and then returns the
 * inherited base parameters unchanged, with no extra keys.
 */
package com.brirador.wygljava.agent.data.bean.my;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

public class BProjectListviewInfo extends BBase {
	
	public int ID;
	public String DepartmentName;
	public int FatherDepartmentID;
	public int Layer;
	public int DepartmentID;
	public String AncestorName;
	public int HasChild;
	public int CreateUserID;
	public String CreateUserName;
	public String CreateDateTime;
	public int UpdateUserID;
	public String UpdateUserName;
	public String UpdateDateTime;
	public int Status;
	public String Remark;
	/**
	 * BHasChild sits beside the int HasChild, and no code here derives one from the other.
	 */
	public boolean BHasChild;
	
	
	public BProjectListviewInfo() {}

	public HashMap<String, String> GetListData(){
		this.APICode = "2011001";
		return super.getReqData();
	}
}
