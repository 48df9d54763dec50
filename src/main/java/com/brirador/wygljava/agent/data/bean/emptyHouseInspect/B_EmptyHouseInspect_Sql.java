/*
 * Keeps an on-device SQLite store of empty-house inspection plans (Wygl_EmptyHouse_Inspect) and
 * their items (Wygl_EmptyHouse_Inspect_Item), linked by the item's EmptyHouseInspectPlanID. The
 * first constructor opens the writable database, and onCreate builds its schema from the
 * emptyhouse_inspect.sql asset. Plans arrive through saveEmptyHouseInspect, are counted and paged
 * with caller-built conditions, changed by the update methods, marked uploaded by Callback_Upload
 * and cleared per precinct by deleteEmptyHouseInspect. Results come back in a ReturnCodeE, where a
 * Code above zero means success and -100 marks a caught exception.
 */
package com.brirador.wygljava.agent.data.bean.emptyHouseInspect;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.emptyHouseInspect.EmptyHouseInspectE;
import com.brirador.wygljava.agent.data.entity.emptyHouseInspect.EmptyHouseInspectItemE;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.ConvertHelper;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;

import java.util.ArrayList;
import java.util.List;

public class B_EmptyHouseInspect_Sql extends DatabaseHelperBase {

    /**
     * The database file name is looked up in Constants.ALL_Sqlite_DB under the key
     * emptyhouse_inspect.
     */
    private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("emptyhouse_inspect");
    private static final int version = 1; //数据库版本
    SQLiteDatabase db = null;
    Context CONTEXT;

    public B_EmptyHouseInspect_Sql(Context context) {
        super(context, DB_NAME, null, version);
        // CONTEXT is set before the database is opened because opening a new database runs
        // onCreate, which needs CONTEXT to show a Toast when the schema script fails.
        CONTEXT = context;
        db = super.getWritableDatabase();
    }

    /**
     * This constructor leaves db and CONTEXT null, so the methods that use db directly work only
     * on instances made with the first constructor.
     */
    public B_EmptyHouseInspect_Sql(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The asset script is split on every semicolon and each piece is passed to exeSQL as a
        // separate statement. A Code of zero or less shows the Summary as a long Toast.
        ReturnCodeE result = exeSQL(db, getFromAssets("emptyhouse_inspect.sql").split(";"));
        if (result.Code <= 0)
            Toast.makeText(CONTEXT, result.Summary, Toast.LENGTH_LONG).show();
    }

    /**
     * Does nothing, so with version at 1 the schema only ever comes from onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    //region ================获取空巡检计划=================================

    /**
     * 删除历史空巡检计划
     */
    public ReturnCodeE deleteEmptyHouseInspect(ReturnCodeE r) {
        ReturnCodeE result = new ReturnCodeE();
        try {
            db.beginTransaction();
            // Plan ids for the current precinct are collected first so the same list can delete
            // both the plans and their items.
            Cursor cursorInspect = rawQuery("select ID from Wygl_EmptyHouse_Inspect where PrecinctID = "
                    + LocalStoreSingleton.getInstance().getPrecinctID(), result);
            String ids = "";
            if (result.Code > 0 && cursorInspect != null) {
                while (cursorInspect.moveToNext()) {
                    ids += "," + cursorInspect.getInt(cursorInspect.getColumnIndex("ID"));
                }
                cursorInspect.close();
                // For example, ids 3 and 7 build ",3,7", and the substring drops the leading comma
                // to give "3,7"; an empty string is left as it is.
                ids = ids.substring(ids.length() > 0 ? 1 : 0, ids.length());
            }
            String strSql = "delete from Wygl_EmptyHouse_Inspect where ID in (" + ids + ")";
            db.execSQL(strSql);
            strSql = "delete from Wygl_EmptyHouse_Inspect_Item where EmptyHouseInspectPlanID in (" + ids + ")";
            db.execSQL(strSql);
            // Both deletes commit together as one transaction.
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (IllegalArgumentException ex) {
            result.Code = -100;
            result.Summary = ex.getMessage() + ex.getStackTrace();
        } catch (Exception ex) {
            result.Code = -100;
            result.Summary = ex.getMessage() + ex.getStackTrace();
        }

        return result;
    }

    /**
     * 根据条件获取空房巡检计划数量
     */
    public int getEmptyHouseCountByQuery(GetListByQueryE o, ReturnCodeE r) {
        // The default order " a.ID " is written back into o, so the caller's query object keeps it
        // for later calls.
        if (o.OrderStr == null || o.OrderStr.isEmpty())
            o.OrderStr = " a.ID ";

        int iCount = 0;
        // Condition is inserted verbatim after "where 1=1", so it must start with "and". The count
        // covers all matching rows, whatever the page.
        String strSql = String.format("select count(*) from Wygl_EmptyHouse_Inspect a where 1=1 %s order by %s",
                o.Condition, o.OrderStr);
        Cursor cursor = rawQuery(strSql, r);

        if (r.Code > 0 && cursor != null) {
            // A count query returns exactly one row, so one move is enough to read the total from
            // column 0. iCount stays 0 when the query fails.
            cursor.moveToNext();
            iCount = cursor.getInt(0);

            cursor.close();
        }

        return iCount;
    }

    /**
     * 查询空房巡检计划列表
     */
    public List<EmptyHouseInspectE> GetByQuery(GetListByQueryE o, ReturnCodeE r) {

        if (o.OrderStr == null || o.OrderStr.isEmpty())
            o.OrderStr = " a.ID ";

        String strSql = String.format("select a.* from Wygl_EmptyHouse_Inspect a  where 1=1 %s order by %s limit %s offset %s",
                o.Condition, o.OrderStr, o.PageSize, (o.PageSize * o.PageIndex));
        Cursor cursor = rawQuery(strSql, r);
        List<EmptyHouseInspectE> list = null;

        if (r.Code > 0 && cursor != null) {
            list = ConvertHelper.cursor2VOList(cursor, EmptyHouseInspectE.class);
        }
        // Never returns null: a failed query or a null conversion gives an empty list.
        if (list == null) {
            list = new ArrayList<EmptyHouseInspectE>();
        }

        return list;
    }



    //endregion ============空房巡检计划end============================================================

    //region ====================获取空房巡检计划详情==========================================

    /**
     * 根据条件查询空房巡检计划详情
     */
    public List<EmptyHouseInspectItemE> GetByQueryItem(GetListByQueryE o, ReturnCodeE r) {

        if (o.OrderStr == null || o.OrderStr.isEmpty())
            o.OrderStr = " a.ID ";

        // Uses the same Condition, ordering and paging rules as GetByQuery, applied to the item
        // table.
        String strSql = String.format("select a.* from Wygl_EmptyHouse_Inspect_Item a   where 1=1 %s order by %s limit %s offset %s",
                o.Condition, o.OrderStr, o.PageSize, (o.PageSize * o.PageIndex));
        Cursor cursor = rawQuery(strSql, r);
        List<EmptyHouseInspectItemE> list = null;

        if (r.Code > 0 && cursor != null) {
            list = ConvertHelper.cursor2VOList(cursor, EmptyHouseInspectItemE.class);
        }
        if (list == null) {
            list = new ArrayList<EmptyHouseInspectItemE>();
        }

        return list;

    }


    //endregion ================空房巡检计划详情end====================================

    //region ===========================空房巡检保存================================

    /**
     * 保存空房巡检计划
     */
    public ReturnCodeE saveEmptyHouseInspect(List<EmptyHouseInspectE> lstEmptyHouse, ReturnCodeE r) {
        // The result starts at Code 100, and only a caught exception changes it to -100.
        ReturnCodeE result = new ReturnCodeE(100);

        try {
            db.beginTransaction();
            for (EmptyHouseInspectE o : lstEmptyHouse) {
                // Start and end times pass through getDateTimeFormatNormal. Each plan is stamped
                // with the current precinct id, which is what deleteEmptyHouseInspect later
                // selects by.
                o.OpStartTime = DataUtils.getDateTimeFormatNormal(o.OpStartTime);
                o.OpEndTime = DataUtils.getDateTimeFormatNormal(o.OpEndTime);
                o.PrecinctID = LocalStoreSingleton.getInstance().getPrecinctID();
                o.IsUpload = 1;

                //保存主表
                ContentValues content = Utils.Reflect(o);
                // Each plan row is inserted before its items, and every insert from this call sits
                // in the one transaction.
                db.insert("Wygl_EmptyHouse_Inspect", null, content);

                // A null ItemList throws here. The exception is caught, setTransactionSuccessful
                // is skipped, and the finally block ends the transaction, so every insert from
                // this call is rolled back.
                for (EmptyHouseInspectItemE oItem : o.ItemList) {
                    oItem.IsUpload = 1;
                    content = Utils.Reflect(oItem);
                    db.insert("Wygl_EmptyHouse_Inspect_Item", null, content);
                }
            }
            db.setTransactionSuccessful();
        } catch (IllegalArgumentException ex) {
            result.Code = -100;
            result.Summary = ex.getMessage() + ex.getStackTrace();
        } catch (Exception ex) {
            result.Code = -100;
            result.Summary = ex.getMessage() + ex.getStackTrace();
        } finally {
            // endTransaction runs whether or not the loop finished, and it commits only if
            // setTransactionSuccessful was reached.
            if (db != null && db.inTransaction())
                db.endTransaction();
        }

        return result;
    }

    /**
     * 更新空房巡检计划及其巡检项
     */
    public ReturnCodeE updateEmptyHouseInspect(EmptyHouseInspectE o, List<EmptyHouseInspectItemE> lstItem, int IsUpload, ReturnCodeE r) {
        ReturnCodeE result = new ReturnCodeE(100);
        try {
            db.beginTransaction();

            // The given IsUpload value is stamped on the plan and on each item before they are
            // reflected into column values. Rows are matched by their own ID.
            o.IsUpload = IsUpload;
            ContentValues content = Utils.Reflect(o);
            String[] whereArgs = {o.ID + ""};
            db.update("Wygl_EmptyHouse_Inspect", content, "ID=?", whereArgs);

            for (EmptyHouseInspectItemE oItem : lstItem) {
                oItem.IsUpload = IsUpload;
                content = Utils.Reflect(oItem);
                whereArgs = new String[]{oItem.ID + ""};
                db.update("Wygl_EmptyHouse_Inspect_Item", content, "ID=?", whereArgs);
            }

            db.setTransactionSuccessful();
        } catch (IllegalArgumentException ex) {
            result.Code = -100;
            result.Summary = ex.getMessage() + ex.getStackTrace();
        } catch (Exception ex) {
            result.Code = -100;
            result.Summary = ex.getMessage() + ex.getStackTrace();
        } finally {
            if (db != null && db.inTransaction())
                db.endTransaction();
        }

        return result;
    }
    /**
     * 更新空房巡检项的附件数量
     */
    public ReturnCodeE updateEmptyHouseInspectItemFileCount(int itemID, int fileCount, ReturnCodeE r) {
        ReturnCodeE result = new ReturnCodeE(100);

        // Only the FileCount column is changed, outside any transaction. The result keeps Code 100
        // even when no item has that ID.
        ContentValues content = new ContentValues();
        content.put("FileCount",fileCount);
        String[] whereArgs = {itemID+""};
        db.update("Wygl_EmptyHouse_Inspect_Item", content, "ID=?", whereArgs);

        return result;
    }
    //endregion ===========空房巡检保存end==========================================================

    //region ============空房巡检计划上传========================================================
    /**
     * 空房巡检上传回调
     */
    public ReturnCodeE Callback_Upload(List<EmptyHouseInspectE> lstPlan) {
        String ids = "";
        for (EmptyHouseInspectE o : lstPlan) {
            // For example, plans with IDs 4 and 9 give "4,9".
            ids += (ids.length() > 0 ? "," : "") + o.ID;
        }
        //更新空房巡检计划字段
        ReturnCodeE r = exeSQL("Update Wygl_EmptyHouse_Inspect set IsUpload=1 where ID in(" + ids + ")");
        //更新空房巡检项字段
        r = exeSQL("Update Wygl_EmptyHouse_Inspect_Item set IsUpLoad=1 where EmptyHouseInspectPlanID in(" + ids + ")");

        return r;
    }
    //endregion =========空房巡检计划上传end=======================================================
}
