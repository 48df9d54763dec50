package com.brirador.wygljava.activity.charge;

import static com.brirador.wygljava.StartPath.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.my.BillPreviewAndPrintActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.xkw.saoma.MipcaActivityCapture;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Charge jobs from menu 7705A (收费) against the stand-in server seeded with precinct 101's houses,
 * customers 501-503, their unpaid bills 90001-90003 and 90005-90006 (张三 owes 物业费, 水费 and 电费) and paid
 * order 20260105100001 (bill 90004).
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeJobsTest {

    private MainActivity main;
    private ChargeMainActivity home;
    private String server;

    /** logs in as zhangsan in precinct 101, with the seeded company's settings */
    private void logIn() {
        server = StartPath.pointAtServer();
        main = StartPath.logIn("zhangsan", "123456");
        LocalStoreSingleton.getInstance().updatePrecinctID(101, "示例花园");
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }


    /** the work menu 收费 (7705A) */
    private ChargeMainActivity home() {
        StartPath.tapWorkMenu(main, "7705A");
        return home = StartPath.open(StartPath.next(ChargeMainActivity.class, 10));
    }

    /** the drawer's 日结 of the charge home: the total the user collected today, once shown */
    private void daysSettlementShows(String total) {
        home.findViewById(R.id.lnlTitleLeft).performClick();
        ViewGroup drawer = (ViewGroup) home.chargeMyFragment.getView();
        for (int i = 0; i < drawer.getChildCount(); i++) {
            if ("日结".equals(((TextView) drawer.getChildAt(i)).getText().toString())) drawer.getChildAt(i).performClick();
        }
        ChargeChangingActivity day = StartPath.open(StartPath.next(ChargeChangingActivity.class, 10));
        TextView sum = (TextView) day.findViewById(R.id.txvAmountSum);
        waitFor("the day's total is not " + total, () -> total.equals(sum.getText().toString()));
    }

    /** picks this row of the pay types the pay button showed (with no POS app: 0 show a pay code, 1 scan the customer's, 4 cash) */
    private static void payType(int row) {
        ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lsvPayType);
        types.performItemClick(types.getAdapter().getView(row, null, types), row, row);
    }

    /** the home's 收费 button: the precinct's unpaid charges, once loaded */
    private ChargeQueryDetailActivity unpaid() {
        home().findViewById(R.id.txvSearch).performClick();
        ChargeQueryDetailActivity detail = StartPath.open(StartPath.next(ChargeQueryDetailActivity.class, 10));
        waitFor("the unpaid charges did not come", () -> StubServer.last("5001") != null && detail.findViewById(R.id.lnlEmpty).getVisibility() != android.view.View.VISIBLE
                && ((TextView) detail.findViewById(R.id.txvPayValue)).getText().toString().matches("¥[1-9].*"));
        return detail;
    }

    /** the unpaid screen of the customer picked there by keyword */
    private ChargeQueryDetailActivity unpaidOf(String name, String customerID) {
        ChargeQueryDetailActivity detail = unpaid();
        detail.findViewById(R.id.lnlCustomer).performClick();
        pickCustomer(detail, name);
        waitFor("the customer's charges did not come", () -> customerID.equals(StubServer.last("5001").map().getString("CustomerID")));
        StartPath.settle(0.5);
        return detail;
    }

    /** picks cash and takes it on the cash screen the payment opened; returns the order detail it then opens */
    private static Intent payCash(Activity payer) {
        payType(4);
        Intent cashIntent = StartPath.next(ChargePayCashActivity.class, 10);
        ChargePayCashActivity cash = StartPath.open(cashIntent);
        cash.findViewById(R.id.btnSuccess).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the cash screen did not close", cash::isFinishing);
        shadowOf(payer).receiveResult(cashIntent, shadowOf(cash).getResultCode(), shadowOf(cash).getResultIntent());
        return StartPath.next(ChargePayOrderDetailActivity.class, 10);
    }

    /** finds the customer by keyword on the house-tree search screen the caller opened, and picks it */
    private static void pickCustomer(Activity caller, String name) {
        Intent pick = StartPath.next(ChargeSearchByHouseTreeActivity.class, 10);
        ChargeSearchByHouseTreeActivity search = StartPath.open(pick);
        ((EditText) search.findViewById(R.id.edtSearch)).setText(name);
        ListView found = (ListView) search.findViewById(R.id.lsvKeySearchResult);
        waitFor("no customer found", () -> found.getAdapter().getCount() > 0);
        found.getAdapter().getView(0, null, found).findViewById(R.id.lnlContent).performClick();
        shadowOf(caller).receiveResult(pick, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    private static JSONObject record(String collection, String field, Object value) {
        synchronized (StubServer.class) {
            for (JSONObject r : StubServer.collection(collection)) if (value.toString().equals(r.getString(field))) return r;
        }
        return null;
    }

    /** the seeded paid bill 90004 (order 20260105100001, 200.00 by zhangsan) counts as paid today */
    private static void paidToday() {
        synchronized (StubServer.class) {
            record("charge_unpaid", "ChargeID", 90004).put("PaidDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }
    }

    @Test
    public void homeShowsTodaysCollections() {
        logIn();
        paidToday();
        ChargeMainActivity home = home();
        TextView sum = (TextView) home.findViewById(R.id.txvChargeSum);
        waitFor("today's sum is not shown", () -> "200.00".equals(sum.getText().toString()));
    }

    @Test
    public void homeShowsThisYearsFiguresOnOpening() {
        logIn();
        ChargeMainActivity home = home();
        TextView rate = (TextView) home.findViewById(R.id.txvChargePercent);
        waitFor("this year's figures are not shown", () -> rate.getText().toString().endsWith("%"));
        assertEquals(new SimpleDateFormat("yyyy").format(new Date()) + "-01-01", StubServer.last("5115").map().getString("CalcStartDate")); // 本年
    }

    @Test
    public void homesPaidFiguresOpenThePaidCharges() {
        logIn();
        ChargeMainActivity home = home();
        GridView dates = (GridView) home.findViewById(R.id.gvChargeAmountDate);
        dates.performItemClick(dates.getAdapter().getView(3, null, dates), 3, 3); // 历年: before this year
        waitFor("the figures did not come", () -> "0.02".equals(((TextView) home.findViewById(R.id.txvPaid)).getText().toString()));
        home.findViewById(R.id.rllPaidView).performClick();
        ChargeQueryListActivity paid = StartPath.open(StartPath.next(ChargeQueryListActivity.class, 10));
        ListView list = ((PullToRefreshListView) paid.findViewById(R.id.lsvCharge)).getRefreshableView();
        waitFor("no paid charge listed", () -> StartPath.rows(list) > 0);
    }

    @Test
    public void cashPaymentPaysTheBillsAndOpensTheOrder() {
        logIn();
        ChargeQueryDetailActivity detail = unpaid();
        assertEquals("101", StubServer.last("5001").map().getString("HouseID")); // the precinct's bills, all picked
        assertEquals("¥825.50", ((TextView) detail.findViewById(R.id.txvPayValue)).getText().toString());
        detail.findViewById(R.id.btnPay).performClick();
        Intent order = payCash(detail);
        JSONObject paid = record("charge_orders", "OrderNo", order.getStringExtra("OrderNo"));
        assertEquals(1, paid.getIntValue("OrderStatus"));
        assertEquals(825.5, paid.getDoubleValue("OrderAmount"), 0.001);
        assertEquals(1, record("charge_unpaid", "ChargeID", 90003).getIntValue("IsPaid"));
        ChargePayOrderDetailActivity shown = StartPath.open(order);
        waitFor("the order is not shown paid", () -> "已支付".equals(((TextView) shown.findViewById(R.id.txvOrderStatus)).getText().toString()));
    }

    @Test
    public void cashReceivedPastedTooLongIsCutToSixDigits() {
        logIn();
        unpaid().findViewById(R.id.btnPay).performClick();
        payType(4);
        ChargePayCashActivity cash = StartPath.open(StartPath.next(ChargePayCashActivity.class, 10));
        EditText received = (EditText) cash.findViewById(R.id.edtGetAmount);
        received.getText().replace(0, received.length(), "12345678"); // pasted over the amount due
        assertEquals("123456", received.getText().toString());
    }

    @Test
    public void customersWalletCodeScannedPaysTheOrderOfTheCollectorsDay() {
        logIn();
        paidToday();
        ChargeQueryDetailActivity detail = unpaid();
        detail.findViewById(R.id.btnPay).performClick();
        payType(1); // 支付宝: scan the customer's code
        Intent scan = StartPath.next(MipcaActivityCapture.class, 10);
        MipcaActivityCapture scanner = StartPath.open(scan);
        ViewGroup root = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(1)).setText("280012345678901234");
        root.getChildAt(2).performClick();
        shadowOf(detail).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        Intent order = StartPath.next(ChargePayOrderDetailActivity.class, 10);
        assertEquals("支付宝", record("charge_orders", "OrderNo", order.getStringExtra("OrderNo")).getString("PayTypeName"));
        assertEquals("280012345678901234", StubServer.last("5103").map().getString("Dynamic_id"));
        daysSettlementShows("1025.50"); // the seeded 200.00 and this 825.50, both collected by zhangsan today
    }

    @Test
    public void syncPayOfACustomerFoundByKeywordPaysThePushedBills() {
        logIn();
        home().findViewById(R.id.imvMore).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rllSyncPay).performClick();
        ChargeSyncPayActivity sync = StartPath.open(StartPath.next(ChargeSyncPayActivity.class, 10));
        pickCustomer(sync, "李四");
        ListView bills = ((PullToRefreshListView) sync.findViewById(R.id.lsvSyncPay)).getRefreshableView();
        waitFor("no pushed bill listed", () -> StartPath.rows(bills) > 0);
        assertEquals("502", StubServer.last("500202").map().getString("CustomerID"));
        bills.getAdapter().getView(1, null, bills).findViewById(R.id.btnReceipt).performClick();
        Intent order = payCash(sync);
        assertEquals("7001,7002", StubServer.last("500203").map().getString("IDs"));
        assertEquals(1, record("charge_sync_bills", "ID", 1).getIntValue("IsPaid"));
        assertEquals(1, record("charge_orders", "OrderNo", order.getStringExtra("OrderNo")).getIntValue("OrderStatus"));
    }

    /** the unpaid screen's 已缴费 link, then the first paid order of the list */
    private ChargePayOrderDetailActivity paidOrder() {
        ChargeQueryDetailActivity detail = unpaid();
        detail.findViewById(R.id.txvPaid).performClick();
        ChargeOrderListActivity orders = StartPath.open(StartPath.next(ChargeOrderListActivity.class, 10));
        ListView list = ((PullToRefreshListView) orders.findViewById(R.id.lsvOrder)).getRefreshableView();
        waitFor("no paid order listed", () -> StartPath.rows(list) > 0);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ChargePayOrderDetailActivity order = StartPath.open(StartPath.next(ChargePayOrderDetailActivity.class, 10));
        waitFor("the order is not shown", () -> "打印小票".equals(((TextView) order.findViewById(R.id.btnConfirm)).getText().toString()));
        return order;
    }

    @Test
    public void paidOrdersAreListedAndTheReceiptIsPreviewed() {
        logIn();
        ChargePayOrderDetailActivity order = paidOrder();
        order.findViewById(R.id.btnConfirm).performClick();
        BillPreviewAndPrintActivity preview = StartPath.open(StartPath.next(BillPreviewAndPrintActivity.class, 10));
        String receipt = ((TextView) preview.findViewById(android.R.id.content).getRootView().findViewWithTag("receipt")).getText().toString();
        assertTrue(receipt, receipt.contains("订单号：20260105100001") && receipt.contains("合计：¥200.00"));
    }

    /** a device with no Bluetooth at all (no default adapter) previews the receipt too */
    @Test
    public void receiptIsPreviewedOnADeviceWithoutBluetooth() {
        logIn();
        ChargePayOrderDetailActivity order = paidOrder();
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        order.findViewById(R.id.btnConfirm).performClick();
        BillPreviewAndPrintActivity preview = StartPath.open(StartPath.next(BillPreviewAndPrintActivity.class, 10));
        String receipt = ((TextView) preview.findViewById(android.R.id.content).getRootView().findViewWithTag("receipt")).getText().toString();
        assertTrue(receipt, receipt.contains("订单号：20260105100001") && receipt.contains("合计：¥200.00"));
    }

    @Test
    public void refundWithTheCancelPasswordMakesTheBillUnpaidAgain() {
        logIn();
        paidOrder().findViewById(R.id.btnCancel).performClick();
        waitFor("no password asked", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup box = (ViewGroup) password.findViewById(android.R.id.custom);
        EditText input = (EditText) ((ViewGroup) box.getChildAt(0)).getChildAt(0);
        input.setText("000000");
        password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue("a wrong password closed the dialog", password.isShowing());
        input.setText("123456");
        password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the refund was not sent", () -> StubServer.last("5109") != null);
        assertEquals(3, record("charge_orders", "OrderNo", "20260105100001").getIntValue("OrderStatus"));
        assertEquals(0, record("charge_unpaid", "ChargeID", 90004).getIntValue("IsPaid"));
    }

    @Test
    public void chargeWebMenuOpensThePrecinctsPage() {
        logIn();
        StartPath.tapWorkMenu(main, "7700F");
        ChargeWebViewActivity web = StartPath.open(StartPath.next(ChargeWebViewActivity.class, 10));
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(LocalStoreSingleton.getInstance().getServerUrl().replace("/newseeserver.aspx", "") + "/H5/charge/index.html?"));
    }

    @Test
    public void chargeWebPageLinksLoadAndTelLinksDial() {
        logIn();
        StartPath.tapWorkMenu(main, "7700F");
        ChargeWebViewActivity web = StartPath.open(StartPath.next(ChargeWebViewActivity.class, 10));
        WebView view = (WebView) web.findViewById(R.id.webView);
        // what the WebView asks its client when the user taps a link in the page
        assertTrue("an http link was cancelled", !shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, server + "H5/charge/bill.html"));
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:13800000001"));
        assertEquals("tel:13800000001", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void posAppsCardPaymentCompletesTheOrder() {
        logIn();
        PackageInfo pos = new PackageInfo();
        pos.packageName = "com.allinpay.usdk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pos);
        ChargeQueryDetailActivity detail = unpaid();
        detail.findViewById(R.id.btnPay).performClick();
        payType(0); // 银联刷卡
        waitFor("the POS app was not called", () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            boolean posApp = i != null && i.getComponent() != null && "com.allinpay.usdk".equals(i.getComponent().getPackageName());
            if (i != null && !posApp) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return posApp;
        });
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(call.getStringExtra("REQUEST"), call.getStringExtra("REQUEST").contains("\"AMOUNT\":\"000000082550\""));
        Intent paid = new Intent().putExtra("RESPONSE", "{\"REJCODE\":\"00\",\"BUSINESS_ID\":\"100100003\",\"TRACE_NO\":\"000123\","
                + "\"TRANS_TICKET_NO\":\"T000123\",\"CUPS\":\"\",\"DATE\":\"0105\",\"TIME\":\"100000\"}");
        shadowOf(detail).receiveResult(call, Activity.RESULT_OK, paid);
        Intent order = StartPath.next(ChargePayOrderDetailActivity.class, 10);
        assertEquals("{\"traceNo\":\"000123\"}", StubServer.last("5002").map().getString("ThirdTransData"));
        assertEquals(1, record("charge_orders", "OrderNo", order.getStringExtra("OrderNo")).getIntValue("OrderStatus"));
    }

    @Test
    public void posAppsOrderQueryAfterAFailedSaleRecordsThePayment() {
        logIn();
        PackageInfo pos = new PackageInfo();
        pos.packageName = "com.allinpay.usdk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pos);
        ChargeQueryDetailActivity detail = unpaid();
        detail.findViewById(R.id.btnPay).performClick();
        payType(0); // 银联刷卡
        Intent sale = posCall();
        shadowOf(detail).receiveResult(sale, Activity.RESULT_OK, new Intent().putExtra("RESPONSE",
                "{\"REJCODE\":\"98\",\"REJCODE_CN\":\"交易超时\",\"BUSINESS_ID\":\"100100003\"}"));
        ChargePayOrderDetailActivity order = StartPath.open(StartPath.next(ChargePayOrderDetailActivity.class, 10));
        Intent query = posCall();
        assertTrue(query.getStringExtra("REQUEST"), query.getStringExtra("REQUEST").contains("\"BUSINESS_ID\":\"600000002\""));
        shadowOf(order).receiveResult(query, Activity.RESULT_OK, new Intent().putExtra("RESPONSE", "{\"REJCODE\":\"00\",\"BUSINESS_ID\":\"600000002\","
                + "\"TRACE_NO\":\"000124\",\"TRANS_TICKET_NO\":\"T000124\",\"CUPS\":\"\",\"DATE\":\"0105\",\"TIME\":\"100000\"}"));
        waitFor("the queried payment was not recorded", () -> StubServer.last("5002") != null);
        assertEquals(1, record("charge_orders", "OrderNo", order.getIntent().getStringExtra("OrderNo")).getIntValue("OrderStatus"));
    }

    /** the next activity started for the POS app, skipping any other */
    private static Intent posCall() {
        waitFor("the POS app was not called", () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            boolean posApp = i != null && i.getComponent() != null && "com.allinpay.usdk".equals(i.getComponent().getPackageName());
            if (i != null && !posApp) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return posApp;
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void temporaryFeeAddedToTheUnpaidChargesIsPaidWithThem() {
        logIn();
        ChargeQueryDetailActivity detail = unpaid();
        detail.findViewById(R.id.lnlAddTemp).performClick();
        Intent add = StartPath.next(ChargeTempAddActivity.class, 10);
        ChargeTempAddActivity form = StartPath.open(add);
        waitFor("no charge item offered", () -> ((TextView) form.findViewById(R.id.txvChargeID)).getText().length() > 0);
        ((EditText) form.findViewById(R.id.edtBalance)).setText("50");
        form.findViewById(R.id.btnCommit).performClick();
        waitFor("the form did not close", form::isFinishing);
        shadowOf(detail).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        detail.findViewById(R.id.btnPay).performClick();
        Intent order = payCash(detail);
        assertEquals(875.5, record("charge_orders", "OrderNo", order.getStringExtra("OrderNo")).getDoubleValue("OrderAmount"), 0.001);
        JSONObject temp = record("charge_unpaid", "ChargeItemTypeID", 2);
        assertEquals("临时停车费", temp.getString("ChargeItemName"));
        assertEquals(1, temp.getIntValue("IsPaid"));
    }

    @Test
    public void depositTakenOnTheUnpaidScreenIsRecordedWhenPaid() {
        logIn();
        ChargeQueryDetailActivity detail = unpaidOf("张三", "501");
        detail.findViewById(R.id.lnlAddDeposit).performClick();
        Intent add = StartPath.next(ChargeDepositAddActivity.class, 10);
        ChargeDepositAddActivity form = StartPath.open(add);
        waitFor("no deposit item offered", () -> ((TextView) form.findViewById(R.id.txvChargeID)).getText().length() > 0);
        ((EditText) form.findViewById(R.id.edtBalance)).setText("2000");
        form.findViewById(R.id.btnCommit).performClick();
        waitFor("the form did not close", form::isFinishing);
        shadowOf(detail).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        detail.findViewById(R.id.btnPay).performClick();
        Intent order = payCash(detail);
        assertEquals(2780, record("charge_orders", "OrderNo", order.getStringExtra("OrderNo")).getDoubleValue("OrderAmount"), 0.001);
        JSONObject deposit = record("charge_deposits", "OrderNo", order.getStringExtra("OrderNo"));
        assertEquals(1, deposit.getIntValue("IsPaid"));
        assertEquals(0, deposit.getIntValue("TypeID"));
    }

    @Test
    public void electronicBillIsIssuedForAPaidOrder() {
        logIn();
        paidOrder().findViewById(R.id.btnCenter).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txvClose).performClick();
        waitFor("no bill issued", () -> StubServer.last("5110") != null);
        assertEquals("王五", record("charge_orders", "OrderNo", "20260105100001").getString("BillTitle"));
        assertEquals("FP20260105100001", record("charge_orders", "OrderNo", "20260105100001").getString("BillNum"));
    }

    /** the charge groups (item and period) the unpaid screen shows for its first house, once there are so many */
    private static RecyclerView groups(ChargeQueryDetailActivity detail, int count) {
        RecyclerView houses = (RecyclerView) detail.findViewById(R.id.lsvCharge);
        waitFor("the house's charges are not shown", () -> houses.getChildCount() == 1);
        RecyclerView groups = (RecyclerView) houses.getChildAt(0).findViewById(R.id.lsvGroup);
        waitFor(count + " charge groups are not shown", () -> groups.getChildCount() == count);
        return groups;
    }

    /** the wallet channel tells the server that the customer paid the order's shown code */
    private void channelNoticesPaid(String orderNo) throws java.io.IOException {
        java.net.HttpURLConnection notice = (java.net.HttpURLConnection) new java.net.URL(server + "/pay/notify").openConnection();
        notice.setDoOutput(true);
        notice.getOutputStream().write(("OrderNo=" + orderNo).getBytes("UTF-8"));
        assertEquals(200, notice.getResponseCode());
        assertTrue(new java.util.Scanner(notice.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("\"code\":\"200\""));
    }

    @Test
    public void customersThreeGroupsArePaidTwoByCashAndOneByAShownPayCode() throws Exception {
        logIn();
        ChargeQueryDetailActivity detail = unpaidOf("张三", "501");
        RecyclerView groups = groups(detail, 3);
        for (int i = 0; i < 3; i++) {
            String name = ((TextView) groups.getChildAt(i).findViewById(R.id.txvType)).getText().toString();
            assertEquals(new String[]{"物业费", "水费", "电费"}[i], name);
            assertTrue(name + " is not laid out", groups.getChildAt(i).getHeight() > 0);
        }
        TextView due = (TextView) detail.findViewById(R.id.txvPayValue);
        assertEquals("¥780.00", due.getText().toString());
        groups.getChildAt(2).findViewById(R.id.fmlCheckBox).performClick(); // 电费 left for later
        waitFor("电费 is still ticked", () -> "¥660.00".equals(due.getText().toString()));
        detail.findViewById(R.id.btnPay).performClick();
        Intent cash = payCash(detail);
        assertEquals(660, record("charge_orders", "OrderNo", cash.getStringExtra("OrderNo")).getDoubleValue("OrderAmount"), 0.001);
        assertEquals(0, record("charge_unpaid", "ChargeID", 90006).getIntValue("IsPaid"));
        shadowOf(detail).receiveResult(cash, Activity.RESULT_OK, null); // back from the paid order: the list reloads
        Thread.sleep(1000); // the pay button and the pay-type list take a new tap a second after the last one

        groups(detail, 1).getChildAt(0).findViewById(R.id.fmlCheckBox).performClick(); // 电费 ticked again
        waitFor("电费 is not ticked", () -> "¥120.00".equals(due.getText().toString()));
        detail.findViewById(R.id.btnPay).performClick();
        payType(0); // 支付宝: show the pay code
        Intent show = StartPath.next(ChargePayQrCodeActivity.class, 10);
        ChargePayQrCodeActivity code = StartPath.open(show);
        String orderNo = StubServer.last("5102").map().getString("OrderNo");
        code.findViewById(R.id.btnSuccess).performClick(); // not paid yet: the screen stays
        waitFor("the unpaid order is not told", () -> "尚未支付成功,请稍等...".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        channelNoticesPaid(orderNo); // the customer paid in the wallet app
        code.findViewById(R.id.btnSuccess).performClick();
        waitFor("the code screen did not close", code::isFinishing);
        shadowOf(detail).receiveResult(show, shadowOf(code).getResultCode(), shadowOf(code).getResultIntent());
        assertEquals(orderNo, StartPath.next(ChargePayOrderDetailActivity.class, 10).getStringExtra("OrderNo"));
        assertEquals(1, record("charge_unpaid", "ChargeID", 90006).getIntValue("IsPaid"));
        daysSettlementShows("780.00"); // both orders of the day
    }

    @Test
    public void depositRecordsOfTheChosenCustomerAreListed() {
        logIn();
        home().findViewById(R.id.imvMore).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rllAddDeposit).performClick();
        ChargeDepositPayActivity deposits = StartPath.open(StartPath.next(ChargeDepositPayActivity.class, 10));
        deposits.findViewById(R.id.txvHouseName).performClick();
        pickCustomer(deposits, "王五");
        waitFor("the customer is not taken", () -> "王五".equals(((TextView) deposits.findViewById(R.id.txvCustomerName)).getText().toString()));
        deposits.findViewById(R.id.common_topbar_right_btn_bc).performClick();
        ChargeQueryListDepositActivity records = StartPath.open(StartPath.next(ChargeQueryListDepositActivity.class, 10));
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.lsvCharge)).getRefreshableView();
        waitFor("王五's deposit is not listed alone", () -> StubServer.last("5117") != null && StartPath.rows(list) == 1);
        assertEquals("503", StubServer.last("5117").map().getString("CustomerID"));
    }

    @Test
    public void prepaymentTakenOnTheUnpaidScreenIsRecordedWhenPaid() {
        logIn();
        ChargeQueryDetailActivity detail = unpaidOf("李四", "502");
        detail.findViewById(R.id.lnlAddPre).performClick();
        Intent add = StartPath.next(ChargePreAddActivity.class, 10);
        ChargePreAddActivity form = StartPath.open(add);
        waitFor("no prepayment item offered", () -> ((TextView) form.findViewById(R.id.txvChargeItemID)).getText().length() > 0);
        ((EditText) form.findViewById(R.id.edtBalance)).setText("100");
        form.findViewById(R.id.btnCommit).performClick();
        waitFor("the form did not close", form::isFinishing);
        shadowOf(detail).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        detail.findViewById(R.id.btnPay).performClick();
        Intent order = payCash(detail);
        assertEquals(145.5, record("charge_orders", "OrderNo", order.getStringExtra("OrderNo")).getDoubleValue("OrderAmount"), 0.001);
        JSONObject pre = record("charge_deposits", "OrderNo", order.getStringExtra("OrderNo"));
        assertEquals(1, pre.getIntValue("TypeID"));
        assertEquals(1, pre.getIntValue("IsPaid"));
    }
}
