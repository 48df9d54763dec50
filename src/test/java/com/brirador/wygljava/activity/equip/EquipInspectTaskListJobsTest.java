package com.brirador.wygljava.activity.equip;

import static com.brirador.wygljava.StartPath.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The inspection desk's task tile (7721): today's tasks to inspect, each opening its equipment. */
@RunWith(RobolectricTestRunner.class)
public class EquipInspectTaskListJobsTest extends EquipJobsBase {

    @Test
    public void taskTileListsTodaysTaskAndOpensItsEquipment() {
        EquipInspectDesk desk = StartPath.menu(main, "7721", EquipInspectDesk.class);
        desk.findViewById(R.id.lnlDown).performClick();
        waitFor("the tasks are not downloaded", () -> "2".equals(((TextView) desk.findViewById(R.id.txvEquipUnCompCount)).getText().toString()));
        desk.findViewById(R.id.lnlUnCompTask).performClick();
        EquipInspectTaskListActivity tasks = StartPath.open(StartPath.next(EquipInspectTaskListActivity.class, 5));
        ListView list = tasks.findViewById(R.id.listView);
        assertEquals(1, StartPath.filled(list).getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("配电房日巡检", ((TextView) row.findViewById(R.id.tv_task_name)).getText().toString());
        list.performItemClick(row, 0, 0);
        Intent equipment = StartPath.next(EquipInspectEquipList.class, 5);
        assertEquals(1, equipment.getLongExtra("TaskID", 0));
    }
}
