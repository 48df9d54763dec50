package com.brirador.wygljava.activity.quality;

import static com.brirador.wygljava.StartPath.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.DataSyncActivity;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.qualityReCheck.HXQualityCheckReviewActivity;
import com.brirador.wygljava.activity.qualityReCheck.HXQualityCheckReviewDetailActivity;
import com.brirador.wygljava.activity.qualityRevise.HXQualityCheckReviseDetailActivity;
import com.brirador.wygljava.activity.qualityRevise.HXQualityCheckReviseDisposeActivity;
import com.brirador.wygljava.activity.qualityRevise.HXQualityCheckReviseActivity;
import com.brirador.wygljava.activity.colleague.DepartmentSelectActivity;
import com.brirador.wygljava.activity.task.TaskAdd;
import com.brirador.wygljava.activity.task.TaskUserSelect;
import com.brirador.wygljava.agent.DataSync.BaseDataSyncE;
import com.brirador.wygljava.agent.data.bean.quality.HX_B_QualityCheck_Detail;
import com.brirador.wygljava.agent.data.bean.quality.Hx_B_QualityPlan_Sql;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.CustomRadioGroup;
import com.brirador.wygljava.views.basic_views.HXQualitySheetView;
import com.brirador.wygljava.views.basic_views.cornersMenu.CornersMenuDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;


/**
 * Quality jobs from where the program starts them: work menu 7732 (HX for wangwu's company, legacy
 * for zhangsan's), matter rows 7 (rectify) and 8 (review), menu 7745 (data sync), against the
 * stand-in server seeded with check task 701, rectification orders 601-603 and legacy plan 501.
 */
@RunWith(RobolectricTestRunner.class)
public class QualityJobsTest {

    private MainActivity main;

    /** logs in in precinct 101: hx as wangwu, whose company has the HX quality model, else as zhangsan */
    private void logIn(boolean hx) {
        StartPath.pointAtServer();
        main = hx ? StartPath.logIn("wangwu", "111111") : StartPath.logIn("zhangsan", "123456");
        LocalStoreSingleton.getInstance().updatePrecinctID(101, "阳光花园");
    }

    /** taps the work menu on the main screen; returns the screen it opens */
    private <T extends Activity> T menu(String id, Class<T> screen) {
        StartPath.tapWorkMenu(main, id);
        return StartPath.open(StartPath.next(screen, 10));
    }

    @After
    public void stopServer() {
        StubServer.stop();
        // the local stores are singletons: the next test starts with empty ones
        Hx_B_QualityPlan_Sql.destroyInstance();
        com.brirador.wygljava.agent.data.bean.qualityRevise.Hx_B_QualityPlanRevise_Sql.destroyInstance();
        com.brirador.wygljava.agent.data.bean.qualityReCheck.Hx_B_QualityPlanReview_Sql.destroyInstance();
    }


    @Test
    public void hxDashboardShowsThisMonthsRatesFromTheServer() {
        logIn(true);
        synchronized (StubServer.class) {
            StubServer.collection("quality_check_tasks").get(0).put("IsChecked", 1);
        }
        HXQualityMainActivity dashboard = menu("7732", HXQualityMainActivity.class);
        dashboard.findViewById(R.id.tv_action).performClick(); // 本月
        shadowOf(dashboard).receiveResult(StartPath.next(CornersMenuDialog.class, 5), 1000, new Intent().putExtra("clickPostion", 1));
        View ring = dashboard.findViewById(R.id.taskBar);
        waitFor("this month's check rate is not shown", () -> (float) ReflectionHelpers.getField(ring, "mValue") == 100f);
    }

    @Test
    public void legacyMenuDownloadsChecksAndUploadsAPlanThatTheScannedPointShowsOnline() {
        logIn(false);
        QualityMainActivity entry = menu("7732", QualityMainActivity.class);
        entry.findViewById(R.id.lnlUnChecked).performClick();
        Intent asked = StartPath.next(QualityActivity.class, 10);
        assertEquals(0, asked.getIntExtra(QualityActivity.ISCHECK, -1));
        QualityActivity plans = StartPath.open(asked);
        plans.findViewById(R.id.lnlDown).performClick();
        final ListView lv = (ListView) plans.findViewById(R.id.quality_plan_list);
        waitFor("plan 501 was not downloaded", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        lv.performItemClick(null, 0, 0);
        Intent askedItems = StartPath.next(QualityItems.class, 5);
        QualityItems items = StartPath.open(askedItems);
        items.findViewById(R.id.quality_items_btnSave).performClick();
        shadowOf(items).receiveResult(StartPath.next(com.xkw.saoma.MipcaActivityCapture.class, 5), Activity.RESULT_OK,
                new Intent().putExtra("result", "@1∝401∝楼道∝x"));
        StartPath.settle(0.3);
        ListView rows = (ListView) items.findViewById(R.id.lstItem);
        for (int i = 0; i < 2; i++) {
            rows.getAdapter().getView(i, null, rows).findViewById(i == 0 ? R.id.rdoBug : R.id.rdoOK).performClick();
            Intent askedCheck = StartPath.next(QualityAbnormal.class, 5);
            QualityAbnormal check = StartPath.open(askedCheck);
            ((EditText) check.findViewById(R.id.txtRemark)).setText(i == 0 ? "地面有垃圾" : "");
            check.findViewById(R.id.btnSave).performClick();
            returnTo(items, askedCheck, check);
        }
        items.findViewById(R.id.quality_items_btnSave).performClick();
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), items.isFinishing());
        returnTo(plans, askedItems, items);
        plans.findViewById(R.id.lnlUp).performClick();
        waitFor("the plan was not uploaded", () -> StubServer.last("6103") != null);
        JSONObject saved = StubServer.collection("quality_plans").get(0); // plan 501 as the server keeps it
        assertEquals(1, saved.getIntValue("NoPassCount"));
        assertEquals("地面有垃圾", saved.getJSONArray("PlanDetailList").getJSONObject(0).getString("CheckRemark"));

        main.gotoCheck("@1∝401∝2号楼楼道∝x"); // the point scanned on the main screen: its checked plan online
        QualityOnlineViewActivity online = StartPath.open(StartPath.next(QualityOnlineViewActivity.class, 10));
        assertEquals("21", ((JSONObject) StubServer.last("610102").data).getString("ItemIDs"));
        ListView planRows = (ListView) online.findViewById(R.id.list_view);
        View plan = StartPath.filled(planRows).getView(0, null, planRows);
        assertEquals("检查时间：" + saved.getString("CheckEnd"), ((android.widget.TextView) plan.findViewById(R.id.txvCheckDate)).getText().toString());
        planRows.performItemClick(null, 0, 0);
        QualityOnlineItemActivity checked = StartPath.open(StartPath.next(QualityOnlineItemActivity.class, 5));
        ListView itemRows = (ListView) checked.findViewById(R.id.list_view);
        assertEquals(2, itemRows.getAdapter().getCount());
        assertTrue(StartPath.withText(itemRows.getAdapter().getView(1, null, itemRows), "扶手无灰尘") != null);

        // 整改 of the checked plan: the task goes out with the layer chosen (二级), not the first
        ((android.widget.RadioButton) plans.findViewById(R.id.rb1)).setChecked(true);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.txvReform).performClick();
        TaskAdd task = StartPath.open(StartPath.next(TaskAdd.class, 5));
        final CustomRadioGroup layers = (CustomRadioGroup) task.findViewById(R.id.crgTaskLayer);
        waitFor("no layer is offered", () -> layers.getChildCount() == 2);
        layers.getChildAt(1).performClick();
        task.findViewById(R.id.lnlTopOp).performClick();
        waitFor("the task was not sent", () -> StubServer.last("6203") != null);
        assertEquals(2, ((com.alibaba.fastjson.JSONArray) StubServer.last("6203").data).getJSONObject(0).getIntValue("TaskLayer"));
    }

    @Test
    public void menu7745SyncsTheCheckRectifyAndReviewData() {
        logIn(true);
        DataSyncActivity sync = menu("7745", DataSyncActivity.class);
        sync.findViewById(R.id.fmlScan).performClick();
        final ListView tasks = (ListView) sync.findViewById(R.id.lsvSyncTask);
        assertEquals(3, tasks.getAdapter().getCount());
        waitFor("the sync did not finish", () -> {
            for (int i = 0; i < 3; i++) {
                if (!"同步成功".equals(((BaseDataSyncE) tasks.getAdapter().getItem(i)).progressStatus)) return false;
            }
            return true;
        });
        assertEquals("公共区域清洁", Hx_B_QualityPlan_Sql.getInstance(sync).GetPlanByQueryID(701, 41, new ReturnCodeE()).ItemName);
        assertEquals("大堂门口有烟头", com.brirador.wygljava.agent.data.bean.qualityRevise.Hx_B_QualityPlanRevise_Sql.getInstance(sync)
                .GetRevisePlanByQueryID(603, new ReturnCodeE()).CheckRemark);
    }

    /** the downloaded check tasks, opened from the quality dashboard of menu 7732 */
    private ListView checkTasks() {
        logIn(true);
        ((GridView) menu("7732", HXQualityMainActivity.class).findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        HXQualityCheckActivity tasks = StartPath.open(StartPath.next(HXQualityCheckActivity.class, 5));
        tasks.findViewById(R.id.lnlDown).performClick();
        final ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) tasks.findViewById(R.id.listview)).getRefreshableView();
        waitFor("the task of user 3 is not listed", () -> StartPath.rows(lv) == 1);
        return lv;
    }

    private static void tapRow(ListView lv, int id) {
        lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(id).performClick();
    }

    /** hands the finished screen's result to the screen that asked for it */
    private static void returnTo(Activity caller, Intent asked, Activity done) {
        shadowOf(caller).receiveResult(asked, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        StartPath.settle(0.3);
    }

    @Test
    public void checkingAPointKeepsItsResultProblemsAndReviser() {
        ListView tasks = checkTasks();
        tapRow(tasks, R.id.startRL);
        HXQualityCheckDetailActivity task = StartPath.open(StartPath.next(HXQualityCheckDetailActivity.class, 5));
        ListView points = (ListView) task.findViewById(R.id.lvDetail);
        assertEquals(2, points.getAdapter().getCount());
        points.performItemClick(null, 0, 0);
        Intent asked = StartPath.next(HXQualityProjectCheckActivity.class, 5);
        HXQualityProjectCheckActivity check = StartPath.open(asked);
        ((ViewGroup) check.findViewById(R.id.checkType)).getChildAt(1).performClick();
        ListView problems = (ListView) check.findViewById(R.id.full_list);
        problems.performItemClick(null, 1, 1);
        ((EditText) check.findViewById(R.id.edtContent)).setText("大堂有积水");
        check.findViewById(R.id.changePeople).performClick();
        shadowOf(check).receiveResult(StartPath.next(TaskUserSelect.class, 5), Activity.RESULT_OK,
                new Intent().putExtra("UserID", 2).putExtra("UserName", "李四"));
        check.findViewById(R.id.btnSave).performClick();
        assertTrue(check.isFinishing());
        returnTo(task, asked, check);
        HX_B_QualityCheck_Detail d = Hx_B_QualityPlan_Sql.getInstance(task).GetPlanDetailSignalByQueryID("d-9001", new ReturnCodeE());
        assertEquals("不合格", d.CheckStateStr);
        assertEquals("52", d.PlanProblemList);
        assertEquals(2, d.ReviseUserID);
    }

    @Test
    public void checkedPointsAreCountedInTheTaskRowAndItsUpload() {
        ListView tasks = checkTasks();
        HXQualityCheckActivity screen = (HXQualityCheckActivity) tasks.getContext();
        tapRow(tasks, R.id.startRL);
        Intent askedTask = StartPath.next(HXQualityCheckDetailActivity.class, 5);
        HXQualityCheckDetailActivity task = StartPath.open(askedTask);
        ((ListView) task.findViewById(R.id.lvDetail)).performItemClick(null, 0, 0); // d-9001 passes; d-9002 failed
        Intent asked = StartPath.next(HXQualityProjectCheckActivity.class, 5);
        HXQualityProjectCheckActivity check = StartPath.open(asked);
        check.findViewById(R.id.btnSave).performClick();
        returnTo(task, asked, check);
        task.onBackPressed();
        returnTo(screen, askedTask, task);
        View row = tasks.getAdapter().getView(tasks.getHeaderViewsCount(), null, tasks);
        assertEquals("(2/2)", ((android.widget.TextView) row.findViewById(R.id.CheckedNum)).getText().toString());
        tapRow(tasks, R.id.finishRL);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartPath.settle(1);
        screen.findViewById(R.id.lnlUp).performClick();
        waitFor("the task was not uploaded", () -> StubServer.last("6125") != null);
        JSONObject sent = StubServer.collection("quality_check_tasks").get(0); // task 701 as the server keeps it
        assertEquals(2, sent.getIntValue("CheckCount"));
        assertEquals(1, sent.getIntValue("NoPassCount"));
        assertEquals(0.5f, sent.getFloatValue("PassRate"), 0.001f);
        assertEquals(1f, sent.getFloatValue("CoverRate"), 0.001f);
    }

    @Test
    public void addedPointJoinsTheTaskAndItsMap() {
        ListView tasks = checkTasks();
        tapRow(tasks, R.id.startRL);
        HXQualityCheckDetailActivity task = StartPath.open(StartPath.next(HXQualityCheckDetailActivity.class, 5));
        task.findViewById(R.id.btnAddPoint).performClick();
        Intent askedAdd = StartPath.next(HxQualityAddPointActivity.class, 5);
        HxQualityAddPointActivity add = StartPath.open(askedAdd);
        add.findViewById(R.id.bottom_LL).performClick();
        Intent askedName = StartPath.next(HxAddPointDialog.class, 5);
        HxAddPointDialog name = StartPath.open(askedName);
        ((EditText) name.findViewById(R.id.edtContent)).setText("2号楼大堂");
        name.findViewById(R.id.btnSave).performClick();
        returnTo(add, askedName, name);
        ListView points = (ListView) add.findViewById(R.id.rightListView);
        assertEquals(1, points.getAdapter().getCount());
        points.performItemClick(null, 0, 0);
        add.findViewById(R.id.btnOK).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartPath.settle(0.2);
        returnTo(task, askedAdd, add);
        assertEquals(3, ((ListView) task.findViewById(R.id.lvDetail)).getAdapter().getCount());
        task.findViewById(R.id.btnMap).performClick();
        HXQualityCheckDetailMapActivity map = StartPath.open(StartPath.next(HXQualityCheckDetailMapActivity.class, 5));
        assertTrue(((com.baidu.mapapi.map.MapView) map.findViewById(R.id.mapView)).getMap().getOverlays().size() >= 3);
    }

    @Test
    public void failedItemsAreMarkedAsImprovements() {
        ListView tasks = checkTasks();
        tapRow(tasks, R.id.changeRL);
        HXQualityChangeActivity change = StartPath.open(StartPath.next(HXQualityChangeActivity.class, 5));
        change.findViewById(R.id.all_check_LL).performClick();
        change.findViewById(R.id.upLoadtv).performClick();
        HX_B_QualityCheck_Detail d = Hx_B_QualityPlan_Sql.getInstance(change).GetPlanDetailSignalByQueryID("d-9002", new ReturnCodeE());
        assertEquals(1, d.IsImprove);
        assertEquals("待整改", d.ReviseStateStr);
    }

    @Test
    public void teamReportSheetOfAPickedAreaOpensTheTop10RankOfItsRate() {
        logIn(true);
        HXQualityMainActivity dashboard = menu("7732", HXQualityMainActivity.class);
        ((GridView) dashboard.findViewById(R.id.gridview)).performItemClick(null, 3, 3);
        HXQualitySheetActivity sheet = StartPath.open(StartPath.next(HXQualitySheetActivity.class, 5));
        sheet.findViewById(R.id.rbGroupQuality).performClick();
        Intent asked = StartPath.next(DepartmentSelectActivity.class, 5);
        DepartmentSelectActivity pick = StartPath.open(asked);
        ListView areas = pick.findViewById(R.id.lsvDepartment);
        StartPath.filled(areas).getView(0, null, areas).findViewById(R.id.lnlCheck).performClick(); // the company
        pick.findViewById(R.id.common_topbar_right_btn_bc).performClick();
        returnTo(sheet, asked, pick);
        HXQualitySheetView checks = sheet.findViewById(R.id.sheetCheck);
        waitFor("the company's check rate is not shown",
                () -> ((HXQualitySheetView.DataE) ReflectionHelpers.getField(checks, "data")).lstRate.get(0) == 0.85f);
        assertEquals(View.VISIBLE, checks.findViewById(R.id.txvAction).getVisibility()); // a team sheet offers its rank
        checks.findViewById(R.id.txvAction).performClick();
        HXQualitySheetRankActivity rank = StartPath.open(StartPath.next(HXQualitySheetRankActivity.class, 5));
        assertEquals(2, StartPath.filled((ListView) rank.findViewById(R.id.lsvTop)).getCount());
        assertEquals("2", ((JSONObject) StubServer.last("6161").data).getString("RateType"));
    }

    @Test
    public void matterRow7RectificationWithReasonAndSolutionIsSubmitted() {
        logIn(false);
        HXQualityCheckReviseActivity list = StartPath.matterRow(main, 7, HXQualityCheckReviseActivity.class);
        list.findViewById(R.id.lnlDown).performClick();
        final ListView lv = (ListView) list.findViewById(R.id.listview);
        waitFor("the order is not listed", () -> lv.getAdapter().getCount() == 1);
        lv.performItemClick(null, 0, 0);
        HXQualityCheckReviseDetailActivity detail = StartPath.open(StartPath.next(HXQualityCheckReviseDetailActivity.class, 5));
        detail.findViewById(R.id.btnSave).performClick();
        HXQualityCheckReviseDisposeActivity dispose = StartPath.open(StartPath.next(HXQualityCheckReviseDisposeActivity.class, 5));
        for (int id : new int[]{R.id.lsvReviseReason, R.id.lsvRevise2ndReason, R.id.lsvSolution}) {
            ListView choices = (ListView) dispose.findViewById(id);
            choices.getAdapter().getView(0, null, choices).findViewById(R.id.lnlItem).performClick();
        }
        dispose.findViewById(R.id.btnReasonNext).performClick();
        dispose.findViewById(R.id.btnPrecautionNext).performClick();
        ListView actions = (ListView) dispose.findViewById(R.id.lsvAction);
        ((EditText) actions.getAdapter().getView(0, null, actions).findViewById(R.id.edtAction)).setText("已清理");
        dispose.findViewById(R.id.btnActionSave).performClick();
        assertTrue(dispose.isFinishing());
        new android.app.Instrumentation().callActivityOnResume(list);
        list.findViewById(R.id.lnlUp).performClick();
        waitFor("the rectification was not uploaded", () -> StubServer.last("6142") != null);
        JSONObject sent = StubServer.collection("quality_revises").get(0); // order 601 as the server keeps it
        assertEquals("保洁不及时", sent.getString("ReviseReason"));
        assertEquals("人手不足", sent.getString("Revise2ndReason"));
        assertEquals("立即清理", sent.getString("ReviseSolution"));
        assertEquals("已清理", sent.getString("ReviseAction"));
    }

    @Test
    public void matterRow8ReviewWithItsDetailIsSubmitted() {
        logIn(false);
        HXQualityCheckReviewActivity list = StartPath.matterRow(main, 8, HXQualityCheckReviewActivity.class);
        list.findViewById(R.id.lnlDown).performClick();
        final ListView lv = (ListView) list.findViewById(R.id.listview);
        waitFor("the order is not listed", () -> lv.getAdapter().getCount() == 1);
        lv.performItemClick(null, 0, 0);
        HXQualityCheckReviewDetailActivity detail = StartPath.open(StartPath.next(HXQualityCheckReviewDetailActivity.class, 5));
        detail.findViewById(R.id.rbNoPass).performClick();
        ((EditText) detail.findViewById(R.id.edtReviewResult)).setText("仍有积水");
        detail.findViewById(R.id.btnSave).performClick();
        new android.app.Instrumentation().callActivityOnResume(list);
        list.findViewById(R.id.lnlUp).performClick();
        waitFor("the review was not uploaded", () -> StubServer.last("6151") != null);
        JSONObject sent = StubServer.collection("quality_revises").get(1); // order 602 as the server keeps it
        assertEquals("仍有积水", sent.getString("ReviewResult"));
        assertEquals(0, sent.getIntValue("IsReviewPass"));
        // the review's own date, not the rectification's
        org.junit.Assert.assertNotEquals(com.brirador.wygljava.agent.util.DataUtils.getDateTimeFormatLong(
                "/Date(1765987200000+0800)/"), sent.getString("ReviewDate"));
    }
}
