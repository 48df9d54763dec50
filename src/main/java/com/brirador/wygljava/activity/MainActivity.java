/*
 * Runs the app's main screen: a ViewPager of tab fragments kept in step with a bottom RadioGroup,
 * plus the dispatcher that turns work-menu entries and scanned QR codes into launches of other
 * screens. onCreate builds the views, requests runtime permissions, then initData picks the tab
 * style and sends startup requests through the inherited mHttpTask. Replies arrive in
 * onHttpSuccess or onHttpFailure and are routed by their appCode string. Screens that need a
 * selected precinct first open SettingPrecinctActivity for a result, and onActivityResult then
 * opens the real target. Fields such as aidInt, aidLong, JLCXURL, mOAMenu and vInfo carry state
 * from the step that sets them to the callback that reads them.
 */
package com.brirador.wygljava.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.brirador.core.permission.PermissionHelper;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.dialog.listener.OnDialogClickListener;
import com.brirador.delegate.globle.FileProvider7;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.rcwz.global.WZSDK;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.arrears.ArrearsActivity;
import com.brirador.wygljava.activity.assetsCheck.AssetsCheckActivity;
import com.brirador.wygljava.activity.assetsCheck.AssetsScanResultActivity;
import com.brirador.wygljava.activity.assetsWarehouse.AssetsWarehouseMainActivity;
import com.brirador.wygljava.activity.audit.AuditMainActivity;
import com.brirador.wygljava.activity.charge.ChargeMainActivity;
import com.brirador.wygljava.activity.charge.ChargeWebViewActivity;
import com.brirador.wygljava.activity.dailyReport.dailyReportActivity;
import com.brirador.wygljava.activity.emptyHouseInspect.EmptyHouseInspectActivity;
import com.brirador.wygljava.activity.equip.EquipInfo;
import com.brirador.wygljava.activity.equip.EquipInspectDesk;
import com.brirador.wygljava.activity.equip.EquipMaintainPlanList;
import com.brirador.wygljava.activity.equip.EquipMaintainRecheckList;
import com.brirador.wygljava.activity.equipBuild.EquipBuildInfo;
import com.brirador.wygljava.activity.equipBuild.EquipBuildInspectDesk;
import com.brirador.wygljava.activity.equipBuild.EquipBuildMaintainPlanList;
import com.brirador.wygljava.activity.equipBuild.EquipBuildMaintainRecheckList;
import com.brirador.wygljava.activity.familyRelationsReport.FamilyReportListActivity;
import com.brirador.wygljava.activity.fitmentInspect.FitmentInspectActivity;
import com.brirador.wygljava.activity.hospital.LCHospitalAuthenticationActivity;
import com.brirador.wygljava.activity.importantInfoReport.ImportantInfoListActivity;
import com.brirador.wygljava.activity.maintain.MaintainListActivity;
import com.brirador.wygljava.activity.maintenanceVisaSheet.MaintenanceVisaSheetMainActivity;
import com.brirador.wygljava.activity.matter.MatterFlowTodo;
import com.brirador.wygljava.activity.matter.MatterTodo;
import com.brirador.wygljava.activity.meterRead.MeterReadActivity;
import com.brirador.wygljava.activity.meterRead.ProjectMeterReadActivity;
import com.brirador.wygljava.activity.my.RFIDSettingActivity;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.activity.my.UserLoignMenuActivity;
import com.brirador.wygljava.activity.outManagement.OutManagementListActivity;
import com.brirador.wygljava.activity.parkingInspect.ParkingInspectActivity;
import com.brirador.wygljava.activity.quality.HXQualityCheckActivity;
import com.brirador.wygljava.activity.quality.HXQualityMainActivity;
import com.brirador.wygljava.activity.quality.QualityItems;
import com.brirador.wygljava.activity.quality.QualityMainActivity;
import com.brirador.wygljava.activity.quality.QualityOnlineViewActivity;
import com.brirador.wygljava.activity.qualityReCheck.QualityReCheckList;
import com.brirador.wygljava.activity.qualityRecord.QualityRecordMainNewActivity;
import com.brirador.wygljava.activity.service.ServiceList;
import com.brirador.wygljava.activity.signIn.SignMainActivity;
import com.brirador.wygljava.activity.signIn.SignTeamActivity;
import com.brirador.wygljava.activity.task.HXTaskAddAndModifyActivity;
import com.brirador.wygljava.activity.task.HXTaskDesk;
import com.brirador.wygljava.activity.trace.TracingActivity;
import com.brirador.wygljava.activity.undertake.UndertakeInspectionActivity;
import com.brirador.wygljava.activity.warehouse.WarehouseMainActivity;
import com.brirador.wygljava.activity.work.OwnerQueryActivity;
import com.brirador.wygljava.activity.yazhushou.YazhushouLoginActivity;
import com.brirador.wygljava.activity.yazhushou.YazhushouQrCodeActivity;
import com.brirador.wygljava.adapter.MainActivityOfStateAdapter;
import com.brirador.wygljava.agent.data.bean.matter.BMessageCenter;
import com.brirador.wygljava.agent.data.bean.my.BVersionInfo;
import com.brirador.wygljava.agent.data.bean.system.B_GetUpdateInfo;
import com.brirador.wygljava.agent.data.bean.work.BWorkInfo;
import com.brirador.wygljava.agent.data.bean.work.QualityPermissionBean;
import com.brirador.wygljava.agent.data.bean.work.V9TokenBean;
import com.brirador.wygljava.agent.data.bean.work.VisitorBean;
import com.brirador.wygljava.agent.data.bean.work.WrapperBean;
import com.brirador.wygljava.agent.data.entity.common.MenuE;
import com.brirador.wygljava.agent.data.entity.common.ParamDicE;
import com.brirador.wygljava.agent.data.entity.work.WorkMenuE;
import com.brirador.wygljava.agent.helper.AESHelper;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.FineReportHelper;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ParamDicTask;
import com.brirador.wygljava.agent.helper.UploadTask;
import com.brirador.wygljava.agent.util.BaiduFaceUtils;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.agent.util.trace.TraceOperateUtil;
import com.brirador.wygljava.application.Constants;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.house.CheckHouseProgressActivity;
import com.brirador.wygljava.house.type.CheckStage;
import com.brirador.wygljava.mvpmodule.bean.ConferenceEvent;
import com.brirador.wygljava.mvpmodule.bleOpenDoor.BleDoorListActivity;
import com.brirador.wygljava.mvpmodule.houseReview.HouseReviewActivity;
import com.brirador.wygljava.mvpmodule.houseVisit.HouseVisitActivity;
import com.brirador.wygljava.mvpmodule.ui.ConferenceCenterActivity;
import com.brirador.wygljava.mvpmodule.ui.ServiceCopyActivity;
import com.brirador.wygljava.views.basic_views.SpecialMessageDialog;
import com.brirador.wygljava.views.basic_views.WebViewActivity;
import com.brirador.wygljava.weex.Weex;
import com.xkw.saoma.MipcaActivityCapture;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements both the RadioGroup and the ViewPager listeners, so a tab tap moves the pager and a
 * swipe checks the matching tab. A static reference to the live instance is exposed through
 * getInstance for code outside the activity.
 */
public class MainActivity extends BaseActionBarActivity implements
        RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    /**
     * Supplies the tab fragments to viewPager; it is built in initView with the support fragment
     * manager and this activity.
     */
    private MainActivityOfStateAdapter adapter;

    private RadioGroup mRadioGroup;
    private ViewPager viewPager;
    private LinearLayout lnlTakePhoto, lnlPhotoEmpty;
    /**
     * Package-variant flags, filled in initData from GlobalApplication checks. isPeiHu replaces
     * the tab style, isLvCheng triggers the H5 address request, and isMingDe gates menu 7706A in
     * gotoWorkDetail.
     */
    private boolean isPeiHu, isLvCheng, isMingDe;

    private final String TAG = "MainActivity";

    /**
     * Request codes for startActivityForResult. Each precinct-gated case in gotoWorkDetail passes
     * one of these, and onActivityResult uses the same code to choose which screen to open once a
     * precinct has been picked. MATTER_QRCODE_SCAN is the only code read on RESULT_OK rather than
     * RESULT_FIRST_USER.
     */
    private final int MATTER_QRCODE_SCAN = 10;
    private final int ACTIVITY_FITMENT_INSPECT = 101;
    private final int ACTIVITY_EMPTY_HOUSE_INSPECT = 102;
    private final int ACTIVITY_METER_READ = 103;
    private final int ACTIVITY_METER_READ_2 = 1031;
    private final int ACTIVITY_PARKING_INSPECT = 104;
    private final int ACTIVITY_QUALITY = 105;
    private final int ACTIVITY_QUALITY_HX = 1051;
    private final int ACTIVITY_CHARGE_MAIN = 106;
    private final int ACTIVITY_OWNER_QUERY = 107;
    private final int EQUIP_QUERY = 108;
    private final int ACTIVITY_SERVICDE = 109;
    private final int ACTIVITY_ARREARS = 110;
    private final int ACTIVITY_ASSETSWAREHOUSE = 111;
    private final int ACTIVITY_HOUSE_VISIT = 112;
    private final int ACTIVITY_BUILD_QUERY = 113;
    private final int ACTIVITY_HOUSE_REVIEW = 114;
    private final int ACTIVITY_BLE_OPEN_DOOR = 115;
    private final int ACTIVITY_CHARGE_WEBVIEW = 120;
    private final int MAINTENANCEVISASHEET = 121;

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null before the first
     * onCreate and after destruction.
     */
    private static MainActivity instance;
    /**
     * The latest version reply (appCode 4010). The retry and outside-link buttons in
     * showCommitDialog read this field rather than a parameter, so it must be set before a
     * download dialog is shown.
     */
    private BVersionInfo vInfo;

    /**
     * The clock-mismatch dialog currently on screen, if any. It is kept so that a later version
     * reply with an acceptable time difference can dismiss it, and so that showTimeErrorDialog can
     * replace it instead of stacking a second copy.
     */
    private AlertDialog adTimeError;
    /**
     * Callbacks to the first and the fourth attached fragments, assigned in onAttachFragment and
     * invoked from onCheckedChanged when tab 3 or tab 0 is tapped.
     */
    private OnMainListener mainListener;
    private OnMainListener mainListener0;
    private ClipboardManager clipboardManager;
    /**
     * Built lazily and reused by qrCopyToClipboard; its positive button is set again on every call
     * so that the copy action uses the newest scanned text.
     */
    private AlertDialog.Builder builderClipboard;

    /**
     * Hold the ID parsed from the last scanned QR code. gotoCheck sets them immediately before
     * calling gotoQuality, gotoEquip, gotoEquipBuild or gotoAssets, which read them as intent
     * extras.
     */
    private int aidInt;
    private long aidLong;
    /**
     * JLCXURL keeps the menu URL for case 7700F while the precinct picker is open, so that
     * onActivityResult can build the page address. LvTuURL is filled from the 2552 reply and used
     * by case 7704E.
     */
    private String JLCXURL = "";
    private String LvTuURL = "";
    /**
     * isConflictDialogShow blocks a repeat conflict handling in onNewIntent. isDownLoading is true
     * between the download's onStart and its success or failure, and lets onHttpFailure treat a
     * -998 code received during that window as a conflict.
     */
    private boolean isConflictDialogShow;
    private boolean isDownLoading;
    /**
     * Starts true and is cleared by compareVersion, so the update dialog appears at most once per
     * activity instance even though the version check repeats on every onResume.
     */
    private boolean isCheckVersion = true;
    /**
     * Last repair type passed to startRepair, kept so that the ACTIVITY_SERVICDE result can repeat
     * the same launch.
     */
    private int mRepairType = 0;

    /**
     * The OA menu entry waiting for a token. It is set before runGetOAToken and consumed and
     * cleared in startOAMenu.
     */
    private WorkMenuE mOAMenu;
    /**
     * Used both as the button label and, in showCommitDialog, as the marker that tells the
     * positive button to open the browser link.
     */
    private String mOutsideChainDownload = "外链下载";//外链下载

    public static MainActivity getInstance() {
        return instance;
    }
    /**
     * Counts fragment attachments in order; the count decides which fragment is assigned to which
     * listener field.
     */
    public int n = 0;
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        try
        {
            // Post-increment makes the first attachment index 0 and the fourth index 3, for
            // example. Attachments at indices 1 and 2, and any after the fourth, are counted but
            // not stored.
            int index = n++;
            if (index==0) {
                mainListener0 = (OnMainListener) fragment;
            }
            if (index==3) {
                mainListener = (OnMainListener) fragment;
            }
        } catch (Exception e)
        {
            // Any failed cast of a fragment that does not implement OnMainListener is rethrown as
            // ClassCastException with this activity's name, so an attach at index 0 or 3 without
            // the interface crashes here.
            throw new ClassCastException(toString()
                    + " must implementOnMainListener");
        }
    }

    /**
     * The list position of each button equals the pager page index: matter is 0, work 1, colleague
     * 2 and my 3. onCheckedChanged and onPageSelected convert between IDs and pages through this
     * list.
     */
    private List<Integer> lstRadioButton = Arrays.asList(R.id.bottombtn_matter,
            R.id.bottombtn_work, R.id.bottombtn_colleague, R.id.bottombtn_my);

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        // The content view must be set before initView, because initView and initData look up
        // views by ID; instance is published here so that fragments created during initView can
        // reach it.
        setContentView(R.layout.activity_main);
        instance = this;

        initView();
        // Requests location, camera, phone state, audio, contacts and storage together. A grant
        // needs no action; any denial only shows the helper's tips dialog, and startup continues
        // without waiting for the result.
        XXPermissions.with(this)
                .permission(Permission.ACCESS_COARSE_LOCATION)
                .permission(Permission.ACCESS_FINE_LOCATION)
                .permission(Permission.CAMERA)
                .permission(Permission.READ_PHONE_STATE)
                .permission(Permission.RECORD_AUDIO)
                .permission(Permission.READ_CONTACTS)
                .permission(Permission.Group.STORAGE)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {

                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {

                        PermissionHelper.showTipsDialog(MainActivity.this);

                    }
                });

        // initData follows initView because it changes visibility of lnlTakePhoto and the tab
        // buttons found there.
        initData();

        initBugly();

        initRCWZ();
    }

    private void initRCWZ()
    {
        // Starts the bundled SDK with the application context, the constant 3 and the stored
        // server URL, so it points at the same server as this app.
        WZSDK.YDWGinit(getApplication(), 3, LocalStoreSingleton.getInstance().getServerUrl());
    }

    private void initBugly()
    {
        // Builds a "$"-joined identity string, for example id$name$account$company$server, from
        // the values in LocalStoreSingleton.
        StringBuffer buffer = new StringBuffer();

        buffer.append(LocalStoreSingleton.getInstance().getUserId())
                .append("$").append(LocalStoreSingleton.getInstance().getUserName())
                .append("$").append(LocalStoreSingleton.getInstance().getUserAccount())
                .append("$").append(LocalStoreSingleton.getInstance().getCompanyID())
                .append("$").append(LocalStoreSingleton.getInstance().getServerUrl());

        // The crash helper is reached by reflection: getInstance is called statically, then
        // setUserId(String, String) receives the identity string and the server URL. If the class
        // or either method is missing, the exception is printed and startup continues.
        try {
            //获取CrashHelper的class
            Class<?> clz = Class.forName("com.brirador.crash.CrashHelper");
            //通过静态方法获取到实例
            Object obj = clz.getDeclaredMethod("getInstance").invoke(null);

            //获取setUserId方法
            Method method = clz.getDeclaredMethod("setUserId", String.class,String.class);

            //调用setUserId
            method.invoke(obj, buffer.toString(),LocalStoreSingleton.getInstance().getServerUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        lnlTakePhoto = findViewById(R.id.lnlTakePhoto);
        lnlPhotoEmpty = findViewById(R.id.lnlPhotoEmpty);

        // The adapter is given this activity, and the pager reports page changes back to
        // onPageSelected here.
        viewPager = (ViewPager) findViewById(R.id.content_frame_pager);
        adapter = new MainActivityOfStateAdapter(getSupportFragmentManager(),this);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        // A limit of 3 keeps up to three pages on either side of the current one alive. With the
        // four tabs listed in lstRadioButton, the tab fragments stay attached when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(3);

        mRadioGroup = (RadioGroup) findViewById(R.id.bottombar);
        mRadioGroup.setOnCheckedChangeListener(this);

        specialMessageDialog = new SpecialMessageDialog(this);

        // On first login in one package variant, this offers to open the fingerprint and gesture
        // login settings. The dialog cannot be dismissed by an outside touch, and "否" simply
        // closes it.
        if(GlobalApplication.getInstance().isPackageMD(this) && LocalStoreSingleton.getInstance().getIsFirstLogin())
        {
            AlertDialog.Builder normalDialog =
                    new AlertDialog.Builder(this);
            normalDialog.setTitle("提示");
            normalDialog.setMessage("是否需要开启指纹登录和手势登录功能");
            normalDialog.setPositiveButton("是",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(MainActivity.this, UserLoignMenuActivity.class);
                            startActivity(intent);
                        }
                    });
            normalDialog.setNegativeButton("否",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            // 显示
            AlertDialog ad = normalDialog.create();
            ad.setCanceledOnTouchOutside(false);
            ad.show();

            // The first-login flag is cleared as soon as the dialog is shown, not when a button is
            // pressed, so the offer appears only once whatever the user picks.
            LocalStoreSingleton.getInstance().storeIsFirstLogin(false);
        }
    }

    private SpecialMessageDialog specialMessageDialog;

    private void initData() {
        // Variant flags are read once here; isMingDe is checked again by case 7706A and the other
        // flags shape the tabs and startup requests below.
        isPeiHu = GlobalApplication.getInstance().isPackagePH(this);
        isLvCheng = GlobalApplication.getInstance().isPackageLvCheng(this);
        isMingDe = GlobalApplication.getInstance().isPackageMD(this);

        // The take-photo entry and its spacer are shown only when the stored setting equals 1; any
        // other value hides both. initPeiHuView then hides the entry again for that variant.
        if (LocalStoreSingleton.getInstance().getIsShowStartTask() == 1) {
            lnlTakePhoto.setVisibility(View.VISIBLE);
            lnlPhotoEmpty.setVisibility(View.VISIBLE);
        } else {
            lnlTakePhoto.setVisibility(View.GONE);
            lnlPhotoEmpty.setVisibility(View.GONE);
        }

        if (isPeiHu) {
            initPeiHuView();
        } else {
            // App setting index 25 chooses the tab style: 0 or 1 gives the older icons and labels,
            // 2 gives the newer icons. Any other value leaves the layout's own look.
            switch (LocalStoreSingleton.getInstance()
                    .getAppSettingByIndex(25)) {
                case 0:
                case 1:
                    initOld2017View();

                    break;

                case 2:
                    initNew2018View();

                    break;
            }
        }

        if (isLvCheng) {
            runRunnableGetH5Url();
        }

        // The launch intent is passed through onNewIntent so that a conflict flag present when the
        // activity is first created is handled the same way as one that arrives later.
        onNewIntent(this.getIntent());
        setPushNotify();
        initFaceLib();
    }

    //原来的页面样式
    private void initOld2017View() {
        ((RadioButton) findViewById(lstRadioButton.get(0))).setText("要事");
        ((RadioButton) findViewById(lstRadioButton.get(1))).setText("工作");

        // Only the first two tabs are relabelled here; the last two keep their layout text, and
        // all four get the older selector icons.
        Drawable d0Remind = getResources().getDrawable(
                R.drawable.bottombar_tab_remind_selector_old);
        Drawable d0Work = getResources().getDrawable(
                R.drawable.bottombar_tab_work_selector_old);
        Drawable d0Colleague = getResources().getDrawable(
                R.drawable.bottombar_tab_colleague_selector_old);
        Drawable d0My = getResources().getDrawable(
                R.drawable.bottombar_tab_my_selector_old);

        ((RadioButton) findViewById(lstRadioButton.get(0)))
                .setCompoundDrawablesWithIntrinsicBounds(null, d0Remind, null,
                        null);
        ((RadioButton) findViewById(lstRadioButton.get(1)))
                .setCompoundDrawablesWithIntrinsicBounds(null, d0Work, null,
                        null);
        ((RadioButton) findViewById(lstRadioButton.get(2)))
                .setCompoundDrawablesWithIntrinsicBounds(null, d0Colleague,
                        null, null);
        ((RadioButton) findViewById(lstRadioButton.get(3)))
                .setCompoundDrawablesWithIntrinsicBounds(null, d0My, null, null);
    }

    //新的页面样式
    private void initNew2018View() {
        ((RadioButton) findViewById(lstRadioButton.get(0)))
                .setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        getResources().getDrawable(
                                R.drawable.bottombar_tab_remind_selector),
                        null, null);
        ((RadioButton) findViewById(lstRadioButton.get(1)))
                .setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                        .getDrawable(R.drawable.bottombar_tab_work_selector),
                        null, null);
        ((RadioButton) findViewById(lstRadioButton.get(2)))
                .setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        getResources().getDrawable(
                                R.drawable.bottombar_tab_colleague_selector),
                        null, null);
        ((RadioButton) findViewById(lstRadioButton.get(3)))
                .setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                                .getDrawable(R.drawable.bottombar_tab_my_selector),
                        null, null);
    }

    //陪护版页面样式
    private void initPeiHuView() {
        // This style hides the take-photo entry and relabels all four tabs as orders, statistics,
        // caregivers and mine, while using the same icons as the newer style.
        lnlTakePhoto.setVisibility(View.GONE);

        ((RadioButton) findViewById(lstRadioButton.get(0))).setText("订单");
        ((RadioButton) findViewById(lstRadioButton.get(1))).setText("统计");
        ((RadioButton) findViewById(lstRadioButton.get(2))).setText("护工");
        ((RadioButton) findViewById(lstRadioButton.get(3))).setText("我的");

        ((RadioButton) findViewById(lstRadioButton.get(0)))
                .setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        getResources().getDrawable(
                                R.drawable.bottombar_tab_remind_selector),
                        null, null);
        ((RadioButton) findViewById(lstRadioButton.get(1)))
                .setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                        .getDrawable(R.drawable.bottombar_tab_work_selector),
                        null, null);
        ((RadioButton) findViewById(lstRadioButton.get(2)))
                .setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        getResources().getDrawable(
                                R.drawable.bottombar_tab_colleague_selector),
                        null, null);
        ((RadioButton) findViewById(lstRadioButton.get(3)))
                .setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                                .getDrawable(R.drawable.bottombar_tab_my_selector),
                        null, null);
    }

    private void initFaceLib() {
        // 应用上下文
        // 申请License取得的APPID
        // assets目录下License文件名
        FaceSDKManager.getInstance().initialize(this, "YOUR_FACE_LICENSE_ID",
                "idl-license.face-android");
        // Requests an access token for the face service. A JSON reply with an "error" key only
        // logs its description; otherwise access_token is stored in the utility's static token
        // field. A network failure is ignored, which leaves the token unchanged.
        BaiduFaceUtils.getInstance().getAuth(new BaiduFaceUtils.HttpCallBacklistener() {
            @Override
            public void onFaceHttpSuccess(Integer appCode, ResponseInfo<String> responseInfo) {
                JSONObject json = JSON.parseObject(responseInfo.result);
                if (json.containsKey("error")) {
                    LogUtils.d(json.getString("error_description"));
                } else {
                    // 获取到权限
                    BaiduFaceUtils.token = json.getString("access_token");
                }

            }

            @Override
            public void onFaceHttpFailure(Integer appCode, HttpException error, String msg) {

            }
        });

    }

    private void runRunnableGetUpdateInfo() {
        // Asks the server for upgrade notices. The rows are read back as B_GetUpdateInfo in the
        // 100000 branch of onHttpSuccess, which uses only the first row.
        BaseRequestBean mRequestBean = new BaseRequestBean<>();
        B_GetUpdateInfo bGetUpdateInfo = new B_GetUpdateInfo();
        mRequestBean.t = bGetUpdateInfo;
        // The query keeps only notices whose estimated upgrade time is later than the server's
        // current time, newest ID first, so the first row is the latest planned notice.
        mRequestBean.Data = bGetUpdateInfo.getUpdateInfo("select *" +
                " from System_UpgradeLog where estimateUPDate>GETDATE()" +
                " order by ID desc");
        mHttpTask.doRequest(mRequestBean,false);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // The upgrade notice is requested on every resume until a notice has been shown; the
        // 100000 handler then clears this static flag.
        if(LocalStoreSingleton.IS_NEED_GETUPDATEINFO_TIP){
            runRunnableGetUpdateInfo();
        }

        // The click listener is attached again on every resume; each tap opens the task add and
        // modify screen.
        lnlTakePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,
                        HXTaskAddAndModifyActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });
        // The version and clock check runs on every resume without a loading indicator. Only the
        // first successful reply can open the update dialog, because of isCheckVersion.
        checkVersionandTime(mHttpTask, false);

        specialMessageDialog.execute();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The conflict path runs only when the intent carries conflict=true and no conflict dialog
        // is marked as shown; it also shuts down tracing through TraceOperateUtil.
        if (intent.getBooleanExtra("conflict", false) && !isConflictDialogShow)
        {
            showConflictDialog();
            TraceOperateUtil.getInstance(MainActivity.this).exit();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void checkVersionandTime(HttpTask httpTask, boolean isShow) {
        if (isShow)
        {
            // isShow lets callers outside this activity show the inherited loading indicator; the
            // internal call in onResume passes false.
            showLoadingMessage();
        }

        // The version request is sent through the caller's HttpTask, so its reply reaches whatever
        // object owns that task. With mHttpTask it lands in this activity's 4010 branch.
        BaseRequestBean mRequestBean = new BaseRequestBean<BVersionInfo>();
        BVersionInfo bVersion = new BVersionInfo();
        mRequestBean.t = bVersion;
        mRequestBean.Data = bVersion.getReqData(this,
                LocalStoreSingleton.VersionKey);
        httpTask.doRequest(mRequestBean, false);
    }

    private void setPushNotify() {
        // Sends the push-notification preference stored locally to the server, so that both sides
        // agree at startup.
        BaseRequestBean mRequestBean = new BaseRequestBean<BMessageCenter>();
        BMessageCenter messageInfo = new BMessageCenter();
        mRequestBean.t = messageInfo;
        mRequestBean.Data = messageInfo
                .setIsPushNotify(LocalStoreSingleton.getInstance()
                        .getIsPushNotify());
        mHttpTask.doRequest(mRequestBean, false);
    }

    private void runRunnableGetUnReadCount() {
        BaseRequestBean mRequestBean = new BaseRequestBean<BMessageCenter>();
        BMessageCenter messageInfo = new BMessageCenter();
        mRequestBean.t = messageInfo;
        mRequestBean.Data = messageInfo.setMessageUnReadedCount();
        mHttpTask.doRequest(mRequestBean, false);
    }

    //获取H5地址
    private void runRunnableGetH5Url() {
        // Requests the H5 address; the 2552 reply stores it in LvTuURL for menu 7704E. Until that
        // reply arrives, LvTuURL stays empty.
        BaseRequestBean mRequestBean = new BaseRequestBean<BWorkInfo>();
        BWorkInfo workInfo = new BWorkInfo();
        mRequestBean.t = workInfo;
        mRequestBean.Data = workInfo.getH5Url();
        mHttpTask.doRequest(mRequestBean);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        // The checked button's position in lstRadioButton becomes the page index, for example
        // bottombtn_colleague gives page 2.
        int index = lstRadioButton.indexOf(checkId);

        viewPager.setCurrentItem(index);
        //控制点击我tab的时候刷新界面
        if (index==3&&mainListener!=null) {
            mainListener.onMainAction();
        }

        // Tapping the first tab asks the first attached fragment to refresh, mirroring the refresh
        // of tab 3 above.
        if (index==0&&mainListener0!=null) {
            mainListener0.onMainAction();
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * A swipe checks the matching button, and that check calls onCheckedChanged, which sets the
     * same page again. Setting the page already shown, or checking a button that is already
     * checked, fires no listener, so the two stay in step without looping.
     */
    @Override
    public void onPageSelected(int i) {
        ((RadioButton) findViewById(lstRadioButton.get(i))).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the whole task to the background instead of finishing, so the main screen and
        // its fragments stay alive for the next return.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        // The static reference is cleared before the superclass teardown, so getInstance cannot
        // hand out a destroyed activity.
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        // Replies are routed by appCode. Each branch casts responseData.record or reads
        // responseData.Record in the shape that its own request bean produced.
        if (appCode.equals("4010"))
        {// 版本信息

            vInfo = (BVersionInfo) responseData.record;
            if (vInfo != null)
            {
                if (vInfo.ServerDatetime != null
                        && !vInfo.ServerDatetime.equals(""))
                {
                    Date serverDate = null;
                    Date phoneDate = new Date();

                    // The server time string is parsed by DataUtils.getDate and compared with the
                    // phone's current time.
                    serverDate = DataUtils.getDate(vInfo.ServerDatetime);

                    // The absolute difference in milliseconds is divided by 60000 to get whole
                    // minutes. For example, a server 90 minutes ahead gives 90, which opens the
                    // time error dialog, while 69 minutes passes.
                    int iDTime = (int) (Math.abs(serverDate.getTime()
                            - phoneDate.getTime()) / (1000 * 60)); // 转换成分钟
                    if ((iDTime < 70) && (iDTime > -70))
                    {
                        if (null != adTimeError)
                        {
                            adTimeError.dismiss();
                            adTimeError = null;
                        }
                        // With an acceptable clock, any earlier time warning is removed first, and
                        // the update check runs only if it has not run yet.
                        if (isCheckVersion) {
                            compareVersion(MainActivity.this, vInfo, null);
                        }
                    } else
                    {
                        showTimeErrorDialog(MainActivity.this,
                                vInfo.ServerDatetime);
                    }
                } else
                {
                    // When the server sends no time, the clock check is skipped and only the
                    // version comparison runs.
                    if (isCheckVersion) {
                        compareVersion(MainActivity.this, vInfo, null);
                    }
                }

            }

        } else if (appCode.equals("100000")) {
            // The upgrade notice branch uses only the first row; an empty or null list shows
            // nothing.
            List<JSONObject> list = responseData.Record;
            if (list != null && !list.isEmpty()) {
                final B_GetUpdateInfo updateInfo = JSONObject.parseObject(list.get(0).toString(), B_GetUpdateInfo.class);

                Log.d("OMG", updateInfo.estimateUPDate + " ----  " + updateInfo.RemindMessage);

                if(updateInfo.estimateUPDate!=null){
                    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    try {
                        //升级时间大于当前时间，则提示。升级时间小于当前时间，则不提示。
                        long upDateTime = format.parse(updateInfo.estimateUPDate).getTime();
                        // A planned time already in the past is ignored. A future one shows the
                        // reminder with "<br />" replaced by line breaks, and an unparseable time
                        // is only printed.
                        long currentTime = Calendar.getInstance().getTime().getTime();
                        if(upDateTime>currentTime){
                            // The dialog is posted to the UI thread, and the static flag is
                            // cleared inside the same runnable, so the next resume does not
                            // request the notice again once it has been shown.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showCommitDialog("提示", updateInfo.RemindMessage.replace("<br />","\n"), null,
                                            "确定", true, MainActivity.this);
                                    LocalStoreSingleton.IS_NEED_GETUPDATEINFO_TIP=false;
                                }
                            });
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (appCode.equals("2552"))
        {
            BWorkInfo s = (BWorkInfo) responseData.record;
            // Only a non-empty Value replaces LvTuURL; an empty reply keeps the previous address.
            if (s != null && s.Value != null && !s.Value.equals(""))
            {
                LvTuURL = s.Value;
            }

        } else if (appCode.equals("603010")) {
            dialogDismiss();
            // Reply to runGetVisitorUrl. The loading indicator started there is dismissed first.
            VisitorBean visitorBean = (VisitorBean) responseData.record;
            LogUtil.d("-->" + visitorBean);
            if (null != visitorBean && !TextUtils.isEmpty(visitorBean.Code)) {
                // Code 00000 opens Data in a web view titled for visitor authorization; codes
                // 00001 and 00002 show Message as a toast. Any other code, or an empty code, does
                // nothing.
                if (visitorBean.Code.equals("00000")) {
                    Intent intent = new Intent(mContext,WebViewActivity.class);
                    intent.putExtra("matterUrl", visitorBean.Data);
                    intent.putExtra("matterTitle", "访客授权");
                    startActivity(intent);
                } else if (visitorBean.Code.equals("00001")) {
                    ToastUtil.show(visitorBean.Message);
                } else if (visitorBean.Code.equals("00002")) {
                    ToastUtil.show(visitorBean.Message);
                }
            }
        } else if (appCode.equals("SYS_getToken")) {
            dialogDismiss();
            // A missing token row ends with a toast; otherwise the first row's "token" completes
            // the OA launch waiting in mOAMenu.
            List<JSONObject> list = responseData.Record;
            if (list == null || list.isEmpty()) {
                ToastUtil.show("获取Token失败");
                return;
            }
            LogUtil.d(list.get(0).toString());
            startOAMenu(list.get(0).getString("token"));
        }else if(appCode.equals("610101")){
            dialogDismiss();
            try{
                List<JSONObject> list = responseData.Record;
                if (list != null && !list.isEmpty()){
                    Intent intent = new Intent(mContext, QualityOnlineViewActivity.class);

                    // The first row's QualityPointItemList is turned into comma-separated ItemIDs
                    // for QualityOnlineViewActivity. Any parse error is logged and no screen
                    // opens.
                    List<JSONObject> jsonList = JSONArray.parseArray(list.get(0).get("QualityPointItemList").toString(), JSONObject.class);
                    StringBuffer buffer = new StringBuffer();
                    for (JSONObject jsonObject : jsonList) {
                        buffer.append(jsonObject.getString("ItemID"));
                        buffer.append(",");
                    }
                    // The loop leaves a trailing comma, which is removed here: items 4 and 7 give
                    // "4,7," and then "4,7". An empty item list leaves an empty string.
                    if(buffer.length()>0){
                        buffer.delete(buffer.length()-1,buffer.length());
                    }
                    LogUtil.d("--->"+buffer.toString());
                    intent.putExtra("extra_data", buffer.toString());
                    startActivity(intent);
                }
            }catch (Exception e){
                LogUtil.d("--->"+e.getMessage());
            }

        }else if(appCode.equals("603011")){
            // The first row's url opens in the standard web view with a fixed menu title; an empty
            // list opens nothing.
            List<JSONObject> list = responseData.Record;
            if (list != null && !list.isEmpty()) {
                String url = list.get(0).getString("url");
                LogUtil.d("url = " + url + "  token = " + list.get(0).getString("token"));

                MenuE menuE = new MenuE();
                menuE.WebURL = url;
                menuE.MenuName = "通通管家";
                startActivity(MenuUtils.GetWebviewIntent(this, menuE));
            }
        }
    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String appCode) {
        //下载中收到-998时按冲突处理
        if(responseData!=null&&responseData.NWRespCode!=null&&responseData.NWRespCode.equals("-998")&&isDownLoading){
            // A -998 code received while a download is running is replayed as a conflict intent
            // through onNewIntent, and the base failure handling is skipped.
            Intent intent=new Intent();
            intent.putExtra("conflict", true);
            onNewIntent(intent);
            return;
        }

        // Failures of the upgrade notice request return before the base handler, so nothing is
        // shown to the user.
        if(appCode.equals("100000"))//版本弹框接口失败处理
        {
            return;
        }else if(appCode.equals("610101")){
            try{
                // When the quality permission check fails with -9010, the user is sent to the
                // ordinary quality page for the scanned point. A null response or code throws, is
                // caught and logged, and then falls through to the base handler.
                if (responseData.NWRespCode.equals("-9010")){
                    gotoQuality();
                    return;
                }
            }catch (Exception e){
                LogUtil.d("--->"+e.getMessage());
            }
        }else if(appCode.equals("603011")){
            ToastUtil.show("获取通通管家地址失败");
        }
        // Every case that does not return above, including the 603011 toast, still reaches the
        // base failure handling.
        super.onHttpFailure(responseData, appCode);
    }

    public int compareVersion(final Context theContext, final BVersionInfo vInfo,
                              Runnable run) {
        // Cleared before comparing, so even a reply that shows no dialog stops later version
        // checks in this instance.
        isCheckVersion = false;
        // The server's version name is compared with the installed one; only a positive result
        // opens the dialog, and the same result is returned to the caller.
        int versionJude = Utils.compareVersionName(vInfo.VersionName, Utils
                .getVersion(MainActivity.this));
        if (versionJude > 0)
        {
            // The optional callback runs only when an update dialog is about to appear, before it
            // is shown.
            if (null != run)
            {
                run.run();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(theContext);
            builder.setTitle("发现新版本，是否更新?");

            builder.setMessage(vInfo.VersionFeature);

            // A forced update leaves no cancel button and makes the dialog non-cancelable, so "更新"
            // is the only way out; otherwise a cancel button is added.
            if (vInfo.NeedForcedUpdate == 1)
            {
                builder.setCancelable(false);
            } else
            {
                builder.setNegativeButton("取消", null);
            }
            builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    download(vInfo, theContext);
                }
            });
            builder.show();
        }

        return versionJude;
    }

    private AlertDialog adDownLoad;
    private AlertDialog.Builder adbDownLoad;
    private HttpUtils http;
    private HttpHandler httphandler;

    private void showCommitDialog(String strTitle, String strMessage,
                                  String strOk, final String strexit, boolean cancelable, final Context context) {

        // A new builder is made on each call, and the shown dialog is kept in adDownLoad so that
        // the download callbacks can update or dismiss it.
        adbDownLoad = new AlertDialog.Builder(context);

        if (strTitle != null) {
            adbDownLoad.setTitle(strTitle);
        }
        if (strMessage != null) {
            adbDownLoad.setMessage(strMessage);
        }
        // Passing true makes the dialog non-cancelable; both callers pass true.
        if (cancelable) {
            adbDownLoad.setCancelable(false);
        }
        // A non-null strOk adds a retry button that cancels the running download and starts again
        // from the vInfo field.
        if (strOk != null) {
            adbDownLoad.setNegativeButton(strOk,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            httphandler.cancel();
                            download(vInfo, context);

                        }
                    });
        }
        if (strexit != null) {
            adbDownLoad.setPositiveButton(strexit, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The browser link is followed only when the label equals
                    // mOutsideChainDownload; any other label, such as the reminder's "确定", just
                    // closes the dialog.
                    if(strexit.equals(mOutsideChainDownload)){
                        httphandler.cancel();
                        LogUtil.d("outside download url = "+vInfo.BrowserUpgradeUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(vInfo.BrowserUpgradeUrl));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);

                    }
                    dialog.dismiss();
                }
            });
        }
        // show() returns the created dialog, which becomes the target of later progress messages.
        adDownLoad = adbDownLoad.show();
    }

    private void gotoQuality() {

        // The plan date is today in yyyy-MM-dd form, sent with aidInt as the quality point ID.
        String pdate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        Intent intent = new Intent(MainActivity.this, QualityItems.class);
        intent.putExtra("PointID", aidInt);
        intent.putExtra("PlanDate", pdate);
        startActivity(intent);

    }

    private void gotoEquip() {

        // Opens equipment details for the ID in aidLong, which gotoCheck sets just before the
        // call.
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, EquipInfo.class);
        intent.putExtra("EquipID", aidLong);
        startActivity(intent);

    }

    private void gotoEquipBuild() {

        Intent intent = new Intent();
        intent.setClass(MainActivity.this, EquipBuildInfo.class);
        intent.putExtra("EquipID", aidLong);
        startActivity(intent);

    }

    private void gotoAssets() {

        Intent intent = new Intent();
        intent.setClass(MainActivity.this, AssetsScanResultActivity.class);
        intent.putExtra("ID", aidLong);
        startActivity(intent);

    }

    @SuppressWarnings("deprecation")
    private void qrCopyToClipboard(final String qrCodeText) {

        // The builder is created once with a title and a close button; later calls only change its
        // message and copy action.
        if (builderClipboard == null) {
            builderClipboard = new AlertDialog.Builder(this);
            builderClipboard.setTitle("扫描结果");
            builderClipboard.setNegativeButton("确定", null);
        }
        // The copy listener captures this call's text. The clipboard service is fetched on first
        // use and the text is stored as plain text labelled ydwg_qr.
        builderClipboard.setPositiveButton("复制",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (clipboardManager == null) {
                            clipboardManager = (ClipboardManager) MainActivity.this
                                    .getSystemService(CLIPBOARD_SERVICE);
                        }
                        ClipData data = ClipData
                                .newPlainText("ydwg_qr", qrCodeText);
                        clipboardManager.setPrimaryClip(data);
                    }
                });
        builderClipboard.setMessage(qrCodeText);
        builderClipboard.show();
    }

    private void download(final BVersionInfo vInfo, final Context context) {
        http = UploadTask.getHttpUtils();
        // When IsCustomizeDownload is 0, the URL comes from the encrypted file ID, with
        // "SubDBConfigID" renamed to "sub" and "&SubDBConfigID=0" appended; any other value uses
        // CustomizeDownload as given.
        String useUrl = vInfo.IsCustomizeDownload == 0
                ? MenuUtils.GetDownloadUrlByID(vInfo.FileEncryptMaxID).replace("SubDBConfigID", "sub") + "&SubDBConfigID=0"
                : vInfo.CustomizeDownload;
        LogUtil.d("IsCustomizeDownload = "+vInfo.IsCustomizeDownload+" download url = "+useUrl);
        // In the isPackagePH variant, FileUrl overrides either choice above.
        String url = GlobalApplication.getInstance().isPackagePH(this)
                ? vInfo.FileUrl
                : useUrl;
        // The APK is always saved under the same file name in Constants.APK_SAVE, and installApK
        // reads it from that path.
        final String target = Constants.APK_SAVE + "/brirador.apk";

        // The handler is kept so that the retry and outside-link buttons can cancel this transfer.
        httphandler = http.download(url, target, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                Log.d(TAG, "DoAutoUpdateCheck onStart");
                // The progress dialog offers a retry button, and an outside-link button only when
                // BrowserUpgradeUrl is not empty. isDownLoading is set after the dialog is shown.
                showCommitDialog("下载进度", "开始下载", "重新下载",
                        TextUtils.isEmpty(vInfo.BrowserUpgradeUrl) ? null : mOutsideChainDownload,
                        true, context);
                isDownLoading = true;//把当前状态置为下载中
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // The fraction current/total is formatted with one decimal. For example, 512 of
                // 2048 bytes gives 0.25 × 100, shown as 25.0%.
                String downloadPercentage = "下载进度：" + new DecimalFormat("0.0").format((float)(current*1.0/total)*100) + "%";
                adDownLoad.setMessage(downloadPercentage);

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.e(TAG, "DoAutoUpdateCheck onFailure" + arg1);
                // A failure shows a toast, closes the progress dialog and clears the downloading
                // flag, so a later -998 code is no longer treated as a conflict.
                toastShow("亲,下载失败啦。请稍候重试", 0);
                if (adDownLoad != null)
                {
                    adDownLoad.dismiss();
                }
                isDownLoading = false;
            }

            @Override
            public void onSuccess(ResponseInfo<File> arg0) {
                isDownLoading = false;
                // On success the flag is cleared and the installer is opened before the progress
                // dialog is closed.
                installApK(target);
                if (adDownLoad != null)
                {
                    adDownLoad.dismiss();
                }
            }
        });
    }

    private void installApK(String target) {
        File apkFile = new File(target);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FileProvider7 fills in the intent's data and type with the APK MIME type for the saved
        // file before the installer starts.
        FileProvider7.setIntentDataAndType(this, intent,
                "application/vnd.android.package-archive", apkFile, true);
        startActivity(intent);
    }

    public void gotoWorkDetail(WorkMenuE t) {
        // A null entry or a null MenuID returns at once. Otherwise the switch on MenuID either
        // launches a screen directly or leaves a MenuE in menu for the shared web launch at the
        // end.
        if (t == null || t.MenuID == null) {
            return;
        }
        Intent intent = new Intent();
        // menu stays null for cases that start their own screen; only case 7702 for one company ID
        // and the default case fill it.
        MenuE menu = null;
        switch (t.MenuID) {
            case "7701"://要事
                intent.setClass(MainActivity.this, MatterFlowTodo.class);
                startActivity(intent);
                break;
            case "7702"://待阅
                // For this company ID, the to-read entry opens an OA web page through the tail
                // code instead of MatterTodo.
                if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
                    menu = MenuUtils.GetOAMenuUrl(2);
                } else {
                    intent.setClass(MainActivity.this, MatterTodo.class);
                    startActivity(intent);
                }
                break;
            case "7705":// 住户查询
                // This pattern repeats below: with no precinct selected (ID 0 or less), the picker
                // opens with this case's request code, and onActivityResult opens the intended
                // screen once it returns RESULT_FIRST_USER.
                if (LocalStoreSingleton.getInstance().getPrecinctID() <= 0) {
                    intent.setClass(MainActivity.this,
                            SettingPrecinctActivity.class);
                    startActivityForResult(intent, ACTIVITY_OWNER_QUERY);
                } else {
                    intent.setClass(MainActivity.this, OwnerQueryActivity.class);
                    startActivity(intent);
                }
                break;
            case "7706":
                intent.setClass(MainActivity.this, SignMainActivity.class);
                startActivity(intent);
                break;
            case "7707":
                // This entry checks the list of resource precincts rather than the single precinct
                // ID, and asks the picker for precinct detail selection.
                if (LocalStoreSingleton.getInstance().getResPrecinctIDs().isEmpty()) {
                    intent.setClass(MainActivity.this, SettingPrecinctActivity.class);
                    intent.putExtra("isSelectPrecinctDetail", true);
                    startActivityForResult(intent, ACTIVITY_FITMENT_INSPECT);
                } else {
                    intent.setClass(MainActivity.this, FitmentInspectActivity.class);
                    startActivity(intent);
                }
                break;
            case "7708":
                startActivity(new Intent(MainActivity.this, VoteAndVerifyActivity.class));
                break;
            case "7710":
                startRepair(0);
                break;
            case "7711":
                if (LocalStoreSingleton.getInstance().getPrecinctID() <= 0) {
                    intent.setClass(MainActivity.this,
                            SettingPrecinctActivity.class);
                    startActivityForResult(intent, MAINTENANCEVISASHEET);
                } else {
                    intent.setClass(MainActivity.this, MaintenanceVisaSheetMainActivity.class);
                    startActivity(intent);
                }
                break;
            case "7712":
                intent.setClass(MainActivity.this, EmptyHouseInspectActivity.class);
                startActivity(intent);
                break;
            case "7715":
                if (LocalStoreSingleton.getInstance().getPrecinctID() <= 0) {
                    intent.setClass(MainActivity.this, SettingPrecinctActivity.class);
                    startActivityForResult(intent, ACTIVITY_METER_READ);
                } else {
                    intent.setClass(MainActivity.this, MeterReadActivity.class);
                    startActivity(intent);
                }
                break;
            case "7716":
                if (LocalStoreSingleton.getInstance().getPrecinctID() <= 0) {
                    intent.setClass(MainActivity.this, SettingPrecinctActivity.class);
                    startActivityForResult(intent, ACTIVITY_HOUSE_REVIEW);
                } else {
                    intent.setClass(MainActivity.this, HouseReviewActivity.class);
                    startActivity(intent);
                }
                break;
            case "7717":
                if (LocalStoreSingleton.getInstance().getPrecinctID() <= 0) {
                    intent.setClass(MainActivity.this, SettingPrecinctActivity.class);
                    startActivityForResult(intent, ACTIVITY_BLE_OPEN_DOOR);
                } else {
                    intent.setClass(MainActivity.this, BleDoorListActivity.class);
                    startActivity(intent);
                }
                break;
            case "7721":
                if (LocalStoreSingleton.getInstance().getPrecinctID() <= 0) {
                    intent.setClass(MainActivity.this, SettingPrecinctActivity.class);
                    startActivityForResult(intent, EQUIP_QUERY);
                } else {
                    intent.setClass(MainActivity.this, EquipInspectDesk.class);
                    startActivity(intent);
                }
                break;
            case "7722":
                if (LocalStoreSingleton.getInstance().getPrecinctID() <= 0) {
                    intent.setClass(MainActivity.this, SettingPrecinctActivity.class);
                    startActivityForResult(intent, ACTIVITY_PARKING_INSPECT);
                } else {
                    intent.setClass(MainActivity.this, ParkingInspectActivity.class);
                    startActivity(intent);
                }
                break;
            case "7723":
                intent.setClass(MainActivity.this, EquipMaintainPlanList.class);
                startActivity(intent);
                break;
            case "7724":
                if (LocalStoreSingleton.getInstance().getPrecinctID() <= 0) {
                    intent.setClass(MainActivity.this, SettingPrecinctActivity.class);
                    startActivityForResult(intent, ACTIVITY_METER_READ_2);
                } else {
                    intent.setClass(MainActivity.this, ProjectMeterReadActivity.class);
                    startActivity(intent);
                }
                break;
            case "7725":
                startActivity(new Intent(MainActivity.this, MaintainListActivity.class));
                break;
            case "7726":
                if (LocalStoreSingleton.getInstance().getPrecinctID() <= 0) {
                    intent.setClass(MainActivity.this, SettingPrecinctActivity.class);
                    startActivityForResult(intent, ACTIVITY_HOUSE_VISIT);
                } else {
                    intent.setClass(MainActivity.this, HouseVisitActivity.class);
                    startActivity(intent);
                }
                break;
            case "7727":
                intent.setClass(this, UndertakeInspectionActivity.class);
                startActivity(intent);
                break;
            case "7732":
                if (LocalStoreSingleton.getInstance().getAppSettingByIndex(0) == 1) {
                    if (t.MenuName.equals("matter_quality_check")) {
                        intent.setClass(MainActivity.this, HXQualityCheckActivity.class);
                        startActivity(intent);
                    } else {
                        intent.setClass(MainActivity.this, HXQualityMainActivity.class);
                        startActivity(intent);
                    }
                } else if (LocalStoreSingleton.getInstance().getPrecinctID() <= 0) {
                    intent.setClass(MainActivity.this, SettingPrecinctActivity.class);
                    startActivityForResult(intent, ACTIVITY_QUALITY);
                } else {
                    intent.setClass(MainActivity.this, QualityMainActivity.class);
                    startActivity(intent);
                }
                break;
            case "7733":
                intent.setClass(MainActivity.this, HXTaskDesk.class);
                startActivity(intent);
                break;
            case "7734":
                intent.setClass(MainActivity.this, QualityRecordMainNewActivity.class);
                startActivity(intent);
                break;
            case "7735":
                intent.setClass(MainActivity.this, QualityReCheckList.class);
                startActivity(intent);
                break;
            case "7745":// 数据同步
                intent.setClass(MainActivity.this, DataSyncActivity.class);
                startActivity(intent);
                break;
            case "7746":
                intent.setClass(MainActivity.this, WarehouseMainActivity.class);
                startActivity(intent);
                break;
            case "7748":
                intent.setClass(MainActivity.this, LCHospitalAuthenticationActivity.class);
                intent.putExtra("extra_url", t.URL);
                startActivity(intent);
                break;
            case "7750":
                intent.setClass(MainActivity.this, AssetsCheckActivity.class);
                startActivity(intent);
                break;
            case "7752":
                intent.setClass(MainActivity.this, AuditMainActivity.class);
                startActivity(intent);
                break;
            case "7700A":
                intent.setClass(MainActivity.this, dailyReportActivity.class);
                startActivity(intent);
                break;
            case "7700B":
                intent.setClass(MainActivity.this, OutManagementListActivity.class);
                startActivity(intent);
                break;
            case "7700C":
                intent.setClass(MainActivity.this, ImportantInfoListActivity.class);
                startActivity(intent);
                break;
            case "7700D":
                intent.setClass(this, TracingActivity.class);
                startActivity(intent);
                break;
            case "7700E":// 招聘广场
                MenuE recruitMenu = new MenuE();
                recruitMenu.WebURL = MenuUtils.GetJAVAUrl("hr/dist/#/recruitmentSquareList?userId=") + LocalStoreSingleton.getInstance().getUserId();
                Intent ii = MenuUtils.GetWebviewIntent(this, recruitMenu);
                ii.putExtra("isNeedShare", true);
                ii.putExtra("IsRecruitmentSquare", true);
                startActivity(ii);
                break;
            case "7700F":
                if (LocalStoreSingleton.getInstance().getPrecinctID() <= 0) {
                    // The URL is saved before the picker opens, because onActivityResult needs it
                    // to build the page once the precinct is chosen.
                    JLCXURL = t.URL;
                    intent.setClass(MainActivity.this, SettingPrecinctActivity.class);
                    startActivityForResult(intent, ACTIVITY_CHARGE_WEBVIEW);
                } else {
                    intent.setClass(this, ChargeWebViewActivity.class);
                    intent.putExtra("ShowCenterArrowBtn", true);
                    intent.putExtra("MODETYPE", 1);
                    intent.putExtra("Title", LocalStoreSingleton.getInstance().getPrecinctName());
                    // The page address is the server URL with "/newseeserver.aspx" removed, plus
                    // the menu URL and "?". For example, base/newseeserver.aspx with /page gives
                    // base/page?.
                    intent.putExtra("URL", LocalStoreSingleton.getInstance().getServerUrl().replace("/newseeserver.aspx", "") + t.URL + "?");
                    startActivity(intent);
                }
                break;
            case "7700H":
                intent.setClass(MainActivity.this, FamilyReportListActivity.class);
                startActivity(intent);
                break;
            case "7700K":// 扫码
                startActivityForResult(new Intent(this, MipcaActivityCapture.class), MATTER_QRCODE_SCAN);
                break;
            case "7704C":
                FineReportHelper.getInstance().openH5(this);
                break;
            case "7704E":
                Weex.startActivity(this, LvTuURL, true);
                break;
            case "7705A":
                if (LocalStoreSingleton.getInstance().getPrecinctID() <= 0) {
                    intent.setClass(MainActivity.this, SettingPrecinctActivity.class);
                    startActivityForResult(intent, ACTIVITY_CHARGE_MAIN);
                } else {
                    intent.setClass(MainActivity.this, ChargeMainActivity.class);
                    startActivity(intent);
                }
                break;
            case "7705B":
                if (LocalStoreSingleton.getInstance().getPrecinctID() <= 0) {
                    intent.setClass(MainActivity.this, SettingPrecinctActivity.class);
                    startActivityForResult(intent, ACTIVITY_ARREARS);
                } else {
                    intent.setClass(MainActivity.this, ArrearsActivity.class);
                    startActivity(intent);
                }
                break;
            case "7706A":
                if (isMingDe) {
                    intent.setClass(MainActivity.this, SignTeamActivity.class);
                    startActivity(intent);
                }
                break;
            case "7710A":
                startRepair(1);
                break;
            case "7710B":
                startRepair(2);
                break;
            case "7710C":
                intent.setClass(mContext, ServiceCopyActivity.class);
                startActivity(intent);
                break;
            case "7710H":// 我的服务工单
                intent.setClass(MainActivity.this, ServiceList.class);
                intent.putExtra("IsMyServices", true);
                startActivity(intent);
                break;
            case "7713A":
            case "7713B":
            case "7713C":
            case "7713D":
            case "7713E":
            case "7713F":
            case "7713H":
            case "7713I":
            case "7713J":
                // Each of these OA entries stores itself and asks for a token; the SYS_getToken
                // reply finishes the launch in startOAMenu.
                mOAMenu = t;
                runGetOAToken();
                break;
            case "7721B":
                runGetTTGJUrl();
                break;
            case "7723A":
                intent.setClass(MainActivity.this, EquipMaintainRecheckList.class);
                startActivity(intent);
                break;
            case "7726A":
                if (LocalStoreSingleton.getInstance().getPrecinctID() <= 0) {
                    intent.setClass(MainActivity.this, SettingPrecinctActivity.class);
                    startActivityForResult(intent, ACTIVITY_BUILD_QUERY);
                } else {
                    intent.setClass(MainActivity.this, EquipBuildInspectDesk.class);
                    startActivity(intent);
                }
                break;
            case "7726B":
                intent.setClass(MainActivity.this, EquipBuildMaintainPlanList.class);
                startActivity(intent);
                break;
            case "7726C":
                intent.setClass(MainActivity.this, EquipBuildMaintainRecheckList.class);
                startActivity(intent);
                break;
            case "7746A":
                // Launches the bundled SDK with the stored external ID, account, user name and
                // user ID, plus the constant 0.
                WZSDK.YDWGlaunch(mContext, LocalStoreSingleton.getInstance().getExtID(), LocalStoreSingleton.getInstance().Account, LocalStoreSingleton.getInstance().getUserName(), LocalStoreSingleton.getInstance().getUserId(), 0);
                break;
            case "7750A":
                intent.setClass(MainActivity.this, AssetsWarehouseMainActivity.class);
                startActivity(intent);
                break;
            case "7760A":
                // App setting index 9 equal to 1 selects the first set of Weex pages for this
                // group of entries; any other value selects the alternate path, which for some
                // entries is the DEVELOPING page.
                if (LocalStoreSingleton.getInstance().getAppSettingByIndex(9) == 1) {
                    Weex.startActivity(this, Weex.getPath(Weex.STAFF_SELF_SERVICE_USER_INFO), true);
                } else {
                    Weex.startActivity(this, Weex.getPath(Weex.COMMON_STAFF_SELF_SERVICE_BRIRADOR_USER_INFO), true);
                }
                break;
            case "7760B":
                if (LocalStoreSingleton.getInstance().getAppSettingByIndex(9) == 1) {
                    Weex.startActivity(this, Weex.getPath(Weex.STAFF_SELF_SERVICE_MY_SALARY), true);
                } else {
                    Weex.startActivity(this, Weex.getPath(Weex.COMMON_STAFF_SELF_SERVICE_MY_SALARY), true);
                }
                break;
            case "7760C":
                if (LocalStoreSingleton.getInstance().getAppSettingByIndex(9) == 1) {
                    Weex.startActivity(this, Weex.getPath(Weex.STAFF_SELF_SERVICE_MY_CARD_DATE), true);
                } else {
                    Weex.startActivity(this, Weex.getPath(Weex.COMMON_STAFF_SELF_SERVICE_MY_CARD_DATE), true);
                }
                break;
            case "7760D":
                if (LocalStoreSingleton.getInstance().getAppSettingByIndex(9) == 1) {
                    Weex.startActivity(this, Weex.getPath(Weex.STAFF_SELF_SERVICE_COMMON_INCOME), true);
                } else {
                    Weex.startActivity(this, Weex.getPath(Weex.DEVELOPING), true);
                }
                break;
            case "7760E":
                if (LocalStoreSingleton.getInstance().getAppSettingByIndex(9) == 1) {
                    Weex.startActivity(this, Weex.getPath(Weex.STAFF_SELF_SERVICE_FAQ), true);
                } else {
                    Weex.startActivity(this, Weex.getPath(Weex.COMMON_STAFF_SELF_SERVICE_FAQ_INDEX), true);
                }
                break;
            case "7760F":
                if (LocalStoreSingleton.getInstance().getAppSettingByIndex(9) == 1) {
                    Weex.startActivity(this, Weex.getPath(Weex.STAFF_SELF_SERVICE_MY_BUSINESS), true);
                } else {
                    Weex.startActivity(this, Weex.getPath(Weex.DEVELOPING), true);
                }
                break;
            case "7760G":
                // This entry depends on the package variant instead of setting index 9, and opens
                // the DEVELOPING page in that variant.
                if (GlobalApplication.getInstance().isPackageLvCheng(this)) {
                    Weex.startActivity(this, Weex.getPath(Weex.DEVELOPING), true);
                } else {
                    Weex.startActivity(this, Weex.getPath(Weex.COMMON_STAFF_SELF_SERVICE_MY_ASSESS_INDEX), true);
                }
                break;
            case "7760H":
                if (LocalStoreSingleton.getInstance().getAppSettingByIndex(9) == 1) {
                    Weex.startActivity(this, Weex.getPath(Weex.STAFF_SELF_SERVICE_MY_WELFARE), true);
                } else {
                    Weex.startActivity(this, Weex.getPath(Weex.DEVELOPING), true);
                }
                break;
            case "7760J":
                Weex.startActivity(this, Weex.getPath(Weex.DEVELOPING), true);
                break;
            case "7770A":
                startCheckHouse(CheckStage.CheckTheDetails, false);
                break;
            case "7770B":
                startCheckHouse(CheckStage.CheckAdvanceDelivery, false);
                break;
            case "7770C":
                startCheckHouse(CheckStage.CheckFocusOnDelivering, false);
                break;
            case "7770D":
                startCheckHouse(CheckStage.CheckTheDetails, true);
                break;
            case "7770E":
                startCheckHouse(CheckStage.CheckAdvanceDelivery, true);
                break;
            case "7770F":
                startCheckHouse(CheckStage.CheckFocusOnDelivering, true);
                break;
            case "7799A":// RFID配置
                intent.setClass(MainActivity.this, RFIDSettingActivity.class);
                startActivity(intent);
                break;
            case "7700ZF":// 授权码
                // In one package variant, the authorization code opens through the login wrapper
                // with the authorization module in a bundle; otherwise it falls back to the QR
                // scanner, like case 7700K.
                if (GlobalApplication.getInstance().isPackageYaZhuShou(this)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("Module", YazhushouQrCodeActivity.MODULE_AUTHORIZATION);
                    startActivity(YazhushouLoginActivity.getStartIntent(this, YazhushouQrCodeActivity.class, bundle));
                } else {
                    startActivityForResult(new Intent(this, MipcaActivityCapture.class), MATTER_QRCODE_SCAN);
                }
                break;
            case "7700ZG":
                startActivity(YazhushouLoginActivity.getStartIntent(this, Weex.getPath(Weex.YAZHUSHOU_SUGGESTION_LIST), null));
                break;
            case "7700ZI":
                startActivity(YazhushouLoginActivity.getStartIntent(this, Weex.getPath(Weex.YAZHUSHOU_MAJORDOMO_QUESTION_LIST), null));
                break;
            case "773801":// 访客授权
                startActivity(Constants.gotoVisitor(this));
                break;
            case "773802":
                startActivity(Constants.gotoCustomer(this, t.MenuName, t.MenuID));
                break;
            default:
                // Unlisted IDs become a web menu through getMenuE, which never returns null itself
                // but may return a MenuE with no URL.
                menu = getMenuE(t);
        }

        // The tail gives the menu the entry's name and ID, then chooses a launcher. IDs starting
        // with 7700Z use the login wrapper with a URL built from t.URL, 7738 uses the operational
        // message intent and stops if it is null, and every other ID opens the generic web view.
        if (menu != null) {
            menu.MenuName = t.MenuName;
            menu.MenuID = t.MenuID;
            Intent i;
            if (menu.MenuID.startsWith("7700Z")) {//如果是雅住手模块，则使用特定url
                menu.WebURL = MenuUtils.getUrl(t.URL);
                i = YazhushouLoginActivity.getStartIntent(this, menu.MenuName, menu.WebURL, null);
            } else if(menu.MenuID.equals("7738")){// 运营消息
                i = Constants.getOperationalMsg(this);
                if(i==null){
                    return;
                }
            }else {
                i = MenuUtils.GetWebviewIntent(this, menu);
            }
            startActivity(i);
        }
    }

    private void startRepair(int type) {
        // The type is saved first so that the ACTIVITY_SERVICDE result can call startRepair again
        // with the same value.
        mRepairType = type;
        Intent i = new Intent();
        // 雅住手版切换为服务所用的小区
        if (GlobalApplication.getInstance().isPackageYaZhuShou(this) && LocalStoreSingleton.getInstance().getPrecinctIDServices() != 0) {
            // When the stored service precinct ID is non-zero in that variant, it and its name and
            // database config ID replace the current precinct before the service list opens.
            LocalStoreSingleton.getInstance().updatePrecinctID(LocalStoreSingleton.getInstance().getPrecinctIDServices(), LocalStoreSingleton.getInstance().getPrecinctNameServices());
            LocalStoreSingleton.getInstance().storeSubDBConfigID(LocalStoreSingleton.getInstance().getSubDBConfigIDServices());
        }
        if (!LocalStoreSingleton.getInstance().getCompanyID().equals("134") && !GlobalApplication.getInstance().isPackageYaZhuShou(mContext)) {
            i.setClass(this, ServiceList.class);
            i.putExtra("extra_repair_type", type);
            startActivity(i);
        } else {
            i.setClass(this, ServiceList.class);
            i.putExtra("extra_repair_type", type);
            startActivity(i);
        }
    }

    /**
     * 开始查房
     * @param stage
     */
    private void startCheckHouse(CheckStage stage,boolean isRandomCheck){
        // The stage is passed as a Serializable extra in a bundle, and the random-check flag as a
        // separate boolean extra.
        Intent intent = new Intent(mContext, CheckHouseProgressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_check_stage", stage);
        intent.putExtras(bundle);
        intent.putExtra("extra_is_random_check",isRandomCheck);
        startActivity(intent);
    }


    private MenuE getMenuE(WorkMenuE t) {
        MenuE menu = new MenuE();
        // An empty URL, or one starting with "{ClassName", is mapped by menu ID to a fixed OA
        // menu; other IDs get back the empty MenuE built above.
        if (TextUtils.isEmpty(t.URL) || t.URL.startsWith("{ClassName")) {
            switch (t.MenuID) {
                case "7703":
                    menu = MenuUtils.GetOAMenuUrl(3);// OA
                    break;
                case "7704A":
                    menu = MenuUtils.GetOAMenuUrl(10);
                    break;
                case "7704B":
                    menu = MenuUtils.GetOAMenuUrl(12);
                    break;
                case "7704":
                    menu = MenuUtils.GetOAMenuUrl(11);
                    break;
            }
        } else {
            // A real URL is turned into an access URL, passing 3 for menu 7703 and -1 for
            // everything else.
            menu.WebURL = MenuUtils.GetAccessUrl(t.URL, t.MenuID.equals("7703") ? 3 : -1 );
        }
        return menu;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_FIRST_USER from the precinct picker reopens a target, so a cancelled picker
        // does nothing. The QR code branch is in the else, so a scan result must come back as
        // RESULT_OK.
        if (resultCode == RESULT_FIRST_USER)
        {
            if (requestCode == ACTIVITY_FITMENT_INSPECT)
            {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, FitmentInspectActivity.class);
                startActivity(intent);
            } else if (requestCode == ACTIVITY_EMPTY_HOUSE_INSPECT)
            {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, EmptyHouseInspectActivity.class);
                startActivity(intent);
            } else if (requestCode == ACTIVITY_METER_READ)
            {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, MeterReadActivity.class);
                startActivity(intent);
            } else if (requestCode == ACTIVITY_METER_READ_2)//集中抄表
            {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, ProjectMeterReadActivity.class);
                intent.putExtra("extra_page_type", 1);
                startActivity(intent);
            } else if (requestCode == ACTIVITY_PARKING_INSPECT)
            {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, ParkingInspectActivity.class);
                startActivity(intent);
            } else if (requestCode == ACTIVITY_QUALITY)
            {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, QualityMainActivity.class);
                startActivity(intent);
            } else if (requestCode == MAINTENANCEVISASHEET)
            {
                Intent i = new Intent();
                i.setClass(MainActivity.this, MaintenanceVisaSheetMainActivity.class);
                startActivity(i);
            } else if (requestCode == ACTIVITY_QUALITY_HX)
            {
                Intent i = new Intent();
                i.setClass(MainActivity.this, HXQualityMainActivity.class);
                startActivity(i);
            } else if (requestCode == ACTIVITY_CHARGE_MAIN)
            {
                Intent i = new Intent();
                i.setClass(MainActivity.this, ChargeMainActivity.class);
                startActivity(i);
            } else if (requestCode == ACTIVITY_ASSETSWAREHOUSE) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, AssetsWarehouseMainActivity.class);
                startActivity(intent);
            } else if (requestCode == ACTIVITY_OWNER_QUERY) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, OwnerQueryActivity.class);
                startActivity(intent);
            } else if (requestCode == EQUIP_QUERY)
            {
                Intent i = new Intent();
                i.setClass(MainActivity.this, EquipInspectDesk.class);
                startActivity(i);
            } else if (requestCode == ACTIVITY_SERVICDE)
            {
                startRepair(mRepairType);
            } else if (requestCode == ACTIVITY_CHARGE_WEBVIEW)
            {
                // A missing saved URL stops with a toast instead of opening a page without an
                // address.
                if (JLCXURL == null || JLCXURL.equals(""))
                {
                    toastShow("参数错误,请重新进入", Toast.LENGTH_SHORT);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, ChargeWebViewActivity.class);
                intent.putExtra("ShowCenterArrowBtn", true);
                intent.putExtra("MODETYPE", 1);
                intent.putExtra("Title", LocalStoreSingleton.getInstance().getPrecinctName());
                intent.putExtra("URL", LocalStoreSingleton.getInstance().getServerUrl().replace("/newseeserver.aspx", "") + JLCXURL + "?");
                startActivity(intent);
            } else if (requestCode == ACTIVITY_ARREARS)
            {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, ArrearsActivity.class);
                startActivity(intent);
            } else if (requestCode == ACTIVITY_HOUSE_VISIT)
            {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, HouseVisitActivity.class);
                startActivity(intent);
            } else if (requestCode == ACTIVITY_BUILD_QUERY)
            {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, EquipBuildInspectDesk.class);
                startActivity(intent);
            } else if (requestCode == ACTIVITY_HOUSE_REVIEW)
            {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, HouseReviewActivity.class);
                startActivity(intent);
            } else if(requestCode == ACTIVITY_BLE_OPEN_DOOR)
            {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, BleDoorListActivity.class);
                startActivity(intent);
            }
        }
        else if (requestCode == MATTER_QRCODE_SCAN)
        {// 二维码扫描成功
            if (resultCode == RESULT_OK)
            {
                // The scanner returns its text under the "result" extra, which gotoCheck parses.
                gotoCheck(data.getStringExtra("result"));
            }
        }
    }

    public void gotoCheck(String qrCodeText) {
        // The text is trimmed and then tried against several formats in order: the visitor prefix,
        // web URLs, asset labels, then fields separated by "∝" counted by length. Anything not
        // recognized is shown in the copy dialog.
        qrCodeText = qrCodeText.trim();
        // "visitor," followed by a code asks the server for a visitor page; a bare "visitor," with
        // nothing after it falls through to the checks below.
        if(qrCodeText.startsWith("visitor,")){// 访客授权
            qrCodeText = qrCodeText.replace("visitor,", "");
            if(!TextUtils.isEmpty(qrCodeText)){
                runGetVisitorUrl(qrCodeText);
                return;
            }
        }
        // Plain http and https links open in Weex with an exit confirmation.
        if (qrCodeText.startsWith("http://") || qrCodeText.startsWith("https://")) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("IsExitConfirm", true);
            Weex.startActivity(this, qrCodeText, true, bundle);
            return;
        }
        if(qrCodeText.startsWith("资产名称")){
            // Asset labels need a selected precinct; without one, a dialog tells the user where to
            // choose it and parsing stops.
            if(LocalStoreSingleton.getInstance().getPrecinctID() <= 0){
                new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("请在“我--设置--房产项目”选择房产")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
                return;
            }

            try {
                // All spaces are removed, and the second line's text after its first ":" is used,
                // minus any "\r". For example, "id:ABC" gives ABC, which fills the second slot of
                // the goods-detail path.
                qrCodeText = qrCodeText.replaceAll(" ","");
                String[] lines = qrCodeText.split("\n");
                String fileDirectory = lines[1].split(":")[1].replace("\r","");
                String url = String.format(Weex.getPath(Weex.ASSETSWARE_HOUSE_GOODS_DETAIL), "", fileDirectory);
                Weex.startActivity(this, url, true);
                return;
            }catch (Exception e){
                // A label too short to parse only shows a toast, and the text then falls through
                // to the "∝" checks below, which leave a single field and so match nothing.
                toastShow("信息格式错误", Toast.LENGTH_SHORT);
            }
        }
        // The array is final because the course listener below reads arr[1] after this method
        // returns.
        final String[] arr = qrCodeText.split("∝");
        if (arr.length == 4)
        {
            // Four fields with "@1" first mean a quality point, such as "@1∝25∝x∝y" giving point
            // 25. Any other first field is read as an equipment ID, and a non-numeric one goes to
            // the copy dialog.
            if (arr[0].equals("@1"))
            {

                try
                {
                    aidInt = Integer.parseInt(arr[1]);
                }
                catch (Exception e)
                {
                    qrCopyToClipboard(qrCodeText);
                    return;
                }
                // In the general-edition variant, the point is first checked with the server
                // (reply 610101); other variants open the quality page directly.
                if(GlobalApplication.getInstance().isPackageTongYongBan(mContext)){//通用版先走接口检查权限
                    runCheckQualityPermission(aidInt);
                }else{
                    gotoQuality();
                }
            } else
            {
                try
                {
                    aidLong = Long.valueOf(arr[0]);
                } catch (Exception e)
                {
                    qrCopyToClipboard(qrCodeText);
                    return;
                }
                gotoEquip();
            }

        } else if (arr.length == 5)
        {
            try
            {
                // Five fields: "@3" first means building equipment with arr[1] as the ID. A first
                // field ending in "@6" is a meeting code, and anything else is an ID whose fifth
                // field chooses equipment (2) or asset (any other value).
                if(arr[0].equals("@3"))
                {
                    aidLong = Long.valueOf(arr[1]);
                    gotoEquipBuild();
                }
                else if(arr[0].trim().endsWith("@6"))//会议二维码
                {
                    // For a meeting code, arr[1] is the meeting ID, arr[2] the name, and the last
                    // two fields are the start and end times.
                    gotoConferenceCenter(this,arr[2],Integer.valueOf(arr[1]),arr[arr.length - 2],arr[arr.length - 1]);
                }else
                {
                    aidLong = Long.valueOf(arr[0]);
                    if (Integer.valueOf(arr[4]) == 2)
                    {
                        gotoEquip();
                    } else
                    {
                        gotoAssets();
                    }
                }

            } catch (Exception e)
            {
                // Any number parse failure in the five-field forms sends the raw text to the copy
                // dialog.
                qrCopyToClipboard(qrCodeText);
                return;
            }
        } else if (arr.length == 2)
        {
            if (arr[0].equals("@5"))//课程
            {
                try
                {
                    // Two fields with "@5" look up a base URL from parameter 10605522 and add the
                    // course ID. For example, a base "p" with ID 9 gives "p?ID=9", and a base "p?"
                    // gives "p?ID=9".
                    new ParamDicTask(MainActivity.this, mHttpTask).getParamList("10605522", new ParamDicTask.OnReceiveDataListener() {
                        @Override
                        public void onReceive(List<ParamDicE> list) {
                            if (list.size() >= 1)
                            {
                                String url = list.get(0).ParamValue + (list.get(0).ParamValue.endsWith("?") ? "ID=" + arr[1] : "?ID=" + arr[1]);
                                MenuE menu = new MenuE();
                                menu.WebURL = url;

                                Intent intent = MenuUtils.GetWebviewIntent(MainActivity.this, menu);
                                startActivity(intent);
                            } else
                            {
                                toastShow("返回数据为空", 0);
                            }
                        }
                    }, true);
                } catch (Exception e)
                {
                }
            } else if(arr[0].equals("@7")){//加密链接，解密后直接跳转
                try
                {
                    // "@7" carries an AES-encrypted URL, decrypted with the server key. A
                    // decryption failure shows the raw text in the copy dialog.
                    String url = AESHelper.decrypt(arr[1], LocalStoreSingleton.getServerKey());
                    LogUtil.d("url = "+url);
                    MenuE menu = new MenuE();
                    menu.WebURL = url;

                    Intent intent = MenuUtils.GetWebviewIntent(MainActivity.this, menu);
                    startActivity(intent);
                } catch (Exception e)
                {
                    qrCopyToClipboard(qrCodeText);
                }
            }else if (GlobalApplication.getInstance().isPackageHengDa(this)
                    && arr[0].equals("@2")) {
                Log.e("TAG", "url = "+qrCodeText);
                // In one package variant, "@2" links get the worker's phone, name and department
                // appended, using "?" or "&" depending on whether the URL already has a query.
                StringBuffer buffer = new StringBuffer();
                String url = arr[1].trim();
                buffer.append(url);
                if(url.contains("?")){
                    if(!url.endsWith("?"))
                        buffer.append("&");
                }else{
                    buffer.append("?");
                }
                buffer.append("WorkerPhone=")
                        .append(LocalStoreSingleton.getInstance().getMobilePhone())
                        .append("&")
                        .append("WorkerName=")
                        .append(LocalStoreSingleton.getInstance().getUserName())
                        .append("&")
                        .append("WorkerDepartmentName=")
                        .append(LocalStoreSingleton.getInstance().getDepartmentName());
                Log.e("TAG", "endUrl = "+buffer.toString());

                MenuE menu = new MenuE();
                menu.WebURL = buffer.toString();
                startActivity(MenuUtils.GetWebviewIntent(this, menu));
            } else
            {
                // Any other two-field text, and the variant check failing for "@2", ends in the
                // copy dialog.
                qrCopyToClipboard(qrCodeText);
            }
        }

    }

    private void runGetVisitorUrl(String qrCodeText) {
        // The loading indicator shown here is dismissed by the 603010 branch of onHttpSuccess.
        showLoadingMessage();
        BaseRequestBean request = new BaseRequestBean<VisitorBean>();
        VisitorBean bean = new VisitorBean();
        request.t = bean;
        request.Data = bean.getVisitorUrl(qrCodeText);
        mHttpTask.doRequest(request);
    }

    /**
     * 进入会议中心
     * @param activity 上下文
     * @param conferenceName 会议名称
     * @param conferenceId 会议ID
     * @param beginTimeStr 会议开始时间
     * @param endTimeStr 会议结束时间
     */
    public static void gotoConferenceCenter(Activity activity,String conferenceName,int conferenceId,String beginTimeStr,String endTimeStr){
        // Static so it can be called with any activity; a null activity returns without doing
        // anything.
        if(activity == null){
            return;
        }
        try {
            SimpleDateFormat formatter =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date beginDate = formatter.parse(beginTimeStr);
            Date endDate = formatter.parse(endTimeStr);
            Date now=new Date();

            // A start time later than now shows a notice and posts ConferenceEvent on EventBus
            // when the user confirms. An end time at or before now shows a toast. Check-in opens
            // only between the two, for example when the meeting started an hour ago and ends in
            // an hour.
            if(beginDate.compareTo(now)>0) {
                DialogManager.getInstance().showConfirmNoCancelAndTitleDialog(activity, "会议不在签到时间，请于 " + beginTimeStr + " 开始签到", new OnDialogClickListener() {
                    @Override
                    public void onClick(com.brirador.delegate.dialog.AlertDialog alertDialog, View v) {
                        EventBus.getDefault().post(new ConferenceEvent());
                        alertDialog.dismiss();
                    }
                });
                return;
            }else if (endDate.compareTo(now)<=0){
                ToastUtil.show("会议已结束，停止签到！");
                return;
            }
        }catch (Exception e){
            // A start or end time not in yyyy-MM-dd HH:mm:ss form lands here and stops with a
            // toast.
            ToastUtil.show("解析会议信息失败");
            return;
        }

        Intent intent = new Intent(activity, ConferenceCenterActivity.class);
        intent.putExtra("extra_conference_name",conferenceName);
        intent.putExtra("extra_conference_id",conferenceId);
        activity.startActivity(intent);
    }

    /**
     * 时间错误提示
     *
     * @param context
     * @param time
     */
    private void showTimeErrorDialog(final Context context, String time) {
        // Any earlier warning is dismissed first, so at most one time warning is on screen at
        // once.
        if (null != adTimeError)
        {
            adTimeError.dismiss();
            adTimeError = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("错误提示");
        // The message shows the server time formatted by DataUtils and the 70-minute limit checked
        // in the 4010 branch.
        builder.setMessage("当前服务器时间为" + DataUtils.getDateTimeFormatLong(time)
                + "与本地时间相差超过70分钟，请确保时差在70分钟之内");
        builder.setCancelable(false);
        builder.setNegativeButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                startActivity(intent);
                // The field is cleared when the user goes to the date settings, so the next
                // version reply builds a new warning if the clock is still wrong.
                adTimeError = null;
            }
        });
        adTimeError = builder.show();
    }

    private void startOAMenu(String token) {
        if (mOAMenu == null) {
            return;
        }
        // The token is appended with "&", so the stored menu URL is expected to carry a query
        // already.
        String url = mOAMenu.URL + "&token=" + token;
        LogUtil.d("oa url = " + url);
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("matterUrl", url);
        intent.putExtra("matterTitle", mOAMenu.MenuName);
        startActivity(intent);
        // Clearing the pending menu stops a later token reply from reopening the same entry.
        mOAMenu = null;
    }

    /**
     * 获取第三方系统token，用于跳转第三方系统
     */
    private void runGetOAToken() {
        // The reply arrives in the SYS_getToken branch, which dismisses the loading indicator and
        // passes the token to startOAMenu.
        showLoadingMessage();
        BaseRequestBean request = new BaseRequestBean<V9TokenBean>();
        V9TokenBean bean = new V9TokenBean();
        request.t = bean;
        request.Data = bean.getToken(LocalStoreSingleton.getInstance().getUserId());
        mHttpTask.doRequest(request);
    }

    /**
     * 检查品质点权限
     */
    private void runCheckQualityPermission(int pointId){
        // The reply arrives as 610101: success opens the online quality view, and failure code
        // -9010 falls back to gotoQuality with the same aidInt.
        showLoadingMessage();
        BaseRequestBean request = new BaseRequestBean<QualityPermissionBean>();
        QualityPermissionBean bean = new QualityPermissionBean();
        request.t = bean;
        request.Data = bean.checkPermission(pointId);
        mHttpTask.doRequest(request);
    }

    /**
     * 获取通通管家登录url
     */
    private void runGetTTGJUrl(){
        // The reply arrives as 603011 and opens the returned URL in a web view; a failure shows a
        // toast and then goes to the base failure handling.
        showLoadingMessage();
        BaseRequestBean request = new BaseRequestBean<WrapperBean>();
        WrapperBean bean = new WrapperBean();
        request.t = bean;
        request.Data = bean.getTTGJUrl();
        mHttpTask.doRequest(request);
    }

    private void showConflictDialog() {

    }

    /**
     * Implemented by the fragments stored in onAttachFragment; onMainAction is called when their
     * tab is tapped.
     */
    public interface OnMainListener
    {
        void onMainAction();
    }

}
