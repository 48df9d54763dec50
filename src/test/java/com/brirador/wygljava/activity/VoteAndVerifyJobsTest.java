package com.brirador.wygljava.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** 投票验证 (menu 7708): a code is verified once; the answer shows in a dialog. */
@RunWith(RobolectricTestRunner.class)
public class VoteAndVerifyJobsTest {

    @After
    public void stopServer() {
        System.clearProperty("wygl.voteUrl");
        StubServer.stop();
    }

    private static String verify(VoteAndVerifyActivity vote, String code) {
        ((EditText) vote.findViewById(R.id.et_content)).setText(code);
        vote.findViewById(R.id.tv_submit).performClick();
        StartPath.settle(1);
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : String.valueOf(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void codeIsVerifiedOnce() {
        System.setProperty("wygl.voteUrl", StartPath.pointAtServer() + "/property-service/wxservice/19060503");
        MainActivity main = StartPath.logIn("zhangsan", "123456");
        StartPath.tapWorkMenu(main, "7708");
        VoteAndVerifyActivity vote = StartPath.open(StartPath.next(VoteAndVerifyActivity.class, 5));
        assertEquals("验证成功:2026年度业主大会投票", verify(vote, "TP2026"));
        assertEquals("张三", StubServer.collection("my_votes").get(0).getString("WorkerName"));
        assertEquals("验证码已使用", verify(vote, "TP2026"));
    }
}
