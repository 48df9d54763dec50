package com.brirador.wygljava.activity.service;

import static com.brirador.wygljava.StartPath.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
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
import com.brirador.wygljava.activity.task.TaskJobsTest;
import com.brirador.wygljava.activity.task.TaskUserSelect;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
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
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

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
        main = StartPath.logIn("zhangsan", "123456");
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    private ServiceList openList() {
        StartPath.tapWorkMenu(main, "7710");
        return StartPath.open(StartPath.next(ServiceList.class, 10));
    }

    private static ListView rows(ServiceList list) {
        final ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lsvService)).getRefreshableView();
        waitFor("the order list stays empty", () -> StartPath.rows(lv) >= 2);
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

    /** an acceptance photo kept in the app's own storage, not under the external storage root, is uploaded with the step */
    @Test
    public void acceptancePhotoFromAppStorageIsUploaded() throws Exception {
        final ServiceDetail detail = openOrder(1);
        waitFor("the acceptance step is not shown", () -> "验收通过".equals(((TextView) detail.findViewById(R.id.txvAction)).getText().toString()));
        StartPath.settle(0.5);
        detail.findViewById(R.id.imvAcceptancePhoto).performClick();
        StartPath.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照").performClick();
        java.io.File photo = new java.io.File(detail.getFilesDir(), "accept.jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[]{5, 6});
        shadowOf(detail).receiveResult(StartPath.next(com.brirador.wygljava.views.basic_views.control.CameraTakePhoto.class, 5),
                android.app.Activity.RESULT_OK, new Intent().putExtra("ImagaName", photo.getPath()));
        ((EditText) detail.findViewById(R.id.edtAcceptanceRemark)).setText("验收合格");
        detail.findViewById(R.id.txvAction).performClick();

        waitFor("the order was not finished", () -> "3".equals(order(2).getString("ServiceState")));
        assertEquals(1, StubServer.collection("files").size());
        assertEquals(order(2).getString("AcceptancePhoto"), StubServer.collection("files").get(0).getString("FileID"));
    }

    /** an order opened online is kept on the phone and listed offline under its own order number */
    @Test
    public void anOrderOpenedOnlineIsListedOfflineWithItsNumber() {
        openOrder(1).finish();
        waitFor("the opened order is not kept on the phone", () -> !new com.brirador.wygljava.agent.data.bean.service.B_Service_Sql(main)
                .getServiceFromList(new com.brirador.wygljava.agent.data.entity.common.ReturnCodeE()).isEmpty());
        shadowOf((android.net.ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ListView lv = ((PullToRefreshListView) openList().findViewById(R.id.lsvService)).getRefreshableView();
        waitFor("the offline list stays empty", () -> StartPath.rows(lv) >= 1);
        String shown = ((TextView) row(lv, 0).findViewById(R.id.txvContent)).getText().toString();
        assertEquals("工单号：BS100002 2幢3楼楼道灯不亮", shown);
    }

    /** taking a stored order marks each of its steps and keeps them apart */
    @Test
    public void acceptingAStoredOrderKeepsEachOfItsSteps() {
        com.brirador.wygljava.agent.data.bean.service.B_Service_Sql sql = new com.brirador.wygljava.agent.data.bean.service.B_Service_Sql(main);
        com.brirador.wygljava.agent.data.entity.common.ReturnCodeE rc = new com.brirador.wygljava.agent.data.entity.common.ReturnCodeE();
        com.brirador.wygljava.agent.data.entity.service.ServiceDetailE detail = new com.brirador.wygljava.agent.data.entity.service.ServiceDetailE();
        detail.BusinessID = 7;
        java.util.List<com.brirador.wygljava.agent.data.entity.service.ServiceStepNowE> steps = new java.util.ArrayList<>();
        for (int step = 1; step <= 2; step++) {
            com.brirador.wygljava.agent.data.entity.service.ServiceStepNowE s = new com.brirador.wygljava.agent.data.entity.service.ServiceStepNowE();
            s.StepID = step;
            s.ActionId = step * 10;
            s.IsCanAccept = 1;
            steps.add(s);
        }
        sql.saveService(detail, steps, new java.util.ArrayList<>(), new com.brirador.wygljava.agent.data.entity.service.ServiceE(), null, rc);
        for (com.brirador.wygljava.agent.data.entity.service.ServiceStepNowE s : steps) s.IsCanAccept = 0;

        sql.updateServiceStepNow(steps, rc);

        java.util.List<com.brirador.wygljava.agent.data.entity.service.ServiceStepNowE> kept = sql.getServiceStepNow(7, rc);
        assertEquals(2, kept.size());
        assertEquals("1/10/0 2/20/0", kept.get(0).StepID + "/" + kept.get(0).ActionId + "/" + kept.get(0).IsCanAccept
                + " " + kept.get(1).StepID + "/" + kept.get(1).ActionId + "/" + kept.get(1).IsCanAccept);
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

    /** the screen turns on an open order: accepting it then refreshes the progress page that is shown */
    @Test
    public void anOrderAcceptedAfterTheScreenTurnsRefreshesItsProgress() {
        row(rows(openList()), 0).findViewById(R.id.lnlItem).performClick();
        org.robolectric.android.controller.ActivityController<ServiceDetail> shown =
                Robolectric.buildActivity(ServiceDetail.class, StartPath.next(ServiceDetail.class, 10)).setup();
        StartPath.settle(0.5);
        final View accept = shown.recreate().get().findViewById(R.id.lnlReceiveOrder);
        waitFor("the accept bar is not shown", () -> accept.getVisibility() == View.VISIBLE);
        final int before = count("2522");

        accept.performClick();

        waitFor("the progress is not asked again", () -> count("2522") > before);
        assertEquals("张三", order(1).getString("SubUserName"));
    }

    @Test
    public void pushOfAServiceKindOpensTheOrder() {
        Intent push = new Intent(main, com.brirador.wygljava.receiver.PushDelegateActivity.class);
        push.putExtra("data", "{\"BusinessKind\":4,\"BusinessID\":2,\"ID\":9}");
        Robolectric.buildActivity(com.brirador.wygljava.receiver.PushDelegateActivity.class, push).setup();
        final ServiceDetail detail = StartPath.open(StartPath.next(ServiceDetail.class, 10));
        waitFor("the pushed order's step is not shown", () -> "验收通过".equals(((TextView) detail.findViewById(R.id.txvAction)).getText().toString()));
    }

    @Test
    public void maintenanceMenuListsTheUsersPlans() {
        MaintainListActivity list = StartPath.menu(main, "7725", MaintainListActivity.class);
        final ListView lv = ((PullToRefreshListView) list.findViewById(R.id.list_view)).getRefreshableView();
        waitFor("the maintenance list stays empty", () -> lv.getAdapter() != null
                && StartPath.rows(lv) == 1);
        assertEquals("1号电梯", ((TextView) row(lv, 0).findViewById(R.id.tv_equip_name)).getText().toString());
        assertEquals("1", StubServer.last("203030").map().getString("ChargeUserID"));

        lv.performItemClick(row(lv, 0), lv.getHeaderViewsCount(), 0);
        MaintainDetailActivity detail = StartPath.open(StartPath.next(MaintainDetailActivity.class, 10));
        waitFor("the plan is not loaded", () -> StubServer.last("203031") != null);
        StartPath.settle(0.5);
        ListView items = null;
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof MaintainProjectFragment) items = ((PullToRefreshListView) f.getView().findViewById(R.id.list_view)).getRefreshableView();
        }
        items.performItemClick(row(items, 0), items.getHeaderViewsCount(), 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the item was not completed", () -> StubServer.last("203033") != null);
        JSONObject item = StubServer.collection("service_maintains").get(0).getJSONArray("ItemList").getJSONObject(0);
        assertEquals(1, item.getIntValue("IsChecked"));
        assertEquals("张三", item.getString("ProjectCompletorName"));
    }
    @Test
    public void copiedOrdersOpenReadOnlyAndTurnRead() {
        ServiceCopyActivity copies = StartPath.menu(main, "7710C", ServiceCopyActivity.class);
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
        waitFor("the sign-in was not stored", () -> StubServer.last("OA_MEETING_addMeetingAttendance") != null);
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
                && StubServer.last("602016") != null);
        StartPath.settle(0.5);
        detail.findViewById(R.id.lnlTurn).performClick();
        ServiceTurn turn = StartPath.open(StartPath.next(ServiceTurn.class, 10));
        ((EditText) turn.findViewById(R.id.edtExplain)).setText("请李四处理");
        turn.findViewById(R.id.btnTopMore).performClick();
        Intent choose = StartPath.next(ServiceChooseUser.class, 10);

        shadowOf(turn).receiveResult(choose, android.app.Activity.RESULT_OK, chooseColleague(choose, 2, "李四", "12"));

        waitFor("the transfer was not sent", () -> StubServer.last("602009") != null);
        assertEquals("李四", order(2).getString("SubUserName"));
        assertEquals("请李四处理", StubServer.collection("service_process").get(StubServer.collection("service_process").size() - 1).getString("Advice"));
    }
    @Test
    public void twoFollowUpsAddedFromTheFollowTabAreListed() {
        ListView lv = rows(openList());
        row(lv, 0).findViewById(R.id.rllFollow).performClick();
        final ServiceDetail detail = StartPath.open(StartPath.next(ServiceDetail.class, 10));
        final ListView follows = ((PullToRefreshListView) detail.getServiceFollowFragment().getView().findViewById(R.id.lsvFollow)).getRefreshableView();
        waitFor("the follow-ups are not loaded", () -> StubServer.last("602021") != null && StubServer.last("602014") != null);
        StartPath.settle(0.5);
        String[] infos = {"已联系业主，明早上门", "已上门，等水管配件"};
        for (int n = 1; n <= 2; n++) {
            ListAdapter a = follows.getAdapter();
            a.getView(a.getCount() - 1 - follows.getFooterViewsCount(), null, follows).findViewById(R.id.lnlAddFollow).performClick();
            Intent adding = StartPath.next(ServiceFollowAddActivity.class, 10);
            ServiceFollowAddActivity add = StartPath.open(adding);
            ((EditText) add.findViewById(R.id.edtProcessInfo)).setText(infos[n - 1]);

            add.findViewById(R.id.lnlSave).performClick();

            final int stored = n;
            waitFor("the follow-up was not stored", () -> StubServer.collection("service_follows").size() == stored);
            confirmNote("上传成功");
            shadowOf(detail).receiveResult(adding, shadowOf(add).getResultCode(), null);
            waitFor("the follow-up is not listed", () -> StartPath.rows(follows) == stored + 1); // and the add row
        }
        for (int n = 0; n < 2; n++) {
            View shown = row(follows, n);
            assertEquals(infos[n], ((TextView) shown.findViewById(R.id.txvProcessInfo)).getText().toString());
            assertEquals(View.GONE, shown.findViewById(R.id.txvTreatmentLink).getVisibility()); // no follow type offered
        }
        assertEquals(1, StubServer.collection("service_follows").get(1).getIntValue("BusinessID"));
    }

    /** Taps 确定 on the note with this text that the screen shows. */
    private static void confirmNote(String text) {
        waitFor("the note " + text + " is not shown", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && StartPath.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        StartPath.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        StartPath.settle(0.2); // the button answers through the looper
    }

    /** In the next-step chooser the screen opened, ticks the listed user of this row and confirms; the screen gets the answer. */
    private static void chooseListed(android.app.Activity from, Intent choose, int row) {
        ServiceChooseUser chooser = StartPath.open(choose);
        final ListView users = (ListView) chooser.findViewById(R.id.lsvUsers);
        waitFor("the step's users are not listed", () -> users.getChildCount() > row);
        users.getChildAt(row).findViewById(R.id.rtlServiceUser).performClick();
        chooser.findViewById(R.id.lnlTopOp).performClick();
        shadowOf(from).receiveResult(choose, android.app.Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
    }

    /** In the transfer chooser the screen opened, adds a colleague through 指派人 (the colleague picker's answer is given) and confirms. */
    private static Intent chooseColleague(Intent choose, int userId, String name, String departmentId) {
        ServiceChooseUser chooser = StartPath.open(choose);
        GridView picked = (GridView) chooser.findViewById(R.id.gvUsers);
        picked.performItemClick(picked.getAdapter().getView(0, null, picked), 0, 0);
        StartPath.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "指派人").performClick();
        shadowOf(chooser).receiveResult(StartPath.next(TaskUserSelect.class, 5), android.app.Activity.RESULT_OK,
                new Intent().putExtra("UserID", userId).putExtra("UserName", name).putExtra("DepartmentID", departmentId));
        chooser.findViewById(R.id.lnlTopOp).performClick();
        return shadowOf(chooser).getResultIntent();
    }
    @Test
    public void newReportWithAPhotoIsListedAndShowsItsPhoto() throws Exception {
        LocalStoreSingleton.getInstance().storeServicePrecinct(101, "阳光花园");
        ServiceList list = openList();
        ListView lv = rows(list);
        list.findViewById(R.id.btnAdd).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.imvFlowstyleW).performClick();
        Intent adding = StartPath.next(ServiceAddFlowstyleW.class, 10);
        ServiceAddFlowstyleW add = StartPath.open(adding);
        ((EditText) add.findViewById(R.id.edtContactName)).setText("王五");
        ((EditText) add.findViewById(R.id.edtContactPhone)).setText("13900000005");
        ((EditText) add.findViewById(R.id.tv_contact_name)).setText("王五");
        ((EditText) add.findViewById(R.id.edtDetail)).setText("卫生间地漏堵塞");
        TaskJobsTest.takePhoto(add, (GridView) add.findViewById(R.id.gvPhotos));
        add.findViewById(R.id.btnNext).performClick();

        chooseListed(add, StartPath.next(ServiceChooseUser.class, 10), 0);

        waitFor("the report and its photo were not stored", () -> StubServer.collection("service_orders").size() == 3
                && StubServer.collection("files").size() == 1);
        JSONObject made = order(3);
        assertEquals("卫生间地漏堵塞", made.getString("Content"));
        assertEquals(101, made.getIntValue("PrecinctID"));
        JSONObject photo = StubServer.collection("files").get(0);
        assertEquals(made.getString("ReportPhoto"), photo.getString("FileID"));
        confirmNote("提交成功");
        shadowOf(list).receiveResult(adding, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitFor("the new order is not listed", () -> StartPath.rows(lv) == 3);
        View made3 = row(lv, 2);
        assertTrue(((TextView) made3.findViewById(R.id.txvContent)).getText().toString().contains("卫生间地漏堵塞"));

        made3.findViewById(R.id.lnlItem).performClick();
        ServiceDetail detail = StartPath.open(StartPath.next(ServiceDetail.class, 10));
        final View pager = detail.findViewById(R.id.image_pager);
        waitFor("the report's photo is not shown", () -> pager.getVisibility() == View.VISIBLE);
        android.support.v4.view.ViewPager photos = (android.support.v4.view.ViewPager) ((android.view.ViewGroup) pager).getChildAt(0);
        assertEquals(1, photos.getAdapter().getCount());
        photos.getChildAt(0).performClick();
        assertTrue(StartPath.next(com.brirador.wygljava.views.basic_views.ImageActivity.class, 5).getStringExtra("ImgCompleteUrls")
                .contains("imgshow.aspx?ID=" + photo.getString("ID") + "&"));
    }

    /** order 1 from the list to its end: accepted, the handling step with its photos, then acceptance */
    @Test
    public void acceptHandlingWithPhotosAndAcceptanceFinishTheOrder() throws Exception {
        final View accept = openOrder(0).findViewById(R.id.lnlReceiveOrder);
        waitFor("the accept bar is not shown", () -> accept.getVisibility() == View.VISIBLE);
        accept.performClick();
        waitFor("the order was not accepted", () -> accept.getVisibility() == View.GONE);
        final ServiceDetail detail = openOrder(0);
        waitFor("the handling step is not shown", () -> "处理完成".equals(((TextView) detail.findViewById(R.id.txvAction)).getText().toString()));
        StartPath.settle(0.5);
        detail.findViewById(R.id.lnlTakePhoto).performClick();
        TaskJobsTest.shoot(detail, "before.jpg", new byte[]{1, 2});
        detail.findViewById(R.id.imvDealPhoto).performClick();
        TaskJobsTest.shoot(detail, "after.jpg", new byte[]{3, 4});
        detail.findViewById(R.id.txvAccomplishTime).performClick();
        for (int i = 0; i < 2; i++) { // the date, then the time: today, now
            StartPath.settle(0.2);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        detail.findViewById(R.id.txvBuildReason).performClick();
        waitFor("the responsible parties are not asked", () -> "620078".equals(StubServer.last("9904").map().getString("ParamTypeID")));
        StartPath.settle(0.5);
        AlertDialog parties = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("no responsible party is offered", parties.isShowing() && parties.getListView() != null);
        assertEquals("物业", shadowOf(parties).getItems()[0].toString());
        shadowOf(parties).clickOnItem(0);
        ((EditText) detail.findViewById(R.id.edtSpotCircs1)).setText("已更换水槽下水管");

        detail.findViewById(R.id.txvAction).performClick();
        chooseListed(detail, StartPath.next(ServiceChooseUser.class, 10), 0);

        waitFor("the handling step was not submitted", () -> order(1).getIntValue("CurrStepID") == 3);
        JSONObject handled = order(1);
        assertEquals("已更换水槽下水管", handled.getString("SpotCircs"));
        assertEquals(1, handled.getIntValue("IsBuildReason"));
        for (String group : new String[]{"PhotoAnnexID", "DealPhoto"}) { // each photo under its group's file id
            int n = 0;
            for (JSONObject f : StubServer.collection("files")) if (f.getString("FileID").equals(handled.getString(group))) n++;
            assertEquals(group, 1, n);
        }

        final ServiceDetail acceptance = openOrder(0);
        waitFor("the acceptance step is not shown", () -> "验收通过".equals(((TextView) acceptance.findViewById(R.id.txvAction)).getText().toString()));
        ((EditText) acceptance.findViewById(R.id.edtAcceptanceRemark)).setText("不再漏水，验收合格");
        acceptance.findViewById(R.id.txvAction).performClick();
        waitFor("the order was not finished", () -> "3".equals(order(1).getString("ServiceState")));
        assertEquals("不再漏水，验收合格", order(1).getString("AcceptanceRemark"));
    }

    /** 我的服务工单 (7710H) lists the orders the user reported, by state: 全部 holds order 2 only */
    @Test
    public void myServicesListTheUsersReports() {
        StartPath.tapWorkMenu(main, "7710H");
        ServiceList mine = StartPath.open(StartPath.next(ServiceList.class, 10));
        final ListView lv = ((PullToRefreshListView) mine.findViewById(R.id.lsvService)).getRefreshableView();
        ((android.support.design.widget.TabLayout) mine.findViewById(R.id.tblQueryType)).getTabAt(3).select();
        waitFor("全部 is not listed", () -> "0".equals(StubServer.last("2519").map().getString("StateType")) && StartPath.rows(lv) > 0);
        StartPath.settle(0.5);
        assertEquals(1, StartPath.rows(lv));
        assertTrue(((TextView) row(lv, 0).findViewById(R.id.txvContent)).getText().toString().contains("BS100002"));
    }

    /** the search screen's quick search 6 (QueryType 7, 待接单) and its type filters (FlowStyleID) narrow the list */
    @Test
    public void searchQuickFiltersNarrowTheList() {
        ServiceList list = openList();
        rows(list);
        list.findViewById(R.id.lnlAction1).performClick();
        ServiceSearch search = StartPath.open(StartPath.next(ServiceSearch.class, 10));
        final ListView lv = ((PullToRefreshListView) search.findViewById(R.id.lsvService)).getRefreshableView();
        search.findViewById(R.id.txvQuickSearch6).performClick();
        waitFor("the quick search is not listed", () -> "7".equals(StubServer.last("2519").map().getString("QueryType")) && StartPath.rows(lv) > 0);
        StartPath.settle(0.5);
        assertEquals(1, StartPath.rows(lv));
        assertTrue(((TextView) row(lv, 0).findViewById(R.id.txvContent)).getText().toString().contains("BS100001"));

        search.findViewById(R.id.txvQuickFilter2).performClick(); // 投诉 (8): neither order
        waitFor("the type filter was not asked", () -> "8".equals(StubServer.last("2519").map().getString("FlowStyleID")));
        StartPath.settle(0.5);
        assertEquals(0, StartPath.rows(lv));
    }

    private static int count(String code) {
        int n = 0;
        for (StubServer.Req r : StubServer.requests()) if (code.equals(r.code)) n++;
        return n;
    }

    /** opens the list's row i and waits until the order's step and the user's rights are shown */
    private ServiceDetail openOrder(int i) {
        final int before = count("602016");
        ListView lv = rows(openList());
        row(lv, i).findViewById(R.id.lnlItem).performClick();
        final ServiceDetail detail = StartPath.open(StartPath.next(ServiceDetail.class, 10));
        waitFor("the order is not shown", () -> count("602016") > before && count("602005") > 0);
        StartPath.settle(0.5);
        return detail;
    }

    @Test
    public void sendBackReturnsTheStepWhereDelayDaysCanBeAdded() {
        ServiceDetail detail = openOrder(1);
        detail.findViewById(R.id.lnlBack).performClick();
        ServiceBack back = StartPath.open(StartPath.next(ServiceBack.class, 10));
        waitFor("the history steps are not loaded", () -> StubServer.last("602015") != null);
        StartPath.settle(0.5);
        back.findViewById(R.id.txvToStep).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((EditText) back.findViewById(R.id.edtExplain)).setText("灯仍不亮");
        back.findViewById(R.id.btnTopMore).performClick();
        waitFor("the order was not sent back", () -> StubServer.last("602010") != null);
        assertEquals(2, order(2).getIntValue("CurrStepID"));

        // at the handling step (interface 1) delay days may be added: none or 0 days are refused
        openOrder(1).findViewById(R.id.txvDelayDays).performClick();
        Intent open = StartPath.next(ServiceDelayDaysActivity.class, 10);
        assertTrue(open.getBooleanExtra("IsNow", false));
        ServiceDelayDaysActivity delay = StartPath.open(open);
        delay.findViewById(R.id.txvMinus).performClick();
        assertEquals("0", ((EditText) delay.findViewById(R.id.edtDelayDays)).getText().toString());
        ((EditText) delay.findViewById(R.id.edtDelayReason)).setText("等配件");
        delay.findViewById(R.id.txvSave).performClick();
        delay.findViewById(R.id.txvAdd).performClick();
        delay.findViewById(R.id.txvAdd).performClick();
        delay.findViewById(R.id.txvSave).performClick();
        waitFor("the delay was not stored", () -> StubServer.last("602023") != null && count("602024") == 2);
        assertEquals(1, count("602023"));
        assertEquals(2, order(2).getIntValue("DelayDays"));
        assertEquals(2, shadowOf(delay).getResultIntent().getIntExtra("DelayDays", 0));
    }

    @Test
    public void cancelNeedsAReasonAndVoidsTheOrder() {
        openOrder(1).findViewById(R.id.lnlCancel).performClick();
        ServiceCancel cancel = StartPath.open(StartPath.next(ServiceCancel.class, 10));
        cancel.findViewById(R.id.btnTopMore).performClick();
        StartPath.settle(0.5);
        assertNull(StubServer.last("602013"));
        ((EditText) cancel.findViewById(R.id.edtExplain)).setText("业主已自行修好");
        cancel.findViewById(R.id.btnTopMore).performClick();
        waitFor("the order was not voided", () -> StubServer.last("602013") != null);
        assertEquals("4", order(2).getString("ServiceState"));
    }

    @Test
    public void copySendReachesTheUserAndShowsInTheRecords() {
        ServiceDetail detail = openOrder(1);
        detail.findViewById(R.id.tv_operate_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_copy_send).performClick();
        Intent open = StartPath.next(ServicePendingActivity.class, 10);
        assertEquals(3, open.getIntExtra("extra_type", 0));
        ServicePendingActivity copy = StartPath.open(open);
        copy.findViewById(R.id.tv_check_user).performClick();
        Intent choose = StartPath.next(ServiceChooseUser.class, 10);
        shadowOf(copy).receiveResult(choose, android.app.Activity.RESULT_OK, chooseColleague(choose, 2, "李四", "12"));
        assertEquals("李四", ((TextView) copy.findViewById(R.id.tv_check_user)).getText().toString());
        ((EditText) copy.findViewById(R.id.et_reason)).setText("请知悉");
        tapRight(copy, R.id.title_view);
        waitFor("the copy was not sent", () -> StubServer.last("602032") != null);
        assertEquals("2", StubServer.collection("service_copies").get(StubServer.collection("service_copies").size() - 1).getString("UserId"));

        final int before = count("602033");
        ServiceDetail again = openOrder(1);
        waitFor("the records are not loaded", () -> count("602033") > before);
        StartPath.settle(0.5);
        again.findViewById(R.id.tv_copy_send).performClick();
        ServiceCopySendActivity records = StartPath.open(StartPath.next(ServiceCopySendActivity.class, 10));
        ListView lv = (ListView) records.findViewById(R.id.listView);
        View first = lv.getAdapter().getView(0, null, lv);
        assertEquals("李四", ((TextView) first.findViewById(R.id.tv_copy_send_user_name)).getText().toString());
        assertEquals("请知悉", ((TextView) first.findViewById(R.id.tv_reason)).getText().toString());
    }

    /** hold (602030) and force close (602031) take copy-send's screen with their own type and reason */
    @Test
    public void holdAndForceCloseStoreTheirStateWithTheReason() {
        ServiceDetail detail = openOrder(1);
        String[][] actions = {{"602030", "5", "等业主回来"}, {"602031", "3", "业主撤回报修"}};
        for (int i = 0; i < 2; i++) {
            detail.findViewById(R.id.tv_operate_more).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(i == 0 ? R.id.tv_pending : R.id.tv_force_close).performClick();
            ServicePendingActivity screen = StartPath.open(StartPath.next(ServicePendingActivity.class, 10));
            ((EditText) screen.findViewById(R.id.et_reason)).setText(actions[i][2]);
            tapRight(screen, R.id.title_view);
            final String code = actions[i][0];
            waitFor("the action was not sent", () -> StubServer.last(code) != null);
            assertEquals(actions[i][1], order(2).getString("ServiceState"));
            java.util.List<JSONObject> log = StubServer.collection("service_process");
            assertEquals(actions[i][2], log.get(log.size() - 1).getString("Advice"));
        }
    }

    @Test
    public void reportSavedOnThePhoneIsListedAndSentLater() {
        LocalStoreSingleton.getInstance().storeServicePrecinct(101, "阳光花园");
        ServiceList list = openList();
        list.findViewById(R.id.btnAdd).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.imvFlowstyleW).performClick();
        ServiceAddFlowstyleW add = StartPath.open(StartPath.next(ServiceAddFlowstyleW.class, 10));
        ((EditText) add.findViewById(R.id.edtHomeAddress)).setText("阳光花园3幢502");
        ((EditText) add.findViewById(R.id.edtDetail)).setText("阳台顶棚渗水");
        add.findViewById(R.id.btnSave).performClick();
        assertTrue(add.isFinishing());

        list.findViewById(R.id.btnAdd).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_offline).performClick();
        OffLineSaveListActivity saved = StartPath.open(StartPath.next(OffLineSaveListActivity.class, 10));
        ListView lv = ((PullToRefreshListView) saved.findViewById(R.id.lv_data)).getRefreshableView();
        View first = row(lv, 0);
        assertEquals("描述:阳台顶棚渗水", ((TextView) first.findViewById(R.id.tv_left3)).getText().toString());
        first.findViewById(R.id.lylt_all).performClick();

        ServiceAddFlowstyleW again = StartPath.open(StartPath.next(ServiceAddFlowstyleW.class, 10));
        assertEquals("阳台顶棚渗水", ((EditText) again.findViewById(R.id.edtDetail)).getText().toString());
        ((EditText) again.findViewById(R.id.edtContactName)).setText("王五");
        ((EditText) again.findViewById(R.id.edtContactPhone)).setText("13900000005");
        ((EditText) again.findViewById(R.id.tv_contact_name)).setText("王五");
        again.findViewById(R.id.btnNext).performClick();
        chooseListed(again, StartPath.next(ServiceChooseUser.class, 10), 0);

        waitFor("the saved report was not sent", () -> StubServer.collection("service_orders").size() == 3);
        assertEquals("阳台顶棚渗水", StubServer.collection("service_orders").get(2).getString("Content"));
        waitFor("the sent report stays saved", () -> new com.brirador.wygljava.agent.data.bean.service.B_Service_Sql(main).getServiceCommitEList().isEmpty());
    }

    @Test
    public void reportsSavedOnThePhoneAreDeletedFromTheSavedList() {
        LocalStoreSingleton.getInstance().storeServicePrecinct(101, "阳光花园");
        ServiceList list = openList();
        for (String detail : new String[]{"阳台顶棚渗水", "楼道灯不亮"}) {
            list.findViewById(R.id.btnAdd).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.imvFlowstyleW).performClick();
            ServiceAddFlowstyleW add = StartPath.open(StartPath.next(ServiceAddFlowstyleW.class, 10));
            ((EditText) add.findViewById(R.id.edtHomeAddress)).setText("阳光花园3幢502");
            ((EditText) add.findViewById(R.id.edtDetail)).setText(detail);
            add.findViewById(R.id.btnSave).performClick();
        }
        list.findViewById(R.id.btnAdd).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_offline).performClick();
        OffLineSaveListActivity saved = StartPath.open(StartPath.next(OffLineSaveListActivity.class, 10));
        ListView lv = ((PullToRefreshListView) saved.findViewById(R.id.lv_data)).getRefreshableView();
        assertEquals(2, StartPath.rows(lv));
        saved.findViewById(R.id.common_topbar_right_btn_bc).performClick(); // 管理
        row(lv, 0).findViewById(R.id.lylt_all).performClick();
        row(lv, 1).findViewById(R.id.lylt_all).performClick();
        saved.findViewById(R.id.ll_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartPath.settle(0.3);
        assertTrue(new com.brirador.wygljava.agent.data.bean.service.B_Service_Sql(main).getServiceCommitEList().isEmpty());
        assertEquals(0, StartPath.rows(lv));
    }

    private static void tapRight(android.app.Activity a, int titleId) {
        android.view.ViewGroup title = (android.view.ViewGroup) a.findViewById(titleId);
        for (int i = 0; i < title.getChildCount(); i++) {
            if (title.getChildAt(i) instanceof TextView && "确定".equals(((TextView) title.getChildAt(i)).getText().toString())) title.getChildAt(i).performClick();
        }
    }

    @Test
    public void staffHoursOfTheHandlingStepAreSaved() {
        order(2).put("CurrStepID", 2); // the order stands at its handling step, which records hours (interface 27)
        ServiceDetail detail = openOrder(1);
        waitFor("the hours are not loaded", () -> StubServer.last("252008") != null);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_staff_hours).getVisibility());
        detail.findViewById(R.id.rl_staff_hours).performClick();
        StaffHoursActivity hours = StartPath.open(StartPath.next(StaffHoursActivity.class, 10));
        ListView lv = (ListView) hours.findViewById(R.id.lv_StaffHours);
        waitFor("the user's row is not shown", () -> lv.getAdapter().getCount() == 1);
        ((EditText) lv.getAdapter().getView(0, null, lv).findViewById(R.id.et_times)).setText("2.5");

        tapRight(hours, R.id.titleView);

        waitFor("the hours were not saved", () -> hours.isFinishing());
        JSONObject saved = StubServer.collection("service_staff_hours").get(0);
        assertEquals(1, saved.getIntValue("UserID"));
        assertEquals(2, saved.getIntValue("ServiceID"));
        assertEquals(2.5, saved.getDoubleValue("WorkHours"), 0.001);
        assertEquals(2.5, shadowOf(hours).getResultIntent().getDoubleExtra("STAFF_HOURS_TIME", 0), 0.001);
    }

    @Test
    public void chargeTabOfSetting44ChargesTheOrdersCustomer() {
        ServiceDetail detail = openOrder(1); // the seeded company charges for services (setting 44) and tracks materials (45)
        android.support.design.widget.TabLayout tabs = (android.support.design.widget.TabLayout) detail.findViewById(R.id.tabLayout);
        assertEquals("收费", tabs.getTabAt(3).getText().toString());
        ((android.support.v4.view.ViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(3);
        waitFor("the charges are not loaded", () -> StubServer.last("5130") != null);
        StartPath.settle(0.6);
        ListView lv = null;
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.brirador.wygljava.fragment.Service.ServiceChargeFragment) lv = ((PullToRefreshListView) f.getView().findViewById(R.id.lsvRecord)).getRefreshableView();
        }
        lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.lnlAdd).performClick();
        Intent open = StartPath.next(ServicePayActivity.class, 10);
        assertEquals(1002L, open.getLongExtra("HouseID", 0));
        ServicePayActivity pay = StartPath.open(open);
        waitFor("the charge items are not loaded", () -> StubServer.last("5010") != null);
        StartPath.settle(0.5);
        pay.findViewById(R.id.txvChargeID).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((EditText) pay.findViewById(R.id.edtBalance)).setText("50");

        pay.findViewById(R.id.btnPay).performClick();

        waitFor("the charge was not made", () -> StubServer.last("5005") != null && pay.isFinishing());
        JSONObject asked = StubServer.last("5005").map();
        assertEquals(2, asked.getIntValue("ServicesID"));
        assertEquals(502, asked.getIntValue("CustomerID"));
        assertEquals(50, asked.getIntValue("Balance"));
        shadowOf(detail).receiveResult(open, android.app.Activity.RESULT_OK, null);
        final ListView charges = lv;
        waitFor("the charge is not listed", () -> StartPath.rows(charges) == 2);
    }

    @Test
    public void materialsTabOfSetting45ListsAndAddsTheOrdersOutBills() {
        LocalStoreSingleton.getInstance().storeWarehouseID(2);
        ServiceDetail detail = openOrder(1); // the seeded company tracks materials (setting 45): the tab after 收费
        assertEquals("物料", ((android.support.design.widget.TabLayout) detail.findViewById(R.id.tabLayout)).getTabAt(4).getText().toString());
        ((android.support.v4.view.ViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(4);
        waitFor("the materials are not loaded", () -> StubServer.last("6000325") != null);
        StartPath.settle(0.6);
        assertEquals("2", StubServer.last("6000325").map().getString("ServiceID"));
        assertEquals("2", StubServer.last("6000325").map().getString("StoreHouseID"));
        ListView lv = null;
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.brirador.wygljava.fragment.Service.ServiceMaterielFragment) lv = ((PullToRefreshListView) f.getView().findViewById(R.id.lsvRecord)).getRefreshableView();
        }
        // the warehouse's bill CK-0001 belongs to no order: only the add row is listed
        assertEquals(1, StartPath.rows(lv));
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1 - lv.getFooterViewsCount(), null, lv).findViewById(R.id.lnlAdd).performClick();

        Intent open = StartPath.next(com.brirador.wygljava.activity.warehouse.WarehouseOutAddAndChangeActivity.class, 10);
        assertEquals(2L, open.getLongExtra("ServiceID", 0));
        final int before = count("6000325");
        shadowOf(detail).receiveResult(open, android.app.Activity.RESULT_OK, null);
        waitFor("the materials are not asked again", () -> count("6000325") > before);
    }

    @Test
    public void aStepsPhotosOpenInThePhotoManager() {
        order(2).put("CurrStepID", 2); // the handling step, whose deal photos the user may manage
        order(2).put("DealPhotoList", JSONArray.parseArray("[{\"ID\":7,\"FileName\":\"dq.jpg\",\"IsUpLoad\":1,\"PhotoType\":\"3\"}]"));
        openOrder(1).findViewById(R.id.imvDealPhoto).performClick();
        Intent open = StartPath.next(ServicePhotoManager.class, 10);
        assertTrue(open.getBooleanExtra("IsNow", false));
        ServicePhotoManager photos = StartPath.open(open);
        assertEquals(1, ((android.widget.GridView) photos.findViewById(R.id.gvPhotosUrl)).getAdapter().getCount());

        photos.findViewById(R.id.lnlTopBack).performClick();

        assertEquals(1, ((java.util.List) shadowOf(photos).getResultIntent().getSerializableExtra("PhotoList")).size());
    }

    @Test
    public void editAtTheHandlingStepChangesTheContent() {
        order(2).put("CurrStepID", 2); // editing is offered while the order is handled
        openOrder(1).findViewById(R.id.txvMore).performClick();
        View edit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txvEdit);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        ServiceEditActivity editor = StartPath.open(StartPath.next(ServiceEditActivity.class, 10));
        assertEquals("2幢3楼楼道灯不亮", ((EditText) editor.findViewById(R.id.edtContent)).getText().toString());
        ((EditText) editor.findViewById(R.id.edtContent)).setText("2幢3楼和4楼楼道灯不亮");

        editor.findViewById(R.id.btnTopMore).performClick();

        waitFor("the edit was not stored", () -> editor.isFinishing());
        assertEquals("2幢3楼和4楼楼道灯不亮", order(2).getString("Content"));
    }
}
