/*
 * Base activity for the app's screens. On create it hides the title bar, joins the application's
 * activity list and makes an HttpTask that reports back to this class. Result callbacks route by
 * request code: parameter-type and project responses fill drop-down filter child lists, and a
 * version response compares server and device clocks. A failure with code "-111" logs out and
 * opens the login screen. Filter data is built by getDropDownDataWithLeftIcon and
 * getDropDownDataWithChild; children missing locally are requested, and their parent index is held
 * in dropDownNeedLoadDataIndexList until onHttpSuccess fills the item. Returning from the
 * background triggers a new version and time check.
 */
package com.brirador.wygljava.activity.v4;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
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
 * Serves as its own HTTP callback and as a default pull-to-refresh listener, so subclasses only
 * override the callbacks they need and should call super for the shared handling below.
 */
public class BaseV4Activity extends FragmentActivity implements HttpTask.HttpTaskImplements, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private static final String TAG = "BaseActivity";
    /**
     * Starts true so the first onResume does no check. onStop clears it only when the whole app
     * has left the foreground, and the next onResume then re-checks version and time.
     */
    private boolean isActive = true;

    protected Context mContext;
    public GlobalApplication mApplication;

    public HttpTask mHttpTask;
    public ImageLoader mImageLoader;
    public DisplayImageOptions mDefaultLoadImageOptions;
    // 标题栏
    public HomeTitleBar mTitleBar;
    /**
     * One Toast is kept and reused, so quick successive messages replace the visible text instead
     * of queueing several toasts.
     */
    private Toast toast = null;
    // 刷新layout
    public PullToRefreshScrollView mRefreshLayout;
    /**
     * Created on the thread that builds the activity, so its messages run there. showOpErr and
     * showOpSucc post here, which lets them be called off the UI thread. Both message kinds are
     * handled the same way: toast the "Summary" text and close any loading HUD.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                case 1:
                    String Summary = msg.getData().getString("Summary");
                    toastShow(Summary, 500);
                    dialogDismiss();
                    break;
            }
        }
    };
    // 筛选
    // 首页新的项目id
    public int newPercinctId = -1;
    public String newPercinctName = "";
    public List<ListTitleBtn45dpObject> mRightChildList;
    /**
     * First-level filter items. onHttpSuccess writes late-loaded child lists into entries of this
     * list by the index stored in dropDownNeedLoadDataIndexList. Those indices are positions in
     * the list built by getDropDownDataWithLeftIcon, so that list must be what is stored here for
     * the writes to land on the right item.
     */
    public List<ListIconTitle45dpObject> mRightList = new ArrayList<ListIconTitle45dpObject>();
    /**
     * Maps a pending request key ("251004", "251020" or "4007") to the index of the mRightList
     * item waiting for its children. A second request for the same key overwrites the index. A key
     * is removed once its children are filled.
     */
    public Map<String, Integer> dropDownNeedLoadDataIndexList = new HashMap<String, Integer>();
    /**
     * The clock-mismatch dialog currently shown, or null when there is none.
     */
    private AlertDialog adTimeError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before any content view is set, so it is done here,
        // before subclasses call setContentView after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//app设置无标题
        setTranslucentStatus();

        mContext = this;

        mApplication = (GlobalApplication) this.getApplication();
        // Paired with the removal in onDestroy, so the list holds only activities that have not
        // been destroyed.
        mApplication.mActivityList.add(this);

        //创建HttpTask
        mHttpTask = new HttpTask(BaseV4Activity.this, BaseV4Activity.this);

        mImageLoader = ImageLoader.getInstance();

    }

    private void setTranslucentStatus() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    protected void onDestroy() {
        // Removes this activity before the framework teardown, which balances the add made in
        // onCreate.
        mApplication.mActivityList.remove(this);
        super.onDestroy();
    }

    /**
     * toast提示
     */
    protected void toastShow(String info, int showTime) {
        // Null, empty and one-character messages are dropped silently. For example, "!" shows
        // nothing, while "OK" is shown.
        if (info != null && info.length() > 1) {
            // When the toast already exists only its text changes, so the duration passed on later
            // calls is ignored and the one from the first call stays in effect.
            if (toast != null) {
                toast.setText(info);
            } else {
                toast = Toast.makeText(this, info, showTime);
            }
            toast.show();
        }
    }

    /**
     * Posts instead of showing directly, so callers on any thread get the toast and HUD dismissal
     * on the handler's thread.
     */
    public void showOpErr(String summary) {
        Message mess = new Message();
        Bundle date = new Bundle();
        date.putString("Summary", summary);
        mess.setData(date);
        mess.what = -1;
        mHandler.sendMessage(mess);
    }

    /**
     * Reads retCode.Summary directly, so a null retCode throws NullPointerException.
     */
    public void showOpErr(ReturnCodeE retCode) {
        showOpErr(retCode.Summary);
    }

    /**
     * Differs from showOpErr only in msg.what; mHandler treats 1 and -1 identically.
     */
    public void showOpSucc(String Summary) {
        Message mess = new Message();
        Bundle date = new Bundle();
        date.putString("Summary", Summary);
        mess.setData(date);
        mess.what = 1;
        mHandler.sendMessage(mess);
    }

    /**
     * Runs the two UI resets after a 500 ms delay on mHandler. A loading HUD shown by a subclass
     * within that window may therefore be closed by the delayed dialogDismiss.
     */
    @Override
    public void onHttpFinish() {
        //刷新控件
        if (mRefreshLayout != null) {
            // mRefreshLayout is checked when the task is posted and read again when it runs 500 ms
            // later, so a subclass must not null it in between.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.onRefreshComplete();
                }
            }, 500);
        }
        //取消显示dialog
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                dialogDismiss();
            }
        }, 500);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String code) {
        // 加载筛选参数并保存到本地
        if (code.equals("14")) {
            List<B_ParamType> paramTypes = responseData.records;
            LocalStoreSingleton.getInstance().storeParamTypeToNative(paramTypes);
            List<ListTitleBtn45dpObject> tempChildList = new ArrayList<ListTitleBtn45dpObject>();

            if (dropDownNeedLoadDataIndexList.containsKey("251004")) {
                List<B_ParamType> tempList = LocalStoreSingleton.getInstance().getParamTypeFromNative("251004", null, false);
                if (tempList.size() != 0) {
                    for (int i = 0; i < tempList.size(); i++) {
                        ListTitleBtn45dpObject object = new ListTitleBtn45dpObject();
                        object.title = tempList.get(i).ParamValueName;
                        // ParamValue must be numeric text; a non-numeric value throws
                        // NumberFormatException and aborts the rest of this callback.
                        object.thisPosition = Integer.parseInt(tempList.get(i).ParamValue);
                        tempChildList.add(object);
                    }
                }
                // The key is removed only when children were found, so an empty result keeps the
                // item pending for a later parameter-type response.
                if (tempList.size() != 0) {
                    mRightList.get(dropDownNeedLoadDataIndexList.get("251004")).tempRightList = tempChildList;
                    dropDownNeedLoadDataIndexList.remove("251004");
                }
            }
            if (dropDownNeedLoadDataIndexList.containsKey("251020")) {
                // A fresh list is needed, otherwise the "251020" children would be appended to the
                // list already given to the "251004" item.
                tempChildList = new ArrayList<ListTitleBtn45dpObject>();
                List<B_ParamType> tempList = LocalStoreSingleton.getInstance().getParamTypeFromNative("251020", null, false);
                if (tempList.size() != 0) {
                    for (int i = 0; i < tempList.size(); i++) {
                        ListTitleBtn45dpObject object = new ListTitleBtn45dpObject();
                        object.title = tempList.get(i).ParamValueName;
                        object.thisPosition = Integer.parseInt(tempList.get(i).ParamValue);
                        tempChildList.add(object);
                    }
                }
                if (tempList.size() != 0) {
                    mRightList.get(dropDownNeedLoadDataIndexList.get("251020")).tempRightList = tempChildList;
                    dropDownNeedLoadDataIndexList.remove("251020");
                }
            }

            // 加载项目名称
        } else if (code.equals("4007")) {
            // Project response: every record becomes one child, titled by HouseName with HouseID
            // as its position. Unlike the parameter types, the key is removed even if the list is
            // empty.
            if (dropDownNeedLoadDataIndexList.containsKey("4007")) {
                List<ListTitleBtn45dpObject> projectNameList = new ArrayList<ListTitleBtn45dpObject>();
                List<B_Precinct> tempList = responseData.records;
                for (int i = 0; i < tempList.size(); i++) {
                    ListTitleBtn45dpObject object = new ListTitleBtn45dpObject();
                    object.title = tempList.get(i).HouseName;
                    object.thisPosition = tempList.get(i).HouseID;
                    projectNameList.add(object);
                }

                mRightList.get(dropDownNeedLoadDataIndexList.get("4007")).tempRightList = projectNameList;
                dropDownNeedLoadDataIndexList.remove("4007");
            }
        } else if (code.equals("4010")) {
            // Version response: its ServerDatetime is compared with the device clock, and a
            // missing or empty value skips the check.
            BVersionInfo record = (BVersionInfo) responseData.record;
            if (record!=null&&record.ServerDatetime!=null&&!record.ServerDatetime.equals("")){
                Date dateServer = DataUtils.getDate(record.ServerDatetime);
                Date dateLocal = new Date();
                // Absolute gap in whole minutes, truncated by integer division. For example, with
                // the server at 10:00:00, a device at 10:19:59 gives 19 and no dialog, while a
                // device at 10:20:00 gives 20 and shows the dialog.
                int mins = (int) (Math.abs(dateServer.getTime()-dateLocal.getTime())/1000/60);
                if (mins >= 20){
                    showTimeErrorDialog(this,record.ServerDatetime);
                } else {
                    // When the clocks agree again, any mismatch dialog still on screen is closed
                    // and forgotten.
                    if (adTimeError != null){
                        adTimeError.dismiss();
                        adTimeError = null;
                    }
                }
            }
        }
    }

    /**
     * Empty hooks, so a subclass that registers this activity as the pull listener overrides only
     * the direction it uses.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String code) {

        // The server's NWErrMsg is preferred, with a generic failure text as the fallback when the
        // response or its message is null.
        if (responseData != null && responseData.NWErrMsg != null) {
            toastShow(responseData.NWErrMsg, Toast.LENGTH_SHORT);

        } else {
            toastShow("请求失败!~", Toast.LENGTH_SHORT);
        }
        // Code "-111" ends the session: the application's finish runs, local login state is
        // cleared, the login screen is started and this activity is closed.
        if (responseData != null && responseData.NWRespCode != null && responseData.NWRespCode.equals("-111")) {
            mApplication.finish();
            LocalStoreSingleton.getInstance().logout();
            Intent i = new Intent();
            i.setClass(this, LoginActivity.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * Instance form that logs out through this activity's own HttpTask.
     */
    public void logout(boolean isClearAccount) {

        logout(isClearAccount, mHttpTask);

    }

    /**
     * Static so it can be called with any HttpTask. isClearAccount chooses between keeping the
     * saved account, warehouse and gesture settings or wiping them.
     */
    public static void logout(boolean isClearAccount, HttpTask httpTask) {
        // 清除token和系统信息
        if (LocalStoreSingleton.getInstance().isLogin()) {
            BaseRequestBean RequestBody = new BaseRequestBean();
            BAccountLogin bLogin = new BAccountLogin();
            RequestBody.t = bLogin;
            RequestBody.Data = bLogin.getLogoutReqData();
            httpTask.doRequest(RequestBody, false);

            //关闭消息推送
            BaseRequestBean baseRequest = new BaseRequestBean();
            BMessageCenter bMessage = new BMessageCenter();
            baseRequest.t = bMessage;
            baseRequest.Data = bMessage.setIsPushNotify(false);
            httpTask.doRequest(baseRequest, false);
        }
        LocalStoreSingleton.getInstance().logout();

        //清空下次考勤时间
        LocalStoreSingleton.getInstance().storeNeeddoCheck_Date(0L);

        //将当前的head.jpg 以账号命名另存一份
        File src = new File(Constants.Head_PIC + "/head.jpg");
        try {
            // Saves the avatar under the account name. The account is read after the local logout,
            // and it is cleared here only by storeLoginUserInfo when isClearAccount is set. Any
            // failure, such as a missing head.jpg, is printed and ignored so logout still
            // completes.
            Utils.copyFile(Constants.Head_PIC + "/head.jpg", Constants.Head_PIC + "/head_" + LocalStoreSingleton.getInstance().getUserAccount() + ".jpg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Full account wipe: the shared head.jpg is deleted after the per-account copy above, so
        // that copy survives.
        if (isClearAccount) {
            LocalStoreSingleton.getInstance().storeWarehouseID(0);
            LocalStoreSingleton.getInstance().storeWarehouseName(null);
            LocalStoreSingleton.getInstance().storeLoginUserInfo("", "");

            if (src.exists()) {
                src.delete();
            }

            LocalStoreSingleton.getInstance().storefigner(false);
            LocalStoreSingleton.getInstance().storeGestureNum(null);

            //清空审批设置
            LocalStoreSingleton.getInstance().clearAuditSetting();
            // -1 is written here as the home project id when the account is wiped.
            LocalStoreSingleton.getInstance().storeHomePID(-1);
        }

    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onStop() {
        // Stopping one screen while another of this app's screens comes forward leaves isActive
        // true; only a real move to the background clears it.
        super.onStop();
        // 如果程序不是在前台运行的则为false
        if (!isAppOnForeground()) {
            isActive = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从后台回到前台时重新校验版本和服务器时间
        if (!isActive) {
            isActive = true;
            checkVersionandTime(false);
        }
    }

    // 判断app是否在前台
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // A null process list is treated as not in the foreground.
        if (appProcesses == null)
            return false;
        // True only for a process named after this package whose importance is
        // IMPORTANCE_FOREGROUND.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }


    public void showLoadingMessage() {
        // Shows the default waiting text with both flags false.
        SimpleHUD.showLoadingMessage(this, "请求中,请稍候...", false, false);
    }

    public void showLoadingMessage(String msg, boolean cancelable, boolean autoDismiss) {
        // An empty msg is replaced by a default text, while a null msg throws NullPointerException
        // on msg.length(). The same holds for the other HUD helpers below.
        SimpleHUD.showLoadingMessage(this, (msg.length() == 0) ? "loading data, please wait..." : msg, cancelable, autoDismiss);
    }

    public void showLoadingMessage(String msg, boolean cancelable, boolean autoDismiss, boolean closeBtnEnable) {
        SimpleHUD.showLoadingMessage(this, (msg.length() == 0) ? "loading data, please wait..." : msg, cancelable, autoDismiss, closeBtnEnable);
    }

    public void showLoadingMessage(String msg, boolean cancelable, boolean autoDismiss, SimpleHUD.OnCloseListener listener) {
        SimpleHUD.showLoadingMessage(this, (msg.length() == 0) ? "loading data, please wait..." : msg, cancelable, autoDismiss, listener);
    }

    public void showInfoMessage(String msg) {
        SimpleHUD.showInfoMessage(this, (msg.length() == 0) ? "This is a info message." : msg);
    }

    public void showInfoMessage(String msg, int delay, boolean enableCloseButton) {
        SimpleHUD.showInfoMessage(this, (msg.length() == 0) ? "This is a info message." : msg, delay, enableCloseButton);
    }

    public void showErrorMessage(String msg) {
        // Messages longer than 20 characters switch to the timed form with delay 18000 and a close
        // button. For example, a 25-character error takes that path, while a 12-character one uses
        // the plain HUD.
        if (msg.length() == 0) {
            msg = "This ia a error message.";
        }
        if (msg.length() > 20) {
            showErrorMessage(msg, 18000, true);
        } else {
            SimpleHUD.showErrorMessage(this, msg);
        }
    }

    public void showErrorMessage(String msg, int delay, boolean enableCloseButton) {
        SimpleHUD.showErrorMessage(this, (msg.length() == 0) ? "This ia a error message." : msg, delay, enableCloseButton);
    }

    public void showSuccessMessage(String msg) {
        if (msg.length() == 0) {
            msg = "This a success message, and it's a long sentence!";
        }
        // Same routing as showErrorMessage but with a 30-character threshold.
        if (msg.length() > 30) {
            showSuccessMessage(msg, 18000, true);
        } else {
            SimpleHUD.showSuccessMessage(this, msg);
        }
    }

    public void showSuccessMessage(String msg, int delay, boolean enableCloseButton) {
        SimpleHUD.showSuccessMessage(this, (msg.length() == 0) ? "This a success message, and it's a long sentence!" : msg, delay, enableCloseButton);
    }

    public void dialogDismiss() {
        // Closes whatever SimpleHUD is showing, including HUDs opened by other helpers or
        // subclasses.
        SimpleHUD.dismiss();
    }

    /**
     * A single field shared by every confirm dialog. Opening a second dialog replaces the
     * listener, so the buttons of an earlier dialog still on screen then call the newer listener.
     */
    private OnDialogListener mOnDialogListener;

    public static interface OnDialogListener {
        public void confirm();

        public void cancel();
    }

    public void showConfirmDialog(String title, String strConfirm, String strCancel, OnDialogListener onDialogListener) {
        // No message body; only the title and the two buttons are shown.
        showConfirmDialog(title, null, strConfirm, strCancel, false, onDialogListener);
    }

    public void showConfirmDialog(String title, String msg, OnDialogListener onDialogListener) {
        // Supplies the default confirm and cancel captions.
        showConfirmDialog(title, msg, "确定", "取消", false, onDialogListener);
    }

    public void showConfirmDialog(String title, String msg, String strConfirm, String strCancel, boolean cannotCancel, OnDialogListener onDialogListener) {

        // Each null argument leaves out that part of the dialog, so with both button texts null
        // there are no buttons. cannotCancel stops the back key from closing it.
        mOnDialogListener = onDialogListener;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        if (title != null)
            alertDialog.setTitle(title);
        if (msg != null)
            alertDialog.setMessage(msg);
        if (cannotCancel)
            alertDialog.setCancelable(false);
        if (strConfirm != null)
            alertDialog.setPositiveButton(strConfirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Each button closes the dialog before calling the listener, so the listener
                    // may open a new dialog without the old one staying up.
                    dialog.dismiss();
                    if (mOnDialogListener != null) {
                        mOnDialogListener.confirm();
                    }
                }
            });
        if (strCancel != null)
            alertDialog.setNegativeButton(strCancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    if (mOnDialogListener != null) {
                        mOnDialogListener.cancel();
                    }
                }
            });

        alertDialog.show();
    }

    /**
     * 筛选
     */

    public List<ListIconTitle45dpObject> getDropDownDataWithLeftIcon(String[] strList, int[] iconIds, int isSelectPosition, boolean isNeedChilde) {
        // Positions equal array indices. If iconIds is non-empty it must be at least as long as
        // strList, or it throws ArrayIndexOutOfBoundsException. A selected position outside the
        // range, such as -1, selects nothing. With children requested, a title that needs a server
        // fetch records index i for the later fill.
        List<ListIconTitle45dpObject> temp = new ArrayList<ListIconTitle45dpObject>();
        for (int i = 0; i < strList.length; i++) {
            ListIconTitle45dpObject object = new ListIconTitle45dpObject();
            object.thisPosition = i;
            object.title = strList[i];
            if (iconIds != null && iconIds.length != 0) {
                object.icon = iconIds[i];
            }
            if (isSelectPosition == i) {
                object.isSelect = true;
            }
            if (isNeedChilde) {
                object.tempRightList = getDropDownDataWithChild(strList[i], i);
            }
            temp.add(object);
        }
        return temp;
    }

    /**
     * @param parentTitle   the first-level title
     * @param parentIndex   the first-level title position, used when the child data has to be requested
     * @return the child items of the given title
     */
    public List<ListTitleBtn45dpObject> getDropDownDataWithChild(String parentTitle, int parentIndex) {
        // Titles are matched exactly, and an unknown title returns an empty list. The two
        // parameter-type titles use stored data when present. Otherwise they send a request,
        // register parentIndex and return an empty list that onHttpSuccess replaces later.
        List<ListTitleBtn45dpObject> temp = new ArrayList<ListTitleBtn45dpObject>();

        if (parentTitle.equals("客户状态")) {
            List<B_ParamType> tempList = LocalStoreSingleton.getInstance().getParamTypeFromNative("251004", null, false);
            if (tempList.size() != 0) {
                for (int i = 0; i < tempList.size(); i++) {
                    ListTitleBtn45dpObject object = new ListTitleBtn45dpObject();
                    object.title = tempList.get(i).ParamValueName;
                    object.thisPosition = Integer.parseInt(tempList.get(i).ParamValue);
                    temp.add(object);
                }
            } else {
                // 获取客户状态数据
                BaseRequestBean bean = new BaseRequestBean();
                B_ParamType bParamType = new B_ParamType();
                bean.t = bParamType;
                bean.Data = bParamType.getReqData("251004");
                mHttpTask.doRequest(bean);
                dropDownNeedLoadDataIndexList.put("251004", parentIndex);
            }

        } else if (parentTitle.equals("意向等级")) {
            List<B_ParamType> tempList = LocalStoreSingleton.getInstance().getParamTypeFromNative("251020", null, false);
            if (tempList.size() != 0) {
                for (int i = 0; i < tempList.size(); i++) {
                    ListTitleBtn45dpObject object = new ListTitleBtn45dpObject();
                    object.title = tempList.get(i).ParamValueName;
                    object.thisPosition = Integer.parseInt(tempList.get(i).ParamValue);
                    temp.add(object);
                }
            } else {
                // 获取意向等级数据
                BaseRequestBean bean = new BaseRequestBean();
                B_ParamType bParamType = new B_ParamType();
                bean.t = bParamType;
                bean.Data = bParamType.getReqData("251020");
                mHttpTask.doRequest(bean);
                dropDownNeedLoadDataIndexList.put("251020", parentIndex);
            }
        } else if (parentTitle.equals("项目名称")) {
            BaseRequestBean baseRequest = new BaseRequestBean();
            B_Precinct bPrecinct = new B_Precinct();
            baseRequest.t = bPrecinct;
            baseRequest.Data = bPrecinct.getPrecinctReqData("1");
            mHttpTask.doRequest(baseRequest);
            dropDownNeedLoadDataIndexList.put("4007", parentIndex);
        } else if (parentTitle.equals("首访日期") || parentTitle.equals("跟进日期") || parentTitle.equals("认购日期")
                || parentTitle.equals("签约日期") || parentTitle.equals("认筹日期") || parentTitle.equals("结算日期")) {

            // All six date titles share the same ten range choices, each with position equal to
            // its index from 0 to 9.
            for (int i = 0; i < 10; i++) {
                ListTitleBtn45dpObject object = new ListTitleBtn45dpObject();
                object.thisPosition = i;
                if (i == 0) {
                    object.title = "昨日";
                } else if (i == 1) {
                    object.title = "今日";
                } else if (i == 2) {
                    object.title = "上周";
                } else if (i == 3) {
                    object.title = "本周";
                } else if (i == 4) {
                    object.title = "上月";
                } else if (i == 5) {
                    object.title = "本月";
                } else if (i == 6) {
                    object.title = "3个月";
                } else if (i == 7) {
                    object.title = "6个月";
                } else if (i == 8) {
                    object.title = "去年";
                } else if (i == 9) {
                    object.title = "本年";
                }
                temp.add(object);
            }

        } else if (parentTitle.equals("认购状态")) {
            // The fixed status and payment lists below follow the same rule: each item's position
            // is its index in the table, starting at 0.
            for (int i = 0; i < 7; i++) {
                ListTitleBtn45dpObject object = new ListTitleBtn45dpObject();
                object.thisPosition = i;
                if (i == 0) {
                    object.title = "预定";
                } else if (i == 1) {
                    object.title = "已解除";
                } else if (i == 2) {
                    object.title = "无效";
                } else if (i == 3) {
                    object.title = "转签约";
                } else if (i == 4) {
                    object.title = "已换房";
                } else if (i == 5) {
                    object.title = "已更名";
                } else if (i == 6) {
                    object.title = "退预定";
                }
                temp.add(object);
            }
        } else if (parentTitle.equals("审核状态")) {
            for (int i = 0; i < 5; i++) {
                ListTitleBtn45dpObject object = new ListTitleBtn45dpObject();
                object.thisPosition = i;
                if (i == 0) {
                    object.title = "待提交";
                } else if (i == 1) {
                    object.title = "已提交";
                } else if (i == 2) {
                    object.title = "已审核";
                } else if (i == 3) {
                    object.title = "已退回";
                } else if (i == 4) {
                    object.title = "已拒绝";
                }
                temp.add(object);
            }
        } else if (parentTitle.equals("业务状态")) {
            for (int i = 0; i < 6; i++) {
                ListTitleBtn45dpObject object = new ListTitleBtn45dpObject();
                object.thisPosition = i;
                if (i == 0) {
                    object.title = "签约";
                } else if (i == 1) {
                    object.title = "已解除";
                } else if (i == 2) {
                    object.title = "无效";
                } else if (i == 3) {
                    object.title = "已退房";
                } else if (i == 4) {
                    object.title = "已换房";
                } else if (i == 5) {
                    object.title = "已更名";
                }
                temp.add(object);
            }
        } else if (parentTitle.equals("认筹状态")) {
            for (int i = 0; i < 7; i++) {
                ListTitleBtn45dpObject object = new ListTitleBtn45dpObject();
                object.thisPosition = i;
                if (i == 0) {
                    object.title = "认筹";
                } else if (i == 1) {
                    object.title = "已解除";
                } else if (i == 2) {
                    object.title = "无效";
                } else if (i == 3) {
                    object.title = "转认购";
                } else if (i == 4) {
                    object.title = "转签约";
                } else if (i == 5) {
                    object.title = "已更名";
                } else if (i == 6) {
                    object.title = "退认筹";
                }
                temp.add(object);
            }
        } else if (parentTitle.equals("房款类型")) {
            for (int i = 0; i < 7; i++) {
                ListTitleBtn45dpObject object = new ListTitleBtn45dpObject();
                object.thisPosition = i;
                if (i == 0) {
                    object.title = "意向金";
                } else if (i == 1) {
                    object.title = "大定金";
                } else if (i == 2) {
                    object.title = "首付款";
                } else if (i == 3) {
                    object.title = "商业按揭款";
                } else if (i == 4) {
                    object.title = "分期款";
                } else if (i == 5) {
                    object.title = "一次性全款";
                } else if (i == 6) {
                    object.title = "公积金按揭款";
                }
                temp.add(object);
            }
        }

        return temp;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
    }

    /**
     * Sends the version request without a loading HUD unless asked. A "4010" response is where
     * onHttpSuccess compares the server time it carries.
     */
    private void checkVersionandTime(boolean isShowDialog) {
        if (isShowDialog){
            showLoadingMessage();
        }
        BaseRequestBean baseRequest = new BaseRequestBean();
        BVersionInfo bVersionInfo = new BVersionInfo();
        baseRequest.t = bVersionInfo;
        baseRequest.Data = bVersionInfo.getReqData(this, LocalStoreSingleton.VersionKey);
        mHttpTask.doRequest(baseRequest, false);
    }

    private void showTimeErrorDialog(final Context context,String serverDateTime){
        // Any earlier dialog is closed first, so at most one mismatch dialog is held in
        // adTimeError.
        if (adTimeError != null){
            adTimeError.dismiss();
            adTimeError = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("错误提示");
        String message = "当前服务器时间为" + DataUtils.getDateTimeFormatLong(serverDateTime)+ "与本地时间相差超过20分钟，请确保时差在20分钟之内";
        builder.setMessage(message);
        // Not cancelable, so the only way out is the settings button, which opens the system date
        // settings and forgets the dialog.
        builder.setCancelable(false);
        builder.setNegativeButton("去设置", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(android.provider.Settings.ACTION_DATE_SETTINGS);
                startActivity(intent);
                adTimeError = null;
            }
        });
        adTimeError = builder.show();
    }
}
