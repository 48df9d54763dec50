package com.brirador.wygljava.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Changing the password: new passwords that differ send nothing; a wrong old password is refused and the screen stays. */
@RunWith(RobolectricTestRunner.class)
public class MyRulesTest {

    @After
    public void stopServer() {
        StubServer.stop();
    }

    private static UserResetPwdActivity change(String old, String pwd, String again) {
        UserResetPwdActivity screen = Robolectric.buildActivity(UserResetPwdActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edtOldPwd)).setText(old);
        ((EditText) screen.findViewById(R.id.edtNewPwd)).setText(pwd);
        ((EditText) screen.findViewById(R.id.edtNewPwdAgain)).setText(again);
        screen.findViewById(R.id.btnSubmit).performClick();
        StartPath.settle(1);
        return screen;
    }

    @Test
    public void badPasswordChangesAreRefused() {
        StartPath.pointAtServer();
        StartPath.logIn("zhangsan", "123456");
        change("123456", "abc123", "abc124");
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        assertNull(StubServer.last("3"));

        UserResetPwdActivity wrong = change("000000", "abc123", "abc123");
        StartPath.waitFor("the refusal is not shown", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());
        assertEquals("123456", StubServer.collection("accounts").get(0).getString("PassWord"));
    }
}
