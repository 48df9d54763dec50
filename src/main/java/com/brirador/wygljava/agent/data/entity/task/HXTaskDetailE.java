package com.brirador.wygljava.agent.data.entity.task;

import com.brirador.wygljava.agent.data.entity.common.PhotoE;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable. StepList and FileList are ArrayLists of TaskStepE and PhotoE, so those element
 * types must also be serializable for an instance to serialize.
 */
public class HXTaskDetailE implements Serializable {
	/**
	 * ID (long, optional): 任务ID ,
	 * PlanID (long, optional): 工单ID ,
	 * HouseID (long, optional): 房屋ID ,
	 * LocationID (long, optional): 位置ID ,
	 * AddrStr (string, optional): 工单位置 ,
	 * Longitude (string, optional): 经度 ,
	 * Latitude (string, optional): 纬度 ,
	 * ClassType (integer, optional): 任务类型 ;
	 * ClassTypeName (string, optional): 任务类型名称 ,
	 * TaskTag (integer, optional): 任务标识：0普通任务1巡检任务2整改任务 ,
	 * TaskSourceName (string, optional): 任务来源 ,
	 * TaskName (string, optional): 任务标题 ,
	 * TaskContent (string, optional): 任务内容 ,
	 * StartDate (string, optional): 开始时间 ,
	 * EndDate (string, optional): 结束时间 ,
	 * SendUserID (long, optional): 接收人ID ,
	 * SendUserName (string, optional): 接收人 ,
	 * DepartmentName (string, optional): 接收部门 ,
	 * FollowUserID (long, optional): 负责人ID ,
	 * FollowUserName (string, optional): 负责人 ,
	 * TaskDeptmentName (string, optional): 负责部门 ,
	 * TaskLayer (integer, optional): 任务级别 ,
	 * TaskLayerName (string, optional): 任务等级 ,
	 * TaskStatus (integer, optional): 任务状态 ,
	 * TaskStatusName (string, optional): 任务状态名称 ,
	 * CreateUserID (long, optional): 创建人ID ,
	 * CreateUserName (string, optional): 创建人姓名 ,
	 * CreateDate (string, optional): 创建时间 ,
	 * SendDate (string, optional): 下发日期 ,
	 * UpdateDate (string, optional): 最后跟进时间 ,
	 * IsDelay (integer, optional): 是否延期 ,
	 * StepList (Array[任务步骤] ): 任务步骤明细 ,
	 * FileList (Array[文件显示] ): 文件列表 ,
	 * UserIDMac (string, optional): 开发人员ID ,
	 * FileID (long, optional)
	 */
	public long ID;	//任务ID
	/**
	 * ID is the task's own ID and PlanID is its work order, so the two are different keys.
	 */
	public long PlanID;	//工单ID
	public long HouseID;
	public long LocationID;	//位置ID
	public String AddrStr;	//工单位置
	/**
	 * Longitude and Latitude are Strings, so callers must parse them before doing any arithmetic.
	 */
	public String Longitude;	//经度
	public String Latitude;	//纬度
	public int ClassType;	//任务类型
	public String ClassTypeName;	//任务类型名称
	public int TaskTag;	//任务标识
	public String TaskSourceName;	//任务来源
	public String TaskName;	//任务标题
	public String TaskContent;
	public String StartDate;
	public String EndDate;
	public long SendUserID;	//接收人
	public String SendUserName;	//接收人
	public String DepartmentName;	//接收部门
	public String HouseName;	//房屋
	public long FollowUserID;	//负责人ID
	public String FollowUserName;	//负责人
	public String TaskDeptmentName;	//负责部门
	public int TaskLayer;	//任务级别
	public String TaskLayerName;	//任务等级
	public int TaskStatus;
	public String TaskStatusName;
	public long CreateUserID;
	public String CreateUserName;
	public String CreateDate;
	public String SendDate;
	public String UpdateDate;
	public int IsDelay;
	/**
	 * StepList and FileList are null until they are assigned, so check them before iterating.
	 */
	public ArrayList<TaskStepE> StepList;
	public ArrayList<PhotoE> FileList;	//文件列表
	public String UserIDMac;	//开发人员ID
	public long FileID;
}
