/*
 * Keeps parking inspection plans and their items in a local SQLite database and reads them back
 * page by page. The one-argument constructor opens the writable handle that every other method
 * here shares. Query methods paste the caller's Condition and OrderStr straight into the SQL and
 * map the rows to entity classes. The save and update methods wrap plan and item changes in one
 * transaction. Rows saved from a download are marked IsUpload=1, updateParkingInspect writes a
 * flag the caller chooses, and Callback_Upload sets it to 1 after plans have been sent.
 */
package com.brirador.wygljava.agent.data.bean.ParkingInspect;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.parkingInspect.ParkingInspectE;
import com.brirador.wygljava.agent.data.entity.parkingInspect.ParkingInspectE_Upload;
import com.brirador.wygljava.agent.data.entity.parkingInspect.ParkingInspectItemE;
import com.brirador.wygljava.agent.data.entity.parkingInspect.ParkingInspectItemE_Upload;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.ConvertHelper;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;

import java.util.ArrayList;
import java.util.List;

/************************************************************************************
 * 停车位巡检 本地数据库操作
 *
 */
public class B_ParkingInspect_Sql extends DatabaseHelperBase {
	/**
	 * Item rows point to their plan through ParkingInspectPlanID, which the delete and the upload
	 * callback match against plan IDs.
	 */
	private final String WYGL_PARKING_INSPECT = "Wygl_Parking_Inspect";
	private final String WYGL_PARKING_INSPECT_ITEM = "Wygl_Parking_Inspect_Item";
	
	/**
	 * The database file name is looked up under the key parking_inspect in the shared name map.
	 */
	private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("parking_inspect");
	private static final int version = 1;

	private SQLiteDatabase db = null;

	private Context CONTEXT;
	public B_ParkingInspect_Sql(Context context) {
		super(context, DB_NAME, null, version);
		CONTEXT = context;
		// CONTEXT must be set before this call, because the first open of a new database runs
		// onCreate, which uses it for the failure Toast.
		db = super.getWritableDatabase();
	}
	/**
	 * Leaves db and CONTEXT null, so the methods that use db directly cannot work on an instance
	 * built this way.
	 */
	public B_ParkingInspect_Sql(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The asset script is split on semicolons and run as separate statements. A Code of zero
		// or less means it failed, and the message is shown in a Toast instead of being thrown.
		ReturnCodeE rc = exeSQL(db, getFromAssets("parking_inspect.sql").split(";"));

		// 初始化DB失败
		if (rc.Code <= 0) {
			Toast.makeText(CONTEXT, rc.Summary, Toast.LENGTH_LONG).show();
			return;
		}
	}

	/**
	 * Version is 1 and nothing is migrated here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * Replaces the caller's rc with a new one and finds every plan of the current precinct. It
	 * then deletes those plans and all of their items inside one transaction. On an exception
	 * rc.Code is -100, with the message in Summary.
	 */
	public ReturnCodeE deleteParkingInspect(ReturnCodeE rc){
		
		rc = new ReturnCodeE();
		String sql = "";
		try {
			db.beginTransaction();
			
			sql = "select ID from Wygl_Parking_Inspect where PrecinctID = " + LocalStoreSingleton.getInstance().getPrecinctID();
			Cursor cursor = this.rawQuery(sql, rc);
			String IDs = "";
			if (rc.Code > 0 && cursor != null) {
				
				while (cursor.moveToNext()) {
					IDs += "," + cursor.getInt(cursor.getColumnIndex("ID"));
				}
				
				// Drops the leading comma, so IDs 3 and 7 give ",3,7" and become "3,7". An empty
				// string stays empty.
				IDs = IDs.substring(IDs.length() > 0 ? 1 : 0, IDs.length());
				cursor.close();
			}
			
			// 删除巡检计划
			sql = "delete from " + WYGL_PARKING_INSPECT + " where ID in ("+ IDs +")"; 
			db.execSQL(sql);
			
			// 删除巡检项
			sql = "delete from " + WYGL_PARKING_INSPECT_ITEM + " where ParkingInspectPlanID in ("+ IDs +")"; 
			db.execSQL(sql);
			
			db.setTransactionSuccessful();
			db.endTransaction();	
		}catch (IllegalArgumentException e){
			rc.Code = -100;
			rc.Summary = e.getMessage() + e.getStackTrace();	
		}catch (Exception e) {
			rc.Code = -100;
			rc.Summary = e.getMessage() + e.getStackTrace();			
		}
		
		return rc;
	}
	
	/**
	 * Returns 0 when the query fails. A missing OrderStr is written onto the caller's gq itself,
	 * so reusing the same gq in GetByQuery orders by a.rowID rather than a.ID.
	 */
	public int getParkingCountByQuery(GetListByQueryE gq,ReturnCodeE rc){
		int count = 0;
		
		if (gq.OrderStr == null || gq.OrderStr.isEmpty()) {
			gq.OrderStr = " a.rowID ";
		} 
		// Condition is pasted after "where 1=1", so it must be empty or begin with " and ". The
		// count covers every matching row, whatever the page.
		String sql = String.format("select count(*) from Wygl_Parking_Inspect a where 1=1 %s order by %s",
				gq.Condition, gq.OrderStr);
		
		Cursor cursor = this.rawQuery(sql, rc);
		if (rc.Code > 0 && cursor != null) {
			// A count query yields exactly one row, so a single step reaches it.
			cursor.moveToNext();
			count = cursor.getInt(0);
			cursor.close();
		}
		
		return count;
	}
	
	/**
	 * 根据传入的条件获得停车巡检计划
	 */
	public List<ParkingInspectE> GetByQuery(GetListByQueryE gq, ReturnCodeE rc) {
		if (gq.OrderStr == null || gq.OrderStr.isEmpty()) {
			gq.OrderStr = " a.ID ";
		} 
		// Same condition rules as the count; offset is PageSize * PageIndex, so size 20 and index 2
		// skip 40 rows. The result is an empty list, never null, when the query
		// fails or finds nothing.
		String sql = String.format("select a.* from Wygl_Parking_Inspect a  where 1=1 %s order by %s limit %s offset %s",
				gq.Condition, gq.OrderStr ,gq.PageSize, (gq.PageSize * gq.PageIndex));
		Cursor cursor = this.rawQuery(sql, rc);
		// Stays null when the query fails, and the return turns that into an empty list.
		List<ParkingInspectE> result = null;
		if (rc.Code > 0 && cursor != null) {
			result = ConvertHelper.cursor2VOList(cursor, ParkingInspectE.class);
		}
		
		return result == null ? new ArrayList<ParkingInspectE>() : result;
	}
	
	/**
	 * 根据传入的条件获得停车巡检计划(上传用)
	 */
	public List<ParkingInspectE_Upload> GetByQuery_Upload(GetListByQueryE gq, ReturnCodeE rc) {
		if (gq.OrderStr == null || gq.OrderStr.isEmpty()) {
			gq.OrderStr = " a.ID ";
		} 
		String sql = String.format("select a.* from Wygl_Parking_Inspect a  where 1=1 %s order by %s limit %s offset %s",
				gq.Condition, gq.OrderStr ,gq.PageSize, (gq.PageSize * gq.PageIndex));
		Cursor cursor = this.rawQuery(sql, rc);
		List<ParkingInspectE_Upload> result = null;
		if (rc.Code > 0 && cursor != null) {
			result = ConvertHelper.cursor2VOList(cursor, ParkingInspectE_Upload.class);
		}
		
		return result == null ? new ArrayList<ParkingInspectE_Upload>() : result;
	}
	
	/**
	 * 根据传入的条件获得巡检项
	 */
	public List<ParkingInspectItemE> GetByQueryItem(GetListByQueryE gq, ReturnCodeE rc) {
		if (gq.OrderStr == null || gq.OrderStr.isEmpty()) {
			gq.OrderStr = " a.ID ";
		} 
		String sql = String.format("select a.* from Wygl_Parking_Inspect_Item a   where 1=1 %s order by %s limit %s offset %s",
				gq.Condition, gq.OrderStr ,gq.PageSize, (gq.PageSize * gq.PageIndex));
		Cursor cursor = this.rawQuery(sql, rc);
		List<ParkingInspectItemE> result = new ArrayList<ParkingInspectItemE>();
		if (rc.Code > 0 && cursor != null) {
			result = ConvertHelper.cursor2VOList(cursor, ParkingInspectItemE.class);
		}
		
		return result == null ? new ArrayList<ParkingInspectItemE>() : result;
	}
	
	/**
	 * 根据传入的条件获得巡检项(上传用)
	 */
	public List<ParkingInspectItemE_Upload> GetByQueryItem_Upload(GetListByQueryE gq, ReturnCodeE rc) {
		if (gq.OrderStr == null || gq.OrderStr.isEmpty()) {
			gq.OrderStr = " a.ID ";
		} 
		String sql = String.format("select a.* from Wygl_Parking_Inspect_Item a   where 1=1 %s order by %s limit %s offset %s",
				gq.Condition, gq.OrderStr ,gq.PageSize, (gq.PageSize * gq.PageIndex));
		Cursor cursor = this.rawQuery(sql, rc);
		List<ParkingInspectItemE_Upload> result = new ArrayList<ParkingInspectItemE_Upload>();
		if (rc.Code > 0 && cursor != null) {
			result = ConvertHelper.cursor2VOList(cursor, ParkingInspectItemE_Upload.class);
		}
		
		return result == null ? new ArrayList<ParkingInspectItemE_Upload>() : result;
	}
	
	/**
	 * 保存停车巡检计划及巡检项
	 * @param lstParking
	 */
	public ReturnCodeE saveParkingInspect(List<ParkingInspectE> lstParking, ReturnCodeE rc) {
		rc = new ReturnCodeE(100);
		try {
			db.beginTransaction();	
			for (ParkingInspectE plan : lstParking) {

				plan.OpStartTime = DataUtils.getDateTimeFormatNormal(plan.OpStartTime);
				plan.OpEndTime = DataUtils.getDateTimeFormatNormal(plan.OpEndTime);
				plan.PrecinctID = LocalStoreSingleton.getInstance().getPrecinctID();
				plan.IsUpload = 1;
				
				ContentValues values = Utils.Reflect(plan);
				db.insert(WYGL_PARKING_INSPECT, null, values);

				for (ParkingInspectItemE item : plan.ItemList) {
					item.IsUpload = 1;
					
					ContentValues values2 = Utils.Reflect(item);
					db.insert(WYGL_PARKING_INSPECT_ITEM, null,  values2);		
				}
			}

			// Reached only when every insert call ran without throwing. Any exception, including
			// one from a null ItemList, skips this line, so endTransaction in finally rolls back
			// the whole batch and rc.Code becomes -100.
			db.setTransactionSuccessful();
		}catch (IllegalArgumentException e){
			rc.Code = -100;
			rc.Summary = e.getMessage() + e.getStackTrace();	
		}catch (Exception e) {
			rc.Code = -100;
			rc.Summary = e.getMessage() + e.getStackTrace();			
		}finally {
			db.endTransaction();
		}
		
		return rc;
	}
	
	
	/**
	 * 更新数据
	 * @param plan
	 * @param lstItem
	 */
	public ReturnCodeE updateParkingInspect(ParkingInspectE plan, List<ParkingInspectItemE> lstItem,int IsUpload, ReturnCodeE rc) {
		rc = new ReturnCodeE(100);
		try {
			db.beginTransaction();
			plan.IsUpload = IsUpload;
			ContentValues values = Utils.Reflect(plan);
			String[] whereClause = new String[]{String.valueOf(plan.ID)};
			db.update(WYGL_PARKING_INSPECT, values, "ID=?", whereClause);
			
			for (ParkingInspectItemE item : lstItem) {
				item.IsUpload = IsUpload;

				ContentValues values2 = Utils.Reflect(item);
				//使用参数的方式,系统会帮我们过滤此参数防止sql注入
				whereClause = new String[]{String.valueOf(item.ID)};
				db.update(WYGL_PARKING_INSPECT_ITEM, values2, "ID=?", whereClause);
			}

			db.setTransactionSuccessful();
		}catch (IllegalArgumentException e){
			rc.Code = -100;
			rc.Summary = e.getMessage() + e.getStackTrace();	
		}catch (Exception e) {
			rc.Code = -100;
			rc.Summary = e.getMessage() + e.getStackTrace();			
		}finally {
			db.endTransaction();
		}
		
		return rc;
	}
	
	/**
	 * 更新files数据
	 * @param itemID
	 * @param fileCount
	 * @param rc
	 */
	public ReturnCodeE updateParkingInspectItemFileCount(long itemID,int fileCount, ReturnCodeE rc) {
		rc = new ReturnCodeE(100);
		ContentValues cv = new ContentValues();  
		cv.put("FileCount", fileCount);  
		String[] whereClause = new String[]{String.valueOf(itemID)};  
		db.update(WYGL_PARKING_INSPECT_ITEM, cv,"ID=?", whereClause);
		return rc;
	}
	
	/**
	 * Builds a comma list of plan IDs, so plans 5 and 9 give "5,9", then marks those plans and all
	 * their items as IsUpload=1. Only the result of the item update is returned; the result of the
	 * plan update is dropped.
	 */
	public ReturnCodeE Callback_Upload(List<ParkingInspectE_Upload> lstPlan) {
		String IDs = "";
		for (ParkingInspectE_Upload a : lstPlan) {
			IDs += (IDs.length() > 0 ? "," + a.ID : a.ID);
		}
		exeSQL("Update Wygl_Parking_Inspect set IsUpload=1 where ID in(" + IDs + ")");
		return exeSQL("Update Wygl_Parking_Inspect_Item set IsUpLoad=1 where ParkingInspectPlanID in(" + IDs + ")");
	}

	

}
