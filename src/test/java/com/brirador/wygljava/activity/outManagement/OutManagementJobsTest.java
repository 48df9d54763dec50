package com.brirador.wygljava.activity.outManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.agent.data.entity.outManagement.outManageListE;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 外出管理 (menu 7700B): register an outing, see it under "mine", edit and delete it. */
@RunWith(RobolectricTestRunner.class)
public class OutManagementJobsTest {

    @Rule
    public final StartPath.LoggedIn user = new StartPath.LoggedIn("zhangsan", "123456");

    @Test
    public void outingIsAddedEditedAndDeleted() {
        MainActivity main = user.main;
        StartPath.tapWorkMenu(main, "7700B");
        OutManagementListActivity list = StartPath.open(StartPath.next(OutManagementListActivity.class, 5));
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lsvData)).getRefreshableView();
        StartPath.filled(rows);

        list.findViewById(R.id.title).findViewById(R.id.lnlTopRightSM).performClick();
        OutManagementDetailActivity add = StartPath.open(StartPath.next(OutManagementDetailActivity.class, 5));
        ((EditText) add.findViewById(R.id.edtContent)).setText("去银行办理业务");
        add.findViewById(R.id.push_btn).performClick();
        StartPath.settle(1);
        assertTrue(add.isFinishing());

        list.findViewById(R.id.rb2).performClick();
        StartPath.settle(1);
        View mine = rows.getAdapter().getView(1, null, rows);
        assertEquals("去银行办理业务", ((outManageListE) rows.getAdapter().getItem(1)).Title);

        mine.findViewById(R.id.change_RL).performClick();
        OutManagementDetailActivity edit = StartPath.open(StartPath.next(OutManagementDetailActivity.class, 5));
        ((EditText) edit.findViewById(R.id.edtContent)).setText("去银行和税务局");
        edit.findViewById(R.id.push_btn).performClick();
        StartPath.settle(1);
        assertEquals("去银行和税务局", StubServer.collection("my_out_records").get(1).getString("Title"));

        mine.findViewById(R.id.del_RL).performClick();
        StartPath.settle(1);
        assertEquals(1, StubServer.collection("my_out_records").size());
    }
}
