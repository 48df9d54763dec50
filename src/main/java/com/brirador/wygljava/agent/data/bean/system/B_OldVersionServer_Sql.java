/*
 * Opens a local SQLite database kept under Constants.PARENT_PATH and reads the server details
 * stored there before an upgrade. getOldVersionServer returns the newest row of Mobile_Sys_Server
 * as a ServerE, or null when the query fails or the table is empty. The onCreate and onUpgrade
 * hooks are empty, so this class never creates or changes the schema.
 */
package com.brirador.wygljava.agent.data.bean.system;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.common.ServerE;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.application.Constants;

import java.io.File;

/**
 * 记录升级前的服务器信息
 */
public class B_OldVersionServer_Sql extends DatabaseHelperBase {
    private final static int version = 1;   //数据库结构版本号（递增）
    /**
     * Resolved once from the shared database-name map when the class loads.
     */
    private final static String DB_NAME = Constants.ALL_Sqlite_DB.get("old_version_server");  //数据库名称

    private Context CONTEXT;

    public B_OldVersionServer_Sql(Context context) {
        // Uses the overload that takes a directory, a "BriraDor" folder under PARENT_PATH, not the
        // app's default database location.
        super(context, Constants.PARENT_PATH + "BriraDor" + File.separator,
                DB_NAME, null, version);

        this.CONTEXT = context;
    }

    public ServerE getOldVersionServer() {
        ServerE StatusCallBack = null;
        ReturnCodeE rc = new ReturnCodeE();

        // Highest ServerID first with limit 1, so only the latest stored server is read.
        Cursor cursor  = rawQuery("select * from Mobile_Sys_Server order by ServerID desc limit 1;", rc);
        // A Code that is not positive skips parsing and the method returns null.
        if (rc.Code > 0) {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                StatusCallBack = new ServerE();
                StatusCallBack.ServerName = cursor.getString(cursor.getColumnIndex("ServerName"));
                StatusCallBack.ServerAddress = cursor.getString(cursor.getColumnIndex("ServerAddress"));
                // The column WyglServerAddress fills the field WyglAddress.
                StatusCallBack.WyglAddress = cursor.getString(cursor.getColumnIndex("WyglServerAddress"));
            }
        }

        // Closed on every normal return path, whether or not a row was read.
        if (cursor != null) {
            cursor.close();
        }

        return StatusCallBack;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
