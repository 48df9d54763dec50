package com.brirador.wygljava.activity.warehouse;

import static com.brirador.wygljava.StartPath.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.colleague.DepartmentSelectActivity;
import com.brirador.wygljava.activity.task.TaskUserSelect;
import com.brirador.wygljava.agent.data.entity.work.WorkMenuE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.ParamTypeSelActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xkw.saoma.MipcaActivityCapture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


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


    /** opens 7746 and chooses the first warehouse the picker lists (2, 工程物料库) */
    private static WarehouseMainActivity home() {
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
        shadowOf(home).receiveResult(choose, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        return home;
    }

    /** taps the home's button, opens the screen it starts and waits for rows of its pull list from the server's code */
    private static <T extends Activity> T listed(WarehouseMainActivity home, int button, Class<T> screen, int listId, String code, int rows) {
        home.findViewById(button).performClick();
        T opened = StartPath.open(StartPath.next(screen, 5));
        rows(((PullToRefreshListView) opened.findViewById(listId)).getRefreshableView(), code, rows);
        assertEquals(2, StubServer.last(code).map().getIntValue("StoreHouseID"));
        return opened;
    }

    @Test
    public void warehouseIsChosenAndItsInStoreBillsListed() {
        WarehouseMainActivity home = home();
        assertEquals(2, LocalStoreSingleton.getInstance().getWarehouseID());
        assertEquals("工程物料库", ((TextView) home.findViewById(R.id.tv_warehouse_name)).getText().toString());
        listed(home, R.id.tv_in_list, WarehouseInStoreListActivity.class, R.id.lv_data, "6000306", 1);
    }

    @Test
    public void outStoreBillsListed() {
        listed(home(), R.id.tv_out_list, WarehouseOutStoreListActivity.class, R.id.lv_data, "6000325", 1);
    }

    @Test
    public void stockListed() {
        listed(home(), R.id.tv_goods_list, WarehouseGoodsListActivity.class, R.id.lv_data, "6000200", 2);
    }

    @Test
    public void goodsApplicationsListed() {
        listed(home(), R.id.tv_goods_apply, GoodsApplyActivity.class, R.id.list_view, "6000330", 1);
    }

    @Test
    public void returnsListed() {
        listed(home(), R.id.tv_return, ReturnGoodsApplyActivity.class, R.id.lv_list, "6000450", 1);
    }

    @Test
    public void inStoreBillIsVerified() {
        WarehouseInStoreVerifyActivity verify = listed(home(), R.id.tv_in_verify, WarehouseInStoreVerifyActivity.class, R.id.lv_data, "6000306", 1);
        ListView list = ((PullToRefreshListView) verify.findViewById(R.id.lv_data)).getRefreshableView();
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        verify.findViewById(R.id.lylt_verify).performClick();
        waitFor("the bill is not verified", () -> StubServer.last("6000307") != null);
        assertEquals("901", StubServer.last("6000307").map().getString("IDs"));
        assertEquals(1, StubServer.collection("warehouse_in_bills").get(0).getIntValue("IsCheck"));
    }

    /** the rows of a pull list once the server's code has answered */
    private static void rows(final ListView list, String code, int rows) {
        waitFor(code + " rows are not listed", () -> StubServer.last(code) != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
    }

    private static TextView text(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = text(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    @Test
    public void goodsApplicationWithPickedGoodsIsSavedAndListed() {
        GoodsApplyActivity applies = listed(home(), R.id.tv_goods_apply, GoodsApplyActivity.class, R.id.list_view, "6000330", 1);
        applies.findViewById(R.id.iv_add).performClick();
        Intent adding = StartPath.next(GoodsApplyAddActivity.class, 5);
        GoodsApplyAddActivity add = StartPath.open(new Intent(adding)); // a copy: the screen reuses its intent for its pickers
        add.findViewById(R.id.tv_data).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartPath.settle(0.1); // the screen's clicks are debounced until the looper runs
        // the category and department pickers are other parts' screens: their answers are given
        add.findViewById(R.id.tv_category).performClick();
        shadowOf(add).receiveResult(StartPath.next(ParamTypeSelActivity.class, 5), 1000,
                new Intent().putExtra("ParamValue", "1").putExtra("ParamValueName", "物料领用"));
        add.findViewById(R.id.tv_department).performClick();
        shadowOf(add).receiveResult(StartPath.next(DepartmentSelectActivity.class, 5), Activity.RESULT_OK,
                new Intent().putExtra("DepartmentID", "1").putExtra("DepartmentName", "工程部"));
        add.findViewById(R.id.tv_verify).performClick();
        Intent choosing = StartPath.next(BillVerifyActivity.class, 5);
        BillVerifyActivity verifier = StartPath.open(choosing);
        ListView people = ((PullToRefreshListView) verifier.findViewById(R.id.list_view)).getRefreshableView();
        rows(people, "6000112", 1);
        people.performItemClick(people.getAdapter().getView(1, null, people), 1, 1);
        shadowOf(add).receiveResult(choosing, Activity.RESULT_OK, shadowOf(verifier).getResultIntent());
        // the goods picker lists the common goods; the picked one is marked common again
        add.findViewById(R.id.ll_add).performClick();
        Intent picking = StartPath.next(WarehouseSelectGoodsMainActivity.class, 5);
        WarehouseSelectGoodsMainActivity picker = StartPath.open(picking);
        ListView goods = ((PullToRefreshListView) picker.findViewById(R.id.lv_data)).getRefreshableView();
        rows(goods, "6000108", 1);
        goods.performItemClick(goods.getAdapter().getView(1, null, goods), 1, 1);
        picker.findViewById(R.id.llyt_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(add).receiveResult(picking, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        text(add.findViewById(R.id.title_view), "保存").performClick();
        waitFor("the application is not saved", () -> shadowOf(add).getResultCode() == Activity.RESULT_OK);
        assertEquals(2, StubServer.last("6000332").map().getLongValue("SendUserID"));
        shadowOf(applies).receiveResult(adding, Activity.RESULT_OK, null);
        rows(((PullToRefreshListView) applies.findViewById(R.id.list_view)).getRefreshableView(), "6000330", 2);
    }

    @Test
    public void returnOfAnOutStoreBillIsSavedAndListed() {
        ReturnGoodsApplyActivity returns = listed(home(), R.id.tv_return, ReturnGoodsApplyActivity.class, R.id.lv_list, "6000450", 1);
        returns.findViewById(R.id.iv_add).performClick();
        Intent adding = StartPath.next(ReturnGoodsApplyAddActivity.class, 5);
        ReturnGoodsApplyAddActivity add = StartPath.open(new Intent(adding)); // a copy: the screen reuses its intent for its pickers
        add.findViewById(R.id.ll_bill).performClick();
        Intent picking = StartPath.next(WarehousePickRequisitionActivity.class, 5);
        WarehousePickRequisitionActivity bills = StartPath.open(picking);
        ListView list = ((PullToRefreshListView) bills.findViewById(R.id.lv_data)).getRefreshableView();
        rows(list, "6000452", 2);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        bills.findViewById(R.id.lnlTopRightAdd).performClick();
        shadowOf(add).receiveResult(picking, Activity.RESULT_OK, shadowOf(bills).getResultIntent());
        rows((ListView) add.findViewById(R.id.listView), "6000451", 1);
        assertEquals("出库单退货", ((TextView) add.findViewById(R.id.tv_inOut)).getText().toString());

        text(add.findViewById(R.id.title_view), "保存").performClick();
        waitFor("the return is not saved", () -> shadowOf(add).getResultCode() == Activity.RESULT_OK);
        assertEquals("CK-0001", StubServer.last("6000453").map().getString("BillNo"));
        shadowOf(returns).receiveResult(adding, Activity.RESULT_OK, null);
        rows(((PullToRefreshListView) returns.findViewById(R.id.lv_list)).getRefreshableView(), "6000450", 2);
    }

    @Test
    public void inStoreBillWithScannedGoodsIsSavedAndListed() {
        WarehouseMainActivity home = home();
        home.findViewById(R.id.tv_in_add).performClick();
        WarehouseInAddAndChangeActivity add = StartPath.open(new Intent(StartPath.next(WarehouseInAddAndChangeActivity.class, 5)));
        add.findViewById(R.id.tv_instore_date).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the checker, business kind and source pickers are other parts' screens: their answers are given
        add.findViewById(R.id.tv_instore_people).performClick();
        shadowOf(add).receiveResult(StartPath.next(TaskUserSelect.class, 5), Activity.RESULT_OK,
                new Intent().putExtra("UserID", 1).putExtra("UserName", "张三"));
        add.findViewById(R.id.tv_instore_business_type).performClick();
        shadowOf(add).receiveResult(StartPath.next(ParamTypeSelActivity.class, 5), 1000,
                new Intent().putExtra("ParamValue", "1").putExtra("ParamValueName", "采购入库"));
        add.findViewById(R.id.tv_instore_come_from).performClick();
        shadowOf(add).receiveResult(StartPath.next(ParamTypeSelActivity.class, 5), 1000,
                new Intent().putExtra("ParamValue", "1").putExtra("ParamValueName", "采购"));
        add.findViewById(R.id.tv_instore_businesser).performClick();
        Intent choosing = StartPath.next(WarehouseInstoreSelectCompanyAvtivity.class, 5);
        WarehouseInstoreSelectCompanyAvtivity companies = StartPath.open(choosing);
        ListView list = ((PullToRefreshListView) companies.findViewById(R.id.lv_data)).getRefreshableView();
        rows(list, "305004", 1);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartPath.settle(0.1); // the dialog's button answers through the looper
        shadowOf(add).receiveResult(choosing, Activity.RESULT_OK, shadowOf(companies).getResultIntent());
        // a scanned code adds that good; scanned again, the same line counts one more
        for (int n = 1; n <= 2; n++) {
            add.findViewById(R.id.lylt_scan).performClick();
            shadowOf(add).receiveResult(StartPath.next(MipcaActivityCapture.class, 5), Activity.RESULT_OK, new Intent().putExtra("result", "WL-002"));
            final int scans = n;
            waitFor("the scan is not looked up", () -> StubServer.requests().stream().filter(r -> "6000107".equals(r.code)).count() == scans);
            rows((ListView) add.findViewById(R.id.lv_data), "6000107", 1);
        }

        add.findViewById(R.id.common_topbar_right_btn_bc).performClick();
        waitFor("the bill is not saved", () -> StubServer.last("6000301") != null);
        assertEquals(31, StubServer.last("6000301").map().getIntValue("PurveyID"));
        assertEquals("WL-002", StubServer.last("6000301").map().getJSONArray("MaterialDetail").getJSONObject(0).getString("MaterialCode"));
        assertEquals(2, StubServer.last("6000301").map().getJSONArray("MaterialDetail").getJSONObject(0).getIntValue("Amount"));
        listed(home, R.id.tv_in_list, WarehouseInStoreListActivity.class, R.id.lv_data, "6000306", 2);
    }

    @Test
    public void goodsApplicationIsApproved() {
        GoodsApplyActivity approve = listed(home(), R.id.tv_goods_apply_verify, GoodsApplyActivity.class, R.id.list_view, "6000330", 1);
        ListView list = ((PullToRefreshListView) approve.findViewById(R.id.list_view)).getRefreshableView();
        list.getAdapter().getView(1, null, list).findViewById(R.id.iv_status).performClick();
        approve.findViewById(R.id.tv_verify).performClick();
        waitFor("the application is not approved", () -> StubServer.last("6000333") != null);
        assertEquals(1, StubServer.collection("warehouse_apply_bills").get(0).getIntValue("IsCheck"));
    }

    @Test
    public void returnIsApproved() {
        ReturnGoodsApplyActivity approve = listed(home(), R.id.tv_return_verify, ReturnGoodsApplyActivity.class, R.id.lv_list, "6000450", 1);
        ListView list = ((PullToRefreshListView) approve.findViewById(R.id.lv_list)).getRefreshableView();
        list.getAdapter().getView(1, null, list).findViewById(R.id.iv_status).performClick();
        approve.findViewById(R.id.tv_verify).performClick();
        waitFor("the return is not approved", () -> StubServer.last("6000454") != null);
        assertEquals(1, StubServer.collection("warehouse_return_bills").get(0).getIntValue("IsCheck"));
    }
}
