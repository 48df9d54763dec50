package com.brirador.wygljava.activity.undertake;

import static com.brirador.wygljava.StartPath.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.undertake.bean.UndertakeListBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** Undertake inspection from the work menu, against the stand-in server seeded with record 1 (open, two parent items) and record 2 (submitted). */
@RunWith(RobolectricTestRunner.class)
public class UndertakeJobsTest {

    @Rule
    public final StartPath.LoggedIn user = new StartPath.LoggedIn("zhangsan", "123456");

    @Test
    public void dashboardOpensTheOpenRecordAndDownloadsItsItems() {
        final UndertakeInspectionActivity desk = StartPath.menu(user.main, "7727", UndertakeInspectionActivity.class);
        waitFor("the counters stay empty", () -> "1".equals(((TextView) desk.findViewById(R.id.tv_record_undo)).getText().toString()));
        assertEquals("50.00%", ((TextView) desk.findViewById(R.id.tv_record_rate)).getText().toString());

        desk.findViewById(R.id.lylt_record_undo).performClick();
        UndertakeInspectionListActivity list = StartPath.open(StartPath.next(UndertakeInspectionListActivity.class, 10));
        final ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lsvRecord)).getRefreshableView();
        waitFor("the record list stays empty", () -> StartPath.rows(lv) == 1);
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        Intent open = StartPath.next(UndertakeParentListActivity.class, 10);
        assertEquals(1L, open.getLongExtra("extra_id", 0));

        downloaded(open);
    }

    private static UndertakeParentListActivity downloaded(Intent open) {
        final UndertakeParentListActivity parents = StartPath.open(open);
        parents.findViewById(R.id.lnlDown).performClick();
        final ListView items = (ListView) parents.findViewById(R.id.lsvParent);
        waitFor("the parent items were not downloaded", () -> items.getAdapter() != null && items.getAdapter().getCount() == 2);
        return parents;
    }

    @Test
    public void checkedItemsMustBeUploadedBeforeTheNextDownload() {
        UndertakeListBean record = new UndertakeListBean();
        record.ID = 1;
        record.CheckStandardName = "1号楼承接查验";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UndertakeParentListActivity.class)
                .putExtra("extra_id", 1L).putExtra("extra_submit_status", (short) 0)
                .putExtra("extra_json", com.alibaba.fastjson.JSON.toJSONString(record));
        UndertakeParentListActivity parents = downloaded(open);

        // the first parent's two items are all marked 不涉及 and saved
        ListView items = (ListView) parents.findViewById(R.id.lsvParent);
        items.performItemClick(null, 0, 0);
        UndertakeDetailListActivity detail = StartPath.open(StartPath.next(UndertakeDetailListActivity.class, 10));
        detail.findViewById(R.id.rllAll).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartPath.settle(0.2);
        detail.findViewById(R.id.btnSave).performClick();
        assertTrue(detail.isFinishing());

        ((RadioButton) parents.findViewById(R.id.rb1)).setChecked(true);
        parents.findViewById(R.id.lnlDown).performClick();
        assertEquals("你有1条核查结果需上传，请上传后再下载！", ShadowToast.getTextOfLatestToast());

        parents.findViewById(R.id.lnlUp).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the results were not uploaded", () -> StubServer.last("6905") != null);
        // the upload ends on the screen (its badge goes), not in a later test
        waitFor("the upload did not finish", () -> parents.findViewById(R.id.txvUpCount).getVisibility() == android.view.View.GONE);
        JSONObject item = StubServer.collection("task_undertake_details").get(0);
        assertEquals(1, item.getIntValue("IsChecked"));
        assertEquals(1, item.getIntValue("IsInvolve"));
    }
}
