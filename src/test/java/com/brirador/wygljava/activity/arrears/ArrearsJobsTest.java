package com.brirador.wygljava.activity.arrears;

import static com.brirador.wygljava.StartPath.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.task.TaskUserSelect;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Arrears reminders (menu 7705B) against the stand-in server's letters 1-4 (precinct 101: two pending, one reminded). */
@RunWith(RobolectricTestRunner.class)
public class ArrearsJobsTest {

    @Rule
    public final StartPath.LoggedIn user = new StartPath.LoggedIn("zhangsan", "123456");
    private MainActivity main;

    @Before
    public void inPrecinct() {
        main = user.main;
        LocalStoreSingleton.getInstance().updatePrecinctID(101, "阳光花园");
    }

    private static void pick(Activity a, int viewId, int item) {
        a.findViewById(viewId).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        dialog.clickOnItem(item);
    }

    private static void waitForDictionaries() {
        waitFor("the dictionaries are not loaded", () -> StubServer.requests().stream().filter(r -> r.code.equals("9904")).count() >= 3);
        StartPath.settle(0.5);
    }

    @Test
    public void menuShowsCountsListsLettersAndRecordsAReminder() throws Exception {
        final ArrearsActivity stats = StartPath.menu(main, "7705B", ArrearsActivity.class);
        waitFor("the counts are not shown", () -> "2".equals(((TextView) stats.findViewById(R.id.tv_wait_arrears)).getText().toString()));
        assertEquals("33.33%", ((TextView) stats.findViewById(R.id.tv_arrears_rate)).getText().toString());

        stats.findViewById(R.id.lylt_wait_arrears).performClick();
        ArrearsWaitActivity wait = StartPath.open(StartPath.next(ArrearsWaitActivity.class, 10));
        ListView list = ((PullToRefreshListView) wait.findViewById(R.id.rv_arrears_wait)).getRefreshableView();
        StartPath.filled(list);
        assertEquals(2, StartPath.rows(list));
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();

        Intent detailIntent = StartPath.next(ArrearsDetailActivity.class, 10);
        assertEquals(1L, detailIntent.getLongExtra("ChargeReminderLetterID", 0));
        final ArrearsDetailActivity detail = StartPath.open(detailIntent);
        waitFor("the letter is not shown", () -> ((TextView) detail.findViewById(R.id.tv_customer_name)).getText().toString().contains("张三"));
        waitForDictionaries();
        ((TabLayout) detail.findViewById(R.id.tlTab)).getTabAt(2).select();
        final ListView delays = ((PullToRefreshListView) detail.findViewById(R.id.rv_delay_record)).getRefreshableView();
        waitFor("the unpaid charges are not listed", () -> StartPath.rows(delays) == 2);
        pick(detail, R.id.lylt_progress_status, 0);
        pick(detail, R.id.lylt_reminder_result, 0);
        pick(detail, R.id.lylt_reject_reason, 0);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "visit.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ((GridImageAdapter) ((GridView) detail.findViewById(R.id.gvPhotos)).getAdapter()).addOneItem(photo.getPath());
        detail.findViewById(R.id.btn_post).performClick();

        waitFor("the reminder is not recorded", () -> StubServer.last("5205") != null);
        JSONObject letter = StubServer.collection("arrears_letters").get(0);
        waitFor("the letter is not reminded", () -> letter.getIntValue("ReminderStatus") == 1);
        assertEquals("同意缴纳", letter.getString("ReminderResultName"));
        final ListView records = ((PullToRefreshListView) detail.findViewById(R.id.rv_arrears_record)).getRefreshableView();
        waitFor("the reminder and its photo are not listed", () -> StartPath.rows(records) == 1 && records.getAdapter()
                .getView(records.getHeaderViewsCount(), null, records).findViewById(R.id.gvPhotos).getVisibility() == View.VISIBLE);
        JSONObject file = StubServer.collection("files").get(0);
        assertEquals("110", file.getString("FileKind"));
        assertEquals(letter.getJSONArray("ReminderRecord").getJSONObject(0).getString("ID"), file.getString("ServerTableID"));
        assertEquals(file.getString("ID"), StubServer.last("9902").map().getString("FileID"));
    }

    @Test
    public void refusalNeedsTheNextFollowUpDate() {
        ArrearsDetailActivity detail = StartPath.open(new Intent(main, ArrearsDetailActivity.class).putExtra("ChargeReminderLetterID", 2L));
        waitForDictionaries();
        pick(detail, R.id.lylt_progress_status, 0);
        pick(detail, R.id.lylt_reminder_result, 1);
        pick(detail, R.id.lylt_reject_reason, 1);
        detail.findViewById(R.id.btn_post).performClick();
        StartPath.settle(1);
        assertEquals("请选择下次跟进时间", ShadowToast.getTextOfLatestToast());
        assertNull(StubServer.last("5205"));
    }

    /** 同意缴纳 clears the follow-up user picked before it, so refusing again asks for one */
    @Test
    public void agreeingClearsTheFollowUpUser() {
        ArrearsDetailActivity detail = StartPath.open(new Intent(main, ArrearsDetailActivity.class).putExtra("ChargeReminderLetterID", 2L));
        waitForDictionaries();
        detail.findViewById(R.id.lylt_user).performClick();
        shadowOf(detail).receiveResult(StartPath.next(TaskUserSelect.class, 5), Activity.RESULT_OK,
                new Intent().putExtra("UserID", 2).putExtra("UserName", "李四"));
        pick(detail, R.id.lylt_progress_status, 0);
        pick(detail, R.id.lylt_reminder_result, 0);
        pick(detail, R.id.lylt_reminder_result, 1);
        pick(detail, R.id.lylt_reject_reason, 1);
        detail.findViewById(R.id.lylt_follow_date).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartPath.settle(0.5);
        detail.findViewById(R.id.btn_post).performClick();
        StartPath.settle(1);
        assertEquals("请选择下次跟进人", ShadowToast.getTextOfLatestToast());
        assertNull(StubServer.last("5205"));
    }

    @Test
    public void aReminderWithoutPhotosLeavesTheNextOnesPhotosShown() {
        // letter 3's one reminder has no photo (FileID 0): one with a photo goes before it and one after
        JSONArray reminders = StubServer.collection("arrears_letters").get(2).getJSONArray("ReminderRecord");
        for (int id : new int[]{901, 902}) {
            JSONObject reminder = (JSONObject) reminders.getJSONObject(0).clone();
            reminder.put("ID", id);
            reminders.add(id == 901 ? 0 : reminders.size(), reminder);
            JSONObject file = new JSONObject();
            file.put("ID", id - 100);
            file.put("FileKind", 110);
            file.put("ServerTableID", id);
            file.put("FileName", "visit.jpg");
            StubServer.collection("files").add(file);
        }
        ArrearsDetailActivity detail = StartPath.open(new Intent(main, ArrearsDetailActivity.class).putExtra("ChargeReminderLetterID", 3L));
        final ListView records = ((PullToRefreshListView) detail.findViewById(R.id.rv_arrears_record)).getRefreshableView();
        waitFor("the last reminder's photo is not listed", () -> StartPath.rows(records) == 3 && records.getAdapter()
                .getView(records.getHeaderViewsCount() + 2, null, records).findViewById(R.id.gvPhotos).getVisibility() == View.VISIBLE);
    }
}
