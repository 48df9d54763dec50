/*
 * Stores quality-record reviews and their detail rows in a local SQLite database built from the
 * asset script quality_record_review.sql. Queries splice a caller-supplied Condition fragment
 * after "where 1=1", order by OrderStr, which defaults to rowID, and page with PageSize and
 * PageIndex. Results come back as entity lists through ConvertHelper. Writes go through the shared
 * db handle inside transactions and report through ReturnCodeE, where Code 100 means success and
 * -100 means an exception, with the message in Summary. After a server upload, Callback_Upload
 * flags detail rows as uploaded and can also mark the parent review as reviewed.
 */
package com.brirador.wygljava.agent.data.bean.qualityRecord;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordReviewDetailE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordReviewE;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.agent.util.ConvertHelper;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;

import java.util.ArrayList;
import java.util.List;

public class B_QualityRecord_Review_Sql extends DatabaseHelperBase {
    private static final int version = 1;
    private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("quality_record_review");
    Context CONTEXT;
    SQLiteDatabase db = null;

    /**
     * The write methods use db, and only this constructor sets it. CONTEXT is assigned before the
     * database is opened because getWritableDatabase runs onCreate when the database file is first
     * created, and onCreate needs CONTEXT for its toast.
     */
    public B_QualityRecord_Review_Sql(Context context) {
        super(context, DB_NAME, null, version);
        this.CONTEXT = context;
        this.db = super.getWritableDatabase();
    }

    public B_QualityRecord_Review_Sql(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The asset script is split on ';' and each piece runs as its own statement. A Code of
        // zero or below counts as failure, and its Summary is shown in a long toast.
        String sql = getFromAssets("quality_record_review.sql");
        ReturnCodeE rc = exeSQL(db, sql.split(";"));
        if (rc.Code <= 0) {
            Toast.makeText(CONTEXT, rc.Summary, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public int getReviewDetailCountByQuery(GetListByQueryE o, ReturnCodeE rc) {
        if (o.OrderStr == null || o.OrderStr.isEmpty()) {
            o.OrderStr = " a.rowID ";
        }

        // Condition follows "where 1=1", so it must be empty or start with "and". PageSize and
        // PageIndex are not applied, so the total of all matching rows is counted.
        String sql = String.format("select count(*) from QualityRecord_Review_Detail a where 1=1 %s order by %s",
                o.Condition, o.OrderStr);
        // The cursor is read only when rc.Code is positive. moveToNext positions it on the single
        // row that count(*) returns.
        Cursor cursor = rawQuery(sql, rc);
        int iCount = 0;
        if (rc.Code > 0 && cursor != null) {
            cursor.moveToNext();
            iCount = cursor.getInt(0);
            cursor.close();
        }
        return iCount;
    }

    public List<QualityRecordReviewE> GetByQuery(GetListByQueryE o, ReturnCodeE rc) {
        if (o.OrderStr == null || o.OrderStr.isEmpty()) {
            o.OrderStr = " a.rowID ";
        }

        // The offset is PageSize times PageIndex, so pages are zero-based. For example, PageSize
        // 20 and PageIndex 2 gives "limit 20 offset 40", which is the third page.
        String sql = String.format("select a.* from QualityRecord_Review a  where 1=1 %s order by %s limit %s offset %s",
                o.Condition, o.OrderStr, o.PageSize, o.PageSize * o.PageIndex);
        Cursor cursor = rawQuery(sql, rc);
        List<QualityRecordReviewE> lst = null;
        if (rc.Code > 0 && cursor != null) {
            lst = ConvertHelper.cursor2VOList(cursor, QualityRecordReviewE.class);
        }
        // A failed query or a null conversion still yields an empty list, so callers never receive
        // null.
        if (lst == null) {
            lst = new ArrayList<QualityRecordReviewE>();
        }
        return lst;
    }

    public List<QualityRecordReviewDetailE> GetByQueryDetail(GetListByQueryE o, ReturnCodeE rc) {
        if (o.OrderStr == null || o.OrderStr.isEmpty()) {
            o.OrderStr = " a.rowID ";
        }

        String sql = String.format("select a.* from QualityRecord_Review_Detail a  where 1=1 %s order by %s limit %s offset %s",
                o.Condition, o.OrderStr, o.PageSize, o.PageSize * o.PageIndex);
        Cursor cursor = rawQuery(sql, rc);
        List<QualityRecordReviewDetailE> lst = null;
        if (rc.Code > 0 && cursor != null) {
            lst = ConvertHelper.cursor2VOList(cursor, QualityRecordReviewDetailE.class);
        }
        if (lst == null) {
            lst = new ArrayList<QualityRecordReviewDetailE>();
        }
        return lst;
    }

    /**
     * The review row is matched on its ID and its detail rows on RecordID, inside one transaction.
     * If either delete throws, setTransactionSuccessful is skipped and endTransaction rolls back
     * both. The caller's rc is overwritten and returned.
     */
    public ReturnCodeE deleteQualityReview(long qualityRecordID, ReturnCodeE rc) {
        rc.Code = 100;
        try {
            db.beginTransaction();
            try {
            String sql = "delete from QualityRecord_Review where ID = " + qualityRecordID;
            db.execSQL(sql);

            sql = "delete from QualityRecord_Review_Detail where RecordID = " + qualityRecordID;
            db.execSQL(sql);
            db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (IllegalArgumentException ex) {
            rc.Code = -100;
            rc.Summary = ex.getMessage() + ex.getStackTrace();
        } catch (Exception ex) {
            rc.Code = -100;
            rc.Summary = ex.getMessage() + ex.getStackTrace();
        }
        return rc;
    }

    /**
     * Each detail is stamped IsUpload=1 before reflection into ContentValues, and the details are
     * inserted ahead of the review header, all in one transaction. db.insert signals a rejected
     * row by returning -1 instead of throwing, so such a row leaves Code at 100.
     */
    public ReturnCodeE saveQualityRecordReviewDetail(List<QualityRecordReviewDetailE> lst, QualityRecordReviewE qualityRecordReview, ReturnCodeE rc) {
        rc.Code = 100;
        try {

            db.beginTransaction();
            try {
            for (QualityRecordReviewDetailE qualityRecordReviewDetailE : lst) {
                qualityRecordReviewDetailE.IsUpload = 1;
                ContentValues values = Utils.Reflect(qualityRecordReviewDetailE);
                db.insert("QualityRecord_Review_Detail", null, values);
            }

            ContentValues qualityRecordReviewValue = Utils.Reflect(qualityRecordReview);
            db.insert("QualityRecord_Review", null, qualityRecordReviewValue);

            db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (IllegalArgumentException ex) {
            rc.Code = -100;
            rc.Summary = ex.getMessage() + ex.getStackTrace();
        } catch (Exception ex) {
            rc.Code = -100;
            rc.Summary = ex.getMessage() + ex.getStackTrace();
        }
        return rc;
    }

    /**
     * 更新
     *
     * @param details
     * @param rc
     * @return
     */
    public ReturnCodeE updateQualityRecordReviewDetail(QualityRecordReviewDetailE details, ReturnCodeE rc) {
        // The outcome is carried in temp, which starts at 100 and becomes -100 on an exception.
        ReturnCodeE temp = new ReturnCodeE(100);
        try {
            db.beginTransaction();
            try {
            ContentValues values = Utils.Reflect(details);
            // ID is removed so the update does not rewrite the key column. The row is still
            // selected through the ID=? argument.
            values.remove("ID");
            String[] args = {String.valueOf(details.ID)};
            db.update("QualityRecord_Review_Detail", values, "ID=?",args);
            // ReviseDate is cleared explicitly after the update
            String temSql  ="update QualityRecord_Review_Detail set ReviseDate = '' where ID = "+details.ID;
            db.execSQL(temSql);
            db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (IllegalArgumentException ex) {
            temp.Code = -100;
            temp.Summary = ex.getMessage() + ex.getStackTrace();
        } catch (Exception ex) {
            temp.Code = -100;
            temp.Summary = ex.getMessage() + ex.getStackTrace();
        }

        return temp;
    }

    /**
     * 更新上传状态
     *
     * @param lstPlan
     * @return
     */
    public ReturnCodeE Callback_Upload(List<QualityRecordReviewDetailE.ReviewDetailSaveE> lstPlan) {
        // The IDs are joined with commas for the IN list. For example, IDs 3, 7 and 9 produce
        // "in(3,7,9)".
        String ID = "";
        for (QualityRecordReviewDetailE.ReviewDetailSaveE o : lstPlan) {
            ID += (ID.length() > 0 ? "," : "") + o.ID;
        }
        String sql = "Update QualityRecord_Review_Detail set IsUpLoad=1 where ID in(" + ID + ")";
        return exeSQL(sql);
    }

    public ReturnCodeE Callback_Upload(List<QualityRecordReviewDetailE.ReviewDetailSaveE> lstPlan,QualityRecordReviewE qualityRecordReviewE) {
        // The result of the detail update is replaced by the result of the review update, so only
        // the second statement's ReturnCodeE reaches the caller.
        ReturnCodeE rc = Callback_Upload(lstPlan);
        String sql = "Update QualityRecord_Review set IsReview=1 where ID in(" + qualityRecordReviewE.ID + ")";
        rc = exeSQL(sql);
        return rc;
    }
}
