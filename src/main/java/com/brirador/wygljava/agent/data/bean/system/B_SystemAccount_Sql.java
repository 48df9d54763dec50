/*
 * Keeps a local SQLite history of accounts in table Account_History, one row per account text. The
 * shared instance comes from getInstance or getInstanceDLC, and its constructor opens a writable
 * database at once, so the first construction creates the tables from the asset script
 * system_account.sql. saveAccountToHistory inserts or updates a row and stamps LastLoginTime.
 * getAccountHistory reads back the five rows with the newest stamps, and deleteAccount removes
 * rows by account. SQL text is built by formatting, with single quotes doubled by escapeSql.
 */
package com.brirador.wygljava.agent.data.bean.system;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.brirador.wygljava.agent.data.entity.common.AccountE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.agent.util.ConvertHelper;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.application.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * [帐号记录本地数据库]
 *
 */
public class B_SystemAccount_Sql extends DatabaseHelperBase {
    private final static int version = 1;
    private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("system_account");
    private static B_SystemAccount_Sql instance = null;
    SQLiteDatabase db = null;


    /**
     * 构造函数
     *
     * @param contex
     */
    public B_SystemAccount_Sql(Context contex) {
        // The database file sits in a "BriraDor" folder under Constants.PARENT_PATH, alongside the
        // other system databases.
        super(contex, Constants.PARENT_PATH + "BriraDor" + File.separator,
                DB_NAME, null, version);
        // Opening the writable handle here makes onCreate run on first construction, so the table
        // exists before any query method is called.
        db = super.getWritableDatabase();
    }

    /**
     * Uses the given context as is, while getInstanceDLC passes the application context; both fill
     * the same field, so whichever runs first decides which context the helper holds.
     */
    public static synchronized B_SystemAccount_Sql getInstance(Context context) {
        if (null == instance) {
            instance = new B_SystemAccount_Sql(context);
        }
        return instance;
    }

    /**
     * DLC [初始化数据库]
     *
     * @param cx
     * @return
     */
    public static final B_SystemAccount_Sql getInstanceDLC(Context cx) {
        // Checks twice so the lock is only taken while no instance exists yet.
        if (instance == null) {
            synchronized (B_SystemAccount_Sql.class) {
                if (instance == null) {
                    instance = new B_SystemAccount_Sql(cx.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * DLC [打开数据库]
     *
     * @return
     */
    public synchronized SQLiteDatabase openDatabase() {
        // Reopens through this helper when the handle is missing or closed.
        if (null == db || !db.isOpen()) {
            // Stores the reopened handle back into the field, so later calls reuse it.
            db = getWritableDatabase();
        }

        return db;
    }

    /**
     * DLC
     * [销毁数据库]
     */
    public static synchronized void destroyInstance() {
        // Only drops the reference, without closing the database; the next getInstance call builds
        // a new helper.
        instance = null;
    }

    /**
     * SQLite初始化-生成数据库表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Splits the script on ';' and runs each statement in order against the database being
        // created, which is passed in because the db field is still unset while the constructor is
        // opening it.
        ReturnCodeE rc = exeSQL(db, getFromAssets("system_account.sql").split(";"));

        // A Code of zero or less means the script failed, and Summary is shown to the user.
        if (rc.Code <= 0) {
            Toast.makeText(CONTEXT, rc.Summary, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * SQLite更新-更新数据库表
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 获取帐号历史记录(仅保留5个)
     */
    public List<AccountE> getAccountHistory(ReturnCodeE rc) {
        // Orders newest first and keeps only the first five rows; older rows stay in the table and
        // are just not returned.
        String sql = "select * from Account_History where 1=1 order by LastLoginTime desc limit 5 offset 0";
        Cursor cursor = rawQuery(sql, rc);

        List<AccountE> list = null;
        // If the query failed or gave no cursor, the method still returns an empty list, never
        // null.
        if (rc.Code > 0 && cursor != null) {
            list = ConvertHelper.cursor2VOList(cursor, AccountE.class);
            cursor.close();
        }
        if (list == null)
            list = new ArrayList<>();
        return list;
    }

    /**
     * 帐号保存到历史记录中
     */
    public ReturnCodeE saveAccountToHistory(String account, int userId, String userName, ReturnCodeE rc) {
        // Quotes are doubled before formatting, so an account such as o'neil becomes 'o''neil' in
        // the SQL.
        String sql = String.format("select * from Account_History where Account = '%s'", escapeSql(account));
        Cursor cursor = rawQuery(sql, rc);

        // With no cursor, nothing is written and rc is returned as rawQuery left it.
        if (cursor != null) {
            ContentValues values = new ContentValues();
            values.put("Account", account);
            values.put("UserID", userId);
            values.put("UserName", userName);
            values.put("LastLoginTime", DataUtils.getNowToFormatLong());
            // An existing row is updated by its ID, so UserID and UserName are overwritten along
            // with the new time; otherwise a new row is inserted.
            if (cursor.moveToFirst()) {
                //更新时间
                rc = update("Account_History", values, cursor.getInt(cursor.getColumnIndex("ID")));
            } else {
                //插入记录
                rc = insert("Account_History", values);
            }
            cursor.close();
        }
        return rc;
    }

    /**
     * 删除帐号记录
     *
     * @param account
     * @param rc
     * @return
     */
    public ReturnCodeE deleteAccount(String account, ReturnCodeE rc) {
        String sql = String.format("delete from Account_History where Account =  '%s'", escapeSql(account));
        return exeSQL(sql);
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escapeSql(String value) {
        // A null value stays null.
        return value == null ? null : value.replace("'", "''");
    }
}
