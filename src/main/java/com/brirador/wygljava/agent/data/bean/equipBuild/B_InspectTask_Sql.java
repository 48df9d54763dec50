/*
 * Keeps a local SQLite store of building inspection work in three linked tables: tasks, the plans
 * under each task (plan.TaskID = task.ID) and the check-item results under each plan
 * (item.InspectPlanID = plan.ID). Rows written by the save methods carry IsUpLoad=1. Recording a
 * result or a recheck resets IsUpLoad to 0 so that the upload queries and counts pick those rows
 * up, and the upload callbacks set it back to 1. Plain reads and inserts go through the base
 * helper's getEntity, getByQuery, insert, exeSQL and rawQuery, while joins, statistics and
 * multi-step updates build their own SQL. The one-argument constructor opens a writable handle
 * kept in db, which SaveResult uses for its transaction, and creates the photo store used by the
 * recheck and upload-callback methods.
 */
package com.brirador.wygljava.agent.data.bean.equipBuild;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.CheckItemInspectE_Save;
import com.brirador.wygljava.agent.data.entity.equip.InspectPlanE_Sum;
import com.brirador.wygljava.agent.data.entity.equip.InspectTaskE_Sum;
import com.brirador.wygljava.agent.data.entity.equipBuild.CheckItemInspectE;
import com.brirador.wygljava.agent.data.entity.equipBuild.InspectPlanE;
import com.brirador.wygljava.agent.data.entity.equipBuild.InspectPlanE_Save;
import com.brirador.wygljava.agent.data.entity.equipBuild.InspectTaskE;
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
     * The file name is looked up in the shared database-name map under the key build_task, so the
     * schema that onCreate builds lands in that file.
     */
    private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("build_task");

    /**
     * Passed to the base helper as the schema version; onUpgrade is empty, so raising this number
     * runs no migration.
     */
    private static final int version = 1;

    /**
     * Set only by the one-argument constructor; onCreate needs it to show its failure Toast.
     */
    Context CONTEXT;

    /**
     * Writable handle opened once in the constructor; SaveResult runs its item updates and its
     * transaction on it.
     */
    SQLiteDatabase db = null;

    /**
     * Photo store that SaveReCheck saves recheck photos through and whose db field UploadCallback
     * writes to directly.
     */
    B_Photo_Sql bllPhoto;
    public B_InspectTask_Sql(Context context) {

        super(context, DB_NAME, null, version);
        this.CONTEXT = context;
        bllPhoto = new B_Photo_Sql(context);
        // Must come after CONTEXT is assigned, because opening a database file that does not exist
        // yet calls onCreate, which uses CONTEXT for its Toast.
        db = super.getWritableDatabase();
    }

    /**
     * Passes everything straight to the base helper and leaves CONTEXT, db and bllPhoto null, so
     * SaveResult, SaveReCheck, UploadCallback and the onCreate Toast need an object built with the
     * one-argument constructor.
     */
    public B_InspectTask_Sql(Context context, String name,
                             SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = this.getFromAssets("build_inspect_task.sql");
        // The script is split on every semicolon into separate statements, so a semicolon inside a
        // string literal in the script would split that statement in two.
        String[] arr = sql.split(";");
        ReturnCodeE rc = this.exeSQL(db, arr);
        // A failure is only shown to the user as a long Toast with the summary text; nothing is
        // thrown from here.
        if (rc.Code <= 0) {
            Toast.makeText(CONTEXT, rc.Summary, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 根据ID获取实体
     * @param id
     * @param rc
     * @return 实体对象
     */
    public InspectTaskE task_GetById(long id, ReturnCodeE rc){
        // Reads one row from the task table by its ID through the base helper and casts the result
        // to the task entity.
        return (InspectTaskE) this.getEntity(id, rc, "Wygl_Build_BuildInspectTask", InspectTaskE.class);
    }

    /**
     * 根据查询参数获取实体列表
     * @param query 查询参数
     * @param rc
     * @return 实体列表
     */
    public List<InspectTaskE> task_GetByQuery(GetListByQueryE query, ReturnCodeE rc){
        return (List<InspectTaskE>) this.getByQuery(query, rc, "Wygl_Build_BuildInspectTask", InspectTaskE.class);
    }

    /**
     * 根据查询参数获取实体总数
     * @param query 查询接口
     * @param rc
     * @return 实体个数
     */
    public int task_GetCountByQuery(GetListByQueryE query, ReturnCodeE rc){
        return this.getCountByQuery(query, rc, "Wygl_Build_BuildInspectTask");
    }

    /**
     * Counts plans joined to their task; query.Condition is appended after "where 1=1", so it must
     * be empty or start with " and", and it may use alias a for the plan and b for the task.
     * OrderStr must not be null, because length() is called on it, and the default order it sets
     * has no effect on the count but stays on the caller's query object.
     */
    public int plan_GetCountByQuery(GetListByQueryE query, ReturnCodeE rc){
        int num = 0;

        // 缺省
        if (query.OrderStr.length() <= 0) {
            query.OrderStr = " a.ID asc";
        }

        String sql = String.format("select count(*) Count from Wygl_Build_BuildInspectPlan a  \n" +
                "           join Wygl_Build_BuildInspectTask b on a.TaskID=b.ID\n" +
                "    where 1=1 %s ", query.Condition);

        Cursor cur = this.rawQuery(sql, rc);
        if ((rc.Code > 0) && (cur != null)) {

            // count(*) without group by always yields exactly one row, so a single moveToNext
            // reaches it; if the query failed or the cursor is null, num stays 0.
            cur.moveToNext();
            num = cur.getInt(0);
            // 关闭连接
            cur.close();
        }

        return num;

    }

    /**
     * Empties all three tables in one exeSQL call: tasks, plans and check items.
     */
    public ReturnCodeE task_DeleteAll(Date dateTask, long userID){

        String strArr[] = new String[]{
                "Delete from Wygl_Build_BuildInspectTask;",
                "Delete from Wygl_Build_BuildInspectPlan;",
                "Delete from Wygl_Build_BuildCheckItemInspect ;"
        };

        return this.exeSQL(strArr);
    }


    /**
     * 将巡检任务保存到本地数据库
     * @param lst 需要更新的巡检任务列表
     * @return 操作结果
     */
    public ReturnCodeE task_Save(List<InspectTaskE> lst) {
        List<ContentValues> lstVals = new ArrayList<ContentValues>();

        for (InspectTaskE o:
                lst) {
            // Overwrites the owner with the logged-in user, which also changes the caller's
            // entity; the summary queries filter on TaskUserID, so saved tasks count for the
            // current user.
            o.TaskUserID = LocalStoreSingleton.getInstance().getUserId();
            ContentValues cvs = new ContentValues();
            cvs.put("ID", o.ID);
            cvs.put("PrecinctID", o.PrecinctID);
            cvs.put("PrecinctName", o.PrecinctName);
            cvs.put("TaskName", o.TaskName);
            cvs.put("TaskNo", o.TaskNo);
            // Date fields are stored in the text form that DataUtils.getDateTimeFormatLong
            // produces; the summary queries apply SQLite Date() to this stored value.
            cvs.put("TaskDate", DataUtils.getDateTimeFormatLong(o.TaskDate));
            cvs.put("BeginHour", DataUtils.getDateTimeFormatLong(o.BeginHour));
            cvs.put("EndHour", DataUtils.getDateTimeFormatLong(o.EndHour));
            cvs.put("InspectStatus", o.InspectStatus);
            cvs.put("InspectStartDate", DataUtils.getDateTimeFormatLong(o.InspectStartDate));
            cvs.put("InspectEndDate", DataUtils.getDateTimeFormatLong(o.InspectEndDate));
            cvs.put("TaskUserID", o.TaskUserID);
            cvs.put("TaskUserName", o.TaskUserName);
            cvs.put("FirstUserID", o.FirstUserID);
            cvs.put("SecondUserID", o.SecondUserID);
            cvs.put("IsSend", o.IsSend);
            cvs.put("BuildCount", o.BuildCount);
            cvs.put("CompCount", o.CompCount);
            // Marks the stored task as in step with the server; SaveResult sets it back to 0 after
            // local work.
            cvs.put("IsUpLoad", 1);
            cvs.put("CycleCount", o.CycleCount);
            cvs.put("CycleTypeID",o.CycleTypeID);
            cvs.put("CycleValue",o.CycleValue);
            cvs.put("CycleName",o.CycleName);


            lstVals.add(cvs);
        }
        return this.insert("Wygl_Build_BuildInspectTask", lstVals);
    }

    /**
     * 获取巡检任务统计信息
     * @param rc
     * @return 巡检任务统计实体
     */
    public InspectTaskE_Sum task_GetSumInfo(String date,long userID, ReturnCodeE rc){
        InspectTaskE_Sum entity;
        // Returns one aggregate row: a null or 0 status counts as not started, 1 as in progress
        // and 2 as done. Example: statuses {null, 1, 2, 2} give UnCompCount 1, DoingCount 1,
        // CompCount 2 and TotalCount 4. SQLite Date() yields YYYY-MM-DD, so date must be given in
        // that form to match. The precinct comes from the session singleton.
        String sql = "select sum(case when ifnull(a.InspectStatus,0)=0  then 1 else 0 end) UnCompCount,\n" +
                "        sum(case when a.InspectStatus =1  then 1 else 0 end) DoingCount,\n" +
                "            sum(case when a.InspectStatus =2  then 1 else 0 end) CompCount,\n" +
                "            count(*) TotalCount\n" +
                "        from Wygl_Build_BuildInspectTask a\n" +
                "        where a.TaskUserID="+ userID +" and Date(a.TaskDate)="+ DatabaseUtils.sqlEscapeString(String.valueOf(date)) +" and a.PrecinctID=" +
                LocalStoreSingleton.getInstance().getPrecinctID();

        // The whole statement is passed to the base helper, which maps the single result row to
        // the summary entity.
        entity = (InspectTaskE_Sum)this.getEntity(sql,rc,InspectTaskE_Sum.class);
        return entity;
    }


    /**
     * 根据ID获取设备巡检对象
     * @param id 巡检计划ID
     * @param rc 操作结果
     * @return 巡检计划对象
     */
    public InspectPlanE plan_GetById(long id,ReturnCodeE rc) {

        // Reads one plan row by its own ID through the base helper.
        return (InspectPlanE) this.getEntity(id, rc, "Wygl_Build_BuildInspectPlan", InspectPlanE.class);
    }
    /**
     * 根据设备ID获取设备巡检对象
     * @param id 设备ID
     * @param rc 操作结果
     * @return 巡检计划对象
     */
    public InspectPlanE plan_GetByEquipID(long id,ReturnCodeE rc) {
        // Matches on BuildID, not on the plan's ID; with no order by, the row picked when several
        // plans share a building is left to SQLite.
        String sql = "select * from Wygl_Build_BuildInspectPlan where BuildID = " + id;
        Cursor cur = this.rawQuery(sql, rc);
        List<InspectPlanE> lst = new ArrayList<>();
        if ((rc.Code > 0) && cur != null) {
            lst  = ConvertHelper.cursor2VOList(cur, InspectPlanE.class);
        }

        InspectPlanE o;
        // Returns null both when nothing matches and when the query failed or gave no cursor,
        // since lst then stays empty.
        if (lst.size() == 0){
            o = null;
        }
        else
        {
            o = lst.get(0);
        }

        return o;
    }

    public List<InspectPlanE> plan_GetByQuery(GetListByQueryE query,ReturnCodeE rc){

        String sql;
        Cursor cur;
        // 缺省
        if (query.OrderStr.length() <= 0) {
            query.OrderStr = " a.ID asc";
        }

        // Paging is zero-based: PageSize 20 with PageIndex 2 gives limit 20 offset 40, which means
        // rows 41 to 60. Condition must be empty or start with " and", using alias a for the plan
        // and b for the task.
        sql = String.format("select a.* from Wygl_Build_BuildInspectPlan a  \n" +
                        "           join Wygl_Build_BuildInspectTask b on a.TaskID=b.ID\n" +
                        "    where 1=1 %s order by %s limit %s offset %s ",
                query.Condition,
                query.OrderStr,
                query.PageSize,
                query.PageSize * query.PageIndex);


        cur = this.rawQuery(sql, rc);
        List<InspectPlanE> lst = new ArrayList<>();
        if ((rc.Code > 0) && cur != null) {
            lst  = ConvertHelper.cursor2VOList(cur, InspectPlanE.class);
        }
        return lst;
    }

    /**
     * 将需要上传的巡检计划查询对象
     * @param query
     * @param rc
     * @return 巡检任务保存对象列表
     */
    public List<InspectPlanE_Save> plan_GetByQuery_Upload(GetListByQueryE query, ReturnCodeE rc) {
        // Reads plan rows straight into the upload entity through the base helper; unlike
        // EquipInspect_Upload, it does not fill in each plan's check items.
        List<InspectPlanE_Save> lstPlan = (List<InspectPlanE_Save>) this.getByQuery(query, rc, "Wygl_Build_BuildInspectPlan", InspectPlanE_Save.class);

        return lstPlan;
    }

    /**
     * Converts plans into column values for both plan_Save overloads, formatting the date fields
     * with getDateTimeFormatLong and forcing IsUpLoad to 1.
     */
    private List<ContentValues> plan_getContentValues(List<InspectPlanE> lst){
        List<ContentValues> lstVals = new ArrayList<ContentValues>();

        for (InspectPlanE o:
                lst) {
            ContentValues cvs = new ContentValues();
            cvs.put("ID", o.ID);
            cvs.put("BuildID", o.BuildID);
            cvs.put("ScheduleID", o.ScheduleID);
            cvs.put("TaskID", o.TaskID);
            cvs.put("PlanStatus", o.PlanStatus);
            cvs.put("BuildStatus", o.BuildStatus);
            cvs.put("CompleteCount", o.CompleteCount);
            cvs.put("CheckItemCount", o.CheckItemCount);
            cvs.put("Seconds", o.Seconds);
            cvs.put("CycErrBeginDate", DataUtils.getDateTimeFormatLong(o.CycErrBeginDate));
            cvs.put("CycErrEndDate", DataUtils.getDateTimeFormatLong(o.CycErrEndDate));
            cvs.put("OpUserID", o.OpUserID);
            cvs.put("OpStartTime", DataUtils.getDateTimeFormatLong(o.OpStartTime));
            cvs.put("OpEndTime", DataUtils.getDateTimeFormatLong(o.OpEndTime));
            cvs.put("ClassID", o.ClassID);
            cvs.put("BuildName", o.BuildName);
            cvs.put("BuildCode", o.BuildCode);
            cvs.put("ImageUrl", o.ImageUrl);
            cvs.put("Location", o.Location);
            cvs.put("PlanIndex", o.PlanIndex);
            cvs.put("CycleTypeID", o.CycleTypeID);
            cvs.put("ParentID", o.ParentID);
            cvs.put("IsUpLoad", 1);
            cvs.put("OperationType",o.OperationType);
            cvs.put("DeviationBegin",o.DeviationBegin);
            cvs.put("DeviationEnd",o.DeviationEnd);
            cvs.put("Interval",o.Interval);
            cvs.put("CycleCount",o.CycleCount);
            cvs.put("CycleValue",o.CycleValue);
            cvs.put("CycleName",o.CycleName);

            lstVals.add(cvs);
        }
        return lstVals;
    }


    /**
     * 将巡检计划对象列表保存到数据库中
     * @param lst
     * @return 操作结果
     */
    public ReturnCodeE plan_Save(List<InspectPlanE> lst) {

        List<ContentValues> lstVals = plan_getContentValues(lst);


        return this.insert("Wygl_Build_BuildInspectPlan", lstVals);
    }

    /**
     * Both lists are converted before any write, then handed to the base helper's two-table insert
     * together.
     */
    public ReturnCodeE plan_Save(List<InspectPlanE> lstPlan, List<CheckItemInspectE> lstItem) {
        List<ContentValues> lstValsPlan = plan_getContentValues(lstPlan);
        List<ContentValues> lstValsItem = item_getContentValues(lstItem);

        return this.insert("Wygl_Build_BuildInspectPlan", lstValsPlan,
                "Wygl_Build_BuildCheckItemInspect", lstValsItem);
    }

    /**
     * Marks one plan, and every check item whose InspectPlanID equals that plan's ID, as uploaded;
     * both statements go to exeSQL in a single string.
     */
    public ReturnCodeE plan_UploadCallBack(InspectPlanE_Save obj) {
        String strID = String.valueOf(obj.ID);
        String strSql = "Update Wygl_Build_BuildInspectPlan set IsUpload=1 where ID in("+ strID +");" +
                "Update Wygl_Build_BuildCheckItemInspect set IsUpload=1 where InspectPlanID in("+ strID +");";
        return this.exeSQL(strSql);
    }

    /**
     * 获取设备巡检任务统计信息
     * @param rc
     * @return 设备巡检任务统计实体
     */
    public InspectPlanE_Sum plan_GetSumInfo(String date,long userID, ReturnCodeE rc){
        // 缺陷数据
        String sql = "select " +
                "sum(case when a.ItemResult=2 then 1 else 0 end) BugCount" +
                "                ,sum(case when a.ItemResult=2 and a.RecheckStatus=1 then 1 else 0 end) ReCheckCount" +
                "        from Wygl_Build_BuildCheckItemInspect a" +
                "        join Wygl_Build_BuildInspectPlan b  on a.InspectPlanID=b.ID" +
                "        join Wygl_Build_BuildInspectTask c on b.TaskID=c.ID" +
                "        where c.TaskUserID="+ userID +" and Date(c.TaskDate)="+ DatabaseUtils.sqlEscapeString(String.valueOf(date)) +" and c.PrecinctID=" +
                LocalStoreSingleton.getInstance().getPrecinctID();

        InspectPlanE_Sum entity = (InspectPlanE_Sum)this.getEntity(sql,rc,InspectPlanE_Sum.class);
        // Makes sure the caller always gets an object back, even when the base helper returns
        // null.
        if (entity == null) {
            entity = new InspectPlanE_Sum();
        }

        // The plan figures are read only if the defect query succeeded; rc is shared, so after
        // this block it holds the second query's outcome.
        if (rc.Code > 0){
            // 巡检任务数据
            sql = "select sum(case when ifnull(a.PlanStatus,0)=0  then 1 else 0 end) UnCompCount," +
                    "           sum(case when ifnull(a.PlanStatus,0)=2 or ifnull(a.PlanStatus,0)=1  then 1 else 0 end) CompCount," +
                    "               sum(case when ifnull(a.IsUpload,0)=0  then 1 else 0 end) UpCount," +
                    "               sum(1) TotalCount,Sum(a.Seconds) Seconds" +
                    "           from Wygl_Build_BuildInspectPlan a" +
                    "           join Wygl_Build_BuildInspectTask b on a.TaskID=b.ID" +
                    "           where b.TaskUserID="+ userID +" and Date(b.TaskDate)="+ DatabaseUtils.sqlEscapeString(String.valueOf(date)) +" and b.PrecinctID=" +
                    LocalStoreSingleton.getInstance().getPrecinctID();

            InspectPlanE_Sum entity1 = (InspectPlanE_Sum)this.getEntity(sql,rc,InspectPlanE_Sum.class);

            if (entity1==null)
            {entity1 = new InspectPlanE_Sum();}

            // Copies the plan figures into the defect entity, so one object carries both sets
            // while BugCount and ReCheckCount keep their values from the first query.
            entity.TotalCount = entity1.TotalCount;
            entity.UnCompCount = entity1.UnCompCount;
            entity.CompCount = entity1.CompCount;
            entity.UpCount = entity1.UpCount;
            entity.Seconds = entity1.Seconds;
        }



        return entity;
    }

    /**
     * 获取需要上传的条数
     * @param rc
     * @return 上传个数
     */
    public int plan_GetUpCount(ReturnCodeE rc) {
        // Counts plans left with IsUpload null or 0 by SaveResult or SaveReCheck; Integer.parseInt
        // throws if the scalar text returned is not a number.
        return Integer.parseInt(this.exeScalar("select count(*) count from Wygl_Build_BuildInspectPlan a where ifnull(a.IsUpload,0)=0", rc));
    }
    /**
     * 获取巡检任务数
     * @param rc
     * @return 巡检任务数
     */
    public int plan_GetTotalCount(String condition, ReturnCodeE rc) {
        // Counts rows in the task table, not plans; condition must be empty or start with " and"
        // using alias a, and the current precinct filter is always added.
        return Integer.parseInt(this.exeScalar("select count(*) count from Wygl_Build_BuildInspectTask a where 1=1 "  + condition +
                " and a.PrecinctID=" + LocalStoreSingleton.getInstance().getPrecinctID(), rc));
    }

    public CheckItemInspectE item_GetById(long id, ReturnCodeE rc){
        // Reads one check-item row by ID through the base helper.
        return (CheckItemInspectE) this.getEntity(id, rc, "Wygl_Build_BuildCheckItemInspect", CheckItemInspectE.class);
    }
    public List<CheckItemInspectE> item_GetByQuery(GetListByQueryE query, ReturnCodeE rc){

        return (List<CheckItemInspectE>) this.getByQuery(query, rc, "Wygl_Build_BuildCheckItemInspect", CheckItemInspectE.class);
    }


    /**
     * Converts check items into column values for item_Save and the two-table plan_Save,
     * formatting the dates and forcing IsUpLoad to 1.
     */
    private List<ContentValues> item_getContentValues(List<CheckItemInspectE> lstItem){
        List<ContentValues> lstVals = new ArrayList<>();

        for (CheckItemInspectE o:
                lstItem) {
            ContentValues cvs = new ContentValues();
            cvs.put("ID", o.ID);
            cvs.put("BuildID", o.BuildID);
            cvs.put("InspectPlanID", o.InspectPlanID);
            cvs.put("CheckItemID", o.CheckItemID);
            cvs.put("ItemResult", o.ItemResult);
            cvs.put("ItemValue", o.ItemValue);
            cvs.put("ItemStrValue", o.ItemStrValue);
            cvs.put("ItemRemark", o.ItemRemark);
            cvs.put("FileID", o.FileID);
            cvs.put("OpUserID", o.OpUserID);
            cvs.put("OpDate", DataUtils.getDateTimeFormatLong(o.OpDate));
            cvs.put("RecheckStatus", o.RecheckStatus);
            cvs.put("RecheckFileID", o.RecheckFileID);
            cvs.put("RecheckRemark", o.RecheckRemark);
            cvs.put("RecheckUserID", o.RecheckUserID);
            cvs.put("RecheckDate", DataUtils.getDateTimeFormatLong(o.RecheckDate));
            cvs.put("ItemName", o.ItemName);
            cvs.put("ItemContent", o.ItemContent);
            cvs.put("InputType", o.InputType);
            cvs.put("MinValue", o.MinValue);
            cvs.put("MaxValue", o.MaxValue);
            cvs.put("ValueUnit", o.ValueUnit);
            cvs.put("IsReport", o.IsReport);
            cvs.put("IsUpLoad", 1);
            cvs.put("ServicesID", o.ServicesID);


            lstVals.add(cvs);
        }
        return lstVals;
    }


    /**
     * 将巡检项对象列表保存到数据库中
     * @param lst
     * @return 操作结果
     */
    public ReturnCodeE item_Save(List<CheckItemInspectE> lst) {

        List<ContentValues> lstVals = item_getContentValues(lst);


        return this.insert("Wygl_Build_BuildCheckItemInspect", lstVals);
    }

    /**
     * Records a finished plan in four steps inside one transaction on db: it writes each item's
     * result, marks the plan done, recomputes the task's counts and dates, then sets the task
     * status. An early return or an exception skips setTransactionSuccessful, so ending the
     * transaction in finally rolls back every step.
     */
    public ReturnCodeE SaveResult(List<CheckItemInspectE> lstItem, InspectPlanE plan) {
        try {
            db.beginTransaction();
            String where;
            String[] arr = null;
            ContentValues cvs;
            for (CheckItemInspectE item: lstItem) {
                cvs = new ContentValues();
                cvs.put("ItemResult",item.ItemResult);
                cvs.put("ItemValue",item.ItemValue);
                cvs.put("ItemStrValue",item.ItemStrValue);
                cvs.put("ItemRemark",item.ItemRemark);
                cvs.put("FileID",item.FileID);
                cvs.put("OpUserID",item.OpUserID);
                cvs.put("OpDate",item.OpDate);
                // A value of 0 puts the item back in the upload set.
                cvs.put("IsUpLoad",0);
                where = "ID=? and ClientID=?";
                arr = new String[2];
                arr[0] = String.valueOf(item.ID);
                arr[1] = String.valueOf(item.ClientID);
                db.update("Wygl_Build_BuildCheckItemInspect",cvs,where,arr);
            }
            // 更新巡检计划数据
           ReturnCodeE rcSql = exeSQL(String.format("  Update Wygl_Build_BuildInspectPlan" +
                   "        set OpUserID=%s,IsUpload=0,PlanStatus=2" +
                   "        ,BuildStatus=%s,OpStartTime=%s,OpEndTime=%s" +
                   "        ,Seconds="+ plan.Seconds +",CompleteCount="+ plan.CompleteCount +"" +
                   "        ,CheckItemCount="+ plan.CheckItemCount +" where ID="+plan.ID+";",
                   plan.OpUserID,
                   DatabaseUtils.sqlEscapeString(String.valueOf(plan.BuildStatus)),
                   DatabaseUtils.sqlEscapeString(String.valueOf(plan.OpStartTime)),
                   DatabaseUtils.sqlEscapeString(String.valueOf(plan.OpEndTime))));
           if (rcSql.Code <= 0) return rcSql;
           // Must run after the plan update so that the plan just finished is counted. CompCount
           // counts plans with status 2, BuildCount counts all the task's plans, and the start and
           // end dates take the earliest OpStartTime and the latest OpEndTime across them.
           rcSql = exeSQL("update Wygl_Build_BuildInspectTask " +
                   "set IsUpLoad=0 " +
                   ",CompCount = (select count( *)" +
                   "from Wygl_Build_BuildInspectPlan " +
                   "where PlanStatus = 2 and TaskID = "+ plan.TaskID + " ) " +
                   ",BuildCount = (select count( *)" +
                   "from Wygl_Build_BuildInspectPlan " +
                   "where TaskID = "+ plan.TaskID + ")" +
                   ",InspectStartDate = (select min(OpStartTime) from Wygl_Build_BuildInspectPlan where TaskID = "+ plan.TaskID + " )" +
                   ", InspectEndDate = (select max(OpEndTime) from Wygl_Build_BuildInspectPlan where TaskID = "+ plan.TaskID + " )" +
                   "where ID = "+ plan.TaskID + ";");
           if (rcSql.Code <= 0) return rcSql;
            // Reads the counts written just above: BuildCount 5 with CompCount 3 gives status 1
            // (in progress), while 5 with 5 gives status 2 (done).
            rcSql = exeSQL("update Wygl_Build_BuildInspectTask set InspectStatus= " +
                    "case when BuildCount>CompCount then 1 else 2 end " +
                    "where ID = "+ plan.TaskID + ";");
            if (rcSql.Code <= 0) return rcSql;

            // Reached only when all three statements report success; any exception returns -1 with
            // no summary.
            db.setTransactionSuccessful();
            return new ReturnCodeE(1);
        }catch (Exception e){
            return new ReturnCodeE(-1);
        }finally {
            // Guards endTransaction so it is called only while a transaction is still open on this
            // handle.
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    /**
     * Defect list: items are joined to their plan and task to add building details, the task
     * user's name as OpUserName, and the precinct. Condition may use aliases a, b and c. Because
     * rc is local, a failed query returns an empty list that looks the same as having no matches.
     */
    public List<CheckItemInspectE> Bug_GetByQuery(GetListByQueryE query){
        String sql;

        if (query.OrderStr==null  || query.OrderStr.isEmpty()) {
            query.OrderStr = " a.ID ";
        }
        // 缺陷信息 关联巡检计划获得  设备名称 设备编码 设备地址 设备图片
        sql = String.format("select a.*,b.BuildName,b.BuildCode,b.Location,b.ImageUrl," +
                "c.TaskUserName OpUserName,c.PrecinctID,c.PrecinctName" +
                " from Wygl_Build_BuildCheckItemInspect a join Wygl_Build_BuildInspectPlan b on a.InspectPlanID=b.ID" +
                " join Wygl_Build_BuildInspectTask c on b.TaskID=c.ID" +
                " where 1=1 %s order by %s limit %s offset %s", query.Condition, query.OrderStr, query.PageSize, query.PageSize * query.PageIndex);

        ReturnCodeE rc = new ReturnCodeE();
        Cursor cur = this.rawQuery(sql, rc);
        List<CheckItemInspectE> lst = new ArrayList<>();
        if ((rc.Code > 0) && cur != null) {
            lst  = ConvertHelper.cursor2VOList(cur, CheckItemInspectE.class);
        }

        return lst;
    }

    public List<CheckItemInspectE> ReCheck_GetByQuery(GetListByQueryE query){

        String sql;

        if (query.OrderStr==null || query.OrderStr.isEmpty()) {
            query.OrderStr = " a.ID ";
        }

        // Same join and paging as the defect list but without the precinct columns; failures also
        // come back as an empty list.
        sql = String.format("select a.*,b.BuildName,b.BuildCode,b.Location,b.ImageUrl,c.TaskUserName OpUserName from Wygl_Build_BuildCheckItemInspect a join Wygl_Build_BuildInspectPlan b on a.InspectPlanID=b.ID join Wygl_Build_BuildInspectTask c on b.TaskID=c.ID where 1=1 %s order by %s limit %s offset %s", query.Condition, query.OrderStr, query.PageSize, query.PageSize * query.PageIndex);

        ReturnCodeE rc = new ReturnCodeE();
        Cursor cur = this.rawQuery(sql, rc);
        List<CheckItemInspectE> lst = new ArrayList<CheckItemInspectE>();
        if ((rc.Code > 0) && cur != null) {
            lst  = ConvertHelper.cursor2VOList(cur, CheckItemInspectE.class);
        }

        return lst;
    }

    /**
     * Matches on ClientID alone and sets IsUpLoad to 1, not 0; the exeSQL code and summary are
     * copied into the caller's rc, which is also returned.
     */
    public ReturnCodeE SaveIsReport(CheckItemInspectE check, ReturnCodeE rc){
        String sql = String.format(" Update Wygl_Build_BuildCheckItemInspect set IsReport=%s, ServicesID=%s, IsUpLoad=1 where ClientID=%s;",
                check.IsReport, check.ServicesID, check.ClientID);
        ReturnCodeE rcSql = this.exeSQL(sql);
        rc.Code = rcSql.Code;
        rc.Summary = rcSql.Summary;

        return rc;
    }
    /**
     * Saves the recheck photos first, linked to the item by ClientID and server ID, then writes
     * the recheck fields with SQLite's local current time and IsUpLoad=0, then sets IsUpLoad=0 on
     * the owning plan so it is counted and uploaded again. The return value is only the photo
     * save's result; the two updates do not affect it.
     */
    public ReturnCodeE SaveReCheck(CheckItemInspectE check, List<String> photoList) {
        String sql;

        PhotoE photo = new PhotoE();
        photo.ClientTableID = check.ClientID;
        photo.ServerTableID = check.ID;
        photo.IsUpLoad = 0;
        // Building recheck photos are kind 1101 (the desk uploads kinds 1001 and 1101).
        photo.FileKind = 1101;


        ReturnCodeE rc = bllPhoto.Save(photo, photoList);

        // 复检备注中的单引号需转义
        String remark = check.RecheckRemark == null ? "null" : DatabaseUtils.sqlEscapeString(check.RecheckRemark);
        sql = String.format(" Update Wygl_Build_BuildCheckItemInspect set RecheckStatus=%s,RecheckRemark=%s,RecheckUserID=%s,RecheckDate=datetime('now', 'localtime'),IsUpLoad=0 where ID=%s and ClientID=%s;", check.RecheckStatus, remark, check.RecheckUserID, check.ID, check.ClientID);
        exeSQL(sql);

        sql = " Update Wygl_Build_BuildInspectPlan set IsUpLoad = 0 where ID = "+check.InspectPlanID+";";
        exeSQL(sql);

        return rc;
    }

    /**
     * 获取需要保存的巡检计划对象列表
     * @param query
     * @return 需要保存的巡检计划对象列表
     */

    public List<InspectPlanE_Save> EquipInspect_Upload(GetListByQueryE query){
        String sql;
        Cursor cur;
        ReturnCodeE rc;


        if (query.OrderStr==null || query.OrderStr.isEmpty()) {
            query.OrderStr = " a.ID ";
        }

        sql = String.format("select a.* from Wygl_Build_BuildInspectPlan a join Wygl_Build_BuildInspectTask b on a.TaskID=b.ID where 1=1 %s order by %s limit %s offset %s", query.Condition, query.OrderStr, query.PageSize, query.PageSize * query.PageIndex);

        rc = new ReturnCodeE();
        cur = this.rawQuery(sql, rc);
        List<InspectPlanE_Save> lst = new ArrayList<InspectPlanE_Save>();
        if ((rc.Code > 0) && cur != null) {
            lst  = ConvertHelper.cursor2VOList(cur, InspectPlanE_Save.class);
        }

        for (InspectPlanE_Save o :
                lst) {
            sql = String.format("select a.*,b.BuildName,b.Location,b.ImageUrl," +
                    "c.TaskUserName OpUserName" +
                    " from Wygl_Build_BuildCheckItemInspect a " +
                    " join Wygl_Build_BuildInspectPlan b on a.InspectPlanID=b.ID" +
                    " join Wygl_Build_BuildInspectTask c on b.TaskID=c.ID" +
                    " where 1=1 %s order by %s", " and a.InspectPlanID=" + o.ID, query.OrderStr);
            cur = this.rawQuery(sql, rc);
            if ((rc.Code > 0) && cur != null) {
                o.lstCheck_Save.addAll(ConvertHelper.cursor2VOList(cur,CheckItemInspectE_Save.class));
            }

            for (CheckItemInspectE_Save check:
                    o.lstCheck_Save) {
                // An item never rechecked keeps its empty RecheckDate.
                if (check.RecheckDate != null && !check.RecheckDate.isEmpty())
                    check.RecheckDate = DataUtils.getDateStrFormat(DataUtils.getDate(check.RecheckDate, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
            }

        }

        return lst;
    }

    /**
     * Handles the server's reply in two passes: every sent plan gets IsUpload=1, then each
     * returned record gives the server ID for the local item with the same ClientID. No
     * transaction wraps the work, so if a cast or a missing key throws part way through, the
     * updates already run stay in place and -1 is returned.
     */
    public ReturnCodeE UploadCallback(List<InspectPlanE_Save> lstPlan, List<BaseResponseData> lstBase) {
        String sql = "";
        try {

            for (InspectPlanE_Save plan :
                    lstPlan) {
                sql = "Update Wygl_Build_BuildInspectPlan set IsUpload=1 where ID="+plan.ID+";";
                exeSQL(sql);
            }

            for (BaseResponseData base :
                    lstBase) {
                List<?> lstCheck = base.Record;
                for (int i = 0; i < lstCheck.size(); i++) {
                    // getInteger returns null for a missing key, and unboxing that to int throws,
                    // which ends in the catch below.
                    int recordID = ((JSONObject) lstCheck.get(i)).getInteger("ID");
                    int clientID = ((JSONObject) lstCheck.get(i)).getInteger("ClientID");

                    // 将缺陷保存修改为已上传状态
                    sql = "Update Wygl_Build_BuildCheckItemInspect set  ID="+recordID+",IsUpLoad=1 where ClientID="+clientID+";";
                    exeSQL(sql);
                    // 照片表中更新缺陷照片的服务端记录ID
                    sql = "update Mobile_System_Photo set ServerTableID="+ recordID +"" +
                            "  where  ID IN ( select ID from  Mobile_System_Photo where ClientTableID=" + clientID + " and FileKind=1001);";
                    // Runs directly on the photo store's handle rather than through exeSQL, so an
                    // error here throws into the catch; it updates photos of FileKind 1001 that
                    // are linked by the item's ClientID.
                    bllPhoto.db.execSQL(sql);
                }


            }
            return new ReturnCodeE(1);
        }
        catch (Exception e)
        {
            return new ReturnCodeE(-1);
        }
    }
}
