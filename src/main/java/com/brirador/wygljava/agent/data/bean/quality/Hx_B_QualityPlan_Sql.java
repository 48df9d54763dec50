/*
 * Keeps quality-check plans in a local SQLite database. A plan row lives in Hx_Quality_Check. Its
 * check points, check contents and item problems are linked by TaskID, and its check items in
 * Hx_Quality_Check_Item are linked by QualityTaskID. A separate table holds check point types. The
 * shared instance from getInstance holds one writable handle, opened in the constructor, which the
 * write methods use inside a transaction each. Writes report through a ReturnCodeE with Code 100
 * on success or -100 when an exception is caught. Reads go through the base rawQuery, continue
 * only while rc.Code is positive, and map cursors into entity lists. The IsUpload flag marks plans
 * waiting to upload: setPlanDetailIsImprove sets it, GetPlanLocal, getPlanUpload and
 * getUploadCount read it, and the upload callback clears it.
 */
package com.brirador.wygljava.agent.data.bean.quality;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.widget.Toast;

import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.quality.HxCheckContent;
import com.brirador.wygljava.agent.data.entity.quality.HxCheckDetailE_Save;
import com.brirador.wygljava.agent.data.entity.quality.HxCheckPoint;
import com.brirador.wygljava.agent.data.entity.quality.HxCheckPointType;
import com.brirador.wygljava.agent.data.entity.quality.HxItemProblem;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.agent.util.ConvertHelper;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Hx_B_QualityPlan_Sql extends DatabaseHelperBase {
	/**
	 * Resolved once, when the class loads, from the Constants map under "hx_quality_check", the
	 * same stem as the assets script run in onCreate.
	 */
	private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("hx_quality_check");
	
	/**
	 * Holds the shared helper. destroyInstance only drops this reference, so the next getInstance
	 * builds a new helper and opens the database again.
	 */
	private static Hx_B_QualityPlan_Sql mInstance = null;
	/**
	 * Passed to the base helper as the schema version. onUpgrade is empty, so raising this number
	 * runs no migration.
	 */
	private  final static int version = 1;
	Context CONTEXT;
	/**
	 * Handle opened once by the one-argument constructor and used by every write method in this
	 * class.
	 */
	SQLiteDatabase db = null;
	
	public Hx_B_QualityPlan_Sql(Context context) {
		super(context, DB_NAME, null, version);
		CONTEXT = context;
		// Opening the database for the first time triggers onCreate, which shows a Toast using
		// CONTEXT, so CONTEXT must be assigned before this call.
		db = super.getWritableDatabase();
	}

	/**
	 * Sets neither db nor CONTEXT; only the one-argument constructor prepares the handle that the
	 * write methods use.
	 */
	public Hx_B_QualityPlan_Sql(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance; once it exists, later
	 * calls ignore their context argument.
	 */
	public static synchronized Hx_B_QualityPlan_Sql getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new Hx_B_QualityPlan_Sql(context);
		}
		return mInstance;
	}

	public static synchronized void destroyInstance() {
		mInstance = null;
	}
	/**
	 * 从assets中获取Sql语句
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The script is split on every ';' into separate statements, so no single statement in
		// hx_quality_check.sql may itself contain a semicolon.
		String sql = getFromAssets("hx_quality_check.sql");
		String[] colums = sql.split(";");
		ReturnCodeE rc = exeSQL(db, colums);
		// A Code of zero or less is shown to the user as a long Toast with the summary; the script
		// is not run again here.
		if(rc.Code <= 0) {
			Toast.makeText(CONTEXT, rc.Summary, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * Passes -1 as the content ID, so the plan comes back with an empty ItemProblemList.
	 */
	public HX_B_QualityCheck GetPlanByQueryID(int ID, ReturnCodeE rc) {
		return GetPlanByQueryID(ID, -1, rc);
	}
	
	/**
	 * Returns null when no plan has this ID or the first query fails. Each child list is a new
	 * ArrayList, empty when its query fails or finds nothing, so callers can iterate without null
	 * checks. All queries share rc, so its final Code is the one from the last query.
	 */
	public HX_B_QualityCheck GetPlanByQueryID(int ID, int CheckContentID, ReturnCodeE rc) {
		String sql = String.format("select * from Hx_Quality_Check where ID = %d", ID);
		Cursor cursor = rawQuery(sql, rc);
		List<HX_B_QualityCheck> rstList = null;
		if(rc.Code > 0 && cursor != null) {
			rstList = ConvertHelper.cursor2VOList(cursor, HX_B_QualityCheck.class);
		}
		if(rstList == null || rstList.size() == 0) {
			return null;
		}
		
		//获取Hx_Quality_CheckPoint表list
		cursor = rawQuery(String.format("select * from Hx_Quality_CheckPoint where TaskID = %d", rstList.get(0).ID), rc);
		List<HxCheckPoint> lstCheckPoint = null;
		if(rc.Code > 0 && cursor != null) {
			lstCheckPoint = ConvertHelper.cursor2VOList(cursor, HxCheckPoint.class);
		}
		rstList.get(0).CheckPointList = lstCheckPoint == null ? new ArrayList<HxCheckPoint>() : new ArrayList<HxCheckPoint>(lstCheckPoint);
		
		//获取Hx_Quality_CheckContent表list
		cursor = rawQuery(String.format("select * from Hx_Quality_CheckContent where TaskID = %d", rstList.get(0).ID), rc);
		List<HxCheckContent> lstCheckContent = null;
		if(rc.Code > 0 && cursor != null) {
			lstCheckContent = ConvertHelper.cursor2VOList(cursor, HxCheckContent.class);
		}
		rstList.get(0).CheckContentList = lstCheckContent == null ? new ArrayList<HxCheckContent>() : new ArrayList<HxCheckContent>(lstCheckContent);
		
		//获取Hx_Quality_ItemProblem表list
		if(CheckContentID >= 0) {
			// Only a negative CheckContentID skips this query; 0 still runs it. Example:
			// GetPlanByQueryID(12, 3, rc) loads the problems where CheckContentID = 3 and TaskID =
			// 12.
			cursor = rawQuery(String.format("select * from Hx_Quality_ItemProblem where CheckContentID = %d and TaskID = %d", CheckContentID, ID), rc);
			List<HxItemProblem> lstItemProblem = null;
			if(rc.Code > 0 && cursor != null) {
				lstItemProblem = ConvertHelper.cursor2VOList(cursor, HxItemProblem.class);
			}
			rstList.get(0).ItemProblemList = lstItemProblem == null ? new ArrayList<HxItemProblem>() : new ArrayList<HxItemProblem>(lstItemProblem);
		} else {
			rstList.get(0).ItemProblemList = new ArrayList<HxItemProblem>();
		}
		return rstList.get(0);
	}
	
	/**
	 * 获取本地所有待上传的计划
	 * 
	 * @param 	rc
	 * @return
	 */
	public List<HX_B_QualityCheck> GetPlanLocal(ReturnCodeE rc) {
		String sql = "select * from Hx_Quality_Check ";
		Cursor cursor = rawQuery(sql, rc);
		List<HX_B_QualityCheck> rstList = null;
		if(rc.Code > 0 && cursor != null) {
			rstList = ConvertHelper.cursor2VOList(cursor, HX_B_QualityCheck.class);
		}
		if(rstList == null || rstList.size() == 0) {
			return new ArrayList<HX_B_QualityCheck>();
		}
		List<HX_B_QualityCheck> lstRet = new ArrayList<HX_B_QualityCheck>();
		for(HX_B_QualityCheck BT : rstList) {
			BT = GetPlanByQueryID(BT.ID, rc);
			if(BT == null) {
				continue;
			} else if(BT.IsUpload == 1) {
				lstRet.add(BT);
			}
		}
		return lstRet;
	}
	
	/**
	 * Filters in SQL and returns the bare plan rows without child lists; the result is empty when
	 * the query fails.
	 */
	public List<HX_B_QualityCheck> getPlanUpload(ReturnCodeE rc) {
		String sql = "select * from Hx_Quality_Check where IsUpload = 1";
		Cursor cursor = rawQuery(sql, rc);
		List<HX_B_QualityCheck> rstList = null;
		if(rc.Code > 0 && cursor != null) {
			rstList = ConvertHelper.cursor2VOList(cursor, HX_B_QualityCheck.class);
		}
		if(rstList == null) {
			return new ArrayList<HX_B_QualityCheck>();
		}
		return rstList;
	}
	
	/**
	 * Counts plans whose IsChecked is anything other than 1; rows where IsChecked is NULL are not
	 * counted, because NULL != 1 is not true in SQL. A precinctID of zero or less counts across
	 * all precincts, and the method returns 0 when the query fails.
	 */
	public int getUnCheckedCount(int precinctID, ReturnCodeE rc) {
		String sql = "select count(*) from Hx_Quality_Check where IsChecked != 1";
		if(precinctID > 0) {
			sql += " and PrecinctID= " + precinctID;
		}
		Cursor cursor = rawQuery(sql, rc);
		int result = 0;
		if (rc.Code > 0 && cursor != null) {
			// count(*) returns exactly one row, so a single moveToNext puts the cursor on it.
			cursor.moveToNext();
			result = cursor.getInt(0);
			cursor.close();
		}
		return result;
	}
	
	/**
	 * 获取所有计划的数量(包含未更新状态)
	 * 根据楼盘ID记录对应楼盘计划数量
	 * @param rc
	 * @return
	 */
	public int getCheckLocalCountByPrecinctID(int PrecinctID, ReturnCodeE rc) {
		String sql = "select count(*) from Hx_Quality_Check";
		if(PrecinctID > 0) {
			sql += " where PrecinctID= " + PrecinctID;
		}
		Cursor cursor = rawQuery(sql, rc);
		int result = 0;
		if (rc.Code > 0 && cursor != null) {
			cursor.moveToNext();
			result = cursor.getInt(0);
			cursor.close();
		}
		return result;
	}
	
	/**
	 * Counts the same rows that getPlanUpload returns.
	 */
	public int getUploadCount(ReturnCodeE rc) {
		String sql = "select count(*) from Hx_Quality_Check where IsUpload = 1";
		Cursor cursor = rawQuery(sql, rc);
		int result = 0;
		if (rc.Code > 0 && cursor != null) {
			cursor.moveToNext();
			result = cursor.getInt(0);
			cursor.close();
		}
		return result;
	}
	
	public int getLocalCount(ReturnCodeE rc) {
		String sql = "select count(*) from Hx_Quality_Check";
		Cursor cursor = rawQuery(sql, rc);
		int result = 0;
		if (rc.Code > 0 && cursor != null) {
			cursor.moveToNext();
			result = cursor.getInt(0);
			cursor.close();
		}
		return result;
	}
	
	/**
	 * 计划(任务)下待整改的数量
	 * @param taskID
	 * @return
	 */
	public int getReviseCountByTaskID(int taskID,ReturnCodeE rc) {
		String sql = "select count(*) from Hx_Quality_Check_Item where QualityTaskID = " + taskID + " and IsRevise = 1";
		Cursor curosr = rawQuery(sql,rc);
		int result = 0;
		if(rc.Code > 0 && curosr != null){
			curosr.moveToNext();
			result = curosr.getInt(0);
			curosr.close();
		}
		return result;
	}
	
	/**
	 * Builds the filter step by step. The starting "1=1" lets every filter be appended as " and
	 * ...". An argument outside the accepted values adds no filter; for both date arguments, -99
	 * and -1 turn the filter off.
	 */
	public List<HX_B_QualityCheck> GetPlanLocalByParams(int OrderBy, int IsChecked,
			int CycleType, int IsDelay, int DateBefore, int DateAfter, int PageSize, int PageIndex, int precinctID, ReturnCodeE rc) {
		StringBuilder sql = new StringBuilder("select * from Hx_Quality_Check where 1=1 ");
		if(precinctID != 0){
			sql.append(" and PrecinctID=" + precinctID);
		}
		// 1 selects checked plans, while both 0 and 2 select IsChecked in (0,2). Any other value,
		// such as -1, leaves IsChecked unfiltered.
		if(IsChecked == 0 || IsChecked == 1 || IsChecked == 2) {
			sql.append(" and IsChecked in (" + (IsChecked == 1 ? "1" : "0,2") + ")");
		}
		// Only cycle types 1 through 8 add a filter; any other value shows every cycle type.
		if(CycleType == 1 || CycleType == 2 || CycleType == 3 || CycleType == 4 || CycleType == 5|| CycleType == 6 || CycleType == 7 || CycleType == 8) {
			sql.append(" and CycleType=" + CycleType);
		}
		if(IsDelay == 1 || IsDelay == 0) {
			sql.append(" and IsDelay=" + IsDelay);
		}
		if(DateBefore != -99 && DateBefore != -1) {
			// Both bounds come from DataUtils.getDateTimeInMillisBeforeOrAfterToday and are
			// compared as quoted text, so they only sort correctly if PlanStartDate is stored in
			// that same format.
			sql.append(" and PlanStartDate>='" + DataUtils.getDateTimeInMillisBeforeOrAfterToday(-DateBefore, 0) + "'");
			sql.append(" and PlanStartDate<'" + DataUtils.getDateTimeInMillisBeforeOrAfterToday(0, 24) + "'");
		}
		if(DateAfter != -99 && DateAfter != -1) {
			// Same text comparison as above on PlanEndDate. The upper bound uses (DateAfter, 24)
			// and the lower bound uses (0, 0).
			sql.append(" and PlanEndDate<'" + DataUtils.getDateTimeInMillisBeforeOrAfterToday(DateAfter, 24) + "'");
			sql.append(" and PlanEndDate>='" + DataUtils.getDateTimeInMillisBeforeOrAfterToday(0, 0) + "'");
		}
		if(OrderBy == 1) {
			// In each sort choice, ItemCode is added as a tie-breaker so that rows with equal keys
			// keep a fixed order across pages.
			sql.append(" Order By ItemCode");//检查项
		} else if(OrderBy == 2) {
			sql.append(" Order By PlanStartDate, ItemCode");//开始时间
		} else if(OrderBy == 3) {
			sql.append(" Order By PlanEndDate, ItemCode");//结束时间
		} else if(OrderBy == 4) {
			sql.append(" Order By ClassType, ItemCode");//检查类型
		} else {
			sql.append(" Order By ID");
		}
		// PageIndex starts at 0. Example: PageSize 20 and PageIndex 2 give limit 20 offset 40,
		// which is rows 41 to 60.
		sql.append(" limit " + PageSize).append(" offset " + (PageSize * PageIndex));
		Cursor cursor = rawQuery(sql.toString(), rc);
		List<HX_B_QualityCheck> rstList = null;
		if(rc.Code > 0 && cursor != null) {
			rstList = ConvertHelper.cursor2VOList(cursor, HX_B_QualityCheck.class);
		}
		if(rstList == null) {
			return new ArrayList<HX_B_QualityCheck>();
		}
		return rstList;
	}
	
	/**
	 * Returns the unchecked plan (IsChecked 0 or 2) with the lowest ID, or null when there is none
	 * or the query fails.
	 */
	public HX_B_QualityCheck GetLastPlanLocal(ReturnCodeE rc) {
		String sql = "select * "
				+ "from Hx_Quality_Check "
				+ "where IsChecked in (0,2) Order By ID limit 1";
		Cursor cursor = rawQuery(sql, rc);
		List<HX_B_QualityCheck> rstList = null;
		if(rc.Code > 0 && cursor != null) {
			rstList = ConvertHelper.cursor2VOList(cursor, HX_B_QualityCheck.class);
		}
		if(rstList != null && !rstList.isEmpty()){
			return rstList.get(0);
		}
		return null;
	}

	/**
	 * Copies every field of info that Utils.Reflect maps into ContentValues and updates the row
	 * with the same ID. The rc argument is not written. Zero matched rows still report Code 100,
	 * because the update count is not checked.
	 */
	public ReturnCodeE updateHX_B_QualityCheck(HX_B_QualityCheck info, ReturnCodeE rc) {
		ReturnCodeE r = new ReturnCodeE(100);
		// The transaction begins before the try, so the endTransaction in finally always pairs
		// with it. Without setTransactionSuccessful, the update is rolled back.
		db.beginTransaction();
		try {
			ContentValues values = Utils.Reflect(info);
			String[] args = { String.valueOf(info.ID) };
			db.update("Hx_Quality_Check", values, "ID=?", args);
			db.setTransactionSuccessful();
		} catch (IllegalArgumentException ex2) {
			r.Code = -100;
			r.Summary = ex2.getMessage() + ex2.getStackTrace();
		} catch (Exception ex) {
			r.Code = -100;
			r.Summary = ex.getMessage() + ex.getStackTrace();
		} finally {
			db.endTransaction();
		}
		return r;
	}
	
	/**
	 * 上传成功回调
	 * @return
	 */
	public ReturnCodeE updateHX_B_QualityCheck_uploadCallBack(int taskID, ReturnCodeE rc) {
		ReturnCodeE r = new ReturnCodeE(100);
		try {
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("IsUpload", 0);
			String[] args = { String.valueOf(taskID) };
			db.update("Hx_Quality_Check", values, "ID=?", args);
			db.setTransactionSuccessful();
		} catch (IllegalArgumentException ex2) {
			r.Code = -100;
			r.Summary = ex2.getMessage() + ex2.getStackTrace();
		} catch (Exception ex) {
			r.Code = -100;
			r.Summary = ex.getMessage() + ex.getStackTrace();
		} finally {
			db.endTransaction();
		}
		return r;
	}
	
	/**
	 * Writes nothing. For each incoming plan it returns the fully loaded local copy if one exists,
	 * otherwise the incoming object, in input order. Lookup errors go to the local r, and only
	 * exceptions reach rc.
	 */
	public List<HX_B_QualityCheck> Get_DownPlanFromLocal(List<HX_B_QualityCheck> lstQE, ReturnCodeE rc) {
		ReturnCodeE r = new ReturnCodeE(100);
		List<HX_B_QualityCheck> B_QualityPlanList = new ArrayList<HX_B_QualityCheck>(); 
		db.beginTransaction();
		try {
			for (HX_B_QualityCheck info : lstQE) {
				ContentValues values = new ContentValues();
				HX_B_QualityCheck b = GetPlanByQueryID(info.ID, r);
				if (b == null) {
					B_QualityPlanList.add(info);
				} else {
					B_QualityPlanList.add(b);
				}
			}
			db.setTransactionSuccessful();
		} catch (IllegalArgumentException ex2) {
			rc.Code = -100;
			rc.Summary = ex2.getMessage() + ex2.getStackTrace();
		} catch (Exception ex) {
			rc.Code = -100;
			rc.Summary = ex.getMessage() + ex.getStackTrace();
		} finally {
			db.endTransaction();
		}
		return B_QualityPlanList;
	}
	
	/**
	 * 增加一个检查计划(包含主表+检查点+整改记录)
	 * @param info
	 * @param rc
	 * @return
	 */
	public ReturnCodeE Save_DownPlanFromLocal(HX_B_QualityCheck info, ReturnCodeE rc) {
		ReturnCodeE r = new ReturnCodeE(100);
		try {
			db.beginTransaction();
			ContentValues values = Utils.Reflect(info);
			db.insert("Hx_Quality_Check", null, values);
			
			if(info.CheckPointList != null) {
				for (HxCheckPoint infoEx : info.CheckPointList) {
					ContentValues valuesEx = Utils.Reflect(infoEx);
					db.insert("Hx_Quality_CheckPoint", null, valuesEx);
				}
			}
			if(info.CheckContentList != null) {
				for (HxCheckContent infoEx : info.CheckContentList) {
					ContentValues valuesEx = Utils.Reflect(infoEx);
					db.insert("Hx_Quality_CheckContent", null, valuesEx);
				}
			}
			if(info.ItemProblemList != null) {
				for (HxItemProblem infoEx : info.ItemProblemList) {
					ContentValues valuesEx = Utils.Reflect(infoEx);
					db.insert("Hx_Quality_ItemProblem", null, valuesEx);
				}
			}
			db.setTransactionSuccessful();
		} catch (IllegalArgumentException ex2) {
			r.Code = -100;
			r.Summary = ex2.getMessage() + ex2.getStackTrace();
		} catch (Exception ex) {
			r.Code = -100;
			r.Summary = ex.getMessage() + ex.getStackTrace();
		} finally {
			db.endTransaction();
		}
		return r;
	}
	
	/**
	 * 保存检查点的类别LIST
	 * @param rc 
	 */
	public ReturnCodeE Get_DownCheckPointType(List<HxCheckPointType> list, ReturnCodeE rc) {
		rc.Code = 100;
		try {
			db.beginTransaction();
			db.execSQL("delete from Hx_Quality_CheckPointType");
			for (HxCheckPointType info : list) {
				ContentValues values = Utils.Reflect(info);
				db.insert("Hx_Quality_CheckPointType", null, values);
			}
			db.setTransactionSuccessful();
		} catch (IllegalArgumentException ex2) {
			rc.Code = -100;
			rc.Summary = ex2.getMessage() + ex2.getStackTrace();
		} catch (Exception ex) {
			rc.Code = -100;
			rc.Summary = ex.getMessage() + ex.getStackTrace();
		} finally {
			db.endTransaction();
		}
		return rc;
	}
	
	/**
	 * 批量储存检查点明细
	 * 本地已存在的检查点明细就不保存了
	 * @return
	 */	
	public ReturnCodeE Get_DownPlanDetailFromLocal(List<HX_B_QualityCheck_Detail> lstQE, ReturnCodeE rc) {
		ReturnCodeE r = new ReturnCodeE(100);
		
		List<HX_B_QualityCheck_Detail> B_QualityPlanDetailList = new ArrayList<HX_B_QualityCheck_Detail>(); 

		HX_B_QualityCheck_Detail B;
		try {
			db.beginTransaction();
			for (HX_B_QualityCheck_Detail info : lstQE) {
				
				B = GetPlanDetailSignalByQueryID(info.Guid, r);
				if (B == null) {
					if(Save_DownPlanDetailFromLocal(info, r).Code == 100)
						B_QualityPlanDetailList.add(info);
				} else {
					B_QualityPlanDetailList.add(B);
				}
			}
			db.setTransactionSuccessful();
		} catch (IllegalArgumentException ex2) {
			r.Code = -100;
			r.Summary = ex2.getMessage() + ex2.getStackTrace();
		} catch (Exception ex) {
			r.Code = -100;
			r.Summary = ex.getMessage() + ex.getStackTrace();
		} finally {
			db.endTransaction();
		}
		return r;
	}
	
	/**
	 * Inserts one item in its own transaction; when called from Get_DownPlanDetailFromLocal, this
	 * becomes a nested transaction.
	 */
	public ReturnCodeE Save_DownPlanDetailFromLocal(HX_B_QualityCheck_Detail info, ReturnCodeE rc) {
		ReturnCodeE r = new ReturnCodeE(100);
		try {
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values = Utils.Reflect(info);
			db.insert("Hx_Quality_Check_Item", null, values);
			db.setTransactionSuccessful();
		} catch (IllegalArgumentException ex2) {
			r.Code = -100;
			r.Summary = ex2.getMessage() + ex2.getStackTrace();
		} catch (Exception ex) {
			r.Code = -100;
			r.Summary = ex.getMessage() + ex.getStackTrace();
		} finally {
			db.endTransaction();
		}
		return r;
	}
	
	/**
	 * Inserts every item all-or-nothing, with no Guid lookup, unlike Get_DownPlanDetailFromLocal.
	 */
	public ReturnCodeE Save_DownPlanDetailFromLocal(List<HX_B_QualityCheck_Detail> list, ReturnCodeE rc) {
		ReturnCodeE r = new ReturnCodeE(100);
		try {
			db.beginTransaction();
			for (HX_B_QualityCheck_Detail info : list) {
				ContentValues values = new ContentValues();
				values = Utils.Reflect(info);
				db.insert("Hx_Quality_Check_Item", null, values);
			}
			db.setTransactionSuccessful();
		} catch (IllegalArgumentException ex2) {
			r.Code = -100;
			r.Summary = ex2.getMessage() + ex2.getStackTrace();
		} catch (Exception ex) {
			r.Code = -100;
			r.Summary = ex.getMessage() + ex.getStackTrace();
		} finally {
			db.endTransaction();
		}
		return r;
	}
	
	/**
	 * 查询计划下对应检查项记录
	 * 有Join查询
	 * */
	public List<HX_B_QualityCheck_Detail> GetPlanDetailByQueryID(int ID, ReturnCodeE rc) {

		// 查询数据
		String sql = String.format("select distinct a.*, b.CheckContent from Hx_Quality_Check_Item a "
				+ "join Hx_Quality_CheckContent b "
				+ "where a.QualityTaskID = %d and a.IsDelete = 0 and a.QualityTaskID = b.TaskID and a.ItemID = b.CheckContentID", 
				ID);
		// Inner join on task and ItemID = CheckContentID, adding the CheckContent text to each
		// item. Soft-deleted items and items with no matching content row are left out, and
		// distinct merges rows that are identical.
		Cursor cursor = rawQuery(sql, rc);
		List<HX_B_QualityCheck_Detail> rstList = null;
		if(rc.Code > 0 && cursor != null) {
			rstList = ConvertHelper.cursor2VOList(cursor, HX_B_QualityCheck_Detail.class);
		}
		if(rstList == null) {
			return new ArrayList<HX_B_QualityCheck_Detail>();
		}
		return rstList;
	}
	
	/**
	 * 查询计划下对应的被驳回的检查项记录列表，IsRevise = 1
	 * */
	public List<HX_B_QualityChange> GetPlanDetailIsRevise(int ID, int pageSize, int pageIndex, ReturnCodeE rc) {

		String sql = String.format("select distinct a.CheckContent, b.ID,b.Guid,b.PlanID,b.QualityTaskID,b.ItemID,b.ItemName,b.PointName," +
				"b.IsPass,b.CheckRemark,b.FileID,b.IsImprove,b.IsDelay,b.ReviseType,b.ReviseStateStr,b.CheckContentID,b.ItemPlanID," +
				"b.FileCount,b.DeadlineDays,b.ReviseLimit " +
				"from Hx_Quality_CheckContent a join Hx_Quality_Check_Item b where a.CheckContentID = b.ItemID and b.QualityTaskID = a.TaskID " +
				"and b.QualityTaskID = %d and b.IsDelete = 0 and b.IsRevise = 1 " +
				"limit %d offset %d", 
				ID, pageSize, pageSize*pageIndex);
		// Same join, limited to items with IsRevise = 1 that are not deleted, and paged with
		// offset pageSize * pageIndex. There is no ORDER BY, so page boundaries follow SQLite's
		// scan order.
		Cursor cursor = rawQuery(sql, rc);
		List<HX_B_QualityChange> rstList = null;
		if(rc.Code > 0 && cursor != null) {
			rstList = ConvertHelper.cursor2VOList(cursor, HX_B_QualityChange.class);
		}
		if(rstList == null) {
			return new ArrayList<>();
		}
		
		return rstList;
		
	}
	
	/**
	 * 查询计划下对应的检查项记录
	 * 无其它属性，用于上传
	 * */
	public List<HxCheckDetailE_Save> GetUploadPlanHxCheckDetailByQueryID(int ID, ReturnCodeE rc) {

		// 查询数据
		String sql = String.format("select * from Hx_Quality_Check_Item where QualityTaskID = %d", ID);
		// Includes soft-deleted items. Unlike the other list queries, it returns null instead of
		// an empty list when the query fails.
		Cursor cursor = rawQuery(sql, rc);
		List<HxCheckDetailE_Save> rstList = null;
		if(rc.Code > 0 && cursor != null) {
			rstList = ConvertHelper.cursor2VOList(cursor, HxCheckDetailE_Save.class);
		}
		if(rstList == null) {
			return null;
		}
		return rstList;
	}
	
	/**
	 * 查询计划下对应检查项记录
	 * */
	public HX_B_QualityCheck_Detail GetPlanDetailSignalByQueryID(String Guid, ReturnCodeE rc) {

		// 查询数据
		String sql = String.format("select * from Hx_Quality_Check_Item where Guid = '%s'  ",
				String.valueOf(Guid).replace("'", "''"));
		Cursor cursor = rawQuery(sql, rc);
		List<HX_B_QualityCheck_Detail> rstList = null;
		if(rc.Code > 0 && cursor != null) {
			rstList = ConvertHelper.cursor2VOList(cursor, HX_B_QualityCheck_Detail.class);
		}
		if(rstList == null || rstList.size() == 0) {
			return null;
		}
		return rstList.get(0);
	}
	
	public ReturnCodeE updateHX_B_QualityDetailCheck(HX_B_QualityCheck_Detail info, ReturnCodeE rc) {
		ReturnCodeE r = new ReturnCodeE(100);
		try {
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values = Utils.Reflect(info);
			String[] args = { info.Guid };
			// Every reflected field is written to the row whose Guid matches info.Guid.
			db.update("Hx_Quality_Check_Item", values, "Guid=?", args);
			db.setTransactionSuccessful();
		} catch (IllegalArgumentException ex2) {
			r.Code = -100;
			r.Summary = ex2.getMessage() + ex2.getStackTrace();
		} catch (Exception ex) {
			r.Code = -100;
			r.Summary = ex.getMessage() + ex.getStackTrace();
		} finally {
			db.endTransaction();
		}
		return r;
	}
	
	/**
	 * 将检查点置为待整改状态
	 * @param Guids
	 * @param ReviseStateStr
	 * @param rc 
	 */
	public ReturnCodeE setPlanDetailIsImprove(String Guids, String ReviseStateStr, ReturnCodeE rc) {
		
		ReturnCodeE r = new ReturnCodeE(100);
		try {
			db.beginTransaction();

			// Turns a comma-separated list into quoted SQL values. Example: "a1,b2" becomes
			// 'a1','b2'. Spaces are kept, so "a1, b2" gives ' b2' for the second value.
			String strGuids = Guids.replace("'", "''").replace(",", "','");
			strGuids = "'" + strGuids + "'";
			//批量更新检查点IsImprove字段/ReviseStateStr字段
			r = exeSQL(
					String.format(
					"update Hx_Quality_Check_Item set IsImprove = %d%s where Guid in (" + strGuids + ")",
					1, TextUtils.isEmpty(ReviseStateStr) ? "" : ", ReviseStateStr = '" + ReviseStateStr.replace("'", "''") + "'")
					);
			//设置检查计划的IsUpload为1，关联到检查点
			if(r.Code > 0) {
				// Runs only after the item update succeeds. The subquery collects the distinct
				// owning task IDs, so each affected plan is flagged for upload once.
				r = exeSQL("update Hx_Quality_Check set IsUpload = 1 where ID in (select distinct QualityTaskID from Hx_Quality_Check_Item where Guid in (" + strGuids + "))");
			}
			
			db.setTransactionSuccessful();
		} catch (IllegalArgumentException ex2) {
			r.Code = -100;
			r.Summary = ex2.getMessage() + ex2.getStackTrace();
		} catch (Exception ex) {
			r.Code = -100;
			r.Summary = ex.getMessage() + ex.getStackTrace();
		} finally {
			db.endTransaction();
		}
		return r;
	}
	
	/**
	 * 将检查点置为待整改状态
	 * @param QualityChangeE
	 * @param rc 
	 */
	public ReturnCodeE setPlanDetailIsImprove(List<HX_B_QualityChange> QualityChangeE, ReturnCodeE rc) {
		
		ReturnCodeE r = new ReturnCodeE(100);
		try {
			db.beginTransaction();

			//循环更新检查点IsImprove\ReviseStateStr\ReviseLimit字段
			String tmpGuidStr = "";
			// Changes the caller's objects as well as the rows. On a negative Code it returns from
			// inside the try, and finally then ends the transaction without marking it successful.
			for (HX_B_QualityChange info : QualityChangeE) {
				// An empty input list leaves this empty, so the final IN clause becomes ('') and
				// flags no plan.
				tmpGuidStr += (TextUtils.isEmpty(tmpGuidStr) ? info.Guid : ("," + info.Guid));
				info.IsImprove = 1;
				info.ReviseStateStr = "待整改";
				// The deadline is now plus DeadlineDays in milliseconds. The 24L keeps the math in
				// long, and 3 days adds 259200000 ms. The "+0800" suffix is fixed text.
				info.ReviseLimit = "/Date("+ (Calendar.getInstance().getTimeInMillis() + info.DeadlineDays * 24L * 3600 * 1000) + "+0800)/";
				r = exeSQL(
					String.format("update Hx_Quality_Check_Item set IsImprove = %d, ReviseStateStr = '%s', ReviseLimit = '%s' where Guid = '%s'",
							info.IsImprove, info.ReviseStateStr, info.ReviseLimit, String.valueOf(info.Guid).replace("'", "''"))
					);
				if(r.Code < 0) {
					return r;
				}
			}

			String strGuids = tmpGuidStr.replace("'", "''").replace(",", "','");
			strGuids = "'" + strGuids + "'";
			//设置检查计划的IsUpload为1，关联到检查点
			r = exeSQL("update Hx_Quality_Check set IsUpload = 1 where ID in (select distinct QualityTaskID from Hx_Quality_Check_Item where Guid in (" + strGuids + "))");
			
			db.setTransactionSuccessful();
		} catch (IllegalArgumentException ex2) {
			r.Code = -100;
			r.Summary = ex2.getMessage() + ex2.getStackTrace();
		} catch (Exception ex) {
			r.Code = -100;
			r.Summary = ex.getMessage() + ex.getStackTrace();
		} finally {
			db.endTransaction();
		}
		return r;
	}
	
	/**
	 * 获取所有检查点类型
	 * @param rc
	 * @return
	 */	
	public List<HxCheckPointType> getPointType(ReturnCodeE rc) {
		String sql = "select * from Hx_Quality_CheckPointType ";
		Cursor cursor = rawQuery(sql, rc);
		List<HxCheckPointType> rstList = null;
		if(rc.Code > 0 && cursor != null) {
			rstList = ConvertHelper.cursor2VOList(cursor, HxCheckPointType.class);
		}
		if(rstList == null) {
			return new ArrayList<HxCheckPointType>();
		}
		return rstList;
	}
	
	/**
	 * 检索检查点
	 * @param keyWord
	 * @param typeID
	 * @param rc
	 * @return
	 */	
	public ArrayList<HxCheckPoint> getPointListByType(String keyWord, int typeID, int TaskID, int CheckContentID, String existGuids, ReturnCodeE rc) {
		
		// CheckContentID is matched against ItemID. A null keyword searches for the text "null",
		// an empty keyword matches every non-null name, and % or _ inside the keyword act as LIKE
		// wildcards.
		String sql = "select * from Hx_Quality_CheckPoint where 1=1 and TaskID= " + TaskID + " and ItemID= " + CheckContentID + " and CheckPointName like '%" + String.valueOf(keyWord).replace("'", "''") + "%'";

		if(!TextUtils.isEmpty(existGuids)) {
			sql += " and PointGuid not in (" + quoteGuidList(existGuids) + ")";//用检查点Guid排除已经建立关联的检查点(一对一)
		}
		
		// A typeID of zero or less leaves the point type unfiltered.
		if(typeID > 0){
			sql += " and PointType= " + typeID;
		}
		// rowid breaks ties between points with equal names, so their order stays fixed.
		sql += " Order By CheckPointName, rowid";
		Cursor cursor = rawQuery(sql, rc);
		List<HxCheckPoint> rstList = null;
		
		if(rc.Code > 0 && cursor != null) {
			rstList = ConvertHelper.cursor2VOList(cursor, HxCheckPoint.class);
		}
		
		if(rstList == null) {
			return new ArrayList<HxCheckPoint>();
		}
		
		return new ArrayList<HxCheckPoint>(rstList);
	}
	
	/**
	 * Normalizes each comma-separated Guid and re-quotes it. Surrounding single quotes are removed
	 * and any doubled '' inside becomes ', while surrounding double quotes are simply removed.
	 * Example: a1, 'b''2', "c3" becomes 'a1','b''2','c3'. An empty part, such as the one after a
	 * trailing comma, becomes ''.
	 */
	private static String quoteGuidList(String guids) {
		StringBuilder sb = new StringBuilder();
		for (String part : guids.split(",")) {
			String guid = part.trim();
			// The length check stops a lone quote character from being treated as a quoted value;
			// a single ' is instead re-quoted as ''''.
			if (guid.length() >= 2 && guid.startsWith("'") && guid.endsWith("'")) {
				guid = guid.substring(1, guid.length() - 1).replace("''", "'");
			} else if (guid.length() >= 2 && guid.startsWith("\"") && guid.endsWith("\"")) {
				guid = guid.substring(1, guid.length() - 1);
			}
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append('\'').append(guid.replace("'", "''")).append('\'');
		}
		return sb.toString();
	}
	
	/**
	 * 获取对应PointID的检查点
	 * @param TaskID
	 * @param CheckContentID
	 * @param pointID
	 * @param rc
	 * @return
	 */	
	public ArrayList<HxCheckPoint> getPointListByPointID(int TaskID, int CheckContentID, int pointID, ReturnCodeE rc) {
		// Exact match on task, content item and point ID; the result is copied into a new
		// ArrayList.
		String sql = "select * from Hx_Quality_CheckPoint where 1=1 and TaskID= " + TaskID + " and ItemID= "+ CheckContentID +" and CheckPointID= " + pointID;
		
		Cursor cursor = rawQuery(sql, rc);
		List<HxCheckPoint> rstList = null;
		
		if(rc.Code > 0 && cursor != null) {
			rstList = ConvertHelper.cursor2VOList(cursor, HxCheckPoint.class);
		}
		
		if(rstList == null) {
			return new ArrayList<HxCheckPoint>();
		}
		
		return new ArrayList<HxCheckPoint>(rstList);
	}
	
	/**
	 * 增加自定义检查点
	 * @param info
	 * @param rc
	 * @return
	 */	
	public ReturnCodeE addNewPoint(HxCheckPoint info, ReturnCodeE rc) {
		// Starts from ReturnCodeE's no-argument constructor, not from 100, so on success callers
		// see that default Code.
		ReturnCodeE r = new ReturnCodeE();
		try {
			db.beginTransaction();
			ContentValues values = Utils.Reflect(info);
			db.insert("Hx_Quality_CheckPoint", null, values);
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			r.Code = -100;
			r.Summary = ex.getMessage() + ex.getStackTrace();
		} finally {
			db.endTransaction();
		}
		return r;	
	}
	
	/**
	 * 删除检查计划的检查条目
	 * @param Guid 检查条目的Guid
	 * @param rc
	 * @return
	 */	
	public ReturnCodeE deleteDetailPlan(String Guid, ReturnCodeE rc) {
		
		ReturnCodeE r = new ReturnCodeE();
		
		try {
			db.beginTransaction();
			String sql = "update Hx_Quality_Check_Item set IsDelete = 1 where Guid = ?";
			// The Guid is passed as a bound argument, so it needs no quoting.
			db.execSQL(sql, new Object[] { Guid });
			db.setTransactionSuccessful();
		} catch (IllegalArgumentException ex2) {
			r.Code = -100;
			r.Summary = ex2.getMessage() + ex2.getStackTrace();
		} catch (Exception ex) {
			r.Code = -100;
			r.Summary = ex.getMessage() + ex.getStackTrace();
		} finally {
			db.endTransaction();
		}
		
		return r;
	}
	
	/**
	 * 删除检查计划（包括依附表）
	 * @param ID 检查表的ID
	 * @param rc
	 * @return
	 */	
	public ReturnCodeE deletePlan(int ID, ReturnCodeE rc) {
		
		ReturnCodeE r = new ReturnCodeE();
		
		try {
			db.beginTransaction();
			String sqlItem = "delete from Hx_Quality_Check_Item where QualityTaskID =" + ID;
			db.execSQL(sqlItem);
			String sqlProblem = "delete from Hx_Quality_ItemProblem where TaskID  =" + ID;
			db.execSQL(sqlProblem);
			String sqlContent = "delete from Hx_Quality_CheckContent where TaskID  =" + ID;
			db.execSQL(sqlContent);
			String sqlPoint = "delete from Hx_Quality_CheckPoint where TaskID  =" + ID;
			db.execSQL(sqlPoint);
			String sqlCheck = "delete from Hx_Quality_Check where ID  =" + ID;
			db.execSQL(sqlCheck);
		
			db.setTransactionSuccessful();
		} catch (IllegalArgumentException ex2) {
			r.Code = -100;
			r.Summary = ex2.getMessage() + ex2.getStackTrace();
		} catch (Exception ex) {
			r.Code = -100;
			r.Summary = ex.getMessage() + ex.getStackTrace();
		} finally {
			db.endTransaction();
		}

		return r;
	}
	
	/**
	 * 删除全部检查计划（包括依附表）
	 * @param rc
	 * @return
	 */
	public ReturnCodeE deleteAllPlan(ReturnCodeE rc) {
			rc.Code = 100;
			db.beginTransaction();
			try {
				db.execSQL("delete from Hx_Quality_Check_Item");
				db.execSQL("delete from Hx_Quality_ItemProblem");
				db.execSQL("delete from Hx_Quality_CheckContent");
				db.execSQL("delete from Hx_Quality_CheckPoint");
				db.execSQL("delete from Hx_Quality_Check");
				db.setTransactionSuccessful();
			} catch (IllegalArgumentException ex2) {
				rc.Code = -100;
				rc.Summary = ex2.getMessage() + ex2.getStackTrace();
			} catch (Exception ex) {
				rc.Code = -100;
				rc.Summary = ex.getMessage() + ex.getStackTrace();
			} finally {
				db.endTransaction();
			}
			return rc;
	}
}
