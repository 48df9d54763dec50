/*
 * Keeps a local SQLite store of rectify records and their detail rows, shared through a
 * synchronized singleton that holds a writable handle in db. The schema comes from an asset script
 * run in onCreate. Queries build SQL text from a GetListByQueryE and turn cursors into entity
 * lists with ConvertHelper. Writes run inside explicit transactions and report through
 * ReturnCodeE, where 100 marks success and Code at or below 0 failure. The Callback_Upload methods
 * set IsUpLoad on listed detail rows and, in the overload, IsRectify on the record.
 */
package com.brirador.wygljava.agent.data.bean.qualityRecord;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordRectifyDetailE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordRectifyE;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.agent.util.ConvertHelper;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;

import java.util.ArrayList;
import java.util.List;

public class B_QualityRecord_Recitfy_Sql extends DatabaseHelperBase {

	private static final int version = 1;

	private static final String DB_NAME = Constants.ALL_Sqlite_DB
			.get("quality_record_rectify");
	/**
	 * CONTEXT is set only by the one-argument constructor, before the database is opened.
	 */
	Context CONTEXT;
	private static B_QualityRecord_Recitfy_Sql sql;

	public B_QualityRecord_Recitfy_Sql(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The script is split on every ';', so a semicolon inside a string literal or trigger body
		// would cut a statement in two. A failed run is reported with a Toast rather than an
		// exception.
		String sqlStr = getFromAssets("quality_record_rectify.sql");
		ReturnCodeE r = exeSQL(db, sqlStr.split(";"));
		if (r.Code <= 0) {
			Toast.makeText(CONTEXT, r.Summary, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The version is fixed at 1 and this body is empty, so an existing database keeps the schema
	 * it was first created with.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public B_QualityRecord_Recitfy_Sql(Context context) {
		super(context, DB_NAME, null, version);
		CONTEXT = context;
		// The db = null initializer runs right after super(...) and before this line, so the
		// handle assigned here is the one kept. CONTEXT is set first so that the Toast in onCreate
		// has a context if creation happens during this open.
		db = super.getWritableDatabase();
	}

	SQLiteDatabase db = null;

	public static synchronized B_QualityRecord_Recitfy_Sql getInstance(
			Context ctx) {
		// Only the first Context is kept; later calls return the existing instance and ignore
		// their argument.
		if (sql == null) {
			sql = new B_QualityRecord_Recitfy_Sql(ctx);
		}
		return sql;
	}

	public int getRectifyDetailCountByQuery(GetListByQueryE queryPara,
			ReturnCodeE rc) {
		// A missing order is written back into the caller's queryPara as a.rowID.
		if (queryPara.OrderStr == null || queryPara.OrderStr.isEmpty()) {
			queryPara.OrderStr = " a.rowID ";
		}
		// Condition is appended after "where 1=1" as raw SQL, so it must be empty or start with
		// "and". PageSize and PageIndex are not applied, so the total of all matching rows is counted.
		String query = String
				.format("select count(*) from QualityRecord_Rectify_Detail a where 1=1 %s order by %s",
						queryPara.Condition, queryPara.OrderStr);
		Cursor cursor = rawQuery(query, rc);
		int count = 0;
		if (rc.Code <= 0 || cursor == null) {
			return count;
		}
		// A count(*) without grouping returns one row, so a single moveToNext reaches it.
		cursor.moveToNext();
		count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	public List<QualityRecordRectifyE> GetByQuery(GetListByQueryE queryPara,
			ReturnCodeE rc) {
		if (queryPara.OrderStr == null || queryPara.OrderStr.isEmpty()) {
			queryPara.OrderStr = " a.rowID ";
		}
		// Condition must not be null, since %s would put the word null into the SQL. PageIndex is
		// zero-based: PageSize 10 and PageIndex 2 give limit 10 offset 20, which are rows 21 to
		// 30.
		String query = String
				.format("select a.* from QualityRecord_Rectify a  where 1=1 %s order by %s limit %s offset %s",
						queryPara.Condition, queryPara.OrderStr,
						queryPara.PageSize, queryPara.PageSize
								* queryPara.PageIndex);
		Cursor cursor = rawQuery(query, rc);
		List<QualityRecordRectifyE> dts = null;
		if (rc.Code <= 0 || cursor == null) {
			return new ArrayList<QualityRecordRectifyE>();
		}
		// A failed query and a null conversion both yield an empty list, so callers never receive
		// null.
		dts = ConvertHelper.cursor2VOList(cursor, QualityRecordRectifyE.class);
		if (dts == null) {
			dts = new ArrayList<QualityRecordRectifyE>();
		}
		return dts;
	}

	public List<QualityRecordRectifyDetailE> GetByQueryDetail(
			GetListByQueryE queryPara, ReturnCodeE rc) {
		if (queryPara.OrderStr == null || queryPara.OrderStr.isEmpty()) {
			queryPara.OrderStr = " a.rowID ";
		}
		String query = String
				.format("select a.* from QualityRecord_Rectify_Detail a  where 1=1 %s order by %s limit %s offset %s",
						queryPara.Condition, queryPara.OrderStr,
						queryPara.PageSize, queryPara.PageSize
								* queryPara.PageIndex);
		Cursor cursor = rawQuery(query, rc);
		List<QualityRecordRectifyDetailE> dts = null;
		if (rc.Code <= 0 || cursor == null) {
			return new ArrayList<QualityRecordRectifyDetailE>();
		}
		dts = ConvertHelper.cursor2VOList(cursor,
				QualityRecordRectifyDetailE.class);
		if (dts == null) {
			dts = new ArrayList<QualityRecordRectifyDetailE>();
		}
		return dts;
	}

	public ReturnCodeE deleteQualityRectify(long id, ReturnCodeE rc) {
		// The result is written into the caller's rc and that same object is returned: 100 on
		// success, -100 with the message on an exception.
		rc.Code = 100;
		try {
			db.beginTransaction();
			// Both deletes share one transaction. If the detail delete throws,
			// setTransactionSuccessful is skipped and endTransaction rolls back the header delete
			// too.
			String inSQL = "delete from QualityRecord_Rectify where ID = " + id;
			db.execSQL(inSQL);
			String inSQL2 = "delete from QualityRecord_Rectify_Detail where RecordID = "
					+ id;
			db.execSQL(inSQL2);
			db.setTransactionSuccessful();
		} catch (IllegalArgumentException e) {
			rc.Code = -100;
			rc.Summary = e.getMessage() + e.getStackTrace();
		} catch (Exception e) {
			rc.Code = -100;
			rc.Summary = e.getMessage() + e.getStackTrace();
		} finally {
			if (db.inTransaction()) {
				db.endTransaction();
			}
		}
		return rc;

	}

	public ReturnCodeE saveQualityRecordRectifyDetail(
			List<QualityRecordRectifyDetailE> dts,
			QualityRecordRectifyE qualityRecordReviewE, ReturnCodeE rc) {
		ContentValues cv;
		rc.Code = 100;
		try {
			db.beginTransaction();
			for (QualityRecordRectifyDetailE e : dts) {
				// IsUpload is set to 1 on the caller's own objects before they are turned into
				// column values.
				e.IsUpload = 1;
				cv = Utils.Reflect(e);
				// SQLiteDatabase.insert returns -1 rather than throwing when a row fails, so such
				// a row leaves rc.Code at 100.
				db.insert("QualityRecord_Rectify_Detail", null, cv);
			}
			cv = Utils.Reflect(qualityRecordReviewE);
			db.insert("QualityRecord_Rectify", null, cv);
			db.setTransactionSuccessful();
		} catch (IllegalArgumentException e) {
			rc.Code = -100;
			rc.Summary = e.getMessage() + e.getStackTrace();
		} catch (Exception e) {
			rc.Code = -100;
			rc.Summary = e.getMessage() + e.getStackTrace();

		} finally {
			if (db.inTransaction()) {
				db.endTransaction();
			}
		}
		return rc;
	}

	public QualityRecordRectifyDetailE GetQualityRectifyDetail(long id,
			ReturnCodeE rt) {
		// The method returns the first matching row, or null when the query fails or finds
		// nothing.
		String inSQL = "select a.* from QualityRecord_Rectify_Detail a  where ID ="
				+ id;
		Cursor cursor = rawQuery(inSQL, rt);
		List<QualityRecordRectifyDetailE> dts = null;
		if (rt.Code <= 0 || cursor == null) {
			dts = null;
		} else {
			dts = ConvertHelper
					.cursor2VOList(cursor, QualityRecordRectifyDetailE.class);

		}
		if (dts != null && dts.isEmpty() == false) {
			return dts.get(0);
		}
		return null;
	}

	public ReturnCodeE updateQualityRectifyDetail(QualityRecordRectifyDetailE e,
			ReturnCodeE rt) {
		// The outcome comes back in a new ReturnCodeE and is not written into rt.
		ReturnCodeE rc = new ReturnCodeE(100);
		try {
			db.beginTransaction();
			ContentValues cv = Utils.Reflect(e);
			// ID is removed so the update never rewrites the key; it is used only in the
			// parameterized where clause.
			cv.remove("ID");
			String whereClause = "ID=?";
			String[] whereArgs = { String.valueOf(e.ID) };
			db.update("QualityRecord_Rectify_Detail", cv, whereClause,
					whereArgs);
			db.setTransactionSuccessful();
		} catch (IllegalArgumentException e2) {
			rc.Code = -100;
			rc.Summary = e2.getMessage() + e2.getStackTrace();
		} catch (Exception e3) {
			rc.Code = -100;
			rc.Summary = e3.getMessage() + e3.getStackTrace();
		} finally {
			if (db.inTransaction()) {
				db.endTransaction();
			}
		}
		return rc;
	}

	public ReturnCodeE Callback_Upload(List<QualityRecordRectifyDetailE.ReviewDetailSaveE> lstPlan) {
		String str = "";
		for (QualityRecordRectifyDetailE.ReviewDetailSaveE e : lstPlan) {
			// IDs are joined by commas, e.g. 3, 7 and 9 give "3,7,9" and the statement ends in ID
			// in(3,7,9). An empty list gives in().
			str += (str.length() > 0 ? "," : "") + e.ID;
		}
		ReturnCodeE e = exeSQL("Update QualityRecord_Rectify_Detail set IsUpLoad=1 where ID in("
				+ str + ")");
		return e;
	}

	public ReturnCodeE Callback_Upload(List<QualityRecordRectifyDetailE.ReviewDetailSaveE> lstPlan,QualityRecordRectifyE qualityRecordReviewE) {
		// The detail update's result is dropped and the two statements share no transaction, so
		// only the header update's ReturnCodeE is returned.
		Callback_Upload(lstPlan);
		ReturnCodeE e = exeSQL("Update QualityRecord_Rectify set IsRectify=1 where ID in("
				+ qualityRecordReviewE.ID + ")");
		return e;
	}

}
