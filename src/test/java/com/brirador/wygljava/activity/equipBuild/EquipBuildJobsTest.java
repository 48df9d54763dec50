package com.brirador.wygljava.activity.equipBuild;

import static com.brirador.wygljava.StartPath.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.agent.data.entity.equipBuild.MaintainPlanE;
import com.brirador.wygljava.agent.data.entity.work.WorkMenuE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.xkw.saoma.MipcaActivityCapture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/**
 * Building-equipment jobs from their work menus, as zhangsan (user 1) in precinct 101, against
 * the stand-in server seeded with building inspection task 2 (plan 31 on building 401) and
 * maintenance plan 41.
 */
@RunWith(RobolectricTestRunner.class)
public class EquipBuildJobsTest {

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


    private <T extends Activity> T menu(String id, Class<T> screen) {
        WorkMenuE menu = new WorkMenuE();
        menu.MenuID = id;
        main.gotoWorkDetail(menu);
        return StartPath.open(StartPath.next(screen, 10));
    }

    private static void scan(Activity screen, String text) {
        Intent scanner = StartPath.next(MipcaActivityCapture.class, 5);
        shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", text));
    }

    @Test
    public void buildingInspectionDownloadsScansInspectsAndUploads() {
        final EquipBuildInspectDesk desk = menu("7726A", EquipBuildInspectDesk.class);
        desk.findViewById(R.id.lnlDown).performClick();
        waitFor("the plan is not downloaded", () -> "1".equals(((TextView) desk.findViewById(R.id.txvEquipUnCompCount)).getText().toString()));
        desk.findViewById(R.id.fmlScan).performClick();
        scan(desk, "@3∝401∝LY-1∝1幢∝3");
        EquipBuildInspectItemList items = StartPath.open(StartPath.next(EquipBuildInspectItemList.class, 5));
        StartPath.filled((ListView) items.findViewById(R.id.lstItem));
        items.findViewById(R.id.btnAgreeAll).performClick();
        items.findViewById(R.id.btnSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(items).getResultCode());

        desk.findViewById(R.id.lnlUp).performClick();
        waitFor("the results are not uploaded", () -> StubServer.last("Build203113") != null);
        JSONObject up = ((JSONArray) StubServer.last("Build203123").data).getJSONObject(0);
        assertEquals(311, up.getIntValue("ID"));
        assertEquals(1, up.getIntValue("ItemResult"));
    }

    @Test
    public void buildingMaintenanceIsDoneAndUploaded() {
        EquipBuildMaintainPlanList plans = menu("7726B", EquipBuildMaintainPlanList.class);
        plans.findViewById(R.id.lnlDown).performClick();
        final ListView list = (ListView) plans.findViewById(R.id.lsvMaintain);
        waitFor("the plan is not downloaded", () -> list.getAdapter().getItem(0) instanceof MaintainPlanE);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        EquipBuildMaintainPlanDetail detail = StartPath.open(StartPath.next(EquipBuildMaintainPlanDetail.class, 5));
        ListView items = (ListView) detail.findViewById(R.id.lsvItem);
        items.getAdapter().getView(0, null, items).findViewById(R.id.rdoOK).performClick();
        ((EditText) detail.findViewById(R.id.txtMaintainContent)).setText("外墙已清洗");
        detail.findViewById(R.id.lnlFinish).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        plans.findViewById(R.id.lnlUp).performClick();
        waitFor("the maintenance is not uploaded", () -> StubServer.last("Build203012") != null);
        JSONObject up = ((JSONArray) StubServer.last("Build203012").data).getJSONObject(0);
        assertEquals("2", up.getString("Status"));
        assertEquals("外墙已清洗", up.getString("MaintainContent"));
    }

    @Test
    public void buildingMaintenanceRecheckIsRecordedAndUploaded() {
        EquipBuildMaintainRecheckList plans = menu("7726C", EquipBuildMaintainRecheckList.class);
        plans.findViewById(R.id.lnlDown).performClick();
        final ListView list = (ListView) plans.findViewById(R.id.lsvMaintain);
        waitFor("the plan is not downloaded", () -> list.getAdapter().getItem(0) instanceof MaintainPlanE);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        EquipBuildMaintainRecheckDetail detail = StartPath.open(StartPath.next(EquipBuildMaintainRecheckDetail.class, 5));
        detail.findViewById(R.id.lnlTopRightAdd).performClick();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && "维保抽查".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
        }
        StartPath.settle(0.2);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        plans.findViewById(R.id.lnlUp).performClick();
        waitFor("the recheck is not uploaded", () -> StubServer.last("Build203021") != null);
        JSONObject up = ((JSONArray) StubServer.last("Build203021").data).getJSONObject(0);
        assertEquals(41, up.getIntValue("ID"));
        assertEquals(1, up.getIntValue("IsReCheckPass"));
    }

    @Test
    public void buildingRecordOpensFromTheScan() {
        WorkMenuE menu = new WorkMenuE();
        menu.MenuID = "7700K";
        main.gotoWorkDetail(menu);
        scan(main, "@3∝401∝LY-1∝1幢∝3");
        final EquipBuildInfo info = StartPath.open(StartPath.next(EquipBuildInfo.class, 5));
        waitFor("the record is not shown", () -> "1幢".equals(((TextView) info.findViewById(R.id.txvEquipName)).getText().toString()));
        assertEquals(401, StubServer.last("Build2037").map().getIntValue("ID"));
    }

    @Test
    public void buildingCodeScannedOnTheMaintenanceListOpensItsPlan() {
        EquipBuildMaintainPlanList plans = menu("7726B", EquipBuildMaintainPlanList.class);
        plans.findViewById(R.id.lnlDown).performClick();
        final ListView list = (ListView) plans.findViewById(R.id.lsvMaintain);
        waitFor("the plan is not downloaded", () -> list.getAdapter().getItem(0) instanceof MaintainPlanE);
        plans.findViewById(R.id.lnlTopRightAdd).performClick();
        scan(plans, "@3∝401∝LY-1∝1幢∝3");
        assertEquals(41, StartPath.next(EquipBuildMaintainPlanDetail.class, 5).getLongExtra("ID", 0));
    }
}
