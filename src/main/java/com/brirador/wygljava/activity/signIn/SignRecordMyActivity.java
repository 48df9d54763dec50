/*
 * Shows the sign-in record screen that the class comment calls "my sign-in records". onCreate
 * inflates the layout and sets up the title bar and back button. It then gives FragmentHelper a
 * list holding one SignRecordMyFragment to display in the content FrameLayout. initView must run
 * before initData because the helper needs the content container that initView looks up.
 */
package com.brirador.wygljava.activity.signIn;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.agent.helper.FragmentHelper;
import com.brirador.wygljava.fragment.signIn.SignRecordMyFragment;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.List;

//我的签到记录
public class SignRecordMyActivity extends BaseActionBarActivity {
    private HomeTitleBar titleBar;
    private FrameLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_sign_record_my);
        initView();
        initData();
    }

    private void initView() {
        titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
        titleBar.setCenterTitle("统计");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);// 后退按钮可见性
        content = (FrameLayout) findViewById(R.id.content);
    }

    private void initData() {
        List<Fragment> lsFragment = new ArrayList<>();
        lsFragment.add(new SignRecordMyFragment());
        // Index 0 picks the only fragment in the list, and the helper instance is not stored
        // anywhere.
        new FragmentHelper(this, content, lsFragment, 0);
    }
}
