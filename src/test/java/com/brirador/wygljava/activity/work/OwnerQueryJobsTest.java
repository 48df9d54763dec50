package com.brirador.wygljava.activity.work;

import static com.brirador.wygljava.StartPath.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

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

/** Owner query (menu 7705) against the stand-in server's owners 501-503 and their charges. */
@RunWith(RobolectricTestRunner.class)
public class OwnerQueryJobsTest {

    @Rule
    public final StartPath.LoggedIn user = new StartPath.LoggedIn("zhangsan", "123456");

    private OwnerQueryActivity query;

    @Before
    public void openMenu() {
        MainActivity main = user.main;
        LocalStoreSingleton.getInstance().updatePrecinctID(101, "阳光花园");
        query = StartPath.menu(main, "7705", OwnerQueryActivity.class);
    }

    @org.junit.After
    public void dismissHud() {
    }

    private static void tap(ListView list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void recentOwnerShowsProfileAndPayments() {
        ListView owners = (ListView) query.findViewById(R.id.ownerquery_menu_list);
        assertEquals(2, StartPath.filled(owners).getCount());
        tap(owners, 0);
        Intent open = StartPath.next(OwnerInfoActivity.class, 10);
        assertEquals(501, open.getIntExtra("OwnerID", -1));
        final OwnerInfoActivity info = StartPath.open(open);
        waitFor("the profile is not shown", () -> "张三".equals(((TextView) info.findViewById(R.id.ownerinfo_name)).getText().toString()));
        ListView grid = (ListView) info.findViewById(R.id.gridview);
        StartPath.filled(grid);
        tap(grid, 0);
        OwnerHouseDetilListActivity houses = StartPath.open(StartPath.next(OwnerHouseDetilListActivity.class, 10));
        assertEquals(1, ((ListView) houses.findViewById(R.id.owner_info_house_list)).getAdapter().getCount());

        tap(grid, 6);
        final OwnerInfoPaymentActivity pay = StartPath.open(StartPath.next(OwnerInfoPaymentActivity.class, 10));
        waitFor("the paid charges are not asked for", () -> StubServer.last("5008") != null);
        assertEquals("501", StubServer.last("5001").map().getString("CustomerID"));
        ListView unpaid = (ListView) pay.findViewById(R.id.ownerinfo_payment_list_unpay);
        assertEquals(4, StartPath.filled(unpaid).getCount()); // 物业费 twice, 水费, 电费
    }

    @Test
    public void keywordSearchOpensTheOwner() {
        query.findViewById(R.id.owner_search).performClick();
        OwnerSearchActivity search = StartPath.open(StartPath.next(OwnerSearchActivity.class, 10));
        ((EditText) search.findViewById(R.id.search_content)).setText("王");
        search.findViewById(R.id.search_icon).performClick();
        ListView found = (ListView) search.findViewById(R.id.ownerquery_menu_list);
        assertEquals(1, StartPath.filled(found).getCount());
        tap(found, 0);
        assertEquals(503, StartPath.next(OwnerInfoActivity.class, 10).getIntExtra("OwnerID", -1));
    }

    @Test
    public void houseTreeOpensTheHousesOwner() {
        query.findViewById(R.id.owner_search).performClick();
        OwnerSearchActivity search = StartPath.open(StartPath.next(OwnerSearchActivity.class, 10));
        ListView buildings = (ListView) search.findViewById(R.id.house_info_list);
        assertEquals(2, StartPath.filled(buildings).getCount());
        View first = buildings.getAdapter().getView(0, null, buildings);
        assertEquals("1幢", ((TextView) first.findViewById(R.id.text1)).getText().toString());
        GridView houses = (GridView) first.findViewById(R.id.grid);
        assertEquals(2, houses.getAdapter().getCount());
        houses.getAdapter().getView(0, null, houses).performClick();
        Intent open = StartPath.next(OwnerInfoActivity.class, 10);
        assertEquals("10011", StubServer.last("2015").map().getString("HouseID"));
        assertEquals(501, open.getIntExtra("OwnerID", -1));
        assertEquals(10011, open.getIntExtra("HouseID", -1));
    }

    @Test
    public void searchWithoutMatchShowsTheEmptyMessage() {
        query.findViewById(R.id.owner_search).performClick();
        final OwnerSearchActivity search = StartPath.open(StartPath.next(OwnerSearchActivity.class, 10));
        ((EditText) search.findViewById(R.id.search_content)).setText("无此人");
        search.findViewById(R.id.search_icon).performClick();
        waitFor("the empty message is not shown", () -> StubServer.last("2015") != null
                && search.findViewById(R.id.empty_message).getVisibility() == View.VISIBLE);
    }
}
