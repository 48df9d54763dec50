/*
 * Keeps downloaded meter readings in a local SQLite database and lets callers query, save, update
 * and delete them. The tableType given to the main constructor picks the table: 0 uses
 * Wygl_Meter_Read and any other value uses Wygl_Project_Meter_Read. The schema comes from the
 * asset script meter_read.sql when the database is first created. Reads go through rawQuery with
 * condition and order text supplied by the caller. Writes use the db handle opened in the main
 * constructor, and several of them are limited to the precinct held in LocalStoreSingleton.
 */
package com.brirador.wygljava.agent.data.bean.meterRead;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.meterRead.MeterReadE;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.ConvertHelper;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;

import java.util.List;

public class B_MeterRead_Sql extends DatabaseHelperBase {

    Context CONTEXT;
    private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("meter_read");
    private int mTableType = 0;
    SQLiteDatabase db = null;
    private static final int version = 1;

    public B_MeterRead_Sql(Context context, int tableType) {
        super(context, DB_NAME, null, version);
        this.CONTEXT = context;
        // CONTEXT must be set before this call, because opening the database runs onCreate on
        // first use and onCreate shows its error toast with CONTEXT.
        db = super.getWritableDatabase();
        this.mTableType = tableType;
    }

    public B_MeterRead_Sql(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    private String getTableName(){
        if(mTableType == 0)
            return "Wygl_Meter_Read";
        else
            return "Wygl_Project_Meter_Read";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CreateDBSql = getFromAssets("meter_read.sql");
        // The script is split at every semicolon and each piece is run by exeSQL. A Code of zero
        // or below is reported in a long toast.
        String[] ss = CreateDBSql.split(";");
        ReturnCodeE rc = exeSQL(db, ss);
        if (rc.Code <= 0) {
            Toast.makeText(CONTEXT, rc.Summary, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 查询抄表列表总数
     */
    public int getMeterCountByQuery(GetListByQueryE o, ReturnCodeE rc) {
        // A null or empty order defaults to a.ID, and that default is written back into the
        // caller's query object.
        if (o.OrderStr == null || o.OrderStr.isEmpty()) {
            o.OrderStr = " a.ID ";
        }
        // Condition is pasted right after where 1=1, so it must start with its own and. For
        // example, " and a.IsUpload = 0" gives where 1=1 and a.IsUpload = 0 order by a.ID.
        String sql_query = "select count(*) from " + getTableName() + " a where 1=1 %s order by %s";
        sql_query = String.format(sql_query, o.Condition, o.OrderStr, o.PageSize, o.PageSize * o.PageIndex);

        int count = 0;
        Cursor cursor = rawQuery(sql_query, rc);
        // On failure or a null cursor the count stays 0; otherwise it is the single column of the
        // first row.
        if (rc.Code > 0 && cursor != null) {
            cursor.moveToNext();
            count = cursor.getInt(0);
            cursor.close();
        }
        return count;
    }

    /**
     * 查询抄表列表
     */
    public List<MeterReadE> GetByQuery(GetListByQueryE o, ReturnCodeE rc) {

        if (o.OrderStr == null || o.OrderStr.isEmpty()) {
            o.OrderStr = " a.ID ";
        }
        String sql_query = "select a.* from " + getTableName() + " a  where 1=1 %s order by %s limit %s offset %s";
        // PageIndex is zero-based: PageSize 20 with PageIndex 2 gives limit 20 offset 40, which
        // returns rows 41 to 60.
        sql_query = String.format(sql_query, o.Condition, o.OrderStr, o.PageSize, o.PageSize * o.PageIndex);
        Cursor cursor = rawQuery(sql_query, rc);
        // A failed query returns null rather than an empty list, so callers must check for null.
        if (rc.Code > 0 && cursor != null) {
            return ConvertHelper.cursor2VOList(cursor, MeterReadE.class);
        }
        else
            return null;
    }

    /**
     * 清除文件id,文件数量
     */
    public void clearFileId(long meterReadId) {
        String sql = "update " + getTableName() + " set FileID = 0 , FileCount = 0 where ID = " + meterReadId + " and PrecinctID = " + LocalStoreSingleton.getInstance().getPrecinctID();
        db.execSQL(sql);
    }

    /**
     * 删除下载的抄表记录
     */
    public void deleteMeter() {
        // Removes every row of the current precinct from the active table and leaves rows of other
        // precincts in place.
        String sql = "delete from " + getTableName() + " where PrecinctID = " + LocalStoreSingleton.getInstance().getPrecinctID();
        db.execSQL(sql);
    }

    public ReturnCodeE saveMeter(List<MeterReadE> meterList, ReturnCodeE rc) {
        ReturnCodeE result = new ReturnCodeE(100);
        try {
            // All inserts share one transaction. If any record throws, setTransactionSuccessful is
            // skipped, endTransaction rolls back every insert, and the result carries -100 instead
            // of 100.
            db.beginTransaction();
            for (MeterReadE p : meterList) {
                // Each record is changed in place before it is inserted: its dates are normalised,
                // PrecinctID is set to the current precinct and IsUpload is set to 1.
                p.CurrentReadDate = DataUtils.getDateTimeFormatShort(p.CurrentReadDate);
                p.LastReadDate = DataUtils.getDateTimeFormatShort(p.LastReadDate);
                p.PrecinctID = LocalStoreSingleton.getInstance().getPrecinctID();
                p.IsUpload = 1;
                ContentValues cv = Utils.Reflect(p);
                db.insert(getTableName(), null, cv);
            }
            db.setTransactionSuccessful();
        } catch (IllegalArgumentException ee) {
            result.Code = -100;
            result.Summary = ee.getMessage() + ee.getStackTrace();
        } catch (Exception ee) {
            result.Code = -100;
            result.Summary = ee.getMessage() + ee.getStackTrace();
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * 保存抄表状态
     */
    public ReturnCodeE updateMeter(MeterReadE meterRead, int status, ReturnCodeE rc){
        ReturnCodeE result = new ReturnCodeE(100);
        try {
            db.beginTransaction();
            // The status is written onto the caller's object first so that Utils.Reflect includes
            // it. The row is matched by ID alone, not by precinct.
            meterRead.IsUpload = status;
            ContentValues cv = Utils.Reflect(meterRead);
            String[] ss = new String[] { String.valueOf(meterRead.ID) };
            db.update(getTableName(), cv, "ID=?", ss);
            db.setTransactionSuccessful();
        } catch (IllegalArgumentException ee) {
            result.Code = -100;
            result.Summary = ee.getMessage() + ee.getStackTrace();
        } catch (Exception ee) {
            result.Code = -100;
            result.Summary = ee.getMessage() + ee.getStackTrace();
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * 上传抄表数据成功回调,设置上传标志
     */
    public ReturnCodeE Callback_Upload(List<MeterReadE> modelList) {

        String ids = "";
        for (MeterReadE m : modelList) {
            // Joins the IDs with commas, e.g. IDs 3, 7 and 9 give where ID in(3,7,9).
            ids += (ids.length() > 0 ? "," : "") + m.ID;
        }
        String sql = "Update " + getTableName() + " set IsUpload=1 where ID in(" + ids + ")";
        return exeSQL(sql);
    }

}
