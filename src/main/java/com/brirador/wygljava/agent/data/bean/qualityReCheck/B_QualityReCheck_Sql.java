/*
 * Keeps a local SQLite copy of re-check tasks, their parent items and the detail items under each
 * parent, and tracks which rows still need uploading. Save stores downloaded tasks. For parents
 * and details, Parent_DownDelete runs first and Parent_DownSave follows, storing rows flagged as
 * uploaded. Parent_Update writes local edits and sets the edited details back to not uploaded, and
 * Parent_UploadCallback flags the given parents and their details as uploaded again. Reads build
 * SQL text from GetListByQueryE fields and map cursor rows to entities through ConvertHelper.
 */
package com.brirador.wygljava.agent.data.bean.qualityReCheck;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.qualityReCheck.QualityReCheckDetailE;
import com.brirador.wygljava.agent.data.entity.qualityReCheck.QualityReCheckDetailParentE;
import com.brirador.wygljava.agent.data.entity.qualityReCheck.QualityReCheckE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordE;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.agent.util.ConvertHelper;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.application.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class B_QualityReCheck_Sql extends DatabaseHelperBase {

    /**
     * onUpgrade has no body, so changing this version runs no migration.
     */
    private static final int version = 1;

    private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("quality_recheck");

    /**
     * This is the writable handle used by the transactional methods, and only the one-argument
     * constructor sets it.
     */
    SQLiteDatabase db = null;

    Context CONTEXT;

    /**
     * This constructor leaves CONTEXT and db unset. Save, Parent_DownSave and Parent_Update use db
     * directly, so they need an instance built with the one-argument constructor.
     */
    public B_QualityReCheck_Sql(Context context, String name,
                                SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public B_QualityReCheck_Sql(Context context) {
        super(context, DB_NAME, null, version);
        // CONTEXT must be set before getWritableDatabase, because opening a new database file
        // calls onCreate, which shows a Toast using it.
        this.CONTEXT = context;
        db = this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Uses the db parameter, because the field is assigned only after getWritableDatabase
        // returns. The asset script is split at every semicolon, so a semicolon inside a literal
        // or a trigger body would cut a statement in two.
        ReturnCodeE result = exeSQL(db, getFromAssets("quality_recheck.sql").split(";"));
        // A Code of zero or less counts as failure. It is only reported in a long Toast, and
        // onCreate still returns normally.
        if (result.Code <= 0) {
            Toast.makeText(CONTEXT, result.Summary, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public List<QualityRecordE> getByQuery(GetListByQueryE o, ReturnCodeE rc) {
        return getByQuery(o, rc, "Quality_QualityRecord", QualityRecordE.class);
    }

    public int Parent_GetCountByQuery(GetListByQueryE o, ReturnCodeE rc) {
        // Condition is pasted after where 1=1, so it must be empty or start with and. For example,
        // " and a.ReCheckID= 7" counts the parent rows of re-check 7.
        String sql = String.format("select count(*) Count from Quality_QualityReCheck_Parent a  where 1=1 %s ", o.Condition);
        int pageCount = 0;
        Cursor cursor = rawQuery(sql, rc);
        if (rc.Code > 0 && cursor != null) {
            cursor.moveToNext();
            pageCount = cursor.getInt(0);
            cursor.close();
        }
        // On failure the reason is shown and 0 is returned, so rc.Code is what tells a failure
        // apart from a real count of zero.
        if (rc.Code <= 0) {
            Toast.makeText(CONTEXT, "操作失败！原因：" + rc.Summary, Toast.LENGTH_SHORT).show();
        }
        return pageCount;
    }

    /**
     * Paging comes from the defaults of a new GetListByQueryE.
     */
    public List<QualityReCheckDetailParentE> Parent_GetByReCheckID(long re_check_id, ReturnCodeE rc) {
        GetListByQueryE e = new GetListByQueryE();
        e.Condition = " and a.ReCheckID= " + re_check_id;
        return Parent_GetByQuery(e, rc);
    }

    public List<QualityReCheckDetailParentE> Parent_GetByQuery(GetListByQueryE pagerE, ReturnCodeE rc) {
        // An empty order falls back to ascending ID, and that default is written back into the
        // caller's pagerE.
        if (pagerE.OrderStr == null || pagerE.OrderStr.isEmpty()) {
            pagerE.OrderStr = " a.ID asc";
        }
        // Condition and OrderStr go into the SQL as raw text. The offset is PageSize times
        // PageIndex, so PageSize 20 with PageIndex 2 gives limit 20 offset 40, which is rows 41 to
        // 60.
        String sql = String.format("select a.* from Quality_QualityReCheck_Parent a where 1=1 %s" +
                        " order by %s limit %s offset %s",
                pagerE.Condition, pagerE.OrderStr,
                pagerE.PageSize, pagerE.PageSize * pagerE.PageIndex);
        Cursor cursor = rawQuery(sql, rc);
        return rc.Code > 0 && cursor != null ? ConvertHelper.cursor2VOList(cursor, QualityReCheckDetailParentE.class) : null;
    }


    /**
     * Replaces task rows by ID inside one transaction. Each task's old row is deleted, so a task
     * downloaded again keeps a single row, and a new row is inserted with both dates normalised by
     * DataUtils. Any exception, including one from a null list, skips setTransactionSuccessful, so
     * endTransaction rolls back and -1 is returned. An empty list commits nothing and returns 1.
     */
    public ReturnCodeE Save(List<QualityReCheckE> qualityReCheckEList) {
        ReturnCodeE rc;
        try {
            db.beginTransaction();
            try {
            for (QualityReCheckE qualityReCheckE : qualityReCheckEList) {
                //先执行删除
                exeSQL("Delete from Quality_QualityReCheck where ID=" + qualityReCheckE.ID);
                ContentValues params = new ContentValues();
                params.put("ID", qualityReCheckE.ID);
                params.put("DepartmentID", qualityReCheckE.DepartmentID);
                params.put("DepartmentAncestorName", qualityReCheckE.DepartmentAncestorName);
                params.put("DepartmentName", qualityReCheckE.DepartmentName);
                params.put("QualityCheckStandardID", qualityReCheckE.QualityCheckStandardID);
                params.put("QualityCheckStandardName", qualityReCheckE.QualityCheckStandardName);
                params.put("CheckUserID", qualityReCheckE.CheckUserID);
                params.put("CheckUserName", qualityReCheckE.CheckUserName);
                params.put("CheckDate", DataUtils.getDateTimeFormatNormal(qualityReCheckE.CheckDate));
                params.put("IsReChecked", qualityReCheckE.IsReChecked);
                params.put("ReCheckDate", DataUtils.getDateTimeFormatNormal(qualityReCheckE.ReCheckDate));
                params.put("ReCheckUserID", qualityReCheckE.ReCheckUserID);
                params.put("ReCheckUserName", qualityReCheckE.ReCheckUserName);
                db.insert("Quality_QualityReCheck", null, params);
            }
            db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            rc = new ReturnCodeE(1);
        } catch (Exception ex) {
            rc = new ReturnCodeE(-1);
        }
        return rc;
    }

    /**
     * Clears every parent and detail row of one re-check. Parent_DownSave inserts parents without
     * removing older ones, so this must run before it. The results of exeSQL are not read, and a
     * default-constructed ReturnCodeE is returned.
     */
    public ReturnCodeE Parent_DownDelete(long reCheckID) {
        ReturnCodeE rc;
        rc = new ReturnCodeE();
        exeSQL("delete from Quality_QualityReCheck_Parent where ReCheckID=" + reCheckID);
        exeSQL("delete from Quality_QualityReCheck_Detail where ReCheckID=" + reCheckID);
        return rc;

    }

    /**
     * Stores downloaded parents and their details in one transaction, all flagged with 1. That is
     * the same value Parent_UploadCallback sets, whereas Parent_Update sets details to 0. A parent
     * with a null or empty ReCheckDetailList is stored alone. Commit and rollback give 1 or -1, as
     * in Save.
     */
    public ReturnCodeE Parent_DownSave(List<QualityReCheckDetailParentE> qualityReCheckDetailParentEList) {
        ReturnCodeE rc;
        try {
            db.beginTransaction();
            try {
            for (QualityReCheckDetailParentE qualityReCheckDetailParentE : qualityReCheckDetailParentEList) {
                ContentValues params = new ContentValues();
                params.put("ReCheckID", qualityReCheckDetailParentE.ReCheckID);
                params.put("ParentID", qualityReCheckDetailParentE.ParentID);
                params.put("ParentItemName", qualityReCheckDetailParentE.ParentItemName);
                params.put("ParentAncestorName", qualityReCheckDetailParentE.ParentAncestorName);
                params.put("ItemCount", qualityReCheckDetailParentE.ItemCount);
                params.put("PassCount", qualityReCheckDetailParentE.PassCount);
                params.put("ConformCount", qualityReCheckDetailParentE.ConformCount);
                params.put("IsReChecked", qualityReCheckDetailParentE.IsReChecked);
                params.put("IsUpLoad", 1);
                db.insert("Quality_QualityReCheck_Parent", null, params);
                //子Detail详情存储
                if (qualityReCheckDetailParentE.ReCheckDetailList != null && qualityReCheckDetailParentE.ReCheckDetailList.size() > 0) {
                    for (QualityReCheckDetailE qualityReCheckDetailE : qualityReCheckDetailParentE.ReCheckDetailList) {
                        //先执行删除
                        exeSQL("Delete from Quality_QualityReCheck_Detail where ID=" + qualityReCheckDetailE.ID);
                        ContentValues detailParams = new ContentValues();
                        detailParams.put("ID", qualityReCheckDetailE.ID);
                        detailParams.put("ReCheckID", qualityReCheckDetailE.ReCheckID);
                        detailParams.put("ParentID", qualityReCheckDetailE.ParentID);
                        detailParams.put("ItemID", qualityReCheckDetailE.ItemID);
                        detailParams.put("ItemName", qualityReCheckDetailE.ItemName);
                        detailParams.put("AncestorName", qualityReCheckDetailE.AncestorName);
                        detailParams.put("IsPass", qualityReCheckDetailE.IsPass);
                        detailParams.put("CheckRemark", qualityReCheckDetailE.CheckRemark);
                        detailParams.put("CheckDate", DataUtils.getDateTimeFormatNormal(qualityReCheckDetailE.CheckDate));
                        detailParams.put("CheckFileID", qualityReCheckDetailE.CheckFileID);
                        detailParams.put("IsReChecked", qualityReCheckDetailE.IsReChecked);
                        detailParams.put("IsConform", qualityReCheckDetailE.IsConform);
                        detailParams.put("ConformCause", qualityReCheckDetailE.ConformCause);
                        detailParams.put("ReCheckRemark", qualityReCheckDetailE.ReCheckRemark);
                        detailParams.put("ReCheckDate", DataUtils.getDateTimeFormatNormal(qualityReCheckDetailE.ReCheckDate));
                        detailParams.put("FileID", qualityReCheckDetailE.FileID);
                        detailParams.put("FileCount", qualityReCheckDetailE.FileCount);
                        // SQLite matches column names without regard to case, so IsUpload here and
                        // IsUpLoad elsewhere in this class name the same column.
                        detailParams.put("IsUpload", 1);
                        db.insert("Quality_QualityReCheck_Detail", null, detailParams);
                    }
                }
            }
            db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            rc = new ReturnCodeE(1);
        } catch (Exception ex) {
            rc = new ReturnCodeE(-1);
        }
        return rc;
    }


    /**
     * Builds a condition on both keys; for example, ReCheckID 7 and ParentID 3 give " and
     * a.ReCheckID= 7 and a.ParentID= 3". The rows are copied into an ArrayList, with paging taken
     * from a new GetListByQueryE's defaults.
     */
    public ArrayList<QualityReCheckDetailE> Detail_GetByParentID(QualityReCheckDetailE.QualityReCheckDetailE_ParentID reCheckDetailParentE, ReturnCodeE rc) {
        GetListByQueryE e = new GetListByQueryE();
        e.Condition = " and a.ReCheckID= " + reCheckDetailParentE.ReCheckID + " and a.ParentID= " + reCheckDetailParentE.ParentID;
        List<QualityReCheckDetailE> list = Detail_GetByQuery(e, rc);
        ArrayList<QualityReCheckDetailE> arrayList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            arrayList.add(list.get(i));
        }
        return arrayList;
    }

    /**
     * Uses the same default order, raw-text condition and offset rule as Parent_GetByQuery, but on
     * the detail table.
     */
    public List<QualityReCheckDetailE> Detail_GetByQuery(GetListByQueryE pagerE, ReturnCodeE rc) {
        if (pagerE.OrderStr == null || pagerE.OrderStr.isEmpty()) {
            pagerE.OrderStr = " a.ID asc";
        }
        String sql = String.format("select a.* from Quality_QualityReCheck_Detail a where 1=1 %s" +
                        " order by %s limit %s offset %s",
                pagerE.Condition, pagerE.OrderStr,
                pagerE.PageSize, pagerE.PageSize * pagerE.PageIndex);
        Cursor cursor = rawQuery(sql, rc);
        return rc.Code > 0 && cursor != null ? ConvertHelper.cursor2VOList(cursor, QualityReCheckDetailE.class) : null;
    }

    /**
     * Writes local re-check results in one transaction. Each parent row, matched by ReCheckID and
     * ParentID, gets its ConformCount, IsReChecked and upload flag. Each listed detail, matched by
     * ID, gets its conform result, remarks and re-check flag, is set to IsUpload 0 and is stamped
     * with the re-check time. It returns 1 after a commit, or -1 after a rollback on any
     * exception.
     */
    public ReturnCodeE Parent_Update(List<QualityReCheckDetailParentE> qualityReCheckDetailParentEList) {
        ReturnCodeE rc;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The time is formatted once, so every detail in one call shares the same minute-precision
        // ReCheckDate in the device's time zone.
        String time = simpleDateFormat.format(new Date());
        try {
            db.beginTransaction();
            try {
            for (QualityReCheckDetailParentE qualityReCheckDetailParentE : qualityReCheckDetailParentEList) {
                ContentValues values = new ContentValues();
                values.put("ConformCount", qualityReCheckDetailParentE.ConformCount);
                values.put("IsReChecked", qualityReCheckDetailParentE.IsReChecked);
                // The parent flag comes from the bean's IsUpload, while the details below are
                // always set to 0.
                values.put("IsUpLoad", qualityReCheckDetailParentE.IsUpload);
                String[] parentWhereArgs = {String.valueOf(qualityReCheckDetailParentE.ReCheckID), String.valueOf(qualityReCheckDetailParentE.ParentID)};
                db.update("Quality_QualityReCheck_Parent", values, "ReCheckID=? and ParentID=?", parentWhereArgs);
                //子Detail项存储
                if (qualityReCheckDetailParentE.ReCheckDetailList != null && qualityReCheckDetailParentE.ReCheckDetailList.size() > 0) {
                    for (QualityReCheckDetailE qualityReCheckDetailE : qualityReCheckDetailParentE.ReCheckDetailList) {
                        ContentValues detailValues = new ContentValues();
                        detailValues.put("IsConform", qualityReCheckDetailE.IsConform);
                        detailValues.put("ConformCause", qualityReCheckDetailE.ConformCause);
                        detailValues.put("ReCheckRemark", qualityReCheckDetailE.ReCheckRemark);
                        detailValues.put("IsReChecked", qualityReCheckDetailE.IsReChecked);
                        detailValues.put("ReCheckDate", time);
                        detailValues.put("IsUpload", 0);
                        String[] detailWhereArgs = {String.valueOf(qualityReCheckDetailE.ID)};
                        db.update("Quality_QualityReCheck_Detail", detailValues, "ID=?", detailWhereArgs);
                    }
                }
            }
            db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            rc = new ReturnCodeE(1);
        } catch (Exception ex) {
            rc = new ReturnCodeE(-1);
        }
        return rc;
    }


    /**
     * Runs the same query as Detail_GetByQuery, with the same default order and paging.
     */
    public List<QualityReCheckDetailE> Detail_GetByQuery_Save(GetListByQueryE pagerE, ReturnCodeE rc) {
        if (pagerE.OrderStr == null || pagerE.OrderStr.isEmpty()) {
            pagerE.OrderStr = " a.ID asc";
        }
        String sql = String.format("select a.* from Quality_QualityReCheck_Detail a where 1=1 %s" +
                        " order by %s limit %s offset %s",
                pagerE.Condition, pagerE.OrderStr,
                pagerE.PageSize, pagerE.PageSize * pagerE.PageIndex);
        Cursor cursor = rawQuery(sql, rc);
        return rc.Code > 0 && cursor != null ? ConvertHelper.cursor2VOList(cursor, QualityReCheckDetailE.class) : null;
    }

    /**
     * Returns the IDs of every detail row of one re-check. The IN list holds only this one value,
     * so it matches rows whose ReCheckID equals it. The ID column is read by name from each row,
     * and the cursor is closed after the loop.
     */
    public List<Integer> getRecordDetailID(long qualityReCheckID){
        ReturnCodeE rc;
        rc = new ReturnCodeE();
        String sql = "select ID from Quality_QualityReCheck_Detail where ReCheckID in(" + qualityReCheckID + ")";
        Cursor cursor = rawQuery(sql, rc);
        List<Integer> qualityRCDIDList = new ArrayList<>();
        while (cursor.moveToNext()) {
            qualityRCDIDList.add(cursor.getInt(cursor.getColumnIndex("ID")));
        }
        cursor.close();
        return qualityRCDIDList;
    }
    /**
     * 上传回调
     */
    public ReturnCodeE Parent_UploadCallback(long reCheckID,String idstr) {
        ReturnCodeE rc;
        rc = new ReturnCodeE();
        String sql = "Update Quality_QualityReCheck_Parent set IsUpLoad=1  where ReCheckID=" + reCheckID + " and ParentID IN(" + idstr + ");";
        exeSQL(sql);
        String sql_item = "Update Quality_QualityReCheck_Detail set IsUpLoad=1   where ReCheckID=" + reCheckID + " and ParentID IN(" + idstr + ");";
        exeSQL(sql_item);
        return rc;
    }



}
