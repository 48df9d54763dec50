package com.brirador.wygljava.activity.qualityRecord;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.audit.AuditDetailActivity;
import com.brirador.wygljava.activity.audit.AuditListActivity;
import com.brirador.wygljava.activity.audit.AuditMainActivity;
import com.brirador.wygljava.activity.emptyHouseInspect.EmptyHouseInspectActivity;
import com.brirador.wygljava.activity.fitmentInspect.FitmentInspectActivity;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * Quality-record, spot-recheck, fitment, empty-house and audit jobs from their work menus, as
 * zhangsan (user 1) in precinct 101, against the stand-in server (audits 801/802, empty-house
 * plan 901, fitment plan 951).
 */
@RunWith(RobolectricTestRunner.class)
public class InspectionJobsTest {

    private MainActivity main;

    @Before
    public void logIn() {
        StartPath.pointAtServer();
        main = StartPath.logIn("zhangsan", "123456");
        LocalStoreSingleton.getInstance().updatePrecinctID(101, "阳光花园");
        LocalStoreSingleton.getInstance().updateResPrecinctIDs("101", "阳光花园", "阳光花园");
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError(what + "; the server got " + StubServer.requests());
            StartPath.settle(0.2);
        }
    }

    private <T extends Activity> T menu(String id, Class<T> screen) {
        StartPath.tapWorkMenu(main, id);
        return StartPath.open(StartPath.next(screen, 10));
    }

    @Test
    public void menu7752ListsTheAuditToRectifyAndItsDetailOffersReviseDone() {
        AuditMainActivity home = menu("7752", AuditMainActivity.class);
        final GridView grid = (GridView) home.findViewById(R.id.gvMenu);
        waitFor("no audit to rectify counted", () -> grid.getAdapter().getCount() > 0
                && "1".equals(((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.txvFlag)).getText().toString()));
        View toRectify = grid.getAdapter().getView(0, null, grid);
        toRectify.findViewById(R.id.lnlBackground).performClick();

        AuditListActivity list = StartPath.open(StartPath.next(AuditListActivity.class, 10));
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lsvAudit)).getRefreshableView();
        StartPath.filled(rows);
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.lnlBackground).performClick();

        AuditDetailActivity detail = StartPath.open(StartPath.next(AuditDetailActivity.class, 10));
        waitFor("the detail was not loaded", () -> StubServer.last("6604") != null
                && detail.findViewById(R.id.btnReviseDone).getVisibility() == View.VISIBLE);
        assertEquals("801", ((com.alibaba.fastjson.JSONObject) StubServer.last("6604").data).getString("ID"));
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
        waitFor("the audit to approve is not listed", () -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1);
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.fmlCheckBox).performClick();
        list.findViewById(R.id.btnAudit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCommit).performClick();

        waitFor("the audit was not approved", () -> StubServer.last("6608") != null
                && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 0);
        assertEquals("802", ((com.alibaba.fastjson.JSONObject) StubServer.last("6608").data).getString("IDs"));
    }

    @Test
    public void menu7734OpensARecordToCheckAndDownloadsItsItems() {
        final QualityRecordMainNewActivity home = menu("7734", QualityRecordMainNewActivity.class);
        waitFor("no overview", () -> "1".equals(((TextView) home.findViewById(R.id.tv_record_undo)).getText().toString()));
        home.findViewById(R.id.lylt_record_undo).performClick();

        QualityRecordMainActivity records = StartPath.open(StartPath.next(QualityRecordMainActivity.class, 10));
        final ListView rows = ((PullToRefreshListView) records.findViewById(R.id.lsvRecord)).getRefreshableView();
        waitFor("the record is not listed", () -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1);
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);

        QualityRecordParentList parents = StartPath.open(StartPath.next(QualityRecordParentList.class, 10));
        parents.findViewById(R.id.lnlDown).performClick();
        final ListView items = (ListView) parents.findViewById(R.id.lsvParent);
        waitFor("the items were not downloaded", () -> StubServer.last("6304") != null && items.getAdapter().getCount() == 1);
    }

    @Test
    public void menu7734DownloadsTheItemsOfARecordToRectify() {
        QualityRecordMainNewActivity home = menu("7734", QualityRecordMainNewActivity.class);
        home.findViewById(R.id.lylt_revise_undo).performClick();
        QualityRecordMainActivity records = StartPath.open(StartPath.next(QualityRecordMainActivity.class, 10));
        final ListView rows = ((PullToRefreshListView) records.findViewById(R.id.lsvRecord)).getRefreshableView();
        waitFor("the record to rectify is not listed", () -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1);
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);

        QualityRecordRectifyDetailList items = StartPath.open(StartPath.next(QualityRecordRectifyDetailList.class, 10));
        items.findViewById(R.id.lnlDown).performClick();
        final ListView list = (ListView) items.findViewById(R.id.lsvItem);
        waitFor("the items were not downloaded", () -> StubServer.last("6406") != null && list.getAdapter().getCount() == 1);
    }

    @Test
    public void menu7734AppointsTheRectifyUserOfARecordsItems() {
        QualityRecordMainNewActivity home = menu("7734", QualityRecordMainNewActivity.class);
        home.findViewById(R.id.lylt_revise_undo).performClick();
        QualityRecordMainActivity records = StartPath.open(StartPath.next(QualityRecordMainActivity.class, 10));
        final ListView rows = ((PullToRefreshListView) records.findViewById(R.id.lsvRecord)).getRefreshableView();
        waitFor("the record to rectify is not listed", () -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1);
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.tv_appoint_revise_people).performClick();

        QualityRecordAppointRectifyUserActivity appoint = StartPath.open(StartPath.next(QualityRecordAppointRectifyUserActivity.class, 10));
        final ListView items = (ListView) appoint.findViewById(R.id.list_view);
        waitFor("the items to appoint are not listed", () -> StubServer.last("6322") != null
                && items.getAdapter() != null && items.getAdapter().getCount() == 1);
    }

    @Test
    public void menu7734DownloadsTheItemsOfARecordToRecheck() {
        QualityRecordMainNewActivity home = menu("7734", QualityRecordMainNewActivity.class);
        home.findViewById(R.id.lylt_recheck_undo).performClick();
        QualityRecordMainActivity records = StartPath.open(StartPath.next(QualityRecordMainActivity.class, 10));
        final ListView rows = ((PullToRefreshListView) records.findViewById(R.id.lsvRecord)).getRefreshableView();
        waitFor("the record to recheck is not listed", () -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1);
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);

        QualityRecordReviewDetailList items = StartPath.open(StartPath.next(QualityRecordReviewDetailList.class, 10));
        items.findViewById(R.id.lnlDown).performClick();
        final ListView list = (ListView) items.findViewById(R.id.lsvItem);
        waitFor("the items were not downloaded", () -> StubServer.last("6402") != null && list.getAdapter().getCount() == 1);
    }

    @Test
    public void menu7735DownloadsTheItemsOfASpotRecheck() {
        QualityReCheckList tasks = menu("7735", QualityReCheckList.class);
        final ListView rows = (ListView) tasks.findViewById(R.id.lsvReCheck);
        StartPath.filled(rows);
        rows.performItemClick(null, 0, 0);

        QualityReCheckParentList parents = StartPath.open(StartPath.next(QualityReCheckParentList.class, 10));
        parents.findViewById(R.id.lnlDown).performClick();
        final ListView items = (ListView) parents.findViewById(R.id.lsvParent);
        waitFor("the items were not downloaded", () -> StubServer.last("6314") != null
                && items.getAdapter() != null && items.getAdapter().getCount() == 1);
    }

    @Test
    public void menu7712DownloadsTheEmptyHousePlans() {
        EmptyHouseInspectActivity screen = menu("7712", EmptyHouseInspectActivity.class);
        screen.findViewById(R.id.lnlDown).performClick();
        final ListView rows = (ListView) screen.findViewById(R.id.lsvEmptyHouse);
        waitFor("the plan was not downloaded", () -> StubServer.last("205102") != null
                && rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
    }

    @Test
    public void menu7707DownloadsTheFitmentPlansAndFollowsUpARectification() {
        FitmentInspectActivity screen = menu("7707", FitmentInspectActivity.class);
        screen.findViewById(R.id.lnlDown).performClick();
        final ListView rows = (ListView) screen.findViewById(R.id.lsvFitment);
        waitFor("the plan was not downloaded", () -> StubServer.last("204102") != null
                && rows.getAdapter() != null && rows.getAdapter().getCount() == 1);

        screen.findViewById(R.id.lnlReorganize).performClick();
        FitmentReorganizeList rectifications = StartPath.open(StartPath.next(FitmentReorganizeList.class, 10));
        final ListView list = ((PullToRefreshListView) rectifications.findViewById(R.id.lsvReorganize)).getRefreshableView();
        waitFor("the rectification is not listed", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        StartPath.open(StartPath.next(FitmentReorganizeDetail.class, 10));
        waitFor("the follow-ups were not asked for", () -> StubServer.last("204115") != null);
        assertEquals("961", ((com.alibaba.fastjson.JSONObject) StubServer.last("204115").data).getString("FitmentCheckDetailID"));
    }
}
