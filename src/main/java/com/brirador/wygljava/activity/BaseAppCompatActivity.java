/*
 * Provides the common base activity for screens in this package: it hides the title and action
 * bars, registers each instance in the application's activity list, and creates one HttpTask whose
 * success, failure and finish callbacks land back in this class. It also offers toast, HUD and
 * confirm-dialog helpers. Drop-down filter entries are built by getDropDownDataWithLeftIcon and
 * getDropDownDataWithChild, and dropDownNeedLoadDataIndexList records pending requests so that the
 * "14" and "4007" replies can fill the matching entry later. When onStop finds the app no longer
 * in the foreground, the next onResume sends a version/time request, and its "4010" reply opens a
 * blocking dialog if the server and device clocks differ by 20 minutes or more. A failure carrying
 * response code "-111" clears the login and returns to LoginActivity.
 */
package com.brirador.wygljava.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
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

public class BaseAppCompatActivity extends AppCompatActivity implements HttpTask.HttpTaskImplements, PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private static final String TAG = "BaseActivity";

    /**
     * Set to this activity in onCreate, so it is null until then.
     */
    protected Context mContext;
    /**
     * Cast from getApplication() in onCreate. Its mActivityList gets this activity in onCreate,
     * and onDestroy removes it.
     */
    public GlobalApplication mApplication;
    /**
     * Null unless a subclass assigns it. onHttpFinish completes the pull-to-refresh only when this
     * is non-null.
     */
    public PullToRefreshScrollView mRefreshLayout;
    public HomeTitleBar mTitleBar;
    /**
     * Created in onCreate with this activity as both context and callback target, so every reply
     * comes back to the onHttp* methods below. Requests must not be issued before onCreate has
     * run.
     */
    public HttpTask mHttpTask;

    /**
     * Holds a single listener. Each showConfirmDialog call replaces it, so the buttons of an
     * earlier dialog that is still open call whichever listener was set last.
     */
    private OnDialogListener mOnDialogListener;

    /**
     * Taken from the ImageLoader singleton in onCreate.
     */
    public ImageLoader mImageLoader;
    public DisplayImageOptions mDefaultLoadImageOptions;
    /**
     * Starts true, so the first onResume after creation does not send the version/time check. It
     * only turns false when onStop sees the app has left the foreground.
     */
    private boolean isActive = true;//应用是否在前台，在activity的onResume()、onStop()设置为true、false。

    /**
     * Delegates to the static overload using this activity's own HttpTask.
     */
    public void logout(boolean isClearAccount) {
        logout(isClearAccount,
                mHttpTask);
    }

    /**
     * Ends the session in two layers. The server-side calls run only while the store reports a
     * login, but the local clearing below always runs. With isClearAccount false, the saved
     * account data survives and only the session state is reset. With true, the stored login,
     * warehouse, head image, fingerprint and gesture settings, audit settings and home id are
     * wiped as well.
     */
    public static void logout(boolean isClearAccount, HttpTask mHttpTask) {
        if (LocalStoreSingleton.getInstance().isLogin()) {
            BaseRequestBean<BAccountLogin> mRequestData = new BaseRequestBean<BAccountLogin>();

            mRequestData.t = new BAccountLogin();
            mRequestData.Data = mRequestData.t.getLogoutReqData();

            // The logout request and the request that sets push notify to false are both issued
            // before the local store is logged out below.
            mHttpTask.doRequest(mRequestData, false);

            BaseRequestBean<BMessageCenter> mRequestData1 = new BaseRequestBean<BMessageCenter>();

            mRequestData1.t = new BMessageCenter();
            mRequestData1.Data = mRequestData1.t.setIsPushNotify(false);

            mHttpTask.doRequest(mRequestData1, false);
        }

        //清除登录账号
        LocalStoreSingleton.getInstance().logout();
        // Resets the stored check date to 0 as part of the session reset.
        LocalStoreSingleton.getInstance().storeNeeddoCheck_Date(0L);
        LocalManager.getInstance().clearCommunityId();
        // Points at the current head image. It is deleted further down only when isClearAccount is
        // true.
        File mFile = new File(Constants.Head_PIC + "/head.jpg");
        // A failed copy is only printed, so the rest of the logout still runs even when no head
        // image exists.
        try {
            //按当前账号备份头像
            Utils.copyFile(Constants.Head_PIC + "/head.jpg", Constants.Head_PIC + "/head_" + LocalStoreSingleton.getInstance().getUserAccount() + ".jpg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a full clear removes what is tied to the account itself; the ordinary logout above
        // leaves it in place.
        if (isClearAccount) {
            LocalStoreSingleton.getInstance().storeWarehouseID(0);
            LocalStoreSingleton.getInstance().storeWarehouseName(null);
            LocalStoreSingleton.getInstance().storeLoginUserInfo("", "");

            // 清除头像图片
            if (mFile.exists()) {
                mFile.delete();
            }

            LocalStoreSingleton.getInstance().storefigner(false);
            LocalStoreSingleton.getInstance().storeGestureNum(null);

            // 清除审批流设置
            LocalStoreSingleton.getInstance().clearAuditSetting();
            // -1 is written as the home id value after a full clear.
            LocalStoreSingleton.getInstance().storeHomePID(-1);
        }
    }

    /**
     * Shows the server's Summary text through the same path as showOpErr(String).
     */
    public void showOpErr(ReturnCodeE returnCode) {
        showOpErr(returnCode.Summary);
    }

    /**
     * Does not touch the UI directly. It posts a message with what = -1 to mHandler, so the toast
     * and HUD dismissal run on the thread that created the activity, which lets workers call this.
     */
    public void showOpErr(String msg) {
        Message msgOpErr = new Message();
        Bundle data = new Bundle();
        data.putString("Summary", msg);
        msgOpErr.setData(data);
        msgOpErr.what = -1;
        mHandler.sendMessage(msgOpErr);
    }

    /**
     * Identical to showOpErr except for what = 1. mHandler treats both codes the same way.
     */
    public void showOpSucc(String msg) {
        Message msgOpErr = new Message();
        Bundle data = new Bundle();
        data.putString("Summary", msg);
        msgOpErr.setData(data);
        msgOpErr.what = 1;
        mHandler.sendMessage(msgOpErr);
    }

    /**
     * Steps run in this order because requestWindowFeature must be called before any
     * setContentView, and subclasses set their layout after super.onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTranslucentStatus();
        // Both the framework and the support action bars are checked and hidden when present.
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        mContext = this;
        mApplication = (GlobalApplication) getApplication();
        // Paired with the removal in onDestroy, so the list holds only activities that are not yet
        // destroyed.
        mApplication.mActivityList.add(this);

        mHttpTask = new HttpTask(this, this);

        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so the application's list no longer refers to this
        // instance once destruction completes.
        mApplication.mActivityList.remove(this);

        super.onDestroy();
    }

    /**
     * Created when the activity object is constructed, so messages are handled on that thread's
     * looper. For what -1 and 1 it shows the Summary text with 500 passed as the toast duration
     * and dismisses the HUD. Any other what value is ignored.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:// 提示操作失败
                case 1:// 提示操作成功
                    String msgData = msg.getData().getString("Summary");
                    toastShow(msgData, 500);
                    dialogDismiss();
                    break;
            }
        }
    };

    /**
     * One toast is reused for this activity, so repeated calls replace the text of a single toast
     * instead of queueing several.
     */
    private Toast toast = null;

    /**
     * Toast显示信息
     */
    protected void toastShow(String str, int showTime) {
        // Null text and text of length 0 or 1 are dropped. For example, "!" shows nothing, while
        // "OK" is shown.
        if (str == null || str.length() <= 1) {
            return;
        }

        // When the toast already exists only its text changes, so the showTime of later calls is
        // ignored and the duration given on first creation remains.
        if (toast != null) {
            toast.setText(str);
        } else {
            toast = Toast.makeText(this, str, showTime);
        }

        toast.show();
    }

/*
 * 接口HttpTaskImplements的实现
 */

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
            public void run() {
                // 隐藏加载框
                dialogDismiss();
            }
        }, 500);
    }


    /**
     * 等待接口数据的下拉选项：请求标识 -> mRightList中的位置
     */
    public Map<String, Integer> dropDownNeedLoadDataIndexList = new HashMap<>();

    /**
     * Dispatches on appCode. Codes other than "14", "4007" and "4010" get no handling in this
     * class.
     */
    @Override
    public void onHttpSuccess(BaseResponseData data, String appCode) {
        // appCode=14：参数接口

        if (appCode.equals("14")) {
            // Every "14" reply is written to the local store first, even when no drop-down key is
            // waiting.
            List<B_ParamType> paramTypeResponseData = data.records;
            LocalStoreSingleton.getInstance().storeParamTypeToNative(paramTypeResponseData);

            //右侧接口数据
            List<ListTitleBtn45dpObject> tempList = new ArrayList<>();

            // Each "14" reply settles every pending key whose data the store now holds. The data
            // was just stored above, so it is read back from the local store rather than from the
            // reply.
            if (dropDownNeedLoadDataIndexList.containsKey("251004")) {

                List<B_ParamType> LocalParamTypeResponseData = LocalStoreSingleton.getInstance().getParamTypeFromNative("251004", null, false);

                if (LocalParamTypeResponseData.size() != 0) {
                    for (int i = 0; i < LocalParamTypeResponseData.size(); i++) {
                        ListTitleBtn45dpObject mListTitleBtn45dpObject = new ListTitleBtn45dpObject();
                        mListTitleBtn45dpObject.title = LocalParamTypeResponseData.get(i).ParamValueName;
                        // ParamValue is parsed as a decimal integer, so "3" becomes position 3. A
                        // non-numeric value throws NumberFormatException.
                        mListTitleBtn45dpObject.thisPosition = Integer.parseInt(LocalParamTypeResponseData.get(i).ParamValue);
                        tempList.add(mListTitleBtn45dpObject);
                    }
                }

                // The map value is an index into mRightList, so mRightList must already hold the
                // list built by getDropDownDataWithLeftIcon. If the store is empty, the key waits
                // for a later reply. The key is removed once filled so a later reply cannot
                // overwrite this slot.
                if (LocalParamTypeResponseData.size() != 0) {
                    mRightList.get(dropDownNeedLoadDataIndexList.get("251004")).tempRightList = tempList;
                    dropDownNeedLoadDataIndexList.remove("251004");
                }
            }
            if (dropDownNeedLoadDataIndexList.containsKey("251020")) {
                // A fresh list is made so that the "251004" entries built above are not mixed into
                // this slot.
                tempList = new ArrayList<>();

                List<B_ParamType> LocalParamTypeResponseData = LocalStoreSingleton.getInstance().getParamTypeFromNative("251020", null, false);

                if (LocalParamTypeResponseData.size() != 0) {
                    for (int i = 0; i < LocalParamTypeResponseData.size(); i++) {
                        ListTitleBtn45dpObject mListTitleBtn45dpObject = new ListTitleBtn45dpObject();
                        mListTitleBtn45dpObject.title = LocalParamTypeResponseData.get(i).ParamValueName;
                        mListTitleBtn45dpObject.thisPosition = Integer.parseInt(LocalParamTypeResponseData.get(i).ParamValue);
                        tempList.add(mListTitleBtn45dpObject);
                    }
                }

                if (LocalParamTypeResponseData.size() != 0) {
                    mRightList.get(dropDownNeedLoadDataIndexList.get("251020")).tempRightList = tempList;
                    dropDownNeedLoadDataIndexList.remove("251020");
                }

            }

        } else if (appCode.equals("4007")) {
            // The key is checked because this code is only awaited after getDropDownDataWithChild
            // has requested it. Unlike the "14" path, the records are used directly, nothing is
            // stored, and an empty reply still fills the slot with an empty list and removes the
            // key.
            if (dropDownNeedLoadDataIndexList.containsKey("4007")) {
                List<ListTitleBtn45dpObject> tempList = new ArrayList<>();//右侧接口数据
                List<B_Precinct> tempData = data.records;
                for (int i = 0; i < tempData.size(); i++) {
                    ListTitleBtn45dpObject mListTitleBtn45dpObject = new ListTitleBtn45dpObject();
                    mListTitleBtn45dpObject.title = tempData.get(i).HouseName;
                    // Each entry's position is the HouseID, so a selection yields the house id
                    // rather than the list index.
                    mListTitleBtn45dpObject.thisPosition = tempData.get(i).HouseID;
                    tempList.add(mListTitleBtn45dpObject);
                }
                mRightList.get(dropDownNeedLoadDataIndexList.get("4007")).tempRightList = tempList;
                dropDownNeedLoadDataIndexList.remove("4007");
            }
        } else if (appCode.equals("4010")) {
            // 服务器时间
            BVersionInfo tem = (BVersionInfo) data.record;
            if (tem != null && tem.ServerDatetime != null && !tem.ServerDatetime.equals("")) {

                Date ServerTime = DataUtils.getDate(tem.ServerDatetime);
                Date nowTime = new Date();
                // The absolute difference in milliseconds is divided by 60000 and truncated to
                // whole minutes, so the clock may be ahead or behind. For example, 19 min 59 s
                // gives 19 and shows no dialog, while 20 min 0 s gives 20 and opens the dialog.
                if (((int) ((double) Math.abs(ServerTime.getTime() - nowTime.getTime()) / 60000.0)) >= 20) {
                    showTimeErrorDialog(this, tem.ServerDatetime);
                } else {
                    // Once a later check is back within range, a time dialog still open from an
                    // earlier check is closed.
                    if (adTimeError != null) {
                        adTimeError.dismiss();
                        adTimeError = null;
                    }
                }
            }
        }
    }

    /**
     * Shows the network error text when present, otherwise a generic failure text. Duration 0
     * equals Toast.LENGTH_SHORT.
     */
    @Override
    public void onHttpFailure(BaseResponseData data, String appCode) {
        if (data != null && data.NWErrMsg != null) {
            toastShow(data.NWErrMsg, 0);
        } else {
            toastShow("请求失败!~", 0);
        }
        // Response code "-111" ends the session: the application's finish is called, the stored
        // login is cleared, LoginActivity is started and this activity finishes.
        if (data != null && data.NWRespCode != null && data.NWRespCode.equals("-111")) {
            mApplication.finish();
            LocalStoreSingleton.getInstance().logout();

            Intent intent = new Intent();
            intent.setClass(BaseAppCompatActivity.this, LoginActivity.class);

            startActivity(intent);
            finish();
        }
    }

    /**
     * 显示进度条
     */
    public void showLoadingMessage() {
        // Shows a loading HUD with fixed text that the user cannot cancel.
        SimpleHUD.showLoadingMessage(this, "请求中,请稍候...", false, false);
    }

    public void showLoadingMessage(String message, boolean cancleable, boolean needNewDialog) {
        // message must not be null, because length() is called on it. An empty string is replaced
        // by a default text. The same holds for the other overloads below.
        SimpleHUD.showLoadingMessage(this, (message.length() == 0) ? "loading data, please wait..." : message, cancleable, needNewDialog);
    }

    public void showLoadingMessage(String message, boolean cancleable, boolean needNewDialog, boolean closeBtnEnable) {
        SimpleHUD.showLoadingMessage(this, (message.length() == 0) ? "loading data, please wait..." : message, cancleable, needNewDialog, closeBtnEnable);
    }

    public void showLoadingMessage(String message, boolean cancleable, boolean needNewDialog, SimpleHUD.OnCloseListener listener) {
        SimpleHUD.showLoadingMessage(this, (message.length() == 0) ? "loading data, please wait..." : message, cancleable, needNewDialog, listener);
    }

    /**
     * 显示提醒信息
     *
     * @param message
     */
    public void showInfoMessage(String message) {
        SimpleHUD.showInfoMessage(this, (message.length() == 0) ? "This is a info message." : message);
    }

    public void showInfoMessage(String message, int dismissDelay, boolean closeBtnEnable) {
        SimpleHUD.showInfoMessage(this, (message.length() == 0) ? "This is a info message." : message, dismissDelay, closeBtnEnable);
    }

    public void showErrorMessage(String message) {
        // An empty message gets default text first, so the length test below is measured on the
        // text that is actually shown.
        message = (message.length() == 0) ? "This ia a error message." : message;

        // Messages longer than 20 characters use the overload with an 18000 dismiss delay and a
        // close button. For example, a 25-character message takes that path, while a 12-character
        // one uses the library's default.
        if (message.length() > 20) {
            this.showErrorMessage(message, 18000, true);
        } else {
            SimpleHUD.showErrorMessage(this, message);
        }
    }

    public void showErrorMessage(String message, int dismissDelay, boolean closeBtnEnable) {
        SimpleHUD.showErrorMessage(this, (message.length() == 0) ? "This ia a error message." : message, dismissDelay, closeBtnEnable);
    }

    public void showSuccessMessage(String message) {
        message = (message.length() == 0) ? "This a success message, and it's a long sentence!" : message;
        // Same pattern as showErrorMessage, but the threshold is 30 characters. The default text
        // is itself longer than 30, so an empty message also takes the 18000 path.
        if (message.length() > 30) {
            this.showSuccessMessage(message, 18000, true);
        } else {
            SimpleHUD.showSuccessMessage(this, message);
        }
    }

    public void showSuccessMessage(String message, int dismissDelay, boolean closeBtnEnable) {
        SimpleHUD.showSuccessMessage(this, (message.length() == 0) ? "This a success message, and it's a long sentence!" : message, dismissDelay, closeBtnEnable);
    }

    /**
     * 隐藏进度条
     */
    public void dialogDismiss() {
        // SimpleHUD.dismiss is static and takes no activity, so it closes whatever HUD is showing.
        // mHandler and onHttpFinish both call it.
        SimpleHUD.dismiss();
    }

    /**
     * Callback for the two buttons of showConfirmDialog. Each one runs after the dialog has been
     * dismissed.
     */
    public interface OnDialogListener {
        //点击确定按钮执行
        void confirm();

        //点击取消按钮执行
        void cancel();
    }

/*
 * Dialog接口
 */

    /**
     * 显示对话框
     */
    public void showConfirmDialog(String title, String okTitle, String cancelTitle, OnDialogListener listener) {
        // Passes no content and leaves the dialog cancelable.
        showConfirmDialog(title, null, okTitle, cancelTitle, false, listener);
    }

    public void showConfirmDialog(String title, String content, OnDialogListener listener) {
        // Uses fixed confirm and cancel labels and leaves the dialog cancelable.
        showConfirmDialog(title, content, "确定", "取消", false, listener);
    }

    /**
     * A null title, content or button label leaves that part out. For example, a null cancelTitle
     * gives a dialog with only a confirm button. With notAllowCancel true, the back key no longer
     * closes it.
     */
    public void showConfirmDialog(String title, String content,
                                  String okTitle, String cancelTitle,
                                  boolean notAllowCancel,
                                  OnDialogListener listener) {
        // 设置确定和取消按钮的监听
        mOnDialogListener = listener;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (title != null) {
            builder.setTitle(title);
        }
        if (content != null) {
            builder.setMessage(content);
        }
        if (notAllowCancel) {
            builder.setCancelable(false);
        }
        if (okTitle != null) {
            builder.setPositiveButton(okTitle, new DialogInterface.OnClickListener() {//添加确定按钮
                @Override
                public void onClick(DialogInterface dialog,
                                    int id) {
                    // The dialog is dismissed before the listener runs, so a listener that opens
                    // another dialog does not stack it on this one.
                    dialog.dismiss();

                    if (mOnDialogListener != null) {
                        mOnDialogListener.confirm();
                    }
                }
            });
        }
        if (cancelTitle != null) {
            builder.setNegativeButton(cancelTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                                    int i) {
                    dialog.dismiss();

                    if (mOnDialogListener != null) {
                        mOnDialogListener.cancel();
                    }
                }
            });
        }
        builder.show();
    }

    //右侧正在使用的数据
    public List<ListIconTitle45dpObject> mRightList = new ArrayList<>();
    //接口请求数据
    public List<ListTitleBtn45dpObject> mRightChildList;

    public int newPercinctId = -1;
    public String newPercinctName = "";

    /**
     * 组装下拉列表文本和图片资源
     *
     * @param tittleArray    标题文本
     * @param iconArray      图片资源
     * @param idx            选中
     * @param isHaveChildren 是否有下级下拉选项
     */
    public List<ListIconTitle45dpObject> getDropDownDataWithLeftIcon(String[] tittleArray, int[] iconArray, int idx, boolean isHaveChildren) {

        List<ListIconTitle45dpObject> list = new ArrayList<>();
        for (int i = 0; i < tittleArray.length; i++) {
            ListIconTitle45dpObject mListIconTitle45dpObject = new ListIconTitle45dpObject();
            mListIconTitle45dpObject.thisPosition = i;
            mListIconTitle45dpObject.title = tittleArray[i];
            if (iconArray != null && iconArray.length != 0) {
                // Index i is read without a bounds check, so a shorter non-empty icon array throws
                // ArrayIndexOutOfBoundsException.
                mListIconTitle45dpObject.icon = iconArray[i];
            }
            if (idx == i) {
                mListIconTitle45dpObject.isSelect = true;
            }

            if (isHaveChildren) {
                // 子页面数据
                mListIconTitle45dpObject.tempRightList = getDropDownDataWithChild(tittleArray[i], i);
            }

            list.add(mListIconTitle45dpObject);
        }

        return list;
    }

    /**
     * 解析右侧数据
     *
     * @param title
     * @param idx
     * @return
     */
    public List<ListTitleBtn45dpObject> getDropDownDataWithChild(String title, int idx) {

        List<ListTitleBtn45dpObject> list = new ArrayList<>();
        // title 标记左侧列表表头 用于接收到响应数据刷新相应选项

        if (title.equals("客户状态")) {

            List<B_ParamType> LocalParamTypeResponseData = LocalStoreSingleton.getInstance().getParamTypeFromNative("251004", null, false);
            if (LocalParamTypeResponseData.size() != 0) {
                for (int i = 0; i < LocalParamTypeResponseData.size(); i++) {
                    ListTitleBtn45dpObject mListTitleBtn45dpObject = new ListTitleBtn45dpObject();
                    mListTitleBtn45dpObject.title = LocalParamTypeResponseData.get(i).ParamValueName;
                    mListTitleBtn45dpObject.thisPosition = Integer.parseInt(LocalParamTypeResponseData.get(i).ParamValue);
                    list.add(mListTitleBtn45dpObject);
                }

            } else {
                BaseRequestBean<B_ParamType> requestData = new BaseRequestBean<>();
                requestData.t = new B_ParamType();
                requestData.Data = requestData.t.getReqData("251004");
                mHttpTask.doRequest(requestData);
                // Registered after the request is sent. If the same key is registered again, the
                // later idx overwrites the earlier one, so only one slot is filled per key.
                dropDownNeedLoadDataIndexList.put("251004", idx);
            }

        } else if (title.equals("意向等级")) {

            List<B_ParamType> LocalParamTypeResponseData = LocalStoreSingleton.getInstance().getParamTypeFromNative("251020", null, false);
            if (LocalParamTypeResponseData.size() != 0) {
                for (int i = 0; i < LocalParamTypeResponseData.size(); i++) {
                    ListTitleBtn45dpObject mListTitleBtn45dpObject = new ListTitleBtn45dpObject();
                    mListTitleBtn45dpObject.title = LocalParamTypeResponseData.get(i).ParamValueName;
                    mListTitleBtn45dpObject.thisPosition = Integer.parseInt(LocalParamTypeResponseData.get(i).ParamValue);
                    list.add(mListTitleBtn45dpObject);
                }

            } else {
                BaseRequestBean<B_ParamType> requestData = new BaseRequestBean<>();
                requestData.t = new B_ParamType();
                requestData.Data = requestData.t.getReqData("251020");
                mHttpTask.doRequest(requestData);
                dropDownNeedLoadDataIndexList.put("251020", idx);
            }
        } else if (title.equals("项目名称")) {


            // No local store is consulted here, so every call sends a new request and the slot is
            // filled by the "4007" reply.
            BaseRequestBean<B_Precinct> requestData = new BaseRequestBean<>();
            requestData.t = new B_Precinct();
            requestData.Data = requestData.t.getPrecinctReqData("1");
            mHttpTask.doRequest(requestData);
            dropDownNeedLoadDataIndexList.put("4007", idx);

        } else if (title.equals("首访日期") || title.equals("跟进日期") ||
                title.equals("认购日期") || title.equals("签约日期") ||
                title.equals("认筹日期") || title.equals("结算日期")) {

            // Ten fixed entries, each with a position equal to its loop index. Reordering the
            // titles therefore changes the value a selection reports.
            for (int i = 0; i < 10; i++) {
                ListTitleBtn45dpObject mListTitleBtn45dpObject = new ListTitleBtn45dpObject();
                mListTitleBtn45dpObject.thisPosition = i;
                if (i == 0) {
                    mListTitleBtn45dpObject.title = "昨日";
                } else if (i == 1) {
                    mListTitleBtn45dpObject.title = "今日";
                } else if (i == 2) {
                    mListTitleBtn45dpObject.title = "上周";
                } else if (i == 3) {
                    mListTitleBtn45dpObject.title = "本周";
                } else if (i == 4) {
                    mListTitleBtn45dpObject.title = "上月";
                } else if (i == 5) {
                    mListTitleBtn45dpObject.title = "本月";
                } else if (i == 6) {
                    mListTitleBtn45dpObject.title = "3个月";
                } else if (i == 7) {
                    mListTitleBtn45dpObject.title = "6个月";
                } else if (i == 8) {
                    mListTitleBtn45dpObject.title = "去年";
                } else if (i == 9) {
                    mListTitleBtn45dpObject.title = "本年";
                }
                list.add(mListTitleBtn45dpObject);
            }


        } else if (title.equals("认购状态")) {

            // Seven fixed entries with positions 0 to 6, taken from the loop index.
            for (int i = 0; i < 7; i++) {
                ListTitleBtn45dpObject mListTitleBtn45dpObject = new ListTitleBtn45dpObject();
                mListTitleBtn45dpObject.thisPosition = i;
                if (i == 0) {
                    mListTitleBtn45dpObject.title = "预定";
                } else if (i == 1) {
                    mListTitleBtn45dpObject.title = "已解除";
                } else if (i == 2) {
                    mListTitleBtn45dpObject.title = "无效";
                } else if (i == 3) {
                    mListTitleBtn45dpObject.title = "转签约";
                } else if (i == 4) {
                    mListTitleBtn45dpObject.title = "已换房";
                } else if (i == 5) {
                    mListTitleBtn45dpObject.title = "已更名";
                } else if (i == 6) {
                    mListTitleBtn45dpObject.title = "退预定";
                }
                list.add(mListTitleBtn45dpObject);
            }


        } else if (title.equals("审核状态")) {

            // Five fixed entries with positions 0 to 4.
            for (int i = 0; i < 5; i++) {
                ListTitleBtn45dpObject mListTitleBtn45dpObject = new ListTitleBtn45dpObject();
                mListTitleBtn45dpObject.thisPosition = i;
                if (i == 0) {
                    mListTitleBtn45dpObject.title = "待提交";
                } else if (i == 1) {
                    mListTitleBtn45dpObject.title = "已提交";
                } else if (i == 2) {
                    mListTitleBtn45dpObject.title = "已审核";
                } else if (i == 3) {
                    mListTitleBtn45dpObject.title = "已退回";
                } else if (i == 4) {
                    mListTitleBtn45dpObject.title = "已拒绝";
                }
                list.add(mListTitleBtn45dpObject);
            }


        } else if (title.equals("业务状态")) {

            // Six fixed entries with positions 0 to 5.
            for (int i = 0; i < 6; i++) {
                ListTitleBtn45dpObject mListTitleBtn45dpObject = new ListTitleBtn45dpObject();
                mListTitleBtn45dpObject.thisPosition = i;
                if (i == 0) {
                    mListTitleBtn45dpObject.title = "签约";
                } else if (i == 1) {
                    mListTitleBtn45dpObject.title = "已解除";
                } else if (i == 2) {
                    mListTitleBtn45dpObject.title = "无效";
                } else if (i == 3) {
                    mListTitleBtn45dpObject.title = "已退房";
                } else if (i == 4) {
                    mListTitleBtn45dpObject.title = "已换房";
                } else if (i == 5) {
                    mListTitleBtn45dpObject.title = "已更名";
                }
                list.add(mListTitleBtn45dpObject);
            }


        } else if (title.equals("认筹状态")) {

            // Seven fixed entries with positions 0 to 6.
            for (int i = 0; i < 7; i++) {
                ListTitleBtn45dpObject mListTitleBtn45dpObject = new ListTitleBtn45dpObject();
                mListTitleBtn45dpObject.thisPosition = i;
                if (i == 0) {
                    mListTitleBtn45dpObject.title = "认筹";
                } else if (i == 1) {
                    mListTitleBtn45dpObject.title = "已解除";
                } else if (i == 2) {
                    mListTitleBtn45dpObject.title = "无效";
                } else if (i == 3) {
                    mListTitleBtn45dpObject.title = "转认购";
                } else if (i == 4) {
                    mListTitleBtn45dpObject.title = "转签约";
                } else if (i == 5) {
                    mListTitleBtn45dpObject.title = "已更名";
                } else if (i == 6) {
                    mListTitleBtn45dpObject.title = "退认筹";
                }
                list.add(mListTitleBtn45dpObject);
            }


        } else if (title.equals("房款类型")) {

            // Seven fixed entries with positions 0 to 6.
            for (int i = 0; i < 7; i++) {
                ListTitleBtn45dpObject mListTitleBtn45dpObject = new ListTitleBtn45dpObject();
                mListTitleBtn45dpObject.thisPosition = i;
                if (i == 0) {
                    mListTitleBtn45dpObject.title = "意向金";
                } else if (i == 1) {
                    mListTitleBtn45dpObject.title = "大定金";
                } else if (i == 2) {
                    mListTitleBtn45dpObject.title = "首付款";
                } else if (i == 3) {
                    mListTitleBtn45dpObject.title = "商业按揭款";
                } else if (i == 4) {
                    mListTitleBtn45dpObject.title = "分期款";
                } else if (i == 5) {
                    mListTitleBtn45dpObject.title = "一次性全款";
                } else if (i == 6) {
                    mListTitleBtn45dpObject.title = "公积金按揭款";
                }
                list.add(mListTitleBtn45dpObject);
            }


        }


        // Titles that match no branch return an empty list rather than null.
        return list;
    }

    /**
     * Left empty here. Subclasses that bind mRefreshLayout override these to load data, and
     * onHttpFinish then completes the refresh.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientation cases are empty, so a configuration change has no effect beyond the
        // superclass handling.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                //竖屏
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                //横屏
                break;
        }
    }

    /**
     * Reports true only when a running process whose name equals the package name has foreground
     * importance. A null process list gives false, and processes with other names never match.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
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
        // isActive turns false only when the whole app has left the foreground. Switching between
        // this app's own activities leaves it true.
        if (!isAppOnForeground()) {
            isActive = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting the flag first means only the first resume after returning from the background
        // sends the check.
        if (!isActive) {
            isActive = true;

            checkVersionandTime(false);
        }
    }

    /**
     * The only caller in this class passes false, so no loading HUD is shown and the reply is
     * handled by the "4010" branch of onHttpSuccess.
     */
    private void checkVersionandTime(boolean isShowLoading) {
        if (isShowLoading) {
            showLoadingMessage();
        }

        BaseRequestBean<BVersionInfo> requestData = new BaseRequestBean<>();
        requestData.t = new BVersionInfo();
        requestData.Data = requestData.t.getReqData(this, LocalStoreSingleton.VersionKey);
        mHttpTask.doRequest(requestData, false);

    }

    /**
     * Tracks the single time-error dialog this activity may show, so it can be replaced or closed
     * later.
     */
    private AlertDialog adTimeError;

    private void showTimeErrorDialog(final Context context, final String SeverTime) {
        // Closes any earlier dialog before building a new one, so repeated out-of-range replies do
        // not stack dialogs.
        if (adTimeError != null) {
            adTimeError.dismiss();
            adTimeError = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("错误提示");
        builder.setMessage("当前服务器时间为" + DataUtils.getDateTimeFormatLong(SeverTime) + "与本地时间相差超过20分钟，请确保时差在20分钟之内");
        // Not cancelable, so the back key cannot close it. The button or a later in-range check
        // are the ways it goes away.
        builder.setCancelable(false);
        builder.setNegativeButton("去设置", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system date and time settings so the user can correct the device
                // clock. The reference is cleared because the button click has already closed the
                // dialog.
                Intent intent = new Intent(android.provider.Settings.ACTION_DATE_SETTINGS);
                startActivity(intent);
                adTimeError = null;
            }
        });
        adTimeError = builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the superclass, results are forwarded to PermissionHelper, which handles requests
        // made through it.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Called from onCreate, and its body is empty.
     */
    private void setTranslucentStatus() {
    }


}
