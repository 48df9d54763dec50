/*
 * Keeps a local SQLite cache of quality-revise plans, their item problems and item solutions, plus
 * a separate table of revise reasons and solutions. A single instance from getInstance opens one
 * writable database; the write methods share that `db` field and wrap their changes in
 * transactions. The list readers load plan rows from Hx_Quality_Revise, then re-read each one by
 * ID through GetRevisePlanByQueryID, which attaches its problem and solution lists.
 * Get_DownRevisePlanFromLocal replaces the whole cache by clearing the three tables and saving
 * each plan in nested transactions. Readers take success from rc.Code after rawQuery; writers
 * return their own ReturnCodeE, with 100 for success and -100 for failure.
 */
package com.brirador.wygljava.agent.data.bean.qualityRevise;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.quality.HxItemSolution;
import com.brirador.wygljava.agent.data.entity.quality.HxReviseItemProblem;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.agent.util.ConvertHelper;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;

import java.util.ArrayList;
import java.util.List;

/***
 * 质量改善方案本地缓存
 */
public class Hx_B_QualityPlanRevise_Sql extends DatabaseHelperBase {

	/**
	 * Schema version passed to the helper by the one-argument constructor.
	 */
	private static final int version = 1;
	/**
	 * The database file name is looked up in Constants.ALL_Sqlite_DB under the key
	 * "hx_quality_revise".
	 */
	private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("hx_quality_revise");
	/**
	 * Shared by every write method; only the one-argument constructor sets it, and the
	 * four-argument constructor leaves both fields null.
	 */
	SQLiteDatabase db = null;
	Context CONTEXT = null;

	public Hx_B_QualityPlanRevise_Sql(Context context) {
		super(context, DB_NAME, null, version);
		// CONTEXT is assigned before the database is opened because onCreate reads it to show its
		// Toast.
		CONTEXT = context;
		db = super.getWritableDatabase();
	}

	public Hx_B_QualityPlanRevise_Sql(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The asset script is split at each ';' into separate statements, so every statement in it
		// must end with a semicolon.
		ReturnCodeE rc = exeSQL(db, getFromAssets("hx_quality_revise.sql").split(";"));
		if (rc.Code <= 0) {
			Toast.makeText(CONTEXT, rc.Summary, Toast.LENGTH_LONG).show();
		}
	}

	private static Hx_B_QualityPlanRevise_Sql mInstance = null;

	/**
	 * Lazily builds one shared helper; the context is used only on the first call, and later calls
	 * return the same instance whatever context they pass.
	 */
	public static synchronized Hx_B_QualityPlanRevise_Sql getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new Hx_B_QualityPlanRevise_Sql(context);
		}
		return mInstance;
	}

	/**
	 * Only drops the cached reference, so the next getInstance call builds a new helper and opens
	 * the database again.
	 */
	public synchronized static void destroyInstance() {
		mInstance = null;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * 获取质量改善本地数据
	 * 
	 * @param rc
	 * @return
	 */
	public List<HX_B_QualityReviseAndReview> GetPlanLocalByQuery(ReturnCodeE rc, int ReviseStatus, int OrderBy,
			int IsDelay, int DateAfter, int precinctID) {
		// The ORDER BY template keeps one %s slot. The IsDelay step fills it with a filter that
		// carries another %s, and the precinct step fills that one. Example: ReviseStatus 0,
		// OrderBy 1, IsDelay 1, precinctID 5 gives "...ReviseStatus =0 and IsDelay =1 and
		// PrecinctID =5 ORDER BY ItemCode".
		String sql = "";
		Cursor cur;
		List<?> list = null;

		// OrderBy =0->按编号排序,1->按项目排序,2->按点位排序,3->按限定时间
		switch (OrderBy) {
		case 0:
			sql = "select * from Hx_Quality_Revise where ReviseStatus =" + ReviseStatus + " %s ORDER BY ID";
			break;
		case 1:
			sql = "select * from Hx_Quality_Revise where ReviseStatus =" + ReviseStatus + " %s ORDER BY ItemCode";
			break;
		case 2:
			sql = "select * from Hx_Quality_Revise where ReviseStatus =" + ReviseStatus + " %s ORDER BY PointID";
			break;
		case 3:
			sql = "select * from Hx_Quality_Revise where ReviseStatus =" + ReviseStatus + " %s ORDER BY ReviseLimit";
			break;
		default:
			break;
		}

		// 是否延误
		switch (IsDelay) {
		case 0:
			sql = String.format(sql, "and IsDelay =0 %s");
			break;
		case 1:
			sql = String.format(sql, "and IsDelay =1 %s");
			break;
		case 2:
			sql = String.format(sql, " %s ");
			break;
		case -99:
			sql = String.format(sql, " %s ");
			break;
		default:
			break;

		}

		// A precinctID of 0 means no precinct filter; any other value, negatives included, filters
		// on that exact ID.
		if (precinctID == 0) {
			sql = String.format(sql, "");
		} else {
			sql = String.format(sql, "and PrecinctID =" + precinctID);
		}

		cur = rawQuery(sql, rc);
		if (rc.Code > 0 && cur != null) {
			list = ConvertHelper.cursor2VOList(cur, HX_B_QualityReviseAndReview.class);
		}

		// A failed query leaves list null, and the caller gets an empty list rather than null.
		if (list == null) {
			return new ArrayList<>();
		}

		List<HX_B_QualityReviseAndReview> lstQE = new ArrayList<>();
		// Each row is re-read by ID so that ItemProblemList and ItemSolutionList are attached; a
		// row whose re-read returns null is dropped.
		for (HX_B_QualityReviseAndReview qe : (List<HX_B_QualityReviseAndReview>) list) {
			qe = GetRevisePlanByQueryID(qe.ID, rc);
			if (qe != null) {
				lstQE.add(qe);
			}
		}

		return lstQE;
	}
	
	public List<HX_B_QualityReviseAndReview> GetPlanNeedUpLoad(ReturnCodeE rc){
		String sql = "";
		Cursor cur;
		List<?> list = null;
		// Returns the plans flagged for upload, each with its problem and solution lists attached.
		sql = "select * from Hx_Quality_Revise Where IsNeedUpLoad = 1 ";
		cur = rawQuery(sql, rc);
		if (rc.Code > 0 && cur != null) {
			list = ConvertHelper.cursor2VOList(cur, HX_B_QualityReviseAndReview.class);
		}

		if (list == null) {
			return new ArrayList<>();
		}

		List<HX_B_QualityReviseAndReview> lstQE = new ArrayList<>();
		for (HX_B_QualityReviseAndReview qe : (List<HX_B_QualityReviseAndReview>) list) {
			qe = GetRevisePlanByQueryID(qe.ID, rc);
			if (qe != null) {
				lstQE.add(qe);
			}
		}

		return lstQE;
	}

	/**
	 * 获取全部质量改善本地数据
	 * 
	 * @param rc
	 * @return
	 */
	public List<HX_B_QualityReviseAndReview> GetPlanLocal(ReturnCodeE rc) {
		String sql = "";
		Cursor cur;
		List<?> list = null;

		sql = "select * from Hx_Quality_Revise ";

		cur = rawQuery(sql, rc);
		if (rc.Code > 0 && cur != null) {
			list = ConvertHelper.cursor2VOList(cur, HX_B_QualityReviseAndReview.class);
		}

		if (list == null) {
			return new ArrayList<>();
		}

		List<HX_B_QualityReviseAndReview> lstQE = new ArrayList<>();
		for (HX_B_QualityReviseAndReview qe : (List<HX_B_QualityReviseAndReview>) list) {
			qe = GetRevisePlanByQueryID(qe.ID, rc);
			if (qe != null) {
				lstQE.add(qe);
			}
		}

		return lstQE;
	}

	/**
	 * 获取最新的质量改善方案
	 * 
	 * @param rc
	 * @return
	 */
	public HX_B_QualityReviseAndReview GetLastPlanLocal(ReturnCodeE rc) {
		String sql = "";
		Cursor cur;
		List<?> list = null;

		// Picks the unstarted plan (ReviseStatus 0) with the lowest ID; unlike the list readers,
		// it does not attach problem or solution lists.
		sql = "select * from Hx_Quality_Revise where ReviseStatus = 0 ORDER BY ID limit 1";

		cur = rawQuery(sql, rc);
		if (rc.Code > 0 && cur != null) {
			list = ConvertHelper.cursor2VOList(cur, HX_B_QualityReviseAndReview.class);
		}

		if (list == null || list.isEmpty()) {
			return null;
		}

		return (HX_B_QualityReviseAndReview) list.get(0);

	}

	/**
	 * 根据某个具体的项目id，获取该项目没有执行的质量改善方案数量
	 * 
	 * @param precinctId
	 * @param rc
	 * @return
	 */
	public int getUnCheckedReviseCount(int precinctId, ReturnCodeE rc) {
		int mCount = 0;
		String sql = null;
		// A precinctId of zero or less counts unstarted plans across all precincts.
		if (precinctId > 0) {// 获取具体项目的质量改善任务
			sql = "select count(*) from Hx_Quality_Revise where ReviseStatus = 0 and PrecinctID= " + precinctId;
		} else {// 获取全部质量改善任务
			sql = "select count(*) from Hx_Quality_Revise where ReviseStatus = 0";
		}
		Cursor c = rawQuery(sql, rc);
		// count(*) always yields exactly one row, so a single moveToNext reaches it; the method
		// returns 0 when the query fails.
		if (rc.Code > 0 && c != null) {
			c.moveToNext();
			mCount = c.getInt(0);
			c.close();
		}
		return mCount;

	}

	/**
	 * 根据一个项目ID获取整改方案本地数据数量
	 *
	 * @param precinctId
	 * @return
	 */
	public int getCheckReviseLocalCountByPrecinctID(int precinctId, ReturnCodeE rc) {
		int mCount = 0;
		String sql = null;
		if (precinctId > 0) {// 获取具体项目的质量改善任务
			// Counts plans of every status; the precinct rule is the same as in
			// getUnCheckedReviseCount.
			sql = "select count(*) from Hx_Quality_Revise where PrecinctID= " + precinctId;
		} else {// 获取全部质量改善任务
			sql = "select count(*) from Hx_Quality_Revise";
		}
		Cursor c = rawQuery(sql, rc);
		if (rc.Code > 0 && c != null) {
			c.moveToNext();
			mCount = c.getInt(0);
			c.close();
		}
		return mCount;

	}
	
	/**
	 * 根据ID获取质量改善方案
	 * 
	 * @param ID
	 * @param rc
	 * @return
	 */
	public HX_B_QualityReviseAndReview GetRevisePlanByQueryID(int ID, ReturnCodeE rc) {
		Cursor cur = rawQuery(String.format("select * from Hx_Quality_Revise where ID = %d", ID), rc);
		List<?> list = null;
		if (rc.Code > 0 && cur != null) {
			list = ConvertHelper.cursor2VOList(cur, HX_B_QualityReviseAndReview.class);
		}
		if (list == null || list.isEmpty()) {
			return null;
		}

		// 项目问题
		cur = rawQuery(String.format("select * from Hx_Quality_ItemReviseProblem where DetailID = %d",
				((HX_B_QualityReviseAndReview) list.get(0)).ID), rc);
		List<?> problemList = null;
		if (rc.Code > 0 && cur != null) {
			problemList = ConvertHelper.cursor2VOList(cur, HxReviseItemProblem.class);
		}
		((HX_B_QualityReviseAndReview) list.get(0)).ItemProblemList = problemList == null ? new ArrayList<HxReviseItemProblem>() : new ArrayList<>((List<HxReviseItemProblem>) problemList);

		// 项目解决方案
		cur = rawQuery(String.format("select * from Hx_Quality_ItemReviseSolution where DetailID = %d",
				((HX_B_QualityReviseAndReview) list.get(0)).ID), rc);
		List<?> solutionList = null;
		if (rc.Code > 0 && cur != null) {
			solutionList = ConvertHelper.cursor2VOList(cur, HxItemSolution.class);
		}
		((HX_B_QualityReviseAndReview) list.get(0)).ItemSolutionList = solutionList == null ? new ArrayList<HxItemSolution>() : new ArrayList<HxItemSolution>(
				(List<HxItemSolution>) solutionList);

		return (HX_B_QualityReviseAndReview) list.get(0);
	}

	/**
	 * 更新本地质量改善方案
	 * 
	 * @param Revise
	 * @return
	 */
	public ReturnCodeE updateHX_B_QualityRevise(HX_B_QualityReviseAndReview Revise, ReturnCodeE rc) {

		// Updates the row whose ID matches Revise.ID, using column values from Utils.Reflect. If
		// no row has that ID, nothing changes and 100 is still returned.
		ReturnCodeE rce = new ReturnCodeE(100);
		try {
			db.beginTransaction();

			ContentValues cv = Utils.Reflect(Revise);
			String[] str = { String.valueOf(Revise.ID) };
			db.update("Hx_Quality_Revise", cv, "ID=?", str);
			db.setTransactionSuccessful();
		} catch (IllegalArgumentException e) {
			rce.Code = -100;
			rce.Summary = e.getMessage() + e.getStackTrace();
		} catch (Exception e) {
			rce.Code = -100;
			rce.Summary = e.getMessage() + e.getStackTrace();
		} finally {
			// endTransaction commits only when setTransactionSuccessful was reached; after an
			// exception it rolls back.
			db.endTransaction();
		}

		return rce;
	}

	/**
	 * Replaces the entire local plan cache with lstQE inside one outer transaction. It returns the
	 * saved plans in input order, or null on any failure.
	 */
	public List<HX_B_QualityReviseAndReview> Get_DownRevisePlanFromLocal(List<HX_B_QualityReviseAndReview> lstQE, ReturnCodeE rc) {
		ReturnCodeE rce = new ReturnCodeE(100);

		List<HX_B_QualityReviseAndReview> newlst = new ArrayList<HX_B_QualityReviseAndReview>();
		try {
			// 开始事务
			db.beginTransaction();
			// If the nested delete fails, the early return still runs the finally block, which
			// ends the outer transaction unmarked and rolls it back.
			if (deletePlan(rce).Code == -100) {
				return null;
			}

			// A null lstQE throws here. The exception is caught, Code is set to -100, and the
			// method returns null.
			for (HX_B_QualityReviseAndReview qe : lstQE) {
				// A failed save ends its nested transaction unmarked, so the outer one rolls back
				// whole; it counts as a failure and null is returned.
				if (Save_DownRevisePlanFromLocal(qe, rce).Code == 100) {
					newlst.add(qe);
				} else {
					rce.Code = -100;
				}
			}

			db.setTransactionSuccessful();
		} catch (IllegalArgumentException e) {
			rce.Code = -100;
			rce.Summary = e.getMessage() + e.getStackTrace();
		} catch (Exception e) {
			rce.Code = -100;
			rce.Summary = e.getMessage() + e.getStackTrace();
		} finally {
			db.endTransaction();
		}

		// Any failure, from the delete, a save or an exception, yields null rather than a partial
		// list.
		if (rce.Code == -100) {
			return null;
		}
		return newlst;
	}

	/**
	 * 保存改善到本地
	 * 
	 * @param Revise
	 * @return
	 */
	public ReturnCodeE Save_DownRevisePlanFromLocal(HX_B_QualityReviseAndReview Revise, ReturnCodeE rc) {

		// Inserts the plan row, then its solution rows, then its problem rows in one transaction;
		// a null child list is skipped.
		ReturnCodeE rce = new ReturnCodeE(100);
		try {
			db.beginTransaction();

			ContentValues cv = Utils.Reflect(Revise);
			db.insert("Hx_Quality_Revise", null, cv);

			if (Revise.ItemSolutionList != null) {// 项目解决方案
				for (HxItemSolution iDetail : Revise.ItemSolutionList) {
					cv = Utils.Reflect(iDetail);
					db.insert("Hx_Quality_ItemReviseSolution", null, cv);
				}
			}

			if (Revise.ItemProblemList != null) {// 项目问题
				for (HxReviseItemProblem ip : Revise.ItemProblemList) {
					cv = Utils.Reflect(ip);
					db.insert("Hx_Quality_ItemReviseProblem", null, cv);
				}
			}

			db.setTransactionSuccessful();
		} catch (IllegalArgumentException e) {
			rce.Code = -100;
			rce.Summary = e.getMessage() + e.getStackTrace();
		} catch (Exception e) {
			rce.Code = -100;
			rce.Summary = e.getMessage() + e.getStackTrace();
		} finally {
			// When called from Get_DownRevisePlanFromLocal this ends a nested transaction, so the
			// rows are committed only with the outer one.
			db.endTransaction();
		}

		return rce;
	}

	public ReturnCodeE deletePlan(ReturnCodeE rc) {
		// Built with the no-argument constructor; the only code this method sets itself is -100,
		// on an exception.
		ReturnCodeE rce = new ReturnCodeE();
		try {
			db.beginTransaction();
			// Clears all three plan tables together, so plans and their child rows are removed as
			// one unit.
			db.execSQL("delete  from Hx_Quality_Revise");
			db.execSQL("delete  from Hx_Quality_ItemReviseProblem");
			db.execSQL("delete  from Hx_Quality_ItemReviseSolution");
			db.setTransactionSuccessful();
		} catch (IllegalArgumentException e) {
			rce.Code = -100;
			rce.Summary = e.getMessage() + e.getStackTrace();
		} catch (Exception e) {
			rce.Code = -100;
			rce.Summary = e.getMessage() + e.getStackTrace();
		} finally {
			db.endTransaction();
		}

		return rce;
	}

	/**
	 * 保存方案问题和解决方案
	 * 
	 * @param lstQE
	 * @param rc
	 * @return
	 */
	public ReturnCodeE saveReviseReasonAndSolution(List<HX_B_QualityReviseReasonAndSolution> lstQE, ReturnCodeE rc) {

		ReturnCodeE rce = new ReturnCodeE(100);
		try {
			db.beginTransaction();
			// The delete and the inserts share one transaction, so a failure keeps the previous
			// rows. A null list just leaves the table empty.
			db.execSQL("delete from Hx_Quality_ReviseReasonAndSolution");

			ContentValues cv = null;

			if (lstQE != null) {
				for (HX_B_QualityReviseReasonAndSolution q : lstQE) {
					cv = Utils.Reflect(q);
					db.insert("Hx_Quality_ReviseReasonAndSolution", null, cv);
				}
			}

			db.setTransactionSuccessful();
		} catch (IllegalArgumentException e) {
			rce.Code = -100;
			rce.Summary = e.getMessage() + e.getStackTrace();
		} catch (Exception e) {
			rce.Code = -100;
			rce.Summary = e.getMessage() + e.getStackTrace();
		} finally {
			db.endTransaction();
		}

		return rce;
	}
	
	/**
	 * 根据条件查询方案问题和解决方案
	 * @param o
	 * @param rc
	 * @return
	 */
	public List<HX_B_QualityReviseReasonAndSolution> getReviseReasonAndSolution(GetListByQueryE o, ReturnCodeE rc, int ModeReasonAndSolution){
		Cursor cur;
		List<?> list = null;

		// When no order is given, results are sorted by ReasonType and then OrderID.
		if (o.OrderStr == null || o.OrderStr.isEmpty()) {
			o.OrderStr = " a.ReasonType, a.OrderID ";
		}
		String sql = "";
		//ModeReasonAndSolution整改原因和解决方案
		switch (ModeReasonAndSolution) {
		case 1:
			sql = "select distinct(a.ReviseReason) from Hx_Quality_ReviseReasonAndSolution a where 1=1 %s order by %s limit %s offset %s";
			break;
		case 2:
			sql = "select distinct(a.Revise2ndReason) from Hx_Quality_ReviseReasonAndSolution a where 1=1 %s order by %s limit %s offset %s";
			break;
		case 3:
			sql = "select distinct(a.ReviseSolution) from Hx_Quality_ReviseReasonAndSolution a where 1=1 %s order by %s limit %s offset %s";
			break;
		default:
			sql = "select distinct a.* from Hx_Quality_ReviseReasonAndSolution a where 1=1 %s order by %s limit %s offset %s";
			break;
		}
		

		// Condition is inserted as written after "where 1=1", so it must be empty or start with
		// "and". The offset is PageSize × PageIndex, so PageIndex is zero-based: PageSize 20 and
		// PageIndex 2 give limit 20 offset 40, which is rows 41 to 60.
		cur = rawQuery(String.format(sql, o.Condition, o.OrderStr, o.PageSize, o.PageSize * o.PageIndex), rc);
		if (rc.Code > 0 && cur != null) {
			list = ConvertHelper.cursor2VOList(cur, HX_B_QualityReviseReasonAndSolution.class);
		}

		if (list == null) {
			return new ArrayList<HX_B_QualityReviseReasonAndSolution>();
		}

		return (List<HX_B_QualityReviseReasonAndSolution>) list;
	}

}
