package com.brirador.wygljava.activity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
import com.brirador.wygljava.activity.userInfo.LoginActivity;
import com.brirador.wygljava.agent.data.entity.work.WorkMenuE;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        StubServer.stop();
    }

    private static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError(what + "; the server got " + StubServer.requests());
            StartPath.settle(0.2);
        }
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
        JSONObject asked = StubServer.last("2519").map();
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

        waitFor("the step was not submitted", () -> StubServer.last("2520") != null);
        JSONObject sent = ((JSONArray) StubServer.last("2520").data).getJSONObject(0);
        assertEquals("灯已亮，验收合格", sent.getString("AcceptanceRemark"));
        assertEquals(3, sent.getIntValue("CurrStepID"));
        assertEquals("3", order(2).getString("ServiceState"));
        assertTrue(StubServer.last("9992") != null);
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
        com.brirador.wygljava.activity.maintain.MaintainListActivity list =
                StartPath.open(StartPath.next(com.brirador.wygljava.activity.maintain.MaintainListActivity.class, 10));
        final ListView lv = ((PullToRefreshListView) list.findViewById(R.id.list_view)).getRefreshableView();
        waitFor("the maintenance list stays empty", () -> lv.getAdapter() != null
                && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 1);
        assertEquals("1号电梯", ((TextView) row(lv, 0).findViewById(R.id.tv_equip_name)).getText().toString());
        assertEquals("1", StubServer.last("203030").map().getString("ChargeUserID"));
    }
}
