package com.brirador.wygljava.activity.warehouse;

import static com.brirador.wygljava.StartPath.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.agent.data.bean.B_ParamType;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseDataE;
import com.brirador.wygljava.views.basic_views.ParamTypeSelActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xkw.saoma.MipcaActivityCapture;

/** The steps the fixed-assets, assets-warehouse and materials-warehouse job tests share. */
public final class WarehouseSteps {

    private WarehouseSteps() {
    }

    /** logs in as zhangsan against the stand-in server and opens the screen the work menu starts */
    public static <T extends Activity> T menu(String menuId, Class<T> screen) {
        StartPath.pointAtServer();
        return StartPath.menu(StartPath.logIn("zhangsan", "123456"), menuId, screen);
    }

    /** picks the first warehouse the warehouse picker that host started lists (unless it shows it chosen already), and hands it back */
    public static void chooseWarehouse(Activity host) {
        Intent choose = StartPath.next(WarehouseSelectAvtivity.class, 5);
        WarehouseSelectAvtivity select = StartPath.open(choose);
        ListView stores = (ListView) select.findViewById(R.id.lv_data);
        StartPath.filled(stores);
        if (!((WarehouseDataE) stores.getAdapter().getItem(0)).IsSselect) {
            stores.performItemClick(stores.getAdapter().getView(0, null, stores), 0, 0);
        }
        select.findViewById(R.id.common_topbar_right_btn_bc).performClick();
        shadowOf(host).receiveResult(choose, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    /** the list inside a pull list */
    public static ListView pull(View root, int id) {
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    public static ListView pull(Activity screen, int id) {
        return pull(screen.getWindow().getDecorView(), id);
    }

    /** waits until the server's code has answered and the list shows that many rows */
    public static void rows(final ListView list, String code, int rows) {
        waitFor(code + " rows are not listed", () -> StubServer.last(code) != null
                && StartPath.rows(list) == rows);
    }

    /** taps the row at position (headers counted) */
    public static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** picks the row named name in the parameter picker that host started, and hands it back */
    public static void param(Activity host, String name) {
        Intent picking = StartPath.next(ParamTypeSelActivity.class, 5);
        ParamTypeSelActivity picker = StartPath.open(picking);
        final ListView list = pull(picker, R.id.param_type_selector_list);
        final int[] row = {0};
        waitFor(name + " is not listed", () -> {
            for (row[0] = 1; row[0] < list.getAdapter().getCount(); row[0]++) {
                Object item = list.getAdapter().getItem(row[0]);
                if (item instanceof B_ParamType && name.equals(((B_ParamType) item).ParamValueName)) return true;
            }
            return false;
        });
        tap(list, row[0]);
        shadowOf(host).receiveResult(picking, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** answers the scanner that screen started with text */
    public static void scanned(Activity screen, String text) {
        Intent scanner = StartPath.next(MipcaActivityCapture.class, 5);
        shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", text));
    }
}
