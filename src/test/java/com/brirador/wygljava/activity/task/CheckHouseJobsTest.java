package com.brirador.wygljava.activity.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.brirador.delegate.dialog.AlertDialog;

import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.house.CheckCommunityActivity;
import com.brirador.wygljava.house.CheckHouseProblemActivity;
import com.brirador.wygljava.house.CheckHouseProblemDetailActivity;
import com.brirador.wygljava.house.CheckHouseProgressActivity;
import com.brirador.wygljava.house.CheckHouseRoomActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.brirador.wygljava.house.CheckHouseDetailActivity;
import com.brirador.wygljava.house.CheckHouseNewProblemActivity;
import com.brirador.wygljava.house.CheckHouseSelectParamActivity;
import com.brirador.wygljava.house.CheckHouseMarkProblemLocationActivity;
import com.brirador.wygljava.house.CheckHouseStandardActivity;
import com.brirador.wygljava.house.fragment.CheckHouseItemFragment;
import com.brirador.wygljava.house.fragment.CheckHouseRoomModelFragment;
import org.robolectric.shadows.ShadowToast;
import com.brirador.wygljava.house.widget.MarkImageView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * House check from the work menu, against the stand-in check-house service: 阳光花园 has two batches
 * of the detail check, the first with four rooms and three problems (one waiting for repair), and a
 * delivery batch whose room 3栋101 is neither checked nor received.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckHouseJobsTest {

    @Rule
    public final StartPath.LoggedIn user = new StartPath.LoggedIn("zhangsan", "123456");

    @After
    public void settleLastTap() {
        // runs what the last tap posted: ButterKnife's debounce re-enables all taps (a static) in a posted task
        StartPath.settle(0.2);
    }

    /** Opens the detail check from the work menu and picks 阳光花园, as a first-time user does. */
    private CheckHouseProgressActivity progress() {
        return progress("7770A");
    }

    private CheckHouseProgressActivity progress(String menuId) {
        return progress(menuId, 2, "3");
    }

    /** The menu's stage, once the user picked 阳光花园 among the communities and the batch shows its problem count. */
    private CheckHouseProgressActivity progress(String menuId, int communities, String problemCount) {
        StartPath.menu(user.main, menuId, CheckHouseProgressActivity.class);
        final CheckHouseProgressActivity progress = community(communities, 0, -1);
        StartPath.waitFor("the progress is not shown", () -> problemCount.equals(TaskJobsTest.text(progress, R.id.tv_check_house_total_problem_count)));
        return progress;
    }

    /** Taps, on the community screen that opened (of this many communities), the community of the row, or its phase of that row (phase >= 0); returns the progress screen it opens. */
    private static CheckHouseProgressActivity community(int communities, int row, int phase) {
        CheckCommunityActivity pick = StartPath.open(StartPath.next(CheckCommunityActivity.class, 10));
        final ListView lv = ((PullToRefreshListView) pick.findViewById(R.id.list_view)).getRefreshableView();
        StartPath.waitFor("no community is offered", () -> StartPath.rows(lv) == communities);
        lv.getAdapter().getView(lv.getHeaderViewsCount() + row, null, lv).findViewById(R.id.tv_name).performClick();
        if (phase >= 0) {
            ListView phases = (ListView) lv.getAdapter().getView(lv.getHeaderViewsCount() + row, null, lv).findViewById(R.id.list_view);
            phases.getAdapter().getView(phase, null, phases).findViewById(R.id.tv_name).performClick();
        }
        return StartPath.open(StartPath.next(CheckHouseProgressActivity.class, 10));
    }

    @Test
    public void communityPickedAfterAPhaseShowsItsOwnProgress() {
        StartPath.tapWorkMenu(user.main, "7770A");
        StartPath.open(StartPath.next(CheckHouseProgressActivity.class, 10));
        CheckHouseProgressActivity phase = community(2, 1, 0);
        StartPath.waitFor("the phase's progress is not asked for", () -> StubServer.last("api/checkhouse/getHouseStateByBatchId") != null);
        assertEquals(1021, StubServer.last("api/checkhouse/getCheckUserBatchList").map().getIntValue("projectPhaseid"));

        // the title names the phase; a tap on it switches to 阳光花园, which has no phases
        StartPath.withText(phase.findViewById(R.id.title_view), "翠湖苑一期").performClick();
        final CheckHouseProgressActivity progress = community(2, 0, -1);
        StartPath.waitFor("阳光花园's progress is not shown", () -> "3".equals(TaskJobsTest.text(progress, R.id.tv_check_house_total_problem_count)));
        org.junit.Assert.assertNotNull(StartPath.withText(progress.findViewById(R.id.title_view), "阳光花园"));
        assertEquals("1", TaskJobsTest.text(progress, R.id.tv_check_house_need_repair_count));
        assertEquals(null, StubServer.last("api/checkhouse/getCheckUserBatchList").map().get("projectPhaseid"));
    }

    private static ListView problems(CheckHouseProgressActivity progress, int clicked, int count) {
        progress.findViewById(clicked).performClick();
        CheckHouseProblemActivity problems = StartPath.open(StartPath.next(CheckHouseProblemActivity.class, 10));
        final ListView rows = ((PullToRefreshListView) problems.findViewById(R.id.list_view)).getRefreshableView();
        StartPath.waitFor("the problem list stays empty", () -> StartPath.rows(rows) == count);
        return rows;
    }

    /** Taps the problem of this row (0 = the first) and opens its detail. */
    private static CheckHouseProblemDetailActivity problem(ListView rows, int row) {
        rows.performItemClick(null, rows.getHeaderViewsCount() + row, 0);
        return StartPath.open(StartPath.next(CheckHouseProblemDetailActivity.class, 10));
    }

    /** Sends the problem's form with this memo, confirmed, and waits until the server got it. */
    private static void submit(CheckHouseProblemDetailActivity detail, String memo, String code) {
        ((EditText) detail.findViewById(R.id.et_process)).setText(memo);
        detail.findViewById(R.id.tv_submit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getView(R.id.tv_dialog_confirm).performClick();
        StartPath.waitFor(code + " was not sent", () -> StubServer.last(code) != null);
    }

    /** Opens the rooms of the first building and waits for its count of them. */
    private static GridView rooms(CheckHouseProgressActivity progress, int count) {
        progress.findViewById(R.id.tv_to_check_house).performClick();
        CheckHouseRoomActivity rooms = StartPath.open(StartPath.next(CheckHouseRoomActivity.class, 10));
        final GridView grid = (GridView) rooms.findViewById(R.id.grid_view);
        StartPath.waitFor("the rooms are not shown", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
        return grid;
    }

    @Test
    public void pickedCommunityShowsItsProgressAndProblems() {
        CheckHouseProgressActivity progress = progress();
        assertEquals("1", TaskJobsTest.text(progress, R.id.tv_check_house_need_repair_count));
        assertEquals(101, StubServer.last("api/checkhouse/getCheckUserBatchList").map().getIntValue("projectId"));

        rooms(progress, 3);
        assertEquals(10, StubServer.last("api/checkhouse/getRoomList").map().getIntValue("houseId"));

        problems(progress, R.id.tv_check_house_need_repair, 1);
        assertEquals(4, StubServer.last("api/checkhouse/getBuildingProblemList").map().getIntValue("stateType"));
    }

    @Test
    public void repairedProblemIsRecheckedByItsChecker() {
        final CheckHouseProblemDetailActivity detail = problem(problems(progress(), R.id.tv_check_house_total_problem, 3), 1);
        assertEquals(2, detail.getIntent().getIntExtra("extra_problem_bean_id", 0));
        StartPath.waitFor("no recheck is offered", () -> "完成复检".equals(TaskJobsTest.text(detail, R.id.tv_submit)));

        ((CheckBox) detail.findViewById(R.id.cb_result)).setChecked(true);
        submit(detail, "地漏已更换，不再反水", "api/checkhouse/recheckProblem");
        JSONObject problem = StubServer.collection("task_house_problems").get(1);
        assertEquals(6, problem.getIntValue("problemState2"));
        assertEquals("地漏已更换，不再反水", problem.getJSONArray("checkresultProcessList").getJSONObject(0).getString("processMemo"));
    }

    @Test
    public void dispatchedProblemIsRepairedByItsMender() {
        user.main = StartPath.logIn("lisi", "654321");
        final CheckHouseProblemDetailActivity detail = problem(problems(progress(), R.id.tv_check_house_need_repair, 1), 0);
        StartPath.waitFor("no repair is offered", () -> detail.findViewById(R.id.tv_submit).getVisibility() == android.view.View.VISIBLE);

        submit(detail, "空鼓处已铲除重新抹灰", "api/checkhouse/processProblem");
        JSONObject problem = StubServer.collection("task_house_problems").get(0);
        assertEquals(5, problem.getIntValue("problemState2"));
        assertEquals("李四", problem.getJSONArray("checkresultProcessList").getJSONObject(0).getString("processUsername"));
    }

    @Test
    public void dispatchedProblemIsSentBackByItsMender() {
        user.main = StartPath.logIn("lisi", "654321");
        final CheckHouseProblemDetailActivity detail = problem(problems(progress(), R.id.tv_check_house_need_repair, 1), 0);
        StartPath.waitFor("no repair is offered", () -> detail.findViewById(R.id.tv_submit).getVisibility() == android.view.View.VISIBLE);
        StartPath.withText(detail.findViewById(R.id.title_view), "退单").performClick();

        submit(detail, "空鼓为业主自行改造所致", "api/checkhouse/processProblem");
        assertEquals(3, StubServer.collection("task_house_problems").get(0).getIntValue("problemState"));
    }

    @Test
    public void problemListStartsAtItsFirstPageAfterARecheck() {
        final ListView rows = problems(progress(), R.id.tv_check_house_total_problem, 3);
        final CheckHouseProblemDetailActivity detail = problem(rows, 1);
        StartPath.waitFor("no recheck is offered", () -> "完成复检".equals(TaskJobsTest.text(detail, R.id.tv_submit)));
        submit(detail, "地漏已更换，不再反水", "api/checkhouse/recheckProblem");
        StartPath.waitFor("the recheck was not reported", () -> shadowOf(detail).getResultCode() == Activity.RESULT_OK);

        final StubServer.Req shown = StubServer.last("api/checkhouse/getBuildingProblemList");
        shadowOf((Activity) rows.getContext()).receiveResult(detail.getIntent(), Activity.RESULT_OK, null);
        StartPath.waitFor("the list was not reloaded", () -> StubServer.last("api/checkhouse/getBuildingProblemList") != shown);
        assertEquals(1, StubServer.last("api/checkhouse/getBuildingProblemList").map().getIntValue("pageNum"));
        StartPath.settle(0.5);
        assertEquals(3, StartPath.rows(rows));
    }

    @Test
    public void passedProblemFailsItsRandomCheck() {
        final CheckHouseProblemDetailActivity detail = problem(problems(progress("7770D"), R.id.tv_check_house_total_problem, 3), 2);
        StartPath.waitFor("no random check is offered", () -> StartPath.withText(detail.findViewById(R.id.title_view), "抽检") != null);
        StartPath.withText(detail.findViewById(R.id.title_view), "抽检").performClick();

        submit(detail, "窗扇关闭不严，需重新调整", "api/checkhouse/randomCheckProblem");
        assertEquals(101, StubServer.last("api/checkhouse/getRandomUserBatchList").map().getIntValue("projectId"));
        JSONObject problem = StubServer.collection("task_house_problems").get(2);
        assertEquals(2, problem.getIntValue("randomCheckResult"));
        assertEquals(4, problem.getIntValue("problemState2"));
    }

    /** Picks the row of the list the field's picker shows and hands the choice back. */
    private static void pick(Activity form, int field, int row) {
        form.findViewById(field).performClick();
        Intent asked = StartPath.next(CheckHouseSelectParamActivity.class, 10);
        CheckHouseSelectParamActivity picker = StartPath.open(asked);
        final ListView lv = ((PullToRefreshListView) picker.findViewById(R.id.list_view)).getRefreshableView();
        StartPath.waitFor("the picker stays empty", () -> StartPath.rows(lv) > row);
        lv.performItemClick(null, lv.getHeaderViewsCount() + row, 0);
        shadowOf(form).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Opens the first room of the first building (of its count) and returns its page of the given kind. */
    @SuppressWarnings("unchecked")
    private <F extends Fragment> F room(CheckHouseProgressActivity progress, int count, Class<F> page) {
        rooms(progress, count).performItemClick(null, 0, 0);
        CheckHouseDetailActivity detail = StartPath.open(StartPath.next(CheckHouseDetailActivity.class, 10));
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) if (page.isInstance(f)) return (F) f;
        throw new AssertionError("no page " + page.getSimpleName());
    }

    @Test
    public void problemMarkedOnTheFloorPlanIsRecordedAndDispatched() {
        CheckHouseRoomModelFragment plan = room(progress(), 3, CheckHouseRoomModelFragment.class);
        final ViewPager plans = (ViewPager) plan.getView().findViewById(R.id.viewPager);
        StartPath.waitFor("the floor plan is not shown", () -> plans.getChildCount() == 1);
        assertEquals("(1)", ((android.widget.TextView) ((android.view.ViewGroup) plan.getView().findViewById(R.id.navigationBar)).findViewById(R.id.tv_problem_count)).getText().toString());

        // a tap a quarter across and half down the plan image, once it is shown
        final MarkImageView image = (MarkImageView) plans.getChildAt(0);
        StartPath.waitFor("the plan image is not shown", () -> image.getDisplayRect() != null && image.getDisplayRect().width() > 0);
        android.graphics.RectF shown = image.getDisplayRect();
        float x = shown.left + shown.width() / 4, y = shown.centerY();
        image.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        image.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, y, 0));
        CheckHouseNewProblemActivity form = StartPath.open(StartPath.next(CheckHouseNewProblemActivity.class, 10));
        pick(form, R.id.tv_problem_part, 2);
        pick(form, R.id.tv_problem_target, 0);
        pick(form, R.id.tv_problem_attention, 1);
        pick(form, R.id.tv_response_department, 0);
        ((EditText) form.findViewById(R.id.et_description)).setText("客厅东墙有一条裂缝");
        form.findViewById(R.id.tv_submit).performClick();
        StartPath.waitFor("the problem was not created", () -> StubServer.collection("task_house_problems").size() == 4);
        JSONObject problem = StubServer.collection("task_house_problems").get(3);
        assertEquals("阳光花园1栋101", problem.getString("houseFullName"));
        assertEquals("卧室", problem.getString("housePositionName"));
        assertEquals("墙面开裂", problem.getString("standardProblemContent"));
        assertEquals("土建施工单位", problem.getString("mendUnitName"));
        assertEquals(0.25f, problem.getJSONArray("checkRersultxyList").getJSONObject(0).getFloatValue("xnumber"), 0.001);
        StartPath.waitFor("the form did not report the new problem", () -> shadowOf(form).getResultCode() == Activity.RESULT_OK);
    }

    @Test
    public void problemFromACheckTargetNeedsItsPlaceMarked() {
        CheckHouseItemFragment items = room(progress(), 3, CheckHouseItemFragment.class);
        final ListView groups = (ListView) items.getView().findViewById(R.id.list_view);
        StartPath.waitFor("no check target is listed", () -> groups.getAdapter().getCount() == 1);
        ListView targets = (ListView) groups.getAdapter().getView(0, null, groups).findViewById(R.id.list_view);
        targets.getAdapter().getView(0, null, targets).performClick();
        CheckHouseStandardActivity standard = StartPath.open(StartPath.next(CheckHouseStandardActivity.class, 10));
        assertEquals("墙面", TaskJobsTest.text(standard, R.id.tv_problem_target));

        standard.findViewById(R.id.tv_add_check_problem).performClick();
        CheckHouseNewProblemActivity form = StartPath.open(StartPath.next(CheckHouseNewProblemActivity.class, 10));
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请标注问题", ShadowToast.getTextOfLatestToast());
        StartPath.settle(0.2);
        form.findViewById(R.id.tv_mark_location).performClick();
        CheckHouseMarkProblemLocationActivity mark = StartPath.open(StartPath.next(CheckHouseMarkProblemLocationActivity.class, 10));
        assertEquals("1/1", TaskJobsTest.text(mark, R.id.tvPage));
        StartPath.withText(mark.findViewById(R.id.titleView), "完成").performClick();
        assertEquals("请标注问题位置", ShadowToast.getTextOfLatestToast());
        assertEquals(null, StubServer.last("api/checkhouse/createProblem"));
    }

    /** Room 101 of 3栋 in the delivery stage (7770C), not checked nor received yet, once its problems are loaded. */
    private CheckHouseRoomModelFragment deliveryRoom() {
        CheckHouseRoomModelFragment plan = room(progress("7770C", 1, "0"), 1, CheckHouseRoomModelFragment.class);
        StartPath.waitFor("the room's problems were not loaded", () -> StubServer.last("api/checkhouse/getRoomProblemList") != null);
        StartPath.settle(0.5);
        return plan;
    }

    @Test
    public void finishedRoomCheckIsStoredAndTheRoomCloses() {
        CheckHouseRoomModelFragment plan = deliveryRoom();
        plan.getView().findViewById(R.id.tv_check_complete).performClick();
        StartPath.waitFor("the check was not finished", () -> StubServer.collection("task_house_rooms").get(4).getIntValue("checkstate") == 1);
        StartPath.settle(0.5);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(4, StubServer.collection("task_house_rooms").get(4).getIntValue("checkHouseState"));
        assertEquals(101, StubServer.last("api/checkhouse/completeCheckHouse").map().getIntValue("projectId"));
        org.junit.Assert.assertTrue(plan.getActivity().isFinishing());
    }

    @Test
    public void houseIsReceivedWithAPhotoAsProof() throws Exception {
        CheckHouseRoomModelFragment plan = deliveryRoom();
        plan.getView().findViewById(R.id.tv_receive_complete).performClick();
        TaskJobsTest.shoot(plan.getActivity(), "handover.jpg", "业主收房签字照片".getBytes("UTF-8"));

        StartPath.waitFor("the house was not received", () -> StubServer.collection("task_house_rooms").get(4).getIntValue("takeHouseState") == 2);
        StartPath.settle(0.5);
        JSONObject file = StubServer.collection("files").get(StubServer.collection("files").size() - 1);
        assertEquals("handover.jpg", file.getString("FileName"));
        assertEquals(file.getIntValue("ID"), StubServer.collection("task_house_rooms").get(4).getIntValue("takehouseFileid"));
        assertEquals(android.view.View.GONE, plan.getView().findViewById(R.id.tv_receive_complete).getVisibility());
    }
}
