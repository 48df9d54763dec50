package com.brirador.wygljava.activity.qualityRecord;

import static com.brirador.wygljava.StartPath.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.audit.AuditAddActivity;
import com.brirador.wygljava.activity.audit.AuditDetailActivity;
import com.brirador.wygljava.activity.audit.AuditListActivity;
import com.brirador.wygljava.activity.audit.AuditMainActivity;
import com.brirador.wygljava.activity.emptyHouseInspect.EmptyHouseInspectAbnormal;
import com.brirador.wygljava.activity.emptyHouseInspect.EmptyHouseInspectActivity;
import com.brirador.wygljava.activity.emptyHouseInspect.EmptyHouseInspectItem;
import com.brirador.wygljava.activity.fitmentInspect.FitmentInspectAbnormal;
import com.brirador.wygljava.activity.fitmentInspect.FitmentInspectActivity;
import com.brirador.wygljava.activity.fitmentInspect.FitmentInspectItem;
import com.brirador.wygljava.activity.fitmentInspect.FitmentInspectProgress;
import com.brirador.wygljava.activity.fitmentInspect.FitmentReorganizeDetail;
import com.brirador.wygljava.activity.fitmentInspect.FitmentReorganizeList;
import com.brirador.wygljava.activity.qualityReCheck.QualityReCheckList;
import com.brirador.wygljava.activity.qualityReCheck.QualityReCheckParentList;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Quality-record, spot-recheck, fitment, empty-house and audit jobs from their work menus, as
 * zhangsan (user 1) in precinct 101, against the stand-in server (audits 801/802, empty-house
 * plan 901, fitment plan 951).
 */
@RunWith(RobolectricTestRunner.class)
public class InspectionJobsTest {

    private MainActivity main;

    @Before
    public void logIn() throws Exception {
        // each test is a fresh install: drop the rectify store that a previous test's app opened
        java.lang.reflect.Field store = com.brirador.wygljava.agent.data.bean.qualityRecord.B_QualityRecord_Recitfy_Sql.class.getDeclaredField("sql");
        store.setAccessible(true);
        store.set(null, null);
        StartPath.pointAtServer();
        main = StartPath.logIn("zhangsan", "123456");
        LocalStoreSingleton.getInstance().updatePrecinctID(101, "阳光花园");
        LocalStoreSingleton.getInstance().updateResPrecinctIDs("101", "阳光花园", "阳光花园");
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    private <T extends Activity> T menu(String id, Class<T> screen) {
        StartPath.tapWorkMenu(main, id);
        return StartPath.open(StartPath.next(screen, 10));
    }

    @Test
    public void menu7752DelaysAndReportsDoneTheAuditToRectify() {
        AuditMainActivity home = menu("7752", AuditMainActivity.class);
        final GridView grid = (GridView) home.findViewById(R.id.gvMenu);
        waitFor("no audit to rectify counted", () -> grid.getAdapter().getCount() > 0
                && "1".equals(((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.txvFlag)).getText().toString()));
        View toRectify = grid.getAdapter().getView(0, null, grid);
        toRectify.findViewById(R.id.lnlBackground).performClick();

        AuditListActivity list = StartPath.open(StartPath.next(AuditListActivity.class, 10));
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lsvAudit)).getRefreshableView();
        StartPath.filled(rows);
        assertEquals(1, StartPath.rows(rows));
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.lnlBackground).performClick();

        AuditDetailActivity detail = StartPath.open(StartPath.next(AuditDetailActivity.class, 10));
        waitFor("the detail was not loaded", () -> StubServer.last("6604") != null
                && detail.findViewById(R.id.btnReviseDone).getVisibility() == View.VISIBLE);
        assertEquals("801", ((com.alibaba.fastjson.JSONObject) StubServer.last("6604").data).getString("ID"));

        detail.findViewById(R.id.btnDelay).performClick();
        android.app.Dialog delay = ShadowDialog.getLatestDialog();
        ((EditText) delay.findViewById(R.id.edtDelayReason)).setText("材料未到");
        delay.findViewById(R.id.btnCommit).performClick();
        waitFor("the delay was not asked for", () -> StubServer.last("6606") != null);
        assertEquals("30", audit(801).getString("DelayDays"));
        StartPath.settle(0.5);
        detail.findViewById(R.id.btnReviseDone).performClick();
        android.app.Dialog done = ShadowDialog.getLatestDialog();
        ((EditText) done.findViewById(R.id.edtAuditedBodyOpinion)).setText("单据已补齐");
        done.findViewById(R.id.btnCommit).performClick();
        waitFor("the rectification was not reported done", () -> StubServer.last("6607") != null
                && detail.findViewById(R.id.btnReviseDone).getVisibility() != View.VISIBLE);
        assertEquals(10, audit(801).getIntValue("AuditStatus"));
    }

    private static com.alibaba.fastjson.JSONObject audit(long id) {
        for (com.alibaba.fastjson.JSONObject a : StubServer.collection("audit_audits")) {
            if (a.getLongValue("ID") == id) return a;
        }
        return null;
    }

    /** opens the audit menu tile (0 to rectify, 1 to approve, 2 to evaluate, 3 started by me) once it counts its audits */
    private AuditListActivity auditList(int tile) {
        AuditMainActivity home = menu("7752", AuditMainActivity.class);
        final GridView grid = (GridView) home.findViewById(R.id.gvMenu);
        waitFor("the audit menus are not shown", () -> grid.getAdapter().getCount() > tile
                && "1".equals(((TextView) grid.getAdapter().getView(tile, null, grid).findViewById(R.id.txvFlag)).getText().toString()));
        grid.getAdapter().getView(tile, null, grid).findViewById(R.id.lnlBackground).performClick();
        return StartPath.open(StartPath.next(AuditListActivity.class, 10));
    }

    @Test
    public void menu7752EvaluatesARectifiedAuditWithAComment() {
        AuditListActivity list = auditList(2);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lsvAudit)).getRefreshableView();
        StartPath.filled(rows);
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.lnlBackground).performClick();
        AuditDetailActivity detail = StartPath.open(StartPath.next(AuditDetailActivity.class, 10));
        waitFor("the comment is not offered", () -> detail.findViewById(R.id.btnComment).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.btnComment).performClick();
        android.app.Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.edtCorrectionFinishRemark)).setText("整改到位");
        comment.findViewById(R.id.btnCommit).performClick();
        waitFor("the comment was not sent", () -> StubServer.last("6609") != null);
        assertEquals("1", ((com.alibaba.fastjson.JSONObject) StubServer.last("6609").data).getString("IsPass"));
        waitFor("the audit is not done", () -> audit(803).getIntValue("AuditStatus") == 30);
    }

    @Test
    public void menu7752CreatesAnAuditWithACameraPhotoForTheLeaderOfItsSettings() throws Exception {
        AuditMainActivity home = menu("7752", AuditMainActivity.class);
        final GridView grid = (GridView) home.findViewById(R.id.gvMenu);
        waitFor("the settings are not offered", () -> grid.getAdapter().getCount() > 6);
        grid.getAdapter().getView(6, null, grid).findViewById(R.id.lnlBackground).performClick();
        Activity settings = StartPath.open(StartPath.next(com.brirador.wygljava.activity.audit.AuditSettingActivity.class, 5));
        settings.findViewById(R.id.txvAuditLeaderUserName).performClick();
        shadowOf(settings).receiveResult(StartPath.next(com.brirador.wygljava.activity.task.TaskUserSelect.class, 5),
                Activity.RESULT_OK, new Intent().putExtra("UserID", 2).putExtra("UserName", "李四"));

        AuditListActivity mine = auditList(3);
        mine.findViewById(R.id.fabAdd).performClick();
        AuditAddActivity add = StartPath.open(StartPath.next(AuditAddActivity.class, 10));
        add.findViewById(R.id.txvAuditObjectDepartmentName).performClick();
        shadowOf(add).receiveResult(StartPath.next(com.brirador.wygljava.activity.colleague.DepartmentSelectActivity.class, 5),
                Activity.RESULT_OK, new Intent().putExtra("DepartmentID", "11").putExtra("DepartmentName", "客服部"));
        assertEquals("李四", ((TextView) add.findViewById(R.id.txvAuditLeaderUserName)).getText().toString());
        add.findViewById(R.id.txvCorrectionUserName).performClick();
        shadowOf(add).receiveResult(StartPath.next(com.brirador.wygljava.activity.task.TaskUserSelect.class, 5),
                Activity.RESULT_OK, new Intent().putExtra("UserID", 3).putExtra("UserName", "王五"));
        for (int id : new int[]{R.id.txvAuditKind, R.id.txvProblemLevel, R.id.txvAuditSuggestionType, R.id.txvMeasureType}) {
            add.findViewById(id).performClick();
            shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        }
        add.findViewById(R.id.txvCorrectionFinishDate).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartPath.settle(0.2);
        ((EditText) add.findViewById(R.id.edtDocNumber)).setText("SJ-2026-009");
        ((EditText) add.findViewById(R.id.edtAuditItem)).setText("停车收费");
        ((EditText) add.findViewById(R.id.edtAuditProblem)).setText("临停票据缺号");
        ((EditText) add.findViewById(R.id.edtAuditSuggestion)).setText("按号登记");
        com.brirador.wygljava.activity.task.TaskJobsTest.takePhoto(add, (GridView) add.findViewById(R.id.gvPhotos));
        add.findViewById(R.id.btnSave).performClick();
        waitFor("the audit and its photo were not saved", () -> StubServer.last("6603") != null && StubServer.collection("files").size() == 1);
        com.alibaba.fastjson.JSONObject saved = StubServer.collection("audit_audits").stream()
                .filter(a -> "SJ-2026-009".equals(a.getString("DocNumber"))).findFirst().get(); // the audit as the server keeps it
        assertEquals(2, saved.getIntValue("AuditLeaderUserID"));
        assertEquals(1, saved.getIntValue("AuditKind"));
        assertEquals("11", saved.getString("AuditObjectDepartmentID"));
        assertEquals(saved.getString("ID"), StubServer.collection("files").get(0).getString("ServerTableID"));
        assertEquals(100, StubServer.collection("files").get(0).getIntValue("FileKind"));
    }

    @Test
    public void menu7752ApprovesTheAuditsAwaitingTheLeaderInBatch() {
        AuditMainActivity home = menu("7752", AuditMainActivity.class);
        final GridView grid = (GridView) home.findViewById(R.id.gvMenu);
        waitFor("no audit to approve counted", () -> grid.getAdapter().getCount() > 1
                && "1".equals(((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.txvFlag)).getText().toString()));
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.lnlBackground).performClick();

        AuditListActivity list = StartPath.open(StartPath.next(AuditListActivity.class, 10));
        final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lsvAudit)).getRefreshableView();
        waitFor("the audit to approve is not listed", () -> StartPath.rows(rows) == 1);
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.fmlCheckBox).performClick();
        list.findViewById(R.id.btnAudit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCommit).performClick();

        waitFor("the audit was not approved", () -> StubServer.last("6608") != null
                && StartPath.rows(rows) == 0);
        assertEquals("802", ((com.alibaba.fastjson.JSONObject) StubServer.last("6608").data).getString("IDs"));
    }

    @Test
    public void menu7734ChecksTheItemsOfARecordAndUploadsTheResults() {
        checkAndUpload();
        assertEquals(1, StubServer.collection("quality_record_results").get(1).getIntValue("IsPass"));
        assertEquals(1302, StubServer.collection("quality_record_results").get(1).getIntValue("ID"));
    }

    @Test
    public void menu7734SubmitsTheRecordOnceItsItemsAreUploaded() {
        final QualityRecordParentList parents = checkAndUpload();
        waitFor("the upload did not finish", () -> parents.findViewById(R.id.txvUpCount).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, parents.findViewById(R.id.lnlTopOp).getVisibility());
        parents.findViewById(R.id.lnlTopOp).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the record was not submitted", () -> parents.findViewById(R.id.lnlTopOp).getVisibility() == View.GONE);
        assertEquals(1, StubServer.collection("quality_records").get(0).getIntValue("SubmitStatus"));
    }

    @Test
    public void menu7734ListsASubmittedRecordAsCheckedWithoutAppointButtons() {
        final QualityRecordParentList parents = checkAndUpload();
        waitFor("the upload did not finish", () -> parents.findViewById(R.id.txvUpCount).getVisibility() == View.GONE);
        parents.findViewById(R.id.lnlTopOp).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the record was not submitted", () -> parents.findViewById(R.id.lnlTopOp).getVisibility() == View.GONE);

        menu("7734", QualityRecordMainNewActivity.class).findViewById(R.id.lylt_record_done).performClick();
        QualityRecordMainActivity records = StartPath.open(StartPath.next(QualityRecordMainActivity.class, 10));
        final ListView rows = ((PullToRefreshListView) records.findViewById(R.id.lsvRecord)).getRefreshableView();
        waitFor("the checked record is not listed", () -> StartPath.rows(rows) == 1);
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals(View.GONE, row.findViewById(R.id.tv_appoint_recheck_people).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_appoint_revise_people).getVisibility());
    }

    /** checks both items of record 1101 as passing and uploads them, from the 7734 menu */
    private QualityRecordParentList checkAndUpload() {
        final QualityRecordMainNewActivity home = menu("7734", QualityRecordMainNewActivity.class);
        waitFor("no overview", () -> "1".equals(((TextView) home.findViewById(R.id.tv_record_undo)).getText().toString()));
        home.findViewById(R.id.lylt_record_undo).performClick();

        QualityRecordMainActivity records = StartPath.open(StartPath.next(QualityRecordMainActivity.class, 10));
        final ListView rows = ((PullToRefreshListView) records.findViewById(R.id.lsvRecord)).getRefreshableView();
        waitFor("the record is not listed", () -> StartPath.rows(rows) == 1);
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);

        QualityRecordParentList parents = StartPath.open(StartPath.next(QualityRecordParentList.class, 10));
        parents.findViewById(R.id.lnlDown).performClick();
        final ListView items = (ListView) parents.findViewById(R.id.lsvParent);
        waitFor("the items were not downloaded", () -> StubServer.last("6304") != null && items.getAdapter().getCount() == 1);

        items.performItemClick(null, 0, 0);
        QualityRecordDetailList detail = StartPath.open(StartPath.next(QualityRecordDetailList.class, 5));
        ((ListView) detail.findViewById(R.id.lstItem)).performItemClick(null, 0, 0);
        for (int i = 0; i < 2; i++) {
            Intent asked = StartPath.next(QualityRecordAbnormal.class, 5);
            QualityRecordAbnormal check = StartPath.open(asked);
            check.findViewById(R.id.rb1).performClick();
            check.findViewById(R.id.btnSave).performClick();
            shadowOf(detail).receiveResult(asked, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        }
        detail.findViewById(R.id.btnSave).performClick();
        new android.app.Instrumentation().callActivityOnResume(parents);
        parents.findViewById(R.id.lnlUp).performClick();
        waitFor("the results were not uploaded", () -> StubServer.collection("quality_record_results").size() == 2);
        return parents;
    }

    @Test
    public void menu7734RectifiesTheItemOfARecordAndUploadsIt() {
        QualityRecordMainNewActivity home = menu("7734", QualityRecordMainNewActivity.class);
        home.findViewById(R.id.lylt_revise_undo).performClick();
        QualityRecordMainActivity records = StartPath.open(StartPath.next(QualityRecordMainActivity.class, 10));
        final ListView rows = ((PullToRefreshListView) records.findViewById(R.id.lsvRecord)).getRefreshableView();
        waitFor("the record to rectify is not listed", () -> StartPath.rows(rows) == 1);
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);

        QualityRecordRectifyDetailList items = StartPath.open(StartPath.next(QualityRecordRectifyDetailList.class, 10));
        items.findViewById(R.id.lnlDown).performClick();
        final ListView list = (ListView) items.findViewById(R.id.lsvItem);
        waitFor("the items were not downloaded", () -> StubServer.last("6406") != null && list.getAdapter().getCount() == 1);

        list.performItemClick(null, 0, 0);
        Intent asked = StartPath.next(QualityRecordRectifyItemMainActivity.class, 5);
        QualityRecordRectifyItemMainActivity item = StartPath.open(asked);
        ((android.view.ViewGroup) item.findViewById(R.id.isNeedChange)).getChildAt(0).performClick();
        ((EditText) item.findViewById(R.id.edt_result)).setText("已佩戴工牌");
        item.findViewById(R.id.btnSave).performClick();
        shadowOf(items).receiveResult(asked, shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());
        items.findViewById(R.id.lnlUp).performClick();
        waitFor("the rectification was not uploaded", () -> StubServer.last("6407") != null);
        com.alibaba.fastjson.JSONObject saved = StubServer.collection("quality_record_rectify_details").get(0);
        assertEquals("已佩戴工牌", saved.getString("ReviseResult"));
        assertEquals(1, saved.getIntValue("IsRevisedPass"));
        assertEquals(0, saved.getIntValue("IsRevisedNoPass")); // shown 已整改 when downloaded again
    }

    @Test
    public void menu7734AppointsTheRectifyUserOfARecordsItems() {
        QualityRecordMainNewActivity home = menu("7734", QualityRecordMainNewActivity.class);
        home.findViewById(R.id.lylt_revise_undo).performClick();
        QualityRecordMainActivity records = StartPath.open(StartPath.next(QualityRecordMainActivity.class, 10));
        final ListView rows = ((PullToRefreshListView) records.findViewById(R.id.lsvRecord)).getRefreshableView();
        waitFor("the record to rectify is not listed", () -> StartPath.rows(rows) == 1);
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.tv_appoint_revise_people).performClick();

        QualityRecordAppointRectifyUserActivity appoint = StartPath.open(StartPath.next(QualityRecordAppointRectifyUserActivity.class, 10));
        final ListView items = (ListView) appoint.findViewById(R.id.list_view);
        waitFor("the items to appoint are not listed", () -> StubServer.last("6322") != null
                && StartPath.rows(items) == 1);
        appoint.findViewById(R.id.tv_specify_all).performClick();
        shadowOf(appoint).receiveResult(StartPath.next(com.brirador.wygljava.activity.task.TaskUserSelect.class, 5),
                Activity.RESULT_OK, new Intent().putExtra("UserID", 2).putExtra("UserName", "李四"));
        waitFor("the rectify user was not appointed", () -> StubServer.last("6323") != null);
        assertEquals(2, StubServer.collection("quality_record_rectify_details").get(0).getIntValue("ReviseUserID"));
    }

    @Test
    public void menu7734RechecksTheItemOfARecordAndUploadsIt() throws Exception {
        QualityRecordMainNewActivity home = menu("7734", QualityRecordMainNewActivity.class);
        home.findViewById(R.id.lylt_recheck_undo).performClick();
        QualityRecordMainActivity records = StartPath.open(StartPath.next(QualityRecordMainActivity.class, 10));
        final ListView rows = ((PullToRefreshListView) records.findViewById(R.id.lsvRecord)).getRefreshableView();
        waitFor("the record to recheck is not listed", () -> StartPath.rows(rows) == 1);
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);

        QualityRecordReviewDetailList items = StartPath.open(StartPath.next(QualityRecordReviewDetailList.class, 10));
        items.findViewById(R.id.lnlDown).performClick();
        final ListView list = (ListView) items.findViewById(R.id.lsvItem);
        waitFor("the items were not downloaded", () -> StubServer.last("6402") != null && list.getAdapter().getCount() == 1);

        list.performItemClick(null, 0, 0);
        Intent askedItem = StartPath.next(QualityRecordReviewItemMainActivity.class, 5);
        QualityRecordReviewItemMainActivity item = StartPath.open(askedItem);
        item.findViewById(R.id.btnSave).performClick();
        Intent asked = StartPath.next(QualityRecordReviewAbnormal.class, 5);
        QualityRecordReviewAbnormal review = StartPath.open(asked);
        review.findViewById(R.id.rb2).performClick();
        ((EditText) review.findViewById(R.id.edtReviewResult)).setText("登记仍不全");
        java.io.File photo = java.io.File.createTempFile("review", ".jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ((com.brirador.wygljava.adapter.GridImageAdapter) ((GridView) review.findViewById(R.id.gvPhotos)).getAdapter()).addOneItem(photo.getPath());
        review.findViewById(R.id.lnlTopOp).performClick();
        shadowOf(item).receiveResult(asked, shadowOf(review).getResultCode(), shadowOf(review).getResultIntent());
        shadowOf(items).receiveResult(askedItem, shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());
        assertEquals("1", ((TextView) items.findViewById(R.id.txvUpCount)).getText().toString());

        items.findViewById(R.id.lnlUp).performClick();
        waitFor("the recheck was not uploaded", () -> StubServer.last("6403") != null && StubServer.collection("files").size() == 1);
        com.alibaba.fastjson.JSONObject saved = StubServer.collection("quality_record_review_details").get(0);
        assertEquals("登记仍不全", saved.getString("ReviewResult"));
        assertEquals(0, saved.getIntValue("IsReviewedPass"));
        assertEquals("1701", StubServer.collection("files").get(0).getString("ServerTableID"));
        waitFor("the upload did not finish", () -> items.findViewById(R.id.txvUpCount).getVisibility() == View.GONE);
        items.findViewById(R.id.lnlDown).performClick(); // downloaded again: rechecked (不合格), with its photo
        waitFor("the recheck was not shown after a new download", () -> saved.getIntValue("FileID4Count") == 1
                && StartPath.withText(list.getAdapter().getView(0, null, list), "不合格") != null);
    }

    @Test
    public void menu7735DownloadsChecksAndUploadsASpotRecheckWithItsCause() throws Exception {
        QualityReCheckList tasks = menu("7735", QualityReCheckList.class);
        final ListView rows = (ListView) tasks.findViewById(R.id.lsvReCheck);
        StartPath.filled(rows);
        rows.performItemClick(null, 0, 0);

        QualityReCheckParentList parents = StartPath.open(StartPath.next(QualityReCheckParentList.class, 10));
        parents.findViewById(R.id.lnlDown).performClick();
        final ListView items = (ListView) parents.findViewById(R.id.lsvParent);
        waitFor("the items were not downloaded", () -> StubServer.last("6314") != null
                && StartPath.rows(items) == 1);

        items.performItemClick(null, 0, 0);
        com.brirador.wygljava.activity.qualityReCheck.QualityReCheckDetailList detail =
                StartPath.open(StartPath.next(com.brirador.wygljava.activity.qualityReCheck.QualityReCheckDetailList.class, 5));
        ListView lst = (ListView) detail.findViewById(R.id.lstItem);
        lst.getAdapter().getView(0, null, lst).findViewById(R.id.rdoBug).performClick(); // not conforming
        Intent asked = StartPath.next(com.brirador.wygljava.activity.qualityReCheck.QualityReCheckAbnormal.class, 5);
        Activity check = StartPath.open(asked);
        StartPath.withText(check.findViewById(R.id.rdgConformCause), "评分不准").performClick();
        ((EditText) check.findViewById(R.id.txtReCheckRemark)).setText("着装不整仍判合格");
        java.io.File photo = java.io.File.createTempFile("recheck", ".jpg");
        ((com.brirador.wygljava.adapter.GridImageAdapter) ((GridView) check.findViewById(R.id.gvPhotos)).getAdapter()).addOneItem(photo.getPath());
        check.findViewById(R.id.lnlTopOp).performClick();
        shadowOf(detail).receiveResult(asked, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        StartPath.settle(0.3);
        detail.findViewById(R.id.lnlTopOp).performClick();
        new android.app.Instrumentation().callActivityOnResume(parents);
        parents.findViewById(R.id.lnlUp).performClick();
        waitFor("the recheck was not uploaded", () -> StubServer.last("6315") != null);
        com.alibaba.fastjson.JSONObject saved = StubServer.collection("quality_recheck_results").get(0);
        assertEquals(0, saved.getIntValue("IsConform"));
        assertEquals(3, saved.getIntValue("ConformCause"));
        assertEquals(1, saved.getIntValue("IsReChecked"));
    }

    @Test
    public void menu7712InspectsAndUploadsAnEmptyHouse() {
        EmptyHouseInspectActivity screen = menu("7712", EmptyHouseInspectActivity.class);
        screen.findViewById(R.id.lnlDown).performClick();
        final ListView rows = (ListView) screen.findViewById(R.id.lsvEmptyHouse);
        waitFor("the plan was not downloaded", () -> StubServer.last("205102") != null
                && StartPath.rows(rows) == 1);

        rows.performItemClick(null, 0, 0);
        Intent askedItems = StartPath.next(EmptyHouseInspectItem.class, 5);
        EmptyHouseInspectItem items = StartPath.open(askedItems);
        inspectEach(items, (ListView) items.findViewById(R.id.lsvItem), EmptyHouseInspectAbnormal.class);
        items.findViewById(R.id.txvSave).performClick();
        confirm(screen, askedItems, items);
        screen.findViewById(R.id.lnlUp).performClick();
        waitFor("the inspection was not uploaded", () -> StubServer.last("205103") != null);
        com.alibaba.fastjson.JSONObject saved = StubServer.collection("emptyhouse_plans").get(0);
        assertEquals(2, saved.getIntValue("PlanStatus"));
        assertEquals(1, saved.getJSONArray("ItemList").getJSONObject(1).getIntValue("ItemResult"));
    }

    /** marks each item of the list normal on its result screen */
    private static void inspectEach(Activity items, ListView list, Class<? extends Activity> result) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View ok = list.getAdapter().getView(i, null, list).findViewById(R.id.rdoOK);
            if (ok != null) ok.performClick();
            else list.performItemClick(null, i, i);
            Intent asked = StartPath.next(result, 5);
            Activity check = StartPath.open(asked);
            View normal = check.findViewById(R.id.rdbOk);
            if (normal != null) normal.performClick();
            check.findViewById(R.id.lnlTopOp).performClick();
            shadowOf(items).receiveResult(asked, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
            StartPath.settle(0.3);
        }
    }

    /** confirms the saved message and hands the result back to the caller */
    private static void confirm(Activity caller, Intent asked, Activity done) {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartPath.settle(0.3);
        shadowOf(caller).receiveResult(asked, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        StartPath.settle(0.3);
    }

    @Test
    public void menu7707InspectsAFitmentToItsNextStepAndFollowsUpARectification() {
        FitmentInspectActivity screen = menu("7707", FitmentInspectActivity.class);
        screen.findViewById(R.id.lnlDown).performClick();
        final ListView rows = (ListView) screen.findViewById(R.id.lsvFitment);
        waitFor("the plan was not downloaded", () -> StubServer.last("204102") != null
                && StartPath.rows(rows) == 1);

        rows.getAdapter().getView(0, null, rows).findViewById(R.id.lnlProcess).performClick();
        FitmentInspectProgress progress = StartPath.open(StartPath.next(FitmentInspectProgress.class, 5));
        assertEquals("951", ((com.alibaba.fastjson.JSONObject) StubServer.last("204104").data).getString("ID"));
        StartPath.filled((ListView) progress.findViewById(R.id.lsvProgress));
        rows.performItemClick(null, 0, 0);
        Intent askedItems = StartPath.next(FitmentInspectItem.class, 5);
        FitmentInspectItem items = StartPath.open(askedItems);
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        inspectEach(items, (ListView) items.findViewById(R.id.lsvItem), FitmentInspectAbnormal.class);
        items.findViewById(R.id.txvSave).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lnlGotoNextStep).performClick();
        confirm(screen, askedItems, items);
        screen.findViewById(R.id.lnlUp).performClick();
        waitFor("the inspection was not uploaded", () -> StubServer.last("204103") != null);
        assertEquals(2, StubServer.collection("fitment_plans").get(0).getIntValue("NextStepFlag"));

        screen.findViewById(R.id.lnlReorganize).performClick();
        FitmentReorganizeList rectifications = StartPath.open(StartPath.next(FitmentReorganizeList.class, 10));
        final ListView list = ((PullToRefreshListView) rectifications.findViewById(R.id.lsvReorganize)).getRefreshableView();
        waitFor("the rectification is not listed", () -> StartPath.rows(list) == 1);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        FitmentReorganizeDetail follow = StartPath.open(StartPath.next(FitmentReorganizeDetail.class, 10));
        waitFor("the follow-ups were not asked for", () -> StubServer.last("204115") != null
                && follow.findViewById(R.id.lnlFollow).getVisibility() == View.VISIBLE);
        assertEquals("961", ((com.alibaba.fastjson.JSONObject) StubServer.last("204115").data).getString("FitmentCheckDetailID"));
        follow.findViewById(R.id.lnlFollow).performClick();
        android.app.Dialog reworked = ShadowDialog.getLatestDialog();
        ((EditText) reworked.findViewById(R.id.edtInput)).setText("线管已重新敷设");
        reworked.findViewById(R.id.txvReworked).performClick();
        waitFor("the follow-up was not saved", () -> StubServer.last("204113") != null
                && follow.findViewById(R.id.lnlFollow).getVisibility() != View.VISIBLE);
        assertEquals(1, StubServer.collection("fitment_reorganizes").get(0).getIntValue("FollowStatus"));
    }
}
