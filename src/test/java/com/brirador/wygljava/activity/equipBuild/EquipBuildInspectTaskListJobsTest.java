package com.brirador.wygljava.activity.equipBuild;

import static com.brirador.wygljava.StartPath.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.equip.EquipJobsBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The building inspection desk's task tile (7726A): today's tasks to inspect, each opening its buildings. */
@RunWith(RobolectricTestRunner.class)
public class EquipBuildInspectTaskListJobsTest extends EquipJobsBase {

    @Test
    public void taskTileListsTodaysTaskAndOpensItsBuildings() {
        EquipBuildInspectDesk desk = StartPath.menu(main, "7726A", EquipBuildInspectDesk.class);
        desk.findViewById(R.id.lnlDown).performClick();
        waitFor("the tasks are not downloaded", () -> "1".equals(((TextView) desk.findViewById(R.id.txvEquipUnCompCount)).getText().toString()));
        desk.findViewById(R.id.lnlUnCompTask).performClick();
        EquipBuildInspectTaskListActivity tasks = StartPath.open(StartPath.next(EquipBuildInspectTaskListActivity.class, 5));
        ListView list = tasks.findViewById(R.id.lv_result);
        assertEquals(1, StartPath.filled(list).getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("楼宇日巡检", ((TextView) row.findViewById(R.id.tv_task_name)).getText().toString());
        list.performItemClick(row, 0, 0);
        Intent buildings = StartPath.next(EquipBuildInspectEquipList.class, 5);
        assertEquals(2, buildings.getLongExtra("TaskID", 0));
    }
}
