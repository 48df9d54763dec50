package com.brirador.wygljava.activity.equip;

import static com.brirador.wygljava.StartPath.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanItemE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.xkw.saoma.MipcaActivityCapture;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

/**
 * The steps the equipment and building-equipment job tests share: zhangsan (user 1) logged in
 * in precinct 101 against the stand-in server, whose seeded inspection tasks are dated today.
 */
public abstract class EquipJobsBase {

    protected MainActivity main;

    @Before
    public void logIn() {
        StartPath.pointAtServer();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 00:00:00";
        synchronized (StubServer.class) {
            for (String tasks : new String[]{"equip_inspect_tasks", "equip_build_inspect_tasks"}) {
                for (JSONObject task : StubServer.collection(tasks)) task.put("TaskDate", today);
            }
        }
        main = StartPath.logIn("zhangsan", "123456");
        LocalStoreSingleton.getInstance().updatePrecinctID(101, "阳光花园");
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** hands the text to the scanner the screen has just opened */
    protected static void scanned(Activity screen, String text) {
        Intent scanner = StartPath.next(MipcaActivityCapture.class, 5);
        shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", text));
    }

    /** scans the text with the work menu 7700K (扫码) and opens the screen it leads to */
    protected <T extends Activity> T scanFromWork(String text, Class<T> screen) {
        StartPath.tapWorkMenu(main, "7700K");
        scanned(main, text);
        return StartPath.open(StartPath.next(screen, 5));
    }

    /** downloads the maintenance plans of a plan or recheck list and returns the list showing them */
    protected static ListView downloadPlans(Activity plans) {
        plans.findViewById(R.id.lnlDown).performClick();
        final ListView list = (ListView) plans.findViewById(R.id.lsvMaintain);
        waitFor("the plan is not downloaded", () -> list.getAdapter().getItem(0) instanceof MaintainPlanE);
        return list;
    }

    /** taps the list's first row and opens the screen it starts */
    protected static <T extends Activity> T openFirst(ListView list, Class<T> screen) {
        return startFirst(list, screen).get();
    }

    /** taps the list's first row and starts the screen it opens, keeping its lifecycle in hand */
    protected static <T extends Activity> ActivityController<T> startFirst(ListView list, Class<T> screen) {
        list.performItemClick(StartPath.filled(list).getView(0, null, list), 0, 0);
        ActivityController<T> started = Robolectric.buildActivity(screen, StartPath.next(screen, 5)).setup();
        StartPath.settle(0.5);
        return started;
    }

    /** the seconds the maintenance detail's timer shows ("mm:ss" or "hh:mm:ss") */
    protected static long shownSeconds(Activity detail) {
        long seconds = 0;
        for (String part : ((TextView) detail.findViewById(R.id.txtManHour)).getText().toString().split(":")) {
            seconds = seconds * 60 + Long.parseLong(part);
        }
        return seconds;
    }

    /** runs the main looper for the given seconds of real time, which the screens' timers count */
    protected static void runFor(double seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) StartPath.settle(0.1);
    }

    /**
     * pauses the maintenance detail's timer, sends the app to the background and back, waits 3 s
     * and returns the seconds shown at the pause and at the end
     */
    protected static long[] pausedAcrossTheBackground(ActivityController<? extends Activity> detail) {
        detail.get().findViewById(R.id.imvManHour).performClick();
        long paused = shownSeconds(detail.get());
        ActivityManager manager = (ActivityManager) detail.get().getSystemService(Activity.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo behind = new ActivityManager.RunningAppProcessInfo(
                detail.get().getApplicationInfo().processName, 1, null);
        behind.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(manager).setProcesses(Collections.singletonList(behind));
        detail.pause().stop();
        detail.restart().resume();
        runFor(3);
        return new long[]{paused, shownSeconds(detail.get())};
    }

    /** on the materials tab of the maintenance detail, opens the picker, its class named className and picks the material named name */
    protected static void pickMaterial(Activity detail, Class<? extends Activity> pickerClass, String className, String name) {
        detail.findViewById(R.id.txvMaterial).performClick();
        StartPath.settle(0.2);
        detail.findViewById(R.id.txvAdd).performClick();
        Intent picking = StartPath.next(pickerClass, 5);
        final Activity picker = StartPath.open(picking);
        for (final String row : new String[]{className, name}) {
            waitFor(row + " is not listed", () -> StartPath.withText(picker.getWindow().getDecorView(), row) != null);
            StartPath.withText(picker.getWindow().getDecorView(), row).performClick();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(detail).receiveResult(picking, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** ticks every item of the maintenance detail as done, writes the content and finishes */
    protected static void finishMaintenance(Activity detail, String content) {
        ListView items = (ListView) detail.findViewById(R.id.lsvItem);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            items.getAdapter().getView(i, null, items).findViewById(R.id.rdoOK).performClick();
        }
        ((EditText) detail.findViewById(R.id.txtMaintainContent)).setText(content);
        detail.findViewById(R.id.lnlFinish).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    /** with the equipment off, taps 异常完成 with a reason but no record, is asked for one (items left unmarked), writes it and taps again */
    protected static void abnormalFinishWithTheRecordAdded(Activity detail) {
        ((EditText) detail.findViewById(R.id.edtUnusualFinishReason)).setText("设备故障停用");
        detail.findViewById(R.id.lnlUnusualFinish).performClick();
        assertEquals("请输入维护记录！", ShadowToast.getTextOfLatestToast());
        ListView items = (ListView) detail.findViewById(R.id.lsvItem);
        assertEquals(0, ((MaintainPlanItemE) items.getAdapter().getItem(0)).IsChecked); // still as the user left it
        ((EditText) detail.findViewById(R.id.txtMaintainContent)).setText("已报修");
        runFor(1.1);
        detail.findViewById(R.id.lnlUnusualFinish).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    /** marks every item of the server's first plan in the collection done by lisi (李四) */
    protected static void allDoneByLisi(String plans) {
        synchronized (StubServer.class) {
            for (Object item : StubServer.collection(plans).get(0).getJSONArray("ItemList")) {
                ((JSONObject) item).put("IsChecked", 2);
                ((JSONObject) item).put("ProjectCompletorName", "李四");
            }
        }
    }

    /** taps 完成 with no item done by the user, is warned, marks the first item done (缺陷, then 完好) and taps again */
    protected static void finishOnceAnItemIsMarked(Activity detail) {
        detail.findViewById(R.id.lnlFinish).performClick();
        assertEquals("您还未完成维保项内容，请至少完成一个维保项！", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        ListView items = (ListView) detail.findViewById(R.id.lsvItem);
        View row = items.getAdapter().getView(0, null, items);
        row.findViewById(R.id.rdoBug).performClick();
        row.findViewById(R.id.rdoOK).performClick();
        runFor(1.1);
        detail.findViewById(R.id.lnlFinish).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    /** gives the server's first plan in the collection 30 unmarked items and then 30 marked 异常 */
    protected static void sixtyItemsHalfFaulty(String plans) {
        synchronized (StubServer.class) {
            JSONObject plan = StubServer.collection(plans).get(0);
            JSONArray items = new JSONArray();
            for (int i = 0; i < 60; i++) {
                items.add(new JSONObject().fluentPut("ID", 1000 + i).fluentPut("MaintainPlanID", plan.get("ID"))
                        .fluentPut("ItemName", "项目" + i).fluentPut("ItemOrderID", i).fluentPut("IsChecked", i < 30 ? 0 : 1));
            }
            plan.put("ItemList", items);
        }
    }

    /** scrolls the detail's item list to its foot and back and checks that its first 30 items are still unmarked */
    protected static void itemsUnmarkedAfterScrolling(Activity detail) {
        detail.findViewById(R.id.txvItem).performClick();
        ListView items = (ListView) detail.findViewById(R.id.lsvItem);
        for (int n = 0; n < 60 && items.getLastVisiblePosition() < items.getCount() - 1; n++) {
            items.scrollListBy(items.getHeight() / 2);
            StartPath.settle(0.1);
        }
        for (int n = 0; n < 60 && items.getFirstVisiblePosition() > 0; n++) {
            items.scrollListBy(-items.getHeight() / 2);
            StartPath.settle(0.1);
        }
        for (int i = 0; i < 30; i++) {
            assertEquals("item " + i, 0, ((MaintainPlanItemE) items.getAdapter().getItem(i)).IsChecked);
        }
    }

    /** taps 抽查 on the recheck detail and confirms the form as it stands (合格) */
    protected static void recheck(Activity detail) {
        detail.findViewById(R.id.lnlTopRightAdd).performClick();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && "维保抽查".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
        }
        StartPath.settle(0.2);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    /** taps upload on the screen, waits for its end (a toast) and returns the first record the server got under the code */
    protected static JSONObject uploaded(Activity screen, String code) {
        final int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.lnlUp).performClick();
        waitFor("nothing is uploaded under " + code, () -> StubServer.last(code) != null);
        waitFor("the upload does not end", () -> ShadowToast.shownToastCount() > toasts);
        return ((JSONArray) StubServer.last(code).data).getJSONObject(0);
    }
}
