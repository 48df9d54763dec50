package com.brirador.wygljava.agent.data.bean.userInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.agent.Factory.TaskFactory;
import com.brirador.wygljava.agent.data.entity.common.ServerE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The login request as the login screen sends it (BAccountLogin through TaskFactory and HttpTask,
 * code "1"), against the stand-in server reached through the server setting.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginRequestTest {

    private BaseResponseData success;
    private BaseResponseData failure;

    @Before
    public void setUp() {
        String base = StubServer.start();
        new ServerE("stub", base, base).save();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private void login(String account, String password) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        HttpTask.HttpTaskImplements listener = new HttpTask.HttpTaskImplements() {
            @Override
            public void onHttpSuccess(BaseResponseData responseData, String appCode) {
                success = responseData;
            }

            @Override
            public void onHttpFailure(BaseResponseData errorResponseData, String appCode) {
                failure = errorResponseData;
            }

            @Override
            public void onHttpFinish() {
            }
        };
        HttpTask httpTask = new HttpTask(context, listener);
        BAccountLogin login = new BAccountLogin();
        BaseRequestBean<BAccountLogin> bean = new BaseRequestBean<>();
        bean.t = login;
        bean.Data = login.getReqData(context, context.getPackageName(), account, password, "32", "");
        new TaskFactory(context, httpTask, listener, "1").mTask.doRequest(bean);
        for (int i = 0; i < 200 && success == null && failure == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void rightPasswordGivesTheUsersRecord() throws Exception {
        login("zhangsan", "123456");
        assertNull(failure);
        assertNotNull(success);
        BAccountLogin record = (BAccountLogin) success.record;
        assertEquals("张三", record.UserName);
        assertFalse(record.Token.isEmpty());
        assertEquals("zhangsan", StubServer.last("1").map().getString("Account"));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        login("zhangsan", "wrong");
        assertNull(success);
        assertNotNull(failure);
        assertEquals("用户名或密码错误", failure.NWErrMsg);
    }
}
