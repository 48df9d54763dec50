/*
 * Owns the local SQLite database built from the system_config.sql asset, and reads and writes
 * three of its tables: CommonContact for frequently used contacts, Search_History for recent
 * search terms per type, and ParamType_CacheInfo for cached parameter types. Callers normally
 * share one instance from getInstance, whose constructor opens the writable database at once and
 * keeps it in db, which each query method uses directly. Contacts and search terms are saved by
 * looking a row up first and then updating or inserting it. Parameter types are replaced by
 * deleting the rows of each incoming ParamTypeID and then inserting the new rows.
 */
package com.brirador.wygljava.agent.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.brirador.wygljava.agent.data.bean.B_ParamType;
import com.brirador.wygljava.agent.data.bean.colleague.BColleagueInfo;
import com.brirador.wygljava.agent.data.bean.colleague.BColleagueSearch;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.application.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseHelper extends DatabaseHelperBase {
    /**
     * onUpgrade is empty, so raising this value runs no migration on existing databases.
     */
    private static final int version = 1 ;

    /**
     * Shared instance built lazily by getInstance; destroyInstance only drops this reference and
     * does not close db.
     */
    private static DatabaseHelper instance = null;
    /**
     * 建表脚本: assets/system_config.sql
     */
    private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("system_config");

    /**
     * Set by the one-argument constructor; the four-argument constructor leaves it null, so an
     * instance built that way needs openDatabase before its query methods are used.
     */
    private SQLiteDatabase db = null;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, version);
        // Opening the writable database is what runs onCreate when the database does not exist
        // yet, building the tables from the asset script.
        db = getWritableDatabase();
    }

    public DatabaseHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        // The context from the first call is kept; contexts passed in later calls are ignored
        // while the instance exists.
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }

        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Reopens through this helper when the handle is missing or closed.
        if (db == null || !db.isOpen()) {
            db =  getWritableDatabase();
        }
        return db;
    }

    public static synchronized void destroyInstance() {
        instance = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = getFromAssets("system_config.sql");
        // The script is split at every ';', so no single statement may contain a semicolon in its
        // text. A result Code of 0 or less shows its Summary in a long Toast but does not stop
        // creation.
        ReturnCodeE codeE = exeSQL(db, sql.split(";"));
        if (codeE.Code <= 0) {
            Toast.makeText(CONTEXT, codeE.Summary, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newMersion) {

    }

    /// <summary>
    /// 通过B_colleagueinfo存储常用联系人
    /// </summary>
    public void saveCommonContactFromInfo(BColleagueInfo bInfo, boolean isSelect) {
        // String.valueOf turns a null field into the text "null", which is stored as is;
        // getCommonContact later shows a "null" phone as a blank.
        String UserId = String.valueOf(bInfo.UserId);
        String DepartmentID = String.valueOf(bInfo.DepartmentID);
        String UserName = String.valueOf(bInfo.UserName);
        String MobilePhone = String.valueOf(bInfo.MobilePhone);
        String DepartmentName = String.valueOf(bInfo.DepartmentName);
        String PhotoUrl = String.valueOf(bInfo.PhotoUrl);
        String Account = String.valueOf(bInfo.Account);
        int IsHidePhone = bInfo.IsHidePhone;

        //判断是否存在记录，如果已经存在，更新；否则添加
        String sql = "select * from CommonContact where UserId=? and IsUserSelect=?";
        String[] temp = {UserId, isSelect ? "1" : "0"};
        Cursor cursor = db.rawQuery(sql, temp);
        if (cursor.moveToFirst()) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


            ContentValues cv = new ContentValues();
            cv.put("UserId", UserId);
            cv.put("UserName", UserName);
            cv.put("MobilePhone", MobilePhone);
            cv.put("DepartmentName", DepartmentName);
            cv.put("DepartmentID", DepartmentID);
            cv.put("PhotoUrl", PhotoUrl);
            cv.put("Account", Account);
            cv.put("IsHidePhone", IsHidePhone);
            cv.put("IsUserSelect", isSelect ? 1 : 0);
            // Only the update path stamps CreateDate, as yyyy-MM-dd HH:mm:ss text that sorts in
            // time order, which moves a re-saved contact to the top of getCommonContact; the
            // insert path leaves CreateDate unset.
            cv.put("CreateDate", formatter.format(new Date()));

            db.update("CommonContact", cv, "UserId=? and IsUserSelect=?", temp);
        } else {
            ContentValues cv = new ContentValues();
            cv.put("UserId", UserId);
            cv.put("DepartmentID", DepartmentID);
            cv.put("UserName", UserName);
            cv.put("MobilePhone", MobilePhone);
            cv.put("DepartmentName", DepartmentName);
            cv.put("PhotoUrl", PhotoUrl);
            cv.put("Account", Account);
            cv.put("IsHidePhone", IsHidePhone);
            cv.put("IsUserSelect", isSelect ? 1 : 0);
            db.insert("CommonContact", null, cv);
        }

        cursor.close();
    }

    /// <summary>
    /// 通过B_colleagueSearch存储常用联系人
    /// </summary>
    public void saveCommonContactFromSearch(BColleagueSearch bSearch, boolean isSelect) {
        // Copies the search result's fields into a BColleagueInfo, so the same
        // lookup-then-update-or-insert logic applies.
        BColleagueInfo bInfo = new BColleagueInfo();
        bInfo.UserId = bSearch.UserId;
        bInfo.UserName = bSearch.UserName;
        bInfo.MobilePhone = bSearch.MobilePhone;
        bInfo.DepartmentName = bSearch.DepartmentName;
        bInfo.DepartmentID = bSearch.DepartmentID;
        bInfo.PhotoUrl = bSearch.PhotoUrl;
        bInfo.Account = bSearch.Account;
        bInfo.IsHidePhone = bSearch.IsHidePhone;

        saveCommonContactFromInfo(bInfo, isSelect);
    }

    /// <summary>
    /// 获取常用联系人【通过isSelect区分】
    /// </summary>
    public List<Map<String, Object>> getCommonContact(boolean isSelect) {
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        listItems.clear();

        // Returns at most the 100 newest rows for the given flag, latest CreateDate first; an
        // empty table gives an empty list.
        String sql = "select * from CommonContact where IsUserSelect = " + (isSelect ? 1 : 0) + " ORDER BY CreateDate DESC LIMIT 0,100";
        Cursor cursor = db.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            int ID = cursor.getInt(cursor.getColumnIndex("ID"));
            int UserId = cursor.getInt(cursor.getColumnIndex("UserId"));
            String UserName = cursor.getString(cursor.getColumnIndex("UserName"));
            String MobilePhone = cursor.getString(cursor.getColumnIndex("MobilePhone"));
            String DepartmentName = cursor.getString(cursor.getColumnIndex("DepartmentName"));
            String DepartmentID = cursor.getString(cursor.getColumnIndex("DepartmentID"));
            String PhotoUrl = cursor.getString(cursor.getColumnIndex("PhotoUrl"));
            String Account = cursor.getString(cursor.getColumnIndex("Account"));
            int IsHidePhone = cursor.getInt(cursor.getColumnIndex("IsHidePhone"));


            Map<String, Object> map = new HashMap<String, Object>();

            map.put("ID", ID);
            map.put("UserId", UserId);
            map.put("IsHidePhone", IsHidePhone);
            map.put("UserName", UserName);
            map.put("txvOrg", UserName); //字段供选择联系人使用
            map.put("txvDescribe", DepartmentName);
            map.put("DepartmentID", DepartmentID);
            // imvOrg gets the last two characters of the name, so "Alice" gives "ce"; names of two
            // characters or fewer are used whole.
            String cutName = UserName;
            if (cutName.length() > 2)
                cutName = cutName.substring(cutName.length() - 2, cutName.length());
            map.put("imvOrg", cutName);
            if (MobilePhone.equals("null"))
                MobilePhone = " ";
            map.put("txvPhone", MobilePhone);
            map.put("imvUrl", PhotoUrl);
            map.put("Account", Account);
            listItems.add(map);
        }
        cursor.close();
        return listItems;
    }

    /**
     * 删除常用联系人条目
     */
    public int delete(int ID) {
        // Returns the number of rows deleted, which is 0 when no row has that ID.
        String[] where = {"" + ID};
        return db.delete("CommonContact", "ID=?", where);
    }

    /**
     * 修改更新时间
     */
    public int updateCreateDate(int ID) {
        // Refreshing CreateDate moves the row to the front of getCommonContact's newest-first
        // order; returns the number of rows changed.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ContentValues cv = new ContentValues();
        cv.put("CreateDate", formatter.format(new Date()));
        String[] where = {"" + ID};
        return db.update("CommonContact", cv, "ID=?", where);
    }

    /**
     * 添加历史记录
     */
    public void addSearchHistory(String Conetnt, int Type) {
        String sql = "SELECT Content FROM Search_History WHERE Content = ? and Type = ? ";
        String[] temp = {Conetnt, Integer.toString(Type)};
        // Matches on Content and Type: an existing entry only gets a new CreateAt, so this method
        // does not add a second row for the same term and type.
        Cursor cursor = db.rawQuery(sql, temp);
        if(cursor.moveToFirst()){
            Date createTime = new Date();
            String sqlBuilder =
                    "Update Search_History set " +
                            "CreateAt = ? " +
                            "where Content = ? and type = ? ";
            db.execSQL(sqlBuilder, new Object[]{createTime.toString(), Conetnt, Type});
        }else{
            Date createTime = new Date();
            String sqlBuilder =
                    "INSERT INTO Search_History VALUES (?,?, ?)";
            // The positional INSERT assumes Search_History has exactly three columns, in the order
            // Content, Type, CreateAt.
            db.execSQL(sqlBuilder, new Object[]{Conetnt, Integer.toString(Type), createTime.toString()});
        }
        cursor.close();
    }

    /**
     * 获取历史记录
     */
    public List<String> getSearchHistory(int Type){
        // Returns up to ten terms of the given type, ordered by the CreateAt text in descending
        // order.
        String sql = "SELECT Content FROM Search_History where Type = ? order by CreateAt desc limit 0,10;";
        String[] temp = {Integer.toString(Type)};
        Cursor cursor = db.rawQuery(sql, temp);
        List<String> listItems = new ArrayList<>();
        while (cursor.moveToNext()) {
            String Content = cursor.getString(cursor.getColumnIndex("Content"));
            listItems.add(Content);
        }
        cursor.close();
        return listItems;
    }

    /**
     * 删除搜索历史记录
     */
    public int delSearchHistory(int Type) {
        // Removes every history entry of that type and returns how many were deleted.
        String[] where = {"" + Type};
        return db.delete("Search_History", "Type=?", where);
    }

    /*****
     * 存储取得参数类型到原生
     *******/
    public void  storeParamTypeToNative(List<B_ParamType> tmpParamTypeArray) {
        //查重提取


        List<List<B_ParamType>> tmpArray = new ArrayList<>();// 保存不同type
        List<String> tmpParamTypes = new ArrayList<>();// 保存已出现的type

        // 取出不同组件的所有数据
        for (int i = 0; i < tmpParamTypeArray.size(); i++) {
            // Groups the input by ParamTypeID in order of first appearance, skipping items whose
            // ID is null; for example, the IDs A, B, A, null give the groups [A, A] and [B]. Each
            // new ID rescans the whole list, so the work grows with the square of the input size.
            String tmpParamTypeID = tmpParamTypeArray.get(i).ParamTypeID;
            if (tmpParamTypeID != null) {
                if (!tmpParamTypes.contains(tmpParamTypeID)) {
                    tmpParamTypes.add(tmpParamTypeID);

                    List<B_ParamType> tmpList = new ArrayList<>();
                    for (int j = 0; j < tmpParamTypeArray.size(); j++) {
                        B_ParamType item = tmpParamTypeArray.get(j);
                        if (item.ParamTypeID != null) {
                            if (tmpParamTypeID.equals(item.ParamTypeID)) {
                                tmpList.add(item);// 相同type
                            }
                        }
                    }
                    tmpArray.add(tmpList);
                }
            }
        }

        for (int i = 0; i < tmpParamTypes.size(); i++) {
            // All cached rows of each incoming ID are removed first, so the new rows replace that
            // ID's whole set; IDs absent from the input keep their cached rows.
            db.delete("ParamType_CacheInfo", "ParamTypeID=?", new String[] { tmpParamTypes.get(i) });
        }

        for (int i = 0; i < tmpArray.size(); i++) {
            List<B_ParamType> tmpItem = tmpArray.get(i);
            for (int j = 0; j < tmpItem.size(); j++) {
                B_ParamType item = tmpItem.get(j);
                // The positional INSERT assumes ParamType_CacheInfo's six columns are in exactly
                // this order.
                db.execSQL("INSERT INTO ParamType_CacheInfo VALUES (?, ?, ?, ?, ?, ?)",
                        new Object[] { item.ParamTypeID, item.ParamFlagName, item.ParamFlag, item.OrderID, item.ParamValueName, item.ParamValue });
            }
        }
    }

    public List<B_ParamType>  getParamTypeFromNative(String paramTypeID, String paramValueName, boolean check) {
        String select_sql = null;
        Cursor cursor = null;
        // With check true, the query also filters on ParamValueName; either way, rows come back in
        // ascending OrderID, and no match gives an empty list.
        if (check) {
            select_sql = "SELECT * FROM ParamType_CacheInfo WHERE ParamTypeID = ? and ParamValueName = ? order by OrderID ASC";
            cursor = db.rawQuery(select_sql, new String[]{paramTypeID,paramValueName});
        } else {
            select_sql = "SELECT * FROM ParamType_CacheInfo WHERE ParamTypeID = ? order by OrderID ASC";
            cursor = db.rawQuery(select_sql, new String[]{paramTypeID});
        }

        List<B_ParamType> paramTypeList = new ArrayList<>();
        while (cursor.moveToNext())
        {
            B_ParamType tmpInfo = new B_ParamType();
            tmpInfo.ParamTypeID = cursor.getString(cursor.getColumnIndex("ParamTypeID"));
            tmpInfo.ParamFlagName = cursor.getString(cursor.getColumnIndex("ParamFlagName"));
            tmpInfo.ParamFlag = cursor.getString(cursor.getColumnIndex("ParamFlag"));
            tmpInfo.OrderID = cursor.getInt(cursor.getColumnIndex("OrderID"));
            tmpInfo.ParamValueName = cursor.getString(cursor.getColumnIndex("ParamValueName"));
            tmpInfo.ParamValue = cursor.getString(cursor.getColumnIndex("ParamValue"));
            paramTypeList.add(tmpInfo);
        }

        cursor.close();

        return paramTypeList;
    }
}
