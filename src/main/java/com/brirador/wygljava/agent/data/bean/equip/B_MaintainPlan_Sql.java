/*
 * Keeps a local SQLite copy of maintenance plan tasks, with each plan's check items and materials
 * in two child tables. Save_Down stores plans downloaded from the server and flags them as
 * uploaded, while Save writes a user's completion of one plan, including its items, and replaces
 * its materials. getByQuery_Upload and the Callback_Upload overloads serve the upload pass: it
 * reads plans in the save shape and flags the sent ones. UpdateServiceID links a plan to a work
 * order, and all reads and writes go through the DatabaseHelperBase helpers, named by table.
 */
package com.brirador.wygljava.agent.data.bean.equip;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE_Save;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanItemE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanMaterialE;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.application.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备维保计划--任务
 */
public class B_MaintainPlan_Sql extends DatabaseHelperBase {
    /**
     * Schema version handed to SQLiteOpenHelper; onUpgrade is empty, so raising it changes no
     * existing table.
     */
    private static final int version =1;
    private static final String DB_NAME = Constants.ALL_Sqlite_DB.get("equip_maintain");
    /**
     * Only the one-argument constructor sets this; onCreate uses it for the failure toast.
     */
    Context CONTEXT;
    public B_MaintainPlan_Sql(Context context) {
        super(context, DB_NAME, null, version);
        CONTEXT = context;
    }

    public B_MaintainPlan_Sql(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Called when the database file is first created: the asset script is split at each
        // semicolon and the parts are given to exeSQL. A Code of zero or below is shown as a toast
        // and nothing else.
        String[] sqlList = getFromAssets("equip_maintain_plan.sql").split(";");
        ReturnCodeE rcE = exeSQL(db,sqlList);
        if (rcE.Code <= 0) {
            Toast.makeText(CONTEXT, rcE.Summary, Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    public ReturnCodeE deleteAll() {
        // Items and materials are deleted before plans; only the plan table's result reaches the
        // caller.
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
     * Same table as getByQuery, mapped to the save entity that is uploaded; the query alone
     * decides which rows are returned.
     */
    public List<MaintainPlanE_Save> getByQuery_Upload(GetListByQueryE query,
                                                      ReturnCodeE rcE) {
        return getByQuery(query, rcE, "Wygl_Equip_MaintainPlan",
                MaintainPlanE_Save.class);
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
    public ReturnCodeE Save_Down(List<MaintainPlanE> lst){
        ReturnCodeE result=new ReturnCodeE();
        List<ContentValues> contents = new ArrayList<ContentValues>();
        List<ContentValues> contents_item = new ArrayList<ContentValues>();
        List<ContentValues> contents_material = new ArrayList<ContentValues>();
        for (MaintainPlanE item : lst) {
            ContentValues content = new ContentValues();
            content.put("ID",item.ID);
            content.put("EquipID",item.EquipID);
            content.put("EquipName",item.EquipName);
            content.put("EquipCode",item.EquipCode);
            content.put("Location",item.Location);
            content.put("ClassCycName", item.ClassCycName);
            content.put("TypeName", item.TypeName);
            content.put("ClassCycValue",item.ClassCycValue);
            content.put("ChargeUserID", item.ChargeUserID);
            content.put("ChargeUserName", item.ChargeUserName);
            content.put("HouseID", item.HouseID);
            content.put("HouseName", item.HouseName);
            content.put("AncestorName",item.AncestorName);
            content.put("Comment", item.Comment);
            content.put("Remark", item.Remark);
            content.put("AncestorName", item.AncestorName);
            content.put("ManHour" ,item.ManHour);
            content.put("CompletedDate", item.CompletedDate);
            content.put("BeginDate", item.BeginDate);
            content.put("Status", item.Status);
            content.put("FinishStatus",item.FinishStatus);
            content.put("MaintainUserID",item.MaintainUserID);
            content.put("MaintainUserName",item.MaintainUserName);
            content.put("MaintainContent",item.MaintainContent);
            content.put("FileID",item.FileID);
            content.put("FileCount",item.FileCount);
            // Downloaded plans are stored as uploaded (1); Save takes the flag from the plan
            // instead, and Callback_Upload sets it to 1 after sending.
            content.put("IsUpLoad", 1);
            content.put("ServiceID", item.ServiceID);
            content.put("EquipStatus",item.EquipStatus);
            content.put("UnusualFinishReason",item.UnusualFinishReason);
            content.put("PlanName",item.PlanName);

            contents.add(content);
            // Items and materials from every plan are gathered into one list per table; each row's
            // own MaintainPlanID ties it to its plan.
            for(MaintainPlanItemE itemItem:item.ItemList){
                ContentValues contentItem = new ContentValues();
                contentItem.put("ID",itemItem.ID);
                contentItem.put("MaintainPlanID",itemItem.MaintainPlanID);
                contentItem.put("ItemName",itemItem.ItemName);
                contentItem.put("ItemOrderID",itemItem.ItemOrderID);
                contentItem.put("IsChecked",itemItem.IsChecked);
				contentItem.put("ProjectCompletor", itemItem.ProjectCompletor);
				contentItem.put("ProjectCompletorName", itemItem.ProjectCompletorName);
				contentItem.put("ProjectCompletTime", itemItem.ProjectCompletTime);
                contents_item.add(contentItem);
            }
            for(MaintainPlanMaterialE itemMaterial:item.MaterialList){
                ContentValues contentMaterial = new ContentValues();
                contentMaterial.put("ID",itemMaterial.ID);
                contentMaterial.put("MaintainPlanID",itemMaterial.MaintainPlanID);
                contentMaterial.put("MaterialID",itemMaterial.MaterialID);
                contentMaterial.put("MaterialName",itemMaterial.MaterialName);
                contentMaterial.put("MaterialAmount",itemMaterial.MaterialAmount);
                contentMaterial.put("MaterialBalance",itemMaterial.MaterialBalance);
                contents_material.add(contentMaterial);
            }
        }

        // Plans are inserted before their items and materials. The first failed insert reaches
        // the caller; otherwise the material insert's result does.
        ReturnCodeE planResult = insert("Wygl_Equip_MaintainPlan", contents);
        // All three inserts run even if the plan insert fails, and the checks below then pick the
        // result. Example: items fail and materials fail, so result starts as the material failure
        // and is replaced by the item failure. It stays there because the plan insert succeeded.
        ReturnCodeE itemResult = insert("Wygl_Equip_MaintainPlanItem", contents_item);
        result=insert("Wygl_Equip_MaintainPlanMaterial", contents_material);
        if (itemResult.Code <= 0) result = itemResult;
        if (planResult.Code <= 0) result = planResult;
        return result;
    }
    /**
     * Saves a local edit. IsUpload comes from plan, so the caller decides whether the row is
     * pending. The first failed update or insert is returned; otherwise the last result is.
     */
    public ReturnCodeE Save(MaintainPlanE plan) {
        ReturnCodeE result = new ReturnCodeE();
        // Holds the first failing result and stays null while every step succeeds, in which case
        // the last result is returned.
        ReturnCodeE failed = null;

        ContentValues content= new ContentValues();
        content.put("IsUpload",plan.IsUpload);
        content.put("CompletedDate",plan.CompletedDate);
        content.put("Status",plan.Status);
        content.put("FinishStatus",plan.FinishStatus);
        content.put("UnusualFinishReason",plan.UnusualFinishReason);
        content.put("MaintainUserID",plan.MaintainUserID);
        content.put("MaintainUserName",plan.MaintainUserName);
        content.put("MaintainContent",plan.MaintainContent);
        content.put("ManHour",plan.ManHour);
        content.put("Remark",plan.Remark);
        content.put("FileCount",plan.FileCount);
        content.put("EquipStatus",plan.EquipStatus);
        result= update("Wygl_Equip_MaintainPlan",content,plan.ID);
        if (result.Code <= 0) failed = result;
        // Each item is updated by its own ID; only IsChecked and the completion fields change,
        // while name and order stay as downloaded.
        for(MaintainPlanItemE itemItem:plan.ItemList){
            ContentValues contentItem = new ContentValues();
            contentItem.put("IsChecked",itemItem.IsChecked);
			contentItem.put("ProjectCompletor", itemItem.ProjectCompletor);
			contentItem.put("ProjectCompletorName", itemItem.ProjectCompletorName);
			contentItem.put("ProjectCompletTime", itemItem.ProjectCompletTime);
            result= update("Wygl_Equip_MaintainPlanItem",contentItem,itemItem.ID);
            // A later failure does not replace an earlier one: if the plan update fails and an
            // item fails too, the plan's failure is returned.
            if (failed == null && result.Code <= 0) failed = result;
        }


        //更新材料，先删除，再新增;
        exeSQL("delete from Wygl_Equip_MaintainPlanMaterial where MaintainPlanID = "+plan.ID);
        // Rows are deleted by plan.ID but inserted under each material's own MaintainPlanID, so
        // that value must equal plan.ID for the materials to stay with the plan. No ID is put on
        // the inserted rows.
        for(MaintainPlanMaterialE material:plan.MaterialList){
            ContentValues contentMaterial = new ContentValues();
            contentMaterial.put("MaintainPlanID",material.MaintainPlanID);
            contentMaterial.put("MaterialID",material.MaterialID);
            contentMaterial.put("MaterialName",material.MaterialName);
            contentMaterial.put("MaterialAmount",material.MaterialAmount);
            contentMaterial.put("MaterialBalance",material.MaterialBalance);
            result= insert("Wygl_Equip_MaintainPlanMaterial",contentMaterial);
            if (failed == null && result.Code <= 0) failed = result;
        }

        // Example: the plan update succeeds, the second item fails and the materials succeed;
        // failed then holds the item result, and that is returned.
        return failed != null ? failed : result;
    }

    /**
     * IDs becomes part of the SQL text, so it must be a comma-separated list of numeric IDs; "3,8"
     * marks plans 3 and 8 as uploaded.
     */
    public ReturnCodeE Callback_Upload(String IDs) {
        String strSQL = "Update Wygl_Equip_MaintainPlan set IsUpload="
                + 1 + " where ID in(" + IDs + ")";
        return exeSQL(strSQL);
    }

    public ReturnCodeE Callback_Upload(List<MaintainPlanE_Save> lstSave) {
        String IDs = "";
        for (MaintainPlanE_Save plan : lstSave) {
            // Joins plan IDs with commas, the first one without a comma; plans 3 and 8 give "3,8".
            IDs += IDs.length() > 0 ? "," + plan.ID : "" + plan.ID;
        }
        return Callback_Upload(IDs);
    }

    //修改工单
    public ReturnCodeE UpdateServiceID(long ID,long ServiceID) {
        // Sets the work-order link of one plan directly by SQL; IsUpload is not changed, so this
        // edit is not marked pending.
        return exeSQL("Update Wygl_Equip_MaintainPlan set ServiceID = " +ServiceID+" where ID = "+ID);
    }

}
