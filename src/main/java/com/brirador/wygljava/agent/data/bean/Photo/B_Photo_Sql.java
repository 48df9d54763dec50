/*
 * Keeps photo file names in the local SQLite table Mobile_System_Photo and reads them back, keyed
 * by ClientTableID or Guid together with FileKind. Each Save deletes the matching rows and inserts
 * one row per name inside a single transaction, so a save replaces the earlier set and FileIndex
 * restarts at 0. The read methods build WHERE clauses and return PhotoE records or bare file
 * names. Failed queries and writes set Code -100 and a message on a ReturnCodeE instead of
 * throwing. All methods share the db handle that the constructor opens through DatabaseHelper.
 */
package com.brirador.wygljava.agent.data.bean.Photo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.DatabaseHelper;
import com.brirador.wygljava.agent.util.ConvertHelper;

import java.util.ArrayList;
import java.util.List;

public class B_Photo_Sql {


    private DatabaseHelper databaseHelper = null;
    public SQLiteDatabase db = null;

    public B_Photo_Sql(Context context) {
        databaseHelper = DatabaseHelper.getInstance(context);
        db = databaseHelper.openDatabase();
    }

    public ReturnCodeE Save(PhotoE o, List<String> list2) {
        // Starts at Code 100 and is changed only by the catch block.
        ReturnCodeE rc = new ReturnCodeE(100);

        db.beginTransaction();
        try {

            // Rows are cleared by ClientTableID when it is non-zero and by Guid when it is
            // non-empty, each limited to o.FileKind.
            if (o.ClientTableID != 0) {
                String deleteSql = "Delete from Mobile_System_Photo where ClientTableID=" + o.ClientTableID + " and FileKind=" + o.FileKind + ";";
                db.execSQL(deleteSql);
            }

            if (!TextUtils.isEmpty(o.Guid)) {
                String deleteSql = "Delete from Mobile_System_Photo where Guid=? and FileKind=" + o.FileKind + ";";
                db.execSQL(deleteSql, new Object[]{o.Guid});
            }

            // One ContentValues is reused; every key is put again on each pass, so no value
            // carries over between rows. FileIndex counts from 0 in list order.
            ContentValues values = new ContentValues();

            int index = 0;
            // A null list2 throws here, which rolls back the deletes and returns Code -100.
            for (String c : list2) {

                values.put("FileName", c);
                values.put("FileKind", o.FileKind);
                values.put("ClientTableID", o.ClientTableID);
                values.put("ServerTableID", o.ServerTableID);
                values.put("Guid", o.Guid);
                values.put("IsUpLoad", o.IsUpLoad);
                values.put("FileIndex", index);

                db.insertOrThrow("Mobile_System_Photo", null, values);
                index++;
            }

            // Reached only after every insert succeeds; otherwise endTransaction rolls back the
            // deletes as well, leaving the old rows.
            db.setTransactionSuccessful();

        } catch (Exception ex) {
            rc.Code = -100;
            rc.Summary = ex.getMessage() + ex.getStackTrace();
        } finally {
            db.endTransaction();
        }
        return rc;
    }

    /**
     * FileKindStr goes into IN (...) as written, so "1,2" clears kinds 1 and 2. Inserted rows take
     * ClientTableID and FileKind from each PhotoE rather than from the arguments, Guid is not
     * written, and a null lst only deletes.
     */
    public ReturnCodeE Save(List<PhotoE> lst, long ClientTableID, String FileKindStr) {
        ReturnCodeE rc = new ReturnCodeE(100);

        String deleteSql = "Delete from Mobile_System_Photo where ClientTableID=" + ClientTableID + " and FileKind in (" + FileKindStr + ");";

        db.beginTransaction();
        try {
            db.execSQL(deleteSql);

            if (lst != null) {
                ContentValues values = new ContentValues();

                int index = 0;
                for (PhotoE c : lst) {

                    values.put("FileName", c.FileName);
                    values.put("FileKind", c.FileKind);
                    values.put("ClientTableID", c.ClientTableID);
                    values.put("ServerTableID", c.ServerTableID);
                    values.put("PhotoType", c.PhotoType==null?"":c.PhotoType);
                    values.put("IsUpLoad", c.IsUpLoad);
                    // FileIndex runs across the whole list regardless of kind, e.g. two kind-1
                    // photos then one kind-2 photo get 0, 1 and 2.
                    values.put("FileIndex", index);

                    db.insertOrThrow("Mobile_System_Photo", null, values);
                    index++;
                }
            }

            db.setTransactionSuccessful();

        } catch (Exception ex) {
            rc.Code = -100;
            rc.Summary = ex.getMessage() + ex.getStackTrace();
        } finally {
            db.endTransaction();
        }
        return rc;
    }

    /**
     * sql_whereStr must start with " and" because it follows "where 1=1"; an empty string returns
     * every row. A null rc is replaced by a local one, so the caller then sees no error, and a
     * failed query yields an empty list.
     */
    public List<PhotoE> GetByQuery(String sql_whereStr, ReturnCodeE rc) {

        String sql = "select * from Mobile_System_Photo a where 1=1 " + sql_whereStr + " order by  a.ClientTableID ,a.FileIndex;";
        if (rc == null) rc = new ReturnCodeE(100);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            Log.d("exeSQL", sql);
        } catch (Exception e) {
            rc.Code = -100;
            rc.Summary = e.getMessage() + e.getStackTrace().toString();
            Log.e("exeSQL", sql + "\n" + e.getMessage() + "\n" + e.getStackTrace().toString());
        }
        List<PhotoE> lst = new ArrayList<PhotoE>();
        if (cursor != null) {
            lst = ConvertHelper.cursor2VOList(cursor, PhotoE.class);
            cursor.close();
        }
        return lst;
    }

    public List<String> GetPhotoNameList(long ServiceID, short fileKind) {
        ReturnCodeE rc = new ReturnCodeE(100);
        // Names come back in FileIndex order for the given ClientTableID and kind.
        List<PhotoE> lst = GetByQuery(" and a.ClientTableID=" + ServiceID + " and FileKind=" + fileKind, rc);
        List<String> photoNameList = new ArrayList<String>();
        if (lst != null) {
            for (PhotoE p : lst) {
                photoNameList.add(p.FileName);
            }
        }
        return photoNameList;
    }

    /**
     * Guid matches take precedence; the ClientTableID lookup runs only when nothing matched and
     * ServiceID is non-zero. A null guid is searched as the text null.
     */
    public List<String> GetPhotoNameList(long ServiceID, String guid, short fileKind) {
        ReturnCodeE rc = new ReturnCodeE(100);
        // quotes in the guid are doubled so it stays inside the SQL literal
        List<PhotoE> lst = GetByQuery(" and a.Guid='" + String.valueOf(guid).replace("'", "''") + "' and FileKind=" + fileKind, rc);
        if (lst == null || lst.isEmpty()) {
            if (ServiceID != 0) {
                lst = GetByQuery(" and a.ClientTableID='" + ServiceID + "' and FileKind=" + fileKind, rc);
            }
        }
        List<String> photoNameList = new ArrayList<String>();
        if (lst != null) {
            for (PhotoE p : lst) {
                photoNameList.add(p.FileName);
            }
        }
        return photoNameList;
    }

    public List<String> GetPhotoNameList(long localTableID,long serverTableID, short fileKind) {
        List<String> photoNameList = new ArrayList<String>();

        // Both ids must match, and with no ORDER BY the names come in whatever order SQLite
        // returns. The rc is local, so a failed query just yields an empty list.
        String sql = String.format("select a.[FileName] from Mobile_System_Photo a where ( a.ServerTableID=%s and a.ClientTableID=%s ) and a.FileKind=%s ", serverTableID,localTableID,fileKind);

        ReturnCodeE rc = new ReturnCodeE(100);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            Log.d("exeSQL", sql);
        } catch (Exception e) {
            rc.Code = -100;
            rc.Summary = e.getMessage() + e.getStackTrace().toString();
            Log.e("exeSQL", sql + "\n" + e.getMessage() + "\n" + e.getStackTrace().toString());
        }
        while (cursor != null && cursor.moveToNext()) {
            photoNameList.add(cursor.getString(cursor.getColumnIndex("FileName")));
        }
        if (cursor != null) cursor.close();
        return photoNameList;
    }

    public ReturnCodeE delete(long ServiceID, short fileKind, ReturnCodeE rc) {
        // The rc argument is replaced, so the outcome is only in the returned object.
        rc = new ReturnCodeE(100);
        try {
            db.beginTransaction();
            String sql = "Delete from Mobile_System_Photo where ClientTableID=" + ServiceID + " and FileKind=" + fileKind;
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } catch (IllegalArgumentException e) {
            rc.Code = -100;
            rc.Summary = e.getMessage() + e.getStackTrace();
        } catch (Exception e) {
            rc.Code = -100;
            rc.Summary = e.getMessage() + e.getStackTrace();
        } finally {
            db.endTransaction();
        }
        return rc;
    }

    /**
     * Deletes by ClientTableID when non-zero and by Guid when non-empty in one transaction; with
     * neither, nothing is removed and Code stays 100.
     */
    public ReturnCodeE delete(long ServiceID, String guid, short fileKind, ReturnCodeE rc) {
        rc = new ReturnCodeE(100);
        try {
            db.beginTransaction();
            if (ServiceID != 0) {
                String sql = "Delete from Mobile_System_Photo where ClientTableID= " + ServiceID + " and FileKind=" + fileKind;
                db.execSQL(sql);
            }
            if (!TextUtils.isEmpty(guid)) {
                String sql = "Delete from Mobile_System_Photo where Guid=? and FileKind=" + fileKind;
                db.execSQL(sql, new Object[]{guid});
            }
            db.setTransactionSuccessful();
        } catch (IllegalArgumentException e) {
            rc.Code = -100;
            rc.Summary = e.getMessage() + e.getStackTrace();
        } catch (Exception e) {
            rc.Code = -100;
            rc.Summary = e.getMessage() + e.getStackTrace();
        } finally {
            db.endTransaction();
        }
        return rc;
    }

}
