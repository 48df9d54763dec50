package com.brirador.wygljava.activity.assetsWarehouse;

import static com.brirador.wygljava.StartPath.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.activity.warehouse.WarehouseSelectAvtivity;
import com.brirador.wygljava.agent.data.entity.work.WorkMenuE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The assets warehouse from work menu 7750A, as zhangsan (user 1) in precinct 101, against the
 * stand-in server seeded with his functions, his two assets and the borrow bills of the precinct.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetsWarehouseJobsTest {

    @After
    public void stopServer() {
        StubServer.stop();
    }


    /** opens 7750A, chooses precinct 101 and waits for the user's five functions */
    private static AssetsWarehouseMainActivity home() {
        StartPath.pointAtServer();
        MainActivity main = StartPath.logIn("zhangsan", "123456");
        WorkMenuE menu = new WorkMenuE();
        menu.MenuID = "7750A";
        main.gotoWorkDetail(menu);
        final AssetsWarehouseMainActivity home = StartPath.open(StartPath.next(AssetsWarehouseMainActivity.class, 10));
        // the precinct is chosen first (the precinct screen answers 1)
        Intent precinct = StartPath.next(SettingPrecinctActivity.class, 5);
        LocalStoreSingleton.getInstance().updatePrecinctID(101, "阳光花园");
        shadowOf(home).receiveResult(precinct, 1, null);
        final GridView functions = (GridView) home.findViewById(R.id.gv_menu);
        waitFor("the functions are not shown", () -> functions.getAdapter().getCount() == 5);
        return home;
    }

    @Test
    public void homeShowsTheFiguresAndOpensTheBorrowBills() {
        final AssetsWarehouseMainActivity home = home();
        GridView functions = (GridView) home.findViewById(R.id.gv_menu);
        waitFor("the figures are not shown", () -> "共4件资产".equals(((TextView) home.findViewById(R.id.tv_all_num)).getText().toString()));
        assertEquals("￥5060.00", ((TextView) home.findViewById(R.id.tv_all_worth)).getText().toString());

        functions.performItemClick(functions.getAdapter().getView(1, null, functions), 1, 1);
        AssetsWarehouseAssetsUseToDoListActivity bills = StartPath.open(StartPath.next(AssetsWarehouseAssetsUseToDoListActivity.class, 5));
        final ListView list = ((PullToRefreshListView) bills.findViewById(R.id.lv_data)).getRefreshableView();
        waitFor("the borrow bills are not listed", () -> StubServer.last("3050126") != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        assertEquals("101", StubServer.last("3050126").map().getString("HouseId"));
    }

    /** taps the function at position, chooses the assets warehouse the picker lists first */
    private static void chooseWarehouse(AssetsWarehouseMainActivity home, int position) {
        GridView functions = (GridView) home.findViewById(R.id.gv_menu);
        functions.performItemClick(functions.getAdapter().getView(position, null, functions), position, position);
        Intent choose = StartPath.next(WarehouseSelectAvtivity.class, 5);
        WarehouseSelectAvtivity select = StartPath.open(choose);
        ListView stores = (ListView) select.findViewById(R.id.lv_data);
        StartPath.filled(stores);
        stores.performItemClick(stores.getAdapter().getView(0, null, stores), 0, 0);
        select.findViewById(R.id.common_topbar_right_btn_bc).performClick();
        shadowOf(home).receiveResult(choose, Activity.RESULT_OK, shadowOf(select).getResultIntent());
    }

    @Test
    public void stockCountListsThePlansOfTheChosenWarehouse() {
        AssetsWarehouseMainActivity home = home();
        chooseWarehouse(home, 0);
        StartPath.open(StartPath.next(AssetsWarehouseInventoryActivity.class, 5));
        waitFor("the plans are not asked for", () -> StubServer.last("3050121") != null);
        assertEquals("1", StubServer.last("3050121").map().getString("StoreHouseId"));
    }

    @Test
    public void queryListsTheAssetsOfTheChosenWarehouse() {
        AssetsWarehouseMainActivity home = home();
        chooseWarehouse(home, 4);
        AssetsWarehouseAssetsListActivity assets = StartPath.open(StartPath.next(AssetsWarehouseAssetsListActivity.class, 5));
        final ListView list = ((PullToRefreshListView) assets.findViewById(R.id.lv_data)).getRefreshableView();
        waitFor("the warehouse's assets are not listed", () -> StubServer.last("3050017") != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        assertEquals("1", StubServer.last("3050017").map().getString("StoreHouseID"));
    }

    @Test
    public void returnListsTheReturnBillsOfThePrecinct() {
        AssetsWarehouseMainActivity home = home();
        GridView functions = (GridView) home.findViewById(R.id.gv_menu);
        functions.performItemClick(functions.getAdapter().getView(2, null, functions), 2, 2);
        AssetsWarehouseGiveBackListActivity bills = StartPath.open(StartPath.next(AssetsWarehouseGiveBackListActivity.class, 5));
        final ListView list = ((PullToRefreshListView) bills.findViewById(R.id.lv_data)).getRefreshableView();
        waitFor("the return bills are not listed", () -> StubServer.last("3050134") != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        assertEquals("101", StubServer.last("3050134").map().getString("HouseId"));
    }

    @Test
    public void putIntoStorageListsTheInStoreBillsOfTheChosenWarehouse() {
        AssetsWarehouseMainActivity home = home();
        chooseWarehouse(home, 3);
        AssetsWarehouseInStoreListActivity bills = StartPath.open(StartPath.next(AssetsWarehouseInStoreListActivity.class, 5));
        final ListView list = ((PullToRefreshListView) bills.findViewById(R.id.lv_data)).getRefreshableView();
        waitFor("the in-store bills are not listed", () -> StubServer.last("3050015") != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        assertEquals("1", StubServer.last("3050015").map().getString("StoreHouseId"));
    }
}
