package com.brirador.wygljava.activity.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brirador.delegate.dialog.AlertDialog;
import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.agent.data.bean.my.BProjectInfo;
import com.brirador.wygljava.mvpmodule.houseVisit.HouseVisitActivity;
import com.brirador.wygljava.mvpmodule.houseVisit.HouseVisitAddActivity;
import com.brirador.wygljava.mvpmodule.houseVisit.HouseVisitSurveyActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Home visits from the work menu, against the stand-in server seeded with visit 1 (阳光花园, not yet visited) and visit 2 (翠湖苑). */
@RunWith(RobolectricTestRunner.class)
public class HouseVisitJobsTest {

    @Rule
    public final StartPath.LoggedIn user = new StartPath.LoggedIn("zhangsan", "123456");
    private MainActivity main;

    @Before
    public void inPrecinct() {
        main = user.main;
        LocalStoreSingleton.getInstance().updatePrecinctID(101, "阳光花园");
    }

    private HouseVisitActivity visits() {
        return StartPath.menu(main, "7726", HouseVisitActivity.class);
    }

    private HouseVisitSurveyActivity survey() {
        HouseVisitActivity list = visits();
        final ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_resident)).getRefreshableView();
        StartPath.waitFor("the visit list stays empty", () -> StartPath.rows(lv) == 1);
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        Intent open = StartPath.next(HouseVisitSurveyActivity.class, 10);
        assertEquals(1, open.getIntExtra("SurveyObjectID", 0));

        final HouseVisitSurveyActivity survey = StartPath.open(open);
        StartPath.waitFor("the survey is not shown", () -> "王五".equals(TaskJobsTest.text(survey, R.id.tv_customer_name)));
        return survey;
    }

    @Test
    public void visitListOpensTheSurveyAndSubmitsTheAnswers() {
        HouseVisitSurveyActivity survey = survey();
        ListView topics = (ListView) survey.findViewById(R.id.lv_survey_topic);
        ListView answers = (ListView) topics.getAdapter().getView(0, null, topics).findViewById(R.id.lv_answer_detail);
        answers.getAdapter().getView(0, null, answers).findViewById(R.id.rb_single).performClick();
        survey.findViewById(R.id.tv_submit).performClick();

        StartPath.waitFor("the answers were not submitted", () -> StubServer.last("6805") != null);
        assertEquals("1￡11￡￥2￡21￡", StubServer.last("6805").map().getString("AnswerInfo"));
        JSONObject visit = StubServer.collection("task_visits").get(0);
        assertEquals("已拜访", visit.getString("SurveyStatus"));
    }

    @Test
    public void unansweredChoiceStopsTheSubmit() {
        HouseVisitSurveyActivity survey = survey();
        survey.findViewById(R.id.tv_submit).performClick();
        StartPath.settle(0.5);

        AlertDialog told = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("还有1项未选择，请继续完成", ((TextView) told.getView(R.id.tv_dialog_message)).getText().toString());
        assertNull(StubServer.last("6805"));
    }

    /** Taps the place of this name that the house tree shows, once it is shown. */
    private static void tap(SettingPrecinctActivity tree, String name) {
        press(tree, name, false);
    }

    /** Taps, or with hold long-presses (which picks it for 确定), the place of this name once it is shown. */
    private static void press(SettingPrecinctActivity tree, String name, boolean hold) {
        ViewGroup pages = (ViewGroup) tree.findViewById(R.id.viewPager);
        StartPath.waitFor("the house tree shows no " + name, () -> {
            for (int p = 0; p < pages.getChildCount(); p++) {
                GridView grid = (GridView) pages.getChildAt(p).findViewById(R.id.gridView);
                for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                    if (name.equals(((BProjectInfo) grid.getAdapter().getItem(i)).ResName)) {
                        android.view.View item = grid.getAdapter().getView(i, null, grid).findViewById(R.id.rllItem);
                        if (hold) item.performLongClick(); else item.performClick();
                        return true;
                    }
                }
            }
            return false;
        });
    }

    @Test
    public void tenantOfAPickedHouseIsVisited() {
        android.view.ViewGroup title = (android.view.ViewGroup) visits().findViewById(R.id.title_view);
        for (int i = 0; i < title.getChildCount(); i++) if (title.getChildAt(i) instanceof android.widget.ImageView) title.getChildAt(i).performClick();
        final HouseVisitAddActivity add = StartPath.open(StartPath.next(HouseVisitAddActivity.class, 10));
        // the house tree opens at 阳光花园: its building 1幢, then the house 102
        Intent house = StartPath.next(SettingPrecinctActivity.class, 10);
        SettingPrecinctActivity tree = StartPath.open(house);
        tap(tree, "1幢");
        tap(tree, "102");
        shadowOf(add).receiveResult(house, shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());
        StartPath.waitFor("the owner is not shown", () -> "赵六".equals(TaskJobsTest.text(add, R.id.et_customer_name)));
        assertEquals("阳光花园1-102", TaskJobsTest.text(add, R.id.tv_house_name));
        add.findViewById(R.id.rb_tenant).performClick();
        assertEquals("孙八", TaskJobsTest.text(add, R.id.et_customer_name));
        add.findViewById(R.id.btn_start_survey).performClick();

        Intent open = StartPath.next(HouseVisitSurveyActivity.class, 10);
        JSONObject visit = StubServer.collection("task_visits").get(StubServer.collection("task_visits").size() - 1);
        assertEquals(visit.getIntValue("SurveyObjectID"), open.getIntExtra("SurveyObjectID", 0));
        assertEquals("租户", visit.getString("CustomerType"));
        assertEquals("居住", visit.getString("HouseStatus"));
        assertEquals("孙八", visit.getString("CustomerName"));
    }

    @Test
    public void houseWithoutCustomerInfoStartsNoVisit() {
        android.view.ViewGroup title = (android.view.ViewGroup) visits().findViewById(R.id.title_view);
        for (int i = 0; i < title.getChildCount(); i++) if (title.getChildAt(i) instanceof android.widget.ImageView) title.getChildAt(i).performClick();
        final HouseVisitAddActivity add = StartPath.open(StartPath.next(HouseVisitAddActivity.class, 10));
        Intent house = StartPath.next(SettingPrecinctActivity.class, 10);
        SettingPrecinctActivity tree = StartPath.open(house);
        // the building 1幢 itself is picked (long press, 确定): the server has no customer info for it
        press(tree, "1幢", true);
        tree.findViewById(R.id.txvOK).performClick();
        shadowOf(add).receiveResult(house, shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());
        StartPath.waitFor("the customer info was not asked for", () -> StubServer.last("6801") != null);
        assertEquals(1011, StubServer.last("6801").map().getIntValue("HouseID"));
        StartPath.settle(0.5);

        add.findViewById(R.id.rb_tenant).performClick();
        add.findViewById(R.id.btn_start_survey).performClick();
        assertEquals("", TaskJobsTest.text(add, R.id.et_customer_name));
        assertNull(StubServer.last("6802"));
    }
}
