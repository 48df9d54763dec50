/*
 * Base screen for the app's activities, tying each one to the shared application, an HttpTask
 * whose callbacks land here, and common message, toast and dialog helpers. Each activity adds
 * itself to the application's activity list in onCreate and removes itself in onDestroy. Server
 * replies are routed by code in onHttpSuccess: dictionary data ("14") and project lists ("4007")
 * fill drop-down child lists, and server time ("4010") is compared with the device clock.
 * getDropDownDataWithChild records the parent index of each child list that waits on a request in
 * dropDownNeedLoadDataIndexList, and onHttpSuccess uses that index to write into mRightList. When
 * the app comes back from the background, onResume sends a version and time request.
 */
package com.brirador.wygljava.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brirador.core.permission.PermissionHelper;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.wygljava.activity.userInfo.LoginActivity;
import com.brirador.wygljava.agent.data.bean.B_ParamType;
import com.brirador.wygljava.agent.data.bean.matter.BMessageCenter;
import com.brirador.wygljava.agent.data.bean.my.BVersionInfo;
import com.brirador.wygljava.agent.data.bean.remind.B_Precinct;
import com.brirador.wygljava.agent.data.bean.userInfo.BAccountLogin;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.domain.ListIconTitle45dpObject;
import com.brirador.wygljava.agent.domain.ListTitleBtn45dpObject;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import info.qualetro.simplehud.SimpleHUD;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the HttpTask callbacks and the pull-to-refresh listener. The refresh handlers are
 * empty, so subclasses that show a refresh view override them.
 */
public class BaseActivity extends Activity implements HttpTask.HttpTaskImplements,
        PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private static final String TAG = "BaseActivity";

    /**
     * Set in onCreate. Its mActivityList receives this activity on creation and drops it on
     * destruction.
     */
    public GlobalApplication mApplication;
    protected Context mContext;
    /**
     * Created in onCreate with this activity as both context and callback, so replies to every
     * request sent through it come back to onHttpSuccess, onHttpFailure and onHttpFinish here.
     */
    public HttpTask mHttpTask;
    public HomeTitleBar mTitleBar;
    /**
     * Stays null unless a subclass assigns it. onHttpFinish only completes a refresh when it is
     * set.
     */
    public PullToRefreshScrollView mRefreshLayout;
    public List<ListTitleBtn45dpObject> mRightChildList;// 红圈右侧的listView
    public ImageLoader mImageLoader;
    public DisplayImageOptions mDefaultLoadImageOptions;

    public int newPercinctId = -1;
    public String newPercinctName = "";
    /**
     * Left column of the drop-down. onHttpSuccess looks up entries by the parent index stored in
     * dropDownNeedLoadDataIndexList, so this must hold the same list that
     * getDropDownDataWithLeftIcon returned when the requests were sent, or the lookup goes to the
     * wrong entry or out of bounds.
     */
    public List<ListIconTitle45dpObject> mRightList = new ArrayList<>();

    /**
     * Starts true, so the first onResume sends nothing. onStop clears it only when the app is no
     * longer in the foreground, and onResume then sets it back and triggers the version and time
     * check.
     */
    private boolean isActive = true;

    /**
     * Uses this activity's mHttpTask, so the replies to the logout requests come back to this
     * activity's callbacks.
     */
    public void logout(boolean isClearAccount) {
        logout(isClearAccount, this.mHttpTask);
    }

    /**
     * While the store still reports a logged-in session, two requests go out first: the logout
     * request and a request that turns push notification off. The local session is cleared
     * afterwards. Next the to-do check date is reset, the community id is cleared, and the shared
     * avatar is copied to a per-account file. When isClearAccount is true, the stored warehouse,
     * credentials, avatar, gesture lock, audit settings and home mode are also wiped. It is static
     * so code without an activity can call it with any HttpTask.
     */
    public static void logout(boolean isClearAccount, HttpTask mHttpTask) {
        if (LocalStoreSingleton.getInstance().isLogin()) {
            BaseRequestBean mRequest = new BaseRequestBean<>();
            BAccountLogin mParam_BAccountLogin = new BAccountLogin();
            mRequest.t = mParam_BAccountLogin;
            mRequest.Data = mParam_BAccountLogin.getLogoutReqData();
            mHttpTask.doRequest(mRequest, false);

            // 关闭推送通知
            BaseRequestBean mRequestHuaweiPush = new BaseRequestBean<>();
            BMessageCenter mParam_huaweiPush = new BMessageCenter();
            mRequestHuaweiPush.t = mParam_huaweiPush;
            mRequestHuaweiPush.Data = mParam_huaweiPush.setIsPushNotify(false);
            mHttpTask.doRequest(mRequestHuaweiPush, false);
        }

        LocalStoreSingleton.getInstance().logout();
        LocalStoreSingleton.getInstance().storeNeeddoCheck_Date(0); // 待办数据重新加载

        // 登录房号置空
        LocalManager.getInstance().clearCommunityId();

        // 复制头像--实现每个账号有单独的头像
        File file = new File(Constants.Head_PIC + "/head.jpg");
        // The account name is read after LocalStoreSingleton.logout() but before
        // storeLoginUserInfo("", "") in the clearing branch. A failed copy, for example when no
        // head.jpg exists yet, is caught so logout still finishes.
        try {
            Utils.copyFile(Constants.Head_PIC + "/head.jpg", Constants.Head_PIC + "/head_" +
                    LocalStoreSingleton.getInstance().getUserAccount() + ".jpg");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isClearAccount) {
            // 清除账号信息：仓库ID、账号、密码和个人中心头像
            LocalStoreSingleton.getInstance().storeWarehouseID(0);
            LocalStoreSingleton.getInstance().storeWarehouseName(null);
            LocalStoreSingleton.getInstance().storeLoginUserInfo("", "");
            if (file.exists()) {
                file.delete();
            }
            // 清除手势密码以及审核设置
            LocalStoreSingleton.getInstance().storefigner(false);
            LocalStoreSingleton.getInstance().storeGestureNum(null);
            LocalStoreSingleton.getInstance().clearAuditSetting();
            LocalStoreSingleton.getInstance().storeHomePID(-1);// 重置首页模式
        }
    }

    private Toast toast = null;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity. Callers
     * on other threads can therefore use showOpErr and showOpSucc and the toast still appears on
     * that thread. Messages with what -1 or 1 toast their "Summary" string and close the HUD; any
     * other what value is ignored. onHttpFinish also posts delayed work here.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if ((msg.what == -1) || (msg.what == 1)) {
                String str = msg.getData().getString("Summary");
                BaseActivity.this.toastShow(str, 500);
                BaseActivity.this.dialogDismiss();
            }
        }
    };

    /**
     * Shows the Summary text carried by the return code.
     */
    public void showOpErr(ReturnCodeE returnCode) {
        showOpErr(returnCode.Summary);
    }

    /**
     * Packs the text under the same "Summary" key that mHandler reads and marks it with what -1.
     */
    public void showOpErr(String str) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("Summary", str);
        msg.setData(bundle);
        msg.what = -1;
        this.mHandler.sendMessage(msg);
    }

    /**
     * Marked with what 1. The handler treats -1 and 1 the same way, so success and error differ
     * only in the message code.
     */
    public void showOpSucc(String str) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("Summary", str);
        msg.setData(bundle);
        msg.what = 1;
        this.mHandler.sendMessage(msg);
    }

    // 监听事件
    public interface OnDialogListener {
        void cancel();

        void confirm();
    }

    /**
     * The no-title feature is requested right after super.onCreate, before any subclass sets its
     * content view, because window features must be requested before content is added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, this.getClass().getName());
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTranslucentStatus();
        mContext = this;
        mApplication = (GlobalApplication) getApplication();
        mApplication.mActivityList.add(this);
        mHttpTask = new HttpTask(this, this);
        mImageLoader = ImageLoader.getInstance();
    }

    private void setTranslucentStatus() {
    }

    /**
     * 返回键
     */
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Pairs with the add in onCreate so the application's list never keeps a destroyed activity.
     */
    protected void onDestroy() {
        mApplication.mActivityList.remove(this);
        super.onDestroy();
    }

    /**
     * 控制所有Toast的显示，复用同一个Toast
     *
     * @param str 显示的内容
     * @param time     显示时长
     */
    protected void toastShow(String str, int time) {
        if ((str == null) || (str.length() <= 1))
            return;
        if (this.toast != null) {
            this.toast.setText(str);
        } else {
            this.toast = Toast.makeText(this, str, time);
        }
        this.toast.show();
    }

    @Override
    public void onHttpFinish() {
        if (mRefreshLayout != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.onRefreshComplete();
                }
            }, 500);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseActivity.this.dialogDismiss();
            }
        }, 500);
    }

    /**
     * 下拉菜单所需缓存
     */
    public Map<String, Integer> dropDownNeedLoadDataIndexList = new HashMap<>();
    /**
     * Holds the time warning currently on screen, so a later check can replace or close it instead
     * of stacking dialogs.
     */
    private AlertDialog adTimeError;

    @Override
    public void onHttpSuccess(BaseResponseData bResponse, String code) {
        // 查询字典信息
        if (code.equals("14")) {
            // The records are cached first, and the lookups below then read from that cache rather
            // than from the reply.
            List<B_ParamType> list = bResponse.records;
            LocalStoreSingleton.getInstance().storeParamTypeToNative(list);
            List<ListTitleBtn45dpObject> thirdList = new ArrayList<>();

            // 当前加载的是客户状态数据
            if (dropDownNeedLoadDataIndexList.containsKey("251004")) {
                // Each ParamValue is parsed as an int to become the child position; a non-numeric
                // value throws NumberFormatException.
                List<B_ParamType> mB_ParamTypeList = LocalStoreSingleton.getInstance()
                        .getParamTypeFromNative("251004", null, false);// 缓存中已存在
                if (mB_ParamTypeList.size() != 0) {
                    for (int i = 0; i < mB_ParamTypeList.size(); i++) {
                        ListTitleBtn45dpObject info = new ListTitleBtn45dpObject();
                        info.title = mB_ParamTypeList.get(i).ParamValueName;
                        info.thisPosition = Integer.parseInt(mB_ParamTypeList.get(i).ParamValue);
                        thirdList.add(info);
                    }
                }
                // The pending key is removed only when the cache returned entries. If the cache is
                // still empty, the key stays, so a later "14" reply can fill it. For example, if
                // "251004" maps to 2, mRightList.get(2).tempRightList is replaced.
                if (mB_ParamTypeList.size() != 0) {
                    mRightList.get(dropDownNeedLoadDataIndexList.get("251004")).tempRightList = thirdList;
                    dropDownNeedLoadDataIndexList.remove("251004");
                }
            }
            // Checked separately from "251004", so one "14" reply fills both pending dictionary
            // lists when the cache holds both types.
            if (dropDownNeedLoadDataIndexList.containsKey("251020")) {// 当前加载的是意向等级数据
                // A fresh list keeps the two parent entries from sharing one child list.
                thirdList = new ArrayList<>();
                List<B_ParamType> mB_ParamTypeList = LocalStoreSingleton.getInstance()
                        .getParamTypeFromNative("251020", null, false);// 缓存中已存在
                if (mB_ParamTypeList.size() != 0) {
                    for (int i = 0; i < mB_ParamTypeList.size(); i++) {
                        ListTitleBtn45dpObject info = new ListTitleBtn45dpObject();
                        info.title = mB_ParamTypeList.get(i).ParamValueName;
                        info.thisPosition = Integer.parseInt(mB_ParamTypeList.get(i).ParamValue);
                        thirdList.add(info);
                    }
                }
                if (mB_ParamTypeList.size() != 0) {
                    mRightList.get(dropDownNeedLoadDataIndexList.get("251020")).tempRightList = thirdList;
                    dropDownNeedLoadDataIndexList.remove("251020");
                }
            }
        } else if (code.equals("4007")) {// 项目信息
            // Project children come straight from the reply with no cache: HouseName becomes the
            // title and HouseID the position. They are only used while a "4007" entry is pending.
            if (dropDownNeedLoadDataIndexList.containsKey("4007")) {
                List<ListTitleBtn45dpObject> thirdList = new ArrayList<>();

                List<B_Precinct> mB_PrecinctList = bResponse.records;
                for (int i = 0; i < mB_PrecinctList.size(); i++) {
                    ListTitleBtn45dpObject info = new ListTitleBtn45dpObject();
                    info.title = mB_PrecinctList.get(i).HouseName;
                    info.thisPosition = mB_PrecinctList.get(i).HouseID;
                    thirdList.add(info);
                }
                mRightList.get(dropDownNeedLoadDataIndexList.get("4007")).tempRightList = thirdList;
                dropDownNeedLoadDataIndexList.remove("4007");
            }
        } else if (code.equals("4010")) {// 获取服务器时间
            // A null record or an empty or null ServerDatetime skips the check entirely.
            BVersionInfo vInfo = (BVersionInfo) bResponse.record;
            if (vInfo != null && vInfo.ServerDatetime != null && !vInfo.ServerDatetime.equals("")) {
                Date date = DataUtils.getDate(vInfo.ServerDatetime);
                Date dateNow = new Date();
                // The absolute difference makes a clock that is ahead or behind count the same.
                // Minutes are truncated: 1,199,999 ms gives 19 and no dialog, while 1,200,000 ms
                // gives 20 and shows the dialog.
                double l = Math.abs(date.getTime() - dateNow.getTime());

                int minutes = (int) (l / 60000.0);
                if (minutes >= 20) {//时间相差20分钟
                    showTimeErrorDialog(this, vInfo.ServerDatetime);
                } else {
                    // Once the clocks are within range again, an open warning is closed.
                    if (adTimeError != null) {
                        adTimeError.dismiss();
                        adTimeError = null;
                    }
                }
            }
        }
    }

    @Override
    public void onHttpFailure(BaseResponseData bResponse, String code) {
        if (bResponse != null && bResponse.NWErrMsg != null) {
            toastShow(bResponse.NWErrMsg, 0);
        } else {
            toastShow("请求失败!~", 0);
        }

        // Response code "-111" ends the session. It calls mApplication.finish(), clears the stored
        // login, opens LoginActivity and closes this activity.
        if (bResponse != null && bResponse.NWRespCode != null && bResponse.NWRespCode.equals("-111")) {// -111:未登录
            mApplication.finish();
            LocalStoreSingleton.getInstance().logout();
            Intent mIntent = new Intent();
            mIntent.setClass(this, LoginActivity.class);
            startActivity(mIntent);
            finish();
        }
    }

    /**
     * 带进度条的对话框
     */
    public void showLoadingMessage() {
        SimpleHUD.showLoadingMessage(this, "请求中,请稍候...", false, false);
    }

    /**
     * message must not be null because length() is called on it; an empty string is replaced with
     * a default text.
     */
    public void showLoadingMessage(String message, boolean cancelable, boolean needNewDialog) {
        if (message.length() == 0) {
            message = "loading data, please wait...";
        }
        SimpleHUD.showLoadingMessage(this, message, cancelable, needNewDialog);
    }

    public void showLoadingMessage(String message, boolean cancelable, boolean needNewDialog,
            boolean closeBtnEnable) {
        if (message.length() == 0) {
            message = "loading data, please wait...";
        }
        SimpleHUD.showLoadingMessage(this, message, cancelable, needNewDialog, closeBtnEnable);
    }

    public void showLoadingMessage(String message, boolean cancelable, boolean needNewDialog,
            SimpleHUD.OnCloseListener mListener) {
        if (message.length() == 0) {
            message = "loading data, please wait...";
        }
        SimpleHUD.showLoadingMessage(this, message, cancelable, needNewDialog, mListener);
    }

    /**
     * Empty text is replaced with a default info text before SimpleHUD shows it.
     */
    public void showInfoMessage(String message) {
        if (message.length() == 0) {
            message = "This is a info message.";
        }
        SimpleHUD.showInfoMessage(this, message);
    }

    public void showInfoMessage(String message, int dismissDelayMSeconds, boolean closeBtnEnable) {
        if (message.length() == 0) {
            message = "This is a info message.";
        }
        SimpleHUD.showInfoMessage(this, message, dismissDelayMSeconds, closeBtnEnable);
    }

    /**
     * Text longer than 20 characters stays for 18000 ms with a close button; a 25-character
     * message therefore stays 18 s. Text of up to 20 characters uses the SimpleHUD default.
     */
    public void showErrorMessage(String message) {
        if (message.length() == 0) {
            message = "This ia a error message.";
        }
        if (message.length() > 20) {
            showErrorMessage(message, 18000, true); // 显示18s
        } else {
            SimpleHUD.showErrorMessage(this, message);
        }
    }

    /**
     * The caller sets how long the error stays and whether a close button appears.
     */
    public void showErrorMessage(String message, int dismissDelayMSeconds, boolean closeBtnEnable) {
        if (message.length() == 0) {
            message = "This ia a error message.";
        }

        SimpleHUD.showErrorMessage(this, message, dismissDelayMSeconds, closeBtnEnable);
    }

    /**
     * The same split as showErrorMessage, but with a threshold of 30 characters.
     */
    public void showSuccessMessage(String message) {
        if (message.length() == 0) {
            message = "This a success message, and it's a long sentence!";
        }
        if (message.length() > 30) {
            showSuccessMessage(message, 18000, true); // 显示18s
        } else {
            SimpleHUD.showSuccessMessage(this, message);
        }
    }

    public void showSuccessMessage(String message, int dismissDelayMSeconds, boolean closeBtnEnable) {
        if (message.length() == 0) {
            message = "This a success message, and it's a long sentence!";
        }
        SimpleHUD.showSuccessMessage(this, message, dismissDelayMSeconds, closeBtnEnable);
    }

    /**
     * Also called by mHandler and by the delayed task in onHttpFinish, so any open HUD closes when
     * a request finishes.
     */
    public void dialogDismiss() {
        SimpleHUD.dismiss();
    }

    /**
     * 对话
     *
     * @param pTitle
     * @param pPositive
     * @param pNegative
     * @param pOnDialogListener
     */
    public void showConfirmDialog(String pTitle, String pPositive, String pNegative,
            OnDialogListener pOnDialogListener) {
        showConfirmDialog(pTitle, null, pPositive, pNegative, false, pOnDialogListener);
    }

    // 默认确定
    public void showConfirmDialog(String pTitle, String pMessage, OnDialogListener pOnDialogListener) {
        showConfirmDialog(pTitle, pMessage, "确定", "取消", false, pOnDialogListener);
    }

    /**
     * A single field shared by all dialogs. The button handlers read it when clicked, so they
     * reach the listener of whichever dialog was shown most recently.
     */
    private OnDialogListener mOnDialogListener;

    /**
     * 对话
     *
     * @param pTitle            对话框标题
     * @param pMessage          对话框内容--可选
     * @param pPositive         确定
     * @param pNegative         取消
     * @param notAllowCancel    是否禁止点击对话框外部或返回键关闭
     * @param pOnDialogListener 接口
     */
    public void showConfirmDialog(String pTitle, String pMessage, String pPositive, String pNegative,
            boolean notAllowCancel, OnDialogListener pOnDialogListener) {
        this.mOnDialogListener = pOnDialogListener;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 标题
        if (pTitle != null) {
            builder.setTitle(pTitle);
        }
        // 提示信息
        if (pMessage != null) {
            builder.setMessage(pMessage);
        }

        // When notAllowCancel is false, the builder's default cancel behaviour is left unchanged.
        if (notAllowCancel) {
            builder.setCancelable(false);
        }
        // 底部按钮
        if (pPositive != null) {
            builder.setPositiveButton(pPositive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (mOnDialogListener != null) {
                        mOnDialogListener.confirm();
                    }
                }
            });
        }
        if (pNegative != null) {
            builder.setNegativeButton(pNegative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (mOnDialogListener != null) {
                        mOnDialogListener.cancel();
                    }
                }
            });
        }
        builder.show();
    }

    // ------------------------------------------------------------------------------------------

    /**
     * 红圈针对左边带有图标,右边没有图标的listView
     *
     * @param titleList   标题列表
     * @param iconIdList  图标id列表
     * @param OrderById   排序Id
     * @param isHaveChild 是否含有右边的数据(动态加载)
     * @return 返回列表
     */
    public List<ListIconTitle45dpObject> getDropDownDataWithLeftIcon(String[] titleList, int[] iconIdList,
            int OrderById, boolean isHaveChild) {
        List<ListIconTitle45dpObject> list = new ArrayList<>();
        for (int i = 0; i < titleList.length; i++) {
            ListIconTitle45dpObject info = new ListIconTitle45dpObject();
            info.thisPosition = i;
            info.title = titleList[i];

            if (iconIdList != null && iconIdList.length != 0)
                info.icon = iconIdList[i];

            if (OrderById == i)
                info.isSelect = true;

            if (isHaveChild)
                info.tempRightList = getDropDownDataWithChild(titleList[i], i);

            list.add(info);
        }
        return list;
    }

    // 根据左侧标题生成右侧的子列表，需要网络加载的先发请求并记录index
    public List<ListTitleBtn45dpObject> getDropDownDataWithChild(String parentTitle, int parentIndex) {
        List<ListTitleBtn45dpObject> list = new ArrayList<>();

        // 选择客户状态
        if (parentTitle.equals("客户状态")) {
            List<B_ParamType> mB_ParamTypeList = LocalStoreSingleton.getInstance().getParamTypeFromNative("251004",
                    null, false);
            if (mB_ParamTypeList.size() != 0) {
                for (int i = 0; i < mB_ParamTypeList.size(); i++) {
                    ListTitleBtn45dpObject info = new ListTitleBtn45dpObject();
                    info.title = mB_ParamTypeList.get(i).ParamValueName;
                    info.thisPosition = Integer.parseInt(mB_ParamTypeList.get(i).ParamValue);
                    list.add(info);
                }
            } else {
                BaseRequestBean mRequestCustomerStatus = new BaseRequestBean<>();
                B_ParamType mParam_typesCustomerStatus = new B_ParamType();
                mRequestCustomerStatus.t = mParam_typesCustomerStatus;
                mRequestCustomerStatus.Data = mParam_typesCustomerStatus.getReqData("251004");
                // Recording the index after sending works because the reply arrives through the
                // callback, later than this map update.
                mHttpTask.doRequest(mRequestCustomerStatus);

                // 标记在发送查询字典信息并计入index
                dropDownNeedLoadDataIndexList.put("251004", parentIndex);
            }
        } else if (parentTitle.equals("意向等级")) {// 选择意向等级
            List<B_ParamType> mB_ParamTypeList = LocalStoreSingleton.getInstance().getParamTypeFromNative("251020",
                    null, false);
            if (mB_ParamTypeList.size() != 0) {
                for (int i = 0; i < mB_ParamTypeList.size(); i++) {
                    ListTitleBtn45dpObject info = new ListTitleBtn45dpObject();
                    info.title = mB_ParamTypeList.get(i).ParamValueName;
                    info.thisPosition = Integer.parseInt(mB_ParamTypeList.get(i).ParamValue);
                    list.add(info);
                }
            } else {
                BaseRequestBean mRequestCustomerLevel = new BaseRequestBean<>();
                B_ParamType mParam_typesCustomerLevel = new B_ParamType();
                mRequestCustomerLevel.t = mParam_typesCustomerLevel;
                mRequestCustomerLevel.Data = mParam_typesCustomerLevel.getReqData("251020");
                mHttpTask.doRequest(mRequestCustomerLevel);

                // 标记在发送查询字典信息并计入index
                dropDownNeedLoadDataIndexList.put("251020", parentIndex);
            }
        } else if (parentTitle.equals("项目名称")) {// 选择项目
            // Unlike the dictionary titles, projects are never read from a cache.
            BaseRequestBean mRequestPrecinct = new BaseRequestBean<>();
            B_Precinct mParam_Precinct = new B_Precinct();
            mRequestPrecinct.t = mParam_Precinct;
            mRequestPrecinct.Data = mParam_Precinct.getPrecinctReqData("1");
            mHttpTask.doRequest(mRequestPrecinct);

            // 标记发送项目请求并计入index
            dropDownNeedLoadDataIndexList.put("4007", parentIndex);
        } else if (parentTitle.equals("首访日期") || parentTitle.equals("跟进日期") || parentTitle.equals("认购日期")
                || parentTitle.equals("签约日期") || parentTitle.equals("认筹日期") || parentTitle.equals("结算日期")) {
            // Ten date-range choices with positions 0 to 9. Consumers map the chosen position back
            // to a range, so reordering these changes what each position means.
            for (int i = 0; i < 10; i++) {
                ListTitleBtn45dpObject info = new ListTitleBtn45dpObject();
                info.thisPosition = i;
                if (i == 0) {
                    info.title = "昨日";
                } else if (i == 1) {
                    info.title = "今日";
                } else if (i == 2) {
                    info.title = "上周";
                } else if (i == 3) {
                    info.title = "本周";
                } else if (i == 4) {
                    info.title = "上月";
                } else if (i == 5) {
                    info.title = "本月";
                } else if (i == 6) {
                    info.title = "3个月";
                } else if (i == 7) {
                    info.title = "6个月";
                } else if (i == 8) {
                    info.title = "去年";
                } else if (i == 9) {
                    info.title = "本年";
                }
                list.add(info);
            }
        } else if (parentTitle.equals("认购状态")) {
            // Seven subscription states with positions 0 to 6.
            for (int i = 0; i < 7; i++) {
                ListTitleBtn45dpObject info = new ListTitleBtn45dpObject();
                info.thisPosition = i;
                if (i == 0) {
                    info.title = "预定";
                } else if (i == 1) {
                    info.title = "已解除";
                } else if (i == 2) {
                    info.title = "无效";
                } else if (i == 3) {
                    info.title = "转签约";
                } else if (i == 4) {
                    info.title = "已换房";
                } else if (i == 5) {
                    info.title = "已更名";
                } else if (i == 6) {
                    info.title = "退预定";
                }
                list.add(info);
            }
        } else if (parentTitle.equals("审核状态")) {
            // Five audit states with positions 0 to 4.
            for (int i = 0; i < 5; i++) {
                ListTitleBtn45dpObject info = new ListTitleBtn45dpObject();
                info.thisPosition = i;
                if (i == 0) {
                    info.title = "待提交";
                } else if (i == 1) {
                    info.title = "已提交";
                } else if (i == 2) {
                    info.title = "已审核";
                } else if (i == 3) {
                    info.title = "已退回";
                } else if (i == 4) {
                    info.title = "已拒绝";
                }
                list.add(info);
            }
        } else if (parentTitle.equals("业务状态")) {
            // Six contract states with positions 0 to 5.
            for (int i = 0; i < 6; i++) {
                ListTitleBtn45dpObject info = new ListTitleBtn45dpObject();
                info.thisPosition = i;
                if (i == 0) {
                    info.title = "签约";
                } else if (i == 1) {
                    info.title = "已解除";
                } else if (i == 2) {
                    info.title = "无效";
                } else if (i == 3) {
                    info.title = "已退房";
                } else if (i == 4) {
                    info.title = "已换房";
                } else if (i == 5) {
                    info.title = "已更名";
                }
                list.add(info);
            }
        } else if (parentTitle.equals("认筹状态")) {
            // Seven pre-subscription states with positions 0 to 6.
            for (int i = 0; i < 7; i++) {
                ListTitleBtn45dpObject info = new ListTitleBtn45dpObject();
                info.thisPosition = i;
                if (i == 0) {
                    info.title = "认筹";
                } else if (i == 1) {
                    info.title = "已解除";
                } else if (i == 2) {
                    info.title = "无效";
                } else if (i == 3) {
                    info.title = "转认购";
                } else if (i == 4) {
                    info.title = "转签约";
                } else if (i == 5) {
                    info.title = "已更名";
                } else if (i == 6) {
                    info.title = "退认筹";
                }
                list.add(info);
            }
        } else if (parentTitle.equals("房款类型")) {
            // Seven payment types with positions 0 to 6.
            for (int i = 0; i < 7; i++) {
                ListTitleBtn45dpObject info = new ListTitleBtn45dpObject();
                info.thisPosition = i;
                if (i == 0) {
                    info.title = "意向金";
                } else if (i == 1) {
                    info.title = "大定金";
                } else if (i == 2) {
                    info.title = "首付款";
                } else if (i == 3) {
                    info.title = "商业按揭款";
                } else if (i == 4) {
                    info.title = "分期款";
                } else if (i == 5) {
                    info.title = "一次性全款";
                } else if (i == 6) {
                    info.title = "公积金按揭款";
                }
                list.add(info);
            }
        }
        return list;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int i = newConfig.orientation;
    }

    /**
     * Empty hooks for pull-to-refresh; subclasses that set mRefreshLayout override them.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    }

    /**
     * Looks for a running process whose name equals the package name and whose importance is
     * foreground. A null process list counts as background.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isAppOnForeground()) {
            isActive = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isActive) {
            //app 从后台唤醒，进入前台
            isActive = true;
            checkVersionandTime(false);
        }
    }

    /**
     * From onResume showmsg is false, so no HUD appears. The request carries a BVersionInfo, and
     * onHttpSuccess handles BVersionInfo records under code "4010".
     */
    private void checkVersionandTime(boolean showmsg) {
        if (showmsg) {
            showLoadingMessage();
        }

        BaseRequestBean mRequest = new BaseRequestBean<>();
        BVersionInfo mParam_Item = new BVersionInfo();
        mRequest.t = mParam_Item;
        mRequest.Data = mParam_Item.getReqData(this, LocalStoreSingleton.VersionKey);

        mHttpTask.doRequest(mRequest, false);
    }

    /**
     * Any earlier warning is closed first so only one is on screen. The dialog cannot be
     * cancelled, and its only button opens the system date settings and clears the field. The next
     * "4010" reply shows it again if the clocks still differ.
     */
    private void showTimeErrorDialog(final Context context, String time) {
        if (adTimeError != null) {
            adTimeError.dismiss();
            adTimeError = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("错误提示");
        // The server's time string is reformatted by DataUtils for display.
        builder.setMessage("当前服务器时间为" + DataUtils.getDateTimeFormatLong(time) + "与本地时间相差超过20分钟，请确保时差在20分钟之内");
        builder.setCancelable(false);
        builder.setNegativeButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent mintentSettings = new Intent(android.provider.Settings.ACTION_DATE_SETTINGS);
                BaseActivity.this.startActivity(mintentSettings);

                adTimeError = null;
            }
        });
        adTimeError = builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
