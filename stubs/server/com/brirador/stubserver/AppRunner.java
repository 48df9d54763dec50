package com.brirador.stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (not a test; its name keeps it out of the normal run): starts the stand-in
 * server and the app in Robolectric, its host here, points the app's server setting at the
 * server as ServerSettingActivity saves it, goes from the Launcher to the login screen, logs in
 * as a seeded user and prints what the main screen shows.
 * <pre>mvn -q test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false [-Daccount=lisi -Dpassword=654321]</pre>
 * The app's classes are named by string, so that this file compiles whatever part of the app
 * is in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {
    private static final String APP = "com.brirador.wygljava.";

    @Test
    public void run() throws Exception {
        String account = System.getProperty("account", "zhangsan");
        String password = System.getProperty("password", "123456");
        String base = StubServer.start();
        try {
            String address = base.substring(0, base.length() - 1);
            // the two outside addresses that the app lets a setting point elsewhere
            System.setProperty("wygl.voteUrl", address + "/property-service/wxservice/19060503");
            System.setProperty("wygl.placeSearchUrl", address + "/place/v2/search");
            Class<?> serverE = Class.forName(APP + "agent.data.entity.common.ServerE");
            serverE.getMethod("save").invoke(serverE.getConstructor(String.class, String.class, String.class)
                    .newInstance("stand-in", address, address));
            System.out.println("stand-in server: " + base);

            Activity launcher = Robolectric.buildActivity(activity(APP + "activity.Launcher")).setup().get();
            System.out.println("started " + launcher.getClass().getSimpleName());
            Intent first = next("", 15);
            if (first.getComponent().getClassName().endsWith(".GuideActivity")) {
                // a fresh install shows the guide once; its last page's button leads to the login
                Activity guide = open(first);
                guide.findViewById(guide.getResources().getIdentifier("a_btn_next", "id", guide.getPackageName())).performClick();
                first = next("LoginActivity", 5);
            }
            Activity login = open(first);
            EditText user = null, pwd = null;
            for (View v : all(login.getWindow().getDecorView())) {
                if (!(v instanceof EditText)) continue;
                EditText e = (EditText) v;
                boolean isPwd = e.getTransformationMethod() instanceof PasswordTransformationMethod
                        || (e.getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD;
                if (isPwd && pwd == null) pwd = e;
                else if (!isPwd && user == null) user = e;
            }
            user.setText(account);
            pwd.setText(password);
            System.out.println("log in as " + account);
            clickText(login, "登录");
            Activity main = open(next("MainActivity", 20));
            settle(4);
            print(main);
        } finally {
            StubServer.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activity(String name) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(name);
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Activity a = Robolectric.buildActivity(activity(intent.getComponent().getClassName()), intent).setup().get();
        System.out.println("opened " + a.getClass().getSimpleName());
        settle(1);
        return a;
    }

    /** Runs the main looper (moving its clock) while the server answers, up to the activity named. */
    private static Intent next(String simpleName, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            settle(0.1);
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().endsWith("." + simpleName)) return i;
                if (i.getComponent() != null && simpleName.isEmpty()) return i;
                System.out.println("(started " + i + ")");
            }
        }
        throw new AssertionError(simpleName + " was not started; server got " + StubServer.requests());
    }

    private static void settle(double seconds) {
        for (int n = 0; n < seconds * 10; n++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickText(Activity a, String text) {
        for (View v : all(a.getWindow().getDecorView())) {
            if (v instanceof TextView && !(v instanceof EditText) && v.isShown() && v.isClickable()
                    && ((TextView) v).getText().toString().replace(" ", "").equals(text)) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" on " + a.getClass().getSimpleName());
    }

    private static List<View> all(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The tabs, then each fragment's texts, one line per list row. */
    private static void print(Activity main) throws Exception {
        System.out.println("==== " + main.getClass().getSimpleName() + " ====");
        StringBuilder tabs = new StringBuilder();
        for (View v : all(main.getWindow().getDecorView())) {
            if (v instanceof android.widget.RadioButton && v.isShown()) tabs.append(" [").append(((TextView) v).getText()).append("]");
        }
        System.out.println("tabs:" + tabs);
        Object fm = main.getClass().getMethod("getSupportFragmentManager").invoke(main);
        for (Object f : (List<?>) fm.getClass().getMethod("getFragments").invoke(fm)) {
            print(f.getClass().getSimpleName(), (View) f.getClass().getMethod("getView").invoke(f));
        }
    }

    private static void print(String title, View v) {
        if (v == null) return;
        List<String> lines = new ArrayList<>();
        StringBuilder top = new StringBuilder();
        dump(v, 1, lines, top);
        System.out.println("-- " + title + ": " + top);
        for (String l : lines) System.out.println(l);
    }

    private static void dump(View v, int depth, List<String> lines, StringBuilder line) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            Adapter a = ((AdapterView<?>) v).getAdapter();
            for (int i = 0; i < a.getCount(); i++) {
                StringBuilder row = new StringBuilder();
                int at = lines.size();
                lines.add("");
                try {
                    dump(a.getView(i, null, (ViewGroup) v), depth + 1, lines, row);
                } catch (RuntimeException e) {
                    row.append("(").append(e).append(")");
                }
                lines.set(at, new String(new char[depth * 2]).replace('\0', ' ') + "- " + row);
            }
        } else if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString().trim();
            if (!t.isEmpty()) line.append(line.length() > 0 ? " | " : "").append(t);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), depth, lines, line);
        }
    }
}
