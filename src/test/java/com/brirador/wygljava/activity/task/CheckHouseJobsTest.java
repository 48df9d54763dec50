package com.brirador.wygljava.activity.task;

import static org.junit.Assert.assertEquals;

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
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.agent.data.entity.work.WorkMenuE;
import com.brirador.wygljava.house.CheckCommunityActivity;
import com.brirador.wygljava.house.CheckHouseProblemActivity;
import com.brirador.wygljava.house.CheckHouseProblemDetailActivity;
import com.brirador.wygljava.house.CheckHouseProgressActivity;
import com.brirador.wygljava.house.CheckHouseRoomActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * House check from the work menu, against the stand-in check-house service: 阳光花园 has two batches
 * of the detail check, the first with four rooms and three problems (one waiting for repair).
 */
@RunWith(RobolectricTestRunner.class)
public class CheckHouseJobsTest {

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

    /** Opens the detail check from the work menu and picks 阳光花园, as a first-time user does. */
    private CheckHouseProgressActivity progress() {
        WorkMenuE menu = new WorkMenuE();
        menu.MenuID = "7770A";
        main.gotoWorkDetail(menu);
        StartPath.open(StartPath.next(CheckHouseProgressActivity.class, 10));
        CheckCommunityActivity pick = StartPath.open(StartPath.next(CheckCommunityActivity.class, 10));
        final ListView lv = ((PullToRefreshListView) pick.findViewById(R.id.list_view)).getRefreshableView();
        TaskJobsTest.waitFor("no community is offered", () -> lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 2);
        lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.tv_name).performClick();

        final CheckHouseProgressActivity progress = StartPath.open(StartPath.next(CheckHouseProgressActivity.class, 10));
        TaskJobsTest.waitFor("the progress is not shown", () -> "3".equals(TaskJobsTest.text(progress, R.id.tv_check_house_total_problem_count)));
        return progress;
    }

    private static ListView problems(CheckHouseProgressActivity progress, int clicked, int count) {
        progress.findViewById(clicked).performClick();
        CheckHouseProblemActivity problems = StartPath.open(StartPath.next(CheckHouseProblemActivity.class, 10));
        final ListView rows = ((PullToRefreshListView) problems.findViewById(R.id.list_view)).getRefreshableView();
        TaskJobsTest.waitFor("the problem list stays empty", () -> rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == count);
        return rows;
    }

    @Test
    public void pickedCommunityShowsItsProgressAndProblems() {
        CheckHouseProgressActivity progress = progress();
        assertEquals("1", TaskJobsTest.text(progress, R.id.tv_check_house_need_repair_count));
        assertEquals(101, StubServer.last("api/checkhouse/getCheckUserBatchList").map().getIntValue("projectId"));

        progress.findViewById(R.id.tv_to_check_house).performClick();
        CheckHouseRoomActivity rooms = StartPath.open(StartPath.next(CheckHouseRoomActivity.class, 10));
        final GridView grid = (GridView) rooms.findViewById(R.id.grid_view);
        TaskJobsTest.waitFor("the rooms of 1栋 are not shown", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        assertEquals(10, StubServer.last("api/checkhouse/getRoomList").map().getIntValue("houseId"));

        problems(progress, R.id.tv_check_house_need_repair, 1);
        assertEquals(4, StubServer.last("api/checkhouse/getBuildingProblemList").map().getIntValue("stateType"));
    }

    @Test
    public void repairedProblemIsRecheckedByItsChecker() {
        ListView rows = problems(progress(), R.id.tv_check_house_total_problem, 3);
        rows.performItemClick(null, rows.getHeaderViewsCount() + 1, 0);
        Intent open = StartPath.next(CheckHouseProblemDetailActivity.class, 10);
        assertEquals(2, open.getIntExtra("extra_problem_bean_id", 0));
        final CheckHouseProblemDetailActivity detail = StartPath.open(open);
        TaskJobsTest.waitFor("no recheck is offered", () -> "完成复检".equals(TaskJobsTest.text(detail, R.id.tv_submit)));

        ((EditText) detail.findViewById(R.id.et_process)).setText("地漏已更换，不再反水");
        ((CheckBox) detail.findViewById(R.id.cb_result)).setChecked(true);
        detail.findViewById(R.id.tv_submit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getView(R.id.tv_dialog_confirm).performClick();
        TaskJobsTest.waitFor("the recheck was not sent", () -> StubServer.last("api/checkhouse/recheckProblem") != null);
        JSONObject problem = StubServer.collection("task_house_problems").get(1);
        assertEquals(6, problem.getIntValue("problemState2"));
        assertEquals("地漏已更换，不再反水", problem.getJSONArray("checkresultProcessList").getJSONObject(0).getString("processMemo"));
    }
}
