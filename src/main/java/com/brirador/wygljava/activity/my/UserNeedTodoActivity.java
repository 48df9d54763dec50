package com.brirador.wygljava.activity.my;

import android.os.Bundle;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.fragment.NewUI201801.NeedToDoFragment;

/**
 * 某一类待办的列表:NeedToDoFragment 读本页的 extras currentRecordType / currentRecordName
 */
public class UserNeedTodoActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_user_need_todo);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, new NeedToDoFragment()).commit();
        }
    }
}
