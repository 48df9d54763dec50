package com.brirador.wygljava.activity.maintenanceVisaSheet;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 维保修签证单 (menu 7711): the precinct's overview, the sheets in progress, a sheet's basic and content tabs, a content's visas and their total. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceVisaJobsTest {

    @Rule
    public final StartPath.LoggedIn user = new StartPath.LoggedIn("zhangsan", "123456");

    @Test
    public void sheetsAreCountedListedAndShown() {
        MainActivity main = user.main;
        LocalStoreSingleton.getInstance().updatePrecinctID(101, "阳光花园");
        StartPath.tapWorkMenu(main, "7711");
        MaintenanceVisaSheetMainActivity home = StartPath.open(StartPath.next(MaintenanceVisaSheetMainActivity.class, 5));
        StartPath.settle(1);
        assertEquals("2", ((TextView) home.findViewById(R.id.tv_all)).getText().toString());
        assertEquals("50.00%", ((TextView) home.findViewById(R.id.tv_completeRate)).getText().toString());

        home.findViewById(R.id.lylt_needtodo).performClick();
        MaintenanceVisaSheetListActivity list = StartPath.open(StartPath.next(MaintenanceVisaSheetListActivity.class, 5));
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_data)).getRefreshableView();
        StartPath.waitFor("the list is not shown", () -> StartPath.rows(rows) == 1);
        rows.performItemClick(null, 1, 1);

        MaintenanceVisaSheetItemMainActivity sheet = StartPath.open(StartPath.next(MaintenanceVisaSheetItemMainActivity.class, 5));
        StartPath.settle(1);
        assertEquals("WX20261201001", ((TextView) sheet.findViewById(R.id.tv_ServicesID)).getText().toString());
        RecyclerView tabs = (RecyclerView) sheet.findViewById(R.id.horizontialListView);
        RecyclerView.ViewHolder tab = tabs.getAdapter().createViewHolder(tabs, 0);
        tabs.getAdapter().bindViewHolder(tab, 1);
        tab.itemView.findViewById(R.id.text1).performClick();
        StartPath.settle(1);
        ListView contents = (ListView) sheet.findViewById(R.id.lv_data);
        StartPath.filled(contents);
        TextView visaCount = (TextView) contents.getAdapter().getView(0, null, contents).findViewById(R.id.tv_num);
        assertEquals("签证(2)", visaCount.getText().toString());
        visaCount.performClick();
        final MaintenanceVisaSheetListNumListActivity visas = StartPath.open(StartPath.next(MaintenanceVisaSheetListNumListActivity.class, 5));
        // 30 x 2 + 45 x 1.5
        StartPath.waitFor("the visas' total is not shown", () -> "合计:127.50".equals(((TextView) visas.findViewById(R.id.tv_AllTotal)).getText().toString()));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h2000dp") // both visas and the list's end in view
    public void pullingUpPastTheLastVisaKeepsTheVisasShown() {
        LocalStoreSingleton.getInstance().updatePrecinctID(101, "阳光花园");
        StartPath.tapWorkMenu(user.main, "7711");
        StartPath.open(StartPath.next(MaintenanceVisaSheetMainActivity.class, 5)).findViewById(R.id.lylt_needtodo).performClick();
        MaintenanceVisaSheetListActivity list = StartPath.open(StartPath.next(MaintenanceVisaSheetListActivity.class, 5));
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_data)).getRefreshableView();
        StartPath.waitFor("the list is not shown", () -> StartPath.rows(rows) == 1);
        rows.performItemClick(null, 1, 1);
        MaintenanceVisaSheetItemMainActivity sheet = StartPath.open(StartPath.next(MaintenanceVisaSheetItemMainActivity.class, 5));
        RecyclerView tabs = (RecyclerView) sheet.findViewById(R.id.horizontialListView);
        RecyclerView.ViewHolder tab = tabs.getAdapter().createViewHolder(tabs, 0);
        tabs.getAdapter().bindViewHolder(tab, 1);
        tab.itemView.findViewById(R.id.text1).performClick();
        StartPath.settle(1);
        ListView contents = (ListView) sheet.findViewById(R.id.lv_data);
        StartPath.filled(contents);
        contents.getAdapter().getView(0, null, contents).findViewById(R.id.tv_num).performClick();
        MaintenanceVisaSheetListNumListActivity visas = StartPath.open(StartPath.next(MaintenanceVisaSheetListNumListActivity.class, 5));
        PullToRefreshListView lines = visas.findViewById(R.id.lv_data);
        StartPath.waitFor("the visas are not listed", () -> StartPath.rows(lines.getRefreshableView()) == 2);
        // the user drags the list up past its last row and lets go
        long t = android.os.SystemClock.uptimeMillis();
        float[] ys = {300, 280, 265, 0, 0};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            lines.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
        }
        StartPath.waitFor("the next page was not asked", () -> "1".equals(((com.alibaba.fastjson.JSONObject) com.brirador.stubserver.StubServer.last("604005").data).getString("PageIndex")));
        StartPath.settle(1);
        assertEquals(2, StartPath.rows(lines.getRefreshableView()));
        assertEquals("合计:127.50", ((TextView) visas.findViewById(R.id.tv_AllTotal)).getText().toString());
    }
}
