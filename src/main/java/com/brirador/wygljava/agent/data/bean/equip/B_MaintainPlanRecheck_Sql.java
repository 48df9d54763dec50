/*
 * Keeps a local SQLite copy of maintenance plans under recheck, with each plan's check items and
 * materials in two child tables. Save_Down writes plans downloaded from the server and marks them
 * as uploaded, while Save records a local recheck result on one plan and marks it pending.
 * getByQuery_Upload reads plans in the upload shape, and the Callback_Upload overloads flag sent
 * plans as uploaded again. Queries, counts, inserts and updates go through the generic helpers
 * inherited from DatabaseHelperBase, with the table named on each call.
 */
package com.brirador.wygljava.agent.data.bean.equip;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE_SaveRecheck;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanItemE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanMaterialE;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.application.Constants;

import java.util.ArrayList;
import java.util.List;

public class B_MaintainPlanRecheck_Sql extends DatabaseHelperBase {
    /**
     * Schema version passed to SQLiteOpenHelper; because onUpgrade has no steps, a change of
     * version alone does not alter existing tables.
     */
    private static final int version = 1;
    /**
     * The file name is looked up in the shared Constants map under this helper's key, so it is
     * resolved once when the class loads.
     */
    private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("equip_maintain_recheck");
    /**
     * Set only by the one-argument constructor; used to show the toast when table creation fails.
     */
    Context CONTEXT;

    public B_MaintainPlanRecheck_Sql(Context context) {
        super(context, DB_NAME, null, version);
        CONTEXT = context;
    }

    public B_MaintainPlanRecheck_Sql(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs when the database file is first created: the asset script is split at each
        // semicolon and the pieces are passed to exeSQL.
        String[] sqlList = getFromAssets("equip_maintain_recheck.sql").split(";");
        ReturnCodeE rcE = exeSQL(db, sqlList);
        // A Code of zero or below is treated as failure throughout this class; here the failure is
        // only shown to the user and creation goes on.
        if (rcE.Code <= 0) {
            Toast.makeText(CONTEXT, rcE.Summary, Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Left empty, so a higher version number would open the old tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ReturnCodeE deleteAll() {
        // Child tables are cleared before the plan table; their results are discarded and only the
        // plan table's result is returned.
        deleteAll("Wygl_Equip_MaintainPlanItem");
        deleteAll("Wygl_Equip_MaintainPlanMaterial");
        return deleteAll("Wygl_Equip_MaintainPlan");
    }

    public List<MaintainPlanE> getByQuery(GetListByQueryE query,
                                          ReturnCodeE rcE) {
        return getByQuery(query, rcE, "Wygl_Equip_MaintainPlan",
                MaintainPlanE.class);
    }

    /**
     * Reads the same plan table as getByQuery but maps rows to the recheck upload entity; which
     * rows come back depends only on query.
     */
    public List<MaintainPlanE_SaveRecheck> getByQuery_Upload(GetListByQueryE query,
                                                      ReturnCodeE rcE) {
        return getByQuery(query, rcE, "Wygl_Equip_MaintainPlan",
                MaintainPlanE_SaveRecheck.class);
    }




    public List<MaintainPlanItemE> getByQuery_Item(GetListByQueryE query,
                                                   ReturnCodeE rcE) {
        return getByQuery(query, rcE, "Wygl_Equip_MaintainPlanItem",
                MaintainPlanItemE.class);
    }

    public List<MaintainPlanMaterialE> getByQuery_Material(GetListByQueryE query,
                                                           ReturnCodeE rcE) {
        return getByQuery(query, rcE, "Wygl_Equip_MaintainPlanMaterial",
                MaintainPlanMaterialE.class);
    }

    public int getCountByQuery(GetListByQueryE query, ReturnCodeE rcE) {
        return getCountByQuery(query, rcE, "Wygl_Equip_MaintainPlan");
    }

    public ReturnCodeE Save_Down(List<MaintainPlanE> lst) {
        ReturnCodeE result = new ReturnCodeE();
        List<ContentValues> contents = new ArrayList<ContentValues>();
        List<ContentValues> contents_item = new ArrayList<ContentValues>();
        List<ContentValues> contents_material = new ArrayList<ContentValues>();
        for (MaintainPlanE item : lst) {
            ContentValues content = new ContentValues();
            content.put("ID", item.ID);
            content.put("EquipID", item.EquipID);
            content.put("EquipName", item.EquipName);
            content.put("EquipCode", item.EquipCode);
            content.put("Location", item.Location);
            content.put("TypeName", item.TypeName);
            content.put("ClassCycName", item.ClassCycName);
            content.put("ClassCycValue", item.ClassCycValue);
            content.put("ChargeUserID", item.ChargeUserID);
            content.put("ChargeUserName", item.ChargeUserName);
            content.put("HouseID", item.HouseID);
            content.put("HouseName", item.HouseName);
            content.put("AncestorName", item.AncestorName);
            content.put("Comment", item.Comment);
            content.put("Remark", item.Remark);
            content.put("AncestorName", item.AncestorName);
            content.put("ManHour", item.ManHour);
            content.put("CompletedDate", item.CompletedDate);
            content.put("BeginDate", item.BeginDate);
            content.put("Status", item.Status);

            content.put("MaintainUserID",item.MaintainUserID);
            content.put("MaintainUserName",item.MaintainUserName);
            content.put("MaintainContent",item.MaintainContent);
            content.put("FileID",item.FileID);
            content.put("FileCount",item.FileCount);
            // Rows from the server start with IsUpLoad at 1; Save later sets it to 0 for local
            // edits, and Callback_Upload sets it back to 1.
            content.put("IsUpLoad", 1);
            content.put("ServiceID", item.ServiceID);
            content.put("EquipStatus",item.EquipStatus);

            content.put("MonitorUserID",item.MonitorUserID);
            content.put("MonitorUserName",item.MonitorUserName);
            content.put("MonitorContent",item.MonitorContent);
            content.put("ReCheckStatus",item.ReCheckStatus);
            // MonitorDate goes through DataUtils.getDateTimeFormatLong before storage, while Save
            // stores it as held on the plan.
            content.put("MonitorDate", DataUtils.getDateTimeFormatLong(item.MonitorDate));
            content.put("IsReCheckPass",item.IsReCheckPass);
            content.put("ReCheckFileCount",item.ReCheckFileCount);
            content.put("ReCheckFileID",item.ReCheckFileID);
            content.put("TypeName",item.TypeName);

            contents.add(content);

            // Every item and material is flattened into one list per table regardless of its plan;
            // each row keeps its own MaintainPlanID as the link back.
            for (MaintainPlanItemE itemItem : item.ItemList) {
                ContentValues contentItem = new ContentValues();
                contentItem.put("ID", itemItem.ID);
                contentItem.put("MaintainPlanID", itemItem.MaintainPlanID);
                contentItem.put("ItemName", itemItem.ItemName);
                contentItem.put("ItemOrderID", itemItem.ItemOrderID);
                contentItem.put("IsChecked", itemItem.IsChecked);
                contents_item.add(contentItem);
            }
            for (MaintainPlanMaterialE itemMaterial : item.MaterialList) {
                ContentValues contentMaterial = new ContentValues();
                contentMaterial.put("ID", itemMaterial.ID);
                contentMaterial.put("MaintainPlanID", itemMaterial.MaintainPlanID);
                contentMaterial.put("MaterialID", itemMaterial.MaterialID);
                contentMaterial.put("MaterialName", itemMaterial.MaterialName);
                contentMaterial.put("MaterialAmount", itemMaterial.MaterialAmount);
                contentMaterial.put("MaterialBalance", itemMaterial.MaterialBalance);
                contents_material.add(contentMaterial);
            }
        }

        // Parent rows are written before child rows. A failed plan or item insert is returned at
        // once; otherwise the material insert's result is returned.
        result = insert("Wygl_Equip_MaintainPlan", contents);
        if (result.Code <= 0) {
            return result;
        }
        result = insert("Wygl_Equip_MaintainPlanItem", contents_item);
        if (result.Code <= 0) {
            return result;
        }
        result = insert("Wygl_Equip_MaintainPlanMaterial", contents_material);
        return result;
    }

    /**
     * Updates only the recheck columns of the plan row whose ID is plan.ID; check items and
     * materials are left untouched.
     */
    public ReturnCodeE Save(MaintainPlanE plan) {
        ReturnCodeE result = new ReturnCodeE();

        ContentValues content = new ContentValues();
        content.put("MonitorUserID", plan.MonitorUserID);
        content.put("MonitorUserName", plan.MonitorUserName);
        content.put("MonitorContent", plan.MonitorContent);
        content.put("ReCheckStatus", plan.ReCheckStatus);
        content.put("MonitorDate",plan.MonitorDate);
        content.put("IsReCheckPass",plan.IsReCheckPass);   //是否通过
        content.put("ReCheckFileCount",plan.ReCheckFileCount);


        // 0 marks the row as changed locally and waiting to be sent; Callback_Upload resets it to
        // 1.
        content.put("IsUpLoad", 0);
        result = update("Wygl_Equip_MaintainPlan", content, plan.ID);


        return result;
    }

    public ReturnCodeE Callback_Upload(String IDs) {
        // IDs is spliced into the statement text, so it must be a comma-separated list of numbers
        // such as "5,7,9", giving where ID in(5,7,9).
        String strSQL = "Update Wygl_Equip_MaintainPlan set IsUpload="
                + 1 + " where ID in(" + IDs + ")";
        return exeSQL(strSQL);
    }

    //记录已经上传id
    public ReturnCodeE Callback_Upload(List<MaintainPlanE_SaveRecheck> lstSave) {
        String IDs = "";
        for (MaintainPlanE_SaveRecheck plan : lstSave) {
            // The first ID is added bare and each later one with a leading comma; plans 5, 7 and 9
            // give "5,7,9".
            IDs += IDs.length() > 0 ? "," + plan.ID : "" + plan.ID;
        }
        return Callback_Upload(IDs);
    }
}
