/*
 * Shows the attendance statistics screen with two tabs, a team view and a personal view, each held
 * by a child fragment that FragmentHelper swaps inside the content frame. On creation the fragment
 * reads the user id from the host SignMainActivity, sets the activity's shared title bar, builds
 * both child fragments and asks the server whether the team view may be seen. A reply that denies
 * the permission hides the tab strip and switches to the personal tab. Tab clicks, re-showing and
 * activity results are each passed on to the children.
 */
package com.brirador.wygljava.fragment.signIn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.signIn.SignMainActivity;
import com.brirador.wygljava.agent.data.bean.signIn.B_SignIn;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.FragmentHelper;
import com.brirador.wygljava.fragment.BaseFragment;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.List;

public class SignRecordMainFragment extends BaseFragment {
    private HomeTitleBar titleBar;
    private RadioGroup rgRecord;
    private RadioButton rbGroupRecord, rbMyRecord;
    private FrameLayout content;
    private FragmentHelper fragmentHelper;
    /**
     * Positions in this list are the tab positions used by changeFragment: index 0 is the team
     * fragment and index 1 is the personal fragment.
     */
    private List<Fragment> lstFragment;
    private SignMainActivity signMainActivity;
    private String userId = "";
    private LinearLayout lnlMain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_record_main, container, false);
        // The host must be a SignMainActivity, or this cast throws; the title bar and user id are
        // both taken from it.
        signMainActivity = (SignMainActivity) getActivity();
        userId = signMainActivity.userId;
        initTitleBar();
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initTitleBar();
            // Only runs on becoming visible, after the shared title bar has been restored, so the
            // helper can tell its child fragments about the change.
            fragmentHelper.notifyChildFragmentHiddenChanged();
        }
    }

    private void initTitleBar() {
        // The title bar belongs to the activity and is shared with other fragments, so its text
        // and right button are reset every time this fragment is shown.
        titleBar = signMainActivity.titleBar;
        titleBar.setCenterTitle("统计");
        titleBar.setRightBtnVisibleBC(View.GONE);
        titleBar.setRightBtnBCText("");
    }

    private void initView(View rootView) {
        rgRecord = (RadioGroup) rootView.findViewById(R.id.rgRecord);
        rbGroupRecord = (RadioButton) rootView.findViewById(R.id.rbGroupRecord);
        rbMyRecord = (RadioButton) rootView.findViewById(R.id.rbMyRecord);
        content = (FrameLayout) rootView.findViewById(R.id.content);
        lnlMain = (LinearLayout) rootView.findViewById(R.id.lnlMain);
    }

    private void initData() {
        lstFragment = new ArrayList<>();
        SignRecordGroupFragment fragmentRecordGroup = new SignRecordGroupFragment();
        SignRecordMyFragment fragmentRecordMy = new SignRecordMyFragment();
        lstFragment.add(fragmentRecordGroup);
        lstFragment.add(fragmentRecordMy);
        // The last argument 0 makes the team tab's fragment the first one displayed.
        fragmentHelper = new FragmentHelper(SignRecordMainFragment.this, content, lstFragment, 0);

        // 获取是否能查看团队统计权限
        runRunnableGetTeamPermission();
    }

    @Override
    public void onResume() {
        super.onResume();

        // tab切换
        rgRecord.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id matching neither button falls back to position 0, the team tab.
                int position = 0;
                if (checkedId == rbGroupRecord.getId()) {
                    position = 0;
                } else if (checkedId == rbMyRecord.getId()) {
                    position = 1;
                }
                fragmentHelper.changeFragment(position);
            }
        });
    }

    // 获取是否能查看团队统计权限
    private void runRunnableGetTeamPermission() {
        BaseRequestBean baseRequestBean = new BaseRequestBean<>();
        B_SignIn bllSign = new B_SignIn();
        baseRequestBean.t = bllSign;
        // The permission request uses the userId copied from the activity in onCreateView.
        baseRequestBean.Data = bllSign.getTeamPermission(userId);
        mHttpTask.doRequest(baseRequestBean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String methodName) {
        super.onHttpSuccess(responseData, methodName);

        // Only the permission reply is handled here; other replies get only the base class
        // handling.
        if ("104064".equals(methodName)) {
            B_SignIn bll = (B_SignIn) responseData.record;
            if (bll != null) {
                // A Right value of 0 removes the team tab; any other value, or a null record,
                // keeps both tabs visible.
                if (bll.Right == 0) {
                    lnlMain.setVisibility(View.GONE);
                    // Checking the button fires the change listener, which calls changeFragment(1)
                    // to show the personal fragment once the listener from onResume is registered.
                    rbMyRecord.setChecked(true);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 触发子控件的onActivityResult方法
        for (Fragment frag : lstFragment) {
            // Each child gets every result, whether or not it is the one currently shown.
            frag.onActivityResult(requestCode, resultCode, data);
        }
    }
}
