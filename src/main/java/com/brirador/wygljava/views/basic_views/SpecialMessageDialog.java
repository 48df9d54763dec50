/*
 * Shows a once-a-day series of special-message dialogs for the current user: a birthday card, a
 * work-anniversary card or a web page. execute sends a service-parameter request, and its reply
 * comes back through the HttpTask callback. That reply decides whether parseDialogType sends a
 * second request by user id, and the records in that second reply are queued in mSpecialList.
 * checkShowDialog pops one record and builds the matching view, and createDialog wires dismissal
 * back into checkShowDialog, so dialogs appear one after another until the queue is empty. Local
 * storage keeps one string, today's date followed by shown tags and separated by ∝, which stops
 * repeat requests on the same day.
 */
package com.brirador.wygljava.views.basic_views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.bean.system.B_SpecialMessage;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SpecialMessageDialog {

    /**
     * These values are compared with the service parameter's ParamValue in parseDialogType; any
     * other value ends the flow before a second request is sent.
     */
    private static final String SPECIAL_DEFAULT = "0";//默认的特殊信息
    private static final String SPECIAL_WEB = "1";//生日祝福公告WEB的特殊信息

    /**
     * Chooses between the two layout variants in addBirthDayDialog and addWorkDayDialog; it is
     * read once, at construction.
     */
    private boolean mIsLvChen = false;

    private Activity mActivity;
    private LayoutInflater mLayoutInflater;
    /**
     * Holds only the most recently built dialog; createDialog overwrites it and showDialog shows
     * whatever it holds at that moment.
     */
    private AlertDialog mDialog;
    private HttpTask mHttpTask;

    /**
     * Set by execute, so execute must run before any date key or dialog date text is computed;
     * getLocalStoreDate reads it without a null check.
     */
    private Calendar mToday;
    private LocalStoreSingleton localStore;

    /**
     * Queue of records waiting to be shown; records are appended at the end and removed from index
     * 0, so they appear in arrival order.
     */
    private List<B_SpecialMessage> mSpecialList;

    public SpecialMessageDialog(Activity activity) {
        mActivity = activity;
        mLayoutInflater = LayoutInflater.from(mActivity);
        mSpecialList = new ArrayList<B_SpecialMessage>();
        localStore = LocalStoreSingleton.getInstance();
        mIsLvChen = GlobalApplication.getInstance().isPackageLvCheng(mActivity);
        // The callback is built once here, and every request this instance sends reports through
        // it.
        initHttpTask();
    }

    /**
     * Entry point; it skips the network when getHasRequested finds today's date already stored as
     * the first segment.
     */
    public void execute() {
        mToday = Calendar.getInstance();
        // Drops any requests still pending from an earlier execute before deciding whether to
        // start a new chain.
        mHttpTask.cancelAllRequests();
        if (!getHasRequested()) {
            BaseRequestBean<B_Service> bean = new BaseRequestBean<>();
            B_Service obj = new B_Service();
            bean.t = obj;
            bean.Data = obj.getServiceParamType("1040051418");
            mHttpTask.doRequest(bean, false);
        }
    }

    private void initHttpTask() {
        mHttpTask = new HttpTask(mActivity, new HttpTask.HttpTaskImplements() {
            @Override
            public void onHttpFinish() {

            }

            @Override
            public void onHttpSuccess(BaseResponseData responseData, String appCode) {
                // Routes by app code: the parameter reply leads to the second request, and either
                // of the two message replies marks today as requested before queuing its record or
                // records.
                if (appCode.equals("9904")) {
                    B_Service data = (B_Service) responseData.record;
                    parseDialogType(data);
                } else if (appCode.equals("HR_StaffSelfService_getAnniversaryByUserId")) {
                    // Today is marked before the record is checked, so even a null record counts
                    // as today's request and execute will not ask again today.
                    setHasRequested();
                    storeLog("response: " + getLocalStoreDate());
                    B_SpecialMessage resData = (B_SpecialMessage) responseData.record;
                    doOriginDialog(resData);
                } else if (appCode.equals("90104065")) {
                    setHasRequested();
                    storeLog("response: " + getLocalStoreDate());
                    List<B_SpecialMessage> resDatas = responseData.records;
                    doWebDialog(resDatas);
                }
            }

            @Override
            public void onHttpFailure(BaseResponseData responseData, String appCode) {

            }
        });
    }

    /**
     * 处理含URL的WEB端特殊信息
     */
    private void doWebDialog(List<B_SpecialMessage> resDatas) {
        // A null or empty list adds nothing and shows nothing.
        if (resDatas == null || resDatas.isEmpty())
            return;
        mSpecialList.addAll(resDatas);
        checkShowDialog();
    }

    /**
     * 处理自定义的特殊信息
     */
    private void doOriginDialog(B_SpecialMessage resData) {
        if (resData == null)
            return;
        mSpecialList.add(resData);
        checkShowDialog();
    }

    /**
     * 判断特殊类型并发起请求
     */
    private void parseDialogType(B_Service typeData) {
        // A null record, or a ParamValue other than the two constants, ends the flow without a
        // second request.
        if (typeData == null)
            return;
        BaseRequestBean<B_SpecialMessage> record = new BaseRequestBean<>();
        B_SpecialMessage mSpecialMessage = new B_SpecialMessage();
        record.t = mSpecialMessage;
        if (typeData.ParamValue.equals(SPECIAL_DEFAULT)) {
            //显示默认内容
            record.Data = mSpecialMessage.getSpecialUrlByUserId(localStore.getUserId());
            storeLog("request: " + getLocalStoreDate());
        } else if (typeData.ParamValue.equals(SPECIAL_WEB)) {
            //获WEB端取喜庆信息
            record.Data = mSpecialMessage.getSpecialUrlByUserId(localStore.getUserId());
            storeLog("request: " + getLocalStoreDate());
        } else {
            return;
        }
        // The reply arrives in onHttpSuccess under one of the two message app codes, which picks
        // doOriginDialog or doWebDialog.
        mHttpTask.doRequest(record, false);
    }

    /**
     * 弹出对话框，会有多个
     * 每个对话框显示完毕后，判断是否还有要弹的框
     */
    private void checkShowDialog() {
        // Returns quietly when the queue is empty, which is how the chain started by each
        // dismissal ends.
        if (mSpecialList == null || mSpecialList.isEmpty())
            return;
        B_SpecialMessage resData = mSpecialList.remove(0);
        // Null entries are skipped by recursing to the next record.
        if (resData == null) {
            checkShowDialog();
            return;
        }
        // Field priority: a non-empty birthday wins, then a non-empty workdate; only a record with
        // neither is treated as a web page.
        if (!TextUtils.isEmpty(resData.birthday)){
            addBirthDayDialog(resData.birthday);
        }else if (!TextUtils.isEmpty(resData.workdate)){
            addWorkDayDialog(resData.workdate);
        }else {
            addWebDialog(resData);
        }
        // Each add method stores its dialog in mDialog through createDialog, so showDialog here
        // shows the one just built.
        showDialog();
    }

    private void createDialog(final View view, final String tag) {
        // The dialog is not cancelable, so back presses and outside taps do not close it; only the
        // imvClose view, where the layout has one, dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.MyDialogDefault);
        builder.setCancelable(false);
        builder.setView(view);
        mDialog = builder.create();
        View vImvClose = view.findViewById(R.id.imvClose);
        if (vImvClose != null) {
            vImvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        }
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // On dismiss the web view, if any, is stopped and destroyed because the view is
                // not reused; then the next queued record is shown.
                View vWeb = view.findViewById(R.id.web_view);
                if (vWeb instanceof WebView) {
                    ((WebView) vWeb).stopLoading();
                    ((WebView) vWeb).destroy();
                }
                checkShowDialog();
            }
        });
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The tag is recorded only when the dialog actually appears, not when it is built.
                setDialogHasShown(tag);
            }
        });
    }

    private void showDialog() {
        // The isShowing guard avoids calling show twice on the same dialog.
        if (mActivity != null && mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Appends the tag when the stored string belongs to today and otherwise starts a fresh string
     * for today. With D as today, a stored D∝BirthDay plus the tag WorkDay becomes
     * D∝BirthDay∝WorkDay, while an older date is replaced by D∝WorkDay.
     */
    private void setDialogHasShown(String tag) {
        //只保存当天信息
        String storeCache = localStore.getSpecialMessageHasShown();
        String localStoreDate = getLocalStoreDate();
        boolean isLocalDate = false;
        if (!TextUtils.isEmpty(storeCache)) {
            String saveDate = storeCache.split("∝")[0];
            isLocalDate = saveDate.equals(localStoreDate);
        }
        String saveTag;
        if (isLocalDate) {
            saveTag = storeCache + "∝" + tag;
        } else {
            saveTag = localStoreDate + "∝" + tag;
        }
        localStore.storeSpecialMessageHasShown(saveTag);
    }

    /**
     * True only when the first stored segment is today and the tag appears among the segments.
     */
    private boolean getDialogHasShown(String tag) {
        //只保存当天信息
        String storeCache = localStore.getSpecialMessageHasShown();
        String localStoreDate = getLocalStoreDate();
        boolean hasShown = false;
        if (!TextUtils.isEmpty(storeCache)) {
            List<String> split = Arrays.asList(storeCache.split("∝"));
            hasShown = split.get(0).equals(localStoreDate) && split.contains(tag);
        }
        return hasShown;
    }

    /**
     * Overwrites the whole stored string with just today's date, so any tags recorded earlier are
     * dropped.
     */
    private void setHasRequested() {
        //只保存当天信息
        localStore.storeSpecialMessageHasShown(getLocalStoreDate());
    }

    private boolean getHasRequested() {
        //只保存当天信息
        String storeCache = localStore.getSpecialMessageHasShown();
        String localStoreDate = getLocalStoreDate();
        boolean isLocalDate = false;
        if (!TextUtils.isEmpty(storeCache)) {
            isLocalDate = Arrays.asList(storeCache.split("∝")).get(0).equals(localStoreDate);
        }
        // An empty or missing string means not requested; otherwise only the first ∝ segment is
        // compared with today.
        return !TextUtils.isEmpty(storeCache) && isLocalDate;
    }

    /**
     * Formats mToday as yyyy-MM-dd, the form used as the first stored segment; it reflects the
     * moment execute ran, not the current clock.
     */
    private String getLocalStoreDate() {
        return DataUtils.getDateStrFormat(mToday.getTime(), "yyyy-MM-dd");
    }

    /**
     * Shows specialInfo in the default layout and registers the dialog under the fixed tag
     * Default.
     */
    private void addDefaultDialog(String specialInfo) {
        View view = View.inflate(mActivity, R.layout.basic_dialog_special_message_default, null);
        TextView txvMsg = (TextView) view.findViewById(R.id.txvMsg);
        Button btnClose = (Button) view.findViewById(R.id.btnClose);
        txvMsg.setText(specialInfo);
        createDialog(view, "Default");
    }

    private void addWebDialog(B_SpecialMessage data) {
        if (data != null){
            // The URL is the server root, then the record's URL, then NWExID (URL-encoded) and
            // SubDBConfigID joined with &, so data.URL is joined as though it already carries a
            // query string.
            StringBuffer buffer = new StringBuffer();
            buffer.append(LocalStoreSingleton.getInstance().getServer_ROOT());
            buffer.append( data.URL);
            buffer.append("&");
            buffer.append("NWExID=");
            buffer.append(URLEncoder.encode(LocalStoreSingleton.getInstance().getExtID()));
            buffer.append("&");
            buffer.append("SubDBConfigID=");
            buffer.append(LocalStoreSingleton.getInstance().getSubDBConfigID());
            Log.e("TAG", "sburl-->" + buffer.toString());
            //1.Dialog载入
            View view = mLayoutInflater.inflate(R.layout.basic_dialog_special_message_web, null);
            WebView web_view = (WebView) view.findViewById(R.id.web_view);
            View fmlContent = view.findViewById(R.id.fmlContent);

            //2.设置WebView属性，能够执行Javascript脚本
            WebSettings webSettings = web_view.getSettings();
            // Some settings are applied twice below and the later call wins, so built-in zoom ends
            // off and wide viewport ends on.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setAppCacheEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            web_view.getSettings().setBlockNetworkImage(false);

            // Mixed-content mode and third-party cookies are set only on Lollipop and above, where
            // these APIs exist.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                web_view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptThirdPartyCookies(web_view, true);
            }

            webSettings.setDomStorageEnabled(true);
            webSettings.setUserAgentString(webSettings.getUserAgentString() + " android_webivew_brirador/" + mActivity.getPackageName());
            webSettings.setAllowFileAccess(true);
            webSettings.setNeedInitialFocus(false);
            webSettings.setUseWideViewPort(false);// 关键点
            webSettings.setLoadsImagesAutomatically(true); // 设置自动加载图片
            webSettings.setLoadWithOverviewMode(true);// 缩放适应屏幕
            web_view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            web_view.setWebChromeClient(new WebChromeClient());

            web_view.getSettings().setSupportZoom(true); //支持缩放
            web_view.getSettings().setBuiltInZoomControls(false);
            web_view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            web_view.getSettings().setLoadWithOverviewMode(true);
            web_view.getSettings().setDisplayZoomControls(false);
            web_view.getSettings().setDomStorageEnabled(true);
            //H5-JS
            web_view.getSettings().setDatabaseEnabled(true);
            web_view.getSettings().setDatabasePath(mActivity.getApplicationContext().getCacheDir().getAbsolutePath());
            web_view.getSettings().setGeolocationEnabled(true);
            web_view.getSettings().setBlockNetworkImage(false);
            web_view.getSettings().setUseWideViewPort(true); /*响应网页meta标签*/
            web_view.getSettings().setJavaScriptEnabled(true); /*启用Js*/
            web_view.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Log.e("TAG", "-->" + view.getContentHeight() + "  " + url);
                    // Sizes the content container to the rendered page. getContentHeight is in
                    // density-independent pixels, so a height of 300 at density 2.0 gives 600
                    // pixels.
                    ViewGroup.LayoutParams layoutParams = fmlContent.getLayoutParams();
                    layoutParams.height = (int) (view.getContentHeight() * view.getResources().getDisplayMetrics().density);
                    fmlContent.setLayoutParams(layoutParams);
                }
            });

            //3.加载网址
            web_view.loadUrl(buffer.toString());
            // The full URL serves as the shown tag, so each distinct URL is tracked separately.
            createDialog(view, buffer.toString());//每一个URL都是唯一的
        }
    }

    public void addBirthDayDialog(String msg) {
        View view;
        if (mIsLvChen) {
            view = mLayoutInflater.inflate(R.layout.basic_dialog_special_message_birth_day, null);
        } else {
            view = mLayoutInflater.inflate(R.layout.basic_dialog_special_message_birth_day_common, null);
        }
        TextView txvDate = (TextView) view.findViewById(R.id.txvDate);
        TextView txvMsg = (TextView) view.findViewById(R.id.txvMsg);
        ImageView imvClose = (ImageView) view.findViewById(R.id.imvClose);
        // Calendar.MONTH is zero-based, hence the +1; the text reads month 月 day 日 with no zero
        // padding.
        txvDate.setText((mToday.get(Calendar.MONTH) + 1) + "月" + mToday.get(Calendar.DAY_OF_MONTH) + "日");
        txvMsg.setText(msg);
        createDialog(view, "BirthDay");//生日每天只生日当天出现一次
    }

    private void addWorkDayDialog(String msg) {
        View view;
        // Green rule lines are used for one layout variant; the common layout switches them to
        // white.
        int lineColor = Color.parseColor("#91e39b");
        if (mIsLvChen) {
            view = mLayoutInflater.inflate(R.layout.basic_dialog_special_message_work_day, null);
        } else {
            view = mLayoutInflater.inflate(R.layout.basic_dialog_special_message_work_day_common, null);
            lineColor = mActivity.getResources().getColor(R.color.white);
        }
        LineDividerEditText txvMsg = (LineDividerEditText) view.findViewById(R.id.txvMsg);
        LineDividerEditText txvDate = (LineDividerEditText) view.findViewById(R.id.txvDate);
        ImageView imvClose = (ImageView) view.findViewById(R.id.imvClose);
        // 5 dp of extra line spacing and a 1 dp rule height, converted to pixels for both
        // LineDividerEditText fields.
        float lineSpacing = Utils.dp2px(mActivity, 5.0f);
        float lineHeight = Utils.dp2px(mActivity, 1.0f);
        txvMsg.setLineSpacing(lineSpacing, 1.0f);
        txvMsg.setLineHeight(lineHeight);
        txvMsg.setLineColor(lineColor);
        txvMsg.setText(msg);
        txvDate.setLineSpacing(lineSpacing, 1.0f);
        txvDate.setLineHeight(lineHeight);
        txvDate.setLineColor(lineColor);
        // The leading newline pushes the date down one line; the date reads year.month.day, with
        // the month shifted from zero-based and no zero padding.
        txvDate.setText("\n" + mToday.get(Calendar.YEAR) + "." + (mToday.get(Calendar.MONTH) + 1) + "." + mToday.get(Calendar.DAY_OF_MONTH));
        createDialog(view, "WorkDay");//工作信息每天只出现一次
    }

    private void storeLog(final String msg) {
    }

}
