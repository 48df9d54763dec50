package com.brirador.wygljava.activity.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.DataSyncActivity;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.qualityReCheck.HXQualityCheckReviewActivity;
import com.brirador.wygljava.activity.qualityRevise.HXQualityCheckReviseActivity;
import com.brirador.wygljava.activity.userInfo.LoginActivity;
import com.brirador.wygljava.agent.data.entity.matter.matterList.MatterDetailE;
import com.brirador.wygljava.agent.data.entity.work.WorkMenuE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.fragment.MatterFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * Quality jobs from where the program starts them: work menu 7732 (HX or legacy, as the company's
 * AppSetting selects), matter rows 7 (rectify) and 8 (review), menu 7745 (data sync), against the
 * stand-in server seeded with check task 701, rectification orders 601/602 and legacy plan 501.
 */
@RunWith(RobolectricTestRunner.class)
public class QualityJobsTest {

    private MainActivity main;

    /** logs in as zhangsan in precinct 101; hx selects the HX quality model for the company */
    private void logIn(boolean hx) {
        StartPath.pointAtServer();
        synchronized (StubServer.class) {
            for (JSONObject c : StubServer.collection("companies")) {
                String s = c.getString("AppSetting");
                c.put("AppSetting", (hx ? "1" : "0") + s.substring(1));
            }
            StubServer.collection("matters").add(JSON.parseObject("{\"Slot\":\"myQRevise\",\"UserID\":1,\"RecordType\":7,"
                    + "\"RecordTypeName\":\"检查整改\",\"UnReadCount\":1,\"TypeFlag\":\"0\"}"));
            StubServer.collection("matters").add(JSON.parseObject("{\"Slot\":\"myQReview\",\"UserID\":1,\"RecordType\":8,"
                    + "\"RecordTypeName\":\"检查复核\",\"UnReadCount\":2,\"TypeFlag\":\"0\"}"));
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtAccount)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.txtPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        main = StartPath.open(StartPath.next(MainActivity.class, 20));
        LocalStoreSingleton.getInstance().updatePrecinctID(101, "阳光花园");
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    private static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError(what + "; the server got " + StubServer.requests());
            StartPath.settle(0.2);
        }
    }

    private <T extends android.app.Activity> T menu(String id, String name, Class<T> screen) {
        WorkMenuE menu = new WorkMenuE();
        menu.MenuID = id;
        menu.MenuName = name;
        main.gotoWorkDetail(menu);
        return StartPath.open(StartPath.next(screen, 10));
    }

    private <T extends android.app.Activity> T matterRow(int recordType, Class<T> screen) {
        MatterFragment page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MatterFragment) page = (MatterFragment) f;
        }
        final ListView list = (ListView) page.getView().findViewById(R.id.lsvMatter);
        waitFor("the matter list stays empty", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MatterDetailE) list.getAdapter().getItem(i)).RecordType == recordType) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return StartPath.open(StartPath.next(screen, 10));
            }
        }
        throw new AssertionError("no matter row of type " + recordType);
    }

    @Test
    public void hxMenuShowsTheDashboardFromTheServer() {
        logIn(true);
        menu("7732", "品质检查", HXQualityMainActivity.class);
        waitFor("the dashboard did not ask for its figures", () -> StubServer.last("6123") != null);
        assertEquals("1", ((JSONObject) StubServer.last("6123").data).getString("CheckUserID"));
    }

    @Test
    public void legacyMenuOpensThePlansToCheck() {
        logIn(false);
        QualityMainActivity entry = menu("7732", "品质检查", QualityMainActivity.class);
        entry.findViewById(R.id.lnlUnChecked).performClick();
        Intent plans = StartPath.next(QualityActivity.class, 10);
        assertEquals(0, plans.getIntExtra(QualityActivity.ISCHECK, -1));
        assertNotNull(StartPath.open(plans));
    }

    @Test
    public void matterRow7DownloadsTheRectificationOrders() {
        logIn(true);
        HXQualityCheckReviseActivity screen = matterRow(7, HXQualityCheckReviseActivity.class);
        screen.findViewById(R.id.lnlDown).performClick();
        final ListView lv = (ListView) screen.findViewById(R.id.listview);
        waitFor("the order of user 1 is not listed", () -> StubServer.last("6140") != null && lv.getAdapter().getCount() == 1);
    }

    @Test
    public void matterRow8DownloadsTheOrdersToReview() {
        logIn(true);
        HXQualityCheckReviewActivity screen = matterRow(8, HXQualityCheckReviewActivity.class);
        screen.findViewById(R.id.lnlDown).performClick();
        final ListView lv = (ListView) screen.findViewById(R.id.listview);
        waitFor("the done order is not listed for review", () -> StubServer.last("6150") != null && lv.getAdapter().getCount() == 1);
    }

    @Test
    public void menu7745OpensTheDataSync() {
        logIn(true);
        assertNotNull(menu("7745", "数据同步", DataSyncActivity.class));
    }
}
