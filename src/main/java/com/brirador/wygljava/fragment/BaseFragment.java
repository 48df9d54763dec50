/*
 * Supplies a base Android support-library fragment with shared HTTP handling, loading and message
 * overlays, a single reused toast, confirm dialogs and a project switcher driven from the hosting
 * activity's top bar. onCreate builds an HttpTask that reports back to this fragment, so
 * onHttpSuccess, onHttpFailure and onHttpFinish act as the common network callbacks for
 * subclasses. Project switching runs as a chain. refreshTitleEvent requests the list, and
 * onHttpSuccess fills percinctList on app code 4007. goPercinctIntent opens the selector with
 * request code 1000. onActivityResult sends the new default, and app code 9907 makes onHttpSuccess
 * notify the static per-module listeners.
 */
package com.brirador.wygljava.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brirador.core.permission.PermissionHelper;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.userInfo.LoginActivity;
import com.brirador.wygljava.agent.data.bean.B_ParamType;
import com.brirador.wygljava.agent.data.bean.remind.B_Precinct;
import com.brirador.wygljava.agent.helper.BaseHttpTaskResultListener;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.mvpmodule.ui.CommonModel;
import com.brirador.wygljava.views.basic_views.ParamTypeSelectorActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import info.qualetro.simplehud.SimpleHUD;

import java.util.ArrayList;
import java.util.List;

/**
 * fragment基类
 */
public class BaseFragment extends Fragment implements HttpTask.HttpTaskImplements, PullToRefreshBase.OnRefreshListener2<ScrollView>, MainActivity.OnMainListener {

    public static final String TAG = "BaseFragment";

    public GlobalApplication mApplication;
    /**
     * Created on the thread that constructs the fragment, normally the UI thread, so the delayed
     * runnables in onHttpFinish run there.
     */
    public Handler mHandler = new Handler();
    public HttpTask mHttpTask;
    private Toast toast = null;// 公用的

    public PullToRefreshScrollView mRefreshLayout;

    public ImageLoader mImageLoader;
    public DisplayImageOptions mDefaultLoadImageOptions;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }

    @Override
    public void onMainAction() {

    }

    private CommonModel mModel;

    /**
     * Lazily creates one CommonModel per fragment instance; synchronized so that concurrent first
     * calls cannot create two.
     */
    protected synchronized CommonModel getModel() {
        if (mModel == null) {
            mModel = new CommonModel();
        }
        return mModel;
    }

    //供复写的回调
    public static BaseHttpTaskResultListener remindBaseHttpTaskResultListener;
    public static BaseHttpTaskResultListener saleBaseHttpTaskResultListener;
    public static BaseHttpTaskResultListener crmBaseHttpTaskResultListener;
    public static BaseHttpTaskResultListener performanceBaseHttpTaskResultListener;
    public static BaseHttpTaskResultListener saleForManagerBaseHttpTaskResultListener;

    /**
     * Overwrites the shared static listener and returns this so that the setters can be chained.
     */
    public BaseFragment setRemindBaseHttpTaskResultListener(BaseHttpTaskResultListener listener) {
        remindBaseHttpTaskResultListener = listener;
        return this;
    }

    public BaseFragment setSaleBaseHttpTaskResultListener(BaseHttpTaskResultListener listener) {
        saleBaseHttpTaskResultListener = listener;
        return this;
    }

    public BaseFragment setCrmBaseHttpTaskResultListener(BaseHttpTaskResultListener listener) {
        crmBaseHttpTaskResultListener = listener;
        return this;
    }

    public BaseFragment setPerformanceBaseHttpTaskResultListener(BaseHttpTaskResultListener listener) {
        performanceBaseHttpTaskResultListener = listener;
        return this;
    }

    public BaseFragment setSaleForManagerBaseHttpTaskResultListener(BaseHttpTaskResultListener listener) {
        saleForManagerBaseHttpTaskResultListener = listener;
        return this;
    }

    /**
     * Holds entries built in onHttpSuccess, with ParamValue set to the project ID and
     * ParamValueName to the project name; refreshTitleEvent uses an empty list as the signal to
     * fetch.
     */
    public List<B_ParamType> percinctList;//获取项目列表的列表； 选择切换项目的列表

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to PermissionHelper so that permission requests made from a fragment
        // reach its callbacks.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, getClass().getName());
        super.onCreate(savedInstanceState);
        // Requires the fragment to be attached, because getActivity() is dereferenced here.
        mApplication = ((GlobalApplication) getActivity().getApplication());
        // Registers the host activity in the application's activity list; onHttpFailure later
        // calls mApplication.finish() on code -111.
        mApplication.mActivityList.add(getActivity());
        // Passes this fragment as the callback target, so responses arrive in onHttpSuccess,
        // onHttpFailure and onHttpFinish.
        mHttpTask = new HttpTask(getActivity(), this);
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Returns the container argument unchanged, so this class inflates no layout of its own.
        return container;
    }

    private LinearLayout main_topbar_lay;
    private TextView main_topbar_center_btn;
    private TextView main_topbar_title;
    private int newPercinctId;
    private String newPercinctName;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Looks the top-bar views up in the activity's layout, not the fragment's;
        // goPercinctIntent and onActivityResult read main_topbar_title, so both need this step to
        // have run.
        main_topbar_lay = (LinearLayout) getActivity().findViewById(R.id.main_topbar_lay);
        main_topbar_center_btn = (TextView) getActivity().findViewById(R.id.main_topbar_center_btn);
        main_topbar_title = (TextView) getActivity().findViewById(R.id.main_topbar_title);
    }

    //刷新标题---项目切换按钮
    public void refreshTitleEvent() {
        // Recreates the list when onDestroy has nulled it or it was never set.
        if (percinctList == null)
            percinctList = new ArrayList<B_ParamType>();

        // Fetches only when the list is empty, so a list that is already filled is reused without
        // a new request.
        if (percinctList.size() == 0) {
            //刷新项目的接口
            BaseRequestBean requestBean = new BaseRequestBean();
            B_Precinct b_precinct = new B_Precinct();
            requestBean.t = b_precinct;
            requestBean.Data = b_precinct.getPrecinctReqData("1");
            mHttpTask.doRequest(requestBean);
        }
    }

    /**
     * When true, each 4007 response opens the selector right away, whichever fragment issued the
     * request.
     */
    public boolean needPercinctIntent = false;//是否进行项目列表的切换
    public void goPercinctIntent() {
        //打开项目切换的列表页面
        if (percinctList == null || percinctList.size() == 0) {
            Log.e(TAG, "没有项目切换的列表数据");
            return;
        }

        // Reuses the host activity's own intent with its class switched, so any extras it already
        // carries go along to the selector.
        Intent bIntent = this.getActivity().getIntent();
        bIntent.setClass(this.getActivity(), ParamTypeSelectorActivity.class);
        // The current title is passed as oldDetail; the string concatenation turns a null
        // CharSequence into the text "null" instead of throwing.
        bIntent.putExtra("oldDetail", "" + main_topbar_title.getText());
        bIntent.putExtra("title", "选择房产项目");
        bIntent.putExtra("exitAnim", R.anim.basic_push_bottom_out);
        bIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Hands the list over through a static setter rather than as intent extras.
        ParamTypeSelectorActivity.setMenuListItems(percinctList);
        //带回传
        startActivityForResult(bIntent, 1000);
        this.getActivity().overridePendingTransition(R.anim.basic_push_bottom_in, R.anim.basic_push_bottom_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "选择项目界面-点击后回调-onActivityResult resultCode=" + resultCode);

        // 0 is Activity.RESULT_CANCELED, so backing out of the selector does nothing.
        if (resultCode == 0)
            return;

        //	------------------------	项目切换回调	---------------------------
        if (requestCode == 1000) {
            String value = "" + data.getStringExtra("ParamValueName");//新的项目名
            // Falls back to position 0 when the extra is missing; the position indexes
            // percinctList, so it assumes the list is unchanged since the selector was opened.
            int clickPosition = data.getIntExtra("clickPosition", 0);//选择的项目的位置

            String HouseName = "" + main_topbar_title.getText();
            // Choosing the project already shown in the title sends no request.
            if (HouseName.equals(value)) {
                //显示的项目名和接收到的一样，则项目没有切换变化
                return;
            }

            // ParamValue holds the HouseID as a string, so it is parsed back here; a non-numeric
            // value would throw NumberFormatException.
            int HouseID = Integer.parseInt(percinctList.get(clickPosition).ParamValue);//新的项目id

            Log.d(TAG, "项目切换-新的项目ID===" + HouseID);
            // The loading overlay is cleared by onHttpFinish about 500 ms after the request
            // completes.
            showLoadingMessage();
            //设置新的项目默认值
            BaseRequestBean requestBean = new BaseRequestBean();
            B_Precinct b_precinct = new B_Precinct();
            requestBean.t = b_precinct;
            requestBean.Data = b_precinct.setDefautlPrecinctReqData("" + HouseID);
            mHttpTask.doRequest(requestBean);

            newPercinctId = HouseID;
            newPercinctName = value;

        }

    }

    @Override
    public void onDestroy() {
        // Clears and drops the list; a later refreshTitleEvent on the same instance starts over
        // with a new empty list and fetches again.
        if (percinctList != null) {
            percinctList.clear();
            percinctList = null;
        }
        super.onDestroy();
    }

    // 简化Toast提示框
    protected void toastShow(String str, int showTime) {
        // Drops null and one-character messages, for example "A" is ignored and "OK" is shown.
        if (str == null || str.length() <= 1)
            return;

        // Reuses one Toast, so a new message replaces the visible text instead of queuing another
        // toast; showTime only takes effect when the toast is first created.
        if (toast != null) {
            toast.setText(str);
        } else {
            // Uses the application context, so the toast does not hold a reference to this
            // fragment's activity.
            toast = Toast.makeText(GlobalApplication.getInstance().getApplicationContext(), "" + str, showTime);
        }
        toast.show();
    }

    @Override
    public void onHttpFinish() {
        // 下拉刷新Layout的控制
        if (mRefreshLayout != null) {
            // Both the pull-to-refresh completion and the overlay dismissal are deferred 500 ms on
            // mHandler.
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
                dialogDismiss();
            }
        }, 500);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        // Expects percinctList to exist already, as refreshTitleEvent creates it; the list is
        // rebuilt from scratch on each 4007 response.
        if (appCode.equals("4007")) {
            //获取项目列表
            percinctList.clear();
            List<B_Precinct> records = (List<B_Precinct>) responseData.records;
            for (int i = 0; i < records.size(); i++) {
                B_Precinct b_Precinct = records.get(i);

                B_ParamType b_paramType = new B_ParamType();
                // The "" prefix stores the ID and name as strings; a null name becomes "null".
                b_paramType.ParamValue = "" + b_Precinct.HouseID;//项目的ID
                b_paramType.ParamValueName = "" + b_Precinct.HouseName;//项目的名字

                percinctList.add(b_paramType);
            }

            //跳转到项目列表的切换
            if (needPercinctIntent) {
                //每次请求都跳转，不区分当前界面是谁回调回来的
                goPercinctIntent();
            }

        } else if (appCode.equals("9906")) {
            //获取当前的项目的ID
            List<B_Precinct> listInitPrecinct = (List<B_Precinct>) responseData.records;
            int PrecinctID = listInitPrecinct.get(0).PrecinctID;
            int HouseClass = listInitPrecinct.get(0).PrecinctName.length();

        } else if (appCode.equals("9907")) {
            //设置项目默认值的回调
            //切换成功后，才会有回调
            toastShow("项目切换成功", Toast.LENGTH_SHORT);

            //对各自列表进行刷新操作，以更新界面的项目的名字
            if (remindBaseHttpTaskResultListener != null) {
                remindBaseHttpTaskResultListener.titleChangeDoRefresh();
            }
            if (saleBaseHttpTaskResultListener != null) {
                saleBaseHttpTaskResultListener.titleChangeDoRefresh();
            }
            if (crmBaseHttpTaskResultListener != null) {
                crmBaseHttpTaskResultListener.titleChangeDoRefresh();
            }
            if (performanceBaseHttpTaskResultListener != null) {
                performanceBaseHttpTaskResultListener.titleChangeDoRefresh();
            }

            if (saleForManagerBaseHttpTaskResultListener != null) {
                saleForManagerBaseHttpTaskResultListener.titleChangeDoRefresh();
            }

        }
    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String appCode) {

        // Returns when the fragment has been detached, because the steps below need a live
        // activity.
        if (getActivity() == null)
            return;

        // When isPackagePH reports true, failures are silent: no toast and no forced logout.
        if (GlobalApplication.getInstance().isPackagePH(getActivity().getApplicationContext())) {
            return;
        }

        // Prefers the server's error text; toastShow still drops it if it has one character or
        // fewer.
        if (responseData != null && responseData.NWErrMsg != null)
            toastShow(responseData.NWErrMsg, Toast.LENGTH_SHORT);
        else
            toastShow("请求失败!~", Toast.LENGTH_SHORT);

        // 登录失效，退出重新登录
        if (responseData != null && responseData.NWRespCode != null) {
            // Code -111 ends the session: finish the tracked activities, clear the stored login,
            // open LoginActivity and close the host.
            if (responseData.NWRespCode.equals("-111")) {
                mApplication.finish();

                LocalStoreSingleton.getInstance().logout();

                Intent bIntent = new Intent();
                bIntent.setClass(this.getActivity(), LoginActivity.class);

                startActivity(bIntent);
                this.getActivity().finish();

            }
        }
    }

//==========================================================================================

    public void showLoadingMessage() {
        SimpleHUD.showLoadingMessage(getActivity(),
                "" + "请求中,请稍候...", false, false);
    }

    /**
     * msgTitle must not be null since length() is called on it; an empty string falls back to the
     * default English text, and the same rule holds for every show*Message overload below.
     */
    public void showLoadingMessage(String msgTitle, boolean cancelable, boolean outsideTouchable) {
        String title = "loading data, please wait...";
        if (msgTitle.length() != 0) {
            title = msgTitle;
        }
        SimpleHUD.showLoadingMessage(getActivity(), title, cancelable, outsideTouchable);
    }

    public void showLoadingMessage(String msgTitle, boolean cancelable, boolean outsideTouchable, boolean attachedActivity) {
        String title = "loading data, please wait...";
        if (msgTitle.length() != 0) {
            title = msgTitle;
        }
        SimpleHUD.showLoadingMessage(getActivity(), title, cancelable, outsideTouchable, attachedActivity);
    }

    public void showInfoMessage(String msgTitle) {
        String title = "This is a info message.";
        if (msgTitle.length() != 0) {
            title = msgTitle;
        }
        SimpleHUD.showInfoMessage(getActivity(), title);
    }

    //显示信息----可设置显示的时间
    public void showInfoMessage(String msgTitle, int timeInMS, boolean isLockScreen) {
        String title = "This is a info message."; //默认的提示语
        if (msgTitle.length() != 0) {
            title = msgTitle;
        }
        SimpleHUD.showInfoMessage(getActivity(), title, timeInMS, isLockScreen);
    }

    public void showErrorMessage(String msgTitle) {
        String title = "This ia a error message.";
        if (msgTitle.length() != 0) {
            title = msgTitle;
        }
        // Long errors switch to the timed overload, for example a 25-character message stays for
        // 18000 ms with the screen locked.
        if (title.length() > 20) {
            showErrorMessage(title, 18000, true);
        } else {
            SimpleHUD.showErrorMessage(getActivity(), title);
        }
    }

    public void showErrorMessage(String msgTitle, int timeInMS, boolean isLockScreen) {
        String title = "This ia a error message.";
        if (msgTitle.length() != 0) {
            title = msgTitle;
        }
        SimpleHUD.showErrorMessage(getActivity(), title, timeInMS, isLockScreen);
    }

    public void showSuccessMessage(String msgTitle) {
        String title = "This a success message, and it's a long sentence!";
        if (msgTitle.length() != 0) {
            title = msgTitle;
        }
        // Messages over 30 characters switch to the 18000 ms locked display; shorter ones use the
        // library default.
        if (title.length() > 30) {
            showSuccessMessage(title, 18000, true);
        } else {
            SimpleHUD.showSuccessMessage(getActivity(), title);
        }
    }

    public void showSuccessMessage(String msgTitle, int timeInMS, boolean isLockScreen) {
        String title = "This a success message, and it's a long sentence!";
        if (msgTitle.length() != 0) {
            title = msgTitle;
        }
        SimpleHUD.showSuccessMessage(getActivity(), title, timeInMS, isLockScreen);
    }

    public void dialogDismiss() {
        SimpleHUD.dismiss();
    }

    /** 对话框的监听事件 **/
    private OnDialogListener mOnDialogListener;

    public interface OnDialogListener{
        void confirm();
        void cancel();
    }

    /**
     * 显示信息确认框
     * @param title  标题
     * @param confirmButtonText  确认按钮上显示文字
     * @param cancleButtonText   取消按钮上显示文字
     * @param listener  回调接口
     */
    public void showConfirmDialog(String title,String confirmButtonText,String cancleButtonText,OnDialogListener listener) {
        showConfirmDialog(title, null, confirmButtonText, cancleButtonText, false, listener);
    }

    /**
     * 默认显示信息确认框
     * @param title  标题
     * @param message 附加信息
     */
    public void showConfirmDialog(String title,String message,OnDialogListener listener) {
        showConfirmDialog(title, message, "确定","取消", false, listener);
    }

    /**
     * 显示信息确认框
     *
     * @param title                                    标题
     * @param message                                  要显示的信息
     * @param confirmButtonText                        确认按钮上显示文字
     * @param cancleButtonText                         取消按钮上显示文字
     * @param flag                                     标记为true 表示对话框不可取消( 即要求一定要做出操作)
     */
    public void showConfirmDialog(String title, String message,String confirmButtonText,String cancleButtonText,boolean flag,OnDialogListener listener) {
        // Stored in a field that the button handlers read at click time, so opening another dialog
        // replaces the listener that an earlier dialog still open would call.
        mOnDialogListener = listener;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (title != null){
            builder.setTitle(title);
        }

        if (message != null){
            builder.setMessage(message);
        }
        // flag true makes back-press and outside taps unable to dismiss the dialog, so only the
        // buttons close it.
        if (flag) {
            builder.setCancelable(false);
        }
        // A null button text leaves that button out; the four-argument overload passes a null
        // message, so only the title is shown.
        if (confirmButtonText != null){
            builder.setPositiveButton(confirmButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (mOnDialogListener != null) {
                        mOnDialogListener.confirm();
                    }
                }
            });
        }

        if (cancleButtonText != null){
            builder.setNegativeButton(cancleButtonText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    if (mOnDialogListener != null) {
                        mOnDialogListener.cancel();
                    }
                }
            });
        }
        builder.show();
    }

}
