/*
 * Stores a user's custom set of work menu entries in table Matter_Custom_Top_Work of a local
 * SQLite database. Each row is scoped by a user ID and server URL that the constructor reads once
 * from LocalStoreSingleton, so the instance keeps that user and server until destroyInstance
 * clears it and a new one is built. saveMatterWorkMenus replaces all of that user's rows in one
 * transaction and adds a marker row with MenuID custom_flag. getMatterWorkMenusIsCustom tests for
 * that marker, and getMatterWorkMenus returns the scoped rows without it.
 */
package com.brirador.wygljava.agent.data.bean.system;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.work.WorkMenuE;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.ConvertHelper;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class B_SystemCustomModule_Sql extends DatabaseHelperBase {

    private final static int version = 1;
    private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("system_custom_module");
    private static B_SystemCustomModule_Sql instance = null;
    SQLiteDatabase db = null;
    /**
     * Captured in the constructor and not refreshed afterwards.
     */
    private long userID;
    private String serverAddress;

    /**
     * 构造函数
     *
     * @param contex
     */
    public B_SystemCustomModule_Sql(Context contex) {
        super(contex, Constants.PARENT_PATH + "BriraDor" + File.separator,
                DB_NAME, null, version);
        
        userID = LocalStoreSingleton.getInstance().getUserId();
        serverAddress = LocalStoreSingleton.getInstance().getServerUrl();
        // The first opening runs onCreate, so the table exists before any menu call.
        db = super.getWritableDatabase();
    }

    public static synchronized B_SystemCustomModule_Sql getInstance(Context context) {
        if (null == instance) {
            instance = new B_SystemCustomModule_Sql(context);
        }
        return instance;
    }
    
    /**
     * DLC [打开数据库]
     *
     * @return
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (null == db || !db.isOpen()) {
            db = getWritableDatabase();
        }

        return db;
    }

    /**
     * DLC
     * [销毁数据库]
     */
    public static synchronized void destroyInstance() {
        instance = null;
    }

    /**
     * SQLite初始化-生成数据库表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs each ';'-separated statement of the asset script against the database being
        // created, because the db field is not assigned yet.
        ReturnCodeE rc = exeSQL(db, getFromAssets("system_custom_module.sql").split(";"));

        if (rc.Code <= 0)
            Toast.makeText(CONTEXT, rc.Summary, Toast.LENGTH_LONG).show();
    }

    /**
     * 保存事项菜单
     */
    public ReturnCodeE saveMatterWorkMenus(List<WorkMenuE> list, ReturnCodeE rc) {
        // Copies the list so adding the marker leaves the caller's list unchanged, though the menu
        // objects themselves get UserID and ServerAddress set below.
        List<WorkMenuE> menus = new ArrayList<>(list);

        // The rc argument is replaced by a fresh result with Code 100, which becomes -100 if any
        // step throws.
        rc = new ReturnCodeE(100);
        String sql = "";

        try {
            // The delete and all inserts are committed together; if anything throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back, leaving the old
            // rows in place.
            db.beginTransaction(); //手动设置开始事务  

            // Removes every row of this user and server, including the previous marker, before the
            // new set is written.
            sql = "delete from Matter_Custom_Top_Work where 1=1 and UserID = "
                    + userID + " and ServerAddress = '" + escapeSql(serverAddress) + "'";
            db.execSQL(sql);

            WorkMenuE flag = new WorkMenuE();
            //设置为自定义标识
            flag.MenuID = "custom_flag";
            flag.MenuName = "自定义标识";
            // The marker goes first, so saving three menus writes four rows, and saving an empty
            // list still writes the marker.
            menus.add(0, flag);

            ContentValues cv;
            for (WorkMenuE menu : menus) {
                menu.UserID = userID;
                menu.ServerAddress = serverAddress;

                cv = Utils.Reflect(menu);
                db.insert("Matter_Custom_Top_Work", null, cv);
            }

            db.setTransactionSuccessful();

        } catch (IllegalArgumentException ex) {
            rc.Code = -100;
            rc.Summary = ex.getMessage() + ex.getStackTrace();
        } catch (Exception ex) {
            rc.Code = -100;
            rc.Summary = ex.getMessage() + ex.getStackTrace();
        } finally {
            // Ends the transaction only if one is open, which covers a failure in beginTransaction
            // itself.
            if (db.inTransaction())
                db.endTransaction();//处理完成
        }

        return rc;
    }

    public boolean getMatterWorkMenusIsCustom(ReturnCodeE rc) {
        // Returns true once any save has happened for this user and server, even if that save had
        // no menus.
        String sql = "select count(*) from Matter_Custom_Top_Work where MenuID = 'custom_flag' and UserID = "
                + userID + " and ServerAddress = '" + escapeSql(serverAddress) + "'";
        Cursor cursor = rawQuery(sql, rc);
        int count = 0;
        if (rc.Code > 0 && cursor != null) {
            // count(*) always yields exactly one row, so a single move reaches the value.
            cursor.moveToNext();
            count = cursor.getInt(0);

            cursor.close();
        }

        return count > 0;
    }

    public List<WorkMenuE> getMatterWorkMenus(ReturnCodeE rc) {
        // The marker row is filtered out here, so callers only see real menu entries.
        String sql = "select * from Matter_Custom_Top_Work where MenuID not in ('custom_flag') and UserID = "
                + userID + " and ServerAddress = '" + escapeSql(serverAddress) + "'";
        Cursor cursor = rawQuery(sql, rc);

        List<WorkMenuE> list = null;
        if (rc.Code > 0 && cursor != null)
            list = ConvertHelper.cursor2VOList(cursor, WorkMenuE.class);
        // Closes the cursor even when rc reports failure.
        if (cursor != null)
            cursor.close();
        if (list == null)
            list = new ArrayList<>();

        return list;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
