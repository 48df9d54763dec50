/*
 * Local SQLite store for maintenance-plan work orders being completed, made of a plan table with
 * item and material child tables. Save_Down stores server plans with IsUpLoad=1. Save writes a
 * completion result: it updates the plan row, updates each item row, then deletes and re-inserts
 * the plan's materials. getByQuery_Upload reads rows as MaintainPlanE_Save for sending,
 * Callback_Upload marks those IDs as uploaded, and UpdateServiceID sets a plan's ServiceID
 * directly.
 */
package com.brirador.wygljava.agent.data.bean.equipBuild;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanItemE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanMaterialE;
import com.brirador.wygljava.agent.data.entity.equipBuild.MaintainPlanE;
import com.brirador.wygljava.agent.data.entity.equipBuild.MaintainPlanE_Save;
import com.brirador.wygljava.agent.helper.DatabaseHelperBase;
import com.brirador.wygljava.application.Constants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class B_MaintainPlan_Sql extends DatabaseHelperBase {
    /**
     * The database file name comes from Constants under the key "build_maintain". Version is fixed
     * at 1 and onUpgrade is empty, so existing tables are kept as they are.
     */
    private final static String DB_NAME = Constants.ALL_Sqlite_DB.get("build_maintain");// 数据库名称
    private final static int version = 1; // 数据库版本
    /**
     * Assigned only by the single-argument constructor. It is needed for the toast in onCreate.
     */
    Context CONTEXT;

    public B_MaintainPlan_Sql(Context context) {
        super(context, DB_NAME, null, version);
        CONTEXT = context;
    }

    public B_MaintainPlan_Sql(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The script is split on ';' into statements. A result Code of 0 or less is reported with
        // a long toast and does not stop creation.
        ReturnCodeE rc = exeSQL(db, getFromAssets("build_maintain_plan.sql").split(";"));
        if (rc.Code <= 0) {
            Toast.makeText(CONTEXT, rc.Summary, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Children are deleted before their plans. Only the plan delete's result reaches the caller.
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
     * Reads the plan table in the MaintainPlanE_Save shape, the list type that B_MaintainPlan.Save
     * sends and that Callback_Upload later accepts.
     */
    public List<MaintainPlanE_Save> getByQuery_Upload(GetListByQueryE param, ReturnCodeE rc) {
        return getByQuery(param, rc, "Wygl_Build_MaintainPlan",MaintainPlanE_Save.class);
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
     * Unlike the recheck store, this version also stores FinishStatus, UnusualFinishReason,
     * PlanName and the item completor fields. Every plan's ItemList and MaterialList must be
     * non-null because they are iterated directly.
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
            values.put("ClassCycName", item.ClassCycName);
            values.put("TypeName", item.TypeName);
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
            values.put("FinishStatus", item.FinishStatus);
            values.put("MaintainUserID", item.MaintainUserID);
            values.put("MaintainUserName", item.MaintainUserName);
            values.put("MaintainContent", item.MaintainContent);
            values.put("FileID", item.FileID);
            values.put("FileCount", item.FileCount);
            // Rows from the server start as uploaded, so they are not picked up for upload until a
            // local save changes the flag.
            values.put("IsUpLoad", 1);
            values.put("ServiceID", item.ServiceID);
            values.put("BuildStatus", item.BuildStatus);

            values.put("UnusualFinishReason", item.UnusualFinishReason);
            values.put("PlanName",item.PlanName);

            lstValuesPlan.add(values);
            //获取维保项目
            MaintainPlanItemE itemItem = null;
            for (Iterator it = item.ItemList.iterator(); it.hasNext(); ) {
                itemItem = (MaintainPlanItemE) it.next();
                values = new ContentValues();
                values.put("ID", itemItem.ID);
                values.put("MaintainPlanID", itemItem.MaintainPlanID);
                values.put("ItemName", itemItem.ItemName);
                values.put("ItemOrderID", itemItem.ItemOrderID);
                values.put("IsChecked", itemItem.IsChecked);

                // Who completed each item and when are downloaded as well, so Save can later
                // update the same columns.
                values.put("ProjectCompletor", itemItem.ProjectCompletor);
                values.put("ProjectCompletorName", itemItem.ProjectCompletorName);
                values.put("ProjectCompletTime", itemItem.ProjectCompletTime);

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
        // All three inserts always run, even after a failure. The item result replaces rc only
        // while rc still shows success. For example, a failed plan insert followed by two
        // successful child inserts still returns the plan failure.
        ReturnCodeE rcNext = insert("Wygl_Build_MaintainPlanItem", lstValuesItem);
        if (rc.Code > 0) rc = rcNext;
        // The first failed insert's result is returned; otherwise the material insert's result.
        rcNext = insert("Wygl_Build_MaintainPlanMaterial", lstValuesMaterial);
        if (rc.Code > 0) rc = rcNext;
        return rc;
    }

    //保存完工结果
    public ReturnCodeE Save(MaintainPlanE param) {
        // rc keeps the first failed update or insert; if none fails, it holds the last result.
        ReturnCodeE rc = new ReturnCodeE();
        ContentValues values = new ContentValues();

        // IsUpload is copied from param rather than forced to 0, so the caller decides whether the
        // row is pending upload.
        values.put("IsUpload", param.IsUpload);
        values.put("CompletedDate", param.CompletedDate);
        values.put("Status", param.Status);
        values.put("FinishStatus", param.FinishStatus);
        values.put("UnusualFinishReason", param.UnusualFinishReason);
        values.put("MaintainUserID", param.MaintainUserID);
        values.put("MaintainUserName", param.MaintainUserName);
        values.put("MaintainContent", param.MaintainContent);
        values.put("ManHour", param.ManHour);
        values.put("Remark", param.Remark);
        values.put("FileCount", param.FileCount);
        values.put("BuildStatus", param.BuildStatus);
        // The plan row is matched by param.ID. Its result becomes rc and is the baseline for the
        // item and material steps.
        rc = update("Wygl_Build_MaintainPlan", values, param.ID);

        // Each item row is updated by its own ID, and only the checked flag and completor fields
        // change.
        for (Iterator it = param.ItemList.iterator(); it.hasNext(); ) {
            MaintainPlanItemE item = (MaintainPlanItemE) it.next();
            values = new ContentValues();
            values.put("IsChecked", item.IsChecked);
            values.put("ProjectCompletor", item.ProjectCompletor);
            values.put("ProjectCompletorName", item.ProjectCompletorName);
            values.put("ProjectCompletTime", item.ProjectCompletTime);

            ReturnCodeE rcItem = update("Wygl_Build_MaintainPlanItem", values, item.ID);
            if (rc.Code > 0) rc = rcItem;
        }
        //删除原有记录并重新生成
        exeSQL("delete from Wygl_Build_MaintainPlanMaterial where MaintainPlanID = "+ param.ID);
        // The delete result is not checked. The new material rows are inserted without an ID
        // column, unlike Save_Down, which writes the server IDs.
        for (Iterator it = param.MaterialList.iterator(); it.hasNext(); ) {
            MaintainPlanMaterialE item = (MaintainPlanMaterialE) it.next();
            values = new ContentValues();
            values.put("MaintainPlanID", item.MaintainPlanID);
            values.put("MaterialID", item.MaterialID);
            values.put("MaterialName", item.MaterialName);
            values.put("MaterialAmount", item.MaterialAmount);
            values.put("MaterialBalance", item.MaterialBalance);

            // Materials are inserted one row at a time with the single-ContentValues insert.
            ReturnCodeE rcMaterial = insert("Wygl_Build_MaintainPlanMaterial", values);
            if (rc.Code > 0) rc = rcMaterial;
        }

        return rc;
    }

    /**
     * The ID list is spliced into the SQL as given, so it must be numeric IDs separated by commas,
     * for example "4,8".
     */
    public ReturnCodeE Callback_Upload(String MaintainPlanIDsList) {
        return exeSQL("Update Wygl_Build_MaintainPlan set IsUpload=1 where ID in("
                + MaintainPlanIDsList + ")");
    }

    /**
     * Builds the comma list incrementally: IDs 4 and 8 give "4" and then "4,8". An empty list
     * gives "".
     */
    public ReturnCodeE Callback_Upload(List<MaintainPlanE_Save> lstSave) {
        String IDsList = "";
        for (Iterator it = lstSave.iterator(); it.hasNext(); ) {
            MaintainPlanE_Save item = (MaintainPlanE_Save) it.next();
            IDsList = IDsList + (IDsList.length() > 0 ? "," : "") + item.ID +"";
        }

        return Callback_Upload(IDsList);
    }

    //更新ServiceID
    public ReturnCodeE UpdateServiceID(long ID, long ServiceID) {
        // Both numbers are concatenated into the statement, for example ID 5 and ServiceID 88 give
        // "Update Wygl_Build_MaintainPlan set ServiceID = 88 where ID = 5".
        return exeSQL("Update Wygl_Build_MaintainPlan set ServiceID = " + ServiceID +  " where ID = " + ID);
    }
}
