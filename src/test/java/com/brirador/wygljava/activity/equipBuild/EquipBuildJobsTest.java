package com.brirador.wygljava.activity.equipBuild;

import static com.brirador.wygljava.StartPath.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.equip.EquipJobsBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * Building-equipment jobs from their work menus, against the stand-in server seeded with
 * building inspection task 2 (plan 31 on building 401) and maintenance plan 41.
 */
@RunWith(RobolectricTestRunner.class)
public class EquipBuildJobsTest extends EquipJobsBase {

    private static final String BUILDING = "@3∝401∝LY-1∝1幢∝3";

    @Test
    public void buildingInspectionDownloadsScansInspectsAndUploads() {
        final EquipBuildInspectDesk desk = StartPath.menu(main, "7726A", EquipBuildInspectDesk.class);
        desk.findViewById(R.id.lnlDown).performClick();
        waitFor("the plan is not downloaded", () -> "1".equals(((TextView) desk.findViewById(R.id.txvEquipUnCompCount)).getText().toString()));
        desk.findViewById(R.id.fmlScan).performClick();
        scanned(desk, BUILDING);
        EquipBuildInspectItemList items = StartPath.open(StartPath.next(EquipBuildInspectItemList.class, 5));
        StartPath.filled((ListView) items.findViewById(R.id.lstItem));
        items.findViewById(R.id.btnAgreeAll).performClick();
        items.findViewById(R.id.btnSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(items).getResultCode());

        assertEquals(31, uploaded(desk, "Build203113").getIntValue("ID"));
        JSONObject up = ((JSONArray) StubServer.last("Build203123").data).getJSONObject(0);
        assertEquals(311, up.getIntValue("ID"));
        assertEquals(1, up.getIntValue("ItemResult"));
    }

    @Test
    public void buildingMaintenanceWithAPickedMaterialIsDoneAndUploaded() {
        EquipBuildMaintainPlanList plans = StartPath.menu(main, "7726B", EquipBuildMaintainPlanList.class);
        EquipBuildMaintainPlanDetail detail = openFirst(downloadPlans(plans), EquipBuildMaintainPlanDetail.class);
        pickMaterial(detail, EquipBuildMaintainPlanDetailMaterial.class, "土建材料", "外墙涂料");
        finishMaintenance(detail, "外墙已清洗");
        JSONObject up = uploaded(plans, "Build203012");
        assertEquals("2", up.getString("Status"));
        assertEquals("外墙已清洗", up.getString("MaintainContent"));
        assertEquals("外墙涂料", up.getJSONArray("MaterialList").getJSONObject(0).getString("MaterialName"));
    }

    @Test
    public void buildingMaintenanceOfStoppedEquipmentFinishesAbnormallyOnceTheRecordIsWritten() {
        synchronized (StubServer.class) {
            StubServer.collection("equip_build_maintain_plans").get(0).put("BuildStatus", 0);
        }
        EquipBuildMaintainPlanList plans = StartPath.menu(main, "7726B", EquipBuildMaintainPlanList.class);
        abnormalFinishWithTheRecordAdded(openFirst(downloadPlans(plans), EquipBuildMaintainPlanDetail.class));
    }

    @Test
    public void buildingMaintenanceWithEveryItemDoneByAnotherFinishesOnceTheUserMarksOne() {
        allDoneByLisi("equip_build_maintain_plans");
        EquipBuildMaintainPlanList plans = StartPath.menu(main, "7726B", EquipBuildMaintainPlanList.class);
        finishOnceAnItemIsMarked(openFirst(downloadPlans(plans), EquipBuildMaintainPlanDetail.class));
    }

    @Test
    public void buildingMaintenanceItemsKeepTheirMarksWhenTheListScrolls() {
        sixtyItemsHalfFaulty("equip_build_maintain_plans");
        EquipBuildMaintainPlanList plans = StartPath.menu(main, "7726B", EquipBuildMaintainPlanList.class);
        itemsUnmarkedAfterScrolling(openFirst(downloadPlans(plans), EquipBuildMaintainPlanDetail.class));
    }

    @Test
    public void buildingMaintenanceTimeStaysPausedInTheBackground() {
        EquipBuildMaintainPlanList plans = StartPath.menu(main, "7726B", EquipBuildMaintainPlanList.class);
        long[] pausedAndAfter = pausedAcrossTheBackground(startFirst(downloadPlans(plans), EquipBuildMaintainPlanDetail.class));
        assertEquals(pausedAndAfter[0], pausedAndAfter[1]);
    }

    @Test
    public void buildingMaintenanceRecheckIsRecordedAndUploaded() {
        EquipBuildMaintainRecheckList plans = StartPath.menu(main, "7726C", EquipBuildMaintainRecheckList.class);
        recheck(openFirst(downloadPlans(plans), EquipBuildMaintainRecheckDetail.class));
        JSONObject up = uploaded(plans, "Build203021");
        assertEquals(41, up.getIntValue("ID"));
        assertEquals(1, up.getIntValue("ReCheckStatus"));
        assertEquals(1, up.getIntValue("IsReCheckPass"));
    }

    @Test
    public void buildingRecordOpensFromTheScan() {
        final EquipBuildInfo info = scanFromWork(BUILDING, EquipBuildInfo.class);
        waitFor("the record is not shown", () -> "1幢".equals(((TextView) info.findViewById(R.id.txvEquipName)).getText().toString()));
        assertEquals(401, StubServer.last("Build2037").map().getIntValue("ID"));
    }

    @Test
    public void buildingCodeScannedOnTheMaintenanceListOpensItsPlan() {
        EquipBuildMaintainPlanList plans = StartPath.menu(main, "7726B", EquipBuildMaintainPlanList.class);
        downloadPlans(plans);
        plans.findViewById(R.id.lnlTopRightAdd).performClick();
        scanned(plans, BUILDING);
        assertEquals(41, StartPath.next(EquipBuildMaintainPlanDetail.class, 5).getLongExtra("ID", 0));
    }
}
