/*
 * Stores fitment inspection plans and their items in a local SQLite database: one plan table, and
 * an item table whose FitmentInspectPlanID column holds the owning plan's ID. The schema is built
 * from an asset script the first time the database is created. Readers build SQL from a
 * caller-supplied Condition and OrderStr and report status through the ReturnCodeE they are given.
 * Writers use the db handle opened by the one-argument constructor and return a new ReturnCodeE of
 * their own.
 */
package com.brirador.wygljava.agent.data.bean.fitmentInspect;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.fitmentInspect.FitmentInspectE;
import com.brirador.wygljava.agent.data.entity.fitmentInspect.FitmentInspectItemE;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.ConvertHelper;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;

import java.util.ArrayList;
import java.util.List;

public class B_FitmentInspect_Sql extends DatabaseHelperBase {

    /**
     * Kept at 1 with an empty onUpgrade, so raising it would run no migration on existing
     * databases.
     */
    private static final int version = 1;
    private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("fitment_inspect");
    /**
     * Only the one-argument constructor sets CONTEXT and db; onCreate's error toast and every
     * write method depend on them.
     */
    Context CONTEXT;
    SQLiteDatabase db = null;

    public B_FitmentInspect_Sql(Context cxt) {
        super(cxt, DB_NAME, null, version);
        CONTEXT = cxt;
        db = super.getWritableDatabase();
    }

    public B_FitmentInspect_Sql(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public void onCreate(SQLiteDatabase db) {
        String ddlString = getFromAssets("fitment_inspect.sql");
        //将sql脚本按;拆分成数组的元素
        String[] sqls = ddlString.split(";");
        //执行sql语句
        ReturnCodeE rc = exeSQL(db, sqls);
        // A Code of zero or below counts as failure and is shown to the user in a toast; creation
        // still continues.
        if (rc.Code <= 0) {
            Toast.makeText(CONTEXT, rc.Summary, Toast.LENGTH_LONG).show();
        }
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Deletes every plan row plus the items linked to those plans. It first reads all plan IDs
     * into a comma list, for example IDs 3 and 7 become ",3,7" and then "3,7", and uses that list
     * in both deletes.
     */
    public ReturnCodeE deleteFitmentInspect(ReturnCodeE rc) {
        ReturnCodeE rc3 = new ReturnCodeE();

        try {
            db.beginTransaction();
            Cursor cur = rawQuery("select ID from Wygl_Fitment_Inspect", rc3);
            String deleteSql;
            String ids = "";
            if (rc3.Code > 0 && cur != null) {
                while (cur.moveToNext()) {
                    ids += "," + cur.getInt(cur.getColumnIndex("ID"));
                }
                cur.close();
                // Drops the leading comma added by the loop; when there are no rows the start
                // index is 0 and ids stays empty.
                ids = ids.substring(ids.length() > 0 ? 1 : 0, ids.length());
            }
            deleteSql = "delete from Wygl_Fitment_Inspect where ID in (" + ids + ")";
            db.execSQL(deleteSql);
            deleteSql = "delete from Wygl_Fitment_Inspect_Item where FitmentInspectPlanID in (" + ids + ")";
            db.execSQL(deleteSql);
            db.setTransactionSuccessful();
            db.endTransaction();

        } catch (IllegalArgumentException ex) {
            rc3.Code = -100;
            rc3.Summary = ex.getMessage() + ex.getStackTrace();
        } catch (Exception ex) {
            rc3.Code = -100;
            rc3.Summary = ex.getMessage() + ex.getStackTrace();
        }
        return rc3;
    }

    /**
     * Condition is pasted after "where 1=1", so it must be empty or begin with " and ...". Filling
     * in OrderStr changes the caller's param object.
     */
    public int getFitmentCountByQuery(GetListByQueryE param, ReturnCodeE rc) {

        //参数设置
        if (param.OrderStr == null || param.OrderStr.isEmpty()) {
            param.OrderStr = " a.ID ";
        }
        //执行查询
        Cursor cur = rawQuery(String.format(
                "select count(*) from Wygl_Fitment_Inspect a where 1=1 %s order by %s"
                , param.Condition, param.OrderStr), rc);

        //检查执行结果
        int result = 0;
        if (rc.Code > 0 && cur != null) {
            if (cur.moveToNext()) {
                result = cur.getInt(0);
            }
            cur.close();
        }
        return result;
    }

    public List<FitmentInspectE> GetByQuery(GetListByQueryE param, ReturnCodeE rc) {
        //参数设置
        if (param.OrderStr == null || param.OrderStr.isEmpty()) {
            param.OrderStr = " a.ID ";
        }
        //执行查询
        Cursor cur = rawQuery(String.format(
                "select a.* from Wygl_Fitment_Inspect a  where 1=1 %s order by %s limit %s offset %s"
                , param.Condition, param.OrderStr, param.PageSize, param.PageSize * param.PageIndex), rc);

        //检查执行结果
        List<FitmentInspectE> lstResult = null;

        if (rc.Code > 0 && cur != null) {
            lstResult = ConvertHelper.cursor2VOList(cur, FitmentInspectE.class);
        }
        // Never returns null; a failed query gives an empty list.
        return lstResult == null ? new ArrayList<FitmentInspectE>() : lstResult;
    }

    public List<FitmentInspectItemE> GetByQueryItem(GetListByQueryE param, ReturnCodeE rc) {
        //参数设置
        if (param.OrderStr == null || param.OrderStr.isEmpty()) {
            param.OrderStr = " a.ID ";
        }
        //执行查询
        Cursor cur = rawQuery(String.format(
                "select a.* from Wygl_Fitment_Inspect_Item a   where 1=1 %s order by %s limit %s offset %s"
                , param.Condition, param.OrderStr, param.PageSize, param.PageSize * param.PageIndex), rc);

        //检查执行结果
        List<FitmentInspectItemE> lstResult = null;

        if (rc.Code > 0 && cur != null) {
            lstResult = ConvertHelper.cursor2VOList(cur, FitmentInspectItemE.class);
        }
        return lstResult == null ? new ArrayList<FitmentInspectItemE>() : lstResult;
    }

    public List<String> GetItemName(GetListByQueryE param, ReturnCodeE rc) {
        //参数设置
        if (param.OrderStr == null || param.OrderStr.isEmpty()) {
            param.OrderStr = " a.ID ";
        }
        //执行查询
        Cursor cur = rawQuery(String.format(
                "select distinct a.ItemName from Wygl_Fitment_Inspect_Item a   where 1=1 %s order by %s limit %s offset %s"
                , param.Condition, param.OrderStr, param.PageSize, param.PageSize * param.PageIndex), rc);

        //检查执行结果
        List<String> lstResult = new ArrayList<String>();

        if (rc.Code > 0 && cur != null) {
            while (cur.moveToNext()) {
                lstResult.add(cur.getString(cur.getColumnIndex("ItemName")));
            }
            cur.close();
        }
        return lstResult;
    }

    /**
     * Inserts each plan and then its ItemList in one transaction. If anything throws before
     * setTransactionSuccessful, the finally block ends the transaction without it, so none of the
     * rows are kept.
     */
    public ReturnCodeE saveFitmentInspect(List<FitmentInspectE> lstFitment, ReturnCodeE rc) {
        ReturnCodeE rc3 = new ReturnCodeE(100);
        try {
            db.beginTransaction();
            for (FitmentInspectE fitment : lstFitment) {
                // The times are normalised and IsUpload is set to 1 before Utils.Reflect, so the
                // stored row holds these values and not the caller's originals.
                fitment.OpStartTime = DataUtils.getDateTimeFormatNormal(fitment.OpStartTime);
                fitment.OpEndTime = DataUtils.getDateTimeFormatNormal(fitment.OpEndTime);
                fitment.ResPrecinctIDs = LocalStoreSingleton.getInstance().getResPrecinctIDs();
                fitment.IsUpload = 1;
                ContentValues values = Utils.Reflect(fitment);
                db.insert("Wygl_Fitment_Inspect", null, values);
                // A plan whose ItemList is null throws here, which rolls back the whole batch and
                // sets Code -100.
                for (FitmentInspectItemE item : fitment.ItemList) {
                    item.ReworkLimit = DataUtils.getDateTimeFormatShort(item.ReworkLimit);
                    item.IsUpload = 1;
                    ContentValues values2 = Utils.Reflect(item);
                    db.insert("Wygl_Fitment_Inspect_Item", null, values2);
                }
            }

            // rc3 changes from 100 only when an exception is thrown. db.insert signals a failed
            // row by returning -1, not by throwing.
            db.setTransactionSuccessful();
        } catch (IllegalArgumentException ex) {
            rc3.Code = -100;
            rc3.Summary = ex.getMessage() + ex.getStackTrace();
        } catch (Exception ex) {
            rc3.Code = -100;
            rc3.Summary = ex.getMessage() + ex.getStackTrace();
        } finally {
            db.endTransaction();
        }
        return rc3;
    }

    /**
     * Overwrites the plan row matched by fitment.ID with every reflected field, then overwrites
     * each item by its own ID. Items of the plan that are not in lstItem are left as they are.
     */
    public ReturnCodeE updateFitmentInspect(FitmentInspectE fitment, List<FitmentInspectItemE> lstItem ,ReturnCodeE rc) {
        ReturnCodeE rc3 = new ReturnCodeE(100);
        try
        {
            db.beginTransaction();
            ContentValues values = Utils.Reflect(fitment);
            String[] condArgs = new String[]{String.valueOf(fitment.ID)};
            db.update("Wygl_Fitment_Inspect", values, "ID=?", condArgs);

            for (FitmentInspectItemE item : lstItem) {
                ContentValues values2 = Utils.Reflect(item);
                condArgs = new String[]{String.valueOf(item.ID)};
                db.update("Wygl_Fitment_Inspect_Item", values2, "ID=?", condArgs);
            }

            db.setTransactionSuccessful();
        }
        catch (IllegalArgumentException ex)
        {
            rc3.Code = -100;
            rc3.Summary = ex.getMessage() + ex.getStackTrace();
        }
        catch (Exception ex)
        {
            rc3.Code = -100;
            rc3.Summary = ex.getMessage() + ex.getStackTrace();
        }
        finally
        {
            db.endTransaction();
        }
        return rc3;
    }

    /**
     * Runs a single update outside any transaction and always returns Code 100, whether or not a
     * row matched.
     */
    public ReturnCodeE updateFitmentInspectItemFileCount(int ItemID ,int FileCount, ReturnCodeE rc) {
        ReturnCodeE rc3 = new ReturnCodeE(100);

        ContentValues values = new ContentValues();
        values.put("FileCount", FileCount);
        String[] condArgs = new String[]{String.valueOf(ItemID)};
        db.update("Wygl_Fitment_Inspect_Item", values, "ID=?", condArgs);

        return rc3;
    }

    /**
     * Builds the ID list without a leading comma, for example plans 5 and 9 give "5,9". It then
     * sets the upload flag on the plans and on their items.
     */
    public ReturnCodeE Callback_Upload(List<FitmentInspectE> lstFitment) {
        String ids = "";
        for (FitmentInspectE plan : lstFitment) {
            ids += (ids.length() > 0 ? "," : "") + plan.ID;
        }
        // The result of the plan update is discarded; the caller only sees the item update's
        // ReturnCodeE.
        exeSQL("Update Wygl_Fitment_Inspect set IsUpload=1 where ID in(" + ids + ")");
        return exeSQL("Update Wygl_Fitment_Inspect_Item set IsUpLoad=1 where FitmentInspectPlanID in(" + ids + ")");
    }


    /**
     * Adds up ReorganizeCount over the matching item rows. SUM gives NULL when no rows match,
     * which getInt reads as 0.
     */
    public int getPlanTotalReorganizeCount(GetListByQueryE param, ReturnCodeE rc) {
        //参数设置
        if (param.OrderStr == null || param.OrderStr.isEmpty()) {
            param.OrderStr = " a.ID ";
        }
        //执行查询
        Cursor cur = rawQuery(String.format(
                "select SUM(a.ReorganizeCount) from Wygl_Fitment_Inspect_Item a   where 1=1 %s order by %s"
                , param.Condition, param.OrderStr), rc);

        //检查执行结果
        int Count = 0;

        if (rc.Code > 0 && cur != null) {
            if (cur.moveToNext()) {
                Count = cur.getInt(0);
            }
            cur.close();
        }
        return Count;
    }
}
