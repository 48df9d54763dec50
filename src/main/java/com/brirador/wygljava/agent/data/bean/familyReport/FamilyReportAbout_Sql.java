/*
 * Keeps family report records in a local SQLite database: one header row in Wygl_Family_Detail_All
 * keyed by GUID, and five child tables keyed by DetailGUID that hold the record's lists. The
 * shared instance from getInstance opens a writable database in its constructor and keeps it in db
 * for every call. save replaces a record by deleting and then inserting inside one transaction,
 * read rebuilds the FamilyDetailAll from all six tables, and delete clears all six. Exceptions are
 * caught: save and delete report them as Code -100 with the message in Summary, and read returns
 * its result as far as it got, or null.
 */
package com.brirador.wygljava.agent.data.bean.familyReport;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.brirador.wygljava.agent.data.entity.FamilyReport.FamilyDetailAll;
import com.brirador.wygljava.agent.data.entity.FamilyReport.FamilyDetailInvestmentFamilyE;
import com.brirador.wygljava.agent.data.entity.FamilyReport.FamilyDetailInvestmentMeE;
import com.brirador.wygljava.agent.data.entity.FamilyReport.FamilyDetailJobCompeteE;
import com.brirador.wygljava.agent.data.entity.FamilyReport.FamilyDetailJobFamilyE;
import com.brirador.wygljava.agent.data.entity.FamilyReport.FamilyDetailJobMeE;
import com.brirador.wygljava.agent.data.entity.FamilyReport.FamilyReportListInfoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.agent.util.ConvertHelper;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 家庭申报表的SQL
 *
 */
public class FamilyReportAbout_Sql extends DatabaseHelperBase {
    /**
     * The version stays at 1 and onUpgrade is empty, so a schema change in family_report.sql
     * reaches only newly created databases.
     */
    private static final int version = 1;
    private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("family_report");
    private static FamilyReportAbout_Sql mInstance = null;
    SQLiteDatabase db = null;
    Context CONTEXT;

    /**
     * This constructor sets neither CONTEXT nor db, so only the Context constructor gives an
     * instance ready for save, read and delete.
     */
    public FamilyReportAbout_Sql(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
	super(context, name, factory, version);
    }

    /**
     * The Context from the first call is kept, and later calls ignore their argument until
     * destroyInstance clears the instance.
     */
    public static synchronized FamilyReportAbout_Sql getInstance(Context ctx) {
	if (mInstance == null) {
	    mInstance = new FamilyReportAbout_Sql(ctx);
	}
	return mInstance;
    }

    /**
     * This only drops the reference; the next getInstance builds a new helper and opens the
     * database again.
     */
    public static synchronized void destroyInstance() {
	mInstance = null;
    }

    // 当创建这个引擎帮助的时候，就打开可读可写数据库
    public FamilyReportAbout_Sql(Context context) {
	super(context, DB_NAME, null, version);
	// CONTEXT must be set before getWritableDatabase, because the first open runs onCreate, which
	// uses CONTEXT to show a Toast.
	CONTEXT = context;
	db = super.getWritableDatabase();
    }

    // 转义SQL字符串字面量中的单引号
    private static String escapeSql(String value) {
	// Doubles each quote so the value can sit inside '...', for example ab'c becomes ab''c. A null
	// stays null, and the concatenations below then produce the literal 'null'.
	return value == null ? null : value.replace("'", "''");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
	// 读取sql文件，执行sql语句
	String sql = getFromAssets("family_report.sql");
	// The asset script is split on ';' into separate statements. A Code of 0 or less reports
	// failure.
	ReturnCodeE e = exeSQL(db, sql.split(";"));
	if (e.Code <= 0) {
	    Toast.makeText(CONTEXT, e.Summary, Toast.LENGTH_LONG).show();
	}
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     *
     * 保存某一件家庭申报全部信息
     *
     * @return_type:ReturnCodeE
     */
    public ReturnCodeE save(FamilyDetailAll familyDetailAll) {
	ReturnCodeE re = new ReturnCodeE();
	try {
	    // read and delete each open a nested transaction on the same db. Both mark themselves
	    // successful, so their work joins this transaction and is rolled back if a later insert
	    // throws.
	    db.beginTransaction();
	    try {
	    // 先删除，再插入
	    if (read(familyDetailAll.GUID) != null) {
		delete(familyDetailAll.GUID);
	    }
	    // map反射
	    ContentValues values = Utils.Reflect(familyDetailAll);

	    // insertOrThrow throws on failure, so setTransactionSuccessful is skipped, everything
	    // rolls back, and the catch returns Code -100.
	    db.insertOrThrow("Wygl_Family_Detail_All", null, values);

	    // Null lists are skipped. DetailGUID is not set here, so each child entity must already
	    // carry its parent's GUID, or read and delete will not find it.
	    if (familyDetailAll.personalOutOfficeList != null) {
		for (FamilyDetailJobMeE JobMeE : familyDetailAll.personalOutOfficeList) {
		    ContentValues values1 = Utils.Reflect(JobMeE);
		    db.insertOrThrow("Wygl_Family_Detail_Job_Me", null, values1);
		}
	    }
	    if (familyDetailAll.personalInvestList != null) {
		for (FamilyDetailInvestmentMeE JobMeE : familyDetailAll.personalInvestList) {
		    ContentValues values1 = Utils.Reflect(JobMeE);
		    db.insertOrThrow("Wygl_Family_Detail_Investment_Me", null, values1);
		}
	    }
	    if (familyDetailAll.familyInOfficeList != null) {
		for (FamilyDetailJobFamilyE JobMeE : familyDetailAll.familyInOfficeList) {
		    ContentValues values1 = Utils.Reflect(JobMeE);
		    db.insertOrThrow("Wygl_Family_Detail_Job_Family", null, values1);
		}
	    }
	    if (familyDetailAll.familyInvestList != null) {
		for (FamilyDetailInvestmentFamilyE JobMeE : familyDetailAll.familyInvestList) {
		    ContentValues values1 = Utils.Reflect(JobMeE);
		    db.insertOrThrow("Wygl_Family_Detail_Investment_Family", null, values1);
		}
	    }
	    if (familyDetailAll.familyOutOfficeList != null) {
		for (FamilyDetailJobCompeteE JobMeE : familyDetailAll.familyOutOfficeList) {
		    ContentValues values1 = Utils.Reflect(JobMeE);
		    db.insertOrThrow("Wygl_Family_Detail_Job_Compete", null, values1);
		}
	    }
	    db.setTransactionSuccessful();
	    } finally {
		// Commits only if setTransactionSuccessful was reached; otherwise every insert and the
		// earlier delete are undone.
		db.endTransaction();
	    }

	} catch (Exception e) {
	    re.Code = -100;
	    re.Summary = e.getMessage();
	}
	return re;
    }

    /**
     *
     * 读取家庭申报的所有信息列表
     *
     * @return_type:List<FamilyReportListInfoE>
     */
    public List<FamilyReportListInfoE> readList() {
	ReturnCodeE re = new ReturnCodeE();
	// Reads only the header table, so the entries have no child lists.
	Cursor cur = rawQuery("select * from Wygl_Family_Detail_All", re);
	List<FamilyReportListInfoE> InfoList = null;
	if (re.Code > 0 && cur != null) {
	    // 把数据转化成需要的数据，比如转化成列表
	    InfoList = ConvertHelper.cursor2VOList(cur, FamilyReportListInfoE.class);
	}
	// A failed query or a null conversion gives an empty list, never null.
	if (InfoList == null) {
	    return new ArrayList<FamilyReportListInfoE>();
	} else {
	    return InfoList;
	}
    }

    /**
     * 
     * 通过GUID读取对应的家庭申报详情
     * 
     * @return_type:FamilyDetailAll
     */
    public FamilyDetailAll read(String GUID) {
	ReturnCodeE re = new ReturnCodeE();
	List<FamilyDetailAll> list = null;
	FamilyDetailAll result = null;
	try {
	    db.beginTransaction();
	    try {
	    // If several header rows match, only the first is used.
	    Cursor cur = rawQuery("select * from Wygl_Family_Detail_All where GUID = '" + escapeSql(GUID) + "'", re);
	    if (re.Code > 0 && cur != null) {
		list = ConvertHelper.cursor2VOList(cur, FamilyDetailAll.class);
		if (list != null && !list.isEmpty()) {
		    result = list.get(0);
		}
	    }
	    // Child tables are queried only when a header row exists, so a missing GUID returns null.
	    if (result != null) {
		// Each child query reuses re, so each check sees the outcome of its own query. A failed
		// child query leaves that list as cursor2VOList set it on the header.
		Cursor cur_JobMe = rawQuery("select * from Wygl_Family_Detail_Job_Me where DetailGUID = '" + escapeSql(GUID) + "'", re);
		if (re.Code > 0 && cur_JobMe != null) {
		    List<FamilyDetailJobMeE> infoList = ConvertHelper.cursor2VOList(cur_JobMe, FamilyDetailJobMeE.class);
		    if (infoList != null) {
			// When converted, each list gets a fresh ArrayList in place of whatever the header
			// conversion left there.
			result.personalOutOfficeList = new ArrayList<FamilyDetailJobMeE>();
			result.personalOutOfficeList.addAll(infoList);
		    }
		}
		Cursor cur_InvestmentMe = rawQuery(
			"select * from Wygl_Family_Detail_Investment_Me where DetailGUID = '" + escapeSql(GUID) + "'", re);
		if (re.Code > 0 && cur_InvestmentMe != null) {
		    List<FamilyDetailInvestmentMeE> infoInvestmentMeList = ConvertHelper.cursor2VOList(cur_InvestmentMe,
			    FamilyDetailInvestmentMeE.class);
		    if (infoInvestmentMeList != null) {
			result.personalInvestList = new ArrayList<FamilyDetailInvestmentMeE>();
			result.personalInvestList.addAll(infoInvestmentMeList);
		    }
		}
		Cursor cur_JobFamily = rawQuery(
			"select * from Wygl_Family_Detail_Job_Family where DetailGUID = '" + escapeSql(GUID) + "'", re);
		if (re.Code > 0 && cur_JobFamily != null) {
		    List<FamilyDetailJobFamilyE> infoJobFamilyList = ConvertHelper.cursor2VOList(cur_JobFamily,
			    FamilyDetailJobFamilyE.class);
		    if (infoJobFamilyList != null) {
			result.familyInOfficeList = new ArrayList<FamilyDetailJobFamilyE>();
			result.familyInOfficeList.addAll(infoJobFamilyList);
		    }
		}
		Cursor cur_familyInvestmentFamily = rawQuery(
			"select * from Wygl_Family_Detail_Investment_Family where DetailGUID = '" + escapeSql(GUID) + "'", re);
		if (re.Code > 0 && cur_familyInvestmentFamily != null) {
		    List<FamilyDetailInvestmentFamilyE> infoInvestmentFamilyList = ConvertHelper
			    .cursor2VOList(cur_familyInvestmentFamily, FamilyDetailInvestmentFamilyE.class);
		    if (infoInvestmentFamilyList != null) {
			result.familyInvestList = new ArrayList<FamilyDetailInvestmentFamilyE>();
			result.familyInvestList.addAll(infoInvestmentFamilyList);
		    }
		}
		Cursor cur_JobCompete = rawQuery(
			"select * from Wygl_Family_Detail_Job_Compete where DetailGUID = '" + escapeSql(GUID) + "'", re);
		if (re.Code > 0 && cur_JobCompete != null) {
		    List<FamilyDetailJobCompeteE> infoJobCompeteList = ConvertHelper.cursor2VOList(cur_JobCompete,
			    FamilyDetailJobCompeteE.class);
		    if (infoJobCompeteList != null) {
			result.familyOutOfficeList = new ArrayList<FamilyDetailJobCompeteE>();
			result.familyOutOfficeList.addAll(infoJobCompeteList);
		    }
		}
	    }
	    db.setTransactionSuccessful();
	    } finally {
		db.endTransaction();
	    }
	} catch (Exception e) {
	    // If an exception comes after the header row is read, the partly filled result is still
	    // returned, because re is not passed back.
	    re.Code = -100;
	    re.Summary = e.getMessage();
	}
	return result;
    }

    /**
     *
     * 通过GUID删除对应的家庭申报详情
     *
     * @return_type:ReturnCodeE
     */
    public ReturnCodeE delete(String GUID) {
	// Removes the header and all five child tables in one transaction, matching the tables that
	// save writes. A GUID with no rows simply deletes nothing.
	ReturnCodeE re = new ReturnCodeE();
	try {
	    db.beginTransaction();
	    try {
	    // exeSQL results are not checked, so re changes only when an exception escapes.
	    exeSQL("delete from Wygl_Family_Detail_All where GUID = '" + escapeSql(GUID) + "'");
	    exeSQL("delete from Wygl_Family_Detail_Job_Me where DetailGUID = '" + escapeSql(GUID) + "'");
	    exeSQL("delete from Wygl_Family_Detail_Investment_Me where DetailGUID = '" + escapeSql(GUID) + "'");
	    exeSQL("delete from Wygl_Family_Detail_Job_Family where DetailGUID = '" + escapeSql(GUID) + "'");
	    exeSQL("delete from Wygl_Family_Detail_Investment_Family where DetailGUID = '" + escapeSql(GUID) + "'");
	    exeSQL("delete from Wygl_Family_Detail_Job_Compete where DetailGUID = '" + escapeSql(GUID) + "'");
	    db.setTransactionSuccessful();
	    } finally {
		db.endTransaction();
	    }
	} catch (Exception e) {
	    re.Code = -100;
	    re.Summary = e.getMessage();
	}
	return re;
    }

}
