/*
 * Stores and reads service records in a local SQLite database spread over detail, step, process,
 * dictionary, list, commit and keyword tables. The first constructor opens the writable database
 * into the shared db field, and when the database is first created the schema script from assets
 * is run. Readers build SQL text, run it through the inherited rawQuery, map rows to entity
 * objects with ConvertHelper, and close the cursor when done. Most writers turn entities into
 * ContentValues by reflection and wrap their statements in a transaction on db. saveService runs
 * deleteService and deleteServiceProcess inside its own transaction, so an early failure rolls the
 * whole save back.
 */
package com.brirador.wygljava.agent.data.bean.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.brirador.core.utils.LogUtil;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.service.DataDicE;
import com.brirador.wygljava.agent.data.entity.service.ServiceCommitE;
import com.brirador.wygljava.agent.data.entity.service.ServiceDetailE;
import com.brirador.wygljava.agent.data.entity.service.ServiceE;
import com.brirador.wygljava.agent.data.entity.service.ServiceProcessE;
import com.brirador.wygljava.agent.data.entity.service.ServiceStepNowE;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.agent.util.ConvertHelper;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;

import java.util.ArrayList;
import java.util.List;

public class B_Service_Sql extends DatabaseHelperBase
{
	/**
	 * Schema version passed to the helper; onUpgrade is empty, so raising this number alone
	 * changes no tables.
	 */
	private static final int version = 1;
	/**
	 * Database file name looked up from the shared Constants map under the key sr_service.
	 */
	private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("sr_service");
	/**
	 * Shared handle used by every write in this class; only the first constructor assigns it.
	 */
	SQLiteDatabase db = null;
	/**
	 * Kept so that onCreate can show its Toast.
	 */
	Context CONTEXT;

	public B_Service_Sql(Context context)
	{
		// 第三个参数为CursorFactory指定在执行查询时获得一个游标实例的工厂类,设置为null,代表使用系统默认的工厂类
		super(context, DB_NAME, null, version);
		// CONTEXT must be set before getWritableDatabase, because opening a database that does not
		// exist yet runs onCreate, which shows a Toast built from CONTEXT.
		CONTEXT = context;
		// Opens the database at construction, creating it on first run, so later methods can use
		// db directly.
		db = super.getWritableDatabase();
	}

	public B_Service_Sql(Context context, String name,
						 SQLiteDatabase.CursorFactory factory, int version)
	{
		// Passes its arguments straight to the helper and leaves db and CONTEXT unset, so it opens
		// no database itself.
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase _db)
	{
		// The asset script is split at every semicolon, so no statement in service.sql may carry a
		// semicolon inside a string literal; each piece runs against the database being created.
		ReturnCodeE rcE = exeSQL(_db, getFromAssets("service.sql").split(";"));
		// A Code of zero or below from exeSQL marks a failed script, and its Summary is shown in a
		// long Toast.
		if (rcE.Code <= 0)
		{
			Toast.makeText(CONTEXT, rcE.Summary, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * No upgrade steps exist, so an installed database keeps the tables that version 1 created.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion)
	{
	}

	// 删除所有公用关键字
	public ReturnCodeE deleteAllCommonKeyWord()
	{
		return deleteAll("Wygl_Service_CommonKeyWord");
	}

	/**
	 * Records a searched keyword once: if a row with that exact text exists, only its SearchDate
	 * is refreshed; otherwise a new row is inserted.
	 */
	public ReturnCodeE storeKeyHistory(String _keyword)
	{

		ReturnCodeE rcE = new ReturnCodeE();
		GetListByQueryE queryE = new GetListByQueryE();
		// 转义单引号，避免关键字破坏SQL语句
		queryE.Condition = " and KeyWord = '" + (_keyword == null ? null : _keyword.replace("'", "''")) + "'";
		queryE.OrderStr = "ID";

		List<String> lstKeyword = getKeyWords(queryE, rcE);

		if (lstKeyword.size() > 0)
		{

			ContentValues value = new ContentValues();
			value.put("SearchDate", DataUtils.getNowToFormatLong());
			String[] args = new String[]{_keyword};
			// The update binds the keyword as an argument, so the unescaped text is the one
			// matched here.
			db.update("Wygl_Service_CommonKeyWord", value, "KeyWord=?", args);
			return rcE;
		} else
		{
			ContentValues value = new ContentValues();
			value.put("KeyWord", _keyword);
			value.put("SearchDate", DataUtils.getNowToFormatLong());
			return insert("Wygl_Service_CommonKeyWord", value);

		}
	}

	/**
	 * Condition is appended after where 1=1, so it must be empty or start with " and". PageSize
	 * and PageIndex give limit and offset: PageSize 20 with PageIndex 2 gives limit 20 offset 40,
	 * i.e. rows 41 to 60 in OrderStr order.
	 */
	public List<String> getKeyWords(GetListByQueryE _query, ReturnCodeE _rcE)
	{
		_rcE = new ReturnCodeE(100);

		String sql = String
				.format("select a.* from Wygl_Service_CommonKeyWord a " +
								" where 1=1 %s order by %s limit %s offset %s ",
						_query.Condition, _query.OrderStr, _query.PageSize,
						_query.PageSize * _query.PageIndex);

		Cursor cursor = null;

		List<String> lstRst = new ArrayList<String>();

		try
		{
			cursor = rawQuery(sql, _rcE);
			// Rows are read only when rawQuery reports a positive Code and returns a cursor.
			if (_rcE.Code > 0 && cursor != null)
			{

				while (cursor.moveToNext())
				{
					// Only the KeyWord column is kept from each row.
					String KeyWord = cursor.getString(cursor.getColumnIndex("KeyWord"));
					lstRst.add(KeyWord);
				}
			}
		} catch (Exception e)
		{
			// Errors are logged and whatever rows were read so far are returned.
			LogUtil.d(e.getMessage());
		} finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}

		return lstRst;
	}

	/**
	 * Returns all list rows with the highest BusinessID first, or an empty list if the query
	 * fails.
	 */
	public List<ServiceE> getServiceFromList(ReturnCodeE _rcE)
	{
		_rcE = new ReturnCodeE(100);

		String sql = "select * from Wygl_Service_List order by BusinessID DESC";

		Cursor cursor = null;

		List<ServiceE> lstRst = new ArrayList<ServiceE>();

		try
		{
			cursor = rawQuery(sql, _rcE);
			if (_rcE.Code > 0 && cursor != null)
			{

				lstRst = ConvertHelper.cursor2VOList(cursor, ServiceE.class);
			}
		} catch (Exception e)
		{
			LogUtil.d(e.getMessage());
		} finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}

		return lstRst;
	}

	/**
	 * Counts list rows with the given BusinessID, e.g. 1 when that service is saved and 0 when it
	 * is not.
	 */
	public int getServiceCountFromList(long ServiceID, ReturnCodeE _rcE)
	{
		_rcE = new ReturnCodeE(100);
		int count = 0;
		String sql = "select count(*) from Wygl_Service_List a where 1=1" +
				" and BusinessID = " + ServiceID;

		Cursor cursor = null;

		try
		{
			cursor = rawQuery(sql, _rcE);
			if (_rcE.Code > 0 && cursor != null)
			{
				// count(*) always yields exactly one row, so one move reaches it.
				cursor.moveToNext();
				count = cursor.getInt(0);
			}

			// A failed query returns -1, so callers can tell a failure from an empty result.
			if (_rcE.Code <= 0)
			{
				count = -1;
			}

		} catch (Exception e)
		{
			LogUtil.d(e.getMessage());
		} finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}

		return count;
	}

	/**
	 * Returns only the first matching detail row, or null when none match or the query fails.
	 */
	public ServiceDetailE getServiceDetail(long ServiceID, ReturnCodeE _rcE)
	{
		_rcE = new ReturnCodeE(100);

		String sql = "select * from Wygl_Service_Detail where 1=1" +
				" and ServiceID = " + ServiceID;

		Cursor cursor = null;

		List<ServiceDetailE> lstRst = new ArrayList<ServiceDetailE>();

		try
		{
			cursor = rawQuery(sql, _rcE);
			if (_rcE.Code > 0 && cursor != null)
			{
				lstRst = ConvertHelper.cursor2VOList(cursor, ServiceDetailE.class);
			}

			if (lstRst != null && lstRst.size() > 0)
			{
				return lstRst.get(0);
			}

			return null;

		} catch (Exception e)
		{
			LogUtil.d(e.getMessage());
		} finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}

		return null;
	}

	/**
	 * Reads the whole dictionary table without any filter.
	 */
	public List<DataDicE> getDataDicE(ReturnCodeE _rcE)
	{
		_rcE = new ReturnCodeE(100);

		String sql = "select * from Wygl_Service_DataDic";

		Cursor cursor = null;

		List<DataDicE> lstRst = new ArrayList<DataDicE>();

		try
		{
			cursor = rawQuery(sql, _rcE);
			if (_rcE.Code > 0 && cursor != null)
			{
				lstRst = ConvertHelper.cursor2VOList(cursor, DataDicE.class);
			}
		} catch (Exception e)
		{
			LogUtil.d(e.getMessage());
		} finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}

		return lstRst;
	}

	/**
	 * Returns every step row of the given ServiceID.
	 */
	public List<ServiceStepNowE> getServiceStepNow(long ServiceID, ReturnCodeE _rcE)
	{
		_rcE = new ReturnCodeE(100);

		String sql = "select * from Wygl_Service_StepNow where 1=1" +
				" and ServiceID = " + ServiceID;

		Cursor cursor = null;

		List<ServiceStepNowE> lstRst = new ArrayList<ServiceStepNowE>();

		try
		{
			cursor = rawQuery(sql, _rcE);
			if (_rcE.Code > 0 && cursor != null)
			{
				lstRst = ConvertHelper.cursor2VOList(cursor, ServiceStepNowE.class);
			}
		} catch (Exception e)
		{
			LogUtil.d(e.getMessage());
		} finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}

		return lstRst;
	}

	/**
	 * Returns every process row of the given ServiceID.
	 */
	public List<ServiceProcessE> getServiceProcess(long ServiceID, ReturnCodeE _rcE)
	{
		_rcE = new ReturnCodeE(100);

		String sql = "select * from Wygl_Service_Process where 1=1" +
				" and ServiceID = " + ServiceID;

		Cursor cursor = null;

		List<ServiceProcessE> lstRst = new ArrayList<ServiceProcessE>();

		try
		{
			cursor = rawQuery(sql, _rcE);
			if (_rcE.Code > 0 && cursor != null)
			{
				lstRst = ConvertHelper.cursor2VOList(cursor, ServiceProcessE.class);
			}
		} catch (Exception e)
		{
			LogUtil.d(e.getMessage());
		} finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}

		return lstRst;
	}

	/**
	 * Overwrites the reflected fields of the detail rows whose ServiceID equals _sdE.ServiceID; no
	 * row is inserted if none match.
	 */
	public ReturnCodeE updateServiceDetail(ServiceDetailE _sdE,
										   ReturnCodeE _rcE)
	{
		_rcE = new ReturnCodeE(100);

		// 開始事物
		try
		{
			db.beginTransaction();

			ContentValues value = Utils.Reflect(_sdE);

			db.update("Wygl_Service_Detail", value, "ServiceID=?", new String[]{_sdE.ServiceID + ""});

			db.setTransactionSuccessful();

		} catch (IllegalArgumentException e)
		{
			_rcE.Code = -100;
			_rcE.Summary = e.getMessage() + e.getStackTrace();
		} catch (Exception e)
		{
			_rcE.Code = -100;
			_rcE.Summary = e.getMessage() + e.getStackTrace();
		} finally
		{
			// Ending without setTransactionSuccessful, as after an exception, rolls the update
			// back.
			if (db.inTransaction()) db.endTransaction();
		}

		return _rcE;

	}

	/**
	 * Replaces the detail of ServiceID by deleting the old row and inserting the entity in one
	 * transaction, so a failed insert leaves the old row in place.
	 */
	public ReturnCodeE saveServiceDetail(long ServiceID, ServiceDetailE _sdE,
										 ReturnCodeE _rcE)
	{
		_rcE = new ReturnCodeE(100);

		// 開始事物
		try
		{
			db.beginTransaction();

			String sql = "delete from Wygl_Service_Detail where ServiceID = " + ServiceID;
			db.execSQL(sql);

			ContentValues value = Utils.Reflect(_sdE);
			// The entity's own ServiceID is dropped and the parameter used, so the row is stored
			// under the id being saved even if _sdE holds another.
			value.remove("ServiceID");
			value.put("ServiceID", ServiceID);

			db.insert("Wygl_Service_Detail", null, value);

			db.setTransactionSuccessful();

		} catch (IllegalArgumentException e)
		{
			_rcE.Code = -100;
			_rcE.Summary = e.getMessage() + e.getStackTrace();
		} catch (Exception e)
		{
			_rcE.Code = -100;
			_rcE.Summary = e.getMessage() + e.getStackTrace();
		} finally
		{
			if (db.inTransaction()) db.endTransaction();
		}

		return _rcE;
	}

	/**
	 * Updates the step rows given, each keyed by ServiceID, StepID and ActionId; the updates
	 * commit together or not at all.
	 */
	public ReturnCodeE updateServiceStepNow(List<ServiceStepNowE> _LstSsnE,
											ReturnCodeE _rcE)
	{
		_rcE = new ReturnCodeE(100);

		// 開始事物
		try
		{
			db.beginTransaction();

			for (ServiceStepNowE ssn : _LstSsnE)
			{
				ContentValues value = Utils.Reflect(ssn);

				// Each element writes only its own StepNow row of that service.
				db.update("Wygl_Service_StepNow", value, "ServiceID=? and StepID=? and ActionId=?",
						new String[]{ssn.ServiceID + "", ssn.StepID + "", ssn.ActionId + ""});
			}

			db.setTransactionSuccessful();

		} catch (IllegalArgumentException e)
		{
			_rcE.Code = -100;
			_rcE.Summary = e.getMessage() + e.getStackTrace();
		} catch (Exception e)
		{
			_rcE.Code = -100;
			_rcE.Summary = e.getMessage() + e.getStackTrace();
		} finally
		{
			db.endTransaction();
		}

		return _rcE;

	}

	/**
	 * Removes the detail, step and list rows of one service, plus the dictionary rows of two fixed
	 * ParamTypeID values whatever their service, in one transaction; process rows are left to
	 * deleteServiceProcess.
	 */
	public ReturnCodeE deleteService(long ServiceID,
									 ReturnCodeE _rcE)
	{
		_rcE = new ReturnCodeE(100);
		// 開始事物
		try
		{
			db.beginTransaction();

			exeSQL("Delete from Wygl_Service_Detail where ServiceID=" + ServiceID);
			exeSQL("Delete from Wygl_Service_StepNow where ServiceID=" + ServiceID);
			exeSQL("Delete from Wygl_Service_DataDic where ParamTypeID in ('3015','60203010')");
			exeSQL("Delete from Wygl_Service_List where BusinessID=" + ServiceID);
			db.setTransactionSuccessful();
			// When called from saveService this closes only the nested level; the outer
			// transaction decides whether anything commits.
			db.endTransaction();
		} catch (IllegalArgumentException e)
		{
			_rcE.Code = -100;
			_rcE.Summary = e.getMessage() + e.getStackTrace();
		} catch (Exception e)
		{
			_rcE.Code = -100;
			_rcE.Summary = e.getMessage() + e.getStackTrace();
		}

		return _rcE;
	}

	/**
	 * ServiceID is placed inside an IN list, so it may hold several comma-separated ids; "12,15"
	 * deletes the commit rows of both services.
	 */
	public ReturnCodeE deleteServiceCommit(String ServiceID,
										   ReturnCodeE _rcE)
	{
		_rcE = new ReturnCodeE(100);
		// 開始事物
		try
		{
			db.beginTransaction();

			exeSQL("Delete from Wygl_Service_ServiceCommit where ServiceID in (" + ServiceID + ")");
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (IllegalArgumentException e)
		{
			_rcE.Code = -100;
			_rcE.Summary = e.getMessage() + e.getStackTrace();
		} catch (Exception e)
		{
			_rcE.Code = -100;
			_rcE.Summary = e.getMessage() + e.getStackTrace();
		}

		return _rcE;
	}

	/**
	 * Returns exeSQL's own result, so a failed delete reaches the caller through its Code.
	 */
	public ReturnCodeE deleteServiceProcess(long ServiceID,
											ReturnCodeE _rcE)
	{
		_rcE = new ReturnCodeE(100);
		// 開始事物
		try
		{
			db.beginTransaction();

			_rcE = exeSQL("Delete from Wygl_Service_Process where ServiceID=" + ServiceID);
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (IllegalArgumentException e)
		{
			_rcE.Code = -100;
			_rcE.Summary = e.getMessage() + e.getStackTrace();
		} catch (Exception e)
		{
			_rcE.Code = -100;
			_rcE.Summary = e.getMessage() + e.getStackTrace();
		}

		return _rcE;
	}

	/**
	 * Replaces a whole service: if its BusinessID is already listed the old rows are deleted
	 * first, then detail, steps, dictionary entries, the list row and, if given, processes are
	 * inserted, all inside one transaction.
	 */
	public ReturnCodeE saveService(ServiceDetailE _sdE, List<ServiceStepNowE> _LstSsnE,
								   List<DataDicE> _lstDdE, ServiceE _sE,
								   List<ServiceProcessE> _lstProcess, ReturnCodeE _rcE)
	{
		_rcE = new ReturnCodeE(100);

		// 開始事物
		try
		{
			db.beginTransaction();

			// A count of -1 from a failed query also skips the delete, and the save then goes on
			// as if the service were new.
			if (getServiceCountFromList(_sdE.BusinessID, _rcE) > 0)
			{

				_rcE = deleteService(_sdE.BusinessID, _rcE);
				if (_rcE.Code < 0)
				{
					// Returning here skips setTransactionSuccessful, so the finally block rolls
					// back the outer transaction together with the nested delete.
					return _rcE;
				}
			}

			// Detail and step rows are keyed by BusinessID copied into ServiceID, which is the id
			// getServiceDetail and getServiceStepNow later query.
			_sdE.ServiceID = _sdE.BusinessID;
			ContentValues value = Utils.Reflect(_sdE);
			db.insert("Wygl_Service_Detail", null, value);

			// A null step or dictionary list throws here; the catch sets Code -100 and everything
			// written so far is rolled back.
			for (ServiceStepNowE ssn : _LstSsnE)
			{
				// The caller's step objects are changed in place.
				ssn.ServiceID = _sdE.BusinessID;
				ContentValues value1 = Utils.Reflect(ssn);
				db.insert("Wygl_Service_StepNow", null, value1);
			}

			for (DataDicE dd : _lstDdE)
			{

				value = Utils.Reflect(dd);
				db.insert("Wygl_Service_DataDic", null, value);
			}

			value = Utils.Reflect(_sE);
			// The list row is inserted without the entity's IsBuildReasonName field.
			value.remove("IsBuildReasonName");
			db.insert("Wygl_Service_List", null, value);

			// A null process list keeps the existing process rows; an empty list deletes them and
			// inserts none.
			if (_lstProcess != null)
			{
				_rcE = deleteServiceProcess(_sdE.BusinessID, _rcE);
				if (_rcE.Code < 0)
				{
					return _rcE;
				}

				for (ServiceProcessE item : _lstProcess)
				{
					// Process rows take their id from _sE.BusinessID, not from _sdE.
					item.ServiceID = _sE.BusinessID;

					ContentValues value2 = Utils.Reflect(item);
					db.insert("Wygl_Service_Process", null, value2);
				}
			}

			db.setTransactionSuccessful();
		} catch (IllegalArgumentException e)
		{
			_rcE.Code = -100;
			_rcE.Summary = e.getMessage() + e.getStackTrace();
		} catch (Exception e)
		{
			_rcE.Code = -100;
			_rcE.Summary = e.getMessage() + e.getStackTrace();
		} finally {
			// ended on every path, or a failed or cut-short save keeps the database locked
			if (db.inTransaction()) db.endTransaction();
		}

		return _rcE;
	}

	/**
	 * Replaces all process rows of ServiceID with _lstProcess in one transaction; a null list
	 * throws after the delete, so it is rolled back and Code becomes -100.
	 */
	public ReturnCodeE saveServiceProcess(long ServiceID, List<ServiceProcessE> _lstProcess, ReturnCodeE _rcE)
	{
		_rcE = new ReturnCodeE(100);

		// 開始事物
		try
		{
			db.beginTransaction();


			_rcE = deleteServiceProcess(ServiceID, _rcE);
			if (_rcE.Code < 0)
			{
				return _rcE;
			}

			for (ServiceProcessE item : _lstProcess)
			{
				// The caller's process objects are changed in place so every row carries
				// ServiceID.
				item.ServiceID = ServiceID;

				ContentValues value2 = Utils.Reflect(item);
				db.insert("Wygl_Service_Process", null, value2);
			}


			db.setTransactionSuccessful();
		} catch (IllegalArgumentException e)
		{
			_rcE.Code = -100;
			_rcE.Summary = e.getMessage() + e.getStackTrace();
		} catch (Exception e)
		{
			_rcE.Code = -100;
			_rcE.Summary = e.getMessage() + e.getStackTrace();
		} finally
		{
			if (db.inTransaction()) db.endTransaction();
		}

		return _rcE;
	}

	public ReturnCodeE saveDelayDays(long _sID, int days)
	{
		// A single UPDATE with no explicit transaction; the result is whatever exeSQL reports.
		ReturnCodeE rcE = exeSQL("update Wygl_Service_Detail set " +
				"DelayDays = " + days + " where ServiceID = " + _sID);

		return rcE;
	}

	// 判断业务单是否编辑中
	public boolean isEdit(long _sID)
	{
		// True only when the service's detail row exists and its IsEdit column reads as the text
		// "1"; false when there is no row or the query fails.
		ReturnCodeE rcE = new ReturnCodeE(100);
		boolean isEdit = false;
		Cursor cursor = rawQuery("select * from Wygl_Service_Detail a where 1=1" +
				" and ServiceID = " + _sID, rcE);

		if (rcE.Code > 0 && cursor != null)
		{
			// getCount is checked before the column is read, so an empty result just leaves isEdit
			// false.
			cursor.moveToFirst();
			if (cursor.getCount() > 0 && cursor.getString(cursor.getColumnIndex("IsEdit")).equals("1"))
			{
				isEdit = true;
			}

			cursor.close();
		}
		return isEdit;
	}

	/**
	 * 描述：获取业务单提交表数据
	 *
	 * @return 工单信息集合
	 */
	public List<ServiceCommitE> getServiceCommitEList()
	{
		// Returns all commit rows, most recent SaveDate first, and an empty list rather than null
		// when there are none or the query fails.
		ReturnCodeE rcE = new ReturnCodeE(100);
		ReturnCodeE rcE2 = new ReturnCodeE(100);
		List<ServiceCommitE> lstRst = new ArrayList<ServiceCommitE>();

		String sql = "select * from Wygl_Service_ServiceCommit order by SaveDate desc";
		Cursor cursor = null;
		try
		{
			cursor = rawQuery(sql, rcE2);
			if (rcE2.Code > 0 && cursor != null)
			{// 结果集不为空
				lstRst = ConvertHelper.cursor2VOList(cursor,
						ServiceCommitE.class);
			}
		} catch (Exception e)
		{
			LogUtil.d(e.getMessage());
		} finally
		{
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		if (lstRst.size() > 0)
		{
			return lstRst;
		} else
		{
			return new ArrayList<ServiceCommitE>();
		}
	}

	/**
	 * 描述：获取ServiceCommitE
	 *
	 * @param ServiceID 业务单ID
	 * @return 工单信息
	 */
	public ServiceCommitE getServiceCommitE(int ServiceID)
	{
		// Returns the first commit row of ServiceID, or null when there is none or the query
		// fails.
		ReturnCodeE rcE = new ReturnCodeE(100);
		ReturnCodeE rcE2 = new ReturnCodeE(100);
		List<ServiceCommitE> lstRst = new ArrayList<ServiceCommitE>();

		String sql = "select * from Wygl_Service_ServiceCommit where ServiceID = "
				+ ServiceID;
		Cursor cursor = null;
		try
		{
			cursor = rawQuery(sql, rcE2);
			if (rcE2.Code > 0 && cursor != null)
			{// 结果集不为空
				lstRst = ConvertHelper.cursor2VOList(cursor,
						ServiceCommitE.class);
			}
		} catch (Exception e)
		{
			LogUtil.d(e.getMessage());
		} finally
		{
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		if (lstRst.size() > 0)
		{
			return lstRst.get(0);
		} else
		{
			return null;
		}
	}

	/**
	 * 描述：存储业务单提交表数据
	 *
	 * @param _scE 业务单提交数据实体
	 * @return 返回值
	 */
	public ReturnCodeE storeServiceCommitE(ServiceCommitE _scE)
	{
		// Inserts a new commit row from the entity's reflected fields; it does not look for an
		// existing row with the same ServiceID.
		ReturnCodeE rcE = new ReturnCodeE(100);
		// 開始事物
		try
		{
			db.beginTransaction();

			ContentValues value = Utils.Reflect(_scE);

			db.insert("Wygl_Service_ServiceCommit", null, value);

			db.setTransactionSuccessful();

		} catch (IllegalArgumentException e)
		{
			rcE.Code = -100;
			rcE.Summary = e.getMessage() + e.getStackTrace();
		} catch (Exception e)
		{
			rcE.Code = -100;
			rcE.Summary = e.getMessage() + e.getStackTrace();
		} finally
		{
			if (db.inTransaction()) db.endTransaction();
		}

		return rcE;

	}

	/**
	 * 描述：更新业务单提交表数据
	 *
	 * @param _scE 业务单提交数据实体
	 * @return 返回值
	 */
	public ReturnCodeE updateServiceCommitE(ServiceCommitE _scE)
	{
		// Overwrites the commit rows whose ServiceID equals _scE.ServiceID; nothing is inserted if
		// none match.
		ReturnCodeE rcE = new ReturnCodeE(100);
		// 開始事物
		try
		{
			db.beginTransaction();

			ContentValues value = Utils.Reflect(_scE);

			String[] whereArgs = {_scE.ServiceID + ""};
			db.update("Wygl_Service_ServiceCommit", value, "ServiceID=?", whereArgs);

			db.setTransactionSuccessful();

		} catch (IllegalArgumentException e)
		{
			rcE.Code = -100;
			rcE.Summary = e.getMessage() + e.getStackTrace();
		} catch (Exception e)
		{
			rcE.Code = -100;
			rcE.Summary = e.getMessage() + e.getStackTrace();
		} finally
		{
			if (db.inTransaction()) db.endTransaction();
		}

		return rcE;

	}

	/**
	 * 描述：删除中转表中的业务单数据
	 *
	 * @param ServiceID 业务单ID
	 * @return 返回值
	 */
	public ReturnCodeE dellServiceCommitByServiceID(int ServiceID)
	{
		// Deletes every commit row of one ServiceID inside a transaction.
		ReturnCodeE rcE = new ReturnCodeE(100);
		// 開始事物
		try
		{
			db.beginTransaction();

			String sql = "Delete  from Wygl_Service_ServiceCommit where ServiceID = "
					+ ServiceID;
			exeSQL(sql);
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (IllegalArgumentException e)
		{
			rcE.Code = -100;
			rcE.Summary = e.getMessage() + e.getStackTrace();
		} catch (Exception e)
		{
			rcE.Code = -100;
			rcE.Summary = e.getMessage() + e.getStackTrace();
		}

		return rcE;
	}

}
