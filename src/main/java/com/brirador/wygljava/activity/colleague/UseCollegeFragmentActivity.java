/*
 * Hosts a ColleagueFragment under a title bar whose caption depends on the integer "Type" extra.
 * The fragment receives the launching intent's extras as its arguments.
 */
package com.brirador.wygljava.activity.colleague;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.brirador.wygljava.R;
import com.brirador.wygljava.fragment.ColleagueFragment;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

public class UseCollegeFragmentActivity extends FragmentActivity {
    private HomeTitleBar title_lay;
    private ColleagueFragment createColleagueFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_colleague_create_group);
        initView();
    }
    void initView(){
        title_lay = findViewById(R.id.title_lay);
        title_lay.setLeftBtnVisibleFH(View.VISIBLE);
        // A missing "Type" reads as 0. Values 0, 3 or any other unlisted value leave the centre
        // title unset.
        int intExtra = getIntent().getIntExtra("Type",0);
        if (intExtra == 1)
            title_lay.setCenterTitle("发起群聊");
        if (intExtra == 2)
            title_lay.setCenterTitle("添加群成员");
        if (intExtra == 4||intExtra == 5)
            title_lay.setCenterTitle("选择同事");
        // Looking the fragment up first lets a fragment restored by the framework after recreation
        // be reused rather than a second copy being added into the same container.
        createColleagueFragment = (ColleagueFragment) getSupportFragmentManager().findFragmentById(R.id.create_fragment);
        if (createColleagueFragment == null) {
        createColleagueFragment = new ColleagueFragment();
        createColleagueFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.create_fragment,createColleagueFragment).commit();
        }
    }
}
