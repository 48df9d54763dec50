/*
 * Shows the signed-in user's profile screen: name, department, app version, avatar, three rank
 * counters with their percentages, and a menu of rows that open pages or activities. On creation
 * it binds the views, draws the avatar from a locally cached file, sends two account requests and
 * attaches the click and pull-to-refresh listeners; each pull sends the same two requests again.
 * Replies come back through onHttpSuccess and are told apart by app code. Account details are
 * saved into LocalStoreSingleton and may start an avatar download on a background thread, while
 * rank data is kept in fields and animated by initAnimation. Those rank fields also act as the
 * "data loaded" flag that onResume and onMainAction check before replaying the animation.
 */
package com.brirador.wygljava.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jaeger.library.StatusBarUtil;
import com.brirador.core.permission.PermissionHelper;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.my.ContactBackupActivity;
import com.brirador.wygljava.activity.my.SettingOldActivity;
import com.brirador.wygljava.activity.my.UserSettingActivity;
import com.brirador.wygljava.agent.data.bean.my.BVersionInfo;
import com.brirador.wygljava.agent.data.bean.userInfo.BAccountDateInfo;
import com.brirador.wygljava.agent.data.bean.userInfo.BAccountInfo;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.ColorHeadPhotoUtils;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.views.basic_views.CircleImageView;
import com.brirador.wygljava.views.basic_views.riseNumber.RiseNumberTextView;
import com.brirador.wygljava.weex.Weex;

import java.io.File;

public class MyOldFragment extends BaseFragment {
    private final String TAG = "MyFragment";
    private RelativeLayout user_my_menu_user_info,user_my_menu_my_salary,user_my_menu_my_work_check,user_my_menu_my_faq,user_my_menu_my_assess,user_my_menu_checkversion,user_my_menu_contact,user_my_menu_setting, user_my_menu_test;
    private LinearLayout lylt_hide;
    private TextView user_name;
    private RiseNumberTextView mailRanktv,bmpRanktv,documentRanktv,mailRankPertv,bmpRankPertv,documentRankPertv;
    private TextView user_department,user_version;
    private int AppRoleID;
    /**
     * Boxed so they stay null until the first rank reply arrives; onResume and onMainAction test
     * mailRank for null to know whether initAnimation has values to show.
     */
    private Integer mailRank,bmpRank,documentRank;
    /**
     * Fractions kept as received; only initAnimation scales them for display.
     */
    private float mailRankPer,bmpRankPer,documentRankPer;
    private CircleImageView imvPhoto;
    private TextView txvPhoto;

    private BVersionInfo vInfo;
    /**
     * Request code for the avatar settings screen; onActivityResult redraws the avatar only when
     * this code comes back with RESULT_OK.
     */
    private static final int USER_SETTING = 10;
    private ColorHeadPhotoUtils colorHeadPhotoUtils;
    /**
     * Set by updateHeadImg and reused by onHttpSuccess to delete or download the avatar file, so
     * it must be assigned before any account reply arrives; onCreateView ensures this by calling
     * updateHeadImg before initData.
     */
    private String headPicName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_myold, container, false);
        // initView must run first: it looks up every view and builds colorHeadPhotoUtils, which
        // updateHeadImg and initListener both depend on.
        initView(rootView);
        //设置沉浸式状态栏图片
        StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), mRefreshLayout);

        updateHeadImg();
        initData();
        initListener();

        return rootView;
    }

    private void initView(View view){
        // mRefreshLayout is assigned here, before onCreateView passes it to StatusBarUtil and
        // before initListener attaches the refresh listener.
        mRefreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.my_pull_refresh_scrollview);

        user_my_menu_user_info = (RelativeLayout) view.findViewById(R.id.user_my_menu_user_info);
        user_my_menu_my_salary = (RelativeLayout) view.findViewById(R.id.user_my_menu_my_salary);
        user_my_menu_my_work_check = (RelativeLayout) view.findViewById(R.id.user_my_menu_my_work_check);
        user_my_menu_my_assess = (RelativeLayout) view.findViewById(R.id.user_my_menu_my_assess);
        user_my_menu_my_faq = (RelativeLayout) view.findViewById(R.id.user_my_menu_my_faq);
        user_my_menu_checkversion = (RelativeLayout) view.findViewById(R.id.user_my_menu_checkversion);
        user_my_menu_contact = (RelativeLayout) view.findViewById(R.id.user_my_menu_contact);
        user_my_menu_setting = (RelativeLayout) view.findViewById(R.id.user_my_menu_setting);
        user_my_menu_test=(RelativeLayout) view.findViewById(R.id.user_my_menu_test);
        lylt_hide=(LinearLayout) view.findViewById(R.id.lylt_hide);

        // The test row is hidden at startup, so its click listener can only fire if something
        // makes the row visible again.
        user_my_menu_test.setVisibility(View.GONE);

        user_name = (TextView) view.findViewById(R.id.name);
        user_department = (TextView) view.findViewById(R.id.department);
        user_version = (TextView) view.findViewById(R.id.user_version);

        imvPhoto = (CircleImageView) view.findViewById(R.id.imvPhoto);
        txvPhoto = (TextView) view.findViewById(R.id.txvPhoto);

        mailRanktv = (RiseNumberTextView) view.findViewById(R.id.mailRanktv);
        mailRankPertv = (RiseNumberTextView) view.findViewById(R.id.mailRankPertv);

        bmpRanktv = (RiseNumberTextView) view.findViewById(R.id.bmpRanktv);
        bmpRankPertv = (RiseNumberTextView) view.findViewById(R.id.bmpRankPertv);

        documentRanktv = (RiseNumberTextView) view.findViewById(R.id.documentRanktv);
        documentRankPertv = (RiseNumberTextView) view.findViewById(R.id.documentRankPertv);

        // Name and department are first filled from locally stored values, so the header shows
        // something before the account reply replaces the name.
        user_name.setText(""+LocalStoreSingleton.getInstance().getUserName());
        user_department.setText(LocalStoreSingleton.getInstance().getDepartmentName());
        user_version.setText(""+ Utils.getVersion(getActivity()));

        colorHeadPhotoUtils = new ColorHeadPhotoUtils();

        lylt_hide.setVisibility(View.GONE);
    }

    private void initData(){
        runRunnable();//获取用户的信息
    }

    private void initListener()
    {
        // Each pull sends both account requests again, and the replies arrive through
        // onHttpSuccess just as they do on the first load.
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                runRunnable();//获取用户的信息
            }
        });

        user_my_menu_user_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each Weex row passes its own numeric key to Weex.getPath to pick the page that
                // opens.
                openWeexPage(19);
            }
        });

        //我的工资
        user_my_menu_my_salary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWeexPage(20);
            }
        });

        //我的考勤
        user_my_menu_my_work_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWeexPage(21);
            }
        });

        user_my_menu_my_assess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWeexPage(23);
            }
        });

        //我的故障
        user_my_menu_my_faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWeexPage(22);
            }
        });

        //检查更新
        user_my_menu_checkversion.setOnClickListener(new View.OnClickListener() {
            // Casts the host to MainActivity, so this fragment must be hosted there; the 4010
            // branch of onHttpSuccess handles the version reply.
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).checkVersionandTime(mHttpTask, false);
            }
        });

        user_my_menu_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The backup screen opens only after READ_CONTACTS is granted; on denial a tips
                // dialog is shown instead and nothing else happens.
                PermissionHelper.requestPermission(MyOldFragment.this, Manifest.permission.READ_CONTACTS, new PermissionHelper.OnRequestPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        Intent intent = new Intent(getActivity(), ContactBackupActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onPermissionDenied() {
                        PermissionHelper.showTipsDialog(getContext());
                    }
                });
            }
        });

        user_my_menu_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), SettingOldActivity.class);
                startActivity(i);
            }
        });

        user_my_menu_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Weex.startActivity(getActivity(), Weex.getPath(Weex.INDEX), true);
            }
        });

        imvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), UserSettingActivity.class);
                // Started for a result so that onActivityResult can redraw the avatar when the
                // USER_SETTING code returns.
                startActivityForResult(i, USER_SETTING);
            }
        });
    }

    /**
     * 跳转Weex页面
     */
    private void openWeexPage(int key) {
        Weex.startActivity(getActivity(), Weex.getPath(key), true);
    }

    void updateHeadImg() {
        headPicName = "head.jpg";
        String headPath = Constants.Head_PIC + "/" + headPicName;
        File headFile = new File(headPath);
        colorHeadPhotoUtils.setPhoto(LocalStoreSingleton.getInstance().getUserId(), LocalStoreSingleton.getInstance().getUserName(),
                headFile.exists() ? "file://" + headPath : null, txvPhoto, imvPhoto, LocalStoreSingleton.getInstance().getUserId());
    }

    private void runRunnable() {
        // Builds the account-detail request for the stored user id and sends it, then sends the
        // rank request at once; onHttpSuccess handles each reply separately by its app code.
        BaseRequestBean<BAccountInfo> bodyinfo = new BaseRequestBean<>();
        BAccountInfo body1 = new BAccountInfo();
        bodyinfo.t = body1;
        bodyinfo.Data = body1.getReqData(LocalStoreSingleton.getInstance().getUserId());
        mHttpTask.doRequest(bodyinfo,false);

        runRunnableGetAccountDateInfo();
    }

    private void runRunnableGetAccountDateInfo() {
        BaseRequestBean<BAccountDateInfo> bodyinfo = new BaseRequestBean<>();
        BAccountDateInfo body1 = new BAccountDateInfo();
        bodyinfo.t = body1;
        // Unlike the account request, getReqData here takes no user id.
        bodyinfo.Data = body1.getReqData();
        mHttpTask.doRequest(bodyinfo,false);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        // Replies are told apart only by appCode; any other code does nothing beyond the base
        // handling.
        if (appCode.equals("9007")) { //用户详细信息
            final BAccountInfo record = (BAccountInfo) responseData.record;
            // A missing record leaves both the screen and the stored profile unchanged.
            if(record == null) return;

            user_name.setText(record.UserName == null ? "" : record.UserName);

            // Every profile field is copied into LocalStoreSingleton; the stored name is the one
            // initView shows the next time the view is created.
            LocalStoreSingleton.getInstance().storeBirthday(DataUtils.getDateNormalFormatShort(record.Birthday));
            LocalStoreSingleton.getInstance().storeSex(record.SexName);
            LocalStoreSingleton.getInstance().storeUserName(record.UserName,record.MobilePhone);
            LocalStoreSingleton.getInstance().storeeMail(record.Email);
            LocalStoreSingleton.getInstance().storeOfficeNum(record.OfficePhone);
            LocalStoreSingleton.getInstance().storeSignature(record.Asign);
            LocalStoreSingleton.getInstance().storeCurrentRole(record.RoleNames);
            LocalStoreSingleton.getInstance().storeCurrentBusiness(record.BusinessName);
            //获取头像
            mImageLoader.clearMemoryCache();
            mImageLoader.clearDiskCache();
            // An empty URL and the literal text "null" both mean there is no avatar on the server:
            // the local file is deleted and the header redrawn with a null path; if no file
            // exists, nothing is redrawn.
            if(TextUtils.isEmpty(record.getLogoUrl()) || record.getLogoUrl().equals("null")) {
                File headFile = new File(Constants.Head_PIC + "/" + headPicName);
                if (headFile.exists()) {
                    headFile.delete();
                    updateHeadImg();
                }
            } else {
                final String headPicUrl = MenuUtils.GetAccessUrl(record.getLogoUrl());
                LocalStoreSingleton.getInstance().storeLoginHeadPicUrl(headPicUrl);

                // FileTask needs the activity, so the download is skipped when the fragment is
                // detached; the URL has already been stored by this point.
                if(getActivity() == null) return;
                final FileTask fileTask = new FileTask(getActivity(), mHttpTask);
                // The download runs off the main thread, and the redraw is posted back through
                // mHandler because updateHeadImg touches views.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fileTask.download(headPicName, headPicUrl, Constants.Head_PIC);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateHeadImg();
                            }
                        });
                    }
                }).start();
            }
        } else if(appCode.equals("9013")) {//获取用户综合评分
            final BAccountDateInfo record3 = (BAccountDateInfo) responseData.record;
            if(record3 == null) return;

            // Stored in fields rather than only shown, so onResume and onMainAction can replay the
            // animation later.
            mailRank = record3.MailRank;
            bmpRank = record3.BMPRank;
            documentRank = record3.DocumentRank;

            mailRankPer = record3.MailRankPer;
            bmpRankPer = record3.BMPRankPer;
            documentRankPer = record3.DocumentRankPer;

            initAnimation();

        } else if (appCode.equals("4010")) {
            vInfo = (BVersionInfo) responseData.record;
            // Starts at -1, so a null record is treated like no newer version and the toast still
            // reports the current version as the latest.
            int isNewVersion = -1;
            //获取当前版本号比较
            if(vInfo!=null){
                isNewVersion = ((MainActivity) getActivity()).compareVersion(getActivity(), vInfo, null);
            }
            // A compareVersion result above zero skips this toast.
            if (isNewVersion <= 0) {
                toastShow("当前为最新版本:V" + Utils.getVersion(getActivity()), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, or a settings screen closed without RESULT_OK, leave the avatar as
        // it is.
        if (requestCode == USER_SETTING && resultCode == Activity.RESULT_OK) {
            updateHeadImg();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // mailRank stands for all three ranks here, because the 9013 branch sets them together.
        if(mailRank != null)initAnimation();
    }

    @Override
    public void onMainAction() {
        if(mailRank != null)initAnimation();
    }

    /**
     * 动画效果
     */
    private void initAnimation(){
        // Each counter gets its target value and duration and is started only if it is not already
        // running, so a resume or refresh during an animation does not restart it.
        mailRanktv.withNumber(mailRank);
        mailRanktv.setDuration(1000);
        if(!mailRanktv.isRunning()) mailRanktv.start();//开始动画

        // Percent values are scaled and then truncated toward zero: a fraction of 0.857 becomes
        // 85.7 and then 85.
        mailRankPertv.withNumber((int) (mailRankPer*100));
        mailRankPertv.setDuration(1000);
        if(!mailRankPertv.isRunning()) mailRankPertv.start();//开始动画

        bmpRanktv.withNumber(bmpRank);
        bmpRanktv.setDuration(1000);
        if(!bmpRanktv.isRunning()) bmpRanktv.start();//开始动画

        bmpRankPertv.withNumber((int) (bmpRankPer*100));
        bmpRankPertv.setDuration(1000);
        if(!bmpRankPertv.isRunning()) bmpRankPertv.start();//开始动画

        documentRanktv.withNumber(documentRank);
        documentRanktv.setDuration(1000);
        if(!documentRanktv.isRunning()) documentRanktv.start();//开始动画

        documentRankPertv.withNumber((int) (documentRankPer*100));
        documentRankPertv.setDuration(1000);
        if(!documentRankPertv.isRunning()) documentRankPertv.start();//开始动画
    }

}
