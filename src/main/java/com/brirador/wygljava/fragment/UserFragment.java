/*
 * Shows the signed-in user's profile screen, with a header for name, department, account ID and
 * avatar, and a grid of self-service shortcuts. On creation the header is filled from values
 * cached in LocalStoreSingleton, the menu is built, and an account-info request is sent;
 * pull-to-refresh sends the same request again. When a reply with app code "9007" reaches
 * onHttpSuccess, its fields are written back to the store and the header is rebound. The avatar
 * file under Constants.Head_PIC is then deleted or downloaded again on a worker thread, and
 * updateHeadImg redraws it through the handler. Tapping the avatar opens the settings screen, and
 * a successful result from it reloads the avatar.
 */
package com.brirador.wygljava.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.my.SettingOldActivity;
import com.brirador.wygljava.activity.my.UserSettingActivity;
import com.brirador.wygljava.agent.data.bean.userInfo.BAccountInfo;
import com.brirador.wygljava.agent.data.entity.work.WorkMenuE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.YunDuanXueXiHelper;
import com.brirador.wygljava.agent.util.ColorHeadPhotoUtils;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.views.basic_views.CircleImageView;
import com.brirador.wygljava.views.basic_views.FullSizeGridView;
import com.brirador.wygljava.views.basic_views.WebViewActivity;
import com.brirador.wygljava.weex.Weex;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 个人设置界面
 */
@SuppressLint("InflateParams")
public class UserFragment extends BaseFragment {
    private ImageView iv_bg;
    // 菜单
    private FullSizeGridView gvMenu;
    private WorkMenuAdapter adpMenu;
    /**
     * Filled by setMenu through addMenu and handed to WorkMenuAdapter as its backing list.
     */
    private List<WorkMenuE> lstMenu;
    private FrameLayout fmlPhoto;
    private CircleImageView imvPhoto;
    private TextView txvName, txvDepartment, txvId, txvPhoto;
    private ImageView imvSetting;
    private LinearLayout lnlFlower;
    private LocalStoreSingleton localUserInfo;
    private ColorHeadPhotoUtils colorHeadPhotoUtils;
    // 头像名称
    private String headPicName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        // On API 19 and later the status bar is made translucent for the host activity's whole
        // window, not just this fragment.
        if (Build.VERSION.SDK_INT >= 19) {
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The order matters: initData writes into the views found by initView, and initListener
        // attaches to mRefreshLayout and the other views, so none of them may run before initView.
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initView(View rootView) {
        // Assigns the refresh layout field inherited from BaseFragment; initListener and the
        // refresh flow rely on it being set here.
        mRefreshLayout = (PullToRefreshScrollView) rootView
                .findViewById(R.id.user_pull_refresh_scrollview);
        iv_bg = (ImageView) rootView.findViewById(R.id.iv_bg);
        fmlPhoto = (FrameLayout) rootView.findViewById(R.id.fmlPhoto);
        imvPhoto = (CircleImageView) rootView.findViewById(R.id.imvPhoto);
        txvPhoto = (TextView) rootView.findViewById(R.id.txvPhoto);
        txvName = (TextView) rootView.findViewById(R.id.txvName);
        txvDepartment = (TextView) rootView.findViewById(R.id.txvDepartment);
        txvId = (TextView) rootView.findViewById(R.id.txvId);
        imvSetting = (ImageView) rootView.findViewById(R.id.imvSetting);
        lnlFlower = (LinearLayout) rootView.findViewById(R.id.lnlFlower);
        gvMenu = (FullSizeGridView) rootView.findViewById(R.id.gvMenu);

        Calendar.getInstance();
        iv_bg.setImageResource(R.drawable.my_bg1);
        Calendar.getInstance();
        Calendar.getInstance();
        Calendar.getInstance();
        Calendar.getInstance();
        Calendar.getInstance();
        Calendar.getInstance();
        Calendar.getInstance();
        Calendar.getInstance();
        Calendar.getInstance();
    }

    private void initData() {
        // localUserInfo and colorHeadPhotoUtils must be assigned before updateHeadImg and bindData
        // use them, and headPicName must be set before updateHeadImg builds the file path.
        localUserInfo = LocalStoreSingleton.getInstance();
        colorHeadPhotoUtils=new ColorHeadPhotoUtils();
        headPicName = "head.jpg";
        // setMenu returns early when the fragment has no activity, and in that case the grid gets
        // no adapter.
        setMenu();
        updateHeadImg();
        bindData();
        // The request goes out last, so cached values are shown first and replaced once the reply
        // arrives.
        runRunnable();
    }

    private void initListener() {
        mRefreshLayout
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        runRunnable();
                    }
                });
        fmlPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        UserSettingActivity.class);
                startActivityForResult(intent, USER_SETTING);
            }
        });
        imvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        SettingOldActivity.class);
                startActivity(intent);
            }
        });

        lnlFlower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Weex.startActivity(getActivity(), Weex.getPath(Weex.DEVELOPING), true);
            }
        });
    }

    private void runRunnable() {
        // The BAccountInfo instance serves both as the request's type holder and as the builder of
        // its payload from the stored user ID. The result arrives asynchronously in onHttpSuccess,
        // not as a return value.
        BaseRequestBean<BAccountInfo> request = new BaseRequestBean<BAccountInfo>();
        BAccountInfo t = new BAccountInfo();
        request.t = t;
        request.Data = t.getReqData(localUserInfo.getUserId());
        mHttpTask.doRequest(request, false);
    }

    @Override
    public void onHttpSuccess(BaseResponseData response, String appCode) {
        super.onHttpSuccess(response, appCode);
        // Only replies with app code 9007 are handled here, and their record is cast to
        // BAccountInfo. Other codes pass only through the base class.
        if (appCode.equals("9007")) {
            final BAccountInfo entity = (BAccountInfo) response.record;
            // A null record ends handling before anything is stored, so the cached profile and the
            // avatar file stay as they were.
            if (entity == null) {
                return;
            }
            // The store is updated before bindData because bindData reads from the store, not from
            // entity. Department and account are not written here, so they still show their
            // earlier stored values.
            LocalStoreSingleton.getInstance().storeUserName(entity.UserName,
                    entity.MobilePhone);
            LocalStoreSingleton.getInstance().storeBirthday(
                    DataUtils.getDateNormalFormatShort(entity.Birthday));
            LocalStoreSingleton.getInstance().storeSex(entity.SexName);
            LocalStoreSingleton.getInstance().storeeMail(entity.Email);
            LocalStoreSingleton.getInstance().storeOfficeNum(
                    entity.OfficePhone);
            LocalStoreSingleton.getInstance().storeSignature(entity.Asign);
            bindData();
            // 下载头像图片
            mImageLoader.clearMemoryCache();
            mImageLoader.clearDiskCache();
            // An empty URL and the literal text "null" both mean the server has no avatar. The
            // local file is then deleted and the header redrawn, but only if the file existed.
            if (TextUtils.isEmpty(entity.getLogoUrl())
                    || entity.getLogoUrl().equals("null")) {
                File fil = new File(Constants.Head_PIC + "/" + headPicName);
                // 文件存在，删除文件
                if (fil.exists()) {
                    fil.delete();
                    updateHeadImg();
                }
            } else {
                // 服务器中存在图片
                final String headPicUrl = MenuUtils.GetAccessUrl(entity
                        .getLogoUrl());
                LocalStoreSingleton.getInstance()
                        .storeLoginHeadPicUrl(headPicUrl);
                // The reply is asynchronous, so the fragment may have been detached by now.
                // FileTask needs the activity as its context, so handling stops here without one.
                if (getActivity() == null) {
                    return;
                }
                final FileTask fileTask = new FileTask(getActivity(),
                        mHttpTask);
                // The download runs on its own thread. updateHeadImg is then posted through
                // mHandler, so the views are touched from the handler's thread. It runs even if
                // the download failed, and then shows whatever file is present.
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
            }
        }
    }

    /**
     * An empty value is shown as "无". For example, an empty account gives "ID：无".
     */
    private void bindData() {
        String name = localUserInfo.getUserName();
        String dep = localUserInfo.getDepartmentName();
        String id = localUserInfo.getUserAccount();
        txvName.setText(TextUtils.isEmpty(name) ? "无" : name);
        txvDepartment.setText(TextUtils.isEmpty(dep) ? "无" : dep);
        txvId.setText("ID：" + (TextUtils.isEmpty(id) ? "无" : id));
    }

    void updateHeadImg() {
        String fil = Constants.Head_PIC + "/" + headPicName;
        File fileTmp = new File(fil);
        colorHeadPhotoUtils.setPhoto(localUserInfo.getUserId(),localUserInfo.getUserName(),!fileTmp.exists() ? null : "file://" + fil,txvPhoto,imvPhoto,localUserInfo.getUserId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The avatar is only reloaded when the settings screen reports success.
        if (requestCode == USER_SETTING && resultCode == Activity.RESULT_OK) {
            updateHeadImg();
        }
    }

    // ------------------------------------------个人界面
    // 菜单---------------------------

    private static final int USER_SETTING = 10;

    /**
     * 设置菜单
     */
    private void setMenu() {
        // Without an attached activity no adapter can be created, so the menu is left unset.
        if (getActivity() == null) {
            return;
        }
        // Each call builds a fresh list and adapter, which also resets any highlighted cell.
        lstMenu = new ArrayList<WorkMenuE>();
        String icon;
        icon = "staff_self_service_user_info";
        addMenu("个人信息", icon, 1);
        icon = "staff_self_service_my_salary";
        addMenu("我的工资", icon, 2);
        icon = "staff_self_service_my_card_date";
        addMenu("我的考勤", icon, 3);
        icon = "staff_self_service_common_income";
        addMenu("合伙收益", icon, 4);
        icon = "staff_self_service_faq";
        addMenu("我要咨询", icon, 5);
        icon = "staff_self_service_my_business";
        addMenu("我要办事", icon, 6);
         icon = "staff_self_service_my_study";
         // The two entries given -1 are never opened by their URL, because the adapter's click
         // handler routes them by IconIndex instead.
         addMenu("我的学习", icon,-1);
        icon = "staff_self_service_my_welfare";
        addMenu("我的福利", icon, 8);
        icon = "staff_self_service_q4";
        addMenu("EHR系统", icon, -1);

        adpMenu = new WorkMenuAdapter(getActivity(), lstMenu);
        gvMenu.setAdapter(adpMenu);
    }

    /**
     * IconIndex holds a base drawable name that setImageDrawable later extends with "_1" and "_2".
     * URL is whatever Weex.getPath returns for menuId.
     */
    private void addMenu(String menuName, String iconName, int menuId) {
        WorkMenuE eEn = new WorkMenuE();
        eEn.MenuName = menuName;
        eEn.IconIndex = iconName;
        eEn.URL = Weex.getPath(menuId);
        lstMenu.add(eEn);
    }

    /**
     * Remembers the last tapped position so that cell stays highlighted until another one is
     * tapped.
     */
    public class WorkMenuAdapter extends ArrayAdapter<WorkMenuE> {
        private int lastClickPos = -1;
        private List<WorkMenuE> list;
        private LayoutInflater INFLATER;
        private Context context;

        public WorkMenuAdapter(Context context, List<WorkMenuE> objects) {
            super(context, 0, objects);
            this.INFLATER = LayoutInflater.from(context);
            this.context = context;
            this.list = objects;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            final WorkMenuE t = getItem(position);
            final ViewHolder viewHolder;
            // Cells are recycled. The holder is stored as a tag under the layout's resource ID and
            // read back with the same key when convertView is reused.
            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.basic_grid_item_user,
                        parent, false);
                viewHolder = new ViewHolder();
                convertView.setTag(R.layout.basic_grid_item_user, viewHolder);
                viewHolder.fmlImg = (FrameLayout) convertView
                        .findViewById(R.id.fmlImg);
                viewHolder.workImg = (ImageView) convertView
                        .findViewById(R.id.workImg);
                viewHolder.workTxt = (TextView) convertView
                        .findViewById(R.id.workTxt);
                viewHolder.rllBack = (RelativeLayout) convertView
                        .findViewById(R.id.rllBack);
            } else {
                viewHolder = (ViewHolder) convertView
                        .getTag(R.layout.basic_grid_item_user);
            }
            // The icon and listener are reset on every bind, so a recycled cell always shows and
            // opens its current item rather than the one it held before.
            viewHolder.workTxt.setText(t.MenuName);
            setImageDrawable(viewHolder, t, position);
            viewHolder.fmlImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Every cell is redrawn after recording the position. The tapped cell gets the
                	// green background and the previously highlighted one returns to normal.
                	lastClickPos = position;
                    notifyDataSetChanged();
                    // Routing is by icon name. Every entry built by addMenu has a non-null
                    // IconIndex, which this string switch requires.
                    switch (t.IconIndex) {
                    case "staff_self_service_my_study": {
                        YunDuanXueXiHelper.open(context);
                    }
                        break;
                    case "staff_self_service_q4": {
                        // The proxy address is built from the stored server root. The result of
                        // MenuUtils.getParam, which is computed from that assembled URL, is then
                        // appended.
                        String url = LocalStoreSingleton.getInstance()
                                .getServer_ROOT()
                                + "MainUI/MenuProxy.aspx?SystemFlag=cloudcustomer&reurl=http://ehr.customer.example:31054/HRAPP/LoginCenter.aspx?targetUrl=aHR0cDovL2Voci56amxjd2cuY29tOjMxMDU0L0hSQVBQL1BvcnRhbE1vYmlsZS9Qb3J0YWwuYXNweA==";
                        url = url + MenuUtils.getParam(url);
                        Intent intent = new Intent(context,
                                WebViewActivity.class);
                        // The web screen receives the address under "matterUrl" and the menu
                        // label, here "EHR系统", under "matterTitle".
                        intent.putExtra("matterUrl", url);
                        intent.putExtra("matterTitle", t.MenuName);
                        startActivity(intent);
                    }
                        break;
                    default: {
                        // All other entries open their Weex path from addMenu.
                        Weex.startActivity(context,t.URL,true);
                        
                    }
                        break;
                    }
                }
            });
            return convertView;
        }

        // 设置图标
        @SuppressWarnings("deprecation")
        @SuppressLint("NewApi")
        private void setImageDrawable(ViewHolder viewHolder, WorkMenuE t,
                int position) {
            // Each icon needs two drawables resolved by name. For example,
            // "staff_self_service_faq" needs "staff_self_service_faq_1" and
            // "staff_self_service_faq_2".
            Drawable drawable1 = context.getResources().getDrawable(
                    Utils.getResIdByName(context, t.IconIndex + "_1"));
            Drawable drawable2 = context.getResources().getDrawable(
                    Utils.getResIdByName(context, t.IconIndex + "_2"));
            // The highlighted cell shows the "_2" image on its own, with no pressed state, over
            // the green background.
            if (lastClickPos == position) {
                viewHolder.workImg.setImageDrawable(drawable2);
                viewHolder.fmlImg
                        .setBackgroundResource(R.drawable.staff_self_service_back_green);
            } else {
                // Despite the variable names, the negated attribute matches "not pressed", so
                // drawable1 shows at rest and drawable2 shows while the cell is pressed.
                int[] selected = new int[] { -android.R.attr.state_pressed };
                int[] normal = new int[] { android.R.attr.state_pressed };
                StateListDrawable bg = new StateListDrawable();
                bg.addState(selected, drawable1);
                bg.addState(normal, drawable2);
                viewHolder.workImg.setImageDrawable(bg);
                viewHolder.fmlImg
                        .setBackgroundResource(R.drawable.staff_self_service_grid_back);
            }
        }

        /**
         * Holds the child views found once per inflated cell, so later binds skip findViewById.
         */
        private class ViewHolder {
            public FrameLayout fmlImg;
            public ImageView workImg;
            public TextView workTxt;
            public RelativeLayout rllBack;
        }
    }
    // ----------------------个人界面
    // 菜单---------------------------------------------------------------
}
