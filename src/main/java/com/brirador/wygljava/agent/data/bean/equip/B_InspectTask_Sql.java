/*
 * Keeps a local SQLite store of equipment inspection work in three linked tables: tasks, the plans
 * (equipment rows) under each task, and the check items under each plan. Server data is written in
 * through the *_Save methods, with IsUpLoad set to 1 so that it counts as already in sync. When
 * the user records results, SaveResult and SaveReCheck set IsUpLoad to 0 and recompute task
 * totals. EquipInspect_Upload then reads pending plans with their check items, and UploadCallback
 * writes server IDs back and marks the rows uploaded again. The summary and paged query methods
 * join plan to task (and check item to plan) and filter by user, day and the current precinct.
 */
package com.brirador.wygljava.agent.data.bean.equip;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.CheckItemInspectE;
import com.brirador.wygljava.agent.data.entity.equip.CheckItemInspectE_Save;
import com.brirador.wygljava.agent.data.entity.equip.InspectPlanE;
import com.brirador.wygljava.agent.data.entity.equip.InspectPlanE_Save;
import com.brirador.wygljava.agent.data.entity.equip.InspectPlanE_Sum;
import com.brirador.wygljava.agent.data.entity.equip.InspectTaskE;
import com.brirador.wygljava.agent.data.entity.equip.InspectTaskE_Sum;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.ConvertHelper;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.application.Constants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class B_InspectTask_Sql extends DatabaseHelperBase {

	/**
	 * The database file name comes from the shared Constants map under the key "equip_task", so
	 * this helper and any other using that key open the same file.
	 */
	private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("equip_task");
	/**
	 * onUpgrade is empty, so raising this number changes nothing in the existing schema.
	 */
	private static final int version = 1;
	/**
	 * Opened writable in the main constructor and used directly by SaveResult for its transaction.
	 */
	SQLiteDatabase db = null;

	/**
	 * Used for the Toast in onCreate and to build a B_Photo_Sql in SaveReCheck.
	 */
	Context CONTEXT;
	/**
	 * Photo helper whose own db handle UploadCallback writes to, because the photo table is
	 * reached through that helper's database.
	 */
	B_Photo_Sql bllPhoto;
	public B_InspectTask_Sql(Context context) {
		super(context, DB_NAME, null, version);
		CONTEXT = context;
		bllPhoto = new B_Photo_Sql(context);
		// CONTEXT is assigned before this call on purpose: opening the database runs onCreate when
		// the file is new, and onCreate shows a Toast with CONTEXT.
		db = super.getWritableDatabase();
	}

	/**
	 * This constructor leaves db, CONTEXT and bllPhoto null, so SaveResult, SaveReCheck,
	 * UploadCallback and the Toast in onCreate need an instance built with the one-argument
	 * constructor.
	 */
	public B_InspectTask_Sql(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase) {
		// The asset script is split on every semicolon into separate statements, so a semicolon
		// inside a string literal in the script would break a statement in two.
		String strSQL = getFromAssets("equip_inspect_task.sql");//初始化表SQL
        ReturnCodeE rc = exeSQL(sqliteDatabase, strSQL.split(";"));
        // A Code of zero or less is the failure signal used throughout this class; the summary
        // text is shown to the user rather than thrown.
        if(rc.Code<=0){
        	Toast.makeText(CONTEXT, rc.Summary, Toast.LENGTH_LONG).show();
        }
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase, int arg0, int arg1) {

	}

	/***************************巡检水电气任务************************************/
	/*************************************************************************************
	 * 任务-根据ID获得实体
	 * @param id
	 * @param rc
	 * @return
	 *************************************************************************************/
	public InspectTaskE task_GetById(long id,ReturnCodeE rc){
		return (InspectTaskE)getEntity(id, rc, "Wygl_Equip_EquipInspectTask", InspectTaskE.class);
	}

	/*************************************************************************************
	 * 任务-根据条件获得列表
	 * @param queryCondition 查询条件
	 * @param rc 返回状态
	 * @return
	 *************************************************************************************/
	public List<InspectTaskE> task_GetByQuery(GetListByQueryE queryCondition,ReturnCodeE rc){
		return (List<InspectTaskE>)getByQuery(queryCondition, rc, "Wygl_Equip_EquipInspectTask", InspectTaskE.class);
	}

	/**
	 * 根据查询话条件，获取总行数
	 * @param queryCondition
	 * @return
	 */
	public int task_GetCountByQuery(GetListByQueryE queryCondition,ReturnCodeE rc){
		return getCountByQuery(queryCondition, rc, "Wygl_Equip_EquipInspectTask");
	}

	/**
	 * 根据查询话条件，获取总行数
	 * @param queryCondition
	 * @return
	 */
	public int plan_GetCountByQuery(GetListByQueryE queryCondition,ReturnCodeE rc){
		// An empty OrderStr is replaced on the caller's object even though this count query never
		// uses it.
		if(queryCondition.OrderStr.length()<=0)
			queryCondition.OrderStr = " a.ID asc";
		// Condition is pasted after "where 1=1", so it must start with " and" and may refer to
		// plan columns as a and task columns as b; for example " and b.TaskUserID=5" gives "where
		// 1=1  and b.TaskUserID=5".
		String sql = String.format("select count(*) Count from Wygl_Equip_EquipInspectPlan a  \n" +
		           "           join Wygl_Equip_EquipInspectTask b on a.TaskID=b.ID\n" +
				"    where 1=1 %s "
				,queryCondition.Condition);

		Cursor cur = rawQuery(sql, rc);
		int count =0;
		if(rc.Code>0&&cur!=null) {
			// count(*) always yields exactly one row, so a single moveToNext positions on the
			// result.
			cur.moveToNext();
			count = cur.getInt(0);
			cur.close();
		}
		return count;
	}

	/*************************************************************************************
	 * 删除本地全部任务、任务设备和检查项数据
	 * @param taskDate
	 * @param taskUserID
	 * @return
	 *************************************************************************************/
	public ReturnCodeE task_DeleteAll(Date taskDate,long taskUserID){
		// Every row of all three tables is removed; none of the statements has a where clause.
		String strSqlTask = "Delete from Wygl_Equip_EquipInspectTask;";
		String strSqlPlan = "Delete from Wygl_Equip_EquipInspectPlan;";
		String strSqlCheckItem = "Delete from Wygl_Equip_EquipCheckItemInspect ;";

		return exeSQL(new String[]{strSqlTask,strSqlPlan,strSqlCheckItem});
	}

	/*************************************************************************************
	 * 任务-保存
	 * @param lstTask
	 * @return
	 *************************************************************************************/
	public ReturnCodeE task_Save(List<InspectTaskE> lstTask){
		List<ContentValues> lstValues = new ArrayList<ContentValues>();

		// Each incoming task is stamped with the logged-in user's ID, so the caller's objects are
		// changed as well as the stored rows.
		for (InspectTaskE item : lstTask) {
			//新增任务时，处理数据
			item.TaskUserID = LocalStoreSingleton.getInstance().getUserId();

			//拼装数据
			ContentValues cValues = new ContentValues();
			cValues.put("ID", item.ID);
			cValues.put("PrecinctID", item.PrecinctID);
			cValues.put("PrecinctName", item.PrecinctName);
			cValues.put("TaskName", item.TaskName);
			cValues.put("TaskNo", item.TaskNo);
			// Date fields are converted with DataUtils.getDateTimeFormatLong before storage, the
			// same conversion used for plan and check item dates.
			cValues.put("TaskDate", DataUtils.getDateTimeFormatLong(item.TaskDate));
			cValues.put("BeginHour", DataUtils.getDateTimeFormatLong(item.BeginHour));
			cValues.put("EndHour", DataUtils.getDateTimeFormatLong(item.EndHour));
			cValues.put("InspectStatus", item.InspectStatus);
			cValues.put("InspectStartDate", DataUtils.getDateTimeFormatLong(item.InspectStartDate));
			cValues.put("InspectEndDate", DataUtils.getDateTimeFormatLong(item.InspectEndDate));
			cValues.put("TaskUserID", item.TaskUserID);
			cValues.put("TaskUserName", item.TaskUserName);
			cValues.put("FirstUserID", item.FirstUserID);
			cValues.put("SecondUserID", item.SecondUserID);
			cValues.put("IsSend", item.IsSend);
			cValues.put("EquipCount", item.EquipCount);
			cValues.put("CompCount", item.CompCount);
			// Rows saved here are marked uploaded; only later local edits set this to 0, and only
			// a 0 or null value counts as pending.
			cValues.put("IsUpLoad", 1);
			cValues.put("CycleCount", item.CycleCount);
			cValues.put("CycleTypeID", item.CycleTypeID);
			cValues.put("CycleValue", item.CycleValue);
			cValues.put("CycleName", item.CycleName);
			lstValues.add(cValues);
		}

		return insert("Wygl_Equip_EquipInspectTask", lstValues);
	}

	/*************************************************************************************
	 * 获取任务日总任务信息
	 * @param taskDate
	 * @param taskUserID
	 * @param rc
	 * @return
	 *************************************************************************************/
	public InspectTaskE_Sum task_GetSumInfo(String taskDate,long taskUserID,ReturnCodeE rc){
		// A null InspectStatus counts as not completed through ifnull. With statuses null, 1, 2, 2
		// the result is UnCompCount 1, DoingCount 1, CompCount 2, TotalCount 4. SQLite's Date()
		// yields YYYY-MM-DD, so taskDate must be in that form to match.
		String sql_taskSum = "select sum(case when ifnull(a.InspectStatus,0)=0  then 1 else 0 end) UnCompCount,\n" +
				"        sum(case when a.InspectStatus =1  then 1 else 0 end) DoingCount,\n" +
				"            sum(case when a.InspectStatus =2  then 1 else 0 end) CompCount,\n" +
				"            count(*) TotalCount\n" +
				"        from Wygl_Equip_EquipInspectTask a\n" +
				"        where a.TaskUserID="+taskUserID+" and Date(a.TaskDate)='"+taskDate+"' and a.PrecinctID="+LocalStoreSingleton.getInstance().getPrecinctID();

		InspectTaskE_Sum planSum = (InspectTaskE_Sum)getEntity(sql_taskSum, rc, InspectTaskE_Sum.class);

		return planSum;
	}

	/*************************************************************************************
	 * 任务设备-根据ID获得实体
	 * @param id
	 * @param rc
	 * @return
	 *************************************************************************************/
	public InspectPlanE plan_GetById(long id,ReturnCodeE rc){
		return (InspectPlanE)getEntity(id, rc, "Wygl_Equip_EquipInspectPlan", InspectPlanE.class);
	}
	/*************************************************************************************
	 * 任务设备-根据设备ID获得实体
	 * @param id
	 * @param rc
	 * @return
	 *************************************************************************************/
	public InspectPlanE plan_GetByEquipID(long id,ReturnCodeE rc){
		// If several plans share the EquipID, only the first row in cursor order is returned; no
		// rows or a failed query gives null.
		String strSql = "select * from Wygl_Equip_EquipInspectPlan where EquipID = " + id;
		Cursor cur = rawQuery(strSql, rc);
		List<InspectPlanE> lst = new ArrayList<InspectPlanE>();
		if(rc.Code>0&&cur!=null) {
			lst = ConvertHelper.cursor2VOList(cur, InspectPlanE.class);
		}
		if(lst.size()==0)
			return null;
		return  lst.get(0);
	}

	/*************************************************************************************
	 * 任务设备-按条件查询设备巡检任务执行情况
	 * @param queryCondition
	 * @param rc
	 * @return
	 *************************************************************************************/
	public List<InspectPlanE> plan_GetByQuery(GetListByQueryE queryCondition,ReturnCodeE rc){
		// An empty OrderStr defaults to ordering by plan ID, and the default is written back into
		// the caller's query object.
		if(queryCondition.OrderStr.length()<=0)
			queryCondition.OrderStr = " a.ID asc";
		// PageIndex is zero-based because the offset is PageSize times PageIndex; PageSize 20 and
		// PageIndex 2 read rows 41 to 60.
		String sql = String.format("select a.* from Wygl_Equip_EquipInspectPlan a  \n" +
						"           join Wygl_Equip_EquipInspectTask b on a.TaskID=b.ID\n" +
						"    where 1=1 %s order by %s limit %s offset %s "
				,queryCondition.Condition,queryCondition.OrderStr,queryCondition.PageSize,queryCondition.PageSize*queryCondition.PageIndex);
		Cursor cur = rawQuery(sql, rc);
		List<InspectPlanE> lst = new ArrayList<InspectPlanE>();
		if(rc.Code>0&&cur!=null) {
			lst = ConvertHelper.cursor2VOList(cur, InspectPlanE.class);
		}
		return  lst;
	}

	/*************************************************************************************
	 * 任务设备-按条件查询设备巡检任务执行情况
	 * @param p_getTop
	 * @param rc
	 * @return
	 *************************************************************************************/
	public List<InspectPlanE_Save> plan_GetByQuery_Upload(GetListByQueryE p_getTop, ReturnCodeE rc){
		return (List<InspectPlanE_Save>)getByQuery(p_getTop, rc, "Wygl_Equip_EquipInspectPlan", InspectPlanE_Save.class);
	}

	/*************************************************************************************
	 * 任务设备-拼装保存用的数据
	 * @param lstPlan
	 * @return
	 *************************************************************************************/
	private List<ContentValues> plan_getContentValues(List<InspectPlanE> lstPlan){
		List<ContentValues> lstValues = new ArrayList<ContentValues>();

		for (InspectPlanE item : lstPlan) {
			//拼装数据
			ContentValues cValues = new ContentValues();
			cValues.put("ID", item.ID);
			cValues.put("EquipID", item.EquipID);
			cValues.put("ScheduleID", item.ScheduleID);
			cValues.put("TaskID", item.TaskID);
			cValues.put("PlanStatus", item.PlanStatus);
			cValues.put("EquipStatus", item.EquipStatus);
			cValues.put("CompleteCount", item.CompleteCount);
			cValues.put("CheckItemCount", item.CheckItemCount);
			cValues.put("Seconds", item.Seconds);
			cValues.put("CycErrBeginDate", DataUtils.getDateTimeFormatLong(item.CycErrBeginDate));
			cValues.put("CycErrEndDate", DataUtils.getDateTimeFormatLong(item.CycErrEndDate));
			cValues.put("OpUserID", item.OpUserID);
			cValues.put("OpStartTime", DataUtils.getDateTimeFormatLong(item.OpStartTime));
			cValues.put("OpEndTime", DataUtils.getDateTimeFormatLong(item.OpEndTime));
			cValues.put("ClassID", item.ClassID);
			cValues.put("EquipName", item.EquipName);
			cValues.put("EquipCode", item.EquipCode);
			cValues.put("ImageUrl", item.ImageUrl);
			cValues.put("Location", item.Location);
			cValues.put("PlanIndex", item.PlanIndex);
			cValues.put("CycleTypeID", item.CycleTypeID);
			cValues.put("ParentID", item.ParentID);
			cValues.put("IsUpLoad", 1);
			cValues.put("OperationType", item.OperationType);
			cValues.put("DeviationBegin", item.DeviationBegin);
			cValues.put("DeviationEnd", item.DeviationEnd);
			cValues.put("Interval", item.Interval);
			cValues.put("CycleCount", item.CycleCount);
			cValues.put("CycleValue", item.CycleValue);
			cValues.put("CycleName", item.CycleName);
			lstValues.add(cValues);
		}

		return lstValues;
	}
	/*************************************************************************************
	 * 任务设备-保存
	 * @param lstTaskEquip
	 * @return
	 *************************************************************************************/
	public ReturnCodeE plan_Save(List<InspectPlanE> lstTaskEquip){
		// Shares the column mapping with the two-list overload, so both store plans with IsUpLoad
		// 1.
		List<ContentValues> lstPlanValues = plan_getContentValues(lstTaskEquip);
		return insert("Wygl_Equip_EquipInspectPlan", lstPlanValues);
	}

	/*************************************************************************************
	 * 任务设备-保存
	 * @param lstTaskEquip;lstCheckItem;
	 * @return
	 *************************************************************************************/
	public ReturnCodeE plan_Save(List<InspectPlanE> lstTaskEquip,
								 List<CheckItemInspectE> lstCheckItem){
		List<ContentValues> lstValuesPlan = plan_getContentValues(lstTaskEquip);

		List<ContentValues> lstValuesCheckItem = item_getContentValues(lstCheckItem);

		// Plans and their check items are written by one insert call that takes both tables and
		// both value lists.
		return insert("Wygl_Equip_EquipInspectPlan", lstValuesPlan,"Wygl_Equip_EquipCheckItemInspect",lstValuesCheckItem);
	}
	/**
	 * 回写设备，包括设备状态和检查项状态
	 * @param planSave
	 * @return
	 */
	public ReturnCodeE plan_UploadCallBack(InspectPlanE_Save planSave){

			// planSave.ID is placed inside "in(...)" and used both for the plan and for the check
			// items whose InspectPlanID points to it, marking the plan and all its items as
			// uploaded.
			String sqlPlan ="Update Wygl_Equip_EquipInspectPlan set IsUpload=1 where ID in("+planSave.ID+");";
			String sqlCheckItem ="Update Wygl_Equip_EquipCheckItemInspect set IsUpload=1 where InspectPlanID in("+planSave.ID+");";
			return exeSQL(sqlPlan+sqlCheckItem);

	}

	/**
	 * Builds one summary object from two queries: defect counts from check items, then progress
	 * counts from plans, both limited to the given user, day and current precinct.
	 */
	public InspectPlanE_Sum plan_GetSumInfo(String taskDate,long taskUserID,ReturnCodeE rc){
		// A defect is a check item with ItemResult 2; a recheck is a defect that also has
		// RecheckStatus 1.
		String sql_plan = "select sum(case when a.ItemResult=2 then 1 else 0 end) BugCount                " +
				",sum(case when a.ItemResult=2 and a.RecheckStatus=1 then 1 else 0 end) ReCheckCount        " +
				"from Wygl_Equip_EquipCheckItemInspect a        " +
				"join Wygl_Equip_EquipInspectPlan b  on a.InspectPlanID=b.ID        " +
				"join Wygl_Equip_EquipInspectTask c on b.TaskID=c.ID        " +
                "where c.TaskUserID="+taskUserID+" and Date(c.TaskDate)='"+taskDate+"' and c.PrecinctID="+LocalStoreSingleton.getInstance().getPrecinctID();

        //获取缺陷和复检数量
		InspectPlanE_Sum  BugReCheckSum =(InspectPlanE_Sum)getEntity(sql_plan, rc, InspectPlanE_Sum.class);
		// An empty result still produces an object, so callers never receive null from this
		// method.
		if(BugReCheckSum ==null)
			BugReCheckSum = new InspectPlanE_Sum();

		//获取巡检概览数量
		if(rc.Code>0) {
			// PlanStatus 1 and 2 both count as completed, and null or 0 IsUpload counts as
			// pending. With plans (status null, IsUpload 0), (2, 1), (1, 1) the result is
			// UnCompCount 1, CompCount 2, UpCount 1, TotalCount 3.
			String sql_planSum ="select sum(case when ifnull(a.PlanStatus,0)=0  then 1 else 0 end) UnCompCount," +
			           "sum(case when ifnull(a.PlanStatus,0)=2 or ifnull(a.PlanStatus,0)=1  then 1 else 0 end) CompCount," +
					   "sum(case when ifnull(a.IsUpload,0)=0  then 1 else 0 end) UpCount," +
					   "sum(1) TotalCount,Sum(a.Seconds) Seconds" +
					   "           from Wygl_Equip_EquipInspectPlan a" +
					   "           join Wygl_Equip_EquipInspectTask b on a.TaskID=b.ID" +
					   "           where b.TaskUserID="+taskUserID+" and Date(b.TaskDate)='"+taskDate+"' and b.PrecinctID="+LocalStoreSingleton.getInstance().getPrecinctID();


			         InspectPlanE_Sum planSum = (InspectPlanE_Sum)getEntity(sql_planSum, rc, InspectPlanE_Sum.class);
					 if(planSum==null)
					 	planSum = new InspectPlanE_Sum();
			 		// Only these five plan fields are copied over, so the defect counts from the
			 		// first query stay on the returned object.
			 		BugReCheckSum.TotalCount = planSum.TotalCount;
					 BugReCheckSum.UnCompCount = planSum.UnCompCount;
					 BugReCheckSum.CompCount = planSum.CompCount;
					 BugReCheckSum.UpCount = planSum.UpCount;
					 BugReCheckSum.Seconds = planSum.Seconds;
		}
		return BugReCheckSum;

	}

	/*获取还未上传的任务设备数量*/
	public int plan_GetUpCount(ReturnCodeE rc){

		// count(*) always returns one value, which exeScalar returns as text for parseInt.
		return Integer.parseInt(exeScalar("select count(*) count from Wygl_Equip_EquipInspectPlan a where ifnull(a.IsUpload,0)=0", rc));
	}

	/*根据条件获取当前管理处的任务数量*/
	public int plan_GetTotalCount(String condition,ReturnCodeE rc){
             // condition is inserted before the precinct filter and must begin with " and", using
             // a for the task table.
             return Integer.parseInt(exeScalar("select count(*) count from Wygl_Equip_EquipInspectTask a where 1=1 "+condition+" and a.PrecinctID="+LocalStoreSingleton.getInstance().getPrecinctID(), rc));
		

	}

	/*************************************************************************************
	 * 检查项-根据ID获得实体
	 * @param id
	 * @param rc
	 * @return
	 *************************************************************************************/
	public CheckItemInspectE item_GetById(long id,ReturnCodeE rc){
		return (CheckItemInspectE)getEntity(id, rc, "Wygl_Equip_EquipCheckItemInspect", CheckItemInspectE.class);
	}

	/*************************************************************************************
	 * 检查项-根据条件获得列表
	 * @param queryCondition 查询条件
	 * @param rc 返回状态
	 * @return
	 *************************************************************************************/
	public List<CheckItemInspectE> item_GetByQuery(GetListByQueryE queryCondition,ReturnCodeE rc){
		return (List<CheckItemInspectE>)getByQuery(queryCondition, rc, "Wygl_Equip_EquipCheckItemInspect", CheckItemInspectE.class);
	}

	/**
	 * Shared by item_Save and the two-list plan_Save, so stored check items start with IsUpLoad 1.
	 */
	private List<ContentValues> item_getContentValues(List<CheckItemInspectE> lstItem){
		List<ContentValues> lstValues = new ArrayList<ContentValues>();

		for (CheckItemInspectE item : lstItem) {
			//拼装数据
			ContentValues cValues = new ContentValues();
			cValues.put("ID", item.ID);
			cValues.put("EquipID", item.EquipID);
			cValues.put("InspectPlanID", item.InspectPlanID);
			cValues.put("CheckItemID", item.CheckItemID);
			cValues.put("ItemResult", item.ItemResult);
			cValues.put("ItemValue", item.ItemValue);
			cValues.put("ItemStrValue", item.ItemStrValue);
			cValues.put("ItemRemark", item.ItemRemark);
			cValues.put("FileID", item.FileID);
			cValues.put("OpUserID", item.OpUserID);
			cValues.put("OpDate", DataUtils.getDateTimeFormatLong(item.OpDate));
			cValues.put("RecheckStatus", item.RecheckStatus);
			cValues.put("RecheckFileID", item.RecheckFileID);
			cValues.put("RecheckRemark", item.RecheckRemark);
			cValues.put("RecheckUserID", item.RecheckUserID);
			cValues.put("RecheckDate", DataUtils.getDateTimeFormatLong(item.RecheckDate));
			cValues.put("ItemName", item.ItemName);
			cValues.put("ItemContent", item.ItemContent);
			cValues.put("InputType", item.InputType);
			cValues.put("MinValue", item.MinValue);
			cValues.put("MaxValue", item.MaxValue);
			cValues.put("ValueUnit", item.ValueUnit);
			cValues.put("IsReport", item.IsReport);
			cValues.put("IsUpLoad", 1);
			cValues.put("ServicesID", item.ServicesID);
			cValues.put("OpUserName", item.OpUserName);
			lstValues.add(cValues);
		}

		return lstValues;
	}
	/*************************************************************************************
	 * 检查项-保存
	 * @param lstCheckItem
	 * @return
	 *************************************************************************************/
	public ReturnCodeE item_Save(List<CheckItemInspectE> lstCheckItem){
		List<ContentValues> lstValuesCheckItem = item_getContentValues(lstCheckItem);
		return insert("Wygl_Equip_EquipCheckItemInspect",lstValuesCheckItem);
	}


	/*************************************************************************************
	 * 保存检查项，同时修改任务计划状态，将字段改为IsUpload=0，在同步时候统一上传
	 * @param lstCheckItem;plan
	 * @return
	 *************************************************************************************/
	public ReturnCodeE SaveResult(List<CheckItemInspectE> lstCheckItem,
								  InspectPlanE plan){
		// The plan and task updates below depend on the item updates in this order: the task
		// subqueries read plan rows that have just been set to PlanStatus 2.
		try {

			db.beginTransaction();
			for (CheckItemInspectE item: lstCheckItem) {
				ContentValues cValues = new ContentValues();
				cValues.put("ItemResult", item.ItemResult);
				cValues.put("ItemValue", item.ItemValue);
				cValues.put("ItemStrValue", item.ItemStrValue);
				cValues.put("ItemRemark", item.ItemRemark);
				cValues.put("FileID", item.FileID);
				cValues.put("OpUserID", item.OpUserID);
				cValues.put("OpDate", item.OpDate);
				cValues.put("IsUpLoad", 0);

				// OpUserName always comes from the logged-in user, not from the item.
				cValues.put("OpUserName", LocalStoreSingleton.getInstance().getUserName());
				// Rows are matched on both the server ID and the local ClientID, so an item whose
				// pair does not match any row is silently not updated.
				String[] whereArgs = {String.valueOf(item.ID),String.valueOf(item.ClientID)};
				//修改配置值
				db.update("Wygl_Equip_EquipCheckItemInspect", cValues, "ID=? and ClientID=?",whereArgs);
			}

			//更新Plan状态
			String sqlPlan = "update Wygl_Equip_EquipInspectPlan set OpUserID=?,IsUpload=0,PlanStatus=2,EquipStatus=?,OpStartTime=?,OpEndTime=?,Seconds="+plan.Seconds+",CompleteCount="+plan.CompleteCount+",CheckItemCount="+plan.CheckItemCount+" where ID=" + plan.ID + ";";
			// EquipStatus and the operation times are bound as String.valueOf text, while Seconds
			// and the counts are pasted into the SQL text directly.
			db.execSQL(sqlPlan, new Object[]{plan.OpUserID,
					String.valueOf(plan.EquipStatus),
					String.valueOf(plan.OpStartTime),
					String.valueOf(plan.OpEndTime)});

			//更新Task状态
				String sqlTask = "update Wygl_Equip_EquipInspectTask set IsUpLoad=0 ," +
						"CompCount = (select count( *)from Wygl_Equip_EquipInspectPlan where PlanStatus = 2 and TaskID = "+plan.TaskID+" )," +
						"EquipCount = (select count( *)from Wygl_Equip_EquipInspectPlan where TaskID = "+plan.TaskID+" )," +
						"InspectStartDate = (select min(OpStartTime) from Wygl_Equip_EquipInspectPlan where TaskID = "+plan.TaskID+" ), InspectEndDate = (select max(OpEndTime) from Wygl_Equip_EquipInspectPlan where TaskID = "+plan.TaskID+" )" +
						"where ID = "+plan.TaskID+";";

				// Recomputes the task from all of its plans: completed plans, total plans, the
				// earliest start and the latest end.
				ReturnCodeE rcTask = exeSQL(sqlTask);
				// Returning here skips setTransactionSuccessful, so endTransaction in finally
				// rolls back the transaction on db.
				if (rcTask.Code <= 0)
					return rcTask;

			//task状态,InspectStatus: 1-巡检中，2-已完成，EquipCount<=CompCount 均为已完成
			String sqlTaskStatus = "update Wygl_Equip_EquipInspectTask set InspectStatus= case when EquipCount>CompCount then 1 else 2 end where ID = "+plan.TaskID+";";
			ReturnCodeE rcTaskStatus = exeSQL(sqlTaskStatus);
			if (rcTaskStatus.Code <= 0)
				return rcTaskStatus;

				// Only reached after all updates succeed; endTransaction in finally then commits.
				db.setTransactionSuccessful();
			return new ReturnCodeE(1);
		} catch (Exception e) {
			// Any exception is turned into Code -1 instead of being passed up, and the transaction
			// on db is rolled back.
			return new ReturnCodeE(-1);
		} finally {
			db.endTransaction();
		}

	}

	/*************************************************************************************
	 *  获取缺陷列表
	 * @param queryCondition
	 * @return
	 *************************************************************************************/
	public List<CheckItemInspectE> Bug_GetByQuery(GetListByQueryE queryCondition){
		// A null or empty OrderStr defaults to the check item ID, and the default is stored back
		// into the caller's query object.
		if(queryCondition.OrderStr==null||queryCondition.OrderStr.isEmpty())
			queryCondition.OrderStr = " a.ID ";
		// Each check item row is widened with its plan's equipment fields and its task's precinct.
		// Condition may filter on a (check item), b (plan) or c (task), for example " and
		// a.ItemResult=2".
		String sql = String.format("select a.*,b.EquipName,b.EquipCode,b.Location,b.ImageUrl,c.PrecinctID,c.PrecinctName from Wygl_Equip_EquipCheckItemInspect a " +
						"join Wygl_Equip_EquipInspectPlan b on a.InspectPlanID=b.ID " +
						"join Wygl_Equip_EquipInspectTask c on b.TaskID=c.ID " +
						"where 1=1 %s order by %s limit %s offset %s"
				,queryCondition.Condition,queryCondition.OrderStr,queryCondition.PageSize,queryCondition.PageSize*queryCondition.PageIndex);
		// A local status object is used, so a failed query just yields an empty list with no error
		// reported to the caller.
		ReturnCodeE rc = new ReturnCodeE();

		Cursor cur = rawQuery(sql, rc);
		List<CheckItemInspectE> lst = new ArrayList<CheckItemInspectE>();
		if(rc.Code>0&&cur!=null) {
			lst = ConvertHelper.cursor2VOList(cur, CheckItemInspectE.class);
		}
		return  lst;
	}

	/*************************************************************************************
	 *  获取缺陷复检列表
	 * @param queryCondition
	 * @return
	 *************************************************************************************/
	public List<CheckItemInspectE> ReCheck_GetByQuery(GetListByQueryE queryCondition){
		if(queryCondition.OrderStr==null||queryCondition.OrderStr.isEmpty())
			queryCondition.OrderStr = " a.ID ";
		// Adds the task's TaskUserName under the alias OpUserName, next to the OpUserName column
		// already in a.*.
		String sql = String.format("select a.*,b.EquipName,b.EquipCode,b.Location,b.ImageUrl,c.TaskUserName OpUserName from Wygl_Equip_EquipCheckItemInspect a " +
				"join Wygl_Equip_EquipInspectPlan b on a.InspectPlanID=b.ID " +
				"join Wygl_Equip_EquipInspectTask c on b.TaskID=c.ID " +
				"where 1=1 %s order by %s limit %s offset %s"
				,queryCondition.Condition,queryCondition.OrderStr,queryCondition.PageSize,queryCondition.PageSize*queryCondition.PageIndex);
		ReturnCodeE rc = new ReturnCodeE();

		Cursor cur = rawQuery(sql, rc);
		List<CheckItemInspectE> lst = new ArrayList<CheckItemInspectE>();
		if(rc.Code>0&&cur!=null) {
			lst = ConvertHelper.cursor2VOList(cur, CheckItemInspectE.class);
		}
		return  lst;
	}


	/*************************************************************************************
	 * 保存检查项是否报修及报修单ID，将字段改为IsUpLoad=1
	 * @param itemE;rc
	 * @return
	 *************************************************************************************/
	public ReturnCodeE SaveIsReport(CheckItemInspectE itemE,ReturnCodeE rc){
        // Matches on ClientID alone. Values go in through %s, so a null ServicesID is written as
        // the SQL keyword null.
        String sql = String.format(" Update Wygl_Equip_EquipCheckItemInspect set IsReport=%s, ServicesID=%s, IsUpLoad=1 where ClientID=%s;"
			  ,itemE.IsReport,itemE.ServicesID,itemE.ClientID);

		ReturnCodeE rcSql = exeSQL(sql);
		// The outcome is copied into the caller's rc, and that same object is returned.
		rc.Code = rcSql.Code;
		rc.Summary = rcSql.Summary;

		return rc;
	}

	/*************************************************************************************
	 * 保存缺陷复检,先保存图片，再修改检查项复检状态，同时修改任务计划状态，将字段改为IsUpLoad=0
	 * @param item;lstImageName
	 * @return
	 *************************************************************************************/
	public ReturnCodeE SaveReCheck(CheckItemInspectE item,List<String> lstImageName)
	{

		//保存图片
		PhotoE parentPhoto = new PhotoE();
		// Recheck photos are linked to the item by both its local ClientID and its server ID,
		// stored as pending and given FileKind 11.
		parentPhoto.ClientTableID = item.ClientID;
		parentPhoto.ServerTableID = item.ID;
		parentPhoto.IsUpLoad = 0;
		parentPhoto.FileKind = 11;
		B_Photo_Sql bll = new B_Photo_Sql(CONTEXT);
		ReturnCodeE rc = bll.Save(parentPhoto,lstImageName);

			//修改检查项，备注中的单引号需转义
			String remark = item.RecheckRemark == null ? "NULL" : "'" + item.RecheckRemark.replace("'", "''") + "'";
			// RecheckDate is set by SQLite in local time, not from the item. Setting IsUpLoad to 0
			// puts the item back in the pending set.
			String sql = String.format(" Update Wygl_Equip_EquipCheckItemInspect set RecheckStatus=%s,RecheckRemark=%s,RecheckUserID=%s,RecheckDate=datetime('now', 'localtime'),IsUpLoad=0 where ID=%s and ClientID=%s;"
				,item.RecheckStatus,remark,item.RecheckUserID,item.ID,item.ClientID);
			// The result of this update and of the plan update is not examined; the returned code
			// is the one from the photo save.
			exeSQL(sql);

      //修改任务计划
			exeSQL(" Update Wygl_Equip_EquipInspectPlan set IsUpLoad = 0 where ID = " +item.InspectPlanID+ ";");


		return rc;
	}

	/*************************************************************************************
	 *  EquipInspect_Upload 查询待上传的任务设备及其检查项
	 * @param queryCondition
	 * @return
	 *************************************************************************************/
	public List<InspectPlanE_Save> EquipInspect_Upload(GetListByQueryE queryCondition){
		// The default order " a.ID " is reused by the per-plan check item query below, where a
		// refers to the check item table.
		if(queryCondition.OrderStr==null||queryCondition.OrderStr.isEmpty())
			queryCondition.OrderStr = " a.ID ";
		// Reads one page of plans; the caller's Condition selects which ones, for example pending
		// rows via a.IsUpload.
		String sql = String.format("select a.* from Wygl_Equip_EquipInspectPlan a join Wygl_Equip_EquipInspectTask b on a.TaskID=b.ID " +
						"where 1=1 %s order by %s limit %s offset %s"
				,queryCondition.Condition,queryCondition.OrderStr,queryCondition.PageSize,queryCondition.PageSize*queryCondition.PageIndex);
		ReturnCodeE rc = new ReturnCodeE();

		Cursor curPlan = rawQuery(sql, rc);
		List<InspectPlanE_Save> lstPlan = new ArrayList<InspectPlanE_Save>();
		if(rc.Code>0&&curPlan!=null) {
			lstPlan = ConvertHelper.cursor2VOList(curPlan, InspectPlanE_Save.class);
		}
		for (InspectPlanE_Save planE:lstPlan) {
			// One extra query runs for each plan on the page, loading every check item of that
			// plan together with its equipment fields and the task user's name.
			String sql_check2 = String.format("select a.*,b.EquipName,b.Location,b.ImageUrl,c.TaskUserName OpUserName from Wygl_Equip_EquipCheckItemInspect a " +
							" join Wygl_Equip_EquipInspectPlan b on a.InspectPlanID=b.ID " +
							"join Wygl_Equip_EquipInspectTask c on b.TaskID=c.ID " +
							"where 1=1 %s order by %s"
					,  " and a.InspectPlanID="+planE.ID, queryCondition.OrderStr);
			Cursor curCheck = rawQuery(sql_check2, rc);
			if (rc.Code > 0 && curCheck != null) {
				// Items are appended to the plan's lstCheck_Save, so each plan in the result
				// carries its own check items.
				planE.lstCheck_Save.addAll( ConvertHelper.cursor2VOList(curCheck, CheckItemInspectE_Save.class));
			}
			for (CheckItemInspectE_Save checkTempE:planE.lstCheck_Save) {
				// An item never rechecked keeps its empty RecheckDate.
				if (checkTempE.RecheckDate != null && !checkTempE.RecheckDate.isEmpty())
					checkTempE.RecheckDate = DataUtils.getDateStrFormat(DataUtils.getDate(checkTempE.RecheckDate, "yyyy-MM-dd HH:mm:ss"),
							"yyyy-MM-dd HH:mm:ss");
			}
		}


		return lstPlan;
	}

	/*************************************************************************************
	 * 上传结果回调
	 * @param planSaves
	 * @param baseResponses
	 * @return
     *************************************************************************************/
	public ReturnCodeE UploadCallback(List<InspectPlanE_Save> planSaves, List<BaseResponseData> baseResponses){
		// None of the updates below run in a transaction, so if an exception occurs part-way, the
		// statements already run stay applied and the method returns -1.
		try {
			String strTaskCheckPlanSql = "";
			String strCheckItemSql = "";
			// 将任务计划状态置为已上传
			for (InspectPlanE_Save planSave : planSaves) {
				// Each uploaded plan is marked with its own statement; the plan's check items are
				// marked through the response records below.
				strTaskCheckPlanSql = "Update Wygl_Equip_EquipInspectPlan set IsUpload=1 where ID="+planSave.ID+";";
				exeSQL(strTaskCheckPlanSql);
			}

			// 将返回的服务器ID回写到本地
			for (BaseResponseData bResponseData : baseResponses) {
				// Each record is read as a JSON object holding the server ID and the local
				// ClientID of one check item.
				List<?> lstBResponseData = bResponseData.Record;
				for (int i = 0; i < lstBResponseData.size(); ++i){
					// getInteger returns an Integer; unboxing a missing key into int throws, which
					// the catch turns into Code -1.
					int ID = ((JSONObject)lstBResponseData.get(i)).getInteger("ID");
					int ClientID = ((JSONObject)lstBResponseData.get(i)).getInteger("ClientID");

					// 检查项处理
					strCheckItemSql = "Update Wygl_Equip_EquipCheckItemInspect set  ID="+ID+",IsUpLoad=1 where ClientID="+ClientID+";";
					exeSQL(strCheckItemSql);

					// 修改photo表ClientTableID对应的问题照片
					String strPhotoSql = "update Mobile_System_Photo set ServerTableID="+ID+"  where  ID IN ( select ID from  Mobile_System_Photo where ClientTableID="+ClientID+" and FileKind=10);";
					bllPhoto.db.execSQL(strPhotoSql);
				}
			}
			return new ReturnCodeE(1);
		} catch (Exception e) {
			return new ReturnCodeE(-1);
		}
	}

}
