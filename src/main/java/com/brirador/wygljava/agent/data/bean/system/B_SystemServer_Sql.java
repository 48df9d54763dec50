/*
 * Manages a local SQLite table, System_Server, of server entries, each with a server address, a
 * name and a Wygl address. Delete, count and update find rows by ServerName. getAllByPackageName
 * returns the stored rows for two package names, or when Constants.ALL_DEBUG_SERVER_ROOT is empty,
 * and otherwise returns that constant list. save, insertMore and update write the values of
 * getFormat() rather than the passed object. getCountForLC counts exactly the rows whose
 * WyglAddress updateForLC rewrites from a fixed http address to its https form.
 */
package com.brirador.wygljava.agent.data.bean.system;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.common.ServerE;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.application.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class B_SystemServer_Sql extends DatabaseHelperBase {

    private final static String DB_NAME = Constants.ALL_Sqlite_DB.get("system_server");

    private final static int version = 1;
    private static B_SystemServer_Sql instance;
    /**
     * Assigned in the constructor before getWritableDatabase runs, so the Toast in onCreate has a
     * context when the table script fails on first creation.
     */
    Context CONTEXT;
    SQLiteDatabase db = null;

    /**
     * 构造函数
     *
     * @param contex
     */
    public B_SystemServer_Sql(Context contex) {
        super(contex, Constants.PARENT_PATH + "BriraDor" + File.separator,
                DB_NAME, null, version);
        CONTEXT = contex;
        // The first opening runs onCreate, creating System_Server from the asset script
        // system_server.sql.
        db = super.getWritableDatabase();
    }

    /**
     * Uses the given context directly, while getInstanceDLC stores the application context;
     * whichever runs first sets the shared instance.
     */
    public static synchronized B_SystemServer_Sql getInstance(Context context) {
        if (null == instance) {
            instance = new B_SystemServer_Sql(context);
        }
        return instance;
    }

    /**
     * DLC [初始化数据库]
     *
     * @param cx
     * @return
     */
    public static final B_SystemServer_Sql getInstanceDLC(Context cx) {
        // Checks twice so the lock is only taken while no instance exists yet.
        if (instance == null) {
            synchronized (B_SystemServer_Sql.class) {
                if (instance == null) {
                    instance = new B_SystemServer_Sql(cx.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Clears the reference without closing the database.
     */
    public static synchronized void destroyInstance() {
        instance = null;
    }

    /**
     * SQLite初始化-生成数据库表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each ';'-separated statement runs against the database being created, because the db
        // field is not yet assigned.
        ReturnCodeE rc = exeSQL(db, getFromAssets("system_server.sql").split(";"));

        if (rc.Code <= 0)
            Toast.makeText(CONTEXT, rc.Summary, Toast.LENGTH_LONG).show();
    }

    /**
     * SQLite更新-更新数据库表
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 根据包名获取服务器的集合
     *
     * @param packageName
     * @param rc
     * @return
     */
    public List<ServerE> getAllByPackageName(String packageName, ReturnCodeE rc) {
        List<ServerE> list = null;
        // Lowercases before comparing, so a mixed-case package name still matches; any other name
        // with a non-empty debug list gets that list object itself, not a copy.
        if (packageName.toLowerCase().equals("com.brirador.wygl") || packageName.toLowerCase().equals("com.brirador.wygljava") || Constants.ALL_DEBUG_SERVER_ROOT.size() == 0) {
            list = getAll(rc);
        } else {
            list = Constants.ALL_DEBUG_SERVER_ROOT;
        }
        // getAll may return null, which is turned into an empty list here.
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * 获取全部服务器
     *
     * @param rc
     * @return
     */
    public List<ServerE> getAll(ReturnCodeE rc) {
        List<ServerE> list = null;
        // The order clause names the table as A, so it relies on getByQuery using that alias for
        // System_Server.
        GetListByQueryE query = new GetListByQueryE(0, 9999, "", " A.ServerName asc");
        list = getByQuery(query, rc, "System_Server", ServerE.class);
        return list;
    }

    /**
     * 添加服务器
     */
    public ReturnCodeE save(ServerE serverE) {
        ServerE server = serverE.getFormat();

        ContentValues values = new ContentValues();
        values.put("ServerAddress", server.ServerAddress);
        values.put("ServerName", server.ServerName);
        values.put("WyglAddress", server.WyglAddress);
        ReturnCodeE rc = insert("System_Server", values);

        return rc;
    }

    /**
     * 批量插入
     *
     * @param lst
     */
    public ReturnCodeE insertMore(List<ServerE> lst) {
        // An empty or null list returns a default result without touching the database.
        if (lst == null || lst.isEmpty()) {
            return new ReturnCodeE();
        }
        List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
        for (ServerE serverE : lst) {
            ServerE server = serverE.getFormat();
            ContentValues values = new ContentValues();
            values.put("ServerAddress", server.ServerAddress);
            values.put("ServerName", server.ServerName);
            values.put("WyglAddress", server.WyglAddress);
            contentValuesList.add(values);
        }
        return insert("System_Server", contentValuesList);
    }

    /**
     * 根据服务器名字删除服务器
     */
    public ReturnCodeE delete(String ServerName) {
        // Removes every row with exactly this name.
        String sql = "delete from System_Server where ServerName='" + escapeSql(ServerName) + "'";
        return exeSQL(sql);
    }

    public int getCount(ServerE serverE) {
        int count = 0;
        ReturnCodeE rc = new ReturnCodeE();
        // Uses a local result, so a failed query reads as a count of 0.
        String sql = "select count(*) from System_Server where ServerName='" + escapeSql(serverE.ServerName) + "'";
        Cursor cursor = rawQuery(sql, rc);
        if (rc.Code > 0 && cursor != null) {
            cursor.moveToNext();
            count = cursor.getInt(0);
            cursor.close();
        }
        return count;
    }

    /**
     * 更新服务器
     */
    public ReturnCodeE update(ServerE serverE) {
        ServerE server = serverE.getFormat();

        // The WHERE clause uses the new name as well, so this can change the addresses of an
        // existing row but cannot rename one; a new name matches no row and nothing is updated.
        String sql = "update System_Server set  ServerAddress='"
                + escapeSql(server.ServerAddress) + "', ServerName='" + escapeSql(server.ServerName)
                + "', WyglAddress='" + escapeSql(server.WyglAddress)
                + "' where ServerName='" + escapeSql(server.ServerName) + "'";

        return exeSQL(sql);
    }
    
    /**
     * 更新服务器地址为https
     */
    public ReturnCodeE updateForLC() {
        // Only rows with exactly the http value change; every other WyglAddress is left as it is.
        String sql = "update System_Server set  WyglAddress='https://www3.customer-server.example' where WyglAddress='http://www3.customer-server.example'";

        return exeSQL(sql);
    }
    
    /**
     * 查询服务器
     */
    public int getCountForLC() {
        int count = 0;
        ReturnCodeE rc = new ReturnCodeE();
        String sql = "select count(*) from System_Server where WyglAddress='http://www3.customer-server.example'";
        Cursor cursor = rawQuery(sql, rc);
        if (rc.Code > 0 && cursor != null) {
            cursor.moveToNext();
            count = cursor.getInt(0);
            cursor.close();
        }
        return count;
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
