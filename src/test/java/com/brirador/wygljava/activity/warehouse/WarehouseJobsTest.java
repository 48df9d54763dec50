package com.brirador.wygljava.activity.warehouse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.agent.data.entity.work.WorkMenuE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * The materials warehouse from work menu 7746, as zhangsan (user 1), against the stand-in server
 * seeded with warehouse 2 (工程物料库) and its in-store bill RK-0001.
 */
@RunWith(RobolectricTestRunner.class)
public class WarehouseJobsTest {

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

    @Test
    public void warehouseIsChosenAndItsInStoreBillsListed() {
        StartPath.pointAtServer();
        MainActivity main = StartPath.logIn("zhangsan", "123456");
        WorkMenuE menu = new WorkMenuE();
        menu.MenuID = "7746";
        main.gotoWorkDetail(menu);
        final WarehouseMainActivity home = StartPath.open(StartPath.next(WarehouseMainActivity.class, 10));
        Intent choose = StartPath.next(WarehouseSelectAvtivity.class, 5);
        WarehouseSelectAvtivity select = StartPath.open(choose);
        ListView stores = (ListView) select.findViewById(R.id.lv_data);
        StartPath.filled(stores);
        stores.performItemClick(stores.getAdapter().getView(0, null, stores), 0, 0);
        select.findViewById(R.id.common_topbar_right_btn_bc).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals(2, LocalStoreSingleton.getInstance().getWarehouseID());
        shadowOf(home).receiveResult(choose, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("工程物料库", ((TextView) home.findViewById(R.id.tv_warehouse_name)).getText().toString());

        home.findViewById(R.id.tv_in_list).performClick();
        WarehouseInStoreListActivity bills = StartPath.open(StartPath.next(WarehouseInStoreListActivity.class, 5));
        final ListView list = ((PullToRefreshListView) bills.findViewById(R.id.lv_data)).getRefreshableView();
        waitFor("the in-store bills are not listed", () -> StubServer.last("6000306") != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        assertEquals("2", StubServer.last("6000306").map().getString("StoreHouseID"));
    }
}
