/*
 * Keeps a local SQLite copy of quality plans (Wygl_Quality_QualityPlan) and their detail rows
 * (Wygl_Quality_QualityPlanDetail), with the schema built from the asset script quality_plan.sql
 * when the database is first created. getInstance hands out one shared helper that holds a
 * writable handle in db. Save_DownPlan inserts a batch of plans with their details, the getters
 * and GetByQuery methods read them back by precinct or page, Update writes local edits, and
 * getByQuery_Upload and Callback_Upload gather rows for sending and then mark them uploaded. Most
 * readers report success through the passed ReturnCodeE and return null or 0 when rc.Code is not
 * positive. deletePlan, Save_DownPlan and Update run their writes in one transaction, so an
 * exception rolls all of them back.
 */
package com.brirador.wygljava.agent.data.bean.quality;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanDetailE;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanDetailE_Save;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanE;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanE_Save;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.ConvertHelper;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;

import java.util.ArrayList;
import java.util.List;

public class B_QualityPlan_Sql extends DatabaseHelperBase {
    /**
     * Shared helper returned by getInstance; it is built on the first call and kept until
     * destroyInstance clears it.
     */
    private static B_QualityPlan_Sql instance;
    private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("quality_plan");
    /**
     * Schema version handed to the open helper; onUpgrade is empty, so raising this number runs no
     * migration steps.
     */
    private static final int version = 1;
    /**
     * Writable handle opened once by the one-argument constructor; deletePlan, Save_DownPlan and
     * Update open their transactions on it.
     */
    SQLiteDatabase db = null;

    /**
     * Kept so that onCreate has a context for its Toast when the schema script fails.
     */
    Context CONTEXT;

    public B_QualityPlan_Sql(Context context) {
        super(context, DB_NAME, null, version);
        CONTEXT = context;
        // CONTEXT must be assigned before this call, because opening a new database file runs
        // onCreate, which uses CONTEXT for its Toast.
        db = super.getWritableDatabase();
    }

    /**
     * Only passes its arguments to the base helper; it neither opens db nor stores the context, so
     * both stay null on this path.
     */
    public B_QualityPlan_Sql(Context context, String name,
                             SQLiteDatabase.CursorFactory factory, int dbVersion) {
        super(context, name, factory, dbVersion);
    }

    /**
     * Synchronized so that concurrent first calls build just one helper; the context from the
     * first call is the one kept, and later arguments are ignored.
     */
    public static synchronized B_QualityPlan_Sql getInstance(Context context) {
        if (instance == null) {
            instance = new B_QualityPlan_Sql(context);
        }
        return instance;
    }

    /**
     * Only drops the static reference; the next getInstance call builds and opens a new helper.
     */
    public static synchronized void destroyInstance() {
        instance = null;
    }

    /**
     * Runs once when the database file is created: it splits the asset script on semicolons into
     * single statements and runs them on the database parameter, because db is not assigned yet at
     * that point. A non-positive rc.Code shows rc.Summary in a long Toast.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        String sql = getFromAssets("quality_plan.sql");
        String[] sqlArr = sql.split(";");
        ReturnCodeE rc = exeSQL(database, sqlArr);

        if (rc.Code <= 0) {
            Toast.makeText(CONTEXT, rc.Summary, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Removes every plan of the current precinct (taken from LocalStoreSingleton) together with
     * its details. Plan IDs are read first because detail rows are matched by PlanID, not by
     * precinct. Exceptions become Code -100 with message and stack trace, and the finally block
     * then rolls back.
     */
    public ReturnCodeE deletePlan() {
        ReturnCodeE rc = new ReturnCodeE();
        try {
            db.beginTransaction();
            Cursor cursor = rawQuery("select ID from Wygl_Quality_QualityPlan where PrecinctID = " + LocalStoreSingleton.getInstance().getPrecinctID(), rc);
            String ids = "";
            if (rc.Code > 0 && cursor != null) {
                // 获取游标中的数据
                while (cursor.moveToNext()) {
                    // Builds a list with a leading comma: IDs 3 and 8 give ",3,8", and the
                    // substring below strips the first comma to give "3,8".
                    ids += "," + cursor.getString(cursor.getColumnIndex("ID"));
                }
                cursor.close();
            }
            if (!ids.isEmpty()) {
                ids = ids.substring(1, ids.length());
            }
            // The rc values of these two exeSQL calls are not inspected, so the returned rc
            // reflects only the ID query or a thrown exception.
            exeSQL("delete from Wygl_Quality_QualityPlan where ID in(" + ids + ")");
            exeSQL("delete from Wygl_Quality_QualityPlanDetail where PlanID in(" + ids + ")");

            db.setTransactionSuccessful();

        } catch (IllegalArgumentException ex) {
            rc.Code = -100;
            rc.Summary = ex.getMessage() + Log.getStackTraceString(ex);
        } catch (Exception ex) {
            rc.Code = -100;
            rc.Summary = ex.getMessage() + Log.getStackTraceString(ex);
        } finally {
            db.endTransaction();
        }
        return rc;
    }

    /**
     * 获取巡检任务
     */
    public List<QualityPlanE> getPlan(ReturnCodeE rc, int IsChecked, int type) {
        // Filters the current precinct's plans by IsChecked plus a type code. Type 1 keeps
        // IsExamin=1; types 2 to 7 pick CycleType groups, e.g. type 3 adds CycleType in (2,3) and
        // type 4 adds (4,5); type 10 keeps NoPassCount > 0 and 11 also needs IsImprove = 0; 0 and
        // any other value add nothing. Rows are ordered IsExamin=1 first, then by PlanEndDate and
        // ID. Returns null when the query fails.
        List<QualityPlanE> mList = null;
        String where = "select * from Wygl_Quality_QualityPlan where PrecinctID = " + LocalStoreSingleton.getInstance().getPrecinctID() + " and IsChecked = " + IsChecked;
        switch (type) {
            case 1:
                where += " and IsExamin=1 ";
                break;
            case 2:
                where += " and CycleType in (1) ";
                break;
            case 3:
                where += " and CycleType in (2,3) ";
                break;
            case 4:
                where += " and CycleType in (4,5) ";
                break;
            case 5:
                where += " and CycleType in (6) ";
                break;
            case 6:
                where += " and CycleType in (7) ";
                break;
            case 7:
                where += " and CycleType in (8) ";
                break;
            case 10:
                where += " and NoPassCount > 0 ";// 整改
                break;
            case 11:
                where += " and NoPassCount > 0 and IsImprove =0 ";// 待整改
                break;
            case 0:
            default:
                break;
        }
        where += " order by IsExamin desc,PlanEndDate,ID";
        Cursor cursor = rawQuery(where, rc);
        if (rc.Code > 0 && cursor != null) {
            mList = ConvertHelper.cursor2VOList(cursor, QualityPlanE.class);
        }
        return mList;
    }

    /**
     * Counts the current precinct's plans; a precinct ID of 0 counts every plan in the table.
     * Returns 0 when the query fails.
     */
    public int getPlanCount(ReturnCodeE rc) {
        int count = 0;
        Cursor cursor;
        if (LocalStoreSingleton.getInstance().getPrecinctID() == 0) {
            cursor = rawQuery("select count(*) from Wygl_Quality_QualityPlan", rc);
        } else
            cursor = rawQuery("select count(*) from Wygl_Quality_QualityPlan where PrecinctID = " + LocalStoreSingleton.getInstance().getPrecinctID(), rc);
        if (rc.Code > 0 && cursor != null) {
            // count(*) always yields exactly one row, so a single moveToNext is enough.
            cursor.moveToNext();
            count = cursor.getInt(0);
            cursor.close();
        }
        return count;
    }

    /**
     * Returns the unchecked plan with the earliest PlanEndDate, limited to precinctID when it is
     * above 0 and taken from all precincts otherwise. The whole result is converted and only
     * element 0 is kept; null when nothing matches or the query fails.
     */
    public QualityPlanE GetLastPlanLocal(ReturnCodeE rc, int precinctID) {
        String where;
        if (precinctID > 0)
            where = "select * from Wygl_Quality_QualityPlan  where IsChecked = 0 "
                    + " and PrecinctID = " + precinctID + " Order By PlanEndDate ";
        else
            where = "select * from Wygl_Quality_QualityPlan  where IsChecked = 0 "
                    + " Order By PlanEndDate ";
        Cursor cursor = rawQuery(where, rc);

        List<QualityPlanE> mList = null;
        if (rc.Code > 0 && cursor != null) {
            mList = ConvertHelper.cursor2VOList(cursor, QualityPlanE.class);
        }
        if (mList == null || mList.isEmpty()) {
            return null;
        }
        return mList.get(0);
    }

    /**
     * Counts plans with IsChecked = 0, for one precinct when PrecinctID > 0 and for all precincts
     * otherwise; 0 when the query fails.
     */
    public int getUnCheckedCount(int PrecinctID, ReturnCodeE rc) {
        int count = 0;
        Cursor cursor;
        if (PrecinctID > 0)
            cursor = rawQuery("select count(*) from Wygl_Quality_QualityPlan where IsChecked = 0 and PrecinctID= " + PrecinctID, rc);
        else
            cursor = rawQuery("select count(*) from Wygl_Quality_QualityPlan where IsChecked = 0", rc);
        if (rc.Code > 0 && cursor != null) {
            cursor.moveToNext();
            count = cursor.getInt(0);
            cursor.close();
        }
        return count;
    }

    /**
     * Condition is pasted after where 1=1 as raw SQL, so it must be empty or begin with and, e.g.
     * " and a.IsChecked=0". An empty OrderStr is replaced in the caller's query object itself.
     * PageIndex counts from 0: PageSize 20 and PageIndex 2 give limit 20 offset 40. Returns null
     * when the query fails.
     */
    public List<QualityPlanE> GetByQuery(GetListByQueryE query, ReturnCodeE rc) {
        String sql;
        if (query.OrderStr == null || query.OrderStr.isEmpty()) {
            query.OrderStr = " a.IsExamin desc,a.PlanEndDate,a.ID ";
        }
        sql = String.format("select a.* from Wygl_Quality_QualityPlan a  where 1=1 %s order by %s limit %s offset %s",
                query.Condition
                , query.OrderStr
                , query.PageSize
                , query.PageSize * query.PageIndex
        );
        Cursor cursor = rawQuery(sql, rc);
        List<QualityPlanE> mList = null;
        if (rc.Code > 0 && cursor != null) {
            mList = ConvertHelper.cursor2VOList(cursor, QualityPlanE.class);
        }
        return mList;
    }

    /**
     * Counts the rows matched by the same Condition that GetByQuery uses, with no ordering or
     * paging; 0 when the query fails.
     */
    public int GetByQueryCount(GetListByQueryE query, ReturnCodeE rc) {
        String sql;
        if (query.OrderStr == null || query.OrderStr.isEmpty()) {
            query.OrderStr = " PlanEndDate,a.ID ";
        }
        sql = String.format("select count(*) Count from Wygl_Quality_QualityPlan a  where 1=1 %s ",
                query.Condition
        );
        Cursor cursor = rawQuery(sql, rc);
        int count = 0;
        if (rc.Code > 0 && cursor != null) {
            cursor.moveToNext();
            count = cursor.getInt(0);
            cursor.close();
        }
        return count;
    }

    /**
     * 查询巡检计划详情
     */
    public List<QualityPlanDetailE> GetByQueryDetail(GetListByQueryE query, ReturnCodeE rc) {
        // Pages detail rows joined to their plan, so Condition can filter detail columns through a
        // and plan columns through b, e.g. " and b.PrecinctID=5". The default order is detail ID,
        // and paging works as in GetByQuery. Returns null when the query fails.
        String sql;
        if (query.OrderStr == null || query.OrderStr.isEmpty()) {
            query.OrderStr = " a.ID ";
        }
        sql = String.format("select a.* from Wygl_Quality_QualityPlanDetail a  join  Wygl_Quality_QualityPlan b on a.PlanID=b.ID where 1=1 %s order by %s limit %s offset %s",
                query.Condition
                , query.OrderStr
                , query.PageSize
                , query.PageSize * query.PageIndex
        );
        Cursor cursor = rawQuery(sql, rc);
        List<QualityPlanDetailE> mList = null;
        if (rc.Code > 0 && cursor != null) {
            mList = ConvertHelper.cursor2VOList(cursor, QualityPlanDetailE.class);
        }
        return mList;
    }

    /**
     * 保存巡检计划相关信息
     */
    public ReturnCodeE Save_DownPlan(List<QualityPlanE> lstQE, ReturnCodeE rc) {
        // The rc argument is replaced by a new object with Code 100, so the caller's instance is
        // not updated; the outcome is only in the returned value.
        rc = new ReturnCodeE(100);
        try {
            //先开启事务
            db.beginTransaction();

            for (QualityPlanE qe : lstQE) {
                // Dates are normalised before insert: plan and end dates get the short format,
                // while check date, start and end get the normal format.
                qe.PlanDate = DataUtils.getDateTimeFormatShort(qe.PlanDate);//设置为短时间格式
                qe.PlanEndDate = DataUtils.getDateTimeFormatShort(qe.PlanEndDate);//设置为短时间格式
                qe.CheckDate = DataUtils.getDateTimeFormatNormal(qe.CheckDate);//设置为正常格式
                qe.CheckStart = DataUtils.getDateTimeFormatNormal(qe.CheckStart);//设置为正常格式
                qe.CheckEnd = DataUtils.getDateTimeFormatNormal(qe.CheckEnd);//设置为正常格式
                // Inserted plans carry IsUpload = 1, the same flag that Callback_Upload sets after
                // a send.
                qe.IsUpload = 1;
                ContentValues contentValues = Utils.Reflect(qe);
                db.insert("Wygl_Quality_QualityPlan", null, contentValues);
                // A plan without a detail list is stored on its own.
                if (qe.PlanDetailList == null) {
                    continue;
                }
                for (int i = 0; i < qe.PlanDetailList.size(); i++) {
                    // Each detail is held in PlanDetailList as a fastjson JSONObject, so it is
                    // re-serialised and parsed into QualityPlanDetailE; it is also stored with
                    // IsUpLoad = 1.
                    QualityPlanDetailE qde = JSON.parseObject(qe.PlanDetailList.getJSONObject(i).toJSONString(), QualityPlanDetailE.class);
                    qde.IsUpLoad = 1;
                    ContentValues cv = Utils.Reflect(qde);
                    db.insert("Wygl_Quality_QualityPlanDetail", null, cv);
                }
            }
            //成功
            db.setTransactionSuccessful();

        } catch (IllegalArgumentException ex) {
            // An exception skips setTransactionSuccessful, so endTransaction rolls back every plan
            // and detail in the batch, and Code becomes -100.
            rc.Code = -100;
            rc.Summary = ex.getMessage() + ex.getStackTrace();
        } catch (Exception ex) {
            rc.Code = -100;
            rc.Summary = ex.getMessage() + ex.getStackTrace();
        } finally {
            //事务结束
            db.endTransaction();
        }
        return rc;
    }

    /**
     * 保存巡检计划相关信息
     */
    public ReturnCodeE Update(QualityPlanE o, List<QualityPlanDetailE> o2) {
        //事务开始
        db.beginTransaction();
        // Writes the edited plan row and the given detail rows, matched by ID, in one transaction.
        // The plan's IsUpload is written as it stands on o, while each detail is forced to
        // IsUpLoad = 0, which Callback_Upload later sets back to 1. Exceptions are not caught:
        // endTransaction rolls back and the exception reaches the caller.
        try {
        //1.利用Reflect方法，创建值对象
        ContentValues contentValues = Utils.Reflect(o);

        //2.执行执行语句
        String where = "ID=?";
        String[] whereValue = {String.valueOf(o.ID)};
        db.update("Wygl_Quality_QualityPlan", contentValues, where, whereValue);

        //明细
        if (o2 != null && o2.size() > 0) {
            for (int i = 0; i < o2.size(); i++) {
                QualityPlanDetailE detailE = o2.get(i);
                detailE.IsUpLoad = 0;
                contentValues = Utils.Reflect(detailE);
                // The same "ID=?" clause is reused for the detail table; only the bound value
                // changes.
                whereValue = new String[]{String.valueOf(detailE.ID)};
                db.update("Wygl_Quality_QualityPlanDetail", contentValues, where, whereValue);
            }
        }

        //3.结束事务
        db.setTransactionSuccessful();
        } finally {
            //事务结束
            db.endTransaction();
        }
        // Reached only when nothing was thrown, so Code 1 does not reflect how many rows db.update
        // changed; an unknown ID changes none.
        return new ReturnCodeE(1);
    }

    /**
     * Sets IsImprove = 1 on the plan with o.ID. The exeSQL result is not checked, and Code 1 is
     * returned in every case.
     */
    public ReturnCodeE Update_IsImprove(QualityPlanE o) {
        exeSQL(String.format("Update Wygl_Quality_QualityPlan set IsImprove=1 where ID=%s", String.valueOf(o.ID)));
        return new ReturnCodeE(1);
    }

    /**
     * Marks the listed plans and all their details as uploaded. ids is a comma-separated ID list
     * inserted raw into in(...). The first rc is overwritten, so the value returned is that of the
     * detail update.
     */
    public ReturnCodeE Callback_Upload(String ids) {
        ReturnCodeE rc;
        String sql;
        sql = "Update Wygl_Quality_QualityPlan set IsUpload=1 where ID in(" + ids + ")";
        rc = exeSQL(sql);
        sql = "Update Wygl_Quality_QualityPlanDetail set IsUpLoad=1 where PlanID in(" + ids + ")";
        rc = exeSQL(sql);
        return rc;
    }

    /**
     * Joins the items' IDs with commas, e.g. IDs 5, 7 and 9 give "5,7,9", then hands the string to
     * the overload above.
     */
    public ReturnCodeE Callback_Upload(List<QualityPlanE_Save> lstSave) {
        String ids = "";
        for (QualityPlanE_Save item : lstSave) {
            ids += (ids.length() > 0 ? "," : "") + item.ID;
        }
        return Callback_Upload(ids);
    }

    /**
     * Gathers one page of plans for upload, each with up to PageSize of its details. Condition is
     * raw SQL placed after where 1=1, as in GetByQuery. OrderStr must not be null, and an empty
     * one becomes ascending ID. When the plan query fails, the list stays empty rather than null.
     */
    public List<QualityPlanE_Save> getByQuery_Upload(GetListByQueryE query, ReturnCodeE rc) {
        Cursor cursor;
        if (query.OrderStr.length() <= 0)
            query.OrderStr = " a.ID asc";

        cursor = rawQuery(String.format("select * from %s a where 1=1 %s order by %s limit %s offset %s ",
                "Wygl_Quality_QualityPlan"//00
                , query.Condition//01
                , query.OrderStr//02
                , query.PageSize//03
                , query.PageSize * query.PageIndex//04
        ), rc);

        List<QualityPlanE_Save> mList = new ArrayList<>();
        if (rc.Code > 0 && cursor != null) {
            mList = ConvertHelper.cursor2VOList(cursor, QualityPlanE_Save.class);
        }

        // Runs one detail query per plan, so a page of N plans costs N+1 queries.
        for (int i = 0; i < mList.size(); i++) {
            // Details use the plan page's order and limit, starting from each plan's first
            // detail.
            Cursor cursor1 = rawQuery(String.format("select * from %s a where 1=1 and PlanID = %s order by %s limit %s offset %s ",
                    "Wygl_Quality_QualityPlanDetail"//00
                    , mList.get(i).ID//01
                    , query.OrderStr//02
                    , query.PageSize//03
                    , 0//04
            ), rc);
            // Starts empty, so a failed detail query adds nothing to that plan.
            List<QualityPlanDetailE_Save> mList1 = new ArrayList<>();
            if (rc.Code > 0 && cursor1 != null) {
                mList1 = ConvertHelper.cursor2VOList(cursor1, QualityPlanDetailE_Save.class);
            }

            for (int j = 0; j < mList1.size(); j++) {
                mList.get(i).PlanDetailList.add(mList1.get(j));
            }
        }


        return mList;
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
