/*
 * Hosts the check-in screen: a bottom bar switches among three fragments (check-in, statistics,
 * settings) that a FragmentHelper shows in the content frame. When app setting 23 is 1 the
 * statistics tab is dropped, so the bar starts with one item and is hidden. Taps are then remapped
 * so the bar's second item opens the settings fragment at index 2. The user is taken from intent
 * extras when present, otherwise from LocalStoreSingleton. The public add and remove methods show
 * or hide the settings tab, and they check the bar's item count so that repeated calls do nothing.
 */
package com.brirador.wygljava.activity.signIn;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.agent.helper.FragmentHelper;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.fragment.signIn.SignInFragment;
import com.brirador.wygljava.fragment.signIn.SignRecordMainFragment;
import com.brirador.wygljava.fragment.signIn.SignSettingFragment;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.NavigationBottomBar;

import java.util.ArrayList;
import java.util.List;

public class SignMainActivity extends BaseActionBarActivity {
    // ================================= 基础变量 ==========================================
    private FragmentHelper fragmentHelper;// fragment管理器

    // ================================= 传人变量 ==========================================
    public static final String EXTRA_USER_ID = "extra_user_id";
    public static final String EXTRA_SING_NAME = "extra_user_name";
    public static final String EXTRA_USER_DEPARTMENT_NAME = "extra_user_department_name";
    public static final String EXTRA_USER_PHOTO_URL = "extra_user_photo_url";
    public static final String EXTRA_USER_ACCOUNT = "extra_user_account";//用户账号

    /**
     * These start as empty strings. When initData reads the user extras, any extra that was not
     * passed becomes null through getStringExtra.
     */
    public String userId = "";
    public String signName = "";
    public String DepartmentName = "";
    public String PhotoUrl = "";
    public String Account = "";//用户账号

    // ================================= 获取控件 ==========================================
    private FrameLayout content; //内容

    private NavigationBottomBar bottomBar;//底部栏

    public HomeTitleBar titleBar; //标题栏

    // ================================= 重写父类方法 ==========================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_work_sign);

        initView();
        initData();
    }

    private void initView() {
        titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);

        content = (FrameLayout) findViewById(R.id.content);
        bottomBar = (NavigationBottomBar) findViewById(R.id.bottomBar);

        // The three arrays are parallel: index i holds the title, normal icon and selected icon of
        // bar item i, two items by default.
        String[] titles = new String[]{"打卡","统计"};
        int[] icons = new int[]{R.drawable.signin_check_1,R.drawable.signin_record_1};
        int[] selectedIcons = new int[]{R.drawable.signin_check_2,R.drawable.signin_record_2};
        // Setting 23 equal to 1 removes the statistics item and leaves only check-in. With one
        // item there is nothing to switch, so the bar is hidden.
        if(LocalStoreSingleton.getInstance().getAppSettingByIndex(23) == 1){
            titles = new String[]{"打卡"};
            icons = new int[]{R.drawable.signin_check_1};
            selectedIcons = new int[]{R.drawable.signin_check_2};
            bottomBar.setVisibility(View.GONE);
        }
        bottomBar.setItems(this,
                titles,
                "#999999", "#008bec",
                icons,
                selectedIcons);
    }

    private void initData() {
        // Either extra is enough to take the whole user from the intent. All five fields are then
        // read, and the department and photo are set only on this path.
        if(getIntent().hasExtra(EXTRA_USER_ID) || getIntent().hasExtra(EXTRA_SING_NAME)){
            userId = getIntent().getStringExtra(EXTRA_USER_ID);
            signName = getIntent().getStringExtra(EXTRA_SING_NAME);
            DepartmentName = getIntent().getStringExtra(EXTRA_USER_DEPARTMENT_NAME);
            PhotoUrl = getIntent().getStringExtra(EXTRA_USER_PHOTO_URL);
            Account = getIntent().getStringExtra(EXTRA_USER_ACCOUNT);
        }else {
            // Appending "" turns the stored ID and account into text. On this path signName,
            // DepartmentName and PhotoUrl keep their empty defaults.
            userId = LocalStoreSingleton.getInstance().getUserId()+"";
            Account = LocalStoreSingleton.getInstance().getUserAccount()+"";
        }

        List<Fragment> fragments = new ArrayList<Fragment>();// 实例化fragment集合

        SignInFragment signInFragment = new SignInFragment();//签到
        SignRecordMainFragment signRecordMainFragment = new SignRecordMainFragment();//统计
        SignSettingFragment signSettingFragment = new SignSettingFragment();//设置

        // The list order fixes the indexes that changeFragment uses: 0 check-in, 1 statistics, 2
        // settings. This holds even when the statistics tab is not on the bar.
        fragments.add(signInFragment);
        fragments.add(signRecordMainFragment);//统计
        fragments.add(signSettingFragment);//设置

        fragmentHelper = new FragmentHelper(this, content, fragments, 0);
    }
    //添加设置
    public void addSignSettingFragment(){
        // With statistics hidden the bar holds 1 item without settings and 2 with it. A count of 1
        // means settings is missing, so it is inserted at 1 and the bar is shown. Any other count
        // returns, so a second call adds nothing.
        if(LocalStoreSingleton.getInstance().getAppSettingByIndex(23) == 1){
            if(getBottomBarCount() != 1)
                return;
            bottomBar.addItem(1,"设置",R.drawable.signin_setting_1,R.drawable.signin_setting_2);
            bottomBar.setVisibility(View.VISIBLE);
            return;
        }
        // In the normal layout, 2 items means check-in and statistics without settings, so
        // settings is appended at position 2. With 3 items it is already present and the method
        // returns.
        if(getBottomBarCount() != 2)
            return;
        bottomBar.addItem(2,"设置",R.drawable.signin_setting_1,R.drawable.signin_setting_2);
    }
    //删除设置
    public void removeSignSettingFragment(){
        // This mirrors addSignSettingFragment. With statistics hidden, 2 items means settings is
        // at position 1, and removing it leaves one item and hides the bar again.
        if(LocalStoreSingleton.getInstance().getAppSettingByIndex(23) == 1){
            if(getBottomBarCount() != 2)
                return;
            bottomBar.removeItem(1);
            bottomBar.setVisibility(View.GONE);
            return;
        }
        // In the normal layout settings is removed only when 3 items exist, from position 2. Other
        // counts mean it is already gone.
        if(getBottomBarCount() != 3)
            return;
        bottomBar.removeItem(2);
    }

    public int getBottomBarCount(){
        return bottomBar.getCount();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both listeners are set again on every resume, and each new listener replaces the one set
        // before.
        titleBar.setCommonTopbarLeftBtnListenerFH(new HomeTitleBar.CommonTopbarLeftBtnListenerFH() {
            @Override
            public void onAction() {
                finish();
            }
        });

        bottomBar.setOnItemClickListener(new NavigationBottomBar.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // With statistics hidden, bar position 0 opens fragment 0 and position 1 becomes
                // 2, the settings fragment. Without the remap, index 1 would open the statistics
                // fragment that this layout leaves out.
                if(LocalStoreSingleton.getInstance().getAppSettingByIndex(23) == 1){
                    // 无统计页时，第二项对应设置页
                    if(position == 1)
                        position = 2;
                    fragmentHelper.changeFragment(position);
                    return;
                }
                fragmentHelper.changeFragment(position);
            }
        });
    }
}
