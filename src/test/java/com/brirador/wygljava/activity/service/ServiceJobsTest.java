package com.brirador.wygljava.activity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.maintain.MaintainDetailActivity;
import com.brirador.wygljava.activity.maintain.MaintainListActivity;
import com.brirador.wygljava.activity.maintain.MaintainProjectFragment;
import com.brirador.wygljava.activity.userInfo.LoginActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.data.entity.work.WorkMenuE;
import com.brirador.wygljava.mvpmodule.ui.ConferenceCenterActivity;
import com.brirador.wygljava.mvpmodule.ui.ConferenceDetailActivity;
import com.brirador.wygljava.mvpmodule.ui.ServiceCopyActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

/**
 * Service-order jobs from the work menu, against the stand-in server seeded with order 1 (waiting
 * to be accepted) and order 2 (at its acceptance step).
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    private MainActivity main;

    @Before
    public void logIn() {
        StartPath.pointAtServer();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtAccount)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.txtPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        main = StartPath.open(StartPath.next(MainActivity.class, 20));
    }

    @After
    public void stopServer() {
        info.qualetro.simplehud.SimpleHUD.dismiss(); // its static dialog would outlive this test's window
        StubServer.stop();
    }

    private static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError(what + "; the server got " + StubServer.requests());
            StartPath.settle(0.2);
        }
    }

    /** the last request with this code (StubServer.last trips over a request without a code) */
    private static StubServer.Req sent(String code) {
        StubServer.Req last = null;
        for (StubServer.Req r : StubServer.requests()) if (code.equals(r.code)) last = r;
        return last;
    }

    private ServiceList openList() {
        WorkMenuE menu = new WorkMenuE();
        menu.MenuID = "7710";
        main.gotoWorkDetail(menu);
        return StartPath.open(StartPath.next(ServiceList.class, 10));
    }

    private static ListView rows(ServiceList list) {
        final ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lsvService)).getRefreshableView();
        waitFor("the order list stays empty", () -> lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() >= 2);
        return lv;
    }

    private static View row(ListView lv, int i) {
        ListAdapter a = lv.getAdapter();
        return a.getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    @Test
    public void menuListsTheOpenOrders() {
        ListView lv = rows(openList());

        // the row title is the order's service type
        assertEquals("水电维修", ((TextView) row(lv, 0).findViewById(R.id.txvTitle)).getText().toString());
        assertEquals("公共照明", ((TextView) row(lv, 1).findViewById(R.id.txvTitle)).getText().toString());
        JSONObject asked = sent("2519").map();
        assertEquals(0, asked.getIntValue("QueryType"));
        assertEquals(20, asked.getIntValue("PageSize"));
    }

    @Test
    public void acceptanceStepFinishesTheOrder() {
        ListView lv = rows(openList());
        row(lv, 1).findViewById(R.id.lnlItem).performClick();
        Intent open = StartPath.next(ServiceDetail.class, 10);
        assertEquals(2L, open.getLongExtra("ServiceID", 0));

        final ServiceDetail detail = StartPath.open(open);
        waitFor("the acceptance step is not shown", () -> {
            TextView action = (TextView) detail.findViewById(R.id.txvAction);
            return action != null && "验收通过".equals(action.getText().toString());
        });
        ((EditText) detail.findViewById(R.id.edtAcceptanceRemark)).setText("灯已亮，验收合格");
        detail.findViewById(R.id.txvAction).performClick();

        waitFor("the step was not submitted", () -> sent("2520") != null);
        JSONObject sent = ((JSONArray) sent("2520").data).getJSONObject(0);
        assertEquals("灯已亮，验收合格", sent.getString("AcceptanceRemark"));
        assertEquals(3, sent.getIntValue("CurrStepID"));
        assertEquals("3", order(2).getString("ServiceState"));
        assertTrue(sent("9992") != null);
    }

    private static JSONObject order(int id) {
        for (JSONObject o : StubServer.collection("service_orders")) {
            if (o.getIntValue("BusinessID") == id) return o;
        }
        throw new AssertionError("no order " + id);
    }

    @Test
    public void anOpenOrderOffersOnlyAcceptUntilTaken() {
        ListView lv = rows(openList());
        row(lv, 0).findViewById(R.id.lnlItem).performClick();
        final ServiceDetail detail = StartPath.open(StartPath.next(ServiceDetail.class, 10));
        final View accept = detail.findViewById(R.id.lnlReceiveOrder);
        waitFor("the accept bar is not shown", () -> accept.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.lnlToolBar).getVisibility());

        accept.performClick();

        waitFor("the accept bar stays", () -> accept.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lnlToolBar).getVisibility());
        assertEquals("张三", order(1).getString("SubUserName"));
        assertEquals(2, order(1).getIntValue("CurrStepID"));
    }

    @Test
    public void pushOfAServiceKindOpensTheOrder() {
        Intent push = new Intent(main, com.brirador.wygljava.receiver.PushDelegateActivity.class);
        push.putExtra("data", "{\"BusinessKind\":4,\"BusinessID\":2,\"ID\":9}");
        Robolectric.buildActivity(com.brirador.wygljava.receiver.PushDelegateActivity.class, push).setup();
        Intent open = StartPath.next(ServiceDetail.class, 10);
        assertEquals(2L, open.getLongExtra("ServiceID", 0));
    }

    @Test
    public void maintenanceMenuListsTheUsersPlans() {
        WorkMenuE menu = new WorkMenuE();
        menu.MenuID = "7725";
        main.gotoWorkDetail(menu);
        MaintainListActivity list = StartPath.open(StartPath.next(MaintainListActivity.class, 10));
        final ListView lv = ((PullToRefreshListView) list.findViewById(R.id.list_view)).getRefreshableView();
        waitFor("the maintenance list stays empty", () -> lv.getAdapter() != null
                && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 1);
        assertEquals("1号电梯", ((TextView) row(lv, 0).findViewById(R.id.tv_equip_name)).getText().toString());
        assertEquals("1", sent("203030").map().getString("ChargeUserID"));

        lv.performItemClick(row(lv, 0), lv.getHeaderViewsCount(), 0);
        MaintainDetailActivity detail = StartPath.open(StartPath.next(MaintainDetailActivity.class, 10));
        waitFor("the plan is not loaded", () -> sent("203031") != null);
        StartPath.settle(0.5);
        ListView items = null;
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof MaintainProjectFragment) items = ((PullToRefreshListView) f.getView().findViewById(R.id.list_view)).getRefreshableView();
        }
        items.performItemClick(row(items, 0), items.getHeaderViewsCount(), 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the item was not completed", () -> sent("203033") != null);
        JSONObject item = StubServer.collection("service_maintains").get(0).getJSONArray("ItemList").getJSONObject(0);
        assertEquals(1, item.getIntValue("IsChecked"));
        assertEquals("张三", item.getString("ProjectCompletorName"));
    }
    @Test
    public void copiedOrdersOpenReadOnlyAndTurnRead() {
        WorkMenuE menu = new WorkMenuE();
        menu.MenuID = "7710C";
        main.gotoWorkDetail(menu);
        ServiceCopyActivity copies = StartPath.open(StartPath.next(ServiceCopyActivity.class, 10));
        final ListView lv = (ListView) copies.findViewById(R.id.listView);
        waitFor("the copies stay empty", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        View first = lv.getAdapter().getView(0, null, lv);
        assertEquals("BS100001", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());

        lv.performItemClick(first, 0, 0);

        Intent open = StartPath.next(ServiceDetail.class, 10);
        assertEquals(1L, open.getLongExtra("ServiceID", 0));
        waitFor("the copy stays unread", () -> StubServer.collection("service_copies").get(0).getIntValue("IsRead") == 1);
        final ServiceDetail detail = StartPath.open(open);
        waitFor("the order is not shown", () -> detail.findViewById(R.id.fl_tool_bar) != null);
        assertEquals(View.GONE, detail.findViewById(R.id.fl_tool_bar).getVisibility());
    }

    @Test
    public void meetingQrCodeSignsInAndThePushShowsIt() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        main.gotoCheck("M@6∝1∝物业服务周例会∝" + f.format(new Date(now - 3600000)) + "∝" + f.format(new Date(now + 3600000)));
        ConferenceCenterActivity center = StartPath.open(StartPath.next(ConferenceCenterActivity.class, 10));
        center.findViewById(R.id.tv_sign).performClick();
        waitFor("the sign-in was not stored", () -> sent("OA_MEETING_addMeetingAttendance") != null);
        assertEquals("1", StubServer.collection("service_meetings").get(0).getString("receipt"));

        Intent push = new Intent(main, com.brirador.wygljava.receiver.PushDelegateActivity.class);
        push.putExtra("data", "{\"BusinessKind\":28,\"BusinessID\":1,\"ID\":10}");
        Robolectric.buildActivity(com.brirador.wygljava.receiver.PushDelegateActivity.class, push).setup();
        final ConferenceDetailActivity detail = StartPath.open(StartPath.next(ConferenceDetailActivity.class, 10));
        final TextView status = (TextView) detail.findViewById(R.id.tv_status);
        waitFor("the meeting is not shown", () -> "已签到".equals(status.getText().toString()));
        assertEquals("物业服务周例会", ((TextView) detail.findViewById(R.id.tv_topic)).getText().toString());
    }
    @Test
    public void transferHandsTheOrderToTheChosenUser() {
        ListView lv = rows(openList());
        row(lv, 1).findViewById(R.id.lnlItem).performClick();
        final ServiceDetail detail = StartPath.open(StartPath.next(ServiceDetail.class, 10));
        waitFor("the tool bar is not shown", () -> detail.findViewById(R.id.lnlToolBar).getVisibility() == View.VISIBLE
                && sent("602016") != null);
        StartPath.settle(0.5);
        detail.findViewById(R.id.lnlTurn).performClick();
        ServiceTurn turn = StartPath.open(StartPath.next(ServiceTurn.class, 10));
        ((EditText) turn.findViewById(R.id.edtExplain)).setText("请李四处理");
        turn.findViewById(R.id.btnTopMore).performClick();
        Intent choose = StartPath.next(ServiceChooseUser.class, 10);

        shadowOf(turn).receiveResult(choose, android.app.Activity.RESULT_OK, new Intent().putExtra("Users", "2"));

        waitFor("the transfer was not sent", () -> sent("602009") != null);
        assertEquals("李四", order(2).getString("SubUserName"));
        assertEquals("请李四处理", StubServer.collection("service_process").get(StubServer.collection("service_process").size() - 1).getString("Advice"));
    }
    @Test
    public void followUpIsAddedFromTheFollowTab() {
        ListView lv = rows(openList());
        row(lv, 0).findViewById(R.id.rllFollow).performClick();
        final ServiceDetail detail = StartPath.open(StartPath.next(ServiceDetail.class, 10));
        final ListView follows = ((PullToRefreshListView) detail.getServiceFollowFragment().getView().findViewById(R.id.lsvFollow)).getRefreshableView();
        waitFor("the follow-ups are not loaded", () -> sent("602021") != null && sent("602014") != null);
        StartPath.settle(0.5);
        ListAdapter a = follows.getAdapter();
        a.getView(a.getCount() - 1 - follows.getFooterViewsCount(), null, follows).findViewById(R.id.lnlAddFollow).performClick();
        ServiceFollowAddActivity add = StartPath.open(StartPath.next(ServiceFollowAddActivity.class, 10));
        ((EditText) add.findViewById(R.id.edtProcessInfo)).setText("已联系业主，明早上门");

        add.findViewById(R.id.lnlSave).performClick();

        waitFor("the follow-up was not stored", () -> !StubServer.collection("service_follows").isEmpty());
        JSONObject f = StubServer.collection("service_follows").get(0);
        assertEquals("已联系业主，明早上门", f.getString("ProcessInfo"));
        assertEquals(1, f.getIntValue("BusinessID"));
    }
    @Test
    public void newReportIsSentAndListed() {
        LocalStoreSingleton.getInstance().storeServicePrecinct(101, "阳光花园");
        ServiceList list = openList();
        list.findViewById(R.id.btnAdd).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.imvFlowstyleW).performClick();
        ServiceAddFlowstyleW add = StartPath.open(StartPath.next(ServiceAddFlowstyleW.class, 10));
        ((EditText) add.findViewById(R.id.edtContactName)).setText("王五");
        ((EditText) add.findViewById(R.id.edtContactPhone)).setText("13900000005");
        ((EditText) add.findViewById(R.id.tv_contact_name)).setText("王五");
        ((EditText) add.findViewById(R.id.edtDetail)).setText("卫生间地漏堵塞");
        add.findViewById(R.id.btnNext).performClick();
        Intent choose = StartPath.next(ServiceChooseUser.class, 10);

        shadowOf(add).receiveResult(choose, android.app.Activity.RESULT_OK, new Intent().putExtra("Users", "1"));

        waitFor("the report was not stored", () -> StubServer.collection("service_orders").size() == 3);
        JSONObject made = StubServer.collection("service_orders").get(2);
        assertEquals("卫生间地漏堵塞", made.getString("Content"));
        assertEquals(101, made.getIntValue("PrecinctID"));
    }
}
