/*
 * Wraps an SQLite database for subclasses, reporting failures through a ReturnCodeE result object
 * (negative Code plus Summary text) instead of throwing. Each operation gets the writable database
 * from SQLiteOpenHelper, runs the SQL, and catches any exception into the ReturnCodeE. The query
 * helpers build SQL text, pass it to rawQuery, and only read the cursor while rc.Code stays
 * positive. Batch methods run every statement in one transaction, so the whole batch commits or
 * rolls back together. getFromAssets returns a table-creation script from assets, decrypting it to
 * external storage when it is not plain text.
 */
package com.brirador.wygljava.agent.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.brirador.core.utils.LogUtil;
import com.brirador.core.utils.PathUtil;
import com.brirador.delegate.utils.DBEncryptionAndDecryptionUtil;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.util.ConvertHelper;
import com.brirador.wygljava.application.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public abstract class DatabaseHelperBase extends SQLiteOpenHelper {
    /**
     * Kept so getFromAssets can open asset streams; it is set by both constructors.
     */
    public Context CONTEXT;

    public DatabaseHelperBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The database name is appended to Constants.getDB_PATH(), so the file is opened under
        // that directory rather than by name alone.
        super(context, Constants.getDB_PATH() + name, factory, version);
        this.CONTEXT = context;
    }

    public DatabaseHelperBase(Context context, String path, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The path and name are joined with no separator added, so path must end with one, e.g.
        // "/data/dir/" + "app.db".
        super(context, path + name, factory, version);
        this.CONTEXT = context;
    }

    /**
     * 读取assets里的建表语句
     *
     * @param assetName
     * @return
     */
    public String getFromAssets(String assetName) {

        // Only the first line decides the format: a plain script must start with a line containing
        // CREATE, and anything else is treated as encrypted.
        BufferedReader bufferedReader = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(this.CONTEXT.getResources().getAssets().open(assetName));
            bufferedReader = new BufferedReader(inputReader);
            String line = "";
            String firstLine = "";
            String sql = "";
            String text = "";
            //不加密可以直接读取
            while ((line = bufferedReader.readLine()) != null) {
                // firstLine stays empty until a CREATE line is seen, so this check runs on the
                // first line only. A first line without CREATE clears sql and breaks, which sends
                // control to decryption.
                if (TextUtils.isEmpty(firstLine)) {
                    LogUtil.d("firstLine ---------->" + line);
                    if (line.toUpperCase().contains("CREATE")) {
                        firstLine = line;
                    } else {
                        sql = "";
                        break;
                    }
                }
                // Every line, the first included, is prefixed with a newline, so the result starts
                // with "\n".
                sql += "\n" + line;
            }
            // sql is empty either because the first line lacked CREATE or because the asset had no
            // lines.
            if (!TextUtils.isEmpty(sql)) {
                Log.d("TAG", "未加密的sql = " + sql);
                //表示读取成功，不是加密的文件
                return sql;
            }
            Log.d("TAG", "解密sql = " + sql);

            // The decrypted copy goes to BriraDor/sql under external storage and takes the asset's
            // file name. The directory is created if it is missing.
            String outFilePath = PathUtil.getExternalStoragePath() + File.separator + "BriraDor" + File.separator + "sql";
            File outPath = new File(outFilePath);
            if (!outPath.exists()) outPath.mkdirs();
            File outFile = new File(outPath, assetName);//解密后生成的文件
            // 打开assets文件目录下的输入流
            InputStream is = CONTEXT.getResources().getAssets().open(assetName);
            //执行解密操作
            DBEncryptionAndDecryptionUtil.decryptionFile(is, outFile);
            // The reader over the asset is closed before the variable is reused for the decrypted
            // file; the finally block then closes only the second reader.
            bufferedReader.close();
            bufferedReader = new BufferedReader(new FileReader(outFile));
            while ((line = bufferedReader.readLine()) != null) {
                text += "\n" + line;
            }
            Log.d("TAG", "解密后拿到的sql = " + text);
            return text;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns the exception's message in place of the script text.
            return e.getMessage();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 执行语句Update,Delete,Insert,create table
     *
     * @param sql
     * @return
     */
    public ReturnCodeE exeSQL(String sql) {
        // Runs a single statement with no transaction. Only a failure sets the Code (to -100); on
        // success rc keeps the ReturnCodeE constructor's default.
        ReturnCodeE rc = new ReturnCodeE();

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL(sql);
            Log.d("exeSQL", sql);
        } catch (Exception e) {
            rc.Code = -100;
            rc.Summary = e.getMessage() + e.getStackTrace().toString();

            Log.e("exeSQL", sql + "\n" + e.getMessage() + "\n" + e.getStackTrace().toString());
        }
        return rc;
    }

    /**
     * All statements share one transaction, and the Code starts at 100 for success.
     */
    public ReturnCodeE exeSQL(String[] sqls) {
        ReturnCodeE rc = new ReturnCodeE(100);
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();

        try {
            for (String s : sqls) {
                // Empty strings are skipped. A null element throws inside the try, so it is caught
                // and rolls back the batch.
                if (s.isEmpty() || 0 >= s.length()) {
                    continue;
                }

                db.execSQL(s);
            }
            // This line is reached only if every statement succeeded, so endTransaction commits.
            // Otherwise endTransaction rolls back every statement run so far.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            rc.Code = -100;
            rc.Summary = e.getMessage() + e.getStackTrace();
        } finally {
            db.endTransaction();
        }
        return rc;
    }

    /**
     * Same as the batch above, but on a database the caller already holds, such as the one passed
     * to SQLiteOpenHelper's onCreate or onUpgrade.
     */
    public ReturnCodeE exeSQL(SQLiteDatabase db, String[] sqls) {
        ReturnCodeE rc = new ReturnCodeE(100);
        db.beginTransaction();

        try {
            for (String s : sqls) {
                if (s.isEmpty() || 0 >= s.length()) {
                    continue;
                }

                db.execSQL(s);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            rc.Code = -100;
            rc.Summary = e.getMessage() + e.getStackTrace();
        } finally {
            db.endTransaction();
        }
        return rc;
    }

    /**
     * select sql
     *
     * @param sql
     * @param rc： 操作返回值
     * @return
     */
    public Cursor rawQuery(String sql, ReturnCodeE rc) {
        // Returns null on failure and sets Code -100. Success never changes rc, so the caller's
        // starting Code is kept. The caller owns the returned cursor and must close it.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            Log.d("rawQuery", sql);
        } catch (Exception e) {
            rc.Code = -100;
            rc.Summary = e.getMessage() + e.getStackTrace().toString();

            Log.e("rawQuery", sql + "\n" + e.getMessage() + "\n" + e.getStackTrace().toString());
        }
        return cursor;
    }

    /**
     * @param sql
     * @param rc
     * @return
     * @see #rawQuery(String, ReturnCodeE)
     */
    public String exeScalar(String sql, ReturnCodeE rc) {
        Cursor result = rawQuery(sql, rc);
        String scalar = "0";
        // Returns "0" whenever rc is negative, even if it was already negative before this call.
        if (0 > rc.Code) {
            return scalar;
        }

        // Takes the first column of the first row, e.g. "5" for a count query. It returns null
        // when the query yields no rows.
        if (result.moveToNext()) {
            scalar = result.getString(0);
        } else {
            scalar = null;
        }
        result.close();
        return scalar;
    }

    /**
     * 得到List列表
     *
     * @param info
     * @param tableName 待查询列表所对应的数据库表的名称
     * @param clazz     需要返回的数据类
     * @return
     */
    public List getByQuery(GetListByQueryE info, ReturnCodeE rc, String tableName, Class clazz) {
        // An empty OrderStr defaults to ascending ID; OrderStr must not be null.
        if (0 >= info.OrderStr.length()) {
            info.OrderStr = " a.ID asc";
        }

        // Condition is appended after "where 1=1", so it must be empty or start with "and".
        // PageIndex is zero-based: PageSize 20 and PageIndex 2 give limit 20 offset 40.
        String sql = String.format("select a.* from %s a  where 1=1 %s order by %s limit %s offset %s ",
                tableName, info.Condition, info.OrderStr, info.PageSize, (info.PageSize * info.PageIndex));

        Log.d("rawQuery", sql);
        Cursor cursor = this.rawQuery(sql, rc);
        List list = new ArrayList();
        // rawQuery never sets a positive Code, so a caller passing rc with Code 0 or less gets an
        // empty list even when the query succeeds.
        if (0 < rc.Code && null != cursor) {
            list = ConvertHelper.cursor2VOList(cursor, clazz);
            cursor.close();
        }
        return list;
    }

    public int getCountByQuery(GetListByQueryE info, ReturnCodeE rc, String tableName) {
        // Uses the same Condition rule as getByQuery but applies no paging.
        String sql = "select count(*) Count from " + tableName + " a " + " where 1=1  " + info.Condition;
        Cursor cursor = this.rawQuery(sql, rc);
        int count = 0;
        if (0 < rc.Code && null != cursor) {
            // count(*) always yields exactly one row, so the result of moveToNext is not checked.
            cursor.moveToNext();
            count = cursor.getInt(0);
            cursor.close();
        }
        return count;
    }

    /**
     * 获取实体
     *
     * @param Id
     * @param rc
     * @param tableName
     * @param clazz
     * @return
     */
    public Object getEntity(long Id, ReturnCodeE rc, String tableName, Class clazz) {
        // Id is inlined as a number literal, and the single-row lookup is delegated to the SQL
        // overload.
        String sql = "select * from " + tableName + " a" + " where a.ID=" + Id;

        return getEntity(sql, rc, clazz);
    }

    public Object getEntity(String sql, ReturnCodeE rc, Class clazz) {
        SQLiteDatabase db = this.getWritableDatabase();
        // If sql2VO throws, this bare Object is returned and the Code is set to -9010. Callers
        // should check rc before casting the result to clazz.
        Object entity = new Object();
        try {
            entity = ConvertHelper.sql2VO(db, sql, clazz);
            Log.d("rawQuery", sql);
        } catch (Exception e) {
            Log.e("rawQuery", sql + "\n" + e.getMessage() + "\n" + e.getStackTrace().toString());
            rc.Code = -9010;
            rc.Summary = e.getMessage() + e.getStackTrace();
        }
        return entity;
    }

    /**
     * 清空操作
     *
     * @param tableName
     * @return
     */
    public ReturnCodeE deleteAll(String tableName) {
        return exeSQL("delete from  " + tableName);
    }

    /**
     * 更新操作
     *
     * @param tableName
     * @param data
     * @param id
     * @return
     */
    public ReturnCodeE update(String tableName, ContentValues data, long id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ReturnCodeE rc = new ReturnCodeE(100);
        try {
            // "id=?" matches the ID column because SQLite column names are case-insensitive. The
            // affected-row count is ignored, so an id with no row still reports Code 100.
            db.update(tableName, data, "id=?", new String[]{id + ""});
            Log.d("update", "update ?=? " + tableName + " where ID=" + id);
        } catch (Exception e) {
            Log.e("update", "update " + tableName + " where ID=" + id, e);
            rc.Code = -100;
            rc.Summary = e.getMessage() + e.getStackTrace();
        }

        return rc;
    }

    /**
     * 插入新数据
     *
     * @param tableName
     * @param data
     * @return
     */
    public ReturnCodeE insert(String tableName, ContentValues data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ReturnCodeE rc = new ReturnCodeE(100);
        try {
            // insertOrThrow raises constraint failures, so they land in rc; plain insert would
            // return -1 instead.
            db.insertOrThrow(tableName, null, data);
            Log.d("insert", "insert " + tableName + "(?) values(?) ");
        } catch (Exception e) {
            rc.Code = -100;
            rc.Summary = e.getMessage() + e.getStackTrace();
            Log.e("insert", "insert " + tableName + " (?) values(?) \n", e);
        }
        return rc;
    }


    /**
     * 批量插入数据
     *
     * @param tableName
     * @param datas
     * @return
     */
    public ReturnCodeE insert(String tableName, List<ContentValues> datas) {
        ReturnCodeE rc = new ReturnCodeE(100);
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            // One failed row discards every row of the batch, because the transaction is never
            // marked successful.
            for (ContentValues v : datas) {
                db.insertOrThrow(tableName, null, v);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            rc.Code = -100;
            rc.Summary = e.getMessage() + e.getStackTrace();
        } finally {
            db.endTransaction();
        }
        return rc;
    }

    /**
     * 批量插入表数据及子表数据
     *
     * @param tableName
     * @param datas
     * @param ChildTableName
     * @param childDatas
     * @return
     */
    public ReturnCodeE insert(String tableName, List<ContentValues> datas, String ChildTableName, List<ContentValues> childDatas) {
        ReturnCodeE rc = new ReturnCodeE(100);
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            // Parent rows go in before child rows within the same transaction, so both sets commit
            // or neither does.
            for (ContentValues v : datas) {
                db.insertOrThrow(tableName, null, v);
            }
            for (ContentValues v : childDatas) {
                db.insertOrThrow(ChildTableName, null, v);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            rc.Code = -100;
            rc.Summary = e.getMessage() + e.getStackTrace();
        } finally {
            db.endTransaction();
        }
        return rc;
    }

}
