package com.brirador.wygljava.activity;

import static org.junit.Assert.assertTrue;

import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.userInfo.LoginActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void splashLeadsToLogin() {
        StartPath.pointAtServer();
        // the first-run guide (version 1 in assets/system.properties) was already seen
        LocalStoreSingleton.getInstance().storeInstallInfo(1);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();

        StartPath.next(LoginActivity.class, 15);
        assertTrue(launcher.isFinishing());
    }
}
