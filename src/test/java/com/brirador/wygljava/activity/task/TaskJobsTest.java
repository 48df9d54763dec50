package com.brirador.wygljava.activity.task;

import static com.brirador.wygljava.StartPath.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.CustomRadioGroup;
import com.brirador.wygljava.views.basic_views.control.CameraTakePhoto;
import com.handmark.pulltorefresh.library.PullToRefreshListView;


import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Task jobs from the work menu, against the stand-in server seeded with task 1 (to do by 张三) and task 2 (started by 张三). */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {

    @Rule
    public final StartPath.LoggedIn user = new StartPath.LoggedIn("zhangsan", "123456");

    @After
    public void dismissHud() {
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void deskCountsOpenTheListAndTheTask() {
        final HXTaskDesk desk = StartPath.menu(user.main, "7733", HXTaskDesk.class);
        waitFor("the desk shows no counts", () -> "1".equals(text(desk, R.id.txvDBToDOCount1)));
        assertEquals("1", text(desk, R.id.txvFQDoingCount));

        desk.findViewById(R.id.lnlDBToDOCount1).performClick();
        Intent open = StartPath.next(HXTaskListActivity.class, 10);
        HXTaskListActivity list = StartPath.open(open);
        final ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lsvTask)).getRefreshableView();
        waitFor("the task list stays empty", () -> StartPath.rows(lv) == 1);
        assertEquals(2, StubServer.last("6221").map().getIntValue("TaskStatus"));

        lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.lnlItem).performClick();
        open = StartPath.next(HXTaskDetailActivity.class, 10);
        assertEquals(1L, open.getLongExtra("ID", 0));
        final HXTaskDetailActivity detail = StartPath.open(open);
        waitFor("the task is not shown", () -> "1号楼大堂吊灯不亮，请检修".equals(text(detail, R.id.edtContent)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnDone).getVisibility());
    }

    /** Takes a photo through the grid's 拍照 choice; the camera screen hands back its file. */
    public static void takePhoto(Activity screen, GridView photos) throws Exception {
        int add = photos.getAdapter().getCount() - 1;
        photos.performItemClick(photos.getAdapter().getView(add, null, photos), add, add);
        shoot(screen, "task.jpg", new byte[]{1, 2, 3});
    }

    /** Chooses 拍照 in the dialog shown; the camera screen hands back a file of this name and content, kept where it keeps its photos (external storage). */
    public static void shoot(Activity screen, String name, byte[] content) throws Exception {
        StartPath.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照").performClick();
        Intent camera = StartPath.next(CameraTakePhoto.class, 5);
        File photo = new File(android.os.Environment.getExternalStorageDirectory(), name);
        Files.write(photo.toPath(), content);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("ImagaName", photo.getPath()));
    }

    @Test
    public void newTaskFromThePhotoButtonIsSavedWithItsPhotoAndProject() throws Exception {
        LocalStoreSingleton.getInstance().updatePrecinctID(101, "阳光花园");
        View photoButton = user.main.findViewById(R.id.lnlTakePhoto);
        org.junit.Assert.assertTrue("the photo button is not shown", photoButton.isShown());
        photoButton.performClick();
        final HXTaskAddAndModifyActivity add = StartPath.open(StartPath.next(HXTaskAddAndModifyActivity.class, 10));
        waitFor("no problem class is offered", () -> ((CustomRadioGroup) add.findViewById(R.id.crgClassType)).getChildCount() == 2);
        ((EditText) add.findViewById(R.id.edtContent)).setText("2号楼地下车库积水，请清理");
        add.findViewById(R.id.btnSave).performClick();
        assertEquals("请添加附件！", ShadowToast.getTextOfLatestToast());

        takePhoto(add, (GridView) add.findViewById(R.id.gvPhotos));
        add.findViewById(R.id.btnSave).performClick();
        waitFor("the task and its photo were not saved", () -> StubServer.collection("task_tasks").size() == 4 && StubServer.collection("files").size() == 1);
        JSONObject task = StubServer.collection("task_tasks").get(3);
        assertEquals("2号楼地下车库积水，请清理", task.getString("TaskContent"));
        assertEquals(101, task.getIntValue("HouseID"));
        assertEquals(1, task.getIntValue("FollowUserID"));
        assertEquals(task.getString("ID"), StubServer.collection("files").get(0).getString("ServerTableID"));

        // the new task is to do by 张三: 工作任务, its counter, its row, its detail with its project
        StartPath.tapWorkMenu(user.main, "7733");
        HXTaskDesk desk = StartPath.open(StartPath.next(HXTaskDesk.class, 10));
        waitFor("the desk shows no counts", () -> "2".equals(text(desk, R.id.txvDBToDOCount1)));
        desk.findViewById(R.id.lnlDBToDOCount1).performClick();
        HXTaskListActivity list = StartPath.open(StartPath.next(HXTaskListActivity.class, 10));
        final ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lsvTask)).getRefreshableView();
        waitFor("the task list stays short", () -> StartPath.rows(lv) == 2);
        lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, null, lv).findViewById(R.id.lnlItem).performClick();
        final HXTaskDetailActivity detail = StartPath.open(StartPath.next(HXTaskDetailActivity.class, 10));
        waitFor("the new task is not shown", () -> "2号楼地下车库积水，请清理".equals(text(detail, R.id.edtContent)));
        assertEquals("阳光花园", text(detail, R.id.txvHouse));
        org.junit.Assert.assertTrue("the project is not shown", detail.findViewById(R.id.txvHouse).isShown());
    }

    @Test
    public void pushedTaskIsFollowedWithAPhoto() throws Exception {
        HXTaskDetailActivity detail = TaskRulesTest.pushed(1);
        detail.findViewById(R.id.btnFollow).performClick();
        android.app.AlertDialog step = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) step.findViewById(R.id.edtInput)).setText("已联系电工，明早更换吊灯");
        takePhoto(detail, (GridView) step.findViewById(R.id.gvPhotos));
        step.findViewById(R.id.txvAction).performClick();
        waitFor("the step and its photo were not saved", () -> StubServer.last("6211") != null && StubServer.collection("files").size() == 1);
        assertEquals(1, StubServer.last("6211").map().getIntValue("StepStatus"));
        assertEquals("跟进中", StubServer.collection("task_tasks").get(0).getString("TaskStatusName"));
        waitFor("the step is not listed", () -> StubServer.last("6202") != null && !step.isShowing());
    }
}
