package com.brirador.wygljava.activity.dailyReport;

import static com.brirador.wygljava.StartPath.waitFor;
import static com.brirador.wygljava.StartPath.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.views.basic_views.calendarAbout.ThreeGroup;
import com.brirador.wygljava.views.basic_views.control.CameraTakePhoto;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The daily report (工作写实, menu 7700A) of user 1 (张三), whose subordinate is user 2 (李四).
 */
@RunWith(RobolectricTestRunner.class)
public class DailyReportJobsTest {

    @Rule
    public final StartPath.LoggedIn user = new StartPath.LoggedIn("zhangsan", "123456");
    private dailyReportActivity report;

    @Before
    public void openReport() {
        report = StartPath.menu(user.main, "7700A", dailyReportActivity.class);
    }

    @After
    public void dismissHud() {
    }


    @Test
    public void writesTodaysRecord() throws Exception {
        waitFor("today's record was not asked", () -> StubServer.last("HR_WorkProject_getWorkProjectRecord") != null);
        report.findViewById(R.id.daily_empty_text).performClick();
        ((EditText) report.findViewById(R.id.content_edt)).setText("巡查3幢电梯并更换按钮");

        // 拍照: the camera screen hands back the photo's file
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "daily.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        GridView photos = report.findViewById(R.id.gvPhotos);
        int add = photos.getAdapter().getCount() - 1;
        photos.performItemClick(photos.getAdapter().getView(add, null, photos), add, add);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照").performClick();
        Intent camera = StartPath.next(CameraTakePhoto.class, 5);
        shadowOf(report).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("ImagaName", photo.getPath()));
        report.findViewById(R.id.common_topbar_right_btn_bc).performClick();

        waitFor("the record and its photo were not saved", () -> !StubServer.collection("matter_daily_records").isEmpty()
                && StubServer.collection("files").size() == 1);
        JSONObject saved = StubServer.collection("matter_daily_records").get(0);
        assertEquals("巡查3幢电梯并更换按钮", saved.getString("RecordContent"));
        assertEquals(1, saved.getIntValue("UserID"));
        assertEquals(new SimpleDateFormat("yyyy-M-d").format(new Date()), saved.getString("RecordDate").split(" ")[0]);
    }

    @Test
    public void readsASubordinatesRecordAndComments() {
        synchronized (StubServer.class) {
            StubServer.collection("matter_daily_records").add(JSON.parseObject("{\"ID\":1,\"UserID\":2,\"RecordDate\":\""
                    + new SimpleDateFormat("yyyy-M-d").format(new Date()) + " 17:00:00\",\"RecordContent\":\"更换2幢水泵\"}"));
        }
        final RecyclerView strip = report.findViewById(R.id.horizontialListView);
        waitFor("the subordinate is not shown", () -> strip.getAdapter().getItemCount() == 1);
        strip.measure(0, 0);
        strip.layout(0, 0, 1000, 200);
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();

        final EditText content = report.findViewById(R.id.content_edt);
        waitFor("李四's record is not shown", () -> "更换2幢水泵".equals(content.getText().toString()));

        ((EditText) report.findViewById(R.id.sendedt)).setText("注意记录水泵型号");
        report.findViewById(R.id.daily_send_btn).performClick();
        waitFor("the comment was not saved", () -> "注意记录水泵型号".equals(StubServer.collection("matter_daily_records").get(0).getString("RecordMarking")));
        waitFor("the comment count is not shown", () -> "共有1条评论".equals(((TextView) report.findViewById(R.id.comments_num)).getText().toString()));
    }

    @Test
    public void pickingADayOfTheWeekRowLoadsThatDaysRecord() {
        // the first cell is this week's Sunday, which may lie in the month before
        Calendar sunday = Calendar.getInstance();
        sunday.add(Calendar.DAY_OF_YEAR, 1 - sunday.get(Calendar.DAY_OF_WEEK));
        final String day = new SimpleDateFormat("yyyy-M-d").format(sunday.getTime());
        synchronized (StubServer.class) {
            StubServer.collection("matter_daily_records").add(JSON.parseObject("{\"ID\":1,\"UserID\":1,\"RecordDate\":\""
                    + day + " 17:00:00\",\"RecordContent\":\"周日值班巡查\"}"));
        }
        waitFor("today's record was not asked", () -> StubServer.last("HR_WorkProject_getWorkProjectRecord") != null);
        GridView week = (GridView) ((ThreeGroup) report.findViewById(R.id.threeGroup)).getChildAt(1);
        week.getAdapter().getView(0, null, week).performClick();
        final EditText content = report.findViewById(R.id.content_edt);
        waitFor("the picked day's record is not shown", () -> "周日值班巡查".equals(content.getText().toString()));
        assertEquals(day, ((TextView) report.findViewById(R.id.txvSelectTime)).getText().toString());
    }
}
