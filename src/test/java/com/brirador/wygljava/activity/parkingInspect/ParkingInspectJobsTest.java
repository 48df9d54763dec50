package com.brirador.wygljava.activity.parkingInspect;

import static com.brirador.wygljava.StartPath.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.xkw.saoma.MipcaActivityCapture;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Parking patrol (menu 7722) against the stand-in server's plans 1 and 2 of precinct 101 (parking 7001 has two items). */
@RunWith(RobolectricTestRunner.class)
public class ParkingInspectJobsTest {

    @Rule
    public final StartPath.LoggedIn user = new StartPath.LoggedIn("zhangsan", "123456");

    private ParkingInspectActivity screen;
    private Intent opened;

    @Before
    public void openAndDownload() {
        MainActivity main = user.main;
        LocalStoreSingleton.getInstance().updatePrecinctID(101, "阳光花园");
        StartPath.tapWorkMenu(main, "7722");
        screen = StartPath.open(StartPath.next(ParkingInspectActivity.class, 10));
        final TextView badge = (TextView) screen.findViewById(R.id.txvDownCount);
        waitFor("the plans are not counted", () -> "2".equals(badge.getText().toString()));
        screen.findViewById(R.id.lnlDown).performClick();
        final ListView list = (ListView) screen.findViewById(R.id.lsvParking);
        waitFor("the plans are not downloaded", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    /** scans the parking space's code, as the user does, and returns its item screen */
    private ParkingInspectItem scan(String code) {
        screen.findViewById(R.id.lylt_scan).performClick();
        Intent scanner = StartPath.next(MipcaActivityCapture.class, 5);
        shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", code));
        return StartPath.open(StartPath.next(ParkingInspectItem.class, 5));
    }

    /** taps the row's normal or abnormal button and returns the item screen it opens */
    private ParkingInspectAbnormal answer(ParkingInspectItem items, int row, int button) {
        ListView list = (ListView) items.findViewById(R.id.lsvItem);
        list.getAdapter().getView(row, null, list).findViewById(button).performClick();
        opened = StartPath.next(ParkingInspectAbnormal.class, 5);
        return StartPath.open(opened);
    }

    @Test
    public void scannedSpaceIsPatrolledAndItsFindingsUploaded() throws Exception {
        ParkingInspectItem items = scan("P∝7001∝地下车库A区");
        assertEquals("地下车库A区", ((TextView) items.findViewById(R.id.txvParkingName)).getText().toString());
        ParkingInspectAbnormal lights = answer(items, 0, R.id.rdoBug);
        ((EditText) lights.findViewById(R.id.edtItemRemark)).setText("两盏灯不亮");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lights.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ((GridImageAdapter) ((GridView) lights.findViewById(R.id.gvPhotos)).getAdapter()).addOneItem(photo.getPath());
        lights.findViewById(R.id.lnlTopOp).performClick();
        shadowOf(items).receiveResult(opened, shadowOf(lights).getResultCode(), shadowOf(lights).getResultIntent());
        ParkingInspectAbnormal exits = answer(items, 1, R.id.rdoOK);
        exits.findViewById(R.id.lnlTopOp).performClick();
        shadowOf(items).receiveResult(opened, shadowOf(exits).getResultCode(), shadowOf(exits).getResultIntent());
        items.findViewById(R.id.txvSave).performClick();

        screen.findViewById(R.id.lnlUp).performClick();
        final JSONObject plan = StubServer.collection("parking_plans").get(0);
        waitFor("the upload does not finish", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, plan.getIntValue("PlanStatus"));
        assertEquals("张三", plan.getString("OpUserName"));
        JSONObject abnormal = plan.getJSONArray("ItemList").getJSONObject(0), normal = plan.getJSONArray("ItemList").getJSONObject(1);
        assertEquals(2, abnormal.getIntValue("ItemResult"));
        assertEquals("两盏灯不亮", abnormal.getString("ItemRemark"));
        assertEquals(1, normal.getIntValue("ItemResult"));
        waitFor("the finding's photo is not uploaded", () -> StubServer.collection("files").size() == 1);
    }

    @Test
    public void abnormalItemNeedsADescription() {
        ParkingInspectItem items = scan("P∝7001∝地下车库A区");
        ParkingInspectAbnormal item = answer(items, 0, R.id.rdoBug);
        ((EditText) item.findViewById(R.id.edtItemRemark)).setText("");
        item.findViewById(R.id.lnlTopOp).performClick();
        assertEquals("请输入问题描述", ShadowToast.getTextOfLatestToast());
        assertEquals(false, item.isFinishing());
    }

    @Test
    public void planWithUncheckedItemsIsNotSaved() {
        ParkingInspectItem items = scan("P∝7001∝地下车库A区");
        items.findViewById(R.id.txvSave).performClick();
        assertEquals("您还剩2项未巡查，请完成后再保存！", ShadowToast.getTextOfLatestToast());
        assertEquals(false, items.isFinishing());
    }
}
