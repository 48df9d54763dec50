/*
 * Local SQLite store for three linked tables: Undertake holds records, Undertake_Parent holds
 * check items keyed by RecordID and ParentID, and Undertake_Detail holds detail rows under those
 * items. The schema comes from the undertake.sql asset when the database is first created. Query
 * methods append a caller-supplied condition fragment after "where 1=1" and page with
 * limit/offset. The batch save and update methods run inside one transaction on the shared db
 * handle, and any exception rolls the whole batch back. The db and CONTEXT fields are assigned
 * only by the one-argument constructor.
 */
package com.brirador.wygljava.activity.undertake.bean;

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

public class UndertakeSql extends DatabaseHelperBase {
    private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("undertake");
    private static final int version = 1;
    /**
     * Shared writable handle used by the transactional methods and by Parent_UploadCallback.
     */
    SQLiteDatabase db = null;
    Context CONTEXT;


    public UndertakeSql(Context context) {
        super(context, DB_NAME, null, version);
        CONTEXT = context;
        // CONTEXT is assigned before this call because opening the database for the first time
        // runs onCreate, which may need it for a toast.
        this.db = super.getWritableDatabase();
    }

    public UndertakeSql(Context context, String name, SQLiteDatabase.CursorFactory factory,
                        int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The script is split on every semicolon and each piece is executed separately. An rc.Code
        // of zero or below marks a failure, and its Summary is shown as a long toast.
        ReturnCodeE rc = exeSQL(db, getFromAssets("undertake.sql").split(";"));
        if (rc.Code <= 0) {
            Toast.makeText(CONTEXT, rc.Summary, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 获取
     *
     * @param p
     * @param rc
     * @return
     */
    public List<QualityRecordE> getByQuery(GetListByQueryE p, ReturnCodeE rc) {
        // Delegates to the base helper, naming the Undertake table and mapping each row to
        // QualityRecordE.
        return this.getByQuery(p, rc, "Undertake", QualityRecordE.class);
    }

    public int Parent_GetCountByQuery(GetListByQueryE p, ReturnCodeE rc) {
        int count = 0;
        // p.Condition must begin with " and ..." because it follows "where 1=1". An empty
        // condition counts every row, while " and a.RecordID= 5" counts only that record's items.
        String sql = String.format("select count(*) Count from Undertake_Parent a  where 1=1 %s ", p.Condition);
        Cursor cursor = this.rawQuery(sql, rc);
        if (rc.Code > 0 && cursor != null) {
            // A new cursor sits before the first row, so it has to be moved onto the single count
            // row before getInt(0) can read it.
            cursor.moveToNext(); // 必须加上，否者错误：Cursor getColumnIndexOrThrow
            count = cursor.getInt(0);
            cursor.close();
        }

        // On failure the count stays 0 and the reason is shown as a toast.
        if (rc.Code <= 0) {
            Toast.makeText(CONTEXT, "操作失败！原因：" + rc.Summary, Toast.LENGTH_SHORT)
                    .show();
        }
        return count;
    }

    public List<QualityRecordDetailParentE> Parent_GetByRecordID(long RecordID, int isCheck, ReturnCodeE rc) {
        GetListByQueryE p = new GetListByQueryE();
        // For RecordID 5 and isCheck 1 this yields " and a.RecordID= 5 and
        // ifnull(a.isChecked,0)=1". Rows whose isChecked is null are treated as 0, so they match
        // isCheck 0.
        p.Condition = " and a.RecordID= " + RecordID + " and ifnull(a.isChecked,0)=" + isCheck;
        p.PageIndex = 0;
        p.PageSize = 999;
        return Parent_GetByQuery(p, rc);
    }

    /**
     * 查询任务检查项列表
     */
    public List<QualityRecordDetailParentE> Parent_GetByQuery(GetListByQueryE p, ReturnCodeE rc) {

        // The default ordering is written into the caller's own p, so that object keeps " a.ID
        // asc" after the call.
        if (p.OrderStr == null || p.OrderStr.isEmpty()) {
            p.OrderStr = " a.ID asc";
        }
        // The offset is PageIndex times PageSize: PageIndex 2 with PageSize 20 gives "limit 20
        // offset 40".
        String sql = String
                .format("select a.*"
                                + " from Undertake_Parent a"
                                + " where 1=1 %s"
                                + " order by %s"
                                + " limit %s offset %s",
                        p.Condition, p.OrderStr, p.PageSize, (p.PageIndex * p.PageSize));
        Cursor cursor = this.rawQuery(sql, rc);
        if (rc.Code > 0 && cursor != null) {
            return ConvertHelper.cursor2VOList(cursor, QualityRecordDetailParentE.class);
        } else {
            // Failure returns null rather than an empty list, so callers must check for null.
            return null;
        }
    }

    /**
     * 保存列表
     *
     * @param list
     * @return
     */
    public ReturnCodeE Save(List<UndertakeListBean> list) {
        ReturnCodeE rc;
        try {
            db.beginTransaction(); // 开始事务
            for (UndertakeListBean bean : list) {
                // Deleting by ID before inserting makes a repeated save of the same ID replace the
                // earlier row instead of adding a second one.
                exeSQL("Delete from Undertake where ID=" + bean.ID);
                ContentValues cv = Utils.Reflect(bean);
                db.insert("Undertake", null, cv);
            }
            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交

            rc = new ReturnCodeE(1);
        } catch (Exception e) {
            rc = new ReturnCodeE(-1);
        } finally {
            // Runs whether or not an exception occurred. It commits only if
            // setTransactionSuccessful was reached, and otherwise rolls back every row in the
            // batch.
            db.endTransaction(); // 处理完成
        }
        return rc;
    }


    /*
     * 删除某条记录的检查项及明细数据
     */
    public ReturnCodeE Parent_DownDelete(long recordID) {
        ReturnCodeE rc = new ReturnCodeE();
        // Clears both the check items and their details for the record. The returned rc is the
        // default-constructed one whatever the deletes do.
        exeSQL("delete from Undertake_Parent where RecordID=" + recordID);
        exeSQL("delete from Undertake_Detail where RecordID=" + recordID);
        return rc;
    }

    /**
     * 保存检查项列表
     */
    public ReturnCodeE Parent_DownSave(List<QualityRecordDetailParentE> list) {
        ReturnCodeE rc;
        try {
            db.beginTransaction(); // 开始事务
            for (QualityRecordDetailParentE m : list) {
                // Check items are replaced by the RecordID and ParentID pair. IsUpload is set
                // before reflection so the inserted row stores 1.
                exeSQL("Delete from Undertake_Parent where RecordID=" + m.RecordID + " and ParentID=" + m.ParentID);
                m.IsUpload = (short) 1;
                ContentValues cv = Utils.Reflect(m);
                // ID is dropped from the values, so the inserted parent row does not take the
                // object's ID.
                cv.remove("ID");
                db.insert("Undertake_Parent", null, cv);
                if (m.RecordDetailList != null && m.RecordDetailList.size() > 0) {
                    for (QualityRecordDetailE mDetail : m.RecordDetailList) {
                        // Details, unlike parents, are replaced by their own ID and reinserted
                        // with it. Their CheckDate is normalised through DataUtils first.
                        exeSQL("Delete from Undertake_Detail where ID=" + mDetail.ID);
                        mDetail.CheckDate = DataUtils.getDateTimeFormatNormal(mDetail.CheckDate);
                        mDetail.IsUpload = (short) 1;
                        ContentValues cvDetail = Utils.Reflect(mDetail);
                        db.insert("Undertake_Detail", null, cvDetail);
                    }
                }
            }
            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交

            rc = new ReturnCodeE(1);
        } catch (Exception e) {
            rc = new ReturnCodeE(-1);
        } finally {
            db.endTransaction(); // 处理完成
        }
        return rc;
    }

    /**
     * 更新记录的提交状态
     */
    public ReturnCodeE Update_SubmitStatus(QualityRecordE m) {
        ReturnCodeE rc = new ReturnCodeE();
        // The status and ID are formatted straight into the SQL text. The returned rc is the
        // default one.
        exeSQL(String.format("Update Undertake set SubmitStatus=%s where ID=%s", m.SubmitStatus, m.ID));
        return rc;
    }


    /**
     * 检查记录明细列表
     */
    public List<QualityRecordDetailE> Detail_GetByQuery_Save(GetListByQueryE p, ReturnCodeE rc) {

        if (p.OrderStr == null || p.OrderStr.isEmpty()) {
            p.OrderStr = " a.ID asc";
        }
        String sql = String
                .format("select a.*"
                                + " from Undertake_Detail a"
                                + " where 1=1 %s"
                                + " order by %s"
                                + " limit %s offset %s",
                        p.Condition, p.OrderStr, p.PageSize, (p.PageIndex * p.PageSize));
        Cursor cursor = this.rawQuery(sql, rc);
        if (rc.Code > 0 && cursor != null) {
            return ConvertHelper.cursor2VOList(cursor, QualityRecordDetailE.class);
        } else {
            return null;
        }
    }

    /*
     * 上传回调
     */
    public ReturnCodeE Parent_UploadCallback(long RecordID, String ParentIDStr) {
        ReturnCodeE rc = new ReturnCodeE();
        // ParentIDStr is a comma-separated list, and null gives no IDs. For RecordID 9 and "3, 7",
        // args becomes [9, "3", "7"] and placeholders becomes "?,?".
        String[] parentIDs = ParentIDStr == null ? new String[0] : ParentIDStr.split(",");
        Object[] args = new Object[parentIDs.length + 1];
        args[0] = RecordID;
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < parentIDs.length; i++) {
            placeholders.append(i > 0 ? ",?" : "?");
            args[i + 1] = parentIDs[i].trim();
        }
        try {
            // Both updates bind the same args array: the record ID first, then each trimmed
            // ParentID as a string.
            db.execSQL("Update Undertake_Parent set IsUpLoad=1  where RecordID=? and ParentID IN(" + placeholders + ");", args);
            db.execSQL("Update Undertake_Detail set IsUpLoad=1   where RecordID=? and ParentID IN(" + placeholders + ");", args);
        } catch (Exception e) {
            // Any exception sets Code -1. Otherwise the default rc is returned.
            rc = new ReturnCodeE(-1);
        }
        return rc;
    }

    /**
     * 根据ParentID查找Detail集合
     *
     * @param o
     * @param rc
     * @return
     */
    public ArrayList<QualityRecordDetailE> Detail_GetByParentID(QualityRecordDetailE.QualityRecordDetailE_GetParentByID o, ReturnCodeE rc) {
        GetListByQueryE p = new GetListByQueryE();
        // The object's QualityRecordID is matched against the RecordID column.
        p.Condition = " and a.RecordID= " + o.QualityRecordID + " and a.ParentID= " + o.ParentID;
        p.PageIndex = 0;
        p.PageSize = 999;
        // Detail_GetByQuery returns null on failure, and the loop guard turns that into an empty
        // list, so this method never returns null.
        List<QualityRecordDetailE> all = Detail_GetByQuery(p, rc);
        ArrayList<QualityRecordDetailE> newList = new ArrayList<QualityRecordDetailE>();
        for (int i = 0; all != null && i < all.size(); i++) {
            newList.add(all.get(i));
        }
        return newList;
    }

    /**
     * 检查记录明细列表
     */
    public List<QualityRecordDetailE> Detail_GetByQuery(GetListByQueryE p, ReturnCodeE rc) {

        if (p.OrderStr == null || p.OrderStr.isEmpty()) {
            p.OrderStr = " a.ID asc";
        }
        // Same query, default ordering and paging as Detail_GetByQuery_Save.
        String sql = String
                .format("select a.*"
                                + " from Undertake_Detail a"
                                + " where 1=1 %s"
                                + " order by %s"
                                + " limit %s offset %s",
                        p.Condition, p.OrderStr, p.PageSize, (p.PageIndex * p.PageSize));
        Cursor cursor = this.rawQuery(sql, rc);
        if (rc.Code > 0 && cursor != null) {
            return ConvertHelper.cursor2VOList(cursor, QualityRecordDetailE.class);
        } else {
            return null;
        }
    }

    /**
     * 更新检查项列表
     */
    public ReturnCodeE Parent_Update(List<QualityRecordDetailParentE> list) {
        ReturnCodeE rc;
        try {
            db.beginTransaction(); // 开始事务
            for (QualityRecordDetailParentE m : list) {
                //更新父表
                ContentValues cv = Utils.Reflect(m);
                String whereClause = "RecordID=? and ParentID=?";// 修改条件
                String[] whereArgs = {String.valueOf(m.RecordID), String.valueOf(m.ParentID)};// 修改添加参数
                db.update("Undertake_Parent", cv, whereClause, whereArgs);

                //更新子表
                if (m.RecordDetailList != null && m.RecordDetailList.size() > 0) {
                    for (QualityRecordDetailE mDetail : m.RecordDetailList) {
                        // Every updated detail gets the current time as CheckDate and IsUpload 0.
                        // This resets the flag that Parent_DownSave and Parent_UploadCallback set
                        // to 1.
                        mDetail.CheckDate = DataUtils.getNowToFormatNormal();
                        mDetail.IsUpload = (short) 0;
                        ContentValues cvDetail = Utils.Reflect(mDetail);
                        String whereClause2 = "ID=?";// 修改条件
                        String[] whereArgs2 = {String.valueOf(mDetail.ID)};// 修改添加参数
                        db.update("Undertake_Detail", cvDetail, whereClause2, whereArgs2);
                    }
                }
            }
            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交

            rc = new ReturnCodeE(1);
        } catch (Exception e) {
            rc = new ReturnCodeE(-1);
        } finally {
            db.endTransaction(); // 处理完成
        }
        return rc;
    }

    //根据RecordID获取所有明细ID
    public List<Integer> getRecordDetailID(long RecordID) {

        ReturnCodeE rc = new ReturnCodeE();
        // "in(" with one value acts as equality. On failure the returned list is empty, not null.
        String sql = "select ID from Undertake_Detail where RecordID in(" + RecordID + ")";
        Cursor cursor = this.rawQuery(sql, rc);
        List<Integer> idList = new ArrayList<>();
        if (rc.Code > 0 && cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                idList.add(id);
            }
            cursor.close();
        }
        return idList;
    }

    //按提交状态、部门及日期范围分页查询记录
    public List<QualityRecordE> getRecord(int submitStatus, String departmerntID, Date beginDate, Date endDate, int pageSize, int pageIndex) {
        ReturnCodeE rc = new ReturnCodeE();
        List<QualityRecordE> record = new ArrayList<>();
        String sql = "select * from Undertake where SubmitStatus = " + submitStatus;
        // The department filter applies only when the text is non-empty and parses to a number
        // above zero. Long.valueOf throws NumberFormatException on non-numeric text.
        if (!TextUtils.isEmpty(departmerntID) && Long.valueOf(departmerntID) > 0) {
            sql += " and DepartmentID = '" + departmerntID + "'";
        }
        if (beginDate != null) {
            // Dates are cut to minute precision and passed through getDateTimeStr. The result is
            // compared as quoted text against CheckDate, and both bounds are inclusive.
            sql = sql + " and CheckDate >= '" + DataUtils.getDateTimeStr(DataUtils.getDateStrFormat(beginDate, "yyyy-MM-dd HH:mm")) + "'";
        }
        if (endDate != null) {
            sql = sql + " and CheckDate <= '" + DataUtils.getDateTimeStr(DataUtils.getDateStrFormat(endDate, "yyyy-MM-dd HH:mm")) + "'";
        }
        // The paging placeholders are appended after the filters and filled in one format call.
        // With pageSize 10 and pageIndex 3 this gives "limit 10 offset 30", with the newest
        // CheckDate first and ties broken by ascending ID.
        sql += " order by %s limit %s offset %s";
        String sqlData = String.format(sql, "CheckDate desc, ID asc", pageSize, (pageSize * pageIndex));
        Cursor cursor = this.rawQuery(sqlData, rc);
        if (rc.Code > 0 && cursor != null) {
            // On failure the initial empty list is returned, unlike Parent_GetByQuery, which
            // returns null.
            record = ConvertHelper.cursor2VOList(cursor, QualityRecordE.class);
        }
        return record;
    }
}
