package com.brirador.wygljava.activity.familyRelationsReport;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.agent.data.entity.FamilyReport.FamilyReportListInfoE;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** 家属关系申报 (menu 7700H): the list, a submitted report's detail, and a new report kept as a draft and then submitted. */
@RunWith(RobolectricTestRunner.class)
public class FamilyReportJobsTest {

    @Rule
    public final StartPath.LoggedIn user = new StartPath.LoggedIn("zhangsan", "123456");

    @Test
    public void reportsAreListedShownDraftedAndSubmitted() {
        MainActivity main = user.main;
        StartPath.tapWorkMenu(main, "7700H");
        FamilyReportListActivity list = StartPath.open(StartPath.next(FamilyReportListActivity.class, 5));
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_data)).getRefreshableView();
        StartPath.waitFor("the list is not shown", () -> StartPath.rows(rows) == 2);

        rows.performItemClick(null, 1, 1);
        FamilyReportDetailActivity detail = StartPath.open(StartPath.next(FamilyReportDetailActivity.class, 5));
        StartPath.settle(1);
        assertEquals("张三", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());

        // 新增 -> 暂存: the draft comes first in the list
        list.findViewById(R.id.title_lay).findViewById(R.id.lnlTopRightAdd).performClick();
        FamilyReportDetailActivity draft = StartPath.open(StartPath.next(FamilyReportDetailActivity.class, 5));
        draft.findViewById(R.id.lylt_investment_me0).performClick();
        FamilyReportAddActivity section = StartPath.open(StartPath.next(FamilyReportAddActivity.class, 5));
        section.findViewById(R.id.common_topbar_right_btn_bc).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(section).getResultCode());
        draft.findViewById(R.id.txvStore).performClick();
        list.onActivityResult(13, Activity.RESULT_OK, null);
        StartPath.settle(1);
        FamilyReportListInfoE first = (FamilyReportListInfoE) rows.getAdapter().getItem(1);
        assertEquals(0, first.ID);

        // the draft opened again and submitted reaches the server
        rows.performItemClick(null, 1, 1);
        FamilyReportDetailActivity reopened = StartPath.open(StartPath.next(FamilyReportDetailActivity.class, 5));
        reopened.findViewById(R.id.txvSubmit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartPath.settle(2);
        assertEquals("张三", StubServer.last("OA_addFamilyRelation").map().getString("CreateUserName"));
        assertEquals(3, StubServer.collection("my_family_reports").size());
    }
}
