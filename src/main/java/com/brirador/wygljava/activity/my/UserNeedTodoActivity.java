package com.brirador.wygljava.activity.my;

import android.os.Bundle;
import android.view.View;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

/**
 * 某一类待办的未读列表:extras currentRecordType / currentRecordName / unread
 */
public class UserNeedTodoActivity extends BaseActivity {
    public int currentRecordType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_user_need_todo);
        currentRecordType = getIntent().getIntExtra("currentRecordType", 0);
        HomeTitleBar titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
        titleBar.setCenterTitle(getIntent().getStringExtra("currentRecordName"));
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
    }
}
