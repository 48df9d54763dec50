/*
 * Describes one member's sign-in record and builds the request that lists these records.
 * getSignTeamListData sets the inherited APICode, then adds user, device and date values to the
 * request map from BBase.
 */
package com.brirador.wygljava.agent.data.entity.signIn;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

/**
 * 签到关系设置实体类
 */
public class SignTeamListBean extends BBase {
	public int ID = 0;
	public String Account = ""; /*帐号*/
	public int UserID = 0; /*用户ID*/
	public String UserName = ""; /*用户名称*/
	public String DepartmentName = ""; /*部门名称*/
	public String PhotoUrl = ""; /*头像url*/
	public String WorkRecord = ""; /*上班必须记录*/
	public String RealRecord = ""; /*实际记录*/
	public String DeviceID = ""; /*设备ID*/
	public String DeviceInfo = ""; /*设备信息*/
	public String AuditStatus = ""; /*审核状态*/
	public int Approximation = 0; /*是否在范围内, 0 否, 1是*/
	public long FileID = 0; /*关联文件ID*/
	public String FileUpdateTime = ""; /*关联文件更新时间*/
	public String AncestorName = ""; /*祖先名称*/
	public String CheckDate = ""; /*打卡日期*/
	public String Remark = "";
	public String CreateUserName = "";
	public String UpdateUserName = "";
	public String UpdateDateTime = "";
	public String CreateDateTime = "";
	public int CreateUserID = 0;
	public int UpdateUserID = 0;
	public int MonthSwitchNum = 0;
	
	public HashMap<String, String> getSignTeamListData(String userId,String DeviceID,String CheckDate) {
		// The inherited APICode is set on this object before the base class is asked for its
		// request map.
		APICode = "104065";
		HashMap<String, String> reqData = super.getReqData();
		/*参数拼装*/
		reqData.put("UserID", userId);
		// Arguments are stored as given; a null is kept as a null map value, since HashMap allows
		// null values.
		reqData.put("DeviceID", DeviceID);
		reqData.put("CheckDate", CheckDate);
		
		// The returned map is the one from getReqData, with these three keys added or overwritten.
		return reqData;
	}
}
