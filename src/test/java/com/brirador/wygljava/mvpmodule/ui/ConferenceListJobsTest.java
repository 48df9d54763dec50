package com.brirador.wygljava.mvpmodule.ui;

import static com.brirador.wygljava.StartPath.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.agent.data.entity.matter.matterList.MatterDetailE;
import com.brirador.wygljava.fragment.NewUI201801.NeedToDoNewFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The 2018 to-do tab's meeting row (type 15) counts the user's meetings waiting for an answer and opens their
 * list; a row opens the meeting. wangwu's company has the tab (AppSetting[25] = 2); of wangwu's three meetings
 * two wait and one is signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceListJobsTest {

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void meetingRowOfTheTodoTabCountsAndListsTheUsersWaitingMeetings() {
        StartPath.pointAtServer();
        MainActivity main = StartPath.logIn("wangwu", "111111");
        main.findViewById(R.id.bottombtn_work).performClick();
        StartPath.settle(1);
        NeedToDoNewFragment todo = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NeedToDoNewFragment) todo = (NeedToDoNewFragment) f;
        }
        final ListView matters = (ListView) todo.getView().findViewById(R.id.lsvMatter);
        waitFor("the to-do tab is not loaded", () -> StubServer.last("253201") != null);
        StartPath.settle(0.5);
        // the meeting plug-in, added to the tab as its initCheckHouse does (in the MD build)
        PlugFragment plug = new PlugFragment();
        todo.getFragmentManager().beginTransaction().add(plug, todo.getTag()).commit();
        plug.setParentFragment(todo);
        waitFor("the meeting row is not shown", () -> row(matters) >= 0);
        View shown = matters.getAdapter().getView(row(matters), null, matters);
        assertEquals("2", ((TextView) shown.findViewById(R.id.txvCount)).getText().toString());

        matters.performItemClick(shown, row(matters), row(matters));

        ConferenceListActivity list = StartPath.open(StartPath.next(ConferenceListActivity.class, 5));
        ListView meetings = (ListView) list.findViewById(R.id.listView);
        StartPath.filled(meetings);
        assertEquals(2, meetings.getAdapter().getCount());
        assertEquals("品质月度例会", ((TextView) meetings.getAdapter().getView(0, null, meetings).findViewById(R.id.tv_topic)).getText().toString());
        assertEquals("二公司安全生产会", ((TextView) meetings.getAdapter().getView(1, null, meetings).findViewById(R.id.tv_topic)).getText().toString());
        assertEquals("3", StubServer.last("OA_MEETING_getMeetingAttendInfo").map().getString("userID"));

        meetings.performItemClick(null, 1, 1);
        assertEquals(4, StartPath.next(ConferenceDetailActivity.class, 5).getIntExtra(ConferenceDetailActivity.EXTRA_MEETING_ID, 0));
    }

    private static int row(ListView matters) {
        for (int i = 0; i < matters.getAdapter().getCount(); i++) {
            if (((MatterDetailE) matters.getAdapter().getItem(i)).RecordType == 15) return i;
        }
        return -1;
    }
}
