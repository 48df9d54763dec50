/*
 * Shows one maintenance task named by the intent's id. It fetches the task, switches the footer
 * between completion buttons and a finish-reason row, and hosts a two-page ViewPager with a detail
 * fragment and a project fragment. Replies arrive in onHttpSuccess and are routed by API code. The
 * detail reply stores mMaintainBean, builds the pager once or refreshes the existing fragments,
 * then requests the attached file records, whose ids go to the detail fragment. Completing first
 * checks that every project item is checked, then hands the upload to the detail fragment, which
 * calls back getRequestBean for the completion parameters.
 */
package com.brirador.wygljava.activity.maintain;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.agent.data.bean.maintain.MaintainBean;
import com.brirador.wygljava.agent.data.entity.common.SystemFileE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 设备维保详情页Activity
 */

public class MaintainDetailActivity extends BaseActionBarActivity {

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.iv_reason_type)
    ImageView ivReasonType;
    @BindView(R.id.tv_reason)
    TextView tvReason;
    @BindView(R.id.ll_reason)
    LinearLayout llReason;
    @BindView(R.id.ll_complete)
    LinearLayout llComplete;

    /**
     * initPager adds the detail fragment first and the project fragment second, so the casts
     * elsewhere rely on index 0 and the last index; the list stays empty until the first detail
     * reply.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Set once when the activity is created; both completion builders format this same instant as
     * yyyy-MM-dd HH:mm:ss.
     */
    private Date mCurrDate = new Date();
    /**
     * Holds -1 when the intent carries no id, and is sent unchanged in the detail request.
     */
    private int mMaintainId;
    private MaintainBean mMaintainBean;

    /**
     * Starts empty and is set only by the exception dialog's confirm; it is included in every
     * completion map.
     */
    private String mExceptionDetail = "";
    /**
     * 1 for a normal completion, 2 for completion with an exception; it is set by the button
     * handler before the upload so getRequestBean can read it later.
     */
    private int mFinishStatus;

    public static final String EXTRA_MAINTAIN_ID = "extra_maintain_id";
    /**
     * Server file ids from the latest file reply; the list is cleared and refilled each time, then
     * handed to the detail fragment.
     */
    private List<Long> mPhotoFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintain_detail);
        ButterKnife.bind(this);

        Intent intent = getIntent();

        //维保ID
        mMaintainId = intent.getIntExtra(EXTRA_MAINTAIN_ID, -1);

        //维保详情
        runGetMaintainDetail();

    }

    /**
     * Does nothing until a detail reply has stored the bean. Status "1" shows the completion
     * buttons; any other status shows the reason row, whose icon and text are set only for
     * FinishStatus 1 or 2, so other values leave what was shown before.
     */
    private void initView() {
        if (mMaintainBean == null)
            return;

        if (mMaintainBean.Status.equals(String.valueOf(1))) {
            llReason.setVisibility(View.GONE);
            llComplete.setVisibility(View.VISIBLE);
        } else {
            llReason.setVisibility(View.VISIBLE);
            llComplete.setVisibility(View.GONE);
            if (mMaintainBean.FinishStatus == 1) {
                ivReasonType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_equip_maintain_success));
                tvReason.setText("正常完成");
            } else if (mMaintainBean.FinishStatus == 2) {
                ivReasonType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_equip_maintain_exception));
                // For an exceptional finish, the reason text from the server is shown instead of a
                // fixed label.
                tvReason.setText(mMaintainBean.UnusualFinishReason);
            }
        }
    }

    /**
     * Runs only on the first detail reply, because the detail fragment reads the bean through
     * getMaintainBean when its activity is created; later replies update the existing fragments
     * instead.
     */
    private void initPager() {
        MaintainDetailFragment maintainDetailFragment = new MaintainDetailFragment();
        MaintainProjectFragment maintainProjectFragment = new MaintainProjectFragment();

        mFragments.add(maintainDetailFragment);
        mFragments.add(maintainProjectFragment);

        // 创建viewpager的适配器
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        };
        viewPager.setAdapter(adapter);

        //标签切换事件
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //将 mViewPager 切换到被选中的标签项
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        //viewpager切换事件
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                //当页卡切换至某个页卡时将该页卡标签选中
                TabLayout.Tab currTabAt = tabLayout.getTabAt(position);
                // Relies on the tab layout having a tab at every page position, since getTabAt
                // gives no tab otherwise.
                currTabAt.select();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Public hook that refetches the task; the reply follows the same path as the first load and
     * refreshes both fragments.
     */
    public void updateMaintain() {
        runGetMaintainDetail();
    }

    /**
     * 获取维保详情
     */
    private void runGetMaintainDetail() {
        // Any open dialog is dismissed before the loading indicator is shown, so only one is
        // visible.
        dialogDismiss();
        showLoadingMessage();

        BaseRequestBean<MaintainBean> bean = new BaseRequestBean<>();

        MaintainBean maintainBean = new MaintainBean();
        bean.t = maintainBean;
        bean.Data = maintainBean.getMaintainDetail(LocalStoreSingleton.getInstance().UserId, mMaintainId);

        mHttpTask.doRequest(bean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData response, String APICode) {
        super.onHttpSuccess(response, APICode);

        // The detail reply, the completion reply and the file reply are told apart only by the API
        // code string.
        if (APICode.equals("203031")) {
            //获取任务详情
            mMaintainBean = (MaintainBean) response.records.get(0);
            if (mMaintainBean == null)
                return;

            initView();

            // An empty list means the pager has not been built yet; otherwise the existing
            // fragments receive the new bean.
            if (mFragments.isEmpty()) {
                initPager();
            } else {
                ((MaintainDetailFragment) mFragments.get(0)).update(mMaintainBean);
                ((MaintainProjectFragment) mFragments.get(mFragments.size() - 1)).update(mMaintainBean);
            }

            // Each detail reply also refreshes the server photo wall through a second request.
            getFileInfoByCode(mMaintainBean.FileID);

        } else if (APICode.equals("203032")) {
            //提交结果信息
            setResult(RESULT_OK);
            // The result is set before finishing so the caller receives RESULT_OK.
            Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
            finish();
        } else if (APICode.equals("9902")) {
            //图片
            List records = response.Record;
            mPhotoFiles.clear();
            for (int i = 0; i < records.size(); i++) {
                // Each record is read as a JSONObject, serialized back to text and parsed into
                // SystemFileE, and only its ID is kept.
                SystemFileE fileE = JSON.parseObject(((JSONObject) records.get(i)).toJSONString(), SystemFileE.class);
                mPhotoFiles.add(fileE.ID);
            }
            ((MaintainDetailFragment) mFragments.get(0)).updateServerPhoto(mPhotoFiles);
        }
    }

    @Override
    public void onHttpFailure(BaseResponseData response, String APICode) {
        super.onHttpFailure(response, APICode);
        // Dismisses the loading indicator started by the request so it does not stay on screen
        // after a failure.
        dialogDismiss();
    }

    //根据文件编号查文件
    private void getFileInfoByCode(long FileID) {
        // A FileID of 0 sends no request, so the photo wall keeps its previous content.
        if (FileID == 0) return;

        BaseRequestBean<MaintainBean> bean = new BaseRequestBean<>();

        MaintainBean maintainBean = new MaintainBean();
        bean.t = maintainBean;
        bean.Data = maintainBean.getFileInfo(FileID);

        mHttpTask.doRequest(bean);
    }

    /**
     * Read by the detail fragment when its activity is created; it is null until the first detail
     * reply.
     */
    public MaintainBean getMaintainBean() {
        return mMaintainBean;
    }

    @OnClick({R.id.lnlTopBack, R.id.tv_complete, R.id.tv_complete_except})
    public void onViewClicked(View view) {
        // detailFragment is null until the first detail reply has built the pager.
        MaintainDetailFragment detailFragment = mFragments.isEmpty() ? null : ((MaintainDetailFragment) mFragments.get(0));
        switch (view.getId()) {
            case R.id.lnlTopBack:
                finish();
                break;
            case R.id.tv_complete:
                // The status is recorded before the item check so getRequestBean reads the chosen
                // mode when the upload asks for it.
                mFinishStatus = 1;

                //是否都完成各个维保项目
                if (!isFinishAllItem()) return;

                // The fragment uploads the picked photos and obtains the completion parameters
                // from getRequestBean.
                detailFragment.doUploadRequest();
                break;
            case R.id.tv_complete_except:
                // An exceptional completion goes through a dialog that must collect a reason
                // before the upload starts.
                mFinishStatus = 2;

                //是否都完成各个维保项目
                if (!isFinishAllItem()) return;

                //弹窗
                showCompleteException(detailFragment);

                break;
        }
    }

    /**
     * Any item with IsChecked 0 switches to the project page at index 1, shows a prompt and
     * returns false; an empty ItemList passes.
     */
    private boolean isFinishAllItem() {
        //是否都完成各个维保项目
        for (MaintainBean.MaintainProject item : mMaintainBean.ItemList) {
            if (item.IsChecked == 0) {
                viewPager.setCurrentItem(1);
                showInfoMessage("请完成全部维保项目");
                return false;
            }
        }
        return true;
    }

    private void showCompleteException(final MaintainDetailFragment detailFragment) {
        // The dialog is styled, stretched to full width and pinned to the bottom by editing its
        // window attributes before it is shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_maintain_complete_exception, null);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        // Zero decor padding lets the content reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);

        final EditText etContent = ((EditText) view.findViewById(R.id.et_content));
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExceptionDetail = etContent.getText().toString();
                // An empty reason keeps the dialog open and shows a toast; the text is not
                // trimmed, so spaces alone count as a reason.
                if (TextUtils.isEmpty(mExceptionDetail)) {
                    Toast.makeText(mContext, "请输入异常完成的原因", Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.dismiss();
                detailFragment.doUploadRequest();
            }
        });

        dialog.show();
    }

    /**
     * Builds the same completion map as getRequestBean, but with the finish status passed in, and
     * sends it directly with a loading indicator.
     */
    private void runCompleteMaintain(int FinishStatus) {
        dialogDismiss();
        showLoadingMessage();

        BaseRequestBean<MaintainBean> bean = new BaseRequestBean<>();

        MaintainBean maintainBean = new MaintainBean();
        bean.t = maintainBean;
        // The fragment timer counts seconds and is divided by 3600 to give hours; for example,
        // 5400 seconds becomes 1.5.
        bean.Data = maintainBean.completeMaintain(
                mMaintainBean.ID,
                2,
                FinishStatus,
                DataUtils.getDateStrFormat(mCurrDate, "yyyy-MM-dd HH:mm:ss"),
                LocalStoreSingleton.getInstance().getUserId(),
                LocalStoreSingleton.getInstance().getUserName(),
                ((MaintainDetailFragment) mFragments.get(0)).getCurrTimer() / 3600.0f,
                ((MaintainDetailFragment) mFragments.get(0)).getMaintainRecord(),
                mExceptionDetail);

        mHttpTask.doRequest(bean);
    }

    /**
     * Every activity result is forwarded to the detail fragment's photo picker, which checks the
     * codes itself.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ((MaintainDetailFragment) mFragments.get(0)).updateLocalPhoto(requestCode, resultCode, data);
    }

    /**
     * Called by the detail fragment during upload; it combines mFinishStatus, the fixed timestamp,
     * the current user, the timer in hours, the trimmed record text and mExceptionDetail.
     */
    public HashMap<String, String> getRequestBean() {
        return (new MaintainBean()).completeMaintain(
                mMaintainBean.ID,
                2,
                mFinishStatus,
                DataUtils.getDateStrFormat(mCurrDate, "yyyy-MM-dd HH:mm:ss"),
                LocalStoreSingleton.getInstance().getUserId(),
                LocalStoreSingleton.getInstance().getUserName(),
                ((MaintainDetailFragment) mFragments.get(0)).getCurrTimer() / 3600.0f,
                ((MaintainDetailFragment) mFragments.get(0)).getMaintainRecord(),
                mExceptionDetail);
    }
}
