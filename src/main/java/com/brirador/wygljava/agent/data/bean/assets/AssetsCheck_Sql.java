/*
 * Local SQLite store for asset-check plans (table Assets_Check) and their items (table
 * Assets_Check_List_Item), reached through the getInstance singleton. Read methods build a SQL
 * string, run it through the inherited rawQuery, which fills the caller's ReturnCodeE, and map the
 * cursor to entities with ConvertHelper.cursor2VOList. Write methods turn an entity into
 * ContentValues with Utils.Reflect and run inside a transaction on the writable database opened by
 * the constructor. They report through a new ReturnCodeE that becomes -100 on an exception.
 * Get_DownPlanDetailFromLocal nests several of these writers inside its own outer transaction on
 * the same connection.
 */
package com.brirador.wygljava.agent.data.bean.assets;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.entity.assets.AssetsListDetailE;
import com.brirador.wygljava.agent.data.entity.assets.AssetsListE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.agent.util.ConvertHelper;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;

import java.util.ArrayList;
import java.util.List;

public class AssetsCheck_Sql extends DatabaseHelperBase {
    /**
     * Shared instance built by the first getInstance call and cleared only by destroyInstance.
     */
    private static AssetsCheck_Sql mInstance = null;
    private final static int version = 1;
    /**
     * The database file name is looked up in Constants.ALL_Sqlite_DB under the key "asstes_check".
     */
    private final static String DB_NAME = Constants.ALL_Sqlite_DB.get("asstes_check");

    /**
     * Opened once in the first constructor and used by every write method for its transactions.
     */
    SQLiteDatabase db = null;
    /**
     * Used for the failure toast in onCreate and to build the B_Photo_Sql helper when photos are
     * deleted.
     */
    Context CONTEXT;

    public AssetsCheck_Sql(Context context) {
        super(context, DB_NAME, null, version);

        // CONTEXT must be set before getWritableDatabase, because on first creation that call runs
        // onCreate, which shows its toast with CONTEXT.
        CONTEXT = context;
        db = super.getWritableDatabase();
    }

    public AssetsCheck_Sql(Context context, String name,
                           SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Synchronized so concurrent first calls build one instance. Only the first caller's context
     * is kept, and later contexts are ignored.
     */
    public synchronized static AssetsCheck_Sql getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AssetsCheck_Sql(context);
        }

        return mInstance;
    }

    /**
     * Drops the reference only, so the next getInstance constructs a fresh helper and reopens the
     * database.
     */
    public synchronized static void destroyInstance() {
        mInstance = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        /**
         * 初始化各表
         */
        ReturnCodeE rc = exeSQL(db, getFromAssets("assets_check.sql").split(";"));
        // The assets_check.sql script is split on every ";", so the script may use semicolons only
        // between statements. A Code of zero or less from exeSQL is treated as failure and its
        // Summary is shown in a long toast.
        if (rc.Code <= 0) {
            Toast.makeText(CONTEXT, rc.Summary, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The schema version is 1 and this method is empty, so raising the version changes no tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public AssetsListE GetPlanByQueryID(int ID, ReturnCodeE rc) {
        String sql = String.format("select * from Assets_Check where ID = %d", ID);
        Cursor cur = rawQuery(sql, rc);
        List<AssetsListE> returnE = null;
        // The rows are converted only when rawQuery reported a positive Code and returned a
        // cursor. Otherwise the method falls through to the null result.
        if (rc.Code > 0 && cur != null) {
            returnE = ConvertHelper.cursor2VOList(cur,
                    AssetsListE.class);
        }

        // Returns null when nothing matched or the query failed. When several rows share the ID,
        // the first one wins.
        if (returnE == null || returnE.size() == 0)
            return null;

        return returnE.get(0);

    }

    public List<AssetsListE> GetPlanLocal(int status, ReturnCodeE rc) {
        String sql = "select * from Assets_Check where Status =" + status;
        Cursor cur = rawQuery(sql, rc);
        List<AssetsListE> returnE = null;
        if (rc.Code > 0 && cur != null) {
            returnE = ConvertHelper.cursor2VOList(cur,
                    AssetsListE.class);
        }

        // Failure and an empty table both give an empty list, so callers must check rc to tell
        // them apart.
        if (returnE == null)
            return new ArrayList<AssetsListE>();

        return returnE;

    }

    /**
     * 更新预检单
     */
    public ReturnCodeE updateHX_B_QualityCheck(AssetsListE AD, ReturnCodeE rc) {
        // Starts at 100 and turns to -100 only when an exception is caught. The result is reported
        // solely through this returned object.
        ReturnCodeE rcTemp = new ReturnCodeE(100);

        try {
            db.beginTransaction();
            ContentValues values = Utils.Reflect(AD);
            String whereClause = "ID=?";
            String[] whereArgs = {String.valueOf(AD.ID)};
            // The row count from update is not checked, so an AD.ID that matches no row in
            // Hx_Quality_Check still returns 100.
            db.update("Hx_Quality_Check", values, whereClause, whereArgs);
            db.setTransactionSuccessful();

        } catch (IllegalArgumentException E) {
            rcTemp.Code = -100;
            // getStackTrace() is an array, so only its default toString, not the trace lines, is
            // appended to the message.
            rcTemp.Summary = E.getMessage() + E.getStackTrace();
        } catch (Exception E) {
            rcTemp.Code = -100;
            rcTemp.Summary = E.getMessage() + E.getStackTrace();
        } finally {
            // Runs on both paths. The work commits only if setTransactionSuccessful was reached,
            // and otherwise it is rolled back.
            db.endTransaction();
        }

        return rcTemp;
    }


    public ReturnCodeE Save_DownPlanFromLocal(AssetsListE AD, ReturnCodeE rc) {
        ReturnCodeE rcTemp = new ReturnCodeE(100);

        try {
            db.beginTransaction();

            ContentValues values = Utils.Reflect(AD);
            // SQLiteDatabase.insert returns -1 on a constraint error instead of throwing, so such
            // a failure still reports 100.
            db.insert("Assets_Check", null, values);

            db.setTransactionSuccessful();

        } catch (IllegalArgumentException E) {
            rcTemp.Code = -100;
            rcTemp.Summary = E.getMessage() + E.getStackTrace();
        } catch (Exception E) {
            rcTemp.Code = -100;
            rcTemp.Summary = E.getMessage() + E.getStackTrace();
        } finally {
            db.endTransaction();
        }

        return rcTemp;
    }

    /**
     * 判断计划细项是否已存在本地库;如果已存在本地库，使用本地库的记录
     */
    public List<AssetsListDetailE> Get_DownPlanDetailFromLocal(int ID, List<AssetsListDetailE> lstQE, ReturnCodeE rc) {

        ReturnCodeE rcTemp = new ReturnCodeE(100);
        List<AssetsListDetailE> newLstQE = new ArrayList<AssetsListDetailE>();

        try {
            // Outer transaction around the delete, the photo deletions and the inserts. The inner
            // begin/end pairs join it, and nothing commits unless this method reaches
            // setTransactionSuccessful.
            db.beginTransaction();

            // 删除当前工单的所有计划细项
            if (deletePlanByID(ID, rcTemp).Code == -100) {
                return new ArrayList<AssetsListDetailE>();
            }

            for (AssetsListDetailE qe : lstQE) {
                // 删除当前计划细项的图片
                this.deletePlanB_Photo(qe.ID, rcTemp);

                // Rows with InventoryID = ID were deleted above, so a local row is found here only
                // when qe.ID exists under another InventoryID or was inserted earlier in this
                // loop.
                AssetsListDetailE tempQueE = GetPlanDetailSignalByQueryID(qe.ID, rcTemp);

                if (tempQueE == null) {
                    // 说明本地库没有这条纪录,则将下载的记录保存
                    if (Save_DownPlanDetailFromLocal(qe, rcTemp).Code == 100) {
                        newLstQE.add(qe);
                    }
                } else {
                    // 如果本地库存在当前的记录，那么使用本地库的记录来刷新当前的记录数组，然后返回数组
                    newLstQE.add(tempQueE);
                }

            }
            db.setTransactionSuccessful();

        } catch (IllegalArgumentException e) {
            rcTemp.Code = -100;
            rcTemp.Summary = e.getMessage() + e.getStackTrace();
        } catch (Exception e) {
            rcTemp.Code = -100;
            rcTemp.Summary = e.getMessage() + e.getStackTrace();
        } finally {
            db.endTransaction();
        }
        // After an exception the list still holds the items gathered so far, although the
        // transaction was rolled back.
        return newLstQE;
    }

    /**
     * 保存计划细项到本地库
     */
    public ReturnCodeE Save_DownPlanDetailFromLocal(AssetsListDetailE QE, ReturnCodeE RC) {
        ReturnCodeE rcTemp = new ReturnCodeE(100);
        try {
            db.beginTransaction();

            ContentValues values = Utils.Reflect(QE);
            db.insert("Assets_Check_List_Item", null, values);

            db.setTransactionSuccessful();

        } catch (IllegalArgumentException E) {
            rcTemp.Code = -100;
            rcTemp.Summary = E.getMessage() + E.getStackTrace();
        } catch (Exception E) {
            rcTemp.Code = -100;
            rcTemp.Summary = E.getMessage() + E.getStackTrace();
        } finally {
            db.endTransaction();
        }
        return rcTemp;
    }

    public List<AssetsListDetailE> GetPlanDetailByQueryID(int ID, ReturnCodeE rc) {
        // Status -1 selects every item of the inventory.
        return GetPlanDetailByQueryID(ID, -1, rc);
    }


    /**
     * @param Status -1 返回所有数据, 0 返回未填写 1 返回已填写
     */
    public List<AssetsListDetailE> GetPlanDetailByQueryID(int ID, int Status, ReturnCodeE rc) {
        String sql = "";
        // A Status other than -1, 0 or 1 leaves sql as the empty string passed to rawQuery.
        if (Status == -1) {
            sql = "select * from Assets_Check_List_Item where InventoryID = " + ID;

        }

        if (Status == 0) {
            sql = String.format("select * from Assets_Check_List_Item where InventoryID = %d and Result =0", ID);

        }

        if (Status == 1) {
            // In SQL a NULL Result matches neither "=0" nor "<>0", so such rows appear only with
            // Status -1.
            sql = String.format("select * from Assets_Check_List_Item where InventoryID = %d and Result <>0", ID);

        }

        Cursor cur = rawQuery(sql, rc);
        List<AssetsListDetailE> returnE = null;
        if (rc.Code > 0 && cur != null) {
            returnE = ConvertHelper.cursor2VOList(cur, AssetsListDetailE.class);
        }

        if (returnE == null)
            return new ArrayList<AssetsListDetailE>();

        return returnE;

    }

    public List<AssetsListDetailE> GetPlanNeedUpLoad(ReturnCodeE rc) {
        // Only items flagged IsNeedUpLoad = 1 are returned. A failed query gives an empty list.
        String sql = String.format("select * from Assets_Check_List_Item Where IsNeedUpLoad = 1 ");

        Cursor cur = rawQuery(sql, rc);
        List<AssetsListDetailE> returnE = null;
        if (rc.Code > 0 && cur != null) {
            returnE = ConvertHelper.cursor2VOList(cur, AssetsListDetailE.class);
        }

        if (returnE == null)
            return new ArrayList<>();

        return returnE;
    }


    /**
     * Counts every item across all inventories by loading each row into an entity and taking the
     * list size. A failed query gives 0.
     */
    public int GetPlanLocNum(ReturnCodeE rc) {
        String sql = String.format("select * from Assets_Check_List_Item");

        Cursor cur = rawQuery(sql, rc);
        List<AssetsListDetailE> returnE = null;
        if (rc.Code > 0 && cur != null) {
            returnE = ConvertHelper.cursor2VOList(cur, AssetsListDetailE.class);
        }

        if (returnE == null)
            return 0;

        return returnE.size();
    }

    public AssetsListDetailE GetPlanDetailSignalByQueryID(int ID, ReturnCodeE rc) {
        String sql = String.format("select * from Assets_Check_List_Item where ID = %d  ", ID);
        Cursor cur = rawQuery(sql, rc);
        List<AssetsListDetailE> returnE = null;
        if (rc.Code > 0 && cur != null) {
            returnE = ConvertHelper.cursor2VOList(cur, AssetsListDetailE.class);
        }

        if (returnE == null || returnE.size() == 0)
            return null;

        return returnE.get(0);

    }


    /**
     * Looks items up by AssetsID instead of row ID and returns the first match, or null when none
     * is found.
     */
    public AssetsListDetailE GetPlanDetailSignalByQueryAssetsID(int AssetsID, ReturnCodeE rc) {
        String sql = String.format("select * from Assets_Check_List_Item where AssetsID = %d  ", AssetsID);
        Cursor cur = rawQuery(sql, rc);
        List<AssetsListDetailE> returnE = null;
        if (rc.Code > 0 && cur != null) {
            returnE = ConvertHelper.cursor2VOList(cur, AssetsListDetailE.class);
        }

        if (returnE == null || returnE.size() == 0)
            return null;

        return returnE.get(0);

    }


    public ReturnCodeE updateAssetsDetailCheck(AssetsListDetailE ALDE, ReturnCodeE rc) {
        ReturnCodeE rcTemp = new ReturnCodeE(100);

        try {
            db.beginTransaction();
            ContentValues x = Utils.Reflect(ALDE);
            String[] s = {String.valueOf(ALDE.ID)};
            db.update("Assets_Check_List_Item", x, "ID=?", s);
            db.setTransactionSuccessful();

        } catch (IllegalArgumentException E) {
            rcTemp.Code = -100;
            rcTemp.Summary = E.getMessage() + E.getStackTrace();
        } catch (Exception E) {
            rcTemp.Code = -100;
            rcTemp.Summary = E.getMessage() + E.getStackTrace();
        } finally {
            db.endTransaction();
        }

        return rcTemp;
    }

    /**
     * Empties the whole item table for every inventory. Plan rows in Assets_Check are left alone.
     */
    public ReturnCodeE deletePlan(ReturnCodeE rc) {
        // Starts from the no-argument ReturnCodeE instead of 100, so callers test for -100 to
        // detect failure.
        ReturnCodeE rcT = new ReturnCodeE();

        try {
            db.beginTransaction();

            db.execSQL("delete  from Assets_Check_List_Item");

            db.setTransactionSuccessful();

        } catch (IllegalArgumentException E) {
            rcT.Code = -100;
            rcT.Summary = E.getMessage() + E.getStackTrace();
        } catch (Exception E) {
            rcT.Code = -100;
            rcT.Summary = E.getMessage() + E.getStackTrace();
        } finally {
            db.endTransaction();
        }

        return rcT;
    }

    public ReturnCodeE deletePlanByID(int ID, ReturnCodeE rc) {
        ReturnCodeE rcT = new ReturnCodeE();

        try {
            db.beginTransaction();
            String s = "delete  from Assets_Check_List_Item where InventoryID =" + ID;
            db.execSQL(s);

            db.setTransactionSuccessful();

        } catch (IllegalArgumentException E) {
            rcT.Code = -100;
            rcT.Summary = E.getMessage() + E.getStackTrace();
        } catch (Exception E) {
            rcT.Code = -100;
            rcT.Summary = E.getMessage() + E.getStackTrace();
        } finally {
            db.endTransaction();
        }

        return rcT;
    }

    public ReturnCodeE deletePlanB_Photo(int ID, ReturnCodeE rc) {
        // Each call builds a new B_Photo_Sql from CONTEXT and deletes the photos for this ID with
        // the short value 50 and the caller's rc.
        return new B_Photo_Sql(this.CONTEXT).delete(ID, (short) 50, rc);
    }

}
