package com.brirador.wygljava.activity.meterRead;

import static com.brirador.wygljava.StartPath.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Meter reading (menus 7715 and 7724) against the stand-in server's meters of precinct 101 (two owner meters, one project meter). */
@RunWith(RobolectricTestRunner.class)
public class MeterReadJobsTest {

    @Rule
    public final StartPath.LoggedIn user = new StartPath.LoggedIn("zhangsan", "123456");
    private MainActivity main;

    @Before
    public void inPrecinct() {
        main = user.main;
        LocalStoreSingleton.getInstance().updatePrecinctID(101, "阳光花园");
    }

    /** downloads the meters and returns the list once it shows them */
    private static ListView download(final Activity screen, int count) {
        final TextView badge = (TextView) screen.findViewById(R.id.txvDownCount);
        waitFor("the server's meters are not counted", () -> String.valueOf(count).equals(badge.getText().toString()));
        screen.findViewById(R.id.lnlDown).performClick();
        final ListView list = (ListView) screen.findViewById(R.id.lsvMeter);
        waitFor("the meters are not downloaded", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    @Test
    public void menu7715DownloadsReadsAndUploadsAMeter() {
        MeterReadActivity screen = StartPath.menu(main, "7715", MeterReadActivity.class);
        ListView list = download(screen, 2);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent open = StartPath.next(MeterReadDetail.class, 10);
        assertEquals(1L, open.getLongExtra("ID", 0));
        MeterReadDetail detail = StartPath.open(open);
        assertEquals("112.5", ((TextView) detail.findViewById(R.id.txvLastReadDegree)).getText().toString().replaceAll("0+$", ""));
        ((TextView) detail.findViewById(R.id.txtCurrentReadDegree)).setText("120");
        detail.findViewById(R.id.lnlTopOp).performClick();
        assertEquals(true, detail.isFinishing());

        screen.findViewById(R.id.lnlUp).performClick();
        final JSONObject meter = StubServer.collection("meter_reads").get(0);
        waitFor("the upload does not finish", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(120.0, meter.getDoubleValue("CurrentReadDegree"), 0.001);
        assertEquals(7.5, meter.getDoubleValue("UseDegrees"), 0.001);
    }

    @Test
    public void menu7724ReadsAndUploadsAProjectMeter() {
        ProjectMeterReadActivity screen = StartPath.menu(main, "7724", ProjectMeterReadActivity.class);
        ListView list = download(screen, 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        MeterReadDetail detail = StartPath.open(StartPath.next(MeterReadDetail.class, 10));
        ((TextView) detail.findViewById(R.id.txtCurrentReadDegree)).setText("6000");
        detail.findViewById(R.id.lnlTopOp).performClick();
        screen.findViewById(R.id.lnlUp).performClick();
        final JSONObject meter = StubServer.collection("meter_project_reads").get(0);
        waitFor("the upload does not finish", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6000.0, meter.getDoubleValue("CurrentReadDegree"), 0.001);
    }

    @Test
    public void aProjectMeterToReadIsNotListedUnderTheOtherTab() {
        ProjectMeterReadActivity screen = StartPath.menu(main, "7724", ProjectMeterReadActivity.class);
        download(screen, 1);
        screen.findViewById(R.id.rb1).performClick();
        assertEquals(0, ((ListView) screen.findViewById(R.id.lsvMeter)).getAdapter().getCount());
    }

    @Test
    public void readingBelowTheLastIsRefusedAndPendingReadingsBlockADownload() {
        MeterReadActivity screen = StartPath.menu(main, "7715", MeterReadActivity.class);
        ListView list = download(screen, 2);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        MeterReadDetail detail = StartPath.open(StartPath.next(MeterReadDetail.class, 10));
        ((TextView) detail.findViewById(R.id.txtCurrentReadDegree)).setText("2000");
        detail.findViewById(R.id.lnlTopOp).performClick();
        assertEquals("本期读数不能小于上期读数！", ShadowToast.getTextOfLatestToast());
        assertEquals(false, detail.isFinishing());

        ((TextView) detail.findViewById(R.id.txtCurrentReadDegree)).setText("2200");
        detail.findViewById(R.id.lnlTopOp).performClick();
        screen.findViewById(R.id.lnlDown).performClick();
        assertEquals("你有1条结果需上传，请上传后再下载！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readingAboveTheMeterMaximumIsRefused() {
        MeterReadActivity screen = StartPath.menu(main, "7715", MeterReadActivity.class);
        ListView list = download(screen, 2);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        MeterReadDetail detail = StartPath.open(StartPath.next(MeterReadDetail.class, 10));
        ((TextView) detail.findViewById(R.id.txtCurrentReadDegree)).setText("10000");
        detail.findViewById(R.id.lnlTopOp).performClick();
        assertEquals("本期读数不能大于仪表回程！", ShadowToast.getTextOfLatestToast());
        assertEquals(false, detail.isFinishing());
    }
}
