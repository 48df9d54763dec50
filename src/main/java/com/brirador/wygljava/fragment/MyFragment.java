/*
 * Builds the personal-centre tab: it shows the user's name, department, app version, selected
 * server and avatar, and opens account screens or Weex pages from menu rows. onCreateView runs
 * initView, updateHeadImg, initData and initListener in that order, because updateHeadImg uses the
 * ColorHeadPhotoUtils instance that initView creates. Profile data is fetched through the
 * inherited mHttpTask, and the replies come back in onHttpSuccess. There they are matched by app
 * code: 9007 refreshes the cached profile and avatar, and 4010 reports the version check. Avatar
 * changes and server changes started here with startActivityForResult return through
 * onActivityResult.
 */
package com.brirador.wygljava.fragment;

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
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.my.SettingActivity;
import com.brirador.wygljava.activity.my.UserAboutActivity;
import com.brirador.wygljava.activity.my.UserResetPwdActivity;
import com.brirador.wygljava.activity.my.UserSettingActivity;
import com.brirador.wygljava.activity.userInfo.LoginActivity;
import com.brirador.wygljava.activity.userInfo.ServerSettingActivity;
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
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.views.basic_views.CircleImageView;
import com.brirador.wygljava.weex.Weex;

import java.io.File;
import java.util.Calendar;

/**
 * 个人中心Fragment
 */
public class MyFragment extends BaseFragment {
    // 修改头像结果
    private static final int USER_SETTING = 10;
    private int AppRoleID;
    private final String TAG = "MyFragment";
    /**
     * Request code for ServerSettingActivity; it differs from USER_SETTING (10) so
     * onActivityResult can tell the two results apart.
     */
    private final int CHANGE_SERVER = 11;
    private RelativeLayout order_topLayout;
    // 修改密码
    private RelativeLayout user_my_menu_change_psd;
    // 检查更新
    private RelativeLayout user_my_menu_checkversion;
    // 切换服务
    private RelativeLayout user_my_menu_server;
    // 设置
    private RelativeLayout user_my_menu_setting;
    // 关于
    private RelativeLayout user_my_menu_about;
    //个人信息
    private RelativeLayout user_my_menu_personal_info;
    //工资大厅
    private RelativeLayout user_my_menu_wage;
    //考勤系统
    private RelativeLayout user_my_menu_attendance;
    //服务器名称
    private TextView user_server_name;
    /**
     * Holds the last version record received under app code 4010; it stays null until a version
     * reply arrives.
     */
    private BVersionInfo vInfo;
    private CircleImageView imvPhoto;
    private TextView txvPhoto;
    private ColorHeadPhotoUtils colorHeadPhotoUtils;
    /**
     * Set by updateHeadImg, then reused as the file name for the avatar download in onHttpSuccess,
     * so it is filled before any download can start.
     */
    private String headPicName;

    //用户名
    private TextView user_name;
    // 部门名称
    private TextView user_department;
    // 版本信息
    private TextView user_version;
    /**
     * These three containers are shown or hidden only in the isPackageMD branch of initView.
     */
    private LinearLayout lnl_personal;
    private LinearLayout lnl_user_my_menu_server;
    private LinearLayout lnl_attendance_line;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_my, container,
                false);

        // Makes the status bar transparent so the header background can show behind it.
        StatusBarUtil.setTransparentForImageViewInFragment(getActivity(), null);

        initView(fragmentView);
        updateHeadImg();
        initData();
        initListener();

        return fragmentView;
    }

    private void initView(View view) {

        // mRefreshLayout is an inherited field; it must be bound here before initListener attaches
        // the pull-to-refresh listener to it.
        mRefreshLayout = (PullToRefreshScrollView) view
                .findViewById(R.id.my_pull_refresh_scrollview);
        order_topLayout = (RelativeLayout) view.findViewById(R.id.order_topLayout);
        user_my_menu_change_psd = (RelativeLayout) view
                .findViewById(R.id.user_my_menu_change_psd);
        user_my_menu_checkversion = (RelativeLayout) view
                .findViewById(R.id.user_my_menu_checkversion);
        user_my_menu_server = (RelativeLayout) view
                .findViewById(R.id.user_my_menu_server);
        user_my_menu_setting = (RelativeLayout) view
                .findViewById(R.id.user_my_menu_setting);
        user_my_menu_about = (RelativeLayout) view
                .findViewById(R.id.user_my_menu_about);

        user_my_menu_personal_info = (RelativeLayout) view.findViewById(R.id.user_my_menu_personal_info);
        user_my_menu_wage = (RelativeLayout) view.findViewById(R.id.user_my_menu_wage);
        user_my_menu_attendance = (RelativeLayout) view.findViewById(R.id.user_my_menu_attendance);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        user_server_name = (TextView) view.findViewById(R.id.user_server_name);

        user_name=(TextView)view.findViewById(R.id.name);
        user_department=(TextView)view.findViewById(R.id.department);
        user_version=(TextView)view.findViewById(R.id.user_version);
        imvPhoto=(CircleImageView) view.findViewById(R.id.imvPhoto);
        txvPhoto=(TextView) view.findViewById(R.id.txvPhoto);
        lnl_personal = (LinearLayout) view.findViewById(R.id.lnl_personal);
        lnl_user_my_menu_server = (LinearLayout) view.findViewById(R.id.lnl_user_my_menu_server);
        lnl_attendance_line = (LinearLayout) view.findViewById(R.id.lnl_attendance_line);

        Calendar.getInstance();
        {
            // Default header background; the isPackageMD branch below replaces it.
            order_topLayout.setBackgroundResource(R.drawable.my_bg1);
        }
        Calendar.getInstance();
        Calendar.getInstance();
        Calendar.getInstance();
        Calendar.getInstance();
        Calendar.getInstance();
        Calendar.getInstance();
        Calendar.getInstance();
        Calendar.getInstance();
        Calendar.getInstance();
        Calendar.getInstance();

        // For this package the header gets a different background, and the personal-info block is
        // shown. The server switch, password change and attendance separator are hidden, and the
        // title text is cleared.
        if (GlobalApplication.getInstance().isPackageMD(getActivity())) {

            order_topLayout.setBackgroundResource(R.drawable.my_bg_mingde);
            lnl_personal.setVisibility(View.VISIBLE);
            lnl_user_my_menu_server.setVisibility(View.GONE);
            user_my_menu_change_psd.setVisibility(View.GONE);
            lnl_attendance_line.setVisibility(View.GONE);
            // With the rows above it hidden, the check-version row gets a 10dp top margin. The
            // cast assumes the row sits inside a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)user_my_menu_checkversion.getLayoutParams();
            params.topMargin = Utils.dp2px(getActivity() , 10);
            user_my_menu_checkversion.setLayoutParams(params);
            tv_title.setText("");

        }

        // Fills the labels with locally stored values right away; the 9007 reply later overwrites
        // user_name with the server's value.
        user_name.setText(""+ LocalStoreSingleton.getInstance().getUserName());
        user_department.setText(LocalStoreSingleton.getInstance().getDepartmentName());
        user_version.setText(""+Utils.getVersion(getActivity()));
//        头像
        colorHeadPhotoUtils = new ColorHeadPhotoUtils();

    }

    @Override
    public void onMainAction() {
    }

    private void initData() {
        // Loading the screen and pulling to refresh both go through runRunnable, so both send the
        // same requests.
        runRunnable();
    }

    private void initListener() {

        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                runRunnable();
            }
        });

        // 修改密码
        user_my_menu_change_psd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        UserResetPwdActivity.class);
                startActivity(intent);
            }
        });

        // 检查更新
        user_my_menu_checkversion.setOnClickListener(new View.OnClickListener() {

            // Hands the inherited mHttpTask to the host activity, which therefore must be a
            // MainActivity. Passing the fragment's own task lets the version reply reach the 4010
            // branch of onHttpSuccess.
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).checkVersionandTime(mHttpTask,
                        false);
            }
        });
        // 切换服务
        user_my_menu_server.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        ServerSettingActivity.class);
                // Started for a result so that a confirmed server change can log the user out in
                // onActivityResult.
                startActivityForResult(intent, CHANGE_SERVER);
            }
        });

        // 设置
        user_my_menu_setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });

        // 关于
        user_my_menu_about.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        UserAboutActivity.class);
                startActivity(intent);
            }
        });

        //个人信息
        user_my_menu_personal_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // App setting index 9 picks between two Weex positions: a value of 1 opens
                // position 1, and any other value opens position 19. The wage and attendance rows
                // below follow the same pattern with 2/20 and 3/21.
                if (LocalStoreSingleton.getInstance().getAppSettingByIndex(9) == 1) {
                    openWeexPage(1);
                } else {
                    openWeexPage(19);
                }
            }
        });

        //工资大厅
        user_my_menu_wage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LocalStoreSingleton.getInstance().getAppSettingByIndex(9) == 1) {
                    openWeexPage(2);
                } else {
                    openWeexPage(20);
                }
            }
        });

        //考勤系统
        user_my_menu_attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LocalStoreSingleton.getInstance().getAppSettingByIndex(9) == 1) {
                    openWeexPage(3);
                } else {
                    openWeexPage(21);
                }
            }
        });

        imvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserSettingActivity.class);
                // Started for a result; a RESULT_OK return redraws the avatar in onActivityResult.
                startActivityForResult(intent, USER_SETTING);
            }
        });

    }

    //打开weex页面
    private void openWeexPage(int position){
        // Weex.getPath turns the menu position into the page path that gets opened.
        Weex.startActivity(getActivity(), Weex.getPath(position), true);
    }

    /**
     * 控制头像的显示
     */
    void updateHeadImg() {



        // The same fixed name is used to read the cache here and as the download target in
        // onHttpSuccess, so a finished download becomes the picture shown next.
        headPicName = "head.jpg";
        // 先尝试读缓存
        String showImgfileStr = Constants.Head_PIC + "/" + headPicName;
        File showImgfile = new File(showImgfileStr);

        colorHeadPhotoUtils.setPhoto( LocalStoreSingleton.getInstance().getUserId(),
                LocalStoreSingleton.getInstance().getUserName(),
                showImgfile.exists() ? "file://" + showImgfileStr : null,
                txvPhoto,
                imvPhoto,
                LocalStoreSingleton.getInstance().getUserId());

    }


    /**
     * 请求个人信息数据
     */
    private void runRunnable() {

        // Builds the account request: the BAccountInfo instance goes in t and its request data is
        // built from the stored user id.
        BaseRequestBean requestBean = new BaseRequestBean<>();
        BAccountInfo info = new BAccountInfo();
        requestBean.t = info;
        requestBean.Data = info.getReqData(LocalStoreSingleton.getInstance()
                .getUserId());

        mHttpTask.doRequest(requestBean, false);

        // The account-date request is sent straight after, without waiting for the account reply.
        runRunnableGetAccountDateInfo();


    }
    private void runRunnableGetAccountDateInfo() {

        BaseRequestBean requestBean = new BaseRequestBean<>();
        BAccountDateInfo info = new BAccountDateInfo();
        requestBean.t = info;
        requestBean.Data = info.getReqData();

        mHttpTask.doRequest(requestBean, false);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        // The base handler runs first, and then the reply is handled according to its app code.
        super.onHttpSuccess(responseData, appCode);
        if (appCode.equals("9007")) {
            final BAccountInfo record = (BAccountInfo) responseData.record;
            if (record == null) {
                return;
            }

            // A null user name is shown as empty text.
            user_name.setText(record.UserName == null ? "" : record.UserName);

            // Writes the returned profile into LocalStoreSingleton, so later reads such as
            // getUserName in updateHeadImg and initView use the server's values.
            LocalStoreSingleton.getInstance().storeBirthday(DataUtils.getDateNormalFormatShort(record.Birthday));
            LocalStoreSingleton.getInstance().storeSex(record.SexName);
            LocalStoreSingleton.getInstance().storeUserName(record.UserName, record.MobilePhone);
            LocalStoreSingleton.getInstance().storeeMail(record.Email);
            LocalStoreSingleton.getInstance().storeOfficeNum(record.OfficePhone);
            LocalStoreSingleton.getInstance().storeSignature(record.Asign);
            LocalStoreSingleton.getInstance().storeCurrentRole(record.RoleNames);
            LocalStoreSingleton.getInstance().storeCurrentBusiness(record.BusinessName);

            // 更新头像
            // 删除ImpageloadCache缓存
            mImageLoader.clearMemoryCache();
            // Both the memory and disk caches of the image loader are cleared before the avatar is
            // fetched again, so a copy of the previous picture is not served from them.
            mImageLoader.clearDiskCache();

            // 获取图片的Url
            if (!TextUtils.isEmpty(record.getLogoUrl())
                    && !record.getLogoUrl().equals("null")) {
                final String headPicUrl = MenuUtils
                        .GetAccessUrl(record.getLogoUrl());

                // 缓存登录用户的头像的基本信息
                LocalStoreSingleton.getInstance().storeLoginHeadPicUrl(
                        headPicUrl); // 存储头像的地址

                // The URL is stored first; if the fragment is no longer attached, the download is
                // skipped, since FileTask needs the activity.
                if (getActivity() == null) {
                    return;
                }

                // The download runs on a new thread. When it finishes, updateHeadImg is posted
                // through mHandler, so the views are not touched from the download thread.
                final FileTask fileTask = new FileTask(getActivity(), mHttpTask);
                // 异步下载登录用户的头像
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        fileTask.download(headPicName, headPicUrl,
                                Constants.Head_PIC);
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {

                                updateHeadImg();
                            }
                        });
                    }
                }).start();
            } else {

                // 删除旧文件
                File oldFile = new File(Constants.Head_PIC + "/" + headPicName);
                // With no logo on the server, the cached head.jpg is deleted. The avatar is
                // redrawn only when a file was actually removed.
                if (oldFile.exists()) {
                    oldFile.delete();
                    updateHeadImg();
                }

            }
        } else if (appCode.equals("4010")) {
            vInfo = (BVersionInfo) responseData.record;
            // value starts at -1 so that a null version record also leads to the "already latest
            // version" toast. A non-null record shows the toast only when compareVersion returns 0
            // or less.
            int value = -1;
            if (vInfo != null) {
                value = ((MainActivity) getActivity()).compareVersion(
                        getActivity(), vInfo, null);
            }
            if (value <= 0) {
                toastShow("当前为最新版本:V" + Utils.getVersion(getActivity()),
                        Toast.LENGTH_SHORT);
            }
        }

    }

    // 跟新个人信息
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Redraws the avatar from the cached file after the avatar screen returns RESULT_OK.
        if (requestCode == USER_SETTING && resultCode == Activity.RESULT_OK) {
            updateHeadImg();
        }
        if (requestCode == CHANGE_SERVER) {

            // A successful server change logs the user out through logoutHF; cancelling keeps the
            // session.
            if (resultCode == Activity.RESULT_OK) {

                logoutHF();
            }
        }
    }

    /**
     * 跳转到登录页
     */
    private void gotoLogin() {

        // Calls the application's finish, opens the login screen, and then finishes the host
        // activity so Back does not return to it.
        GlobalApplication.getInstance().finish();
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * 退出登录
     */
    private void logoutHF() {
        gotoLogin();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reread on every resume, so the label shows the server saved under Server_ROOT_KEY when
        // ServerSettingActivity returns.
        user_server_name.setText(Utils.getData(getActivity(), "Server_ROOT_KEY"));
    }

}
