/*
 * Stores quality review plans in a local SQLite database and reads them back. getInstance caches
 * one helper whose constructor opens the writable database, and the first creation of that
 * database runs the asset script hx_quality_review.sql through onCreate. The list reads select
 * from Hx_Quality_Review, map rows to HX_B_QualityReviseAndReview with ConvertHelper, and reload
 * each row through GetRevisePlanByQueryID to attach its problem and solution rows from the two
 * detail tables keyed by DetailID. Writes share the db field and report through ReturnCodeE,
 * setting Code to -100 when an exception is caught. Get_DownRevisePlanFromLocal clears all three
 * tables and reinserts every downloaded item inside one outer transaction.
 */
package com.brirador.wygljava.agent.data.bean.qualityReCheck;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.brirador.wygljava.agent.data.bean.qualityRevise.HX_B_QualityReviseAndReview;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.quality.HxItemSolution;
import com.brirador.wygljava.agent.data.entity.quality.HxReviseItemProblem;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.agent.util.ConvertHelper;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;

import java.util.ArrayList;
import java.util.List;

/*
    检查复核
* */
public class Hx_B_QualityPlanReview_Sql extends DatabaseHelperBase {
    /**
     * 数据库名
     */
    private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("hx_quality_review");

    /**
     * 版本号
     */
    private static final int version = 1;
    /**
     * SQLiteDatabase
     */
    SQLiteDatabase db = null;

    // 上下文
    Context CONTEXT;

    /**
     * 单例：与数据库打交道只用new一个实例即可
     */
    private static Hx_B_QualityPlanReview_Sql mInstance;

    /**
     * Used by getInstance; passes the fixed name and version so SQLiteOpenHelper creates or opens
     * that database, then keeps one writable handle in db for the write methods.
     */
    public Hx_B_QualityPlanReview_Sql(Context context) {
        super(context, DB_NAME, null, version);
        // CONTEXT must be set before getWritableDatabase, because opening a new database calls
        // onCreate right there, and onCreate uses CONTEXT to show its failure Toast.
        CONTEXT = context;
        db = this.getWritableDatabase();

    }

    /**
     * Takes the name, factory and version from the caller; it neither opens the database nor
     * stores the context.
     */
    public Hx_B_QualityPlanReview_Sql(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);

    }

    /**
     * Lazily builds one shared helper; synchronized so concurrent first calls create only one, and
     * the context of the first call is kept for the helper's whole life.
     */
    public static synchronized Hx_B_QualityPlanReview_Sql getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Hx_B_QualityPlanReview_Sql(context);
        }
        return mInstance;
    }

    /**
     * Description: 销毁数据库实例
     */
    public static synchronized void destroyInstance() {
        // Only drops the cached reference so the next getInstance builds a new helper; the
        // existing db handle is not closed here.
        mInstance = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Each semicolon splits the asset script into a separate statement for exeSQL; a resulting
        // Code of zero or below shows its Summary in a long Toast.
        ReturnCodeE rc = exeSQL(db, getFromAssets("hx_quality_review.sql")
                .split(";"));

        if (rc.Code <= 0) {
            Toast.makeText(CONTEXT, rc.Summary, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 根据状态区分本地计划
     *
     * @param IsDelay                 0,正常期；1,延期；2 ,全部
     * @param ReviewStatus            复核进度 是否已经插入数据
     * @param OrderBy                 0 查询ID 1 查询ItemCode 2 查询PointID 3 按复核期限排序
     */
    public List<HX_B_QualityReviseAndReview> GetPlanLocalByQuery(ReturnCodeE rc,
            int ReviewStatus, int OrderBy, int IsDelay,int DateAfter ,int precinctID) {
        // The query is built by String.format passes over a single %s placeholder: each IsDelay
        // case inserts its filter and re-adds %s, and the precinct step fills the last one. For
        // example ReviewStatus 0, OrderBy 1, IsDelay 0, precinctID 5 gives select * from
        // Hx_Quality_Review where ReviewStatus =0 and IsDelay =0 and PrecinctID =5  ORDER BY
        // ItemCode. An OrderBy outside 0 to 3 leaves sql empty.
        String sql = "";

        // 按检查条目分类
        switch (OrderBy) {
            case 0:
                // 主键ID
                sql = "select * from Hx_Quality_Review where ReviewStatus =" + ReviewStatus
                        + " %s ORDER BY ID";
                break;
            case 1:
                // 按ItemCode
                sql = "select * from Hx_Quality_Review where ReviewStatus =" + ReviewStatus
                        + " %s ORDER BY ItemCode";
                break;
            case 2:
                // 按检查条目排序
                sql = "select * from Hx_Quality_Review where ReviewStatus =" + ReviewStatus
                        + " %s ORDER BY PointID";
                break;
            case 3:
                // 按复核期限排序
                sql = "select * from Hx_Quality_Review where ReviewStatus =" + ReviewStatus
                        + " %s ORDER BY ReviseLimit";
                break;
            default:
                break;
        }

        // Cases -99 and 2 add no filter but keep the placeholder; any other unlisted IsDelay value
        // leaves sql unchanged, so its %s is still filled by the precinct step.
        switch (IsDelay) {
            case -99:
                //不需要查询逾期/预期
                sql = String.format(sql, " %s ");
                break;
            case 0:
                sql = String.format(sql, "and IsDelay =0 %s ");
                break;
            case 1:
                sql = String.format(sql, "and IsDelay =1 %s");
                break;
            case 2:
                //全部
                sql = String.format(sql, " %s ");
                break;
            default:
                break;
        }

        String strSql_Last = "";
        // A precinctID of 0 means no precinct filter; any other value, negative included, adds
        // one.
        if (precinctID == 0) {
            strSql_Last = String.format(sql, "");
        } else {
            strSql_Last = String.format(sql, "and PrecinctID =" + precinctID);
        }

        List<HX_B_QualityReviseAndReview> list = null;
        List<HX_B_QualityReviseAndReview> hx_qualityCheckList = new ArrayList<>();
        // Rows are mapped only when rc.Code is above zero and a cursor came back; otherwise an
        // empty list is returned.
        Cursor cursor = this.rawQuery(strSql_Last, rc);


        if (rc.Code > 0 && cursor != null) {
            list = ConvertHelper.cursor2VOList(cursor,
                    HX_B_QualityReviseAndReview.class);
        }

        if (list == null) {
            return new ArrayList<>();
        }

        /**
         * 逐条补全问题与整改明细
         */

        HX_B_QualityReviseAndReview item;

        // Each row is read again by ID to attach its problem and solution lists, which costs three
        // queries per row; rows that can no longer be found are dropped.
        for (HX_B_QualityReviseAndReview s : list) {
            item = GetRevisePlanByQueryID(s.ID, rc);
            if (item != null) {
                hx_qualityCheckList.add(item);
            }

        }
        return hx_qualityCheckList;
    }


    /**
     * 是否需要上传 0 ，否1，是
     */
    public List<HX_B_QualityReviseAndReview> GetPlanNeedUpLoad(ReturnCodeE rc) {

        // Selects the rows flagged IsNeedUpLoad = 1 and completes each one by ID, giving an empty
        // list when the query fails or matches nothing.
        List<HX_B_QualityReviseAndReview> list = null;
        List<HX_B_QualityReviseAndReview> hx_qualityCheckList = new ArrayList<>();
        Cursor cursor = this.rawQuery(
                "select * from Hx_Quality_Review Where IsNeedUpLoad = 1 ", rc);

        if (rc.Code > 0 && cursor != null) {
            list = ConvertHelper.cursor2VOList(cursor,
                    HX_B_QualityReviseAndReview.class);
        }

        if (list == null) {
            return new ArrayList<>();
        }

        /**
         * 逐条补全问题与整改明细
         */

        HX_B_QualityReviseAndReview item;

        for (HX_B_QualityReviseAndReview s : list) {
            item = GetRevisePlanByQueryID(s.ID, rc);
            if (item != null) {
                hx_qualityCheckList.add(item);
            }

        }
        return hx_qualityCheckList;
    }

    /**
     * Loads every review row, unfiltered and in the database's own order, each completed with its
     * problem and solution lists.
     */
    public List<HX_B_QualityReviseAndReview> GetPlanLocal(ReturnCodeE rc) {
        List<HX_B_QualityReviseAndReview> list = null;
        List<HX_B_QualityReviseAndReview> hx_qualityCheckList = new ArrayList<>();
        Cursor cursor = this.rawQuery("select * from Hx_Quality_Review ", rc);

        if (rc.Code > 0 && cursor != null) {
            list = ConvertHelper.cursor2VOList(cursor,
                    HX_B_QualityReviseAndReview.class);
        }

        if (list == null) {
            return new ArrayList<>();
        }

        /**
         * 逐条补全问题与整改明细
         */

        HX_B_QualityReviseAndReview item;

        for (HX_B_QualityReviseAndReview s : list) {
            item = GetRevisePlanByQueryID(s.ID, rc);
            if (item != null) {
                hx_qualityCheckList.add(item);
            }

        }
        return hx_qualityCheckList;
    }

    /**
     * 获取最新一条数据
     */
    public  HX_B_QualityReviseAndReview  GetLastPlanLocal(ReturnCodeE rc) {
        List<HX_B_QualityReviseAndReview> list = null;
        // Ascending ORDER BY ID with limit 1 picks the pending row (ReviewStatus 0) with the
        // smallest ID; the row comes straight from the mapper, so its detail lists are not loaded.
        Cursor cursor = this.rawQuery("select * from Hx_Quality_Review where ReviewStatus = 0 ORDER BY ID limit 1", rc);

        if (rc.Code > 0 && cursor != null) {
            list = ConvertHelper.cursor2VOList(cursor,
                    HX_B_QualityReviseAndReview.class);
        }

        if (list == null) {
            return null;
        }

        // Null covers both a failed query and the case of no pending row.
        if (list.isEmpty()) {
            return null;
        }


        return list.get(0);
    }

    /**
     * Counts pending reviews (ReviewStatus 0), narrowed to one precinct only when precinctID is
     * positive; returns 0 if the query fails.
     */
    public int getUnCheckedReviewCount(int precinctID, ReturnCodeE rc) {
        String str = "select count(*) from Hx_Quality_Review where ReviewStatus = 0";
        if (precinctID > 0) {
            str += " and PrecinctID= " + precinctID;
        }

        Cursor cursor = rawQuery(str, rc);
        int count = 0;
        if (rc.Code > 0 && cursor != null) {
            // A bare count(*) always yields exactly one row, so a single moveToNext positions the
            // cursor on it.
            cursor.moveToNext();
            count = cursor.getInt(0);
            cursor.close();
        }
        return count;
    }

    public int getCheckReviewLocalCountByPrecinctID(int precinctID,
            ReturnCodeE rc) {
        // Same as getUnCheckedReviewCount but over every status, so the precinct filter has to
        // start the where clause itself.
        String str = "select count(*) from Hx_Quality_Review";
        if (precinctID > 0) {
            str += " where PrecinctID= " + precinctID;
        }

        Cursor cursor = rawQuery(str, rc);
        int count = 0;
        if (rc.Code > 0 && cursor != null) {
            cursor.moveToNext();
            count = cursor.getInt(0);
            cursor.close();
        }
        return count;
    }

    /**
     * Loads one plan row by ID and attaches the problem and solution rows whose DetailID equals
     * that ID; returns null when the row is missing or its query fails.
     */
    public HX_B_QualityReviseAndReview GetRevisePlanByQueryID(int ID, ReturnCodeE rc) {

        List<HX_B_QualityReviseAndReview> list = null;
        Cursor cursor = this
                .rawQuery(
                        String.format(
                                "select * from Hx_Quality_Review where ID = %d", ID), rc);

        if (rc.Code > 0 && cursor != null) {
            list = ConvertHelper.cursor2VOList(cursor,
                    HX_B_QualityReviseAndReview.class);
        }

        if (list == null || list.size() == 0) {
            return null;
        }
        //独立 数据库赋值

        Cursor cursorItemProblem = this
                .rawQuery(
                        String.format(
                                "select * from Hx_Quality_ItemReviewProblem where DetailID = %d",
                                list.get(0).ID), rc);
        List<HxReviseItemProblem> lstHRIP = null;
        if (rc.Code > 0 && cursorItemProblem != null) {
            lstHRIP = ConvertHelper.cursor2VOList(cursorItemProblem, HxReviseItemProblem.class);

        }
        // The detail lists are copied into new ArrayLists and fall back to empty ones, so callers
        // get non-null lists even when a detail query fails.
        list.get(0).ItemProblemList = (lstHRIP != null ? new ArrayList<HxReviseItemProblem>(lstHRIP)
                : new ArrayList<HxReviseItemProblem>());

        Cursor cursorItemSolution = this
                .rawQuery(
                        String.format(
                                "select * from Hx_Quality_ItemReviewSolution where DetailID = %d",
                                list.get(0).ID), rc);
        List<HxItemSolution> lstHRIS = null;
        if (rc.Code > 0 && cursorItemSolution != null) {
            lstHRIS = ConvertHelper.cursor2VOList(cursorItemSolution, HxItemSolution.class);
        }
        list.get(0).ItemSolutionList = (lstHRIS != null ? new ArrayList<HxItemSolution>(lstHRIS)
                : new ArrayList<HxItemSolution>());
        // list is known to be non-empty here, so this returns its first row.
        return !list.isEmpty() ? list.get(0) : null;

    }

    /**
     * 更新复核计划
     *
     * @param item
     */
    public ReturnCodeE updateHX_B_QualityRevise(HX_B_QualityReviseAndReview item, ReturnCodeE rc) {
        // Updates the row whose ID equals item.ID with the values Utils.Reflect builds from item.
        // The update's row count is not checked, so an unknown ID still yields Code 100; only a
        // thrown exception sets -100.
        ReturnCodeE returnCode = new ReturnCodeE(100);
        try {
            db.beginTransaction();

            ContentValues contentValues = Utils.Reflect(item);
            String whereClause = "ID=?";
            String[] whereArgs = {String.valueOf(item.ID)};

            db.update("Hx_Quality_Review", contentValues, whereClause, whereArgs);

            db.setTransactionSuccessful();
        } catch (IllegalArgumentException e) {
            returnCode.Code = -100;
            returnCode.Summary = e.getMessage() + e.getStackTrace();
        } catch (Exception ex) {
            returnCode.Code = -100;
            returnCode.Summary = ex.getMessage() + ex.getStackTrace();
        } finally {
            // endTransaction in finally commits only if setTransactionSuccessful was reached;
            // after an exception the update is rolled back.
            db.endTransaction();
        }
        return returnCode;
    }

    /**
     * Replaces all local review data with lstQE: the three tables are cleared first, then each
     * item is inserted. Returns null if clearing, an insert or the replace fails, otherwise the
     * inserted items.
     */
    public List<HX_B_QualityReviseAndReview> Get_DownRevisePlanFromLocal(List<HX_B_QualityReviseAndReview> lstQE, ReturnCodeE rc) {
        ReturnCodeE returnCode;
        returnCode = new ReturnCodeE(100);
        List<HX_B_QualityReviseAndReview> lstQuality;
        lstQuality = new ArrayList<>();
        try {
            // This outer transaction wraps deletePlan and each insert, which open nested
            // transactions of their own; Android rolls back the whole outer transaction if any
            // nested one ends without being marked successful, so a failed insert also undoes the
            // delete.
            db.beginTransaction();


            if (deletePlan(returnCode).Code == -100) {
                // Returning here still runs the finally block, and since setTransactionSuccessful
                // was not called the outer transaction is rolled back.
                return null;
            }

            for (HX_B_QualityReviseAndReview item : lstQE) {

                if (Save_DownRevisePlanFromLocal(item, returnCode).Code == 100) {
                    lstQuality.add(item);
                } else {
                    // A failed item does not stop the loop; the -100 makes the method return null
                    // once the transaction has ended.
                    returnCode.Code = -100;
                }


            }

            db.setTransactionSuccessful();
        } catch (IllegalArgumentException e) {
            returnCode.Code = -100;
            returnCode.Summary = e.getMessage() + e.getStackTrace();
        } catch (Exception ex) {
            returnCode.Code = -100;
            returnCode.Summary = ex.getMessage() + ex.getStackTrace();

        } finally {
            db.endTransaction();
        }

        if (returnCode.Code == -100) {
            return null;
        }
        return lstQuality;
    }

    /**
     * Inserts one plan into Hx_Quality_Review and its solution and problem rows into their detail
     * tables within one transaction, skipping null detail lists; returns 100, or -100 if an
     * exception is thrown.
     */
    public ReturnCodeE Save_DownRevisePlanFromLocal(HX_B_QualityReviseAndReview item, ReturnCodeE rc) {

        ReturnCodeE returnCode;
        returnCode = new ReturnCodeE(100);
        try {
            db.beginTransaction();


            ContentValues cv = Utils.Reflect(item);
            db.insert("Hx_Quality_Review", null, cv);

            if (item.ItemSolutionList != null) {
                for (HxItemSolution check : item.ItemSolutionList) {

                    ContentValues cvItemSolution = Utils.Reflect(check);
                    db.insert("Hx_Quality_ItemReviewSolution", null, cvItemSolution);
                }
            }

            if (item.ItemProblemList != null) {
                for (HxReviseItemProblem check : item.ItemProblemList) {


                    ContentValues cvItemProblem = Utils.Reflect(check);
                    db.insert("Hx_Quality_ItemReviewProblem", null, cvItemProblem);
                }
            }

            db.setTransactionSuccessful();
        } catch (IllegalArgumentException e) {
            returnCode.Code = -100;
            returnCode.Summary = e.getMessage() + e.getStackTrace();
        } catch (Exception ex) {
            returnCode.Code = -100;
            returnCode.Summary = ex.getMessage() + ex.getStackTrace();
        } finally {
            db.endTransaction();
        }

        return returnCode;
    }

    /**
     * Empties the plan table and both detail tables in one transaction, so detail rows are removed
     * together with their plans; Code becomes -100 only when an exception is thrown.
     */
    public ReturnCodeE deletePlan(ReturnCodeE rc) {
        ReturnCodeE returnCode = new ReturnCodeE();
        try {
            db.beginTransaction();

            db.execSQL("delete  from Hx_Quality_Review");
            db.execSQL("delete  from Hx_Quality_ItemReviewProblem");
            db.execSQL("delete  from Hx_Quality_ItemReviewSolution");

            db.setTransactionSuccessful();
        } catch (IllegalArgumentException e) {
            returnCode.Code = -100;
            returnCode.Summary = e.getMessage() + e.getStackTrace();
        } catch (Exception ex) {
            returnCode.Code = -100;
            returnCode.Summary = ex.getMessage() + ex.getStackTrace();

        } finally {
            db.endTransaction();
        }
        return returnCode;
    }

    /**
     * With version fixed at 1 this never runs, so raising the version would reopen existing
     * databases without any migration.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
