/*
 * Caches raw JSON responses in a local SQLite table keyed by user id and API code, and turns the
 * newest cached one back into BaseResponseData. getInstance keeps one shared instance until
 * destroyInstance clears the reference. SaveSingle replaces the row for a user and code pair,
 * while Save only appends. GetLastest reads the highest-ID match through GetByQuery and hands its
 * JSON to parseResponse, which converts each record to the caller's class.
 */
package com.brirador.wygljava.agent.data.bean.system;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.system.ResponseDataE;
import com.brirador.wygljava.agent.helper.BaseRes;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.agent.util.ConvertHelper;
import com.brirador.wygljava.application.Constants;

import java.util.ArrayList;
import java.util.List;

public class B_ResponseData_Sql extends DatabaseHelperBase {
    private final static int version = 1;   //数据库结构版本号（递增）
    private final static String DB_NAME = Constants.ALL_Sqlite_DB.get("response_data");  //数据库名称

    Context CONTEXT;

    public B_ResponseData_Sql(Context context) {
        // This overload uses the helper's default database location, unlike
        // B_OldVersionServer_Sql.
        super(context, DB_NAME, null, version);

        // CONTEXT must be set before getWritableDatabase, because opening a new database runs
        // onCreate, which uses CONTEXT for its Toast.
        this.CONTEXT = context;
        // SaveSingle uses this handle directly, and only this constructor sets it.
        db = this.getWritableDatabase();
    }

    public B_ResponseData_Sql(Context CONTEXT, String DB_NAME, SQLiteDatabase.CursorFactory factory, int version) {
        // Leaves both CONTEXT and db at null, so SaveSingle and onCreate's Toast depend on the
        // one-argument constructor.
        super(CONTEXT, DB_NAME, factory, version);
    }

    private static B_ResponseData_Sql instance = null;
    public static synchronized B_ResponseData_Sql getInstance(Context context) {
        // The Context is used only by the first call; later calls return the existing instance
        // whatever context they pass.
        if (instance == null) {
            instance = new B_ResponseData_Sql(context);
        }

        return instance;
    }

    public static synchronized void destroyInstance() {
        // Drops only the reference; the next getInstance builds a new helper.
        instance = null;
    }


    /**
     * The initializer runs before the constructor body, so the getWritableDatabase result assigned
     * there is kept.
     */
    SQLiteDatabase db = null;

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Splits the asset script at every ';' and runs each piece, so no statement in it may
        // contain ';' inside a literal.
        ReturnCodeE rc = exeSQL(db, getFromAssets("system_response_data.sql").split(";"));

        if (rc.Code <= 0) {
            Toast.makeText(CONTEXT, rc.Summary, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    public ReturnCodeE SaveSingle(ResponseDataE data) {
        try {
            // Delete and insert run in one transaction, so an exception between them rolls back
            // the delete.
            db.beginTransaction();

            // Removes earlier rows for this user and API code, so a successful call leaves a
            // single row for the pair.
            db.delete("System_Responese_Data", "UserID=? and ApiCode=?", new String[]{"" + data.UserID, data.ApiCode});

            ContentValues cv = new ContentValues();
            cv.put("UserID", data.UserID);
            cv.put("ApiCode", data.ApiCode);
            cv.put("ResponeseString", data.ResponeseString);
            db.insert("System_Responese_Data", null, cv);

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            // The finally block still runs and ends the transaction without marking it successful.
            return new ReturnCodeE(-1);
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }

        return new ReturnCodeE(1);
    }

    public ReturnCodeE Save(ResponseDataE data) {
        ContentValues cv = new ContentValues();
        cv.put("UserID", data.UserID);
        cv.put("ApiCode", data.ApiCode);
        cv.put("ResponeseString", data.ResponeseString);

        // Adds a row without removing older ones; GetLastest still picks the highest ID.
        return insert("System_Responese_Data", cv);
    }

    public List<ResponseDataE> GetByQuery(GetListByQueryE o, ReturnCodeE rc) {
        // Falls back to ascending ID when no order is given.
        if (o.OrderStr.length() <= 0) {
            o.OrderStr = " a.ID asc";
        }
        // Condition goes straight after "where 1=1", so it must start with " and"; offset is
        // PageSize times PageIndex, for example 20 and 2 give offset 40.
        String strSql = String.format("select a.* from System_Responese_Data a where 1=1 %s order by %s limit %s offset %s ",
                o.Condition,
                o.OrderStr,
                o.PageSize,
                o.PageSize * o.PageIndex);

        Cursor cursor =  rawQuery(strSql, rc);
        List<ResponseDataE> list = new ArrayList<>();
        // On query failure the empty list is returned, and rc carries the error.
        if (rc.Code > 0 && cursor != null) {
            list = ConvertHelper.<ResponseDataE>cursor2VOList(cursor, ResponseDataE.class);
            cursor.close();
        }

        return list;
    }

    /**
     * 获取最新的一个版本数据
     * @param ApiCode
     * @param UserID
     * @return
     */
    public BaseResponseData GetLastest(String ApiCode, long UserID, Class Clt) {
        ReturnCodeE rc = new ReturnCodeE();
        String condition = "";
        // A UserID of 0 adds no user filter and matches rows of any user.
        condition += (UserID == 0 ? "" : " and a.UserID=" + UserID);
        // 单引号转义，避免拼接进 SQL 时被注入
        condition += " and a.ApiCode='" + String.valueOf(ApiCode).replace("'", "''") + "'";

        // Sorted by a.ID desc, so the first row returned is the most recently inserted match.
        List<ResponseDataE> list = GetByQuery(new GetListByQueryE(0, 1, condition, "a.ID desc"), rc);
        if (rc.Code > 0) {
            //数据库查询成功
            if (list != null && list.size() > 0) {
                //获取单个逻辑
                //填充list, record对象
                return parseResponse(list.get(0).ResponeseString, Clt);
            }else {
                // Query succeeded but found no row; the message means the data is empty.
                return new BaseResponseData("数据为空");
            }
        }else {
            //数据库查询失败
            return new BaseResponseData(rc.Summary);
        }
    }

    /**
     * 获取最新的一个版本数据
     *
     * @param ApiCode
     * @return
     */
    public BaseResponseData GetLastest(String ApiCode, Class Clt) {
        // Passes UserID 0, so rows of any user match.
        return GetLastest(ApiCode, 0, Clt);
    }


    /**
     * 解析Base格式的Response Json字符串
     * @param retJsonString
     * @return
     */
    public BaseResponseData parseResponse(String retJsonString, Class Clt) {
        BaseRes baseRes;
        // The whole cached string is parsed into BaseRes, and its Response.Data is what is
        // returned.
        baseRes = JSON.parseObject(retJsonString, BaseRes.class);

        // 1000 is only the starting capacity; the list holds one entry per record.
        List vos = new ArrayList(1000);
        for (int k = 0; k < baseRes.Response.Data.Record.size(); k++) {
            // Each raw record is converted to the caller's class Clt.
            vos.add(JSONObject.toJavaObject(baseRes.Response.Data.Record.get(k), Clt));
        }
        baseRes.Response.Data.records = vos;
        // record is set to the first converted item only when there is one; otherwise it keeps its
        // parsed value.
        if (vos.size() > 0) {
            baseRes.Response.Data.record = vos.get(0);
        }

        return baseRes.Response.Data;
    }
}
