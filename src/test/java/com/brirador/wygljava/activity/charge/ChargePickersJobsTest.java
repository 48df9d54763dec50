package com.brirador.wygljava.activity.charge;

import static com.brirador.wygljava.StartPath.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The charge screens started by others: the new temporary payment (ChargeTempPayAddNewActivity)
 * and deposit (ChargeDepositPayAddNewActivity) of the new pay screens (wangwu's company,
 * AppSetting[56] = 1), and the customer search
 * (ChargeSearchCustomerActivity), which the pay screens start in the ChargeEasy YiSheng build.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargePickersJobsTest {

    @Rule
    public final StartPath.LoggedIn user = new StartPath.LoggedIn("wangwu", "111111");

    @Test
    public void temporaryPaymentAddedIsListedAndTotalled() {
        LocalStoreSingleton.getInstance().updatePrecinctID(101, "阳光花园");
        ChargeMainActivity home = StartPath.menu(user.main, "7705A", ChargeMainActivity.class);
        home.findViewById(R.id.imvMore).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rllAddTemp).performClick();
        ChargeTempPayNewActivity pay = StartPath.open(StartPath.next(ChargeTempPayNewActivity.class, 10));
        pay.findViewById(R.id.lnlTopRightAdd).performClick(); // + 新增
        Intent asked = StartPath.next(ChargeTempPayAddNewActivity.class, 5);
        ChargeTempPayAddNewActivity add = StartPath.open(asked);
        waitFor("the temporary items are not asked", () -> StubServer.last("5010") != null);
        StartPath.settle(0.3);
        add.findViewById(R.id.tv_charge_item_id).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 临时停车费, 10 a month
        assertEquals("10.0", ((EditText) add.findViewById(R.id.et_charge_balance)).getText().toString());
        StartPath.settle(0.1); // ButterKnife takes one tap at a time
        add.findViewById(R.id.tv_add).performClick(); // 2个月
        StartPath.settle(0.1);
        add.findViewById(R.id.btn_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        shadowOf(pay).receiveResult(asked, Activity.RESULT_OK, shadowOf(add).getResultIntent());

        ListView items = pay.findViewById(R.id.lv_order);
        assertEquals(1, items.getAdapter().getCount());
        assertEquals("临时停车费", ((TextView) items.getAdapter().getView(0, null, items).findViewById(R.id.tv_charge_item_name)).getText().toString());
        assertEquals("¥20.00", ((TextView) pay.findViewById(R.id.tv_pay_value)).getText().toString());
    }

    @Test
    public void depositOpenedAgainStepsItsMonthlyFee() {
        LocalStoreSingleton.getInstance().updatePrecinctID(101, "阳光花园");
        ChargeMainActivity home = StartPath.menu(user.main, "7705A", ChargeMainActivity.class);
        home.findViewById(R.id.imvMore).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rllAddDeposit).performClick();
        ChargeDepositPayNewActivity pay = StartPath.open(StartPath.next(ChargeDepositPayNewActivity.class, 10));
        pay.findViewById(R.id.tv_house_name).performClick();
        Intent pick = StartPath.next(ChargeSearchByHouseTreeActivity.class, 10);
        ChargeSearchByHouseTreeActivity search = StartPath.open(pick);
        ((EditText) search.findViewById(R.id.edtSearch)).setText("王五");
        ListView found = search.findViewById(R.id.lsvKeySearchResult);
        waitFor("no customer found", () -> found.getAdapter().getCount() > 0);
        found.getAdapter().getView(0, null, found).findViewById(R.id.lnlContent).performClick();
        shadowOf(pay).receiveResult(pick, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        pay.findViewById(R.id.lnlTopRightAdd).performClick(); // + 新增
        Intent asked = StartPath.next(ChargeDepositPayAddNewActivity.class, 5);
        ChargeDepositPayAddNewActivity add = StartPath.open(asked);
        waitFor("the deposit items are not asked", () -> StubServer.last("5010") != null);
        StartPath.settle(0.3);
        add.findViewById(R.id.tv_charge_item_id).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 装修押金, 2000 a month
        StartPath.settle(0.1);
        add.findViewById(R.id.btn_save).performClick();
        shadowOf(pay).receiveResult(asked, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        ListView items = pay.findViewById(R.id.lv_order);
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        ChargeDepositPayAddNewActivity edit = StartPath.open(StartPath.next(ChargeDepositPayAddNewActivity.class, 5));
        edit.findViewById(R.id.tv_add).performClick(); // 2个月
        assertEquals("4000.0", ((EditText) edit.findViewById(R.id.et_charge_balance)).getText().toString());
    }

    @Test
    public void customerFoundByNameIsReturned() {
        ChargeSearchCustomerActivity search = StartPath.open(new Intent(RuntimeEnvironment.getApplication(), ChargeSearchCustomerActivity.class));
        ((EditText) search.findViewById(R.id.edtSearch)).setText("王五");
        final ListView found = ((PullToRefreshListView) search.findViewById(R.id.listView)).getRefreshableView();
        waitFor("the customer is not found", () -> StartPath.rows(found) == 1);
        int first = found.getHeaderViewsCount();
        found.getAdapter().getView(first, null, found).findViewById(R.id.lnlContent).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("王五", shadowOf(search).getResultIntent().getStringExtra("CustomerName"));
        assertEquals(503, shadowOf(search).getResultIntent().getLongExtra("CustomerID", 0));
    }
}
