package com.brirador.wygljava.activity.matter;

import static com.brirador.wygljava.StartPath.rows;
import static com.brirador.wygljava.StartPath.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.Launcher;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.agent.data.entity.matter.matterList.MatterDetailE;
import com.brirador.wygljava.fragment.MatterFragment;
import com.brirador.wygljava.receiver.PushDelegateActivity;
import com.brirador.wygljava.views.basic_views.WebViewActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import android.support.v4.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/**
 * OA matters, each from where the program starts it (work menu, matter row, push), against the
 * stand-in server seeded with user 1's flows, mails, documents, reminders and news.
 */
@RunWith(RobolectricTestRunner.class)
public class MatterJobsTest {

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


    private <T extends android.app.Activity> T push(String payload, Class<T> screen) {
        Intent intent = new Intent().putExtra(PushDelegateActivity.EXTRA_DATA, payload);
        Robolectric.buildActivity(PushDelegateActivity.class, intent).setup();
        return StartPath.open(StartPath.next(screen, 10));
    }

    private static ListView list(android.app.Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    private static List<JSONObject> records(String collection) {
        return StubServer.collection(collection);
    }

    /** what the matter tab's row of this type shows: its count (blank when none) and its title line; null without the row */
    private String shown(int type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof MatterFragment)) continue;
            ListView list = (ListView) f.getView().findViewById(R.id.lsvMatter);
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (((MatterDetailE) list.getAdapter().getItem(i)).RecordType != type) continue;
                View row = list.getAdapter().getView(i, null, list);
                TextView count = row.findViewById(R.id.txvCount);
                return (count.getVisibility() == View.VISIBLE ? count.getText() : "") + " " + ((TextView) row.findViewById(R.id.txvTitle)).getText();
            }
        }
        return null;
    }

    @Test
    public void matterTabCountsAndLatestRecordsFollowTheRecords() {
        waitFor("the pending flows are not counted", () -> "3 办公用品采购申请".equals(shown(0)));
        assertEquals("2 本周例会通知", shown(1));
        assertEquals("2 合同到期提醒", shown(2));
        assertEquals("2 公司荣获年度优秀物业服务企业", shown(3));
        assertEquals(" 没有可查看的计划和总结", shown(4));
        assertEquals("1 关于做好冬季安全生产工作的通知", shown(5));
        assertNotNull("no rectification row", shown(7));
        assertNotNull("no review row", shown(8));

        synchronized (StubServer.class) { // two flows reach zhangsan
            for (int i = 1; i <= 2; i++) {
                records("matter_flows").add(JSON.parseObject("{\"ID\":500" + (3 + i) + ",\"Flag\":50" + (3 + i) + ",\"UserID\":1,"
                        + "\"Kind\":\"todo\",\"Title\":\"用车申请" + i + "\",\"CreateUserName\":\"李四\",\"CreateDateTime\":\"2026-12-17 0" + i + ":00:00\"}"));
            }
        }
        MatterMail mail = StartPath.matterRow(main, 1, MatterMail.class);
        mail.findViewById(R.id.iv_nail).performClick();
        waitFor("the mails were not marked read", () -> StubServer.last("2541") != null);
        // back on the tab
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        waitFor("the new flows are not counted", () -> "5 用车申请2".equals(shown(0)));
        assertEquals(" 本周例会通知", shown(1));
    }

    @Test
    public void pendingFlowsFromMenu7701AreApprovedInABatch() {
        MatterFlowTodo screen = StartPath.menu(main, "7701", MatterFlowTodo.class);
        final ListView lv = list(screen, R.id.lsvFlowTodo);
        waitFor("the three pending flows are not listed", () -> rows(lv) == 3);

        // 操作 -> check the first flow -> 同意
        screen.findViewById(R.id.lnlTopOp).performClick();
        int first = lv.getHeaderViewsCount();
        View row = lv.getAdapter().getView(first, null, lv);
        lv.performItemClick(row, first, first);
        screen.findViewById(R.id.btnAgreeSome).performClick();

        waitFor("the approval did not reload the list", () -> StubServer.last("2538") != null && rows(lv) == 2);
        assertEquals("501", ((JSONObject) StubServer.last("2538").data).getString("StepIDs"));
        assertEquals("done", records("matter_flows").get(0).getString("Kind"));
    }

    @Test
    public void agreeingToAllSendsEveryPendingFlowUnchecked() {
        MatterFlowTodo screen = StartPath.menu(main, "7701", MatterFlowTodo.class);
        final ListView lv = list(screen, R.id.lsvFlowTodo);
        waitFor("the three pending flows are not listed", () -> rows(lv) == 3);
        screen.findViewById(R.id.lnlTopOp).performClick();
        screen.findViewById(R.id.btnAgreeAll).performClick();
        waitFor("the approval did not empty the list", () -> StubServer.last("2538") != null && rows(lv) == 0);
        assertEquals("501,502,503", ((JSONObject) StubServer.last("2538").data).getString("StepIDs"));
    }

    @Test
    public void pendingFlowsAreFilteredByTheirType() {
        MatterFlowTodo screen = StartPath.menu(main, "7701", MatterFlowTodo.class);
        final ListView lv = list(screen, R.id.lsvFlowTodo);
        waitFor("the flow types are not listed", () -> StubServer.last("250101") != null && rows(lv) == 3);
        StartPath.settle(0.5);
        screen.findViewById(R.id.ll_type).performClick();
        android.view.ViewGroup root = (android.view.ViewGroup) org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        android.view.ViewGroup content = (android.view.ViewGroup) ((android.view.ViewGroup) root.getChildAt(0)).getChildAt(0);
        ((android.widget.GridView) content.getChildAt(1)).performItemClick(null, 2, 2);
        ((android.view.ViewGroup) root.getChildAt(1)).getChildAt(1).performClick();
        waitFor("the list is not filtered", () -> "请假申请".equals(((JSONObject) StubServer.last("2501").data).getString("ProcessName")) && rows(lv) == 1);
    }

    @Test
    public void pendingFlowRowOpensTheFlowsWebPage() {
        MatterFlowTodo screen = StartPath.matterRow(main, 0, MatterFlowTodo.class);
        final ListView lv = list(screen, R.id.lsvFlowTodo);
        waitFor("the pending flows are not listed", () -> rows(lv) == 3);
        int first = lv.getHeaderViewsCount();
        lv.performItemClick(lv.getAdapter().getView(first, null, lv), first, first);
        Intent web = StartPath.next(WebViewActivity.class, 5);
        assertTrue(web.getStringExtra("matterUrl"), web.getStringExtra("matterUrl").contains("tid=5001&pid=501"));
    }

    @Test
    public void sharedFlowIsClaimedIntoMyPendingFlows() {
        MatterFlowTodo screen = push("{\"ID\":1,\"BusinessKind\":2,\"Title\":\"待办\"}", MatterFlowTodo.class);
        final ListView lv = list(screen, R.id.lsvFlowTodo);
        waitFor("the pending flows are not listed", () -> rows(lv) == 3);
        ((android.support.design.widget.TabLayout) screen.findViewById(R.id.tl_tab)).getTabAt(1).select();
        waitFor("the shared flow is not listed", () -> StubServer.last("2546") != null && rows(lv) == 1);

        screen.findViewById(R.id.lnlTopOp).performClick();
        int first = lv.getHeaderViewsCount();
        lv.getAdapter().getView(first, null, lv).findViewById(R.id.lnlAll).performClick();
        screen.findViewById(R.id.btnGet).performClick();
        waitFor("the claim was not sent", () -> StubServer.last("2547") != null);
        assertEquals("511", ((JSONObject) StubServer.last("2547").data).getString("StepIDs"));
        waitFor("the shared list did not empty", () -> rows(lv) == 0);
        assertEquals("todo", records("matter_flows").get(3).getString("Kind")); // flow 511 is now mine to do
    }

    @Test
    public void handledFlowsFromMenu7702() {
        MatterTodo screen = StartPath.menu(main, "7702", MatterTodo.class);
        final ListView lv = list(screen, R.id.lsvTodo);
        waitFor("the handled flow is not listed", () -> rows(lv) == 1);
        assertEquals("1", ((JSONObject) StubServer.last("2551").data).getString("BindType"));
        int first = lv.getHeaderViewsCount();
        lv.performItemClick(lv.getAdapter().getView(first, null, lv), first, first);
        Intent web = StartPath.next(WebViewActivity.class, 5);
        assertTrue(web.getStringExtra("matterUrl"), web.getStringExtra("matterUrl").contains("tid=52"));
    }

    @Test
    public void mailRowListsUnreadMailAndMarksAllRead() {
        MatterMail screen = StartPath.matterRow(main, 1, MatterMail.class);
        final ListView lv = list(screen, R.id.lsvMail);
        waitFor("the two unread mails are not listed", () -> StubServer.last("2506") != null && rows(lv) == 2);
        int first = lv.getHeaderViewsCount();
        lv.performItemClick(lv.getAdapter().getView(first, null, lv), first, first);
        Intent web = StartPath.next(WebViewActivity.class, 5);
        assertTrue(web.getStringExtra("matterUrl"), web.getStringExtra("matterUrl").contains("ID=600"));

        screen.findViewById(R.id.iv_nail).performClick();
        waitFor("all read did not empty the unread list", () -> StubServer.last("2541") != null && rows(lv) == 0);
        assertEquals(1, records("matter_mails").get(1).getIntValue("IsRead"));
        // 写邮件 opens the mail form page
        screen.findViewById(R.id.iv_write).performClick();
        StartPath.next(WebViewActivity.class, 5);
    }

    @Test
    public void aMailIsDeletedByALongPress() {
        MatterMail screen = StartPath.matterRow(main, 1, MatterMail.class);
        final ListView lv = list(screen, R.id.lsvMail);
        waitFor("the two unread mails are not listed", () -> rows(lv) == 2);
        int first = lv.getHeaderViewsCount();
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(first, null, lv), first, first);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the mail was not deleted", () -> StubServer.last("2536") != null && rows(lv) == 1);
        assertEquals("6001", ((JSONObject) StubServer.last("2536").data).getString("EmailID"));
    }

    @Test
    public void documentPushListsDocuments() {
        MatterDoc screen = push("{\"ID\":2,\"BusinessKind\":13,\"Title\":\"收文\"}", MatterDoc.class);
        final ListView lv = list(screen, R.id.lsvDoc);
        waitFor("the unread document is not listed", () -> StubServer.last("2530") != null && rows(lv) >= 1);
        int first = lv.getHeaderViewsCount();
        lv.performItemClick(lv.getAdapter().getView(first, null, lv), first, first);
        Intent web = StartPath.next(WebViewActivity.class, 5);
        assertTrue(web.getStringExtra("matterUrl"), web.getStringExtra("matterUrl").contains("&ID=700"));
    }

    @Test
    public void launcherPushStartsTheLauncherOnce() {
        // what the log-in started is passed over first
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        Intent intent = new Intent().putExtra(PushDelegateActivity.EXTRA_DATA, "{\"ID\":4,\"BusinessKind\":25,\"Title\":\"运营\"}");
        Robolectric.buildActivity(PushDelegateActivity.class, intent).setup();
        int launchers = 0;
        for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (Launcher.class.getName().equals(i.getComponent().getClassName())) launchers++;
        }
        assertEquals(1, launchers);
    }

    @Test
    public void reminderPushListsRemindersAndMarksAllRead() {
        MatterTimer screen = push("{\"ID\":3,\"BusinessKind\":10,\"Title\":\"提醒\"}", MatterTimer.class);
        final ListView lv = list(screen, R.id.lsvTimer);
        waitFor("the reminders are not listed", () -> rows(lv) == 2);
        screen.findViewById(R.id.btnUnRead).performClick();
        waitFor("all read was not sent", () -> StubServer.last("2540") != null);
        for (JSONObject t : records("matter_timers")) {
            if (t.getIntValue("UserID") == 1) assertEquals(1, t.getIntValue("IsRead"));
        }
    }

    @Test
    public void anOpenedReminderIsMarkedRead() {
        MatterTimer screen = push("{\"ID\":3,\"BusinessKind\":10,\"Title\":\"提醒\"}", MatterTimer.class);
        final ListView lv = list(screen, R.id.lsvTimer);
        waitFor("the reminders are not listed", () -> rows(lv) == 2);
        int first = lv.getHeaderViewsCount();
        lv.performItemClick(lv.getAdapter().getView(first, null, lv), first, first);
        waitFor("the read mark was not sent", () -> StubServer.last("2516") != null);
        assertEquals(1, records("matter_timers").get(0).getIntValue("IsRead"));
        assertEquals(0, records("matter_timers").get(1).getIntValue("IsRead"));
    }

    @Test
    public void newsRowShowsKindsAndNews() {
        MatterNews screen = StartPath.matterRow(main, 3, MatterNews.class);
        final ListView lv = list(screen, R.id.lsvNews);
        final android.support.v7.widget.RecyclerView kinds = screen.findViewById(R.id.horizontialListView);
        waitFor("the kinds and news are not shown", () -> kinds.getAdapter().getItemCount() == 3 && rows(lv) >= 1);
        int first = lv.getHeaderViewsCount();
        lv.performItemClick(lv.getAdapter().getView(first, null, lv), first, first);
        Intent web = StartPath.next(WebViewActivity.class, 5);
        assertTrue(web.getStringExtra("matterUrl"), web.getStringExtra("matterUrl").contains("&ID="));
        screen.findViewById(R.id.readall).performClick();
        waitFor("the news are not all read", () -> records("matter_news").stream().allMatch(n -> n.getIntValue("IsRead") == 1));
    }

    private static void planThisWeek() {
        synchronized (StubServer.class) {
            records("matter_week_plans").add(JSON.parseObject("{\"ID\":1,\"PlanningID\":1,\"UserID\":1,\"CreateUserID\":1,"
                    + "\"Topic\":\"整理消防台账\",\"Status\":1,\"PercentRate\":\"0\",\"BeginDate\":\"/Date(" + System.currentTimeMillis() + "+0800)/\","
                    + "\"EndDate\":\"/Date(" + System.currentTimeMillis() + "+0800)/\"}"));
        }
    }

    @Test
    public void aPlanIsEditedFromItsRow() {
        planThisWeek();
        MatterWeeklyPlanSummary screen = StartPath.matterRow(main, 4, MatterWeeklyPlanSummary.class);
        final ListView up = screen.findViewById(R.id.listview_up);
        waitFor("this week's plan is not shown", () -> up.getAdapter() != null && up.getAdapter().getCount() == 1);
        up.performItemClick(up.getAdapter().getView(0, null, up), 0, 0);
        MatterModifyPlan plan = StartPath.open(StartPath.next(MatterModifyPlan.class, 5));
        final EditText topic = plan.findViewById(R.id.edit);
        waitFor("the plan's detail is not shown", () -> "整理消防台账".equals(topic.getText().toString()));
        topic.setText("整理消防台账并归档");
        plan.findViewById(R.id.common_topbar_right_btn_bc).performClick();
        waitFor("the change was not saved", () -> plan.isFinishing());
        assertEquals("整理消防台账并归档", records("matter_week_plans").get(0).getString("Topic"));
    }

    @Test
    public void weekPlanRowShowsThisWeeksPlan() {
        planThisWeek();
        MatterWeeklyPlanSummary screen = StartPath.matterRow(main, 4, MatterWeeklyPlanSummary.class);
        final ListView up = screen.findViewById(R.id.listview_up);
        waitFor("this week's plan is not shown", () -> StubServer.last("10051501") != null && up.getAdapter() != null && up.getAdapter().getCount() == 1);

        // a long press deletes it
        up.getOnItemLongClickListener().onItemLongClick(up, up.getAdapter().getView(0, null, up), 0, 0);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        waitFor("the plan was not deleted", () -> records("matter_week_plans").isEmpty());
    }

    @Test
    public void aNewPlanIsSavedForMe() {
        MatterWeeklyPlanSummary screen = StartPath.matterRow(main, 4, MatterWeeklyPlanSummary.class);
        waitFor("the week was not asked", () -> StubServer.last("10051501") != null);
        screen.findViewById(R.id.up_my_right_text).performClick();
        MatterNewPlan plan = StartPath.open(StartPath.next(MatterNewPlan.class, 5));
        ((EditText) plan.findViewById(R.id.edit)).setText("检查地下车库照明");
        plan.findViewById(R.id.common_topbar_right_btn_bc).performClick();
        waitFor("the plan was not saved", () -> plan.isFinishing());
        JSONObject saved = records("matter_week_plans").get(records("matter_week_plans").size() - 1);
        assertEquals("检查地下车库照明", saved.getString("Topic"));
        assertEquals(1, saved.getIntValue("UserID"));
    }

    @Test
    public void aReminderLeftAtItsShownTimeIsCheckedBeforeSaving() {
        MatterWeeklyPlanSummary screen = StartPath.matterRow(main, 4, MatterWeeklyPlanSummary.class);
        waitFor("the week was not asked", () -> StubServer.last("10051501") != null);
        screen.findViewById(R.id.up_my_right_text).performClick();
        MatterNewPlan plan = StartPath.open(StartPath.next(MatterNewPlan.class, 5));
        ((EditText) plan.findViewById(R.id.edit)).setText("检查地下车库照明");
        plan.findViewById(R.id.img_remind).performClick();
        plan.findViewById(R.id.common_topbar_right_btn_bc).performClick();
        StartPath.settle(0.5);
        assertEquals("您设定的提醒时间早于现在", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!plan.isFinishing() && StubServer.last("10051503") == null);
    }

    @Test
    public void aSubordinatesWeekIsShownWhenPicked() {
        MatterWeeklyPlanSummary screen = StartPath.matterRow(main, 4, MatterWeeklyPlanSummary.class);
        waitFor("the week was not asked", () -> StubServer.last("10051501") != null);
        screen.findViewById(R.id.txvTopTitle).performClick();
        Intent asked = StartPath.next(MatterMySubordinate.class, 5);
        MatterMySubordinate pick = StartPath.open(asked);
        final ListView people = pick.findViewById(R.id.list);
        StartPath.filled(people);
        people.getAdapter().getView(0, null, people).findViewById(R.id.subbordinate_RL).performClick();
        org.robolectric.Shadows.shadowOf(screen).receiveResult(asked, org.robolectric.Shadows.shadowOf(pick).getResultCode(),
                org.robolectric.Shadows.shadowOf(pick).getResultIntent());
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        waitFor("李四's week was not asked", () -> "2".equals(((JSONObject) StubServer.last("10051501").data).getString("UserID")));
        assertEquals("李四的周计划", ((android.widget.TextView) screen.findViewById(R.id.txvTopTitle)).getText().toString());
    }

    @Test
    public void messageCentreListsPushedMessagesAndMarksAllRead() {
        MatterFragment page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MatterFragment) page = (MatterFragment) f;
        }
        page.getView().findViewById(R.id.main_topbar_right).performClick();
        MessageCenter screen = StartPath.open(StartPath.next(MessageCenter.class, 5));
        final ListView lv = list(screen, R.id.lsvMessage);
        waitFor("the unread message is not listed", () -> StubServer.last("48") != null && rows(lv) == 1);
        int first = lv.getHeaderViewsCount();
        lv.performItemClick(lv.getAdapter().getView(first, null, lv), first, first);
        StartPath.next(WebViewActivity.class, 5);
        waitFor("the message was not marked read", () -> StubServer.last("49") != null && records("messages").get(0).getIntValue("IsRead") == 1);
        screen.findViewById(R.id.txvTopOp).performClick();
        waitFor("all read did not reload the unread list", () -> StubServer.last("9905") != null && rows(lv) == 0);
    }
}
