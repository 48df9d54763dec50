/*
 * Holds one inspection plan detail row and builds the request map used to fetch such rows by ID.
 * getInspectListData first sets the inherited APICode field and only then calls
 * super.getReqData(). It then adds the given ID to the returned map.
 */
package com.brirador.wygljava.agent.data.entity.equip;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

public class InspectListE extends BBase {

	/**
	 * The Id argument is stored under the key "ID". If the base map already has an "ID" entry,
	 * HashMap.put replaces it. A null Id is stored as a null value.
	 */
	public HashMap<String, String> getInspectListData(String Id) {
		String service = "203722";
		// APICode is an inherited field, so this assignment stays on the instance after the call
		// returns. It has to come before getReqData() because that call comes after it.
		APICode = service;
		HashMap<String, String> map = super.getReqData();
		map.put("ID", Id);
		return map;
	}

	public int ID;						/*巡检计划明细主键*/
	public int ClientID;
	public int InspectPlanID;
	public int EquipID;						/*设备ID*/
	public int ServicesID;						/*服务单编号*/
	public String CreateDate;
	public int CreateUserID;
	public String UpdateDate;
	public String OpUserName;
	public int OpUserID;								/*巡检人员*/
	public String OpDate;							/*巡检时间*/
	public int ServerID;
	public int CheckItemID;					/*巡检项ID*/
	public String ItemName;					/*巡检项名称*/
	public int MinValue;							/*范围最小值*/
	public int MaxValue;							/*范围最大值*/
	public int InputType;						/*0-枚举 1-录入*/
	public String ItemContent;				/*项目值枚举*/
	public int ItemValue;						/*巡检项录入值*/
	public int ItemResult;						/*0--不正常;1--正常*/
	public String ItemRemark;				/*巡检结果描述*/
	public long FileID;	
	public int FileCount;											/*0-不需要上传图片 大于0-上传图片*/
	public Object ValueUnit;
	public int HouseID;
	public int RecheckUserID;
	public int UpdateUserID;
	public String RecheckDate;
	public Object RecheckRemark;
	public int RecheckStatus;
	public int IsReport;
	public int RecheckFileID;
	public Object ItemStrValue;
}
