package com.brirador.wygljava.activity.colleague;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.my.ContactInfoActivity;
import com.brirador.wygljava.agent.data.bean.colleague.BColleagueInfo;
import com.brirador.wygljava.fragment.ColleagueFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The colleague tab: browse the organisation tree down to a colleague and call from the card. */
@RunWith(RobolectricTestRunner.class)
public class ColleagueJobsTest {

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** taps the row whose department or person has this name */
    private static void tap(StructureListActivity screen, String name) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.structure_listView)).getRefreshableView();
        StartPath.filled(list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof BColleagueInfo && (name.equals(((BColleagueInfo) item).DepartmentName) && ((BColleagueInfo) item).UserId == 0
                    || name.equals(((BColleagueInfo) item).UserName))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** logs in and opens the colleague tab */
    private static ColleagueFragment colleagueTab() {
        StartPath.pointAtServer();
        MainActivity main = StartPath.logIn("zhangsan", "123456");
        main.findViewById(R.id.bottombtn_colleague).performClick();
        StartPath.settle(1);
        ColleagueFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ColleagueFragment) tab = (ColleagueFragment) f;
        }
        return tab;
    }

    @Test
    public void organisationTreeLeadsToAColleaguesCard() {
        ColleagueFragment tab = colleagueTab();
        tab.getView().findViewById(R.id.lnlOrg).performClick();
        StructureListActivity top = StartPath.open(StartPath.next(StructureListActivity.class, 10));
        tap(top, "示例物业服务有限公司");
        StructureListActivity company = StartPath.open(StartPath.next(StructureListActivity.class, 10));
        tap(company, "工程部");
        StructureListActivity dept = StartPath.open(StartPath.next(StructureListActivity.class, 10));
        tap(dept, "李四");
        ContactInfoActivity card = StartPath.open(StartPath.next(ContactInfoActivity.class, 10));
        StartPath.settle(2);
        assertEquals("李四", ((TextView) card.findViewById(R.id.txvUserName)).getText().toString());
        card.findViewById(R.id.btnCall).performClick();
        assertEquals(Uri.parse("tel:13800000002"), Shadows.shadowOf(card).getNextStartedActivity().getData());
    }

    @Test
    public void searchFindsAColleagueToMessage() {
        ColleagueFragment tab = colleagueTab();
        ((EditText) tab.getView().findViewById(R.id.search_content)).setText("李四");
        tab.getView().findViewById(R.id.search_commit).performClick();
        SearchListActivity search = StartPath.open(StartPath.next(SearchListActivity.class, 10));
        ListView list = search.findViewById(R.id.search_listView);
        StartPath.filled(list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ContactInfoActivity card = StartPath.open(StartPath.next(ContactInfoActivity.class, 10));
        StartPath.settle(2);
        assertEquals("李四", ((TextView) card.findViewById(R.id.txvUserName)).getText().toString());
        card.findViewById(R.id.btnMessage).performClick();
        assertEquals(Uri.parse("smsto:13800000002"), Shadows.shadowOf(card).getNextStartedActivity().getData());
    }
}
