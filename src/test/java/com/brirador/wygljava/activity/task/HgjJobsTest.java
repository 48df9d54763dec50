package com.brirador.wygljava.activity.task;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.brirador.delegate.dialog.AlertDialog;
import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.mvpmodule.bleOpenDoor.BleDoorListActivity;
import com.brirador.wygljava.mvpmodule.bleOpenDoor.BleOpenDoorActivity;
import com.brirador.wygljava.mvpmodule.houseReview.HouseReviewActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * House review and Bluetooth doors from the work menu, against the stand-in HGJ service: precinct
 * 101 is its project 5101, with two houses waiting for review and two doors.
 */
@RunWith(RobolectricTestRunner.class)
public class HgjJobsTest {

    @Rule
    public final StartPath.LoggedIn user = new StartPath.LoggedIn("zhangsan", "123456");
    private MainActivity main;

    @Before
    public void inPrecinct() {
        main = user.main;
        LocalStoreSingleton.getInstance().updatePrecinctID(101, "阳光花园");
    }

    @Test
    public void houseReviewPassesAWaitingHouseAndListsTheOthers() {
        HouseReviewActivity review = StartPath.menu(main, "7716", HouseReviewActivity.class);
        final ListView lv = ((PullToRefreshListView) review.findViewById(R.id.lv_house_customer)).getRefreshableView();
        StartPath.waitFor("the review list stays empty", () -> StartPath.rows(lv) == 2);
        lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.tv_pass).performClick();

        StartPath.waitFor("the review was not sent", () -> StubServer.last("hgj/house/review") != null);
        JSONObject house = StubServer.collection("task_hgj_customers").get(0);
        assertEquals("已通过", house.getJSONObject("status").getString("name"));
        StartPath.settle(0.5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getView(R.id.tv_dialog_confirm).performClick();
        StartPath.waitFor("the project's other house is not listed", () -> StartPath.rows(lv) == 1);
        android.view.View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertEquals("孙八", ((android.widget.TextView) row.findViewById(R.id.tv_customer_name)).getText().toString());
        assertEquals(5101, StubServer.last("hgj/house/customerList").map().getIntValue("communityId"));
    }

    @Test
    public void doorListAsksForTheDoorsOfTheProject() {
        StartPath.menu(main, "7717", BleDoorListActivity.class);
        StartPath.waitFor("the doors were not asked for", () -> StubServer.last("hgj/door/bleList") != null);
        assertEquals(5101, StubServer.last("hgj/door/bleList").map().getIntValue("communityId"));
        assertEquals(101, StubServer.last("hgj/community/convert").map().getIntValue("id"));
    }

    /** The door SDK stand-in finds no door in range, so the open screen gets the extras the list hands on for 阳光花园东门, and opening it fails. */
    @Test
    public void openingADoorOutOfRangeShowsTheDeviceError() {
        android.content.Intent picked = new android.content.Intent(main, BleOpenDoorActivity.class)
                .putExtra("devSn", "SN5101001").putExtra("devMac", "C8:FD:19:00:51:01").putExtra("devType", "1")
                .putExtra("eKey", "EK5101001").putExtra("convertId", 5101);
        BleOpenDoorActivity open = StartPath.open(picked);
        open.findViewById(R.id.wv_open_door).performClick();
        StartPath.settle(0.2);
        assertEquals("", TaskJobsTest.text(open, R.id.tv_open_door));
        assertEquals("errorCode = -106, ", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        StartPath.withText(open.findViewById(R.id.title_view), "更新门禁").performClick();
        StartPath.waitFor("the doors were not asked for again", () -> StubServer.last("hgj/door/bleList") != null);
        StartPath.settle(0.5);
        assertEquals(5101, StubServer.last("hgj/door/bleList").map().getIntValue("communityId"));
        assertEquals("更新门禁成功，请重新进行开门操作", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
