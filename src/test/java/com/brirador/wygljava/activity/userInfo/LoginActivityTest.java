package com.brirador.wygljava.activity.userInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login;

    @Before
    public void openLogin() {
        StartPath.pointAtServer();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    private void logIn(String account, String password) {
        ((EditText) login.findViewById(R.id.txtAccount)).setText(account);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void seededUserOpensMainScreen() {
        logIn("zhangsan", "123456");

        StartPath.next(MainActivity.class, 20);
        assertEquals("zhangsan", StubServer.last("1").map().getString("Account"));
        assertTrue(LocalStoreSingleton.getInstance().isLogin());
        assertEquals(1, LocalStoreSingleton.getInstance().getUserId());
        assertEquals("张三", LocalStoreSingleton.getInstance().getUserName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersRefusal() {
        logIn("zhangsan", "wrong");

        StartPath.waitFor("no refusal shown", () -> StubServer.last("1") != null && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(!LocalStoreSingleton.getInstance().isLogin());
    }

    @Test
    public void emptyPasswordIsRefusedBeforeSending() {
        logIn("zhangsan", "");
        StartPath.settle(1);

        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.requests().isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
