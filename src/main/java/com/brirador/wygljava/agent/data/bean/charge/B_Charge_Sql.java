/*
 * Keeps a single SQLite helper for the charge_easy database file, stored under
 * Constants.PARENT_PATH plus a BriraDor folder. The constructor opens the writable database once
 * and shares it with all methods. On first creation, onCreate runs the statements from the
 * charge_easy.sql asset. storeOrder replaces any row with the same OrderNo inside one transaction.
 * readOrder and clearOrder build their SQL text around an escaped order number.
 */
package com.brirador.wygljava.agent.data.bean.charge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSyncE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.agent.util.ConvertHelper;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;

import java.io.File;
import java.util.List;

public class B_Charge_Sql extends DatabaseHelperBase
{
    private static final int version = 1;

    private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("charge_easy");

    private static B_Charge_Sql mInstance;

    /**
     * The method is synchronized, so concurrent first calls still create one instance. Only the
     * context from the first call is kept until destroyInstance.
     */
    public static synchronized B_Charge_Sql getInstance(Context context)
    {
        if (mInstance == null)
        {
            mInstance = new B_Charge_Sql(context);
        }

        return mInstance;
    }

    /**
     * Closes the database and drops the reference; the next getInstance builds a new instance and
     * reopens the database.
     */
    public static synchronized void destroyInstance()
    {
        if (mInstance != null && mInstance.db != null)
        {
            mInstance.db.close();
        }
        mInstance = null;
    }

    /**
     * db is opened once in the constructor and used by every query and write. It is closed only
     * through destroyInstance.
     */
    SQLiteDatabase db = null;
    Context CONTEXT;

    private B_Charge_Sql(Context context)
    {
        super(context, Constants.PARENT_PATH + "BriraDor" + File.separator, DB_NAME, null, version);
        // CONTEXT must be set before getWritableDatabase. Opening a new database file runs
        // onCreate, which needs this context for its Toast.
        CONTEXT = context;
        db = super.getWritableDatabase();
    }

    private B_Charge_Sql(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        String sql = getFromAssets("charge_easy.sql");
        // Splitting on every semicolon means a semicolon inside a string literal in the asset
        // would cut a statement in two. Java's split drops the empty text after a trailing
        // semicolon.
        String sqls[] = sql.split(";");

        ReturnCodeE rc = exeSQL(db, sqls);
        // A Code of zero or less counts as failure, and its Summary is shown in a long Toast.
        if (rc.Code <= 0)
        {
            Toast.makeText(CONTEXT, rc.Summary, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Has an empty body, so opening a database created at a lower version changes no tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    /**
     * Returns Code -100 with the error's message when the order could not be stored.
     */
    public ReturnCodeE storeOrder(ChargePayOrderSyncE order)
    {
        ReturnCodeE rc = new ReturnCodeE();

        try
        {
            db.beginTransaction();

            // The existing row is read and deleted inside the same transaction as the insert. If
            // insertOrThrow fails, the transaction ends without being marked successful, and the
            // delete is rolled back too.
            ChargePayOrderSyncE bean = readOrder(order.OrderNo);
            if (bean != null)
            {
                clearOrder(order.OrderNo);
            }

            // Column values are produced from the order object by Utils.Reflect, so its fields
            // must match the Charge_Easy_Order columns.
            ContentValues values = Utils.Reflect(order);
            db.insertOrThrow("Charge_Easy_Order", null, values);

            db.setTransactionSuccessful();
        }
        catch (Exception ex)
        {
            rc.Code = -100;
            rc.Summary = ex.getMessage();
        }
        finally
        {
            db.endTransaction();
        }

        return rc;
    }

    public ChargePayOrderSyncE readOrder(String orderNo)
    {
        ChargePayOrderSyncE bean = null;

        ReturnCodeE rc = new ReturnCodeE();
        Cursor cursor = rawQuery("select * from Charge_Easy_Order where OrderNo = '" + escapeSql(orderNo) + "'", rc);
        List<ChargePayOrderSyncE> list = null;
        // Rows are converted only when the query reports a positive Code and returns a cursor.
        // Only the first matching row is returned, and null means no match or a failed query.
        if (rc.Code > 0 && cursor != null)
        {
            list = ConvertHelper.cursor2VOList(cursor, ChargePayOrderSyncE.class);
        }
        if (list != null && !list.isEmpty())
        {
            bean = list.get(0);
        }

        return bean;
    }

    public void clearOrder(String orderNo)
    {
        // The order number is escaped before being placed inside the quoted literal, just as
        // readOrder does.
        exeSQL("delete from Charge_Easy_Order where OrderNo = '" + escapeSql(orderNo) + "'");
    }

    // Doubles single quotes so the value stays inside the SQL string literal
    private static String escapeSql(String value)
    {
        // Turns O'Neil into O''Neil. A null value stays null, and concatenating it produces the
        // literal text 'null' in the query.
        return value == null ? null : value.replace("'", "''");
    }

}
