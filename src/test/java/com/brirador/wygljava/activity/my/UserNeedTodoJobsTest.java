package com.brirador.wygljava.activity.my;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.agent.data.entity.matter.matterList.MatterDetailE;
import com.brirador.wygljava.fragment.NewUI201801.NeedToDoNewFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The 2018 to-do tab (wangwu's company, AppSetting[25] = 2): the rows count the user's records, and a
 * type with unread items opens its list of to-dos (UserNeedTodoActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class UserNeedTodoJobsTest {

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void unreadMailsOfTheTodoTabAreListed() {
        StartPath.pointAtServer();
        MainActivity main = StartPath.logIn("wangwu", "111111");
        main.findViewById(R.id.bottombtn_work).performClick();
        StartPath.settle(1);
        ListView matters = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NeedToDoNewFragment) matters = (ListView) f.getView().findViewById(R.id.lsvMatter);
        }
        StartPath.filled(matters);
        for (int i = 0; i < matters.getAdapter().getCount(); i++) {
            MatterDetailE row = (MatterDetailE) matters.getAdapter().getItem(i);
            if (row.RecordType != 1) continue;
            assertEquals(2, row.UnReadCount); // wangwu's two unread mails
            assertEquals("品质检查月报", row.LastRecord.Title);
            matters.performItemClick(null, i, i);
        }
        UserNeedTodoActivity todo = StartPath.open(StartPath.next(UserNeedTodoActivity.class, 5));
        final ListView mails = ((PullToRefreshListView) todo.findViewById(R.id.lv_data)).getRefreshableView();
        StartPath.waitFor("the unread mails are not listed", () -> StartPath.rows(mails) == 2);
        assertEquals("品质检查月报", ((TextView) mails.getAdapter().getView(mails.getHeaderViewsCount(), null, mails).findViewById(R.id.tv_title)).getText().toString());
    }
}
