package com.brirador.wygljava;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.activity.Launcher;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.matter.MatterFlowTodo;
import com.brirador.wygljava.activity.my.SettingOldActivity;
import com.brirador.wygljava.activity.userInfo.LoginActivity;
import com.brirador.wygljava.agent.data.entity.work.WorkMenuE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A walk from the start by touch on a 360 x 740 dp phone: launcher, login, the main screen's four tabs,
 * a work menu and a My row. Each screen's views that show something or take touches must have a size
 * and lie on the screen, and each touch must reach the view it is aimed at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void walkFromTheStartByTouch() {
        StartPath.pointAtServer();
        // the first-run guide (version 1 in assets/system.properties) was already seen
        LocalStoreSingleton.getInstance().storeInstallInfo(1);
        Robolectric.buildActivity(Launcher.class).setup();
        LoginActivity login = StartPath.open(StartPath.next(LoginActivity.class, 15));
        check(login, "login");
        ((EditText) login.findViewById(R.id.txtAccount)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.txtPassword)).setText("123456");
        touch(login.findViewById(R.id.btnLogin));

        MainActivity main = StartPath.open(StartPath.next(MainActivity.class, 20));
        int[] tabs = {R.id.bottombtn_matter, R.id.bottombtn_work, R.id.bottombtn_colleague, R.id.bottombtn_my};
        String[] names = {"matter tab", "work tab", "colleague tab", "my tab"};
        for (int i = 0; i < tabs.length; i++) {
            touch(main.findViewById(tabs[i]));
            check(main, names[i]);
        }

        touch(main.findViewById(R.id.bottombtn_work));
        View cell = workCell(StartPath.workModules(main), "7701");
        if (cell == null) fail("no cell of work menu 7701 is shown on the work tab");
        touch(cell.findViewById(R.id.rllBack));
        StartPath.next(MatterFlowTodo.class, 5);

        touch(main.findViewById(R.id.bottombtn_my));
        touch(main.findViewById(R.id.user_my_menu_setting));
        StartPath.next(SettingOldActivity.class, 5);
    }

    /** The shown cell of the work menu with this MenuID under v, or null. */
    private static View workCell(View v, String menuId) {
        if (v instanceof GridView) {
            GridView grid = (GridView) v;
            for (int i = 0; i < grid.getChildCount(); i++) {
                Object item = grid.getAdapter().getItem(grid.getFirstVisiblePosition() + i);
                if (item instanceof WorkMenuE && menuId.equals(((WorkMenuE) item).MenuID)) return grid.getChildAt(i);
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = workCell(((ViewGroup) v).getChildAt(i), menuId);
            if (found != null) return found;
        }
        return null;
    }

    /** Fails on a shown view that has no size or lies off the window (below it only outside scrolling lists). */
    private static void check(Activity screen, String name) {
        StartPath.settle(0.5);
        View root = screen.getWindow().getDecorView();
        check(root, root, false, name);
    }

    private static void check(View v, View root, boolean scrolled, String screen) {
        if (v.getVisibility() != View.VISIBLE) return;
        boolean shows = v instanceof TextView && ((TextView) v).getText().length() > 0
                || v instanceof ImageView && ((ImageView) v).getDrawable() != null || v.hasOnClickListeners();
        if (shows) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            String what = name(v) + " on the " + screen + " screen";
            if (v.getWidth() <= 0 || v.getHeight() <= 0) fail(what + " is " + v.getWidth() + "x" + v.getHeight() + " px");
            if (at[0] < 0 || at[0] + v.getWidth() > root.getWidth()) fail(what + " lies off the screen's width at x " + at[0]);
            if (!scrolled && (at[1] < 0 || at[1] + v.getHeight() > root.getHeight())) fail(what + " lies off the screen's height at y " + at[1]);
        }
        if (!(v instanceof ViewGroup)) return;
        boolean pager = v.getClass().getSimpleName().contains("ViewPager");
        boolean inner = scrolled || v instanceof ScrollView || v instanceof AbsListView || v.getClass().getSimpleName().contains("RecyclerView");
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View c = ((ViewGroup) v).getChildAt(i);
            if (pager && c.getLeft() != v.getScrollX()) continue; // of a pager only the page shown
            check(c, root, inner, screen);
        }
    }

    /** Touches the middle of v as a finger does; fails when the touch does not reach v. */
    private static void touch(View v) {
        StartPath.settle(0.3);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        boolean[] reached = {false};
        v.setOnTouchListener((view, e) -> {
            reached[0] = true;
            return false;
        });
        v.getRootView().dispatchTouchEvent(down);
        v.getRootView().dispatchTouchEvent(up);
        v.setOnTouchListener(null);
        if (!reached[0]) fail("a touch on the middle of " + name(v) + " (" + v.getWidth() + "x" + v.getHeight() + " px at "
                + at[0] + "," + at[1] + ") did not reach it");
        frames(v.getRootView());
    }

    /** Draws the window for about a second, as the screen does, so that pagers and scrolls reach their place. */
    private static void frames(View root) {
        Bitmap frame = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 10; i++) {
            StartPath.settle(0.1);
            root.draw(new Canvas(frame));
        }
    }

    private static String name(View v) {
        try {
            return v.getId() == View.NO_ID ? v.getClass().getSimpleName() : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return v.getClass().getSimpleName();
        }
    }
}
