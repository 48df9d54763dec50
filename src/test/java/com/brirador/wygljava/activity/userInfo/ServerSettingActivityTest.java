package com.brirador.wygljava.activity.userInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.brirador.stubserver.StubServer;
import com.hjq.permissions.Permission;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.agent.data.entity.common.ServerE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ServerSettingActivityTest {

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void changedServerGetsTheNextRequest() {
        // The app starts pointed at an address where nothing answers.
        new ServerE("old", "127.0.0.1:9", "127.0.0.1:9").save();
        String base = StubServer.start();
        String address = base.substring(0, base.length() - 1);
        LocalStoreSingleton.getInstance().storeIsFirstRun(false);
        // the user allows the storage the saved servers are kept in
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permission.Group.STORAGE);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txvServerSetting).performClick();
        ServerSettingActivity setting = StartPath.open(StartPath.next(ServerSettingActivity.class, 5));

        ((EditText) setting.findViewById(R.id.txtName)).setText("stand-in");
        ((EditText) setting.findViewById(R.id.txtServer)).setText(address);
        ((EditText) setting.findViewById(R.id.txtWyglServer)).setText(address);
        setting.findViewById(R.id.btnSave).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartPath.settle(0.5);

        ((EditText) login.findViewById(R.id.txtAccount)).setText("lisi");
        ((EditText) login.findViewById(R.id.txtPassword)).setText("654321");
        login.findViewById(R.id.btnLogin).performClick();
        StartPath.waitFor("the login did not go to the new server", () -> StubServer.last("1") != null);
        assertEquals("lisi", StubServer.last("1").map().getString("Account"));
        assertEquals(address + "/newseeserver.aspx", LocalStoreSingleton.ServerUrl);
    }
}
