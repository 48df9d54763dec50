package com.brirador.wygljava.activity.equip;

import static com.brirador.wygljava.StartPath.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE;
import com.brirador.wygljava.agent.data.entity.work.WorkMenuE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.xkw.saoma.MipcaActivityCapture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * Equipment jobs from their work menus, as zhangsan (user 1) in precinct 101, against the
 * stand-in server seeded with inspection task 1 (plans 11, 12), maintenance plan 21 and
 * equipment 301.
 */
@RunWith(RobolectricTestRunner.class)
public class EquipJobsTest {

    private MainActivity main;

    @Before
    public void logIn() {
        StartPath.pointAtServer();
        main = StartPath.logIn("zhangsan", "123456");
        LocalStoreSingleton.getInstance().updatePrecinctID(101, "阳光花园");
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }


    <T extends Activity> T menu(String id, Class<T> screen) {
        WorkMenuE menu = new WorkMenuE();
        menu.MenuID = id;
        main.gotoWorkDetail(menu);
        return StartPath.open(StartPath.next(screen, 10));
    }

    /** taps the view, takes the scanner it opens and hands back the scanned text */
    static void scan(Activity screen, int button, String text) {
        screen.findViewById(button).performClick();
        Intent scanner = StartPath.next(MipcaActivityCapture.class, 5);
        shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", text));
    }

    /** downloads today's plans on the desk, scans equipment 301, enters the oil temperature and saves */
    static EquipInspectDesk inspect(EquipInspectDesk desk, String oilTemperature) {
        desk.findViewById(R.id.lnlDown).performClick();
        waitFor("the plans are not downloaded", () -> "2".equals(((TextView) desk.findViewById(R.id.txvEquipUnCompCount)).getText().toString()));
        scan(desk, R.id.fmlScan, "301∝BYQ-001∝1号变压器∝1");
        EquipInspectItemList items = StartPath.open(StartPath.next(EquipInspectItemList.class, 5));
        ListView list = (ListView) items.findViewById(R.id.lstItem);
        StartPath.filled(list);
        items.findViewById(R.id.btnAgreeAll).performClick();
        ((EditText) list.getAdapter().getView(0, null, list).findViewById(R.id.txtItemValue)).setText(oilTemperature);
        items.findViewById(R.id.btnSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(items).getResultCode());
        return desk;
    }

    static void upload(EquipInspectDesk desk) {
        desk.findViewById(R.id.lnlUp).performClick();
        waitFor("the results are not uploaded", () -> StubServer.last("203113") != null);
    }

    @Test
    public void inspectionDownloadsScansInspectsAndUploads() {
        upload(inspect(menu("7721", EquipInspectDesk.class), "40"));
        JSONArray up = (JSONArray) StubServer.last("203123").data;
        assertEquals(2, up.size());
        assertEquals(1, up.getJSONObject(0).getIntValue("ItemResult"));
    }

    @Test
    public void downloadIsRefusedWhileResultsWaitForUpload() {
        EquipInspectDesk desk = inspect(menu("7721", EquipInspectDesk.class), "40");
        desk.findViewById(R.id.lnlDown).performClick();
        StartPath.settle(0.5);
        assertEquals("你有1条巡检结果需上传，请先上传再下载！", ShadowToast.getTextOfLatestToast());
        int downloads = 0;
        for (StubServer.Req r : StubServer.requests()) if (r.code.equals("203102")) downloads++;
        assertEquals(1, downloads);
    }

    @Test
    public void faultOutOfRangeIsReportedForRepair() {
        EquipInspectDesk desk = inspect(menu("7721", EquipInspectDesk.class), "99");
        upload(desk);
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
        EquipInspectDesk desk = menu("7721", EquipInspectDesk.class);
        desk.findViewById(R.id.lnlDown).performClick();
        waitFor("the faults are not downloaded", () -> "1".equals(((TextView) desk.findViewById(R.id.txvEquipReCheckCount)).getText().toString()));
        desk.findViewById(R.id.lnlReCheckEquip).performClick();
        EquipInspectEquipListRecheck faults = StartPath.open(StartPath.next(EquipInspectEquipListRecheck.class, 5));
        ListView list = (ListView) faults.findViewById(R.id.lsvEquip);
        list.performItemClick(StartPath.filled(list).getView(0, null, list), 0, 0);
        EquipInspectEquipReCheck recheck = StartPath.open(StartPath.next(EquipInspectEquipReCheck.class, 5));
        ((EditText) recheck.findViewById(R.id.txtReCheckRemark)).setText("已修复");
        ((GridImageAdapter) ((GridView) recheck.findViewById(R.id.gvReCheckPhotos)).getAdapter()).addOneItem("/tmp/recheck.jpg");
        recheck.findViewById(R.id.btnSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(recheck).getResultCode());

        desk.findViewById(R.id.lnlUp).performClick();
        waitFor("the recheck is not uploaded", () -> StubServer.last("203123") != null);
        JSONObject up = ((JSONArray) StubServer.last("203123").data).getJSONObject(0);
        assertEquals(2, up.getIntValue("RecheckStatus"));
        assertEquals("已修复", up.getString("RecheckRemark"));
        assertEquals(10, up.getString("RecheckDate").indexOf(' ')); // the saved recheck time, "yyyy-MM-dd HH:mm:ss"
    }

    @Test
    public void maintenancePlanIsDoneAndUploaded() {
        EquipMaintainPlanList plans = menu("7723", EquipMaintainPlanList.class);
        plans.findViewById(R.id.lnlDown).performClick();
        final ListView list = (ListView) plans.findViewById(R.id.lsvMaintain);
        waitFor("the plan is not downloaded", () -> list.getAdapter().getItem(0) instanceof MaintainPlanE);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        EquipMaintainPlanDetail detail = StartPath.open(StartPath.next(EquipMaintainPlanDetail.class, 5));
        ListView items = (ListView) detail.findViewById(R.id.lsvItem);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            items.getAdapter().getView(i, null, items).findViewById(R.id.rdoOK).performClick();
        }
        ((EditText) detail.findViewById(R.id.txtMaintainContent)).setText("已清洁紧固");
        detail.findViewById(R.id.lnlFinish).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        plans.findViewById(R.id.lnlUp).performClick();
        waitFor("the maintenance is not uploaded", () -> StubServer.last("203012") != null);
        JSONObject up = ((JSONArray) StubServer.last("203012").data).getJSONObject(0);
        assertEquals("2", up.getString("Status"));
        assertEquals("已清洁紧固", up.getString("MaintainContent"));
    }

    @Test
    public void maintenanceRecheckIsRecordedAndUploaded() {
        EquipMaintainRecheckList plans = menu("7723A", EquipMaintainRecheckList.class);
        plans.findViewById(R.id.lnlDown).performClick();
        final ListView list = (ListView) plans.findViewById(R.id.lsvMaintain);
        waitFor("the plan is not downloaded", () -> list.getAdapter().getItem(0) instanceof MaintainPlanE);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        EquipMaintainRecheckDetail detail = StartPath.open(StartPath.next(EquipMaintainRecheckDetail.class, 5));
        detail.findViewById(R.id.lnlTopRightAdd).performClick();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && "维保抽查".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
        }
        StartPath.settle(0.2);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        plans.findViewById(R.id.lnlUp).performClick();
        waitFor("the recheck is not uploaded", () -> StubServer.last("203021") != null);
        JSONObject up = ((JSONArray) StubServer.last("203021").data).getJSONObject(0);
        assertEquals(1, up.getIntValue("IsReCheckPass"));
        assertEquals(1, up.getIntValue("MonitorUserID"));
    }

    /** scans the text with the work menu 7700K (扫码) and opens the screen it leads to */
    <T extends Activity> T scanFromWork(String text, Class<T> screen) {
        WorkMenuE menu = new WorkMenuE();
        menu.MenuID = "7700K";
        main.gotoWorkDetail(menu);
        Intent scanner = StartPath.next(MipcaActivityCapture.class, 5);
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", text));
        return StartPath.open(StartPath.next(screen, 5));
    }

    @Test
    public void equipmentRecordOpensFromTheScan() {
        final EquipInfo info = scanFromWork("301∝BYQ-001∝1号变压器∝1", EquipInfo.class);
        waitFor("the record is not shown", () -> "1号变压器".equals(((TextView) info.findViewById(R.id.txvEquipName)).getText().toString()));
        waitFor("the documents are not asked for", () -> StubServer.last("204001") != null);
        assertEquals(301, StubServer.last("2037").map().getIntValue("ID"));
    }
}
