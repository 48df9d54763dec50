package com.brirador.wygljava;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.userInfo.LoginActivity;
import com.brirador.wygljava.agent.data.entity.common.ServerE;
import com.brirador.wygljava.agent.data.entity.matter.matterList.MatterDetailE;
import com.brirador.wygljava.agent.data.entity.work.WorkMenuE;
import com.brirador.wygljava.agent.data.bean.userInfo.BAccountLogin;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.fragment.MatterFragment;
import com.brirador.wygljava.fragment.WorkFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Start-path test support: the stand-in server in this JVM, the app pointed at it through its
 * own server setting, and the main looper run while the server answers on other threads.
 */
public final class StartPath {

    private StartPath() {
    }

    /** Starts the stand-in server and saves it as the app's server, as ServerSettingActivity does. */
    public static String pointAtServer() {
        // the app's and ButterKnife's tap filters keep the last tap in statics, which outlive a test here
        com.brirador.wygljava.agent.util.Utils.isFastDoubleClick(0);
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            // so does SimpleHUD's dialog: one left showing by the previous test belongs to its dead window
            for (String name : new String[]{"dialog", "context"}) {
                java.lang.reflect.Field f = info.qualetro.simplehud.SimpleHUD.class.getDeclaredField(name);
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        String base = StubServer.start();
        String address = base.substring(0, base.length() - 1);
        new ServerE("stand-in", address, address).save();
        return address;
    }

    /** Logs in on the login screen and returns the main screen it opens. */
    public static MainActivity logIn(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtAccount)).setText(account);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return open(next(MainActivity.class, 20));
    }

    /** Waits until the list shows at least one row and returns its adapter. */
    public static Adapter filled(ListView list) {
        long end = System.currentTimeMillis() + 15000;
        while ((list.getAdapter() == null || list.getAdapter().getCount() == 0) && System.currentTimeMillis() < end) {
            settle(0.2);
        }
        if (list.getAdapter() == null || list.getAdapter().getCount() == 0) fail("the list stayed empty");
        return list.getAdapter();
    }

    /** The work tab's list of modules, once the server's menus are shown. */
    public static ListView workModules(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof WorkFragment) {
                ListView modules = (ListView) f.getView().findViewById(R.id.lv_work);
                filled(modules);
                return modules;
            }
        }
        throw new AssertionError("no work tab");
    }

    /** Taps the work menu with this MenuID, as the user does on the work tab. */
    public static void tapWorkMenu(MainActivity main, String menuId) {
        ListView modules = workModules(main);
        for (int i = 0; i < modules.getAdapter().getCount(); i++) {
            GridView cells = (GridView) modules.getAdapter().getView(i, null, modules).findViewById(R.id.grid_work);
            for (int j = 0; j < cells.getAdapter().getCount(); j++) {
                if (menuId.equals(((WorkMenuE) cells.getAdapter().getItem(j)).MenuID)) {
                    View cell = cells.getAdapter().getView(j, null, cells);
                    cell.findViewById(R.id.rllBack).performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no work menu " + menuId);
    }

    /** Taps the work menu with this MenuID on the work tab; returns the screen it starts. */
    public static <T extends Activity> T menu(MainActivity main, String menuId, Class<T> screen) {
        tapWorkMenu(main, menuId);
        return open(next(screen, 10));
    }

    /** Taps the matter tab's row of this RecordType; returns the screen it starts. */
    public static <T extends Activity> T matterRow(MainActivity main, int recordType, Class<T> screen) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof MatterFragment)) continue;
            ListView list = (ListView) f.getView().findViewById(R.id.lsvMatter);
            filled(list);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (((MatterDetailE) list.getAdapter().getItem(i)).RecordType == recordType) {
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                    return open(next(screen, 10));
                }
            }
        }
        throw new AssertionError("no matter row of type " + recordType);
    }

    /** The rows a list shows, without its header and footer rows (0 before it has an adapter). */
    public static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The first view under v (v included) that is a TextView showing exactly this text, or null. */
    public static View withText(View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = withText(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Runs the main looper, moving its clock, for about the given seconds of app time. */
    public static void settle(double seconds) {
        for (int n = 0; n < seconds * 10; n++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the app starts the named activity and returns its intent. */
    public static Intent next(Class<? extends Activity> target, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            settle(0.1);
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(target.getName())) {
                    return i;
                }
            }
        }
        fail(target.getSimpleName() + " was not started; the server got " + StubServer.requests());
        return null;
    }

    /** Opens the activity the app asked for. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T a = Robolectric.buildActivity(c, intent).setup().get();
            settle(0.5);
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until done holds; fails after 15 s, naming what the server received. */
    public static void waitFor(String what, java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError(what + "; the server got " + StubServer.requests());
            StartPath.settle(0.2);
        }
    }

    /**
     * The stand-in server and a logged-in user around each test of a class:
     * {@code @Rule public final StartPath.LoggedIn user = new StartPath.LoggedIn("zhangsan", "123456");}
     * then {@code user.main}. The class's own @After methods run before the server stops.
     */
    public static final class LoggedIn extends org.junit.rules.ExternalResource {
        private final String account;
        private final String password;
        public MainActivity main;

        public LoggedIn(String account, String password) {
            this.account = account;
            this.password = password;
        }

        @Override
        protected void before() {
            pointAtServer();
            main = logIn(account, password);
        }

        @Override
        protected void after() {
            StubServer.stop();
        }
    }

    /** User 1 (zhangsan, 张三) in precinct 101 (阳光花园), as after login, without the login screen. */
    public static void signedIn() {
        BAccountLogin login = new BAccountLogin();
        login.UserId = 1;
        login.Account = "zhangsan";
        login.UserName = "张三";
        LocalStoreSingleton.getInstance().updateUserInfo(login);
        LocalStoreSingleton.getInstance().updatePrecinctID(101, "阳光花园");
    }
}
