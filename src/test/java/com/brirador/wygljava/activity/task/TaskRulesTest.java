package com.brirador.wygljava.activity.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.receiver.PushDelegateActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules of a task's detail: which actions its state allows, and to whom it may be handed on. */
@RunWith(RobolectricTestRunner.class)
public class TaskRulesTest {

    @Rule
    public final StartPath.LoggedIn user = new StartPath.LoggedIn("zhangsan", "123456");

    static HXTaskDetailActivity pushed(int taskId) {
        String payload = "{\"ID\":7,\"BusinessKind\":11,\"BusinessID\":" + taskId + ",\"Title\":\"任务\"}";
        Robolectric.buildActivity(PushDelegateActivity.class, new Intent().putExtra(PushDelegateActivity.EXTRA_DATA, payload)).setup();
        final HXTaskDetailActivity detail = StartPath.open(StartPath.next(HXTaskDetailActivity.class, 10));
        StartPath.waitFor("the task is not shown", () -> !TaskJobsTest.text(detail, R.id.edtContent).isEmpty());
        StartPath.settle(1);
        return detail;
    }

    @Test
    public void newTaskFromThePhotoButtonNeedsItsPlaceAndContent() {
        user.main.findViewById(R.id.lnlTakePhoto).performClick();
        HXTaskAddAndModifyActivity add = StartPath.open(StartPath.next(HXTaskAddAndModifyActivity.class, 10));
        add.findViewById(R.id.btnSave).performClick();
        assertEquals("请选择项目或者部门", ShadowToast.getTextOfLatestToast());

        LocalStoreSingleton.getInstance().updatePrecinctID(101, "阳光花园");
        add = StartPath.open(new Intent(user.main, HXTaskAddAndModifyActivity.class));
        add.findViewById(R.id.btnSave).performClick();
        assertEquals("请输入任务内容！", ShadowToast.getTextOfLatestToast());
        assertNull(StubServer.last("6223"));
    }

    @Test
    public void finishedTaskOffersItsCreatorOnlyFeedback() {
        HXTaskDetailActivity detail = pushed(3);

        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnFeedBack).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btnFollow).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btnAssign).getVisibility());
        assertEquals(7, StubServer.last("49").map().getIntValue("PushMsgID"));
    }

    @Test
    public void assignRefusesTheUserHimselfAndHandsTheTaskOn() {
        HXTaskDetailActivity detail = pushed(1);
        detail.findViewById(R.id.btnAssign).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivity();
        assertEquals(TaskUserSelect.class.getName(), pick.getComponent().getClassName());

        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("UserID", 1).putExtra("UserName", "张三"));
        assertEquals("不能将任务指派给自己！", ShadowToast.getTextOfLatestToast());
        assertNull(StubServer.last("6204"));

        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("UserID", 2).putExtra("UserName", "李四"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartPath.waitFor("the task was not handed on", () -> StubServer.last("6204") != null);
        assertEquals(2, StubServer.collection("task_tasks").get(0).getIntValue("FollowUserID"));
    }
}
