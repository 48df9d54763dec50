package com.brirador.wygljava.activity.warehouse;

import static com.brirador.wygljava.StartPath.waitFor;
import static com.brirador.wygljava.activity.warehouse.WarehouseSteps.pull;
import static com.brirador.wygljava.activity.warehouse.WarehouseSteps.rows;
import static com.brirador.wygljava.activity.warehouse.WarehouseSteps.scanned;
import static com.brirador.wygljava.activity.warehouse.WarehouseSteps.tap;
import static com.brirador.wygljava.StartPath.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.colleague.DepartmentSelectActivity;
import com.brirador.wygljava.activity.task.TaskUserSelect;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseGoodsE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.fragment.Warehouse.WarehouseSelectGoodsSearchFragment;
import com.brirador.wygljava.weex.Weex;
import com.brirador.wygljava.weex.core.WeexRenderActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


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
        WarehouseMainActivity home = WarehouseSteps.menu("7746", WarehouseMainActivity.class);
        WarehouseSteps.chooseWarehouse(home);
        return home;
    }

    /** taps the home's button, opens the screen it starts and waits for rows of its pull list from the server's code */
    private static <T extends Activity> T listed(WarehouseMainActivity home, int button, Class<T> screen, int listId, String code, int rows) {
        home.findViewById(button).performClick();
        T opened = StartPath.open(StartPath.next(screen, 5));
        rows(pull(opened, listId), code, rows);
        assertEquals(2, StubServer.last(code).map().getIntValue("StoreHouseID"));
        return opened;
    }

    /** the out-store screen's pickers of other parts answered (receiver 李四 of 工程部, sender 张三, cost department); kind and use picked */
    private static void fillOutStoreHead(WarehouseOutAddAndChangeActivity add) {
        add.findViewById(R.id.tv_user_send_to).performClick();
        shadowOf(add).receiveResult(StartPath.next(TaskUserSelect.class, 5), Activity.RESULT_OK, new Intent().putExtra("UserID", 2)
                .putExtra("UserName", "李四").putExtra("DepartmentID", "1").putExtra("DepartmentName", "工程部"));
        add.findViewById(R.id.tv_user_send_from).performClick();
        shadowOf(add).receiveResult(StartPath.next(TaskUserSelect.class, 5), Activity.RESULT_OK,
                new Intent().putExtra("UserID", 1).putExtra("UserName", "张三"));
        add.findViewById(R.id.tv_partment_take_cost).performClick();
        shadowOf(add).receiveResult(StartPath.next(DepartmentSelectActivity.class, 5), Activity.RESULT_OK,
                new Intent().putExtra("DepartmentID", "1").putExtra("DepartmentName", "工程部"));
        add.findViewById(R.id.tv_businessType).performClick();
        WarehouseSteps.param(add, "领用出库");
        add.findViewById(R.id.tv_useforwhat).performClick();
        WarehouseSteps.param(add, "维修");
    }

    /** saves out-store bill CK-952 of 3 绝缘胶带 (WL-001) picked by class, with its kind and use */
    private static void savedOutStoreBill(WarehouseMainActivity home) {
        home.findViewById(R.id.tv_out_add).performClick();
        final WarehouseOutAddAndChangeActivity add = StartPath.open(new Intent(StartPath.next(WarehouseOutAddAndChangeActivity.class, 5)));
        fillOutStoreHead(add);
        // the picker's class tab: the root classes, then the goods of class 1 (电气材料); the first is taken
        add.findViewById(R.id.iv_add).performClick();
        Intent picking = StartPath.next(WarehouseSelectGoodsMainActivity.class, 5);
        WarehouseSelectGoodsMainActivity picker = StartPath.open(picking);
        picker.findViewById(R.id.tv_classification).performClick();
        StartPath.settle(0.5);
        View byClass = null;
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (f instanceof WarehouseSelectGoodsSearchFragment) byClass = f.getView();
        }
        ListView classes = pull(byClass, R.id.lv_data);
        rows(classes, "6000102", 1);
        tap(classes, 1);
        rows(classes, "6000103", 2);
        assertEquals(1, StubServer.last("6000103").map().getIntValue("ParentID"));
        tap(classes, 1);
        picker.findViewById(R.id.llyt_ok).performClick();
        shadowOf(add).receiveResult(picking, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // the amount taken out is confirmed against the stock
        Intent confirming = StartPath.next(WarehouseConfirmForOutStoreActivity.class, 5);
        final WarehouseConfirmForOutStoreActivity confirm = StartPath.open(confirming);
        ((EditText) confirm.findViewById(R.id.tv_num_out)).setText("3");
        confirm.findViewById(R.id.tv_confirm).performClick();
        waitFor("the amount is not confirmed", () -> shadowOf(confirm).getResultCode() == Activity.RESULT_OK);
        shadowOf(add).receiveResult(confirming, Activity.RESULT_OK, shadowOf(confirm).getResultIntent());

        add.findViewById(R.id.common_topbar_right_btn_bc).performClick();
        waitFor("the bill is not saved", () -> shadowOf(add).getResultCode() == Activity.RESULT_OK);
        assertEquals("WL-001", StubServer.last("6000320").map().getJSONArray("MaterialDetail").getJSONObject(0).getString("MaterialCode"));
        assertEquals(1, StubServer.last("6000320").map().getIntValue("MaterialUsage"));
    }

    @Test
    public void outStoreBillWithGoodsPickedByClassIsSavedAndVerified() {
        WarehouseMainActivity home = home();
        savedOutStoreBill(home);
        WarehouseOutStoreVerifyActivity verify = listed(home, R.id.tv_out_verify, WarehouseOutStoreVerifyActivity.class, R.id.lv_data, "6000325", 2);
        tap(pull(verify, R.id.lv_data), 2);
        final long lists = StubServer.requests().stream().filter(r -> "6000325".equals(r.code)).count();
        verify.findViewById(R.id.lylt_verify).performClick();
        waitFor("the bills are not listed again verified", () -> StubServer.requests().stream().filter(r -> "6000325".equals(r.code)).count() > lists);
        assertEquals("CK-952", StubServer.collection("warehouse_out_bills").get(1).getString("BillNo"));
        assertEquals(1, StubServer.collection("warehouse_out_bills").get(1).getIntValue("IsCheck"));
        assertEquals(36, StubServer.collection("warehouse_out_bills").get(1).getIntValue("TotalBalance"));
        assertEquals(5, StubServer.collection("warehouse_goods").get(0).getIntValue("Amount")); // 8 in stock, 3 went out
    }

    @Test
    public void outStoreBillDrawnOnAGoodsApplicationTakesWhatIsStillOpen() {
        home().findViewById(R.id.tv_out_add).performClick();
        final WarehouseOutAddAndChangeActivity add = StartPath.open(new Intent(StartPath.next(WarehouseOutAddAndChangeActivity.class, 5)));
        fillOutStoreHead(add);
        add.findViewById(R.id.lylt_bill).performClick();
        Intent picking = StartPath.next(WarehousePickRequisitionActivity.class, 5);
        WarehousePickRequisitionActivity applications = StartPath.open(picking);
        rows(pull(applications, R.id.lv_data), "6000330", 1);
        tap(pull(applications, R.id.lv_data), 1);
        applications.findViewById(R.id.lnlTopRightAdd).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartPath.settle(0.1); // the dialog's button answers through the looper
        shadowOf(add).receiveResult(picking, Activity.RESULT_OK, shadowOf(applications).getResultIntent());
        rows((ListView) add.findViewById(R.id.lv_data), "6000331", 1);

        add.findViewById(R.id.common_topbar_right_btn_bc).performClick();
        waitFor("the bill is not saved", () -> shadowOf(add).getResultCode() == Activity.RESULT_OK);
        assertEquals(971, StubServer.collection("warehouse_out_bills").get(StubServer.collection("warehouse_out_bills").size() - 1).getIntValue("MaterialApllyBillID"));
        // of the 3 applied for, 1 was given out before: 2 go out on this bill's line of the application
        assertEquals(2, StubServer.collection("warehouse_bill_lines").get(StubServer.collection("warehouse_bill_lines").size() - 1).getIntValue("Amount"));
        assertEquals(9712, StubServer.collection("warehouse_bill_lines").get(StubServer.collection("warehouse_bill_lines").size() - 1).getIntValue("ApplyBillDetailID"));
    }

    @Test
    public void takingOutMoreThanTheStockIsRefused() {
        home();
        WarehouseGoodsE tape = new WarehouseGoodsE(); // as the picker hands it on, with a stock seen earlier
        tape.ID = 11;
        tape.MaterialCode = "WL-001";
        tape.MaterialName = "绝缘胶带";
        tape.Amount = 20;
        final WarehouseConfirmForOutStoreActivity confirm = StartPath.open(new Intent(RuntimeEnvironment.getApplication(),
                WarehouseConfirmForOutStoreActivity.class).putExtra("GOODE", tape));
        ((EditText) confirm.findViewById(R.id.tv_num_out)).setText(""); // nothing typed yet: the amount is asked for
        confirm.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择出库数量", ShadowToast.getTextOfLatestToast());
        ((EditText) confirm.findViewById(R.id.tv_num_out)).setText("9");
        confirm.findViewById(R.id.tv_confirm).performClick();
        waitFor("the stock is not asked", () -> StubServer.last("6000110") != null);
        StartPath.settle(0.5);
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void savedOutStoreBillIsEditedFromItsDetailPage() {
        WarehouseOutStoreListActivity bills = listed(home(), R.id.tv_out_list, WarehouseOutStoreListActivity.class, R.id.lv_data, "6000325", 1);
        tap(pull(bills, R.id.lv_data), 1);
        WeexRenderActivity detail = StartPath.open(StartPath.next(WeexRenderActivity.class, 5));
        // the detail page's script (which the Weex stand-in does not run) opens the bill's edit screen
        Weex.startNativeActivity(detail, "native&warehouse_outStore_add_or_change&951&1");
        final WarehouseOutAddAndChangeActivity edit = StartPath.open(new Intent(StartPath.next(WarehouseOutAddAndChangeActivity.class, 5)));
        rows((ListView) edit.findViewById(R.id.lv_data), "6000324", 1);
        assertEquals("CK-0001", ((TextView) edit.findViewById(R.id.tv_billID)).getText().toString());
        ((EditText) edit.findViewById(R.id.edtContent)).setText("补领");

        edit.findViewById(R.id.common_topbar_right_btn_bc).performClick();
        waitFor("the bill is not saved", () -> shadowOf(edit).getResultCode() == Activity.RESULT_OK);
        assertEquals(1, StubServer.collection("warehouse_out_bills").size());
        assertEquals("补领", StubServer.collection("warehouse_out_bills").get(0).getString("Remark"));
    }

    @Test
    public void stockListed() {
        listed(home(), R.id.tv_goods_list, WarehouseGoodsListActivity.class, R.id.lv_data, "6000200", 2);
    }

    @Test
    public void inStoreBillIsVerified() {
        WarehouseInStoreVerifyActivity verify = listed(home(), R.id.tv_in_verify, WarehouseInStoreVerifyActivity.class, R.id.lv_data, "6000306", 1);
        ListView list = pull(verify, R.id.lv_data);
        tap(list, 1);
        verify.findViewById(R.id.lylt_verify).performClick();
        waitFor("the bill is not verified", () -> StubServer.last("6000307") != null);
        assertEquals("901", StubServer.last("6000307").map().getString("IDs"));
        assertEquals(1, StubServer.collection("warehouse_in_bills").get(0).getIntValue("IsCheck"));
        assertEquals(18, StubServer.collection("warehouse_goods").get(0).getIntValue("Amount")); // 8 in stock, 10 came in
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
        WarehouseSteps.param(add, "物料领用");
        add.findViewById(R.id.tv_department).performClick();
        shadowOf(add).receiveResult(StartPath.next(DepartmentSelectActivity.class, 5), Activity.RESULT_OK,
                new Intent().putExtra("DepartmentID", "1").putExtra("DepartmentName", "工程部"));
        add.findViewById(R.id.tv_verify).performClick();
        Intent choosing = StartPath.next(BillVerifyActivity.class, 5);
        BillVerifyActivity verifier = StartPath.open(choosing);
        ListView people = pull(verifier, R.id.list_view);
        rows(people, "6000112", 1);
        tap(people, 1);
        shadowOf(add).receiveResult(choosing, Activity.RESULT_OK, shadowOf(verifier).getResultIntent());
        // the goods picker lists the common goods; the picked one is marked common again
        add.findViewById(R.id.ll_add).performClick();
        Intent picking = StartPath.next(WarehouseSelectGoodsMainActivity.class, 5);
        WarehouseSelectGoodsMainActivity picker = StartPath.open(picking);
        ListView goods = pull(picker, R.id.lv_data);
        rows(goods, "6000108", 1);
        tap(goods, 1);
        picker.findViewById(R.id.llyt_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(add).receiveResult(picking, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        withText(add.findViewById(R.id.title_view), "保存").performClick();
        waitFor("the application is not saved", () -> shadowOf(add).getResultCode() == Activity.RESULT_OK);
        assertEquals(2, StubServer.last("6000332").map().getLongValue("SendUserID"));
        shadowOf(applies).receiveResult(adding, Activity.RESULT_OK, null);
        ListView list = pull(applies, R.id.list_view);
        rows(list, "6000330", 2);
        assertEquals("未审核", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_mid_1)).getText().toString());
    }

    @Test
    public void returnOfASavedOutStoreBillIsSavedAndListed() {
        WarehouseMainActivity home = home();
        savedOutStoreBill(home);
        ReturnGoodsApplyActivity returns = listed(home, R.id.tv_return, ReturnGoodsApplyActivity.class, R.id.lv_list, "6000450", 1);
        returns.findViewById(R.id.iv_add).performClick();
        Intent adding = StartPath.next(ReturnGoodsApplyAddActivity.class, 5);
        ReturnGoodsApplyAddActivity add = StartPath.open(new Intent(adding)); // a copy: the screen reuses its intent for its pickers
        add.findViewById(R.id.ll_bill).performClick();
        Intent picking = StartPath.next(WarehousePickRequisitionActivity.class, 5);
        WarehousePickRequisitionActivity bills = StartPath.open(picking);
        ListView list = pull(bills, R.id.lv_data);
        rows(list, "6000452", 3);
        tap(list, 3);
        bills.findViewById(R.id.lnlTopRightAdd).performClick();
        shadowOf(add).receiveResult(picking, Activity.RESULT_OK, shadowOf(bills).getResultIntent());
        rows((ListView) add.findViewById(R.id.listView), "6000451", 1);
        assertEquals("出库单退货", ((TextView) add.findViewById(R.id.tv_inOut)).getText().toString());

        withText(add.findViewById(R.id.title_view), "保存").performClick();
        waitFor("the return is not saved", () -> shadowOf(add).getResultCode() == Activity.RESULT_OK);
        assertEquals("CK-952", StubServer.last("6000453").map().getString("BillNo"));
        shadowOf(returns).receiveResult(adding, Activity.RESULT_OK, null);
        ListView listed = pull(returns, R.id.lv_list);
        rows(listed, "6000450", 2);
        assertEquals("出库单退货", ((TextView) listed.getAdapter().getView(2, null, listed).findViewById(R.id.tv_left2)).getText().toString());
    }

    @Test
    public void inStoreBillWithScannedGoodsIsSavedAndListed() {
        WarehouseMainActivity home = home();
        assertEquals(2, LocalStoreSingleton.getInstance().getWarehouseID());
        assertEquals("工程物料库", ((TextView) home.findViewById(R.id.tv_warehouse_name)).getText().toString());
        home.findViewById(R.id.tv_in_add).performClick();
        WarehouseInAddAndChangeActivity add = StartPath.open(new Intent(StartPath.next(WarehouseInAddAndChangeActivity.class, 5)));
        add.findViewById(R.id.tv_instore_date).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the checker, business kind and source pickers are other parts' screens: their answers are given
        add.findViewById(R.id.tv_instore_people).performClick();
        shadowOf(add).receiveResult(StartPath.next(TaskUserSelect.class, 5), Activity.RESULT_OK,
                new Intent().putExtra("UserID", 1).putExtra("UserName", "张三"));
        add.findViewById(R.id.tv_instore_business_type).performClick();
        WarehouseSteps.param(add, "采购入库");
        add.findViewById(R.id.tv_instore_come_from).performClick();
        WarehouseSteps.param(add, "采购");
        add.findViewById(R.id.tv_instore_businesser).performClick();
        Intent choosing = StartPath.next(WarehouseInstoreSelectCompanyAvtivity.class, 5);
        WarehouseInstoreSelectCompanyAvtivity companies = StartPath.open(choosing);
        ListView list = pull(companies, R.id.lv_data);
        rows(list, "305004", 1);
        tap(list, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartPath.settle(0.1); // the dialog's button answers through the looper
        shadowOf(add).receiveResult(choosing, Activity.RESULT_OK, shadowOf(companies).getResultIntent());
        // a scanned code adds that good; scanned again, the same line counts one more
        for (int n = 1; n <= 2; n++) {
            add.findViewById(R.id.lylt_scan).performClick();
            scanned(add, "WL-002");
            final int scans = n;
            waitFor("the scan is not looked up", () -> StubServer.requests().stream().filter(r -> "6000107".equals(r.code)).count() == scans);
            rows((ListView) add.findViewById(R.id.lv_data), "6000107", 1);
        }
        // a lone decimal point typed into the line's amount is not taken: the amount stays 2
        ListView lines = (ListView) add.findViewById(R.id.lv_data);
        ((EditText) lines.getAdapter().getView(0, null, lines).findViewById(R.id.tv_price2)).setText(".");

        add.findViewById(R.id.common_topbar_right_btn_bc).performClick();
        waitFor("the bill is not saved", () -> StubServer.last("6000301") != null);
        assertEquals(31, StubServer.last("6000301").map().getIntValue("PurveyID"));
        assertEquals("WL-002", StubServer.last("6000301").map().getJSONArray("MaterialDetail").getJSONObject(0).getString("MaterialCode"));
        assertEquals(2, StubServer.last("6000301").map().getJSONArray("MaterialDetail").getJSONObject(0).getIntValue("Amount"));
        listed(home, R.id.tv_in_list, WarehouseInStoreListActivity.class, R.id.lv_data, "6000306", 2);
    }

    @Test
    public void inStoreListShowsItsFilterPanelOnce() {
        WarehouseInStoreListActivity list = listed(home(), R.id.tv_in_list, WarehouseInStoreListActivity.class, R.id.lv_data, "6000306", 1);
        // one list, container and Clear/OK pair: the show method must not inflate the panel again
        assertEquals(1, ((android.view.ViewGroup) list.findViewById(R.id.filterSliderView)).getChildCount());
    }

    @Test
    public void goodsApplicationsAreListedInBothStatesWhenTheVerifiedBoxIsUncheckedAgain() {
        GoodsApplyActivity approve = listed(home(), R.id.tv_goods_apply_verify, GoodsApplyActivity.class, R.id.list_view, "6000330", 1);
        approve.findViewById(R.id.cb_verify).performClick();
        approve.findViewById(R.id.cb_verify).performClick();
        approve.findViewById(R.id.btn_ok).performClick();
        waitFor("the list is not asked again", () -> StubServer.requests().stream().filter(r -> "6000330".equals(r.code)).count() == 2);
        assertEquals("0,2", StubServer.last("6000330").map().getString("TaskCheckStatus"));
    }

    @Test
    public void goodsApplicationIsApproved() {
        GoodsApplyActivity approve = listed(home(), R.id.tv_goods_apply_verify, GoodsApplyActivity.class, R.id.list_view, "6000330", 1);
        ListView list = pull(approve, R.id.list_view);
        list.getAdapter().getView(1, null, list).findViewById(R.id.iv_status).performClick();
        approve.findViewById(R.id.tv_verify).performClick();
        waitFor("the application is not approved", () -> StubServer.last("6000333") != null);
        assertEquals(1, StubServer.collection("warehouse_apply_bills").get(0).getIntValue("IsCheck"));
    }

    @Test
    public void returnIsApproved() {
        ReturnGoodsApplyActivity approve = listed(home(), R.id.tv_return_verify, ReturnGoodsApplyActivity.class, R.id.lv_list, "6000450", 1);
        ListView list = pull(approve, R.id.lv_list);
        list.getAdapter().getView(1, null, list).findViewById(R.id.iv_status).performClick();
        approve.findViewById(R.id.tv_verify).performClick();
        waitFor("the return is not approved", () -> StubServer.last("6000454") != null);
        assertEquals(1, StubServer.collection("warehouse_return_bills").get(0).getIntValue("IsCheck"));
    }
}
