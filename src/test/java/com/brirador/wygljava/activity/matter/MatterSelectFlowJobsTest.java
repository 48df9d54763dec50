package com.brirador.wygljava.activity.matter;

import static com.brirador.wygljava.StartPath.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.views.basic_views.PopFilterView.FlowPopWindow;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/**
 * The flow-type picker (MatterSelectFlowActivity) of the to-do flows' filter: FlowPopWindow offers it
 * when built with isSelectFlow, as MatterFlowTodo builds it in the YaZhuShou build.
 */
@RunWith(RobolectricTestRunner.class)
public class MatterSelectFlowJobsTest {

    @Rule
    public final StartPath.LoggedIn user = new StartPath.LoggedIn("zhangsan", "123456");

    @Test
    public void flowTypePickedInTheTreeFiltersThePendingFlows() {
        MatterFlowTodo screen = StartPath.menu(user.main, "7701", MatterFlowTodo.class);
        final ListView flows = ((PullToRefreshListView) screen.findViewById(R.id.lsvFlowTodo)).getRefreshableView();
        waitFor("the pending flows are not listed", () -> StubServer.last("250101") != null && StartPath.rows(flows) == 3);
        FlowPopWindow filter = new FlowPopWindow(screen, new ArrayList<>(), true, "待办流程");
        ReflectionHelpers.setField(screen, "flowPopWindow", filter);
        screen.findViewById(R.id.ll_type).performClick();
        ViewGroup content = (ViewGroup) ((ViewGroup) ((ViewGroup) filter.getContentView()).getChildAt(0)).getChildAt(0);
        content.getChildAt(0).performClick(); // 流程类型
        MatterSelectFlowActivity picker = StartPath.open(StartPath.next(MatterSelectFlowActivity.class, 5));
        final ListView types = picker.findViewById(R.id.listView);
        waitFor("the top flow types are not listed", () -> types.getAdapter().getCount() == 3);
        types.performItemClick(null, 1, 1); // 人事类
        waitFor("人事类's types are not listed", () -> types.getAdapter().getCount() == 1);
        types.getAdapter().getView(0, null, types).findViewById(R.id.iv_checked).performClick();
        StartPath.withText(picker.findViewById(R.id.titleView), "确定").performClick();
        StartPath.settle(0.3);
        assertEquals("流程类型：人事类/请假申请", ((TextView) content.getChildAt(0)).getText().toString());

        View ok = StartPath.withText(filter.getContentView(), "确定");
        ok.performClick();
        waitFor("the flows are not filtered", () -> StartPath.rows(flows) == 1);
        assertEquals("请假申请", ((JSONObject) StubServer.last("2501").data).getString("ProcessName"));
    }
}
