/*
 * Local SQLite store for maintenance-plan recheck orders, made of a plan table and two child
 * tables for items and materials. Save_Down writes plans downloaded from the server and marks them
 * IsUpLoad=1. Save records a local recheck result and sets IsUpLoad=0 so the row can be picked up
 * for upload. getByQuery_Upload reads rows in the shape used for upload, and Callback_Upload sets
 * the flag back to 1 for the IDs that were sent. Query, count, insert, update and delete work is
 * done by the DatabaseHelperBase helpers, called with table names.
 */
package com.brirador.wygljava.agent.data.bean.equipBuild;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE_SaveRecheck;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanItemE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanMaterialE;
import com.brirador.wygljava.agent.data.entity.equipBuild.MaintainPlanE;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.application.Constants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class B_MaintainPlanRecheck_Sql extends DatabaseHelperBase {
    /**
     * The database file name is looked up in Constants under the key "build_maintain_recheck".
     * Version stays 1 and onUpgrade is empty, so raising the version would not change existing
     * tables.
     */
    private final static String DB_NAME = Constants.ALL_Sqlite_DB.get("build_maintain_recheck");// 数据库名称
    private final static int version = 1; // 数据库版本
    /**
     * Set only by the single-argument constructor. It is used to show the error toast in onCreate.
     */
    Context CONTEXT;

    public B_MaintainPlanRecheck_Sql(Context context) {
        super(context, DB_NAME, null, version);
        CONTEXT = context;
    }

    public B_MaintainPlanRecheck_Sql(Context context, String name,
                                     SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The schema script is read from assets and split on ';' into separate statements, so each
        // statement in the file must end with a semicolon. A Code of 0 or less is treated as
        // failure, and the summary is shown as a toast instead of throwing.
        ReturnCodeE rc = exeSQL(db, getFromAssets("build_maintain_recheck.sql").split(";"));
        if (rc.Code <= 0) {
            Toast.makeText(CONTEXT, rc.Summary, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Child tables are cleared before the plan table. Only the plan-table delete result is
     * returned; the two child results are dropped.
     */
    public ReturnCodeE deleteAll() {
        deleteAll("Wygl_Build_MaintainPlanItem");
        deleteAll("Wygl_Build_MaintainPlanMaterial");
        return deleteAll("Wygl_Build_MaintainPlan");
    }

    public List<MaintainPlanE> getByQuery(GetListByQueryE param, ReturnCodeE rc) {
        return getByQuery(param, rc, "Wygl_Build_MaintainPlan",MaintainPlanE.class);
    }

    /**
     * Reads the same plan table but maps rows to MaintainPlanE_SaveRecheck, the list type that
     * B_MaintainPlan.SaveRecheck sends.
     */
    public List<MaintainPlanE_SaveRecheck> getByQuery_Upload(GetListByQueryE param, ReturnCodeE rc) {
        return getByQuery(param, rc, "Wygl_Build_MaintainPlan",MaintainPlanE_SaveRecheck.class);
    }

    public List<MaintainPlanItemE> getByQuery_Item(GetListByQueryE param, ReturnCodeE rc) {
        return getByQuery(param, rc, "Wygl_Build_MaintainPlanItem",MaintainPlanItemE.class);
    }

    public List<MaintainPlanMaterialE> getByQuery_Material(GetListByQueryE param, ReturnCodeE rc) {
        return getByQuery(param, rc, "Wygl_Build_MaintainPlanMaterial",MaintainPlanMaterialE.class);
    }

    public int getCountByQuery(GetListByQueryE param, ReturnCodeE rc) {
        return getCountByQuery(param, rc, "Wygl_Build_MaintainPlan");
    }

    /**
     * All ContentValues for plans, items and materials are built first, then stored with three
     * batch inserts in parent-to-child order. param and each plan's ItemList and MaterialList are
     * iterated directly, so none of them may be null.
     */
    public ReturnCodeE Save_Down(List<MaintainPlanE> param) {
        ReturnCodeE rc = new ReturnCodeE();
        List<ContentValues> lstValuesPlan = new ArrayList<ContentValues>();
        List<ContentValues> lstValuesItem = new ArrayList<ContentValues>();
        List<ContentValues> lstValuesMaterial = new ArrayList<ContentValues>();

        for (MaintainPlanE item : param) {
            ContentValues values = new ContentValues();
            values.put("ID", item.ID);
            values.put("BuildID", item.BuildID);
            values.put("BuildName", item.BuildName);
            values.put("BuildCode", item.BuildCode);
            values.put("Location", item.Location);
            values.put("TypeName", item.TypeName);
            values.put("ClassCycName", item.ClassCycName);
            values.put("ClassCycValue", item.ClassCycValue);
            values.put("ChargeUserID", item.ChargeUserID);
            values.put("ChargeUserName", item.ChargeUserName);
            values.put("HouseID", item.HouseID);
            values.put("HouseName", item.HouseName);
            values.put("AncestorName", item.AncestorName);
            values.put("Comment", item.Comment);
            values.put("Remark", item.Remark);
            values.put("AncestorName", item.AncestorName);
            values.put("ManHour", item.ManHour);
            values.put("CompletedDate", item.CompletedDate);
            values.put("BeginDate", item.BeginDate);
            values.put("Status", item.Status);
            values.put("MaintainUserID", item.MaintainUserID);
            values.put("MaintainUserName", item.MaintainUserName);
            values.put("MaintainContent", item.MaintainContent);
            values.put("FileID", item.FileID);
            values.put("FileCount", item.FileCount);
            // Downloaded rows are stored as already uploaded. They become pending only after Save
            // sets IsUpLoad to 0.
            values.put("IsUpLoad", 1);
            values.put("ServiceID", item.ServiceID);
            values.put("BuildStatus", item.BuildStatus);

            values.put("MonitorUserID", item.MonitorUserID);
            values.put("MonitorUserName", item.MonitorUserName);
            values.put("MonitorContent", item.MonitorContent);
            values.put("ReCheckStatus", item.ReCheckStatus);
            // The monitor date is converted with DataUtils.getDateTimeFormatLong before it is
            // stored, while Save stores MonitorDate exactly as given.
            values.put("MonitorDate",DataUtils.getDateTimeFormatLong(item.MonitorDate));
            values.put("IsReCheckPass",item.IsReCheckPass);
            values.put("ReCheckFileCount",item.ReCheckFileCount);
            values.put("ReCheckFileID",item.ReCheckFileID);
            values.put("TypeName", item.TypeName);

            lstValuesPlan.add(values);
            //获取维保项目
            MaintainPlanItemE itemItem = null;
            // Item rows keep the MaintainPlanID carried on each item entity rather than taking
            // item.ID from the parent plan.
            for (Iterator it = item.ItemList.iterator(); it.hasNext(); ) {
                itemItem = (MaintainPlanItemE) it.next();
                values = new ContentValues();
                values.put("ID", itemItem.ID);
                values.put("MaintainPlanID", itemItem.MaintainPlanID);
                values.put("ItemName", itemItem.ItemName);
                values.put("ItemOrderID", itemItem.ItemOrderID);
                values.put("IsChecked", itemItem.IsChecked);
                lstValuesItem.add(values);
            }
            //获取材料领用
            MaintainPlanMaterialE itemMaterial =null;
            for (Iterator it = item.MaterialList.iterator(); it.hasNext(); ) {
                itemMaterial = (MaintainPlanMaterialE)it.next();
                values = new ContentValues();
                values.put("ID", itemMaterial.ID);
                values.put("MaintainPlanID", itemMaterial.MaintainPlanID);
                values.put("MaterialID", itemMaterial.MaterialID);
                values.put("MaterialName", itemMaterial.MaterialName);
                values.put("MaterialAmount", itemMaterial.MaterialAmount);
                values.put("MaterialBalance", itemMaterial.MaterialBalance);
                lstValuesMaterial.add(values);
            }

        }

        //如上 遍历获取 返回后立即依次保存
        rc = insert("Wygl_Build_MaintainPlan", lstValuesPlan);
        // If the plan insert fails, nothing is written to the item and material tables.
        if (rc.Code <= 0) {
            return rc;
        }
        rc = insert("Wygl_Build_MaintainPlanItem", lstValuesItem);
        if (rc.Code <= 0) {
            return rc;
        }
        // A failed plan or item insert is returned at once; otherwise this last insert's result
        // reaches the caller.
        return insert("Wygl_Build_MaintainPlanMaterial", lstValuesMaterial);
    }

    //保存抽检结果
    public ReturnCodeE Save(MaintainPlanE param) {
        // This initial object is replaced by the update result below.
        ReturnCodeE rc = new ReturnCodeE();
        ContentValues values = new ContentValues();

        values.put("MonitorUserID", param.MonitorUserID);
        values.put("MonitorUserName", param.MonitorUserName);
        values.put("MonitorContent", param.MonitorContent);
        values.put("ReCheckStatus", param.ReCheckStatus);
        values.put("MonitorDate", param.MonitorDate);
        values.put("IsReCheckPass",param.IsReCheckPass);
        values.put("ReCheckFileCount",param.ReCheckFileCount);
        // Setting the flag to 0 marks the plan as pending upload until Callback_Upload sets it
        // back to 1.
        values.put("IsUpLoad", 0);
        // Only the recheck columns of the plan row matching param.ID are updated. Item and
        // material rows are left unchanged.
        rc = update("Wygl_Build_MaintainPlan", values, param.ID);
        return rc;
    }

    /**
     * The ID list is inserted directly into the SQL text, so it must be comma-separated numbers,
     * for example "3,7" gives "where ID in(3,7)".
     */
    public ReturnCodeE Callback_Upload(String MaintainPlanIDsList) {
        return exeSQL("Update Wygl_Build_MaintainPlan set IsUpload=1 where ID in("
                + MaintainPlanIDsList + ")");
    }

    /**
     * Joins the IDs with commas, adding a comma only once the string is non-empty. For IDs 3, 7, 9
     * the string goes "3", then "3,7", then "3,7,9". An empty list produces "".
     */
    public ReturnCodeE Callback_Upload(List<MaintainPlanE_SaveRecheck> lstSave) {
        String IDsList = "";
        for (Iterator it = lstSave.iterator(); it.hasNext(); ) {
            MaintainPlanE_SaveRecheck item = (MaintainPlanE_SaveRecheck) it.next();
            IDsList = IDsList + (IDsList.length() > 0 ? "," : "") + item.ID +"";
        }

        return Callback_Upload(IDsList);
    }
}
