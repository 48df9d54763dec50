package com.brirador.wygljava.activity.task;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.agent.data.entity.work.WorkMenuE;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** Task jobs from the work menu, against the stand-in server seeded with task 1 (to do by 张三) and task 2 (started by 张三). */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {

    private MainActivity main;

    @Before
    public void logIn() {
        StartPath.pointAtServer();
        main = StartPath.logIn("zhangsan", "123456");
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError(what + "; the server got " + StubServer.requests());
            StartPath.settle(0.2);
        }
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void deskCountsOpenTheListAndTheTask() {
        WorkMenuE menu = new WorkMenuE();
        menu.MenuID = "7733";
        main.gotoWorkDetail(menu);
        final HXTaskDesk desk = StartPath.open(StartPath.next(HXTaskDesk.class, 10));
        waitFor("the desk shows no counts", () -> "1".equals(text(desk, R.id.txvDBToDOCount1)));
        assertEquals("1", text(desk, R.id.txvFQDoingCount));

        desk.findViewById(R.id.lnlDBToDOCount1).performClick();
        Intent open = StartPath.next(HXTaskListActivity.class, 10);
        HXTaskListActivity list = StartPath.open(open);
        final ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lsvTask)).getRefreshableView();
        waitFor("the task list stays empty", () -> lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 1);
        assertEquals(2, StubServer.last("6221").map().getIntValue("TaskStatus"));

        lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.lnlItem).performClick();
        open = StartPath.next(HXTaskDetailActivity.class, 10);
        assertEquals(1L, open.getLongExtra("ID", 0));
        final HXTaskDetailActivity detail = StartPath.open(open);
        waitFor("the task is not shown", () -> "1号楼大堂吊灯不亮，请检修".equals(text(detail, R.id.edtContent)));
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.btnDone).getVisibility());
    }
}
