package com.brirador.wygljava.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingPrecinctActivityTest {

    @Rule
    public final StartPath.LoggedIn user = new StartPath.LoggedIn("zhangsan", "123456");

    private static GridView filledGrid(View v) {
        if (v instanceof GridView && ((GridView) v).getAdapter() != null && ((GridView) v).getAdapter().getCount() > 0) {
            return (GridView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = filledGrid(((ViewGroup) v).getChildAt(i));
                if (g != null) return g;
            }
        }
        return null;
    }

    @Test
    public void chosenPrecinctIsStored() {
        MainActivity main = user.main;
        // 抄表 (7715) needs a precinct: with none chosen, the precinct screen opens first.
        StartPath.tapWorkMenu(main, "7715");
        SettingPrecinctActivity setting = StartPath.open(StartPath.next(SettingPrecinctActivity.class, 5));

        StartPath.waitFor("the user's precincts are not shown", () -> filledGrid(setting.getWindow().getDecorView()) != null);
        GridView grid = filledGrid(setting.getWindow().getDecorView());
        View item = grid.getAdapter().getView(0, null, grid);
        String name = ((TextView) item.findViewById(R.id.projectTxt)).getText().toString();
        item.findViewById(R.id.rllItem).performClick();
        StartPath.waitFor("the precinct screen did not close", setting::isFinishing);

        int id = StubServer.last("9907").map().getIntValue("PrecinctID");
        assertTrue(id > 0);
        assertEquals(id, LocalStoreSingleton.getInstance().getPrecinctID());
        assertTrue(LocalStoreSingleton.getInstance().getResPrecinctNames().contains(name));
        assertTrue(setting.isFinishing());
    }
}
