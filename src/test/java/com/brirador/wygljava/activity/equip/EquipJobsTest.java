package com.brirador.wygljava.activity.equip;

import static com.brirador.wygljava.StartPath.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.adapter.GridImageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * Equipment jobs from their work menus, against the stand-in server seeded with inspection
 * task 1 (plans 11, 12), maintenance plan 21 and equipment 301.
 */
@RunWith(RobolectricTestRunner.class)
public class EquipJobsTest extends EquipJobsBase {

    /** downloads today's plans on the desk, scans equipment 301, enters the oil temperature and saves */
    EquipInspectDesk inspect(String oilTemperature) {
        EquipInspectDesk desk = StartPath.menu(main, "7721", EquipInspectDesk.class);
        desk.findViewById(R.id.lnlDown).performClick();
        waitFor("the plans are not downloaded", () -> "2".equals(((TextView) desk.findViewById(R.id.txvEquipUnCompCount)).getText().toString()));
        desk.findViewById(R.id.fmlScan).performClick();
        scanned(desk, "301∝BYQ-001∝1号变压器∝1");
        EquipInspectItemList items = StartPath.open(StartPath.next(EquipInspectItemList.class, 5));
        ListView list = (ListView) items.findViewById(R.id.lstItem);
        StartPath.filled(list);
        items.findViewById(R.id.btnAgreeAll).performClick();
        ((EditText) list.getAdapter().getView(0, null, list).findViewById(R.id.txtItemValue)).setText(oilTemperature);
        items.findViewById(R.id.btnSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(items).getResultCode());
        return desk;
    }

    @Test
    public void inspectionDownloadsScansInspectsAndUploads() {
        JSONObject plan = uploaded(inspect("40"), "203113");
        assertEquals(11, plan.getIntValue("ID"));
        JSONArray up = (JSONArray) StubServer.last("203123").data;
        assertEquals(2, up.size());
        assertEquals(1, up.getJSONObject(0).getIntValue("ItemResult"));
    }

    @Test
    public void downloadIsRefusedWhileResultsWaitForUpload() {
        EquipInspectDesk desk = inspect("40");
        desk.findViewById(R.id.lnlDown).performClick();
        StartPath.settle(0.5);
        assertEquals("你有1条巡检结果需上传，请先上传再下载！", ShadowToast.getTextOfLatestToast());
        int downloads = 0;
        for (StubServer.Req r : StubServer.requests()) if ("203102".equals(r.code)) downloads++;
        assertEquals(1, downloads);
    }

    @Test
    public void faultOutOfRangeIsReportedForRepair() {
        EquipInspectDesk desk = inspect("99");
        uploaded(desk, "203113");
        desk.findViewById(R.id.lnlBugEquip).performClick();
        EquipInspectEquipListBug bugs = StartPath.open(StartPath.next(EquipInspectEquipListBug.class, 5));
        ListView list = (ListView) bugs.findViewById(R.id.lsvEquip);
        list.performItemClick(StartPath.filled(list).getView(0, null, list), 0, 0);
        Intent open = StartPath.next(EquipInspectEquipRepair.class, 5);
        EquipInspectEquipRepair repair = StartPath.open(open);
        repair.findViewById(R.id.txvTopOp).performClick();
        waitFor("the repair order is not made", () -> shadowOf(repair).getResultIntent() != null);
        long order = shadowOf(repair).getResultIntent().getLongExtra("BusinessID", 0);
        shadowOf(bugs).receiveResult(open, Activity.RESULT_OK, shadowOf(repair).getResultIntent());
        waitFor("the fault is not marked reported", () -> StubServer.last("203124") != null);
        assertEquals(order, StubServer.last("203124").map().getLongValue("ServicesID"));
        assertEquals(111, StubServer.last("203124").map().getIntValue("ID"));
    }

    @Test
    public void faultMarkedForRecheckIsRechecked() {
        synchronized (StubServer.class) {
            JSONObject item = StubServer.collection("equip_inspect_items").get(2);
            item.put("ItemResult", 2);
            item.put("RecheckStatus", 1);
        }
        EquipInspectDesk desk = StartPath.menu(main, "7721", EquipInspectDesk.class);
        desk.findViewById(R.id.lnlDown).performClick();
        waitFor("the faults are not downloaded", () -> "1".equals(((TextView) desk.findViewById(R.id.txvEquipReCheckCount)).getText().toString()));
        desk.findViewById(R.id.lnlReCheckEquip).performClick();
        EquipInspectEquipListRecheck faults = StartPath.open(StartPath.next(EquipInspectEquipListRecheck.class, 5));
        EquipInspectEquipReCheck recheck = openFirst((ListView) faults.findViewById(R.id.lsvEquip), EquipInspectEquipReCheck.class);
        ((EditText) recheck.findViewById(R.id.txtReCheckRemark)).setText("已修复");
        ((GridImageAdapter) ((GridView) recheck.findViewById(R.id.gvReCheckPhotos)).getAdapter()).addOneItem("/tmp/recheck.jpg");
        recheck.findViewById(R.id.btnSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(recheck).getResultCode());

        JSONObject up = uploaded(desk, "203123");
        assertEquals(2, up.getIntValue("RecheckStatus"));
        assertEquals("已修复", up.getString("RecheckRemark"));
        assertEquals(10, up.getString("RecheckDate").indexOf(' ')); // the saved recheck time, "yyyy-MM-dd HH:mm:ss"
    }

    @Test
    public void maintenancePlanWithAPickedMaterialIsDoneAndUploaded() {
        EquipMaintainPlanList plans = StartPath.menu(main, "7723", EquipMaintainPlanList.class);
        EquipMaintainPlanDetail detail = openFirst(downloadPlans(plans), EquipMaintainPlanDetail.class);
        pickMaterial(detail, EquipMaintainPlanDetailMaterial.class, "电工材料", "接线端子");
        finishMaintenance(detail, "已清洁紧固");
        JSONObject up = uploaded(plans, "203012");
        assertEquals("2", up.getString("Status"));
        assertEquals("已清洁紧固", up.getString("MaintainContent"));
        assertEquals(2, up.getJSONArray("MaterialList").getJSONObject(1).getIntValue("MaterialID"));
        assertEquals("接线端子", up.getJSONArray("MaterialList").getJSONObject(1).getString("MaterialName"));
    }

    /** waits until the maintenance detail has had the reply on its material mode (parameter 304540) */
    private static void materialModeAnswered() {
        waitFor("the material mode is not asked", () -> StubServer.last("9904") != null
                && "304540".equals(StubServer.last("9904").map().getString("ParamTypeID")));
        StartPath.settle(0.5);
    }

    @Test
    public void maintenanceTimeCountsOnceAndStaysPausedInTheBackground() {
        EquipMaintainPlanList plans = StartPath.menu(main, "7723", EquipMaintainPlanList.class);
        ActivityController<EquipMaintainPlanDetail> detail = startFirst(downloadPlans(plans), EquipMaintainPlanDetail.class);
        materialModeAnswered();
        long start = shownSeconds(detail.get());
        runFor(4);
        long counted = shownSeconds(detail.get()) - start;
        assertTrue("4 s of work counted as " + counted + " s", counted >= 2 && counted <= 5);

        long[] pausedAndAfter = pausedAcrossTheBackground(detail);
        assertEquals(pausedAndAfter[0], pausedAndAfter[1]);
    }

    @Test
    public void maintenanceWithNoMaterialModeSetKeepsTheOutStoreBills() {
        synchronized (StubServer.class) {
            StubServer.collection("params").removeIf(p -> "304540".equals(p.getString("ParamTypeID")));
        }
        EquipMaintainPlanList plans = StartPath.menu(main, "7723", EquipMaintainPlanList.class);
        EquipMaintainPlanDetail detail = openFirst(downloadPlans(plans), EquipMaintainPlanDetail.class);
        materialModeAnswered();
        detail.findViewById(R.id.txvMaterial).performClick();
        StartPath.settle(0.2);
        assertFalse(detail.isFinishing());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_warehouse).getVisibility());
    }

    @Test
    public void maintenanceOfStoppedEquipmentFinishesAbnormallyOnceTheRecordIsWritten() {
        synchronized (StubServer.class) {
            StubServer.collection("equip_maintain_plans").get(0).put("EquipStatus", 0);
        }
        EquipMaintainPlanList plans = StartPath.menu(main, "7723", EquipMaintainPlanList.class);
        EquipMaintainPlanDetail detail = openFirst(downloadPlans(plans), EquipMaintainPlanDetail.class);
        materialModeAnswered();
        abnormalFinishWithTheRecordAdded(detail);
    }

    @Test
    public void maintenanceWithEveryItemDoneByAnotherFinishesOnceTheUserMarksOne() {
        allDoneByLisi("equip_maintain_plans");
        EquipMaintainPlanList plans = StartPath.menu(main, "7723", EquipMaintainPlanList.class);
        EquipMaintainPlanDetail detail = openFirst(downloadPlans(plans), EquipMaintainPlanDetail.class);
        materialModeAnswered();
        finishOnceAnItemIsMarked(detail);
    }

    @Test
    public void maintenanceItemsKeepTheirMarksWhenTheListScrolls() {
        sixtyItemsHalfFaulty("equip_maintain_plans");
        EquipMaintainPlanList plans = StartPath.menu(main, "7723", EquipMaintainPlanList.class);
        EquipMaintainPlanDetail detail = openFirst(downloadPlans(plans), EquipMaintainPlanDetail.class);
        materialModeAnswered();
        itemsUnmarkedAfterScrolling(detail);
    }

    @Test
    public void maintenanceRecheckIsRecordedAndUploaded() {
        EquipMaintainRecheckList plans = StartPath.menu(main, "7723A", EquipMaintainRecheckList.class);
        recheck(openFirst(downloadPlans(plans), EquipMaintainRecheckDetail.class));
        JSONObject up = uploaded(plans, "203021");
        assertEquals(21, up.getIntValue("ID"));
        assertEquals(1, up.getIntValue("ReCheckStatus"));
        assertEquals(1, up.getIntValue("IsReCheckPass"));
    }

    @Test
    public void equipmentHouseOpensWithItsCodedSubUnits() {
        final EquipInfo info = scanFromWork("302∝SBF-001∝1号设备房∝1", EquipInfo.class);
        final ListView units = (ListView) info.findViewById(R.id.list_view_node);
        waitFor("the sub-units are not shown", () -> units.getAdapter().getCount() == 2);
        assertEquals("KT-005-1", ((TextView) units.getAdapter().getView(0, null, units).findViewById(R.id.tv_equip_code)).getText().toString());
    }

    @Test
    public void equipmentRecordOpensFromTheScan() {
        final EquipInfo info = scanFromWork("301∝BYQ-001∝1号变压器∝1", EquipInfo.class);
        waitFor("the record is not shown", () -> "1号变压器".equals(((TextView) info.findViewById(R.id.txvEquipName)).getText().toString()));
        waitFor("the documents are not asked for", () -> StubServer.last("204001") != null);
        assertEquals(301, StubServer.last("2037").map().getIntValue("ID"));
    }

    @Test
    public void scanOfEquipmentNotOnRecordSaysSoAndCloses() {
        final EquipInfo info = scanFromWork("399∝BYQ-099∝9号变压器∝1", EquipInfo.class);
        waitFor("no message is shown", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog told = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("没有查询到该设备信息", String.valueOf(shadowOf(told).getMessage()));
        told.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartPath.settle(0.2);
        assertEquals(true, info.isFinishing());
    }
}
