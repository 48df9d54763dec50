package com.brirador.wygljava.activity.hospital;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.webkit.WebView;

import com.brirador.stubserver.StubServer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.StartPath;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** 医院认证 (menu 7748): a user not yet authorized agrees to both terms, is authorized and the hospital page opens. */
@RunWith(RobolectricTestRunner.class)
public class HospitalJobsTest {

    @Rule
    public final StartPath.LoggedIn user = new StartPath.LoggedIn("zhangsan", "123456");

    @Test
    public void userAgreesIsAuthorizedAndTheHospitalOpens() {
        MainActivity main = user.main;
        StartPath.tapWorkMenu(main, "7748");
        LCHospitalAuthenticationActivity auth = StartPath.open(StartPath.next(LCHospitalAuthenticationActivity.class, 5));
        StartPath.settle(1);
        assertEquals(View.VISIBLE, auth.findViewById(R.id.ll_wrapper).getVisibility());

        auth.findViewById(R.id.ll_agree_public_info).performClick();
        StartPath.settle(0.2);
        auth.findViewById(R.id.ll_agree_personal_info).performClick();
        StartPath.settle(0.2);
        auth.findViewById(R.id.tv_auth_login).performClick();
        WebViewActivity page = StartPath.open(StartPath.next(WebViewActivity.class, 5));
        // the menu's page on the stand-in server, with the company's ExtID as the token
        String server = LocalStoreSingleton.getInstance().getServerUrl().replace("newseeserver.aspx", "");
        assertEquals(server + "hospital/index.html?token=2015", Shadows.shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(1, StubServer.collection("my_hospital_auths").size());
    }
}
