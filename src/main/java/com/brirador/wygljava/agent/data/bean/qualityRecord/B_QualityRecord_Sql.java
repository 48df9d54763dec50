/*
 * Keeps quality records, their parent groups and the detail rows under each group in a local
 * SQLite database built from quality_record.sql. Downloaded data is written with
 * delete-then-insert, using Save for records and Parent_DownSave for groups with their details,
 * and is stamped IsUpload=1. Local edits made through Parent_Update stamp details with IsUpload=0
 * and the current CheckDate. Parent_UploadCallback sets IsUpLoad back to 1 once the server has the
 * data. Queries splice a Condition fragment after "where 1=1" and page with PageSize times
 * PageIndex. Bulk writes use the shared db handle in a transaction and return Code 1 or -1.
 */
package com.brirador.wygljava.agent.data.bean.qualityRecord;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.widget.Toast;

import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordDetailE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordDetailParentE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordE;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.agent.util.ConvertHelper;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class B_QualityRecord_Sql extends DatabaseHelperBase {
    private static final int version = 1;
    private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("quality_record");
    Context CONTEXT;
    SQLiteDatabase db = null;

    /**
     * db is set only by this constructor, and the transactional methods depend on it. CONTEXT is
     * assigned before opening the database because onCreate, which runs on first creation, uses it
     * for a toast.
     */
    public B_QualityRecord_Sql(Context context) {
        super(context, DB_NAME, null, version);
        this.CONTEXT = context;
        this.db = super.getWritableDatabase();
    }

    public B_QualityRecord_Sql(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The script is split on ';', and each piece runs as a separate statement. On failure its
        // Summary is shown in a long toast.
        String sql = getFromAssets("quality_record.sql");
        ReturnCodeE rc = exeSQL(db, sql.split(";"));
        if (rc.Code <= 0) {
            Toast.makeText(CONTEXT, rc.Summary, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public List<QualityRecordE> getByQuery(GetListByQueryE o, ReturnCodeE rc) {
        // The query is delegated to the inherited generic getByQuery, with the table name and the
        // entity class used for mapping.
        return getByQuery(o, rc, "Quality_QualityRecord", QualityRecordE.class);
    }

    //#region Parent
    public int Parent_GetCountByQuery(GetListByQueryE o, ReturnCodeE rc) {
        // The count has no ordering or paging, so every matching row is counted. A failure shows a
        // short toast with rc.Summary, which needs CONTEXT.
        String sql = String.format("select count(*) Count from Quality_QualityRecord_Parent a  where 1=1 %s ",
                o.Condition);
        Cursor cursor = rawQuery(sql, rc);
        int iCount = 0;
        if (rc.Code > 0 && cursor != null) {
            cursor.moveToNext();
            iCount = cursor.getInt(0);
            cursor.close();
        }
        if (rc.Code <= 0) {
            Toast.makeText(CONTEXT, "操作失败！原因：" + rc.Summary, Toast.LENGTH_SHORT).show();
        }
        return iCount;
    }

    public List<QualityRecordDetailParentE> Parent_GetByRecordID(long recordID, int ischeckID, ReturnCodeE rc) {
        GetListByQueryE o = new GetListByQueryE();
        // ifnull makes a NULL isChecked count as 0. For example, recordID 12 and ischeckID 0 give
        // " and a.RecordID= 12 and ifnull(a.isChecked,0)=0". PageSize 999 caps the result at 999
        // groups.
        o.Condition = " and a.RecordID= " + recordID + " and ifnull(a.isChecked,0)=" + ischeckID;
        o.PageIndex = 0;
        o.PageSize = 999;
        return Parent_GetByQuery(o, rc);
    }

    public List<QualityRecordDetailParentE> Parent_GetByQuery(GetListByQueryE o, ReturnCodeE rc) {
        if (o.OrderStr == null || o.OrderStr.isEmpty()) {
            o.OrderStr = " a.ID asc";
        }
        String sql = String.format("select a.* from Quality_QualityRecord_Parent a where 1=1 %s order by %s limit %s offset %s",
                o.Condition, o.OrderStr, o.PageSize, o.PageSize * o.PageIndex);
        // When the query fails the method returns null rather than an empty list.
        Cursor cursor = rawQuery(sql, rc);
        List<QualityRecordDetailParentE> lstPlanList = null;
        if (rc.Code > 0 && cursor != null) {
            lstPlanList = ConvertHelper.cursor2VOList(cursor, QualityRecordDetailParentE.class);
        }
        return lstPlanList;
    }

    /**
     * Any existing row with the same ID is deleted before each insert, so a re-downloaded record
     * replaces the local copy. An exception skips setTransactionSuccessful, the finally block ends
     * the transaction, and the result is Code -1.
     */
    public ReturnCodeE Save(List<QualityRecordE> lst) {
        ReturnCodeE temp;
        try {
            db.beginTransaction();
            for (QualityRecordE o : lst) {
                String sql = "Delete from Quality_QualityRecord where ID=" + o.ID;
                exeSQL(sql);
                ContentValues values = Utils.Reflect(o);
                db.insert("Quality_QualityRecord", null, values);
            }
            db.setTransactionSuccessful();
            temp = new ReturnCodeE(1);
        } catch (Exception ex) {
            temp = new ReturnCodeE(-1);
        } finally {
            db.endTransaction();
        }
        return temp;
    }

    public ReturnCodeE Parent_DownDelete(long recordID) {
        // The returned ReturnCodeE is newly constructed and carries nothing from the two exeSQL
        // calls.
        ReturnCodeE rc = new ReturnCodeE();
        String sql = "delete from Quality_QualityRecord_Parent where RecordID=" + recordID;
        exeSQL(sql);
        sql = "delete from Quality_QualityRecord_Detail where RecordID=" + recordID;
        exeSQL(sql);
        return rc;
    }

    public ReturnCodeE Parent_DownSave(List<QualityRecordDetailParentE> lst) {
        ReturnCodeE temp;
        try {
            db.beginTransaction();
            for (QualityRecordDetailParentE o : lst) {
                // A group is identified by the pair RecordID and ParentID. ID is removed before
                // the insert so the table assigns its own. Each nested detail is deleted by ID and
                // reinserted with CheckDate normalised by DataUtils and IsUpload=1.
                String sql = "Delete from Quality_QualityRecord_Parent where RecordID=" + o.RecordID + " and ParentID=" + o.ParentID;
                exeSQL(sql);
                o.IsUpload = 1;
                ContentValues values = Utils.Reflect(o);
                values.remove("ID");
                db.insert("Quality_QualityRecord_Parent", null, values);
                if (o.RecordDetailList != null && o.RecordDetailList.size() > 0) {
                    for (QualityRecordDetailE detailE : o.RecordDetailList) {
                        String detailSql = "Delete from Quality_QualityRecord_Detail where ID=" + detailE.ID;
                        exeSQL(detailSql);
                        detailE.CheckDate = DataUtils.getDateTimeFormatNormal(detailE.CheckDate);
                        detailE.IsUpload = 1;
                        ContentValues detailE_ContentValues = Utils.Reflect(detailE);
                        db.insert("Quality_QualityRecord_Detail", null, detailE_ContentValues);
                    }
                }
            }
            db.setTransactionSuccessful();
            temp = new ReturnCodeE(1);
        } catch (Exception ex) {
            temp = new ReturnCodeE(-1);
        } finally {
            db.endTransaction();
        }
        return temp;
    }

    public ReturnCodeE Update_SubmitStatus(QualityRecordE o) {
        String sql = String.format("Update Quality_QualityRecord set SubmitStatus=%s where ID=%s",
                o.SubmitStatus, o.ID);
        ReturnCodeE rc = new ReturnCodeE();
        exeSQL(sql);
        return rc;
    }

    /**
     * This builds the same query as Detail_GetByQuery, with the same ID-ascending default, and
     * likewise returns null on failure.
     */
    public List<QualityRecordDetailE> Detail_GetByQuery_Save(GetListByQueryE o, ReturnCodeE rc) {
        if (o.OrderStr == null || o.OrderStr.isEmpty()) {
            o.OrderStr = " a.ID asc";
        }
        String sql = String.format("select a.* from Quality_QualityRecord_Detail a where 1=1 %s order by %s limit %s offset %s",
                o.Condition, o.OrderStr, o.PageSize, o.PageSize * o.PageIndex);
        Cursor cursor = rawQuery(sql, rc);
        List<QualityRecordDetailE> lstPlanList = null;
        if (rc.Code > 0 && cursor != null) {
            lstPlanList = ConvertHelper.cursor2VOList(cursor, QualityRecordDetailE.class);
        }
        return lstPlanList;
    }

    /**
     * parentIDs must already be a comma-separated list, for example "4,5", which yields "ParentID
     * IN(4,5)". Groups and details under those parents for the record are both flagged as
     * uploaded.
     */
    public ReturnCodeE Parent_UploadCallback(long recordID, String parentIDs) {
        ReturnCodeE rc = new ReturnCodeE();
        String sql = "Update Quality_QualityRecord_Parent set IsUpLoad=1  where RecordID=" + recordID + " and ParentID IN(" + parentIDs + ");";
        exeSQL(sql);
        sql = "Update Quality_QualityRecord_Detail set IsUpLoad=1   where RecordID=" + recordID + " and ParentID IN(" + parentIDs + ");";
        exeSQL(sql);
        return rc;
    }

    public ArrayList<QualityRecordDetailE> Detail_GetByParentID(
            QualityRecordDetailE.QualityRecordDetailE_GetParentByID o, ReturnCodeE rc) {
        GetListByQueryE par = new GetListByQueryE();
        // For example, QualityRecordID 12 and ParentID 4 give " and a.RecordID= 12 and a.ParentID=
        // 4", limited to 999 rows.
        par.Condition = " and a.RecordID= " + o.QualityRecordID + " and a.ParentID= " + o.ParentID;
        par.PageIndex = 0;
        par.PageSize = 999;
        List<QualityRecordDetailE> lst = Detail_GetByQuery(par, rc);
        ArrayList<QualityRecordDetailE> lstPlanList = new ArrayList<QualityRecordDetailE>();
        // A null result from Detail_GetByQuery leaves the list empty, so this method never returns
        // null.
        for (int i = 0; lst != null && i < lst.size(); i++) {
            lstPlanList.add(lst.get(i));
        }
        return lstPlanList;
    }

    public List<QualityRecordDetailE> Detail_GetByQuery(GetListByQueryE o, ReturnCodeE rc) {
        if (o.OrderStr == null || o.OrderStr.isEmpty()) {
            o.OrderStr = " a.ID asc";
        }
        String sql = String.format("select a.* from Quality_QualityRecord_Detail a where 1=1 %s order by %s limit %s offset %s",
                o.Condition, o.OrderStr, o.PageSize, o.PageSize * o.PageIndex);
        Cursor cursor = rawQuery(sql, rc);
        List<QualityRecordDetailE> lstPlanList = null;
        if (rc.Code > 0 && cursor != null) {
            lstPlanList = ConvertHelper.cursor2VOList(cursor, QualityRecordDetailE.class);
        }
        return lstPlanList;
    }

    /**
     * Groups are updated in place by RecordID and ParentID. Their details are updated by ID, with
     * CheckDate set to now and IsUpload set to 0 so they count as pending until
     * Parent_UploadCallback runs. All of this happens in one transaction, with Code 1 on success
     * and -1 on any exception.
     */
    public ReturnCodeE Parent_Update(List<QualityRecordDetailParentE> lst) {
        ReturnCodeE temp;
        try {
            db.beginTransaction();
            for (QualityRecordDetailParentE o : lst) {
                ContentValues values = Utils.Reflect(o);
                String[] args = {String.valueOf(o.RecordID), String.valueOf(o.ParentID)};
                db.update("Quality_QualityRecord_Parent", values, "RecordID=? and ParentID=?", args);

                if (o.RecordDetailList != null && o.RecordDetailList.size() > 0) {
                    for (QualityRecordDetailE detailE : o.RecordDetailList) {
                        detailE.CheckDate = DataUtils.getNowToFormatNormal();
                        detailE.IsUpload = 0;
                        ContentValues IC_ContentValues = Utils.Reflect(detailE);
                        String[] args_IC_ContentValues = {String.valueOf(detailE.ID)};
                        db.update("Quality_QualityRecord_Detail", IC_ContentValues, "ID=?", args_IC_ContentValues);
                    }
                }
            }
            db.setTransactionSuccessful();
            temp = new ReturnCodeE(1);
        } catch (Exception ex) {
            temp = new ReturnCodeE(-1);
        } finally {
            db.endTransaction();
        }
        return temp;
    }

    public List<Integer> getRecordDetailID(long RecordID) {
        ReturnCodeE rc = new ReturnCodeE();
        String detailIDSql = "select ID from Quality_QualityRecord_Detail where RecordID in(" + RecordID + ")";
        // rc is not checked. A null cursor or no matches simply yields an empty list.
        Cursor cursor = rawQuery(detailIDSql, rc);
        List<Integer> detailIDList = new ArrayList<>();
        while (cursor != null && cursor.moveToNext()) {
            detailIDList.add(cursor.getInt(cursor.getColumnIndex("ID")));
        }
        if (cursor != null) {
            cursor.close();
        }
        return detailIDList;
    }

    public List<QualityRecordE> getRecord(int submitStatus, String DepartmentID, Date beginDate, Date endDate, int pageSize, int pageIndex) {
        ReturnCodeE rc = new ReturnCodeE();
        String sql = "select * from Quality_QualityRecord where SubmitStatus = " + submitStatus;

        // The department filter applies only to a non-empty ID whose numeric value is positive. A
        // non-numeric DepartmentID makes Long.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(DepartmentID) && Long.valueOf(DepartmentID) > 0) {
            sql += " and DepartmentID = '" + DepartmentID + "'";
        }
        if (beginDate != null) {
            // Dates are formatted to the minute and then passed through DataUtils.getDateTimeStr
            // before being compared with CheckDate as text.
            String StartTime = DataUtils.getDateTimeStr(DataUtils.getDateStrFormat(beginDate, "yyyy-MM-dd HH:mm"));
            sql += " and CheckDate >= '" + StartTime + "'";
        }
        if (endDate != null) {
            String EndTime = DataUtils.getDateTimeStr(DataUtils.getDateStrFormat(endDate, "yyyy-MM-dd HH:mm"));
            sql += " and CheckDate <= '" + EndTime + "'";
        }

        // The paging placeholders are appended after the filters, so String.format reads any '%'
        // already in the assembled text as well. For example, pageSize 10 and pageIndex 0 give
        // "order by CheckDate desc, ID asc limit 10 offset 0".
        sql += " order by %s limit %s offset %s";

        String orderByStr = "CheckDate desc, ID asc";
        sql = String.format(sql, orderByStr, pageSize, pageSize * pageIndex);
        Cursor cursor = rawQuery(sql, rc);
        List<QualityRecordE> qualityRecordEList = new ArrayList<>();
        // If the query fails, the initial empty list is returned instead of null.
        if (rc.Code > 0 && cursor != null) {
            qualityRecordEList = ConvertHelper.cursor2VOList(cursor, QualityRecordE.class);
        }
        return qualityRecordEList;
    }
}
