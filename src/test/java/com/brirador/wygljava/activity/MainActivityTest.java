package com.brirador.wygljava.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.matter.MatterFlowTodo;
import com.brirador.wygljava.agent.data.entity.matter.matterList.MatterDetailE;
import com.brirador.wygljava.fragment.MatterFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen after a seeded user logs in: its work and matter tabs show the server's data.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;

    @Before
    public void logIn() {
        StartPath.pointAtServer();
        main = StartPath.logIn("zhangsan", "123456");
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void workTabShowsTheServersMenusAndOpensOne() {
        ListView modules = StartPath.workModules(main);
        List<String> moduleNames = new ArrayList<>();
        for (int i = 0; i < modules.getAdapter().getCount(); i++) {
            moduleNames.add(((TextView) modules.getAdapter().getView(i, null, modules).findViewById(R.id.tv_titleName))
                    .getText().toString());
        }
        assertEquals("[协同办公, 客户服务, 品质管理, 工程管理, 资产管理, 收费管理]", moduleNames.toString());

        // 流程待办 (7701) opens through MainActivity.gotoWorkDetail.
        StartPath.tapWorkMenu(main, "7701");
        StartPath.next(MatterFlowTodo.class, 5);
    }

    @Test
    public void matterTabShowsTheServersMatters() {
        ListView matters = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MatterFragment) matters = (ListView) f.getView().findViewById(R.id.lsvMatter);
        }
        Adapter adapter = StartPath.filled(matters);

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            MatterDetailE m = (MatterDetailE) adapter.getItem(i);
            rows.add(m.RecordTypeName + ":" + m.UnReadCount + ":" + (m.LastRecord == null ? "" : m.LastRecord.Title));
        }
        assertEquals(13, rows.size()); // a row for each slot of BMatterInfo
        assertTrue(rows.toString(), rows.contains("流程待办:3:办公用品采购申请"));
        assertTrue(rows.toString(), rows.contains("新闻公告:2:公司荣获年度优秀物业服务企业"));
    }
}
