/*
 * Runs the detail screen for one service order inside the ServiceDetail activity. It loads the
 * order from the local offline store or by HTTP, shows the step panels that the current workflow
 * step allows, collects the user's input for each step and submits it through the upload base
 * class. Data lands in sdE and lstSsnE, either from onHttpSuccess or from runRunnable_OffLine.
 * bindDetail then fills the fixed fields, and bindStep picks the active action (ssnE), lays out
 * the previous and current step panels and sets the toolbar. Submitting runs getDataFromView, a
 * follow-up check request, doAction and doUpload, after which the base class calls Upload_GetList,
 * Upload_Do and Upload_GetFileList. Photos and recordings come back through onActivityResult into
 * per-kind lists on sdE, and those lists are mirrored into a local photo table.
 */
package com.brirador.wygljava.fragment.Service;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import com.baidu.location.LocationClient;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.activity.service.ServiceDetailPopWindow;
import com.brirador.wygljava.activity.service.ServiceUpgradePopWindow;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.service.DataDicE;
import com.brirador.wygljava.agent.data.entity.service.ServiceDetailE;
import com.brirador.wygljava.agent.data.entity.service.ServiceE;
import com.brirador.wygljava.agent.data.entity.service.ServiceStepNowE;
import com.brirador.wygljava.agent.data.entity.service.ServiceWXE;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.MediaTaker;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.fragment.BaseFragmentUpload;
import com.brirador.wygljava.views.basic_views.SlideShowView2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.List;
import android.content.Intent;
import android.text.TextUtils;
import android.view.animation.Animation;
import com.baidu.location.BDLocation;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.wygljava.activity.service.ServiceGetType;
import com.brirador.wygljava.application.BriradorNotify;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;
import android.widget.Toast;
import com.brirador.wygljava.activity.service.ServiceBack;
import com.brirador.wygljava.activity.service.ServiceCancel;
import com.brirador.wygljava.activity.service.ServiceEditActivity;
import com.brirador.wygljava.agent.data.entity.service.ServiceEditE;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.views.basic_views.WebViewActivity;
import java.util.Date;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.CompoundButton;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.brirador.wygljava.activity.service.ServiceChooseUser;
import com.brirador.wygljava.activity.service.ServicePayActivity;
import com.brirador.wygljava.activity.service.ServiceTurn;
import com.brirador.wygljava.activity.task.TaskUserSelect;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.xkw.saoma.MipcaActivityCapture;
import android.app.Activity;
import android.view.WindowManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.agent.data.bean.matter.BMessageCenter;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.UploadTask;
import com.brirador.wygljava.fragment.BaseFragment;
import java.util.HashMap;
import java.util.Map;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.wygljava.activity.service.ServicePhotoManager;
import com.brirador.wygljava.views.basic_views.ItemAlertDialog;
import net.yazeed44.imagepicker.model.ImageEntry;
import android.graphics.Color;
import com.brirador.wygljava.activity.service.ServiceDelayDaysActivity;
import com.brirador.wygljava.agent.util.DateTimerWheelPicker;

/**
 * Implements ServiceUpgradePopWindow.UpgradeImplements so the upgrade pop window created in
 * initView can call back into runRunnableUpgrade with the chosen upgrade type.
 */
public class ServiceDetailFragmentYGC extends BaseFragmentUpload implements ServiceUpgradePopWindow.UpgradeImplements {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The steps below run in a fixed order. The activity must be cast first, because isOnLine,
        // B_Photo_Sql and FileTask read from it. initView must find the views before initData
        // calls initStep on them. The listeners are attached last, once every field they touch has
        // been assigned.
        View view = inflater.inflate(R.layout.basic_viewpager_service_detail_1_ygc,
                container, false);
        // The Unbinder kept here is released in onDestroyView. This means any views bound by
        // ButterKnife are valid only between these two callbacks.
        mUnBinder = ButterKnife.bind(this,view);
        activity = (ServiceDetail) getActivity();
        isOnLine = activity.isOnLine;
        // True only when the stored company ID is exactly "167". getDataFromView then requires at
        // least one confirmation-form photo before a step 1/15/16/17 upload.
        isLvDiQuan = LocalStoreSingleton.getInstance().getCompanyID().equals("167");
        // isHd comes from a GlobalApplication package check. It decides whether the evaluation
        // time row is shown in the read-only step 10 panel.
        isHd = GlobalApplication.getInstance().isPackageHengDa(getContext());
        bPhotoSql = new B_Photo_Sql(activity);
        fileTask = new FileTask(activity, mHttpTask);
        // The same placeholder drawable is used for empty URIs, while loading and on failure.
        // showPhoto passes these options to every ImageLoader call.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.service_load_img) //空路径下显示的图片
                .showImageOnLoading(R.drawable.service_load_img)//加载过程中显示的图片
                .showImageOnFail(R.drawable.service_load_img)//加载失败显示的图片
                .build();

        // These five calls set up the screen and start the first network or offline loads. Later
        // results arrive asynchronously through onHttpSuccess.
        initView(view);
        initData();
        listenerLay();
        listenerToolBar();
        listenerDoStep();

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers the case where onCreateView never reached the bind call.
        if (mUnBinder != null) {
            mUnBinder.unbind();
        }
    }
	/**
	 * Request codes for startActivityForResult. onActivityResult and onPhotoResult dispatch on
	 * these values, and all of them are distinct, so none of the branches overlap. The _PRE
	 * photo-annex codes (151, 181) are used only by the toolbar take-photo button, and their
	 * handler also stamps the arrival time.
	 */
	private static final int CHOOSE_ORDER_TYPE = 10001;
	private static final int RECLASSIFIED_RESULT = 11111;
	private final int CHOOSE_ORDERUSERNAME_NEXT_STEP = 9;
	private final int CHOOSE_ORDERUSERNAME = 10;
	private final int CHOOSE_FEEDBACKUSERNAME = 11;
	private final int OTHER_ACTOIN = 14;
	private final int CHOOSETYPE = 17;
	private final int QR_SCAN_EQUIP_ID = 23;
	private final int ADD_DELAY_DAY = 27;
	private final int SERVICE_EDIT = 33;
	private final int MANAGER_PHOTOANNEX = 12;
	private final int TAKE_PHOTOANNEX_PRE = 151;
	private final int CHOOSE_PHOTOANNEX_PRE = 181;
	private final int TAKE_PHOTOANNEX = 15;
	private final int CHOOSE_PHOTOANNEX = 18;
	private final int MANAGER_DEALPHOTO = 13;
	private final int TAKE_DEALPHOTO = 16;
	private final int CHOOSE_DEALPHOTO = 19;
	private final int MANAGER_ACCEPTANCEPHOTO = 20;
	private final int TAKE_ACCEPTANCEPHOTO = 21;
	private final int CHOOSE_ACCEPTANCEPHOTO = 22;
	private final int MANAGER_CONFIRMATIONFORM = 24;
	private final int TAKE_CONFIRMATIONFORM = 25;
	private final int CHOOSE_CONFIRMATIONFORM = 26;
	private final int DRAW_CONFIRMATIONFORM = 32;
	private final int MANAGER_THIRDUNITPHOTO = 28;
	private final int TAKE_THIRDUNITPHOTO = 29;
	private final int CHOOSE_THIRDUNITPHOTO = 30;
	private final int AUDIO_THIRDUNITPHOTO = 31;
	/**
	 * A static Handler built with no Looper argument binds to the Looper of the thread that first
	 * initialises this class. stepOnClick uses it to delay hiding a panel, and photoThread uses it
	 * to return from its download thread.
	 */
	private static Handler handler = new Handler();
	/**
	 * Step interface IDs as they appear in the comma-separated InterfaceID and PreInterfaceID
	 * strings. setStepView, getDataFromView, setAction and isNowStep compare against the same
	 * values written as literals.
	 */
	private final String STEP_PAIGONG_18 = "18";
	private final String STEP_CHULI_WEIXIU_1 = "1";
	private final String STEP_CHULI_TOUSU_15 = "15";
	private final String STEP_CHULI_ZIXUN_16 = "16";
	private final String STEP_CHULI_FUWU_17 = "17";
	private final String STEP_HUIFANG_FENPAI_20 = "20";
	private final String STEP_HUIFANG_JIEGUO_9 = "9";
	private final String STEP_SHENHE_21 = "21";
	private final String STEP_YANSHOU_22 = "22";
	private final String STEP_FUHE_23 = "23";
	private final String STEP_LIANXI_DANWEI_25 = "25";
	private final String STEP_YUYUE_26 = "26";
	/**
	 * Static cursor that photoThread uses to walk the list of files to download. It is shared by
	 * every instance, and it goes back to 0 only after a full chain has saved its files.
	 */
	private static int photoIndex = 0;
	/**
	 * The download target folder under external storage. photoThread also prefixes each downloaded
	 * FileName with this path once the download step finishes.
	 */
	private static String localDir = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/BriraDor/Service";
	/**
	 * Used as the length of both slide animations. stepOnClick also uses it as the delay before
	 * setting a hidden panel to GONE, so the slide-out plays before the panel collapses.
	 */
	private int animDuration = 300;
	/**
	 * Each isDisplayStep flag records whether its step panel is currently expanded. The title
	 * click handlers store the toggled value that stepOnClick returns, and setStepView sets the
	 * flag to true for the step it opens.
	 */
	private boolean isDisplayStep18 = false; //派单执行反馈录入
	private boolean isDisplayStep25 = false; // 通知第三方反馈
	private boolean isDisplayStep26 = false; // 上门登记
	private boolean isDisplayStep21 = false; //回访核实录入
	private boolean isDisplayStep23 = false; // 复核记录
	private boolean isDisplayStep1 = false; //主项
	private boolean isDisplayStep15 = false;
	private boolean isDisplayStep1617 = false;
	private boolean isDisplayStep22 = false; // 验收录入
	private boolean isDisplayStep20 = false; // 录入联系信息
	private boolean isDisplayStep9 = false; //回访录入
	private boolean isDisplayStep10 = false; //微信回访录入
	/**
	 * The collapsible body of each workflow step, keyed by step interface ID. The txvStep fields
	 * below are their clickable titles.
	 */
	private ViewGroup lnlStep18;
	private ViewGroup lnlStep1;
	private ViewGroup lnlStep15;
	private ViewGroup lnlStep1617;
	private ViewGroup lnlStep22;
	private ViewGroup lnlStep20;
	private ViewGroup lnlStep9;
	private ViewGroup lnlStep10;
	private ViewGroup lnlStep25;
	private ViewGroup lnlStep26;
	private ViewGroup lnlStep21;
	private ViewGroup lnlStep23;
	// 工具栏
	private LinearLayout lnlTakePhoto;
	private RelativeLayout rlNeedTime;
	private TextView txvTitle;
	private TextView txvStep18;
	private TextView txvPay;
	private TextView txvStep1;
	private TextView txvContent;
	private TextView txvEquipID;
	// 基本信息
	private TextView txvCustomerRoomName;
	// 基本信息
	private TextView txvCustomerClass;
	private TextView txvSiteReservationDateTime;
	private TextView txvOrderUserName;
	// 基本信息
	private TextView txvContactPhone;
	private TextView txvContactDateTime;
	// 基本信息
	private TextView txvContactDetail;
	// 基本信息
	private TextView txvHouseHolder;
	//回访安排
	private TextView txvFeedBackUserName;
	private TextView txvSiteDateTime;
	//回访安排
	private TextView txvFeedBackArrangeUserName;
	//回访安排
	private TextView txvFeedBackArrangeDateTime;
	private TextView txvNoDetail;
	private TextView txvReceptionDate;
	private TextView txvAccomplishTime;
	private TextView txvBackResult;
	private TextView txvStep9;
	private TextView txvDelayDays_mode1;
	private TextView txvDelayDays_mode2;
	// 基本信息
	private TextView txvLevel;
	// 基本信息
	private TextView txvDelay;
	private TextView txvUpgradeTimes;
	private TextView txvStore;
	private TextView txvStep15;
	private TextView txvStep1617;
	private TextView txvStep22;
	private TextView txvStep20;
	private TextView txvStep10;
	private TextView txvStep25;
	private TextView txvStep26;
	private TextView txvStep21;
	private TextView txvStep23;
	private EditText edtSolution;
	private EditText edtProblemReason;
	private EditText edtMaterialsAmount;
	// 现场
	private EditText edtSpotCircs1;
	private EditText edtSpotCircs15;
	private EditText edtSpotCircs1617;
	// 评价
	private RatingBar rtbSatisfaction;
	// 评价
	private RatingBar rtbAttitude;
	private RadioGroup rg_satisfaction;
	private EditText edtCustomerIdea;
	private EditText edtCustomerIdea_wx;
	// 快捷菜单 --- 归档评价
	RadioGroup rgClear;
	// 快捷菜单 --- 归档评价
	RadioGroup rgInDoor;
	// 快捷菜单 --- 归档评价
	RadioGroup rgResponse;
	// 快捷菜单 --- 归档评价
	RadioGroup rgOnTimeRepair;
	private RadioButton rb_satisfaction;
	private RadioButton rb_discontent;
	private RadioButton rb_common;
	private RadioButton rb_satisfaction_wx;
	private RadioButton rb_discontent_wx;
	private RadioButton rb_common_wx;
	// 尾项
	private View llTransferOrder;
	// 尾项
	private View llReclassified;
	private EditText edtWorkHour;
	private EditText edtCheckRemark;
	private EditText edtAcceptanceRemark;
	private EditText edtDispatchingRemark;
	private EditText edtReviewRemark;
	private ToggleButton tgbSiteSurvey;
	private ToggleButton tglTimeliness;
	private ToggleButton tgbThirdUnit;
	private ToggleButton tglAcceptanceResult;
	// 工具栏
	private LinearLayout lnlToolBar;
	private LinearLayout lnlBack;
	private LinearLayout lnlTurn;
	private LinearLayout lnlThird;
	private LinearLayout llBindEquip;
	// 工具栏
	private LinearLayout lnlCancel;
	private TextView txvPhotoAnnex;
	private TextView txvMore;
	private TextView txvAction;
	private ImageView imvCall;
	private ImageView imvPhotoAnnex;
	private ImageView imvDealPhoto;
	//验收
	private ImageView imvAcceptancePhoto;
	private ImageView imvThirdUnitPhoto;
	private ImageView imvConfirmationForm;
	private ImageView imvServiceState;
	private MediaTaker mediaTaker;
	/**
	 * PhotoE.PhotoType codes for each attachment group. getAddPhotoMethod, getFileFromResult and
	 * ServicePhotoManager tell the groups apart by these strings.
	 */
	public final static String typePhotoAnnex = "1";
	public final static String typeDealPhoto = "3";
	public final static String typeAcceptancePhoto = "4";
	public final static String typeThirdUnitPhoto = "6";
	public final static String typeConfirmationForm = "5";
	public final static String typeReportPhoto = "2";
	/**
	 * FileKind values that tag each photo group in the local table. kindThirdUnitPhoto is 50 + 617
	 * = 667, kindConfirmationForm is 50 + 616 = 666 and kindDealPhoto is 50 + 10 = 60. These match
	 * the literal kinds written in savePhoto, getLocalPhoto and deleteServiceCache.
	 */
	public final static short kindPhotoAnnex = 55;
	public final static short kindReportPhoto = 50;
	public final static short kindAcceptancePhoto = 51;
	public final static short kindThirdUnitPhoto = kindReportPhoto + 617;
	public final static short kindConfirmationForm = kindReportPhoto + 616;
	public final static short kindDealPhoto = kindReportPhoto + 10;
	private FileTask fileTask;
	private B_Photo_Sql bPhotoSql;
	/**
	 * sdE.IsBuildReason stores the index plus one. The values 1 to 3 map to these entries, and 0
	 * means no reason has been chosen.
	 */
	public final static String[] arrBuildReason = new String[]{"物业", "第三方", "业主"}; //建筑原因
	/**
     * 引擎
     */
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private LocationClient mLocationClient;
	private DisplayImageOptions options;
	private LocationE locationE;
	/**
	 * Shared return-code holder that is passed into most offline-store calls and reused between
	 * them. onHttpSuccess overwrites Code and Summary, and the click handlers for local storage
	 * replace it with the result of localStore.
	 */
	private ReturnCodeE rc = new ReturnCodeE();
	/**
	 * Passed to runRunnableUpload as the file kind. The base class hands the same value back to
	 * Upload_GetFileList.
	 */
	private int FILE_KIND = 10;
	/**
	 * Builds the request beans for the single-item list query and for both upload payloads in
	 * Upload_Do.
	 */
	private B_Service bllOn = new B_Service(); // 后台，联网存数据
	private ServiceDetail activity;
	/**
	 * The owner's evaluation, used by the read-only step 10 panel. It is filled from the
	 * evaluation response online, or copied from sdE in runRunnable_OffLine.
	 */
	public ServiceWXE serviceWXE = new ServiceWXE();
	/**
	 * Holds the whole order being viewed and edited. Every input handler writes straight into it,
	 * and it is what gets uploaded or stored locally.
	 */
	public ServiceDetailE sdE; // 服务单详细信息实体类
	private ServiceE sE; //当前服务请求实体类
	/**
	 * The step action currently chosen. setAction picks it from lstSsnE, and its StepID, ActionId,
	 * InterfaceID and FixStepUserWay drive validation and submission.
	 */
	private ServiceStepNowE ssnE; // 当前步骤实体类
	private LinearLayout lnlStep1_mode1;
	private LinearLayout lnlStep1_mode2;
	private LinearLayout lnlMaterials;
	private LinearLayout lnlFeedBackArrange;
	private LinearLayout lnlAppointDate;
	private LinearLayout lnlAccomplishTime;
	private LinearLayout lnlLocalStore;
	private LinearLayout lnlUpgradeTimes;
	// 工具栏
	private LinearLayout lnlReceiveOrder;
	private LinearLayout lnlBackResult;
	private LinearLayout lnlServiceUpgrade;
	private TranslateAnimation mHiddenAction;
	private TranslateAnimation mShowAction;
	private View llCustomConfirmPhoto;
	/**
     *  维修前、后照片  隐藏掉
     */
	private View llDealBeforePhoto;
	/**
     *  维修前、后照片  隐藏掉
     */
	private View llDealAfterPhoto;
	private View llBuildReason;
	private TextView tvxDealPhoto;
	private TextView txvAcceptancePhoto;
	private TextView txvThirdUnitPhoto;
	private TextView txvConfirmationForm;
	// 基本信息
	private TextView txvAppointDate;
	private TextView txvArriveDate;
	private TextView txvBaseFinishTime;
	/**
	 * Permission flags set from the authority response, where 0 means not allowed. Because they
	 * start at 0, transfer, back and cancel are all refused until that response arrives.
	 */
	private int IsCanTransfer; // 0：不可转单 1:可转单
	private int IsCanCancel;
	private int IsCanBackTo;
	private int UpgradeType;
	private long ServiceID; // 服务ID
	//自定义弹框
	private ServiceDetailPopWindow serviceDetailPopWindow;
	//自定义弹框
	private ServiceUpgradePopWindow serviceUpgradePopWindow;
	/**
	 * Set by bindDetail. When true, setStepView locks the step 9 panel and marks the step as not
	 * acceptable.
	 */
	private boolean isDisableFeedback;
	/**
	 * Parameter dictionary. Each dictionary response appends to it without clearing, so the two
	 * parameter-type requests made after the detail loads both add their rows.
	 */
	private List<DataDicE> lstDdE = new ArrayList<DataDicE>(); // 数据参数字典
	/**
	 * The action rows for the current step, each a possible next action. The step response clears
	 * and refills the list, and the accept response rewrites each row's accept fields.
	 */
	private List<ServiceStepNowE> lstSsnE = new ArrayList<ServiceStepNowE>(); // 当前步骤列表数据
	/**
	 * Set once an accept response arrives. After that, the list-item response no longer overrides
	 * the activity result with -2.
	 */
	private boolean isJD = false; // 是否接单操作
	private SlideShowView2 image_pager;
	private boolean isOnLine; // 是否在线
	private boolean isLvDiQuan;
	private boolean isHd;
	Unbinder mUnBinder;
	/**
	 * The reclassification type chosen on the ServiceGetType screen, or -1 until one is picked. A
	 * step 1/15/16/17 upload is refused while it is -1. Upload_GetList sends it as a decimal
	 * string, so an unpicked value goes out as "-1".
	 */
	private long mReclassifiedId = -1; // 重新筛单的类型
	private String mReclassifiedName;
	/**
	 * getDataFromView sets this to true whenever the current step includes "9". It switches
	 * Upload_GetList and Upload_Do to the evaluation-map payload instead of the full detail.
	 */
	private boolean isYGCBackResult = false; // 阳光城 - 售后服务单 - 保修回访
	private TextView tvReclassified;
	private RelativeLayout rlOrderType;
	private TextView tvOrderType; // 工单
	/**
	 * The ServiceLeaf extra returned when an order type is chosen, or -1 before a choice. A
	 * dispatch step upload is refused while it is -1 and the order has a root service type.
	 */
	private int isLeaf = -1; // 维修对象是否是末级类型
	private EditText edtSiteFeedBackDetail;
	private EditText edtThirdContactFeedBackDetail;
	private EditText edtContactFeedBackDetail;
	private EditText edtContactUnitName;
	private EditText edtThirdContactUnitName;
	// 快捷菜单 --- 归档评价
	RadioGroup rgCheckStatus;
	// 快捷菜单 --- 归档评价
	RadioGroup rgCheckResult;
	RadioButton rbCheckStatusSuccess;
	RadioButton rbCheckStatusFailed;
	RadioButton rbCheckStatusNot;
	RadioButton rbCheckResultVerySatisfied;
	RadioButton rbCheckResultSatisfied;
	RadioButton rbCheckResultGeneral;
	RadioButton rbCheckResultNotSatisfied;
	RadioButton rbCheckResultVeryNotSatisfied;
	RadioButton rbResponseTrue;
	RadioButton rbResponseFalse;
	RadioButton rbClearTrue;
	RadioButton rbClearFalse;
	RadioButton rbInDoorTrue;
	RadioButton rbInDoorFalse;
	RadioButton rbOnTimeRepairTrue;
	RadioButton rbOnTimeRepairFalse;
	/**
     *  回访完成（无回访结果处理）
     */
	LinearLayout llBackResultYgc; //原回访
	LinearLayout llBackResultInput; //回访录入
	LinearLayout llBackResultCheck; //回访核实
	private RelativeLayout rylt_result;
	private RelativeLayout rylt_isintime;
	private TextView tvEvaluationTime;
	private View rlEvaluationTime;
	private View rlArriveDate;
	private View rlTotalWorkTime;
	EditText etCheckResult;
	private TextView txvBuildReason;


    private void initView(View v)
    {
        // 工单流程中移除了绑定设备项
        llBindEquip = (LinearLayout) v.findViewById(R.id.ll_bind_equip);
        // These sections are found and then hidden unconditionally, so none of them appear on this
        // screen.
        llBindEquip.setVisibility(View.GONE);

        // 新增重新分类
        llReclassified = v.findViewById(R.id.ll_reclassified);
        llReclassified.setVisibility(View.VISIBLE);
        tvReclassified = (TextView) v.findViewById(R.id.tv_reclassified);
        // OnNoDoubleClickListener guards the reclassify picker. The picker reads sdE.StyleID, so
        // it needs the detail to be loaded before it is used.
        tvReclassified.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intent = new Intent(getContext(), ServiceGetType.class);
                intent.putExtra("StyleID", sdE.StyleID);
                startActivityForResult(intent, RECLASSIFIED_RESULT);
            }
        });

        llTransferOrder = v.findViewById(R.id.ll_transfer_order);

        // 工单流程中移除了延期原因
        llBuildReason = v.findViewById(R.id.ll_build_reason);
        llBuildReason.setVisibility(View.GONE);

        // 工单流程中移除了实到日期
        rlArriveDate = v.findViewById(R.id.rl_arrive_date);
        rlArriveDate.setVisibility(View.GONE);

        // 工单流程中移除了总工时
        rlTotalWorkTime = v.findViewById(R.id.rl_total_work_time);
        rlTotalWorkTime.setVisibility(View.GONE);

        // 隐藏维修前照片
        llDealBeforePhoto = v.findViewById(R.id.ll_deal_before_photo);
        llDealBeforePhoto.setVisibility(View.GONE);

        // 隐藏维修后照片
        llDealAfterPhoto = v.findViewById(R.id.ll_deal_after_photo);
        llDealAfterPhoto.setVisibility(View.GONE);

        // The show animation slides the panel in from one full width to its left (-1.0 relative to
        // itself) to its own position. mHiddenAction below plays the reverse. Neither moves the
        // panel vertically.
        mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(animDuration);
        mHiddenAction = new TranslateAnimation(  // 定义 子视图 本身在屏幕上平移的动画
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(animDuration);

        //自定义弹框
        serviceDetailPopWindow = new ServiceDetailPopWindow(activity);

        image_pager = (SlideShowView2) v.findViewById(R.id.image_pager);
        txvTitle = (TextView) v.findViewById(R.id.txvTitle);
        txvLevel = (TextView) v.findViewById(R.id.txvLevel);
        txvDelay = (TextView) v.findViewById(R.id.txvDelay);
        txvCustomerRoomName = (TextView) v.findViewById(R.id.txvCustomerRoomName);
        txvHouseHolder = (TextView) v.findViewById(R.id.txvHouseHolder);
        txvContactPhone = (TextView) v.findViewById(R.id.txvContactPhone);
        txvCustomerClass = (TextView) v.findViewById(R.id.txvCustomerClass);
        txvReceptionDate = (TextView) v.findViewById(R.id.txvReceptionDate);
        lnlAppointDate = (LinearLayout) v.findViewById(R.id.lnlAppointDate);
        lnlAppointDate.setVisibility(View.GONE);
        txvAppointDate = (TextView) v.findViewById(R.id.txvAppointDate);
        txvContactDetail = (TextView) v.findViewById(R.id.txvContactDetail);
        imvCall = (ImageView) v.findViewById(R.id.imvCall);
        imvServiceState = (ImageView) v.findViewById(R.id.imvServiceState);
        txvContent = (TextView) v.findViewById(R.id.txvContent);
        txvPay = (TextView) v.findViewById(R.id.txvPay);
        txvPay.setVisibility(View.GONE);
        rlNeedTime = (RelativeLayout) v.findViewById(R.id.rl_need_time);
        // The need-time row, and the dispatching remark below, are hidden only when the company ID
        // is "197".
        rlNeedTime.setVisibility("197".equals(LocalStoreSingleton.getInstance().getCompanyID()) ? View.GONE : View.VISIBLE);
        txvUpgradeTimes = (TextView) v.findViewById(R.id.txvUpgradeTimes);
        lnlUpgradeTimes = (LinearLayout) v.findViewById(R.id.lnlUpgradeTimes);
        lnlToolBar = (LinearLayout) v.findViewById(R.id.lnlToolBar);
        lnlReceiveOrder = (LinearLayout) v.findViewById(R.id.lnlReceiveOrder);
        lnlServiceUpgrade = (LinearLayout) v.findViewById(R.id.lnlServiceUpgrade);
        lnlLocalStore = (LinearLayout) v.findViewById(R.id.lnlLocalStore);
        txvAction = (TextView) v.findViewById(R.id.txvAction);
        txvStore = (TextView) v.findViewById(R.id.txvStore);
        lnlTurn = (LinearLayout) v.findViewById(R.id.lnlTurn);
        lnlBack = (LinearLayout) v.findViewById(R.id.lnlBack);
        lnlCancel = (LinearLayout) v.findViewById(R.id.lnlCancel);


        txvMore = (TextView) v.findViewById(R.id.txvMore);
        //自定义弹框
        serviceUpgradePopWindow = new ServiceUpgradePopWindow(activity, this);

        txvNoDetail = (TextView) v.findViewById(R.id.txvNoDetail);
        txvStep18 = (TextView) v.findViewById(R.id.txvStep18);
        lnlStep18 = (ViewGroup) v.findViewById(R.id.lnlStep18);
        txvOrderUserName = (TextView) v.findViewById(R.id.txvOrderUserName);

        tvOrderType = (TextView) v.findViewById(R.id.tv_order_type);
        rlOrderType = (RelativeLayout) v.findViewById(R.id.rl_step_order_type);
        rlOrderType.setVisibility(View.VISIBLE);

        txvBaseFinishTime = (TextView) v.findViewById(R.id.txvBaseFinishTime);

        edtMaterialsAmount = (EditText) v.findViewById(R.id.edtMaterialsAmount);
        edtDispatchingRemark = (EditText) v.findViewById(R.id.edtDispatchingRemark);
        edtDispatchingRemark.setVisibility("197".equals(LocalStoreSingleton.getInstance().getCompanyID()) ? View.GONE : View.VISIBLE);
        lnlMaterials = (LinearLayout) v.findViewById(R.id.lnlMaterials);

        txvStep25 = (TextView) v.findViewById(R.id.txvStep25);
        lnlStep25 = (ViewGroup) v.findViewById(R.id.lnlStep25);
        edtContactUnitName = (EditText) v.findViewById(R.id.edtContactUnitName);
        txvContactDateTime = (TextView) v.findViewById(R.id.txvContactDateTime);

        edtContactFeedBackDetail = (EditText) v.findViewById(R.id.edtContactFeedBackDetail);
        tgbThirdUnit = (ToggleButton) v.findViewById(R.id.tgbThirdUnit);

        lnlThird = (LinearLayout) v.findViewById(R.id.lnlThird);
        edtThirdContactUnitName = (EditText) v.findViewById(R.id.edtThirdContactUnitName);
        edtThirdContactFeedBackDetail = (EditText) v.findViewById(R.id.edtThirdContactFeedBackDetail);

        imvThirdUnitPhoto = (ImageView) v.findViewById(R.id.imvThirdUnitPhoto);
        txvThirdUnitPhoto = (TextView) v.findViewById(R.id.txvThirdUnitPhoto);

        txvStep26 = (TextView) v.findViewById(R.id.txvStep26);
        lnlStep26 = (ViewGroup) v.findViewById(R.id.lnlStep26);

        tgbSiteSurvey = (ToggleButton) v.findViewById(R.id.tgbSiteSurvey);

        txvSiteDateTime = (TextView) v.findViewById(R.id.txvSiteDateTime);
        txvSiteReservationDateTime = (TextView) v.findViewById(R.id.txvSiteReservationDateTime);

        edtSiteFeedBackDetail = (EditText) v.findViewById(R.id.edtSiteFeedBackDetail);

        txvStep21 = (TextView) v.findViewById(R.id.txvStep21);
        lnlStep21 = (ViewGroup) v.findViewById(R.id.lnlStep21);

        edtCheckRemark = (EditText) v.findViewById(R.id.edtCheckRemark);

        txvStep23 = (TextView) v.findViewById(R.id.txvStep23);
        lnlStep23 = (ViewGroup) v.findViewById(R.id.lnlStep23);
        edtReviewRemark = (EditText) v.findViewById(R.id.edtReviewRemark);


        txvStep1 = (TextView) v.findViewById(R.id.txvStep1);
        lnlStep1 = (ViewGroup) v.findViewById(R.id.lnlStep1);
        lnlTakePhoto = (LinearLayout) v.findViewById(R.id.lnlTakePhoto);

        lnlStep1_mode1 = (LinearLayout) v.findViewById(R.id.lnlStep1_mode1);
        lnlStep1_mode2 = (LinearLayout) v.findViewById(R.id.lnlStep1_mode2);
        // Mode 2 is the layout shown from the start. The later dictionary checks and photo
        // handlers set the same state again.
        lnlStep1_mode1.setVisibility(View.GONE);
        lnlStep1_mode2.setVisibility(View.VISIBLE);

        txvArriveDate = (TextView) v.findViewById(R.id.txvArriveDate);

        txvAccomplishTime = (TextView) v.findViewById(R.id.txvAccomplishTime);

        lnlAccomplishTime = (LinearLayout) v.findViewById(R.id.lnlAccomplishTime);
        edtWorkHour = (EditText) v.findViewById(R.id.edtWorkHour);
        txvEquipID = (TextView) v.findViewById(R.id.txvEquipID);

        edtSpotCircs1 = (EditText) v.findViewById(R.id.edtSpotCircs1);
        imvPhotoAnnex = (ImageView) v.findViewById(R.id.imvPhotoAnnex);
        txvPhotoAnnex = (TextView) v.findViewById(R.id.txvPhotoAnnex);
        imvDealPhoto = (ImageView) v.findViewById(R.id.imvDealPhoto);
        tvxDealPhoto = (TextView) v.findViewById(R.id.tvxDealPhoto);
        // Starts the deal-photo label at zero. showPhoto rewrites it to the real count once the
        // step is bound.
        tvxDealPhoto.setText("附件(0)");

        imvConfirmationForm = (ImageView) v.findViewById(R.id.imvConfirmationForm);

        txvConfirmationForm = (TextView) v.findViewById(R.id.txvConfirmationForm);

        // Both delay-day rows come from the same included layout with the same inner ID. Looking
        // them up inside their own containers is what gets two distinct TextViews.
        txvDelayDays_mode1 = (TextView) v.findViewById(R.id.viewDelayDays_mode1).findViewById(R.id.txvDelayDays);
        txvDelayDays_mode2 = (TextView) v.findViewById(R.id.viewDelayDays_mode2).findViewById(R.id.txvDelayDays);

        txvBuildReason = (TextView) v.findViewById(R.id.txvBuildReason);


        txvStep15 = (TextView) v.findViewById(R.id.txvStep15);
        lnlStep15 = (ViewGroup) v.findViewById(R.id.lnlStep15);

        edtProblemReason = (EditText) v.findViewById(R.id.edtProblemReason);
        edtSolution = (EditText) v.findViewById(R.id.edtSolution);

        edtSpotCircs15 = (EditText) v.findViewById(R.id.edtSpotCircs15);


        txvStep1617 = (TextView) v.findViewById(R.id.txvStep1617);
        lnlStep1617 = (ViewGroup) v.findViewById(R.id.lnlStep1617);
        edtSpotCircs1617 = (EditText) v.findViewById(R.id.edtSpotCircs1617);

        txvStep22 = (TextView) v.findViewById(R.id.txvStep22);
        lnlStep22 = (ViewGroup) v.findViewById(R.id.lnlStep22);

        tglAcceptanceResult = (ToggleButton) v.findViewById(R.id.tglAcceptanceResult);
        edtAcceptanceRemark = (EditText) v.findViewById(R.id.edtAcceptanceRemark);

        imvAcceptancePhoto = (ImageView) v.findViewById(R.id.imvAcceptancePhoto);

        txvAcceptancePhoto = (TextView) v.findViewById(R.id.txvAcceptancePhoto);


        txvStep20 = (TextView) v.findViewById(R.id.txvStep20);
        lnlStep20 = (ViewGroup) v.findViewById(R.id.lnlStep20);

        txvFeedBackUserName = (TextView) v.findViewById(R.id.txvFeedBackUserName);
        lnlFeedBackArrange = (LinearLayout) v.findViewById(R.id.lnlFeedBackArrange);
        txvFeedBackArrangeUserName = (TextView) v.findViewById(R.id.txvFeedBackArrangeUserName);
        txvFeedBackArrangeDateTime = (TextView) v.findViewById(R.id.txvFeedBackArrangeDateTime);

        txvStep9 = (TextView) v.findViewById(R.id.txvStep9);
        lnlStep9 = (ViewGroup) v.findViewById(R.id.lnlStep9);

        txvStep10 = (TextView) v.findViewById(R.id.txvStep10);
        lnlStep10 = (ViewGroup) v.findViewById(R.id.lnlStep10);

        //回访结果
        txvBackResult = (TextView)v.findViewById(R.id.txvBackResult);
        lnlBackResult = (LinearLayout) v.findViewById(R.id.lnlBackResult);
        lnlBackResult.setVisibility(View.GONE);

        //回访完成（无回访结果处理）
        llBackResultYgc.setVisibility(View.VISIBLE);
        //回访结果
        rylt_result = (RelativeLayout) v.findViewById(R.id.rylt_result);
        rylt_isintime = (RelativeLayout) v.findViewById(R.id.rylt_isintime);
        tglTimeliness = (ToggleButton) v.findViewById(R.id.tglTimeliness);
        rtbAttitude = (RatingBar) v.findViewById(R.id.rtbAttitude);
        rtbSatisfaction = (RatingBar) v.findViewById(R.id.rtbSatisfaction);
        // 物业 服务态度，满意度
        rg_satisfaction = (RadioGroup) v.findViewById(R.id.rg_satisfaction);
        rb_discontent = (RadioButton) v.findViewById(R.id.rb_discontent);
        rb_common = (RadioButton) v.findViewById(R.id.rb_common);
        rb_satisfaction = (RadioButton) v.findViewById(R.id.rb_satisfaction);
        edtCustomerIdea = (EditText) v.findViewById(R.id.edtCustomerIdea);
        // 维修服务
        tvEvaluationTime = (TextView) v.findViewById(R.id.tv_evaluation_time);
        rb_discontent_wx = (RadioButton) v.findViewById(R.id.rb_discontent_wx);
        rb_common_wx = (RadioButton) v.findViewById(R.id.rb_common_wx);
        rb_satisfaction_wx = (RadioButton) v.findViewById(R.id.rb_satisfaction_wx);
        edtCustomerIdea_wx = (EditText) v.findViewById(R.id.edtCustomerIdea_wx);
        rlEvaluationTime = v.findViewById(R.id.rl_evaluation_time);

        // Must run after the views are found, because it attaches the check-status listener that
        // toggles the evaluation sub-sections.
        initBackResult();
    }


 

    private void initData()
    {
        // The location record is filled with the function name, project and user before any fix
        // arrives. getLocation later adds the address, and the same object is handed to MediaTaker
        // for photo labelling.
        locationE = new LocationE();
        locationE.functionName = "报事报修";
        locationE.projectName = LocalStoreSingleton.getInstance().getPrecinctName();
        locationE.Name = LocalStoreSingleton.getInstance().getUserName();
        getLocation();

        // The first MediaTaker argument is 1 when ServiceDetail reports that photo labels are
        // needed, and 0 otherwise.
        mediaTaker = new MediaTaker(ServiceDetail.getIsNeedPhotoLabel() ? 1 : 0, locationE, false);

        ServiceID = activity.ServiceID;

        // Hides every step title and panel first. bindStep later reveals only the steps named in
        // the current or previous interface IDs.
        initStep();

        onHiddenChanged(false);

        if (activity.getIntent().hasExtra("PushMsgID")) {

            // When the screen was opened from a push message, that message is marked read on the
            // server. The response needs no handling here.
            runRunnableSetReaded(activity.getIntent().getIntExtra("PushMsgID", 0));
        }
        if (activity.getIntent().hasExtra("BusinessKind")) {

            int BusinessKind = activity.getIntent().getIntExtra("BusinessKind", 0);
            // Resets the notification counter for the business kind that opened the screen, using
            // the kind as an index into the shared counter array.
            BriradorNotify.MsgPushCount[BusinessKind] = 0;
        }

        // The detail load comes first, because its response then chains into the dictionary, step
        // and list requests. The authority request runs in parallel and fills the permission
        // flags.
        runRunnable_Detail();
        runRunnableAuthority();
    }

    private void getLocation()
    {
        // Uses the application-wide location client and replaces the application's callback with
        // this one.
        mLocationClient = mApplication.getLocationClient();
        mApplication.setMyLocationListenerCallBack(new BDLocationCallback() {
            @Override
            public void onLocationCallback(BDLocation bdLocation, String latitude, String lontitude, String addr) {

                // The client is stopped on the first callback, so each screen takes a single fix.
                mLocationClient.stop();
                // The address is filled only when the callback's own address argument is empty but
                // the location object carries one. Otherwise locationE.Addr keeps whatever it had.
                if(TextUtils.isEmpty(addr) && !TextUtils.isEmpty(bdLocation.getAddrStr()))
                {
                    locationE.Addr =  bdLocation.getAddrStr();
                }
            }
        });

        mLocationClient.start();
    }


	private void initBackResult() {
		// Success shows the input section, and also shows the 30-minute/2-hour/on-time/clean check
		// rows only when StyleID is "W". Failed or not-reached hides both sections. The listener
		// reads sdE, so it assumes the detail has loaded before the user can pick.
		rgCheckStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_check_status_failed:
				case R.id.rb_check_status_not:
					llBackResultCheck.setVisibility(View.GONE);
					llBackResultInput.setVisibility(View.GONE);
					break;
				case R.id.rb_check_status_success:
					// 仅 StyleID 为 "W" 时显示核查区域
					llBackResultCheck.setVisibility(View.GONE);
					if (sdE.StyleID.equals("W")) {
						llBackResultCheck.setVisibility(View.VISIBLE);
					}
					llBackResultInput.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		});
	}


	private void initStep() {
		// 初始化环节
		txvStep18.setVisibility(View.GONE);
		lnlStep18.setVisibility(View.GONE);

		txvStep25.setVisibility(View.GONE);
		lnlStep25.setVisibility(View.GONE);

		txvStep26.setVisibility(View.GONE);
		lnlStep26.setVisibility(View.GONE);

		txvStep1.setVisibility(View.GONE);
		lnlStep1.setVisibility(View.GONE);

		txvStep21.setVisibility(View.GONE);
		lnlStep21.setVisibility(View.GONE);

		txvStep23.setVisibility(View.GONE);
		lnlStep23.setVisibility(View.GONE);

		txvStep15.setVisibility(View.GONE);
		lnlStep15.setVisibility(View.GONE);

		txvStep1617.setVisibility(View.GONE);
		lnlStep1617.setVisibility(View.GONE);

		txvStep22.setVisibility(View.GONE);
		lnlStep22.setVisibility(View.GONE);

		txvStep20.setVisibility(View.GONE);
		lnlStep20.setVisibility(View.GONE);

		txvStep9.setVisibility(View.GONE);
		lnlStep9.setVisibility(View.GONE);

		txvStep10.setVisibility(View.GONE);
		lnlStep10.setVisibility(View.GONE);
	}


	private void preStep(TextView txvStep, ViewGroup lnlStep) {
		// Shows the title but leaves the panel collapsed. Its leaf controls are disabled, so a tap
		// only expands a read-only view of the previous step.
		txvStep.setVisibility(View.VISIBLE);
		traversalView(lnlStep, false);
	}


	private void traversalView(ViewGroup ll, boolean isEnabled) {
		// Recurses through nested groups and changes only leaf views. The ViewGroups themselves
		// are never enabled or disabled.
		for (int i = 0, len = ll.getChildCount(); i < len; i++) {
			View view = ll.getChildAt(i);
			if (view instanceof ViewGroup) {
				traversalView((ViewGroup) view, isEnabled);
			} else {
				doView(view, isEnabled);
			}
		}
	}


	private void doView(View view, boolean isEnabled) {
		// RatingBars are switched between indicator and editable mode instead of being disabled.
		// The photo thumbnails, delay-day labels and pay link keep their state, so attachments can
		// still be opened from a read-only panel.
		if (view instanceof RatingBar) {
			((RatingBar) view).setIsIndicator(!isEnabled);
		} else if (view.getId() == imvPhotoAnnex.getId()
				|| view.getId() == imvDealPhoto.getId()
				|| view.getId() == imvConfirmationForm.getId()
				|| view.getId() == imvAcceptancePhoto.getId()
				|| view.getId() == imvThirdUnitPhoto.getId()
				|| view.getId() == txvDelayDays_mode1.getId()
				|| view.getId() == txvDelayDays_mode2.getId()
				|| view.getId() == txvPay.getId()) {
			// 这些视图保持原有的可用状态
		} else {
			view.setEnabled(isEnabled);
		}
	}


	private void nowStep(TextView txvStep, ViewGroup lnlStep) {
		// getResources throws once the fragment is detached, so asynchronous callbacks that arrive
		// after the screen is gone stop here.
		if (getActivity() == null) {
			return;
		}
		txvStep.setVisibility(View.VISIBLE);
		// The selected arrow marks the title as expanded. Unlike preStep, both the panel and all
		// its leaf controls are made visible and enabled.
		txvStep.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.drop_down_selected_icon2), null);

		lnlStep.setVisibility(View.VISIBLE);
		traversalView(lnlStep, true);
	}


	private float getWorkHour(String strArriveDate, String strAccomplishTime) {
		float workHour = 0;
		// Either time missing gives 0. For example, an arrival of 08:00 and a completion of 10:30
		// on the same day differ by 9,000,000 ms, and 9,000,000 / 3,600,000 gives 2.5 hours.
		if (strArriveDate != null && !strArriveDate.isEmpty()
				&& strAccomplishTime != null && !strAccomplishTime.isEmpty()) {
			Date beginArriveDate = DataUtils.getDate(strArriveDate,
					"yyyy-MM-dd HH:mm");
			Date endAccomplishTime = DataUtils.getDate(strAccomplishTime,
					"yyyy-MM-dd HH:mm");
			workHour = (float) (endAccomplishTime.getTime() - beginArriveDate
					.getTime()) / (1000 * 60 * 60);
			// A completion time before the arrival time would give a negative span, so it is
			// clamped to 0 hours.
			if (workHour < 0) {
				workHour = 0;
			}
		}
		return workHour;

	}


	private boolean stepOnClick(final ViewGroup lnlStep, TextView txvStep, boolean isDisplayStep) {
		// isDisplayStep is the current state, and the method returns its opposite for the caller
		// to store. The title may be null, as it is for the third-unit sub-panel, and then no
		// arrow is changed.
		if (isDisplayStep) {
			//隐藏
			if(null!=txvStep) {
				txvStep.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.drop_down_unselected_icon), null);
			}
			PublicFunction.closeKeyBoard(activity);
			// Hiding closes the keyboard and plays the slide-out first. The GONE is posted
			// animDuration (300 ms) later on the shared handler so the animation is visible before
			// the panel collapses.
			lnlStep.startAnimation(mHiddenAction);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					lnlStep.setVisibility(View.GONE);
				}
			}, animDuration);
		} else {
			//显示
			if(null!=txvStep) {
				txvStep.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.drop_down_selected_icon2), null);
			}
			// Showing sets VISIBLE right away and plays the slide-in from the left.
			lnlStep.startAnimation(mShowAction);
			lnlStep.setVisibility(View.VISIBLE);
		}
		return !isDisplayStep;
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		// Only delegates to the base class. initData calls this with false once during startup.
		super.onHiddenChanged(hidden);
	}

	
	private void listenerLay(){
		txvContactDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 业主信息
				String url = MenuUtils.GetAccessUrl("Mobile/PropertyManagement/Tenement/OwnerInfo.html?ID="+sdE.CustomerID+"&PrecinctID="+sdE.PrecinctID);
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("matterUrl",url);
				intent.putExtra("matterTitle","业主信息"); 
				startActivity(intent);
			}
		});

		imvCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dials the contact phone of the loaded detail through Utils.callPhone.
				Utils.callPhone(activity, sdE.ContactPhone);
			}
		});

		lnlUpgradeTimes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the order this one was upgraded from. ServiceDetail is started again with
				// sdE.LastID.
				Intent intent = new Intent(activity, ServiceDetail.class);
				intent.putExtra("ServiceID", sdE.LastID);
				startActivity(intent);
			}
		});

		txvMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//添加编辑权限
				boolean canEdit= ssnE!=null
						&& ssnE.IsCanAccept!=1
						&& ssnE.CanNotAcceptReason==-103
						&& (isNowStep("18")||isNowStep("1")||isNowStep("15")||isNowStep("16")||isNowStep("17"));//无权接单、【可编辑】
				serviceDetailPopWindow.showPopupWindow(txvMore,sdE,lstDdE,canEdit);
			}
		});

		serviceDetailPopWindow.setOnActionListener(new ServiceDetailPopWindow.OnActionListener() {
			@Override
			public void OnEdit() {
				// 编辑报修单
				Intent intent = new Intent(activity, ServiceEditActivity.class);
                Bundle args= new Bundle();
                // Only these seven fields are copied into the edit bundle. A RESULT_OK from
                // SERVICE_EDIT makes onActivityResult reload the whole detail rather than merge
                // changes here.
                ServiceEditE see=new ServiceEditE();
                see.BusinessID=sdE.BusinessID;
                see.StyleID=sdE.StyleID;
                see.Content=sdE.Content;
                see.ServiceTypeID=sdE.ServiceTypeID;
                see.ServiceTypeName=sdE.ServiceTypeName;
                see.Site=sdE.Site;
                see.IsChargePay=sdE.IsChargePay;
                args.putSerializable("ServiceEdit",see);
                intent.putExtras(args);
				startActivityForResult(intent, SERVICE_EDIT);
			}
		});

		// 环节onClick事件
		txvStep18.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each title toggles its own panel. The stored flag must stay in step with the
				// panel's real visibility, or the next tap animates the wrong way.
				isDisplayStep18 = stepOnClick(lnlStep18, txvStep18,
						isDisplayStep18);
			}
		});

		txvStep25.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDisplayStep25 = stepOnClick(lnlStep25, txvStep25,
						isDisplayStep25);
			}
		});

		txvStep26.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDisplayStep26 = stepOnClick(lnlStep26, txvStep26,
						isDisplayStep26);
			}
		});

		txvStep21.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDisplayStep21 = stepOnClick(lnlStep21, txvStep21,
						isDisplayStep21);
			}
		});

		txvStep23.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDisplayStep23 = stepOnClick(lnlStep23, txvStep23,
						isDisplayStep23);
			}
		});

		txvStep1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDisplayStep1 = stepOnClick(lnlStep1, txvStep1,
						isDisplayStep1);
			}
		});

		txvStep15.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDisplayStep15 = stepOnClick(lnlStep15, txvStep15,
						isDisplayStep15);
			}
		});
		txvStep1617.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDisplayStep1617 = stepOnClick(lnlStep1617, txvStep1617,
						isDisplayStep1617);
			}
		});
		txvStep22.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDisplayStep22 = stepOnClick(lnlStep22, txvStep22,
						isDisplayStep22);
			}
		});
		txvStep20.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDisplayStep20 = stepOnClick(lnlStep20, txvStep20,
						isDisplayStep20);
			}
		});
		txvStep9.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDisplayStep9 = stepOnClick(lnlStep9, txvStep9,
						isDisplayStep9);
			}
		});
		txvStep10.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDisplayStep10 = stepOnClick(lnlStep10, txvStep10,
						isDisplayStep10);
			}
		});
	}

	
	// 接单,暂存,转单,退单,作废,处理
	private void listenerToolBar() {
		// Asks the server to accept the order. The response, handled under "602006", switches the
		// toolbar and re-enables the current step.
		lnlReceiveOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 接单
				runRunnableAccept();
			}
		});
		lnlLocalStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 暂存至本机
				rc = localStore();

				if (rc.Code < 0) {// 暂存失败
					toastShow("暂存失败", Toast.LENGTH_SHORT);
				} else {
					showConfirmDialog("您当前处于离线模式", "数据已暂存至本机，请联网后及时上传至服务器！", "确定", null,
							true, null);
				}
			}
		});
		lnlTurn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 转单申请
				transReport();
			}
		});
		llTransferOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				transReport();
			}
		});
		lnlBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 退单申请
				if(IsCanBackTo==0)
				{
					showConfirmDialog("提醒", "您没有退单权限",
							"确定", null, true, null);
					return;
				}
				Intent intent = new Intent(activity, ServiceBack.class);
				intent.putExtra("ServiceID", ServiceID);
				// ssnE must already be chosen by setAction, because its StepID is passed to the
				// back screen. A RESULT_OK under OTHER_ACTOIN clears the cache and closes the
				// activity.
				intent.putExtra("CurrStepID", ssnE.StepID);
				startActivityForResult(intent, OTHER_ACTOIN);
			}
		});
		lnlCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 作废申请
				if(IsCanCancel==0)
				{
					showConfirmDialog("提醒", "您没有作废权限",
							"确定", null, true, null);
					return;
				}
				Intent intent1 = new Intent(activity,
						ServiceCancel.class);
				intent1.putExtra("ServiceID", ServiceID);
				// Cancellation returns through the same OTHER_ACTOIN request code as back and
				// transfer, so all three end the same way on success.
				startActivityForResult(intent1, OTHER_ACTOIN);
			}
		});
		txvAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 读取界面的数据， isUpload:true
				if (!getDataFromView(true)) {
					return;
				}
				setActionEnable(false);
				runRunnableIsDoneFollow(ServiceID);
			}
		});
		txvStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 暂存至本机
				rc = localStore();

				if (rc.Code < 0) {// 暂存失败
					toastShow("暂存失败", Toast.LENGTH_SHORT);
				} else {
					showConfirmDialog("提醒", "数据已暂存至本机，请在处理完后及时上传至服务器！", "确定", null,
							true, null);
				}
			}
		});
	}

    private void transReport() {
        // When transfer is allowed, the transfer screen gets the order, current step, flow and
        // house IDs, and its success is handled under OTHER_ACTOIN.
        if (IsCanTransfer == 0) {
            showConfirmDialog("提醒", "您没有转单权限", "确定", null, true, null);
        } else {
            Intent intent = new Intent(activity, ServiceTurn.class);
            intent.putExtra("ServiceID", ServiceID);
            intent.putExtra("CurrStepID", ssnE.StepID);
            intent.putExtra("FlowID", sdE.FlowID);
            intent.putExtra("HouseID", sdE.CustomerRoomID);
            startActivityForResult(intent, OTHER_ACTOIN);
        }
    }


    private void listenerDoStep() {
        // Radio choices map to stored satisfaction codes: satisfied is 1, average is 4 and
        // dissatisfied is 5. setStepView checks the same buttons back from those codes.
        rg_satisfaction.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rb_satisfaction){
                    // 满意
                    sdE.Satisfaction = 1;
                }
                if(checkedId == R.id.rb_common){
                    // 一般
                    sdE.Satisfaction = 4;
                }
                if(checkedId == R.id.rb_discontent){
                    // 不满意
                    sdE.Satisfaction = 5;
                }
            }
        });
        tvOrderType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks a new order type for the dispatch step. The result under CHOOSE_ORDER_TYPE
                // sets ServiceTypeID, ServiceTypeName and isLeaf.
                Intent intent = new Intent(getContext(), ServiceGetType.class);
                intent.putExtra("StyleID",sdE.StyleID);
                startActivityForResult(intent, CHOOSE_ORDER_TYPE);
            }
        });
        txvOrderUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a handler needs the server, so it is blocked offline with a toast.
                if(!isOnLine){
                    toastShow("当前处于离线状态", 0);
                    return;
                }
                Intent intent = new Intent(getContext(), TaskUserSelect.class);
                intent.putExtra("isUserSelect",true);
                startActivityForResult(intent, CHOOSE_ORDERUSERNAME);
            }
        });
        txvBaseFinishTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the stored base finish time, or on now when none is set. The
                // picked minute is written both to the label and, converted by
                // DataUtils.getDateTimeStr, to sdE.
                selectDateTime(sdE.BaseFinishTime, new Date().getTime(), 0, new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        String dateTime = DataUtils.getDateStrFormat(new Date(millseconds),"yyyy-MM-dd HH:mm");
                        txvBaseFinishTime.setText(dateTime);
                        sdE.BaseFinishTime = DataUtils.getDateTimeStr(dateTime);
                    }
                });
            }
        });

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text that does not parse, including an empty field, counts as 0.
                float MaterialsAmount;
                try {
                    MaterialsAmount = Float.parseFloat(edtMaterialsAmount.getText().toString().trim());
                } catch (Exception ex) {
                    MaterialsAmount = 0;
                }
                // setAction runs on every edit because the dispatch step's action depends on the
                // amount. In step 18, an amount above 0 selects an action whose jump IDs contain
                // "21", while 0 selects one without it.
                if(sdE != null){
                    sdE.MaterialsAmount = MaterialsAmount;
                    setAction();
                }
            }
        };
        edtMaterialsAmount.addTextChangedListener(textWatcher);
        edtMaterialsAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (!focus) {
                    float MaterialsAmount;
                    try {
                        MaterialsAmount = Float.parseFloat(edtMaterialsAmount.getText().toString().trim());
                    } catch (Exception ex) {
                        MaterialsAmount = 0;
                    }
                    // On focus loss the text is rewritten with Utils.getRound to 2 places. This
                    // setText fires the text watcher again, which repeats the parse and setAction.
                    edtMaterialsAmount.setText(Utils.getRound(MaterialsAmount,2));
                }
            }
        });

        txvFeedBackUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isOnLine){
                    toastShow("当前处于离线状态", 0);
                    return;
                }
                Intent intent = new Intent(activity, ServiceChooseUser.class);
                intent.putExtra("title", "选择回访人");
                intent.putExtra("FlowID", sdE.FlowID);
                intent.putExtra("CurrStepID", ssnE.StepID);
                intent.putExtra("PrecinctID", sdE.PrecinctID);
                intent.putExtra("HouseID", Long.valueOf(sdE.CustomerRoomID));
                intent.putExtra("IsGetCurrStepUser", 0);
                startActivityForResult(intent, CHOOSE_FEEDBACKUSERNAME);
            }
        });
        tgbThirdUnit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                // Checked means a third unit is involved. Passing !check as the current-state flag
                // makes stepOnClick show lnlThird when checked and hide it when unchecked.
                sdE.ThirdUnit = check ? 1 : 0;
                stepOnClick(lnlThird,null, !check);
            }
        });
        tgbSiteSurvey.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                sdE.SiteSurvey = check ? 1 : 0;
            }
        });
        txvSiteReservationDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reservation picker's lower bound is the site visit time, or 0 when that
                // label is empty.
                long minTime = txvSiteDateTime.getText().toString().trim().isEmpty() ? 0 : DataUtils.getDate(sdE.SiteDateTime).getTime();
                selectDateTime(sdE.SiteReservationDateTime, minTime, 0, new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        String dateTime = DataUtils.getDateStrFormat(new Date(millseconds),"yyyy-MM-dd HH:mm");
                        txvSiteReservationDateTime.setText(dateTime);
                        sdE.SiteReservationDateTime = DataUtils.getDateTimeStr(dateTime);
                    }
                });
            }
        });
        txvArriveDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When app setting 27 is 2, the arrival and completion times cannot be picked by
                // hand. getFileFromResult fills the completion time from photos instead, and
                // setStepView disables these controls.
                if (LocalStoreSingleton.getInstance().getAppSettingByIndex(27) == 2) {
                    return;
                }
                // Arrival may range from the distribution time to now. onHttpSuccess moves a
                // future DistributeDate back to now, so the range is never inverted for online
                // data.
                long startTime = DataUtils.getDate(sdE.DistributeDate).getTime();
                selectDateTime(sdE.ArriveDate, startTime, new Date().getTime(), new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        String dateTime = DataUtils.getDateStrFormat(new Date(millseconds),"yyyy-MM-dd HH:mm");
                        txvArriveDate.setText(dateTime);
                        sdE.ArriveDate = DataUtils.getDateTimeStr(dateTime);
                        // Work hours are recomputed from the two labels and shown with one
                        // decimal. For example, an arrival of 09:00 and a completion of 09:45 give
                        // 0.75, which Utils.getRound formats to one place.
                        sdE.WorkHour =  getWorkHour(txvArriveDate.getText().toString(),txvAccomplishTime.getText().toString());
                        edtWorkHour.setText(Utils.getRound(sdE.WorkHour,1));
                    }
                });
            }
        });
        txvAccomplishTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TAG","----------------->");
                if (LocalStoreSingleton.getInstance().getAppSettingByIndex(27) == 2) {
                    return;
                }
                // Completion may not be earlier than the stored arrival time. With no arrival
                // label set, the lower bound is 0.
                long minTime = txvArriveDate.getText().toString().trim().isEmpty() ? 0 : DataUtils.getDate(sdE.ArriveDate).getTime();
                selectDateTime(sdE.AccomplishTime, minTime, new Date().getTime(), new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        String dateTime = DataUtils.getDateStrFormat(new Date(millseconds),"yyyy-MM-dd HH:mm");
                        setAccomplishTime(dateTime);
                    }
                });
            }
        });
        edtWorkHour.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                // The typed hours are normalised on focus loss, with unparsable text becoming 0.
                // getDataFromView parses this field again when the step is collected.
                if (!focus) {
                    float WorkHour;
                    try {
                        WorkHour = Float.parseFloat(edtWorkHour.getText().toString().trim());
                    } catch (Exception ex) {
                        WorkHour = 0;
                    }
                    edtWorkHour.setText(Utils.getRound(WorkHour,1));
                }
            }
        });
        txvEquipID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the QR scanner. The result under QR_SCAN_EQUIP_ID must split into at
                // least four parts.
                Intent intent = new Intent(activity, MipcaActivityCapture.class);
                startActivityForResult(intent, QR_SCAN_EQUIP_ID);
            }
        });
        txvDelayDays_mode1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDelayDaysDetail();
            }
        });
        txvDelayDays_mode2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        txvBuildReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("请选择");
                builder.setItems(arrBuildReason,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog index (0 to 2) is stored plus one, so choosing the third
                        // entry sets IsBuildReason to 3.
                        sdE.IsBuildReason = (which+1);
                        txvBuildReason.setText(arrBuildReason[which]);
                    }
                });
                builder.show();
            }


        });
        txvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pay screen is started without a result request, so nothing here reacts when
                // it closes.
                Intent intent = new Intent(activity, ServicePayActivity.class);
                intent.putExtra("CustomerID", sdE.CustomerID);
                intent.putExtra("HouseID", Long.valueOf(sdE.CustomerRoomID));
                intent.putExtra("PrecinctID", sdE.PrecinctID);
                intent.putExtra("ServicesID", ServiceID);
                startActivity(intent);
            }
        });
        lnlTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar camera uses the _PRE request codes. Its results also switch the step
                // 1 layout and stamp the arrival time.
                takePhoto(sdE.PhotoAnnexList, "1", "1",
                        TAKE_PHOTOANNEX_PRE,
                        CHOOSE_PHOTOANNEX_PRE,
                        0,
                        MANAGER_PHOTOANNEX,
                        0);
            }
        });


        imvPhotoAnnex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The argument "1" is the step that must be current for the add dialog to appear
                // when the list is empty. The second string is the photo type that picks the
                // allowed add methods.
                takePhoto(sdE.PhotoAnnexList, "1", "1",
                        TAKE_PHOTOANNEX,
                        CHOOSE_PHOTOANNEX,
                        0,
                        MANAGER_PHOTOANNEX,
                        0);

            }
        });
        imvDealPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto(sdE.DealPhotoList, "1", "3",
                        TAKE_DEALPHOTO,
                        CHOOSE_DEALPHOTO,
                        0,
                        MANAGER_DEALPHOTO,
                        0);
            }
        });
        imvConfirmationForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirmation form passes a draw request code. The add dialog built by
                // takePhoto offers take, pick and audio only.
                takePhoto(sdE.ConfirmationFormList, "1", "5",
                        TAKE_CONFIRMATIONFORM,
                        CHOOSE_CONFIRMATIONFORM,
                        0,
                        MANAGER_CONFIRMATIONFORM,
                        DRAW_CONFIRMATIONFORM);
            }
        });
        imvAcceptancePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto(sdE.AcceptancePhotoList, "22", "4",
                        TAKE_ACCEPTANCEPHOTO,
                        TAKE_ACCEPTANCEPHOTO,
                        0,
                        MANAGER_ACCEPTANCEPHOTO,
                        0);
            }
        });
        imvThirdUnitPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Third-unit attachments are the only group that passes an audio request code.
                // getAddPhotoMethod allows picking and recording only for type "6".
                takePhoto(sdE.ThirdUnitPhotoList, "25", "6",
                        TAKE_THIRDUNITPHOTO,
                        CHOOSE_THIRDUNITPHOTO,
                        AUDIO_THIRDUNITPHOTO,
                        MANAGER_THIRDUNITPHOTO,
                        0);
            }
        });

        tglAcceptanceResult.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                if (check) {
                    // Acceptance is stored as 1 (passed) or 0. doAction asks for an upgrade
                    // confirmation before submitting a step 22 with 0.
                    sdE.AcceptanceResult = 1;
                } else {
                    sdE.AcceptanceResult = 0;
                }
            }
        });
        tglTimeliness.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                if (check) {
                    // Timeliness is stored as 1 when on time and 3 otherwise. A value of 2 is
                    // never written here.
                    sdE.Timeliness = 1;
                } else {
                    sdE.Timeliness = 3;
                }
            }
        });
        rtbAttitude.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // Stars are inverted into codes, so 5 stars store 1 and 4 stars store 2.
                // setStepView applies 6 minus the code to restore the rating, and a code of 0
                // shows 0 stars.
                sdE.Attitude = 6 - (int) v;
            }
        });
        rtbSatisfaction.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // Uses the same inversion as attitude. For companies other than "197", doAction
                // offers an upgrade when this code is 3 or more, that is, for a rating of 3 stars
                // or fewer.
                sdE.Satisfaction = 6 - (int) v;
            }
        });

    }





    /**
     * 离线查询数据执行
     */
    private void runRunnable_OffLine() {
        // 业务详情
        sdE = activity.bllOff.getServiceDetail(ServiceID, rc);
        // Offline path: the detail comes from the activity's offline store. A missing record shows
        // the no-detail text and stops, leaving the steps hidden.
        if (sdE == null) {
            txvNoDetail.setVisibility(View.VISIBLE);
            return;
        } else {
            bindDetail();
        }

        // 字典
        lstDdE = activity.bllOff.getDataDicE(rc);
        // A service-mode parameter value of "0" forces the mode 2 layout and makes the arrival
        // time editable. The same rule appears in the "9904" response branch.
        for (DataDicE dataDicE : lstDdE) {
            if (dataDicE.ParamTypeID.equals("60203010")) {
                if (dataDicE.ParamValue.equals("0")) {
                    lnlStep1_mode1.setVisibility(View.GONE);
                    lnlStep1_mode2.setVisibility(View.VISIBLE);
                    // 到场按钮状态设定
                    txvArriveDate.setEnabled(true);
                }
            }
        }
        lstSsnE = activity.bllOff.getServiceStepNow(ServiceID, rc);
        // For company "197" with source "9" or "8", the stored evaluation fields are copied into
        // serviceWXE so the read-only step 10 panel has data without a request.
        if("197".equals(LocalStoreSingleton.getInstance().getCompanyID())){
            if ("9".equals(sdE.Sources) || "8".equals(sdE.Sources)){
                serviceWXE.ServiceID = sdE.ServiceID;
                serviceWXE.Satisfaction = sdE.SatisfactionWX;
                serviceWXE.CustomerIdea = sdE.CustomerIdeaWX;
            }
        }
        // Unlike the online path, no evaluation request is made here. bindStep runs at once with
        // the stored step rows.
        bindStep();
    }


    /**
     * 服务业务详情
     */
    private void runRunnable_Detail() {
        // An order edited locally is always read back from the local store, even when online, so
        // unsent edits are not replaced by server data. Otherwise the request's response arrives
        // under "602014".
        if (!isOnLine || activity.bllOff.isEdit(ServiceID)) {
            // 离线状态查询
            runRunnable_OffLine();
        } else {
            // 在线状态查询
            showLoadingMessage();
            BaseRequestBean bll = new BaseRequestBean<>();
            bll.t = new B_Service();
            bll.Data = ((B_Service) bll.t).getServiceDetail(ServiceID);
            mHttpTask.doRequest(bll);
        }
    }

    /**
     * 获取业务参数
     *
     * @param ParamTypeID      参数类型ID
     */
    public void runRunnableParamType(String ParamTypeID) {
        // Silently does nothing offline. The "9904" response appends the returned rows to lstDdE.
        if(!isOnLine){
            return;
        }
        showLoadingMessage();
        BaseRequestBean bll = new BaseRequestBean<>();
        bll.t = new B_Service();
        bll.Data = ((B_Service) bll.t).getServiceParamType(ParamTypeID);
        mHttpTask.doRequest(bll);
    }

    /**
     * 获取业主微信评价
     */
    public void runRunnableGetWXEvaluate(){
        // The evaluation response arrives under "252003", and that branch runs bindStep.
        if(!isOnLine){
            return;
        }
        showLoadingMessage();
        BaseRequestBean bll = new BaseRequestBean<>();
        bll.t = new B_Service();
        bll.Data = ((B_Service) bll.t).getGetWXEvaluate(ServiceID);
        mHttpTask.doRequest(bll);
    }


	/**
	 * 2、获取当前步骤
	 */
	public void runRunnableStepNow() {
		// The step response arrives under "602005", which rebuilds lstSsnE and then binds the
		// steps.
		if (!isOnLine) { // 离线不请求数据
			return;
		}

		showLoadingMessage();
		BaseRequestBean brb = new BaseRequestBean();
		B_Service service = new B_Service();
		brb.t = service;
		brb.Data = service.getServiceStepNow(ServiceID);
		mHttpTask.doRequest(brb);
	}


	/**
	 * 接单
	 */
	public void runRunnableAccept() {
		// No online check is made here. setToolBar calls this automatically when the reason code
		// is -106.
		showLoadingMessage();
		BaseRequestBean brb = new BaseRequestBean();
		B_Service service = new B_Service();
		brb.t = service;
		brb.Data = service.serviceAccept(ServiceID);
		mHttpTask.doRequest(brb);
	}


	@Override
	public void runRunnableUpgrade(int UpgradeType) {
		// Types other than 2, and orders whose StyleID is already "8", upload at once. Type 2
		// otherwise first asks for a new service type under style "8", and the CHOOSETYPE result
		// stores it and then calls doUpload.
		sdE.UpgradeType = UpgradeType;
		sdE.UpgradeServiceTypeID = 0L;
		if (sdE.StyleID.equals("8") || UpgradeType != 2) {
			doUpload();
			return;
		}

		Intent intent = new Intent(activity, ServiceGetType.class);
		intent.putExtra("StyleID", "8");
		startActivityForResult(intent, CHOOSETYPE);
	}


	/**
	 * 跟进
	 */
	private void runRunnableAuthority() {
		// The authority response arrives under "602016" and sets the transfer, back and cancel
		// flags.
		if (!isOnLine) { // 不在线不请求数据
			return;
		}

		showLoadingMessage();
		BaseRequestBean brb = new BaseRequestBean();
		B_Service service = new B_Service();
		brb.t = service;
		brb.Data = service.getServiceAuthority();
		mHttpTask.doRequest(brb);
	}


	/**
	 * 获取列表中的单条信息，重新筛单
	 */
	private void runRunnableListItem(String ServicesID) {
		showLoadingMessage();
		// Requests one row (page size 1, page 0) from the list endpoint, filtered to this order.
		// The "2519" response uses that row to save the whole order offline.
		ServiceE sE = new ServiceE();
		ServiceE.GetServiceList GSL = sE.new GetServiceList();
		GSL.PageSize = 1;
		GSL.PageIndex = 0;
		GSL.HouseID = LocalStoreSingleton.getInstance().getPrecinctID();
		GSL.QueryType = 1;
		GSL.ServicesID = ServicesID;
		BaseRequestBean brb = bllOn.getServiceList(GSL);
		mHttpTask.doRequest(brb);
	}


	/**
	 * 阅读通知
	 */
	private void runRunnableSetReaded(int PushMsgID) {
		// A fire-and-forget request. onHttpSuccess has no branch for its response.
		BaseRequestBean brb = new BaseRequestBean();
		brb.t = new BMessageCenter();
		brb.Data = ((BMessageCenter) brb.t).setMessageReaded(activity, PushMsgID);
		mHttpTask.doRequest(brb);
	}



	// 联网回调
	@Override
	public void onHttpSuccess(BaseResponseData brd, String appCode) {
		super.onHttpSuccess(brd, appCode);
		// Only "-999" and "0000" update rc. Any other code leaves rc as the last call set it, and
		// that earlier Code then decides whether this response is processed.
		if (brd.NWRespCode.equals("-999")) {
			rc.Code = -999;
			rc.Summary = brd.NWErrMsg;
		} else if (brd.NWRespCode.equals("0000")) {
			rc.Code = 1;
			rc.Summary = brd.NWErrMsg;
		}
		if (rc.Code <= 0) {
			toastShow(rc.Summary, Toast.LENGTH_SHORT);
			return;
		}
		if (appCode.equals("602014")) {
			// The two dictionary requests are issued before the record is checked. Their responses
			// append to lstDdE in whatever order they arrive.
			runRunnableParamType("3015");
			runRunnableParamType("60203010");
			// A null Record or records list counts as an empty detail. bindDetail and the step
			// request are then skipped.
			if (brd.Record == null || brd.records == null) {
				toastShow("详细信息为空", Toast.LENGTH_SHORT);
			} else {
				JSONObject job = (JSONObject) brd.Record.get(0);
				sdE = JSON.parseObject(job.toJSONString(), ServiceDetailE.class);

				Date nowDate = DataUtils.getDate(sdE.DistributeDate);

				// A distribution time in the future is moved back to now. This keeps the arrival
				// picker's lower bound at or below its upper bound of now.
				if (nowDate.getTime() > new Date().getTime()) {
					sdE.DistributeDate  =  DataUtils.getFormatTimestamp(new Date().getTime());
				}

				// initPhoto turns each null list into an empty one and marks every server photo as
				// uploaded, so getPhotoUpload later sends only the photos added on this device.
				sdE.ReportPhotoList = initPhoto(sdE.ReportPhotoList);
				sdE.PhotoAnnexList = initPhoto(sdE.PhotoAnnexList);
				sdE.DealPhotoList = initPhoto(sdE.DealPhotoList);
				sdE.ConfirmationFormList = initPhoto(sdE.ConfirmationFormList);
				sdE.AcceptancePhotoList = initPhoto(sdE.AcceptancePhotoList);
				sdE.ThirdUnitPhotoList = initPhoto(sdE.ThirdUnitPhotoList);

				bindDetail();

				// The step request is made only after the detail is bound, because the step
				// binding reads sdE.
				runRunnableStepNow();
			}
		} else if (appCode.equals("9904")) { // 数据字典
			if (brd.Record == null || brd.records == null) {
				return;
			}

			// Rows are appended, not replaced. For the service-mode parameter, a value of "0"
			// forces the mode 2 layout and editable arrival.
			for (int i = 0; i < brd.Record.size(); i++) {
				JSONObject job = (JSONObject) brd.Record.get(i);
				DataDicE dde = JSON.parseObject(job.toJSONString(), DataDicE.class);
				lstDdE.add(dde);

				if (dde.ParamTypeID.equals("60203010")) { // 服务模式
					if (dde.ParamValue.equals("0")) { // 零售模式
						lnlStep1_mode1.setVisibility(View.GONE);
						lnlStep1_mode2.setVisibility(View.VISIBLE);
						txvArriveDate.setEnabled(true);
					}
				}
			}
		} else if (appCode.equals("602016")) { // 服务是否可换派 是否可退单
			if (brd.Record == null || brd.records == null) {
				return;
			}
			//1：服务是否可换派 2:是否可退单
			IsCanTransfer = ((JSONObject) brd.Record.get(0)).getIntValue("IsCanTransfer");
			IsCanBackTo = ((JSONObject) brd.Record.get(0)).getIntValue("IsCanBackTo");
			IsCanCancel = ((JSONObject) brd.Record.get(0)).getIntValue("IsCanCancel");
			if (IsCanCancel == 0) {
				lnlCancel.setVisibility(View.GONE);
			}
		} else if (appCode.equals("602005")) { // 服务当前步骤
			if (brd.Record == null || brd.records == null) {
				toastShow("获取当前步骤失败", Toast.LENGTH_SHORT);
				return;
			}
			// The list is cleared first, so a repeated step request replaces the rows rather than
			// duplicating them.
			lstSsnE.clear();
			for (int i = 0; i < brd.Record.size(); i++) {
				JSONObject job = (JSONObject) brd.Record.get(i);
				ServiceStepNowE ssnE = JSON.parseObject(job.toJSONString(), ServiceStepNowE.class);
				lstSsnE.add(ssnE);
			}

			//物联呼叫器或者工单来源绑定前需要获取回访结果
			if (("9".equals(sdE.Sources) || "8".equals(sdE.Sources)) && "197".equals(LocalStoreSingleton.getInstance().getCompanyID())
					&& ((lstSsnE.get(0).InterfaceID.contains("9") || lstSsnE.get(0).PreInterfaceID.contains("9")) || (lstSsnE.get(0).InterfaceID.contains("8") || lstSsnE.get(0).PreInterfaceID.contains("8")))
					) {
				runRunnableGetWXEvaluate();
			} else {
				bindStep();
			}

		} else if (appCode.equals("252003")) { // 物业回访结果
			// An empty evaluation response still binds the steps, leaving serviceWXE as it was.
			if (brd.Record == null || brd.records == null || brd.Record.size() == 0) {
				bindStep();
				return;
			}
			serviceWXE = JSON.parseObject(((JSONObject) brd.Record.get(0)).toJSONString(), ServiceWXE.class);
			sdE.CustomerIdeaWX = serviceWXE.CustomerIdea;
			sdE.SatisfactionWX = serviceWXE.Satisfaction;
			bindStep();
		} else if (appCode.equals("602006")) { // 接单
			if (brd.Record == null || brd.records == null || brd.Record.isEmpty()) {
				toastShow("接单失败", Toast.LENGTH_SHORT);
				return;
			} else {
				// A Code of 0 or more counts as accepted. Every step row is then marked as held by
				// this user (reason -103), written to the offline store, and the current panel is
				// enabled through setStepView(false).
				if ((Integer) ((JSONObject) brd.Record.get(0)).get("Code") >= 0) {
					for (ServiceStepNowE ssnE : lstSsnE) {
						ssnE.IsCanAccept = 0;
						ssnE.CanNotAcceptReason = -103;
					}
					activity.bllOff.updateServiceStepNow(lstSsnE, rc);
					lnlReceiveOrder.setVisibility(View.GONE);
					lnlToolBar.setVisibility(View.VISIBLE);

					imvServiceState.setImageResource(R.drawable.service_statename_6);
					activity.refreshServiceProgress();
					setStepView(false);
					toastShow("接单成功", Toast.LENGTH_SHORT);
				} else {
					toastShow((String) ((JSONObject) brd.Record.get(0)).get("Summary"), Toast.LENGTH_SHORT);
				}
				// RESULT_OK is set on both success and failure, and isJD stops a later list
				// response from replacing the result with -2.
				activity.setResult(Activity.RESULT_OK);
				isJD = true;
			}

		} else if (appCode.equals("2519")) { // 重新筛单 --- 获取服务单列表
			if (brd.Record == null || brd.records == null) {
				return;
			}
			// Saves the detail, step rows, dictionary and list row to the offline store, then
			// starts downloading the photos. The result -2 is set only if no accept happened on
			// this screen.
			sE = JSON.parseObject(((JSONObject) brd.Record.get(0)).toJSONString(), ServiceE.class);
			activity.bllOff.saveService(sdE, lstSsnE, lstDdE, sE, null, rc);

			// 存图片
			savePhoto(bPhotoSql, fileTask, ServiceID, sdE, true, null);

			if (!isJD) {
				activity.setResult(-2);
			}
		} else if (appCode.equals("9992")) { // 操作前，获取权限
			// A follow-up that is marked done moves on to doAction. Either way the action button
			// is re-enabled, ending the disable started by the action click.
			if (((B_Service) brd.record).IsDone == 1) {
				doAction();
			} else {
				toastShow("跟进未完成,不能提交", Toast.LENGTH_SHORT);
			}
			setActionEnable(true);
		}
	}


	@Override
	public void onHttpFailure(BaseResponseData brd, String appCode) {
		super.onHttpFailure(brd, appCode);
		// Re-enables the action button so a failed follow-up check or request does not leave it
		// greyed.
		dialogDismiss();
		setActionEnable(true);
	}


	@Override
	public void onHttpFinish() {
		// The loading dialog stays up 800 ms after each request finishes, on the base class
		// handler.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialogDismiss();
			}
		}, 800);
	}


	// 获取要上传的数据
	@Override
	public List Upload_GetList(ReturnCodeE rc){
		// For most steps the payload is the detail itself, stamped with the service ID, the chosen
		// action's step and action IDs, and the reclassification ID as a string.
		if (!isYGCBackResult) {
			List lstSave = new ArrayList();
			sdE.ServiceID = ServiceID;
			sdE.CurrStepID = ssnE.StepID;
			sdE.ActionId = ssnE.ActionId;
			sdE.MultiServiceTypeID = mReclassifiedId + "";
			lstSave.add(sdE);
			return lstSave;
		} else {
			List lstSave = new ArrayList();
			Map modelServiceEvaluate = new HashMap();
			// For the step 9 evaluation the payload is a map instead. The status is success 1,
			// failed 2 or not reached 3, and each yes/no group maps to 1 or 0. A group with
			// nothing checked adds no key.
			switch (rgCheckStatus.getCheckedRadioButtonId()) {
				case R.id.rb_check_status_success:
					modelServiceEvaluate.put("FeedBackStatus", 1);
					break;
				case R.id.rb_check_status_failed:
					modelServiceEvaluate.put("FeedBackStatus", 2);
					break;
				case R.id.rb_check_status_not:
					modelServiceEvaluate.put("FeedBackStatus", 3);
					break;
				default:
					break;
			}
			switch (rgResponse.getCheckedRadioButtonId()) {
				case R.id.rb_response_true:
					modelServiceEvaluate.put("IsResponsedIn30m", 1);
					break;
				case R.id.rb_response_false:
					modelServiceEvaluate.put("IsResponsedIn30m", 0);
					break;
				default:
					break;
			}
			switch (rgInDoor.getCheckedRadioButtonId()) {
				case R.id.rb_in_door_true:
					modelServiceEvaluate.put("IsVisitedIn2h", 1);
					break;
				case R.id.rb_in_door_false:
					modelServiceEvaluate.put("IsVisitedIn2h", 0);
					break;
				default:
					break;
			}
			switch (rgOnTimeRepair.getCheckedRadioButtonId()) {
				case R.id.rb_on_time_repair_true:
					modelServiceEvaluate.put("IsVisitedOnTime", 1);
					break;
				case R.id.rb_on_time_repair_false:
					modelServiceEvaluate.put("IsVisitedOnTime", 0);
					break;
				default:
					break;
			}
			switch (rgClear.getCheckedRadioButtonId()) {
				case R.id.rb_clear_true:
					modelServiceEvaluate.put("IsCleaned", 1);
					break;
				case R.id.rb_clear_false:
					modelServiceEvaluate.put("IsCleaned", 0);
					break;
				default:
					break;
			}
			modelServiceEvaluate.put("IsAuto", 0);
			// The satisfaction scale here runs from very satisfied = 5 down to very dissatisfied =
			// 1. setStepView maps a stored FeedBackStatus 1 back onto these buttons with the same
			// scale.
			switch (rgCheckResult.getCheckedRadioButtonId()) {
				case R.id.rb_check_result_very_satisfied:
					modelServiceEvaluate.put("Satisfaction", 5);
					break;
				case R.id.rb_check_result_satisfied:
					modelServiceEvaluate.put("Satisfaction", 4);
					break;
				case R.id.rb_check_result_general:
					modelServiceEvaluate.put("Satisfaction", 3);
					break;
				case R.id.rb_check_result_not_satisfied:
					modelServiceEvaluate.put("Satisfaction", 2);
					break;
				case R.id.rb_check_result_very_not_satisfied:
					modelServiceEvaluate.put("Satisfaction", 1);
					break;
				default:
					break;
			}
			modelServiceEvaluate.put("CustomerIdea", etCheckResult.getText().toString().trim());
			modelServiceEvaluate.put("ServiceID", ServiceID + "");
			lstSave.add(modelServiceEvaluate);
			return lstSave;
		}
	}


	// lst就是Upload_GetList返回来的东西
	@Override
	public BaseResponseData Upload_Do(List lst) {
		BaseRequestBean brb = null;
		// The evaluation map goes to a separate endpoint. Both requests run synchronously on the
		// upload task's thread and return its response to the base class.
		if(isYGCBackResult) {
			brb = bllOn.addServiceYGC((Map) lst.get(0));
		} else {
			brb = bllOn.addService(lst);
		}
		return mHttpTask.doSyncRequest(brb);
	}


	// 获取要上传的图片
	@Override
	public List<PhotoE> Upload_GetFileList(List lst, int FILE_KIND, ReturnCodeE rc) {
		ArrayList<PhotoE> arrays = new ArrayList<PhotoE>();
		// Collects pending photos by the current step's interface IDs. Step 1 sends annex, deal
		// and confirmation photos, step 22 sends acceptance photos, and step 25 sends third-unit
		// photos only when ThirdUnit is 1.
		String InterfaceID = ssnE.InterfaceID;
		String[] InterfaceArray = InterfaceID.split(",");
		for (String string : InterfaceArray) {
			if (string.equals("1")) {
				// 上报图片 或 跟进 。 现场图片
				getPhotoUpload(arrays, sdE.PhotoAnnexList);
				// 完成图片
				getPhotoUpload(arrays, sdE.DealPhotoList);
				getPhotoUpload(arrays, sdE.ConfirmationFormList);
			} else if (string.equals("22")) {
				getPhotoUpload(arrays, sdE.AcceptancePhotoList);
			} else if (string.equals("25")) {
				if (sdE.ThirdUnit == 1) {
					getPhotoUpload(arrays, sdE.ThirdUnitPhotoList);
				}
			}
		}

		return arrays;
	}


	// 上传成功后回调
	@Override
	public void onUpload_Succ(String ServiceTypeName) {
		dialogDismiss();

		// doUpload sets ActionFlag to 0, and after such an upload the local cache of the order is
		// deleted. Any other flag keeps the record but clears its edited mark.
		if (sdE.ActionFlag == 0) {
			// 删除缓存的详细数据
			deleteServiceCache();
		} else {
			sdE.IsEdit = 0;
			rc = activity.bllOff.updateServiceDetail(sdE,rc);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提醒");
		builder.setMessage(ssnE.ActionName + "成功");
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With ActionFlag 1 the dialog only closes. Otherwise the activity returns
				// RESULT_OK and finishes.
				if (sdE.ActionFlag == 1) {
					return;
				}
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}
		});
		builder.show();
	}


	// 上传失败后回调
	@Override
	public void onUpload_Err(String msg) {
		dialogDismiss();
		try {
			showConfirmDialog("提醒", msg, "确定", null, true, new BaseFragment.OnDialogListener() {
				@Override
				public void confirm() {
					// A "-201" response from the last upload deletes the local cache and reopens
					// the order fresh in a new ServiceDetail, closing this one.
					if (UploadTask.responseData != null && UploadTask.responseData.NWRespCode.equals("-201")) {
						deleteServiceCache();
						Intent intent = new Intent(activity, ServiceDetail.class);
						intent.putExtra("ServiceID", ServiceID);
						startActivity(intent);
						activity.finish();
					}
				}

				@Override
				public void cancel() {

				}
			});
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}


    private void bindDetail() {

        //基本内容
        activity.getServiceFollowFragment().setFollowVisible(sdE.ServiceState);
        // Offline or locally edited orders have their photos in the local table, so each list gets
        // the rows stored under its kind (50, 55, 60, 666, 51, 667).
        if (!(isOnLine) || activity.bllOff.isEdit(ServiceID)) {
            getLocalPhoto(sdE.ReportPhotoList, (short) 50);
            getLocalPhoto(sdE.PhotoAnnexList, (short) 55);
            getLocalPhoto(sdE.DealPhotoList, (short) 60);

            getLocalPhoto(sdE.ConfirmationFormList, (short) 666);
            getLocalPhoto(sdE.AcceptancePhotoList, (short) 51);

            getLocalPhoto(sdE.ThirdUnitPhotoList, (short) 667);
        }
        // The report photo pager is shown only when report photos exist. Otherwise it keeps its
        // layout visibility.
        if (sdE.ReportPhotoList != null && sdE.ReportPhotoList.size() > 0) {
            image_pager.setVisibility(View.VISIBLE);
            image_pager.init(activity, sdE.ReportPhotoList, ServiceID, isOnLine);
        }
        tvReclassified.setText(sdE.MultiServiceTypeName);
        // Company "197" shows the type name as the title, while others show the order title.
        txvTitle.setText("197".equals(LocalStoreSingleton.getInstance().getCompanyID()) ? sdE.TypeName : sdE.Title);
        txvLevel.setText(sdE.LevelName);
        // The level label appears only for levels above 2, and the delay label only when IsDelay
        // is non-zero.
        txvLevel.setVisibility(sdE.ServiceLevel > 2 ? View.VISIBLE : View.GONE);
        txvDelay.setVisibility(sdE.IsDelay == 0 ? View.GONE : View.VISIBLE);
        //位置
        txvCustomerRoomName.setText(sdE.CustomerRoomName);
        // The householder label is shown when IsHouseHolder is 0 and hidden for any other value.
        txvHouseHolder.setVisibility(sdE.IsHouseHolder == 0 ? View.VISIBLE : View.GONE);
        //联系人及电话
        String contactInfo = sdE.ContactName;
        if (sdE.ServiceKind == 0) {
            contactInfo = sdE.CustomerName;
        }
        //联系人以及电话信息
        txvContactPhone.setText(contactInfo + " - " + sdE.ContactPhone);
        //如果联系人为空,则显示手机
        if (sdE.ContactName == null || sdE.ContactName.isEmpty()) {
            txvContactPhone.setText("" + sdE.ContactPhone);
        }
        //如果手机为空,则显示联系人
        if (sdE.ContactPhone == null || sdE.ContactPhone.isEmpty()) {
            txvContactPhone.setText("" + sdE.ContactName);
        }
        //客户类型
        txvCustomerClass.setText(sdE.CustomerClassName);
        if (TextUtils.isEmpty(sdE.CustomerClassName))
            txvCustomerClass.setVisibility(View.GONE);
        else
            txvCustomerClass.setVisibility(View.VISIBLE);
        //接单时间，要求时间
        bindNormalDateTime(txvReceptionDate, sdE.ReceptionDate);
        bindNormalDateTime(txvAppointDate, sdE.AppointDate);
        lnlAppointDate.setVisibility(txvAppointDate.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);

        txvContent.setText(sdE.Content);
        // The owner-info link is shown for kind 0. It is hidden again further down when there is
        // no positive CustomerID.
        if (sdE.ServiceKind == 0) {
            txvContactDetail.setVisibility(View.VISIBLE);
        }
        // A positive upgrade count shows the link to the previous order, with text such as the
        // second upgrade notice for a count of 2.
        if (sdE.UpgradeTimes > 0) {
            lnlUpgradeTimes.setVisibility(View.VISIBLE);
            txvUpgradeTimes.setText("第" + sdE.UpgradeTimes + "次升级，查看原流程");
        }

        //状态
        switch (sdE.ServiceStateName) {
            case "待提交":
                imvServiceState.setImageResource(R.drawable.service_statename_1);
                break;
            case "未接收":
                imvServiceState.setImageResource(R.drawable.service_statename_2);
                break;
            case "处理中":
                imvServiceState.setImageResource(R.drawable.service_statename_3);
                break;
            case "已完成":
                imvServiceState.setImageResource(R.drawable.service_statename_4);
                break;
            case "已接收":
                imvServiceState.setImageResource(R.drawable.service_statename_6);
                break;
            case "待回访":
                imvServiceState.setImageResource(R.drawable.service_statename_7);
                break;
            case "已升级":
                imvServiceState.setImageResource(R.drawable.service_statename_8);
                break;
            case "已作废":
                imvServiceState.setImageResource(R.drawable.service_statename_5);
                break;
            default:
                imvServiceState.setImageDrawable(null);
                break;
        }
        // 公共报修
        if (sdE.CustomerID <= 0) {
            txvHouseHolder.setVisibility(View.GONE);
            txvContactDetail.setVisibility(View.GONE);
        }
        // Recomputed on each bind. It becomes true only for source "9" or "8" with app setting 33
        // equal to 1.
        isDisableFeedback = false;// 服务来源报事报修下，禁用服务，禁用评价
        if (( "9".equals(sdE.Sources) || "8".equals(sdE.Sources)) && 1 == LocalStoreSingleton.getInstance().getAppSettingByIndex(33)) {
            isDisableFeedback = true;
        }
    }


    private void bindStep() {
        // setAction must run first, because setStepView and setToolBar both read ssnE. The
        // previous steps are bound before the current one, so values the current step writes into
        // shared fields take precedence.
        setAction();
        setStepView(true);
        setStepView(false);
        setToolBar();
        // Offline or locally edited orders stop here. Only online, unedited orders fetch the list
        // row that triggers the offline save.
        if (!isOnLine || activity.bllOff.isEdit(ServiceID))
            return;
        runRunnableListItem(sdE.ServicesID);
    }


    private void setAction() {
        // With no step rows, ssnE keeps its previous value, which stays null before any step has
        // loaded.
        if (lstSsnE == null || lstSsnE.isEmpty()) return;

        // Only the first row's interface IDs are read, and each ID overwrites ssnE, so the last ID
        // in the list decides. For example, "21" with MaterialsAmount 600 picks a row whose jump
        // IDs contain "23", while 500 or less picks one without it.
        String[] interfaceIDs = lstSsnE.get(0).InterfaceID.split(",");
        for (String interfaceID : interfaceIDs) {
            switch (interfaceID) {
                case "18":
                    ssnE = getDynamicAction("21", sdE.MaterialsAmount > 0);
                    break;
                case "21":
                    ssnE = getDynamicAction("23", sdE.MaterialsAmount > 500f);
                    break;
                default:
                    ssnE = lstSsnE.get(0);
                    break;
            }
        }
        txvAction.setText(ssnE.ActionName);
    }


    private void setToolBar() {
        // Offline, only the local store button can appear, and only for an order already held by
        // this user (reason -103 and not acceptable).
        if (!isOnLine) {
            if (ssnE.IsCanAccept != 1 && ssnE.CanNotAcceptReason == -103)
                lnlLocalStore.setVisibility(View.VISIBLE);
            return;
        }
        // An order that can still be accepted shows the accept button and makes every step panel
        // except step 10 read-only until the accept response arrives.
        if (ssnE.IsCanAccept == 1) {
            lnlReceiveOrder.setVisibility(View.VISIBLE);
            traversalView(lnlStep18, false);
            traversalView(lnlStep25, false);
            traversalView(lnlStep26, false);
            traversalView(lnlStep21, false);
            traversalView(lnlStep23, false);
            traversalView(lnlStep1, false);
            traversalView(lnlStep15, false);
            traversalView(lnlStep1617, false);
            traversalView(lnlStep22, false);
            traversalView(lnlStep20, false);
            traversalView(lnlStep9, false);
            return;
        }

        // Reason -106 accepts automatically. -104 and -105 show the transfer row when transfer is
        // allowed, and -103 shows the normal toolbar. Other codes change nothing.
        switch (ssnE.CanNotAcceptReason) {
            case -106:
                runRunnableAccept();
                break;
            case -105:
            case -104:
                if (IsCanTransfer == 1)
                    llTransferOrder.setVisibility(View.VISIBLE);
                break;
            case -103:
                lnlToolBar.setVisibility(View.VISIBLE);
                break;
        }

    }


    /**
     * 查找跳转接口ID包含STEP的操作
     *
     * @param STEP 要查找的跳转ID
     * @param isGetStep 为true时返回找到的操作，找不到则返回第一项；为false时返回不包含STEP的操作，找不到则返回第一项
     * @return 找到的操作或第一项
     */
    private ServiceStepNowE getDynamicAction(String STEP, boolean isGetStep) {
        ServiceStepNowE ssnE1 = null;
        ServiceStepNowE ssnE2 = null;
        // Rows with a null jump ID are skipped. Matching is by substring, and the last matching
        // row wins in each bucket. For example, with rows A (jump "21") and B (jump "22"), STEP
        // "21" returns A when isGetStep is true and B when it is false.
        if (STEP != null) {
            for (ServiceStepNowE ssnE : lstSsnE
                    ) {
                if (ssnE.JumpInterfaceID == null) continue;
                if (ssnE.JumpInterfaceID.contains(STEP))
                    ssnE1 = ssnE;
                else
                    ssnE2 = ssnE;
            }
        }
        // When no row fits the requested bucket, the first row is returned, so this never returns
        // null while lstSsnE is non-empty.
        if (isGetStep) {
            if (ssnE1 != null)
                return ssnE1;
            return lstSsnE.get(0);
        } else {
            if (ssnE2 != null)
                return ssnE2;
            return lstSsnE.get(0);
        }
    }


	/**
	 * 设置步骤
	 *
	 * @param isSetPreStep 是否设置上一步骤
	 */
	private void setStepView(boolean isSetPreStep) {
		// Null ID strings are replaced with empty ones, so the split below yields one empty entry
		// that matches no case.
		if (ssnE.PreInterfaceID == null) {
			ssnE.PreInterfaceID = "";
		}
		if (ssnE.InterfaceID == null) {
			ssnE.InterfaceID = "";
		}
		for (String thisInterfaceID : (isSetPreStep ? ssnE.PreInterfaceID : ssnE.InterfaceID).split(",")) {
			switch (thisInterfaceID) {
				case "1":
				case "15":
				case "16":
				case "17":
					// In a previous step the arrow icons are removed from the picker labels,
					// because the panel is read-only.
					if (isSetPreStep) {
						preStep(txvStep1, lnlStep1);
						lnlStep1_mode1.setVisibility(View.GONE);
						lnlStep1_mode2.setVisibility(View.VISIBLE);
						txvArriveDate.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						txvAccomplishTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						txvEquipID.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						txvBuildReason.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					} else {
						nowStep(txvStep1, lnlStep1);
						// App setting 27 equal to 2 keeps the arrival, completion and work-hour
						// fields disabled even in the current step, matching the guard in their
						// click handlers.
						if (LocalStoreSingleton.getInstance().getAppSettingByIndex(27) == 2) {
							doView(txvArriveDate, false);
							doView(txvAccomplishTime, false);
							doView(edtWorkHour, false);
						}
						isDisplayStep1 = true;

						// Service kinds 3 and 4 cannot change the bound equipment, so the scanner
						// label is disabled and loses its arrow.
						if (sdE.ServiceKind == 3 || sdE.ServiceKind == 4) {
							txvEquipID.setEnabled(false);
							txvEquipID.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						}

						if (sdE.IsBuildReason == 0) {
							sdE.IsBuildReason = 0;
						}
					}
					bindNormalDateTime(txvArriveDate, sdE.ArriveDate);
					bindNormalDateTime(txvAccomplishTime, sdE.AccomplishTime);
					edtWorkHour.setText(Utils.getRound(sdE.WorkHour, 1));
					txvEquipID.setText(sdE.EquipID > 0 ? sdE.EquipName : "");
					bindDelayDays();

					// Only 1 to 3 index the reason list. Any other value shows the select prompt,
					// except that the GlobalApplication package check sets it to 1, the first
					// entry.
					if (sdE.IsBuildReason > 0 && sdE.IsBuildReason <= arrBuildReason.length) {
						txvBuildReason.setText(arrBuildReason[sdE.IsBuildReason - 1]);
					} else {
						txvBuildReason.setText("请选择");//默认 请选择
						//特定打包版本，显示默认申报原因为物业
						if (GlobalApplication.getInstance().isPackageHengDa(getActivity())) {
							sdE.IsBuildReason = 1;
							txvBuildReason.setText(arrBuildReason[sdE.IsBuildReason - 1]);
						}
					}
					edtSpotCircs1.setText(sdE.SpotCircs.trim());

					// An existing annex photo in the current step keeps the mode 2 layout, as if
					// the toolbar camera had been used.
					if (sdE.PhotoAnnexList != null && sdE.PhotoAnnexList.size() > 0 && !isSetPreStep) {
						lnlStep1_mode1.setVisibility(View.GONE);
						lnlStep1_mode2.setVisibility(View.VISIBLE);
					}
					// isServer is true here, so for online, unedited orders these thumbnails load
					// from the image URL by photo ID rather than from a local file.
					showPhoto(sdE.PhotoAnnexList, imvPhotoAnnex, txvPhotoAnnex, "附件", isSetPreStep, true);
					showPhoto(sdE.DealPhotoList, imvDealPhoto, tvxDealPhoto, "附件", isSetPreStep, true);
					showPhoto(sdE.ConfirmationFormList, imvConfirmationForm, txvConfirmationForm, "附件", isSetPreStep, true);
					break;
				case "9":// 回访录入
					if (isSetPreStep) {
						preStep(txvStep9, lnlStep9);
						isDisplayStep9 = true;

						if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID()) && ("9".equals(sdE.Sources) || "8".equals(sdE.Sources))) {
							preStep(txvStep10, lnlStep10);
						}
						txvBackResult.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					} else {
						nowStep(txvStep9, lnlStep9);
						isDisplayStep9 = true;
						//新增时默认有效、及时
						if (!activity.bllOff.isEdit(ServiceID)) {
							sdE.BackResult = 1;
							sdE.Timeliness = 1;
						}
						// Locking the panel and setting reason -104 means the setToolBar call that
						// follows in bindStep shows the transfer row (when allowed) instead of the
						// submit toolbar.
						if (isDisableFeedback) {
							traversalView(lnlStep9, false);
							//禁止回访结案
							ssnE.IsCanAccept = 0;
							ssnE.CanNotAcceptReason = -104;
						}
					}
					txvBackResult.setText(sdE.BackResult == 1 ? "有效" : "无效");

					// Companies other than "197" show the follow-up block only for a valid result
					// and hide the three-choice satisfaction group. Company "197" hides the
					// satisfaction rating, result row and timeliness row instead.
					if (!"197".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
						llBackResultYgc.setVisibility(sdE.BackResult == 1 ? View.VISIBLE : View.GONE);
						//隐藏满意度
						rg_satisfaction.setVisibility(View.GONE);
					} else {
						rtbSatisfaction.setVisibility(View.GONE);
						rylt_result.setVisibility(View.GONE);
						rylt_isintime.setVisibility(View.GONE);
					}

					tglTimeliness.setChecked(sdE.Timeliness == 1);
					// Stored codes are turned back into stars with 6 minus the code. For example,
					// attitude 2 shows 4 stars, and 0 shows none.
					rtbAttitude.setRating(sdE.Attitude == 0 ? 0 : 6 - sdE.Attitude);
					rtbSatisfaction.setRating(sdE.Satisfaction == 0 ? 0 : 6 - sdE.Satisfaction);
					switch (sdE.Satisfaction) {
						case 1:
							rb_satisfaction.setChecked(true);
							break;
						case 4:
							rb_common.setChecked(true);
							break;
						case 5:
							rb_discontent.setChecked(true);
							break;
					}
					edtCustomerIdea.setText(sdE.CustomerIdea.trim());

					// Company "197" with source "9" or "8" also opens step 10, read-only, and
					// checks the evaluation radio by code (1, 4 or 5).
					if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID()) && serviceWXE != null && ("9".equals(sdE.Sources) || "8".equals(sdE.Sources))) {
						nowStep(txvStep10, lnlStep10);
						traversalView(lnlStep10, false);//只读
						isDisplayStep10 = true;

						switch (serviceWXE.Satisfaction) {
							case 1:
								rb_satisfaction_wx.setChecked(true);
								break;
							case 4:
								rb_common_wx.setChecked(true);
								break;
							case 5:
								rb_discontent_wx.setChecked(true);
								break;
						}

						edtCustomerIdea_wx.setText(serviceWXE.CustomerIdea == null ? "" : serviceWXE.CustomerIdea.trim());

						// The evaluation time row appears only when isHd is true. A null time
						// shows as empty.
						if (isHd) {
							rlEvaluationTime.setVisibility(View.VISIBLE);
							tvEvaluationTime.setText(serviceWXE.EvaluationTime == null ? "" : serviceWXE.EvaluationTime.trim());
						}
					}

					//回访核实
					llBackResultCheck.setVisibility(View.GONE);
					llBackResultInput.setVisibility(View.GONE);
					// The check sections are restored only when ServiceState is "3". The return
					// leaves setStepView entirely, so any interface IDs after "9" in the same list
					// are not bound.
					if (!sdE.ServiceState.equals("3")) {
						return;
					}
					// FeedBackStatus 1 restores success, the W-style yes/no answers and the
					// satisfaction choice (5 is very satisfied, 1 is very dissatisfied). A value
					// of 2 restores failed and 3 restores not reached.
					switch (sdE.FeedBackStatus) {
						case 1:
							rgCheckStatus.check(R.id.rb_check_status_success);
							if (sdE.StyleID.equals("W")) {
								llBackResultCheck.setVisibility(View.VISIBLE);
								rgResponse.check(sdE.IsResponsedIn30m == 1 ? R.id.rb_response_true : R.id.rb_response_false);
								rgInDoor.check(sdE.IsVisitedIn2h == 1 ? R.id.rb_in_door_true : R.id.rb_in_door_false);
								rgOnTimeRepair.check(sdE.IsVisitedOnTime == 1 ? R.id.rb_on_time_repair_true : R.id.rb_on_time_repair_false);
								rgClear.check(sdE.IsCleaned == 1 ? R.id.rb_clear_true : R.id.rb_clear_false);
							}
							llBackResultInput.setVisibility(View.VISIBLE);
							switch (sdE.Satisfaction) {
								case 1:
									rgCheckResult.check(R.id.rb_check_result_very_not_satisfied);
									break;
								case 2:
									rgCheckResult.check(R.id.rb_check_result_not_satisfied);
									break;
								case 3:
									rgCheckResult.check(R.id.rb_check_result_general);
									break;
								case 4:
									rgCheckResult.check(R.id.rb_check_result_satisfied);
									break;
								case 5:
									rgCheckResult.check(R.id.rb_check_result_very_satisfied);
									break;
							}
							break;
						case 2:
							rgCheckStatus.check(R.id.rb_check_status_failed);
							break;
						case 3:
							rgCheckStatus.check(R.id.rb_check_status_not);
							break;
					}
					etCheckResult.setText(sdE.CustomerIdea);
					// All evaluation groups and the note are locked once restored, so a finished
					// evaluation cannot be changed on this screen.
					setCheckEnable(rgCheckResult, false);
					setCheckEnable(rgCheckStatus, false);
					setCheckEnable(rgResponse, false);
					setCheckEnable(rgInDoor, false);
					setCheckEnable(rgOnTimeRepair, false);
					setCheckEnable(rgClear, false);
					etCheckResult.setClickable(false);
					etCheckResult.setFocusable(false);
					etCheckResult.setFocusableInTouchMode(false);
					break;
				case "18":// 提交派单
					if (isSetPreStep) {
						preStep(txvStep18, lnlStep18);
						txvOrderUserName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						txvBaseFinishTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					} else {
						nowStep(txvStep18, lnlStep18);
						isDisplayStep18 = true;
					}
					txvOrderUserName.setText(sdE.OrderUserName);
					// Only the last segment of the type path is shown. For example,
					// "Repair->Water->Leak" shows "Leak", and a name without "->" is shown whole.
					String[] strarr = sdE.ServiceTypeName.split("->");
					String orderType = "";
					if (strarr.length > 0) {
						orderType = strarr[strarr.length - 1];
					}
					tvOrderType.setText(orderType);
					bindNormalDateTime(txvBaseFinishTime, sdE.BaseFinishTime);
					edtMaterialsAmount.setText(Utils.getRound(sdE.MaterialsAmount, 2));
					edtDispatchingRemark.setText(sdE.DispatchingRemark.trim());
					// The materials amount row stays visible only for service kinds 3 and 4.
					if (sdE.ServiceKind == 3 || sdE.ServiceKind == 4) {
						// 工程
					} else {
						lnlMaterials.setVisibility(View.GONE);
					}
					break;
				case "20":// 录入联系信息
					if (isSetPreStep) {
						preStep(txvStep20, lnlStep20);
						txvFeedBackUserName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						// The previous contact step also shows who arranged the follow-up and
						// when.
						lnlFeedBackArrange.setVisibility(View.VISIBLE);
						txvFeedBackArrangeUserName.setText(sdE.FeedBackArrangeUserName);
						bindNormalDateTime(txvFeedBackArrangeDateTime, sdE.FeedBackArrangeDateTime);
					} else {
						nowStep(txvStep20, lnlStep20);
						isDisplayStep20 = true;
					}
					txvFeedBackUserName.setText(sdE.FeedBackUserName);
					break;
				case "26":// 上门登记
					if (isSetPreStep) {
						preStep(txvStep26, lnlStep26);
						txvSiteReservationDateTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					} else {
						nowStep(txvStep26, lnlStep26);
						isDisplayStep26 = true;
						//新增上门登记默认值
						if (!activity.bllOff.isEdit(ServiceID)) {
							// A new site visit defaults its visit time to now. A locally edited
							// order keeps its stored time.
							sdE.SiteDateTime = DataUtils.getNowToFormatMilliseconds();
						}
					}
					tgbSiteSurvey.setChecked(sdE.SiteSurvey == 1);
					bindNormalDateTime(txvSiteDateTime, sdE.SiteDateTime);
					bindNormalDateTime(txvSiteReservationDateTime, sdE.SiteReservationDateTime);
					edtSiteFeedBackDetail.setText(sdE.SiteFeedBackDetail);
					break;
				case "21":// 回访核实
					if (isSetPreStep) {
						preStep(txvStep21, lnlStep21);
					} else {
						nowStep(txvStep21, lnlStep21);
						isDisplayStep21 = true;
					}
					edtCheckRemark.setText(sdE.CheckRemark.trim());
					break;
				case "22":// 验收录入
					if (isSetPreStep) {
						preStep(txvStep22, lnlStep22);
					} else {
						nowStep(txvStep22, lnlStep22);
						isDisplayStep22 = true;
						//新增时默认验收通过
						if (!activity.bllOff.isEdit(ServiceID)) {
							sdE.AcceptanceResult = 1;
						}
					}
					tglAcceptanceResult.setChecked(sdE.AcceptanceResult == 1);
					edtAcceptanceRemark.setText(sdE.AcceptanceRemark.trim());

					showPhoto(sdE.AcceptancePhotoList, imvAcceptancePhoto, txvAcceptancePhoto, "验收", isSetPreStep, true);
					break;
				case "23":// 复核记录
					if (isSetPreStep) {
						preStep(txvStep23, lnlStep23);
					} else {
						nowStep(txvStep23, lnlStep23);
						isDisplayStep23 = true;
					}
					edtReviewRemark.setText(sdE.ReviewRemark.trim());
					break;
				case "25":// 通知第三方反馈
					if (isSetPreStep) {
						preStep(txvStep25, lnlStep25);
					} else {
						nowStep(txvStep25, lnlStep25);
						isDisplayStep25 = true;
						//新增通知第三方
						if (!activity.bllOff.isEdit(ServiceID)) {
							// A new third-party step defaults its contact time to now.
							sdE.ContactDateTime = DataUtils.getNowToFormatMilliseconds();
						}
					}
					edtContactUnitName.setText(sdE.ContactUnitName);
					bindNormalDateTime(txvContactDateTime, sdE.ContactDateTime);
					edtContactFeedBackDetail.setText(sdE.ContactFeedBackDetail);
					tgbThirdUnit.setChecked(sdE.ThirdUnit == 1);
					// The third-unit sub-panel is shown when the toggle is checked, through the
					// same inverted-flag call as the toggle listener.
					stepOnClick(lnlThird, null, !tgbThirdUnit.isChecked());
					edtThirdContactUnitName.setText(sdE.ThirdContactUnitName);
					edtThirdContactFeedBackDetail.setText(sdE.ThirdContactFeedBackDetail);
					showPhoto(sdE.ThirdUnitPhotoList, imvThirdUnitPhoto, txvThirdUnitPhoto, "上传（录音、截图）", isSetPreStep, true);
					break;
			}
		}
	}


	/**
	 * 设置单选组内所有单选按钮是否可点击
	 */
	private void setCheckEnable(RadioGroup radioGroup, boolean enable) {
		// Only direct RadioButton children are changed, and only their clickability. Their enabled
		// state and any nested children are left alone.
		if (radioGroup == null) {
			return;
		}
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			View child = radioGroup.getChildAt(i);
			if (child instanceof RadioButton) {
				child.setClickable(enable);
			}
		}
	}


	private boolean isNowStep(String stepID) {
		boolean isNowStep = false;
		// Uses exact matching on the comma-separated list. For example, "1,15" contains step "15",
		// but "18" does not contain step "1", unlike the substring tests in onHttpSuccess.
		for (String thisStep : ssnE.InterfaceID.split(",")) {
			if (thisStep.equals(stepID)) {
				isNowStep = true;
				break;
			}
		}
		return isNowStep;
	}


	private void doUpload() {
		// Validation runs again here because upgrade paths reach doUpload without going through
		// the action click.
		if (!getDataFromView(true)) {
			return;
		}

		// Marks a normal submission, so onUpload_Succ deletes the local cache and closes the
		// screen.
		sdE.ActionFlag = 0;

		// 非计划服务 或自由模式（需要选人）
		if (ssnE.FixStepUserWay == 0 || (isNowStep("18") && sdE.MaterialsAmount > 0)) {
			Intent intent = new Intent(activity, ServiceChooseUser.class);
			intent.putExtra("title", ssnE.ActionName);
			intent.putExtra("FlowID", sdE.FlowID);
			intent.putExtra("CurrStepID", ssnE.StepID);
			intent.putExtra("PrecinctID", sdE.PrecinctID);
			intent.putExtra("HouseID", Long.valueOf(sdE.CustomerRoomID));
			intent.putExtra("IsGetCurrStepUser", 0);// 是否获取当前步骤人接口
			intent.putExtra("isNext", true);// 表示不是退回
			startActivityForResult(intent, CHOOSE_ORDERUSERNAME_NEXT_STEP);
		} else {
			mHttpUpload.runRunnableUpload("正在提交", 1, FILE_KIND);
		}
	}


        private ReturnCodeE localStore(){

            // Validation without the upload checks, so incomplete input can still be stored. Only
            // a step 9 without a valid evaluation choice, or a step error from isBindUsersErr,
            // fails with -100.
            if (!getDataFromView(false)) {
                rc.Code = -100;
                return rc;
            }

            // With isDownload false, savePhoto writes the current photo lists straight to the
            // local table.
            savePhoto(bPhotoSql, fileTask, ServiceID, sdE, false, null);

            // Setting IsEdit to 1 makes runRunnable_Detail and bindDetail read this order from
            // local storage from now on.
            sdE.IsEdit = 1;
            rc = activity.bllOff.updateServiceDetail(sdE, rc);

            return rc;
        }


        private boolean getDataFromView(boolean isUpload) {
            // Resets the evaluation-payload flag, then copies each current step's inputs into sdE.
            // The flag is set only when a "9" is present among the current step's IDs.
            isYGCBackResult = false;
            String[] intfaces = ssnE.InterfaceID.split(",");
            for (String inft : intfaces) {
                switch (inft) {
                    case "9":
                        // 回访（单次）
                        isYGCBackResult = true;
                        sdE.CustomerIdea = edtCustomerIdea.getText().toString().trim();
                        // The evaluation is attributed to the current user when no follow-up user
                        // has been set.
                        if (TextUtils.isEmpty(sdE.FeedBackUserID)) {
                            sdE.FeedBackUserID = LocalStoreSingleton.getInstance().getUserId() + "";
                            sdE.FeedBackUserName = LocalStoreSingleton.getInstance().getUserName();
                        }
                        // The step 9 choices are checked even for local storage. A failed or
                        // not-reached status returns true at once, so any later interface IDs are
                        // not collected.
                        if (rgCheckStatus.getCheckedRadioButtonId() == -1) {
                            ToastUtil.show("请选择回访状态");
                            return false;
                        }
                        switch (rgCheckStatus.getCheckedRadioButtonId()) {
                            case R.id.rb_check_status_success:
                                if (sdE.StyleID.equals("W")) {
                                    if (rgResponse.getCheckedRadioButtonId() == -1) {
                                        ToastUtil.show("请选择是否30分钟响应");
                                        return false;
                                    }
                                    if (rgInDoor.getCheckedRadioButtonId() == -1) {
                                        ToastUtil.show("请选择是否2小时上门");
                                        return false;
                                    }
                                    if (rgOnTimeRepair.getCheckedRadioButtonId() == -1) {
                                        ToastUtil.show("请选择是否按约定时间上门维修");
                                        return false;
                                    }
                                    if (rgClear.getCheckedRadioButtonId() == -1) {
                                        ToastUtil.show("请选择是否成品保护及完工清场");
                                        return false;
                                    }
                                }
                                if (rgCheckResult.getCheckedRadioButtonId() == -1) {
                                    ToastUtil.show("请选择客户满意度");
                                    return false;
                                }
                                if (TextUtils.isEmpty(etCheckResult.getText().toString().trim())) {
                                    ToastUtil.show("请输入回访说明");
                                    return false;
                                }
                                break;
                            case R.id.rb_check_status_failed:
                            case R.id.rb_check_status_not:
                                return true;
                            default:
                                ToastUtil.show("请选择回访状态");
                                return false;
                        }
                        break;
                    case "1":
                    case "15":
                    case "16":
                    case "17":
                        if (isBindUsersErr()) {
                            return false;
                        }

                        // An empty work-hour field is stored as 0.0, but other unparsable text
                        // would make Float.valueOf throw.
                        String workHour = edtWorkHour.getText().toString().trim();
                        sdE.WorkHour = Float.valueOf(workHour.isEmpty() ? "0.0" : workHour);
                        sdE.SpotCircs = edtSpotCircs1.getText().toString().trim();
                        if (isUpload) {
                            LocalStoreSingleton.getInstance().getAppSettingByIndex(31);
                            // 阳光城、绿地全或设置27为2时，未添加确认单不能提交
                            if ((GlobalApplication.getInstance().isYangGuangCheng(getContext()) ||
                                    isLvDiQuan || LocalStoreSingleton.getInstance().getAppSettingByIndex(27) == 2)
                                    && sdE.ConfirmationFormList.size() <= 0) {
                                toastShow("请拍摄附件照片", Toast.LENGTH_SHORT);
                                return false;
                            }
                            if (mReclassifiedId == -1) {
                                toastShow("请选择重分类类型", Toast.LENGTH_SHORT);
                                return false;
                            }
                            if (txvAccomplishTime.getText().toString().trim().isEmpty()) {
                                toastShow("请选择完成时间", Toast.LENGTH_SHORT);
                                return false;
                            }
                            if (sdE.SpotCircs.isEmpty()) {
                                toastShow("请输入处理结果", Toast.LENGTH_SHORT);
                                return false;
                            }
                        }
                        break;

                    case "18":
                        //派工
                        if (isLeaf==-1&&sdE.IsRootServiceType==1){
                            toastShow("请选择末级报事分类", Toast.LENGTH_SHORT);
                            return false;
                        }

                        // Dispatch binds the chosen handler as the next user. An unparsable amount
                        // falls back to 0.
                        sdE.BindUsers = sdE.OrderUserID;
                        sdE.DispatchingRemark = edtDispatchingRemark.getText().toString().trim();

                        String materialsAmount = edtMaterialsAmount.getText().toString().trim();
                        try {
                            sdE.MaterialsAmount = Float.parseFloat(materialsAmount == null || materialsAmount.isEmpty() ? "0.00" : materialsAmount);
                        } catch (Exception ex) {
                            sdE.MaterialsAmount = 0;
                        }

                        if(isUpload && sdE.OrderUserID.isEmpty()){
                            toastShow("请选择处理人", Toast.LENGTH_SHORT);
                            return false;
                        }
                        break;

                    // The contact step binds the chosen follow-up users. Their IDs come from the
                    // follow-up picker as a string.
                    case "20":
                        sdE.BindUsers = sdE.FeedBackUserID;
                        if (isUpload && sdE.FeedBackUserID.isEmpty()) {
                            toastShow("请选择回访人", Toast.LENGTH_SHORT);
                            return false;
                        }
                        break;

                    case "21":
                        //审核
                        if (sdE.MaterialsAmount > 500) {
                            if (isBindUsersErr()) {
                                return false;
                            }
                        } else {
                            sdE.BindUsers = sdE.OrderUserID;
                        }

                        sdE.CheckUserID = LocalStoreSingleton.getInstance().getUserId();
                        sdE.CheckUserName = LocalStoreSingleton.getInstance().getUserName();
                        sdE.CheckRemark = edtCheckRemark.getText().toString().trim();

                        if(isUpload) {
                            if (sdE.CheckRemark.isEmpty()) {
                                toastShow("请输入审核意见", Toast.LENGTH_SHORT);
                                return false;
                            }
                            // Check, acceptance and review dates are stamped with the current time
                            // only on upload, never on local storage.
                            sdE.CheckDate = DataUtils.getNowToFormatNormal();
                        }
                        break;

                    case "22":
                        //验收
                        sdE.AcceptanceUserID = LocalStoreSingleton.getInstance().getUserId();
                        sdE.AcceptanceUserName = LocalStoreSingleton.getInstance().getUserName();
                        sdE.AcceptanceRemark = edtAcceptanceRemark.getText().toString().trim();

                        if(isUpload) {
                            if (sdE.AcceptanceRemark.isEmpty()) {
                                toastShow("请输入验收说明", Toast.LENGTH_SHORT);
                                return false;
                            }
                            sdE.AcceptanceDate = DataUtils.getNowToFormatNormal();
                        }
                        break;

                    case "23":
                        sdE.BindUsers = sdE.OrderUserID;
                        sdE.ReviewUserID = LocalStoreSingleton.getInstance().getUserId();
                        sdE.ReviewUserName = LocalStoreSingleton.getInstance().getUserName();
                        sdE.ReviewRemark = edtReviewRemark.getText().toString().trim();

                        if(isUpload) {
                            if (sdE.ReviewRemark.isEmpty()) {
                                toastShow("请输入复核意见", Toast.LENGTH_SHORT);
                                return false;
                            }
                            sdE.ReviewDate = DataUtils.getNowToFormatNormal();
                        }
                        break;

                    case "25":
                        //联系单位
                        sdE.ContactUnitName = edtContactUnitName.getText().toString().trim();
                        sdE.ContactFeedBackDetail = edtContactFeedBackDetail.getText().toString().trim();

                        sdE.ThirdContactUnitName = edtThirdContactUnitName.getText().toString().trim();
                        sdE.ThirdContactFeedBackDetail = edtThirdContactFeedBackDetail.getText().toString().trim();

                        if(isUpload) {
                            if (sdE.ContactUnitName.isEmpty()) {
                                toastShow("请输入单位名称", Toast.LENGTH_SHORT);
                                return false;
                            }

                            if (sdE.ContactFeedBackDetail.isEmpty()) {
                                toastShow("请输入反馈情况", Toast.LENGTH_SHORT);
                                return false;
                            }

                            // When a third unit is involved, its name, feedback and at least one
                            // recording or screenshot are also required.
                            if (sdE.ThirdUnit == 1) {
                                if (sdE.ThirdContactUnitName.isEmpty()) {
                                    toastShow("请输入单位名称", Toast.LENGTH_SHORT);
                                    return false;
                                }

                                if (sdE.ThirdContactFeedBackDetail.isEmpty()) {
                                    toastShow("请输入反馈情况", Toast.LENGTH_SHORT);
                                    return false;
                                }

                                if (sdE.ThirdUnitPhotoList.size() <= 0) {
                                    toastShow("请添加录音或截图", Toast.LENGTH_SHORT);
                                    return false;
                                }
                            }
                        }
                        break;

                    case "26":
                        //上门反馈
                        sdE.SiteFeedBackDetail = edtSiteFeedBackDetail.getText().toString().trim();

                        if(isUpload) {
                            if (txvSiteReservationDateTime.getText().toString().trim().isEmpty()) {
                                toastShow("请选择预约上门时间", Toast.LENGTH_SHORT);
                                return false;
                            }
                            if (sdE.SiteFeedBackDetail.isEmpty()) {
                                toastShow("请输入反馈情况", Toast.LENGTH_SHORT);
                                return false;
                            }
                        }

                        break;
                }
            }
            return true;
        }


        private boolean isBindUsersErr() {
            boolean bindUserErr = false;
            // FixStepUserWay 1 is treated as a flow with no next handler. The dialog is shown and
            // the caller stops.
            if (ssnE.FixStepUserWay == 1) {
                bindUserErr = true;
                showConfirmDialog("提醒", "流程设置错误，没有下一步处理人！", "确定",
                        null, true, null);
            }
            return bindUserErr;
        }


        @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Photo results are handled first for every request code. The checks below then handle the
        // non-photo codes.
        onPhotoResult(requestCode, resultCode, data);

        // This check is separate from the else-if chain below, so it runs alongside the
        // handler-choice checks.
        if (requestCode == CHOOSE_ORDER_TYPE && resultCode == Activity.RESULT_OK) {
            long serviceTypeID = data.getLongExtra("ServiceTypeID", 0);
            sdE.ServiceTypeID = serviceTypeID;
            sdE.ServiceTypeName = data.getStringExtra("ServiceTypeName");
            isLeaf = data.getIntExtra("ServiceLeaf",-1);
            tvOrderType.setText(sdE.ServiceTypeName);
        }
        if (requestCode == CHOOSE_ORDERUSERNAME) {
            if (resultCode == Activity.RESULT_OK) {
                // The user ID arrives as an int extra and is stored as a string. A missing extra
                // becomes "0".
                sdE.OrderUserID = data.getIntExtra("UserID", 0) + "";
                sdE.OrderUserName = data.getStringExtra("UserName");
                txvOrderUserName.setText(sdE.OrderUserName);
            }
        }
        else if (requestCode == CHOOSE_FEEDBACKUSERNAME) {
            if (resultCode == Activity.RESULT_OK) {
                sdE.FeedBackUserID = data.getStringExtra("Users");
                sdE.FeedBackUserName = data.getStringExtra("names");
                txvFeedBackUserName.setText(sdE.FeedBackUserName);
            }
        } else if (requestCode == CHOOSE_ORDERUSERNAME_NEXT_STEP) {
            if (resultCode == Activity.RESULT_OK) {
                sdE.BindUsers = data.getStringExtra("Users");
                sdE.Advice = data.getStringExtra("Advice");

                mHttpUpload.runRunnableUpload("正在提交", 1, FILE_KIND);
            }
        } else if (requestCode == OTHER_ACTOIN) {
            // Back, cancel and transfer all end here. On success the local copy is removed and the
            // activity closes with RESULT_OK.
            if (resultCode == Activity.RESULT_OK) {
                deleteServiceCache();

                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        } else if (requestCode == CHOOSETYPE) {
            // 升级
            if (resultCode == Activity.RESULT_OK) {
                sdE.UpgradeServiceTypeID = data.getLongExtra("ServiceTypeID", 0L);
                doUpload();
            }
        } else if (requestCode == QR_SCAN_EQUIP_ID) {
            // 扫码后处理结果
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("result");
                // A QR result must split on "∝" into at least 4 parts. Part 0 must parse as a long
                // equipment ID, and part 3 is shown. For example, "123∝a∝b∝Pump" binds ID 123 and
                // shows "Pump".
                String[] valResult = result.split("∝");
                if (valResult.length >= 4) {
                    long equipid;
                    try {
                        equipid = Long.valueOf(valResult[0]);
                    } catch (Exception ex) {
                        toastShow("二维码格式不正确:" + result, Toast.LENGTH_SHORT);
                        return;
                    }
                    sdE.EquipID = equipid;
                    txvEquipID.setText(valResult[3]);
                } else {
                    toastShow("二维码格式不正确:" + result, Toast.LENGTH_SHORT);
                }
            }
        } else if (requestCode == ADD_DELAY_DAY) {
            // 延期处理结果
            if (resultCode == Activity.RESULT_OK) {
                sdE.DelayDays = data.getIntExtra("DelayDays", 0);
                bindDelayDays();
            }
        } else if (requestCode == SERVICE_EDIT) {
            // 重新获取servicedetail
            if (resultCode == Activity.RESULT_OK) {
                // After an edit the whole detail is reloaded, by the same route as first entry.
                runRunnable_Detail();
            }
        } else if (requestCode == RECLASSIFIED_RESULT) {
            // 选择重分类
            if (resultCode == Activity.RESULT_OK) {
                // A missing type ID extra becomes 0, which passes the -1 check in getDataFromView.
                mReclassifiedId = data.getLongExtra("ServiceTypeID", 0);
                mReclassifiedName = data.getStringExtra("ServiceTypeName");
                tvReclassified.setText(mReclassifiedName);
            }
        }
    }


    public static boolean getAddPhotoMethod(String method,String photoType){

            // Taking a photo is allowed for every type. Picking is allowed for type "6", and for
            // "1", "3" and "5" only when app setting 12 equals 1. Audio is allowed only for "6",
            // drawing only for "5", and any other method is refused.
            if ("take".equals(method)) {
                return true;
            } else if ("pick".equals(method)) {
                boolean isAudioPhoto = photoType.equals("6");

                boolean isCompleteImage_pick = photoType.equals("1") ||
                        photoType.equals("3") || photoType.equals("5");

                boolean isAllComplete_pick = LocalStoreSingleton.getInstance().getAppSettingByIndex(12) == 1;

                return isAudioPhoto || (isCompleteImage_pick && isAllComplete_pick);
            } else if ("audio".equals(method)) {
                return photoType.equals("6");
            }else if ("draw".equals(method)) {
                return photoType.equals("5");
            }

            return false;
    }


    private void takePhoto(final ArrayList<PhotoE> lstPhoto,String IsNowStep,
                           final String photoType,final int requestCode_take,
                           final int requestCode_pick,final int requestCode_audio,
                           final int requestCode_manager,final int requestCode_draw) {
        // With an empty list, the add dialog opens only in the matching current step or when a
        // GlobalApplication package check passes. With photos present, the manager screen always
        // opens, in read-only mode when the step is not current.
        boolean isNow=isNowStep(IsNowStep);
        if (lstPhoto.size() <= 0) {
            if (isNow || GlobalApplication.getInstance().isYangGuangCheng(getContext())) {
                ItemAlertDialog.ItemBuilder itemBuilder = new ItemAlertDialog.ItemBuilder(activity);
                if (getAddPhotoMethod("take",photoType)) {
                    itemBuilder.addItem("拍照", new ItemAlertDialog.ItemBuilder.Callback() {
                        @Override
                        public void onItemClick(String tag) {
                            mediaTaker.takeImage(activity, requestCode_take);
                        }
                    });
                }

                if (getAddPhotoMethod("pick",photoType)) {
                    itemBuilder.addItem("相册", new ItemAlertDialog.ItemBuilder.Callback() {
                        @Override
                        public void onItemClick(String tag) {
                            // Picks up to 99 images. Their paths are wrapped in an Intent and fed
                            // to onPhotoResult, so picks follow the same path as activity results.
                            mediaTaker.pickImage(activity, 99, new MediaTaker.OnImagePickListener() {
                                @Override
                                public void pickImageResult(ArrayList<ImageEntry> result) {
                                    ArrayList<String> lstPhoto = new ArrayList<>();
                                    for (ImageEntry tmp : result) {
                                        lstPhoto.add(tmp.path);
                                    }

                                    Intent data = new Intent();
                                    data.putStringArrayListExtra("PhotoList", lstPhoto);
                                    ServiceDetailFragmentYGC.this.onPhotoResult(requestCode_pick, Activity.RESULT_OK, data);
                                }
                            });
                        }
                    });
                }
                if (getAddPhotoMethod("audio",photoType)) {
                    itemBuilder.addItem("录音", new ItemAlertDialog.ItemBuilder.Callback() {
                        @Override
                        public void onItemClick(String tag) {
                            mediaTaker.audioRecord(activity, requestCode_audio);
                        }
                    });
                }

                itemBuilder.show();
            }
        } else {

            // The manager gets the whole list and returns the edited list. The "manager" branch of
            // getFileFromResult replaces the local list with it.
            Intent intent = new Intent(activity, ServicePhotoManager.class);
            intent.putExtra("IsNow", isNow);
            intent.putExtra("ServiceID", ServiceID);
            intent.putExtra("isOnLine", isOnLine);
            intent.putExtra("PhotoType",photoType);
            intent.putExtra("PhotoList", lstPhoto);
            startActivityForResult(intent, requestCode_manager);
        }
    }


    private void onPhotoResult(int requestCode, int resultCode,
                               Intent data) {
        // Cancelled results are ignored for every photo request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TAKE_PHOTOANNEX_PRE || requestCode == CHOOSE_PHOTOANNEX_PRE) {
                // The toolbar camera also switches to the mode 2 layout and stamps the arrival
                // time as now. The arrival label is then locked, unless the dictionary has the
                // service-mode parameter with value "0".
                getFileFromResult(data, requestCode != TAKE_PHOTOANNEX_PRE ? "choose" : "take", sdE.PhotoAnnexList, "1");
                lnlStep1_mode1.setVisibility(View.GONE);
                lnlStep1_mode2.setVisibility(View.VISIBLE);
                String arriveDate = DataUtils.getDateStrFormat(new Date(), "yyyy-MM-dd HH:mm");
                txvArriveDate.setText(arriveDate);
                sdE.ArriveDate = DataUtils.getDateTimeStr(arriveDate);
                txvArriveDate.setEnabled(false);
                for (DataDicE ddE : lstDdE) {
                    if (ddE.ParamTypeID.equals("60203010") && ddE.ParamValue.equals("0")) {
                        txvArriveDate.setEnabled(true);
                    }
                }
            } else if (requestCode == TAKE_PHOTOANNEX) {
                getFileFromResult(data, "take", sdE.PhotoAnnexList, "1");
                // A photo taken from the annex thumbnail stamps the arrival time only when none
                // has been set yet.
                if (txvArriveDate.getText().toString().trim().isEmpty()) {
                    String arriveDate = DataUtils.getDateStrFormat(new Date(), "yyyy-MM-dd HH:mm");
                    txvArriveDate.setText(arriveDate);
                    sdE.ArriveDate = DataUtils.getDateTimeStr(arriveDate);
                    txvArriveDate.setEnabled(false);
                    for (DataDicE ddE : lstDdE) {
                        if (ddE.ParamTypeID.equals("60203010") && ddE.ParamValue.equals("0")) {
                            txvArriveDate.setEnabled(true);
                        }
                    }
                }
            } else if (requestCode == CHOOSE_PHOTOANNEX) {
                getFileFromResult(data, "choose", sdE.PhotoAnnexList, "1");
            } else if (requestCode == MANAGER_PHOTOANNEX) {
                getFileFromResult(data, "manager", sdE.PhotoAnnexList, "1");
            } else if (requestCode == TAKE_DEALPHOTO) {
                // The capture time is attached to the result so getFileFromResult can use it as
                // the completion time.
                Bundle bundle = new Bundle();
                Date date = new Date();
                bundle.putSerializable("TakePhotoTime", date);
                data.putExtras(bundle);
                getFileFromResult(data, "take", sdE.DealPhotoList, "3");
            } else if (requestCode == CHOOSE_DEALPHOTO) {
                getFileFromResult(data, "choose", sdE.DealPhotoList, "3");
            } else if (requestCode == MANAGER_DEALPHOTO) {
                getFileFromResult(data, "manager", sdE.DealPhotoList, "3");
            } else if (requestCode == TAKE_CONFIRMATIONFORM) {
                getFileFromResult(data, "take", sdE.ConfirmationFormList, "5");
            } else if (requestCode == CHOOSE_CONFIRMATIONFORM) {
                getFileFromResult(data, "choose", sdE.ConfirmationFormList, "5");
            } else if (requestCode == MANAGER_CONFIRMATIONFORM) {
                getFileFromResult(data, "manager", sdE.ConfirmationFormList, "5");
            } else if (requestCode == DRAW_CONFIRMATIONFORM) {
                getFileFromResult(data, "draw", sdE.ConfirmationFormList, "5");
            } else if (requestCode == TAKE_ACCEPTANCEPHOTO) {
                getFileFromResult(data, "take", sdE.AcceptancePhotoList, "4");
            } else if (requestCode == CHOOSE_ACCEPTANCEPHOTO) {
                getFileFromResult(data, "choose", sdE.AcceptancePhotoList, "4");
            } else if (requestCode == MANAGER_ACCEPTANCEPHOTO) {
                getFileFromResult(data, "manager", sdE.AcceptancePhotoList, "4");
            } else if (requestCode == TAKE_THIRDUNITPHOTO) {
                getFileFromResult(data, "take", sdE.ThirdUnitPhotoList, "6");
            } else if (requestCode == CHOOSE_THIRDUNITPHOTO) {
                getFileFromResult(data, "choose", sdE.ThirdUnitPhotoList, "6");
            } else if (requestCode == MANAGER_THIRDUNITPHOTO) {
                getFileFromResult(data, "manager", sdE.ThirdUnitPhotoList, "6");
            } else if (requestCode == AUDIO_THIRDUNITPHOTO) {
                getFileFromResult(data, "audio", sdE.ThirdUnitPhotoList, "6");
            }
        }
    }


    private void getFileFromResult(Intent data, String takeORchooseORmanager, List<PhotoE> lstPhoto, String photoType) {
        String fileName = null;
        // Take, audio and draw each add one file. Choose adds every returned path, and manager
        // replaces the whole list. A null file name adds nothing.
        if (takeORchooseORmanager.equals("take")) {
            fileName = mediaTaker.getFromTakePhoto(data);
        } else if (takeORchooseORmanager.equals("choose")) {
            ArrayList<String> lstFileName = data.getStringArrayListExtra("PhotoList");
            for (String file : lstFileName) {
                PhotoE photo = new PhotoE();
                photo.FileName = file;
                photo.PhotoType = photoType;
                lstPhoto.add(photo);
            }
        } else if (takeORchooseORmanager.equals("manager")) {
            lstPhoto.clear();
            lstPhoto.addAll((ArrayList<PhotoE>) data.getSerializableExtra("PhotoList"));
        } else if (takeORchooseORmanager.equals("audio")) {
            fileName = mediaTaker.getFromAudio(activity, data);
        } else if (takeORchooseORmanager.equals("draw")) {
            fileName = data.getStringExtra("FilePath");
        }
        if (fileName != null) {
            PhotoE photo = new PhotoE();
            photo.FileName = fileName;
            photo.PhotoType = photoType;
            lstPhoto.add(photo);
        }
        // Only the thumbnail of the matching group is refreshed, with isServer false, so new
        // entries load from local paths.
        if (photoType.equals("1")) {
            showPhoto(sdE.PhotoAnnexList, imvPhotoAnnex, txvPhotoAnnex, "附件", false, false);
        } else if (photoType.equals("3")) {
            showPhoto(sdE.DealPhotoList, imvDealPhoto, tvxDealPhoto, "附件", false, false);
            Date takePhotoTime = (Date) data.getSerializableExtra("TakePhotoTime");
            // The deal photo's capture time becomes the completion time when app setting 27 is 1
            // or 2. Only the take path attaches that time, so picked or managed photos leave the
            // completion time unchanged.
            if ((LocalStoreSingleton.getInstance().getAppSettingByIndex(27) == 1
                    || LocalStoreSingleton.getInstance().getAppSettingByIndex(27) == 2) && takePhotoTime != null) {
                setAccomplishTime(DataUtils.getDateStrFormat(takePhotoTime, "yyyy-MM-dd HH:mm"));
            }
        } else if (photoType.equals("5")) {
            showPhoto(sdE.ConfirmationFormList, imvConfirmationForm, txvConfirmationForm, "附件", false, false);
            // Any confirmation-form result, including one from the manager, sets the completion
            // time to now and recomputes the work hours.
            setAccomplishTime(DataUtils.getDateStrFormat(new Date(), "yyyy-MM-dd HH:mm"));
        } else if (photoType.equals("4")) {
            showPhoto(sdE.AcceptancePhotoList, imvAcceptancePhoto, txvAcceptancePhoto, "验收", false, false);
        } else if (photoType.equals("6")) {
            showPhoto(sdE.ThirdUnitPhotoList, imvThirdUnitPhoto, txvThirdUnitPhoto, "上传（录音、截图）", false, false);
        }
    }


    private void showPhoto(List<PhotoE> lstPhoto, ImageView imvPhoto, TextView txvPhoto, String photoTitle, boolean isSetPreStep, boolean isServer) {
        // The label shows the count, such as "附件(3)". The thumbnail is taken from the last photo
        // in the list.
        txvPhoto.setText(photoTitle + "(" + (lstPhoto == null ? 0 : lstPhoto.size()) + ")");
        if (lstPhoto != null && lstPhoto.size() > 0) {
            PhotoE photo = lstPhoto.get(lstPhoto.size() - 1);
            // Server entries use the image URL by ID only when online and the service has no local
            // edit. A local name without a slash or backslash is resolved under the BriraDor folder.
            String fileName = isServer ? (isOnLine && !activity.bllOff.isEdit(ServiceID) ? MenuUtils.GetImageUrlByID(photo.ID) : "file://" + photo.FileName)
                    : (photo.FileName.indexOf("/") < 0 && photo.FileName.indexOf("\\") < 0 ? "file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/BriraDor/" + photo.FileName : "file://" + photo.FileName);
            // Audio and video are recognised by extension anywhere after the first character, and
            // get a stock icon instead of an image load. For example, "rec.m4a" shows the audio
            // icon.
            if (photo.FileName.lastIndexOf(".amr") > 0
                    || photo.FileName.lastIndexOf(".m4a") > 0
                    || photo.FileName.lastIndexOf(".mp3") > 0
                    || photo.FileName.lastIndexOf(".wma") > 0) {
                imvPhoto.setImageResource(android.R.drawable.presence_audio_busy);
                imvPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imvPhoto.setBackgroundColor(Color.parseColor("#EEEEEE"));
            } else if (photo.FileName.lastIndexOf(".3gp") > 0
                    || photo.FileName.lastIndexOf(".mp4") > 0
                    || photo.FileName.lastIndexOf(".wmv") > 0) {
                imvPhoto.setImageResource(android.R.drawable.presence_video_busy);
                imvPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imvPhoto.setBackgroundColor(Color.parseColor("#EEEEEE"));
            } else {
                mImageLoader.displayImage(fileName, imvPhoto, options);
                imvPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        } else {
            // An empty previous-step group shows the placeholder, while an empty current-step
            // group shows nothing.
            if (isSetPreStep) {
                imvPhoto.setImageResource(R.drawable.service_load_img);
            } else {
                imvPhoto.setImageDrawable(null);
                imvPhoto.setBackgroundColor(0x00000000);
            }
        }
    }


    private void getLocalPhoto(List<PhotoE> lstPhotoLocal, short fileKind) {
        // The condition is passed to the photo table query and matches rows by this service ID and
        // the given kind. Matching rows are appended to the list, not substituted for it.
        String condition = "and a.ClientTableID = " + ServiceID + " and FileKind = " + fileKind;
        for (PhotoE photo : bPhotoSql.GetByQuery(condition, rc)) {
            lstPhotoLocal.add(photo);
        }
    }


    private void getPhotoUpload(List<PhotoE> lstPhotoUpload, List<PhotoE> lstPhotoLocal) {
        for (PhotoE photo : lstPhotoLocal) {
            // Only photos not yet uploaded are queued. initPhoto marks server photos as uploaded
            // so they are not sent again.
            if (photo.IsUpLoad == 0) {
                lstPhotoUpload.add(photo);
            }
        }
    }


    //region 图片数据库

    /**
     * 初始化图片在数据库的标记类型
     *
     * @param lstPhoto 图片列表
     * @return 经初始化的图片列表
     */
    public static ArrayList<PhotoE> initPhoto(ArrayList<PhotoE> lstPhoto) {
        // Accepts null and returns a new empty list in that case. Otherwise the same list is
        // returned after marking every entry as uploaded.
        if (lstPhoto == null) {
            lstPhoto = new ArrayList<PhotoE>();
        }
        for (PhotoE photo : lstPhoto) {
            photo.IsUpLoad = 1;
        }
        return lstPhoto;
    }


    /**
     * 保存图片至本地数据库
     *
     * @param bPhotoSql  本地图片数据库对象
     * @param fileTask   网络图片下载对象
     * @param BusinessID 业务编号
     * @param sdE        服务单详情
     * @param isDownload 是否为下载服务单数据时的调用
     * @param onSuccess  下载完成后的回调
     */
    public static void savePhoto(B_Photo_Sql bPhotoSql, FileTask fileTask, Long BusinessID, ServiceDetailE sdE, boolean isDownload, Runnable onSuccess) {
        List<PhotoE> Files = new ArrayList<PhotoE>();
        // Each group is tagged with its kind and the business ID, then gathered into one list. The
        // photos are changed in place, so sdE's lists carry these tags afterwards.
        addPhotoList(Files, BusinessID, (short) 50, sdE.ReportPhotoList);  //报修照片
        addPhotoList(Files, BusinessID, (short) 55, sdE.PhotoAnnexList);  //到场附件
        addPhotoList(Files, BusinessID, (short) 60, sdE.DealPhotoList);  //处理执行照片
        addPhotoList(Files, BusinessID, (short) 666, sdE.ConfirmationFormList);  //服务回单
        addPhotoList(Files, BusinessID, (short) 51, sdE.AcceptancePhotoList);  //验收照片
        addPhotoList(Files, BusinessID, (short) 667, sdE.ThirdUnitPhotoList);  //第三方

        // After a download, non-empty lists are fetched one by one before saving. An empty set
        // runs the callback at once. A local store saves the list straight away under the six
        // kinds.
        if (isDownload) {
            if (Files.size() > 0) {
                //图片下载相关
                photoThread(bPhotoSql, fileTask, BusinessID, Files, onSuccess);
            } else {
                if (onSuccess != null) {
                    onSuccess.run();
                }
            }
        } else {
            bPhotoSql.Save(Files, BusinessID.longValue(), "50,55,60,666,51,667");
        }
    }


    /**
     * 向图片数组中加入图片集合
     *
     * @param Files      加入的目标集合
     * @param BusinessID 业务主键
     * @param clientID   图片的文件类型
     * @param lstPhoto   待存入的图片集合
     */
    private static void addPhotoList(List<PhotoE> Files, Long BusinessID, short clientID, List<PhotoE> lstPhoto) {
        // A null or empty group adds nothing.
        if (lstPhoto != null && lstPhoto.size() > 0) {
            for (PhotoE photo : lstPhoto) {
                photo.FileKind = clientID;
                photo.ClientTableID = BusinessID;
                Files.add(photo);
            }
        }
    }


    /**
     * 自我循环调用下载图片
     *
     * @param bPhotoSql  本地图片数据库对象
     * @param fileTask   网络图片下载对象
     * @param BusinessID 业务编号
     * @param Files      保存图片集合参数
     * @param onSuccess  下载完成后的回调
     */
    private static void photoThread(final B_Photo_Sql bPhotoSql, final FileTask fileTask, final Long BusinessID, final List<PhotoE> Files, final Runnable onSuccess) {
        // Each call downloads one file on a new thread and then posts back to the shared handler.
        // That step prefixes the file name with localDir, advances photoIndex and starts the next
        // call, so the downloads run in sequence. After the last file the whole list is saved, the
        // cursor returns to 0 and onSuccess runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //图片下载相关
                String url = MenuUtils.GetImageUrlByID(Files.get(photoIndex).ID);
                fileTask.download(Files.get(photoIndex).FileName, url, localDir);
                //回到主线程相关
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Files.get(photoIndex).FileName = localDir + "/" + Files.get(photoIndex).FileName;
                        photoIndex++;
                        if (photoIndex < Files.size()) {
                            photoThread(bPhotoSql, fileTask, BusinessID, Files, onSuccess);
                        } else {
                            bPhotoSql.Save(Files, BusinessID.longValue(), "50,55,60,666,51,667");
                            photoIndex = 0;
                            if (onSuccess != null) {
                                onSuccess.run();
                            }
                        }
                    }
                });
            }
        }).start();
    }

    //endregion

    private void deleteServiceCache() {
        // Removes the order and its process rows from the offline store, then its photos under
        // each of the six kinds.
        activity.bllOff.deleteService(ServiceID, rc);
        activity.bllOff.deleteServiceProcess(ServiceID, rc);

        bPhotoSql.delete(ServiceID, (short) 50, rc);  //报修照片
        bPhotoSql.delete(ServiceID, (short) 55, rc);  //到场附件
        bPhotoSql.delete(ServiceID, (short) 60, rc);  //处理执行照片
        bPhotoSql.delete(ServiceID, (short) 666, rc);  //服务回单
        bPhotoSql.delete(ServiceID, (short) 51, rc);  //验收照片
        bPhotoSql.delete(ServiceID, (short) 667, rc);  //第三方
    }


    /**
     * The response arrives under "9992". Only a follow-up marked done continues to doAction.
     */
    private void runRunnableIsDoneFollow(long serviceID) {
        showLoadingMessage();
        BaseRequestBean requestBean = new BaseRequestBean<>();
        B_Service service = new B_Service();
        requestBean.t = service;
        requestBean.Data = service.getIsDoneFollow(serviceID);
        mHttpTask.doRequest(requestBean);
    }


    private void doAction() {
        // A failed acceptance in step 22 asks for confirmation and then submits with UpgradeType
        // 1. Cancelling leaves the action button enabled, because the "9992" branch has already
        // re-enabled it.
        if (isNowStep("22") && sdE.AcceptanceResult == 0 && sdE.ActionFlag != 1) {
            showConfirmDialog("提醒", "验收不合格时，提交后会升级流程，确定要提交吗？", new BaseFragment.OnDialogListener() {
                @Override
                public void confirm() {
                    sdE.UpgradeType = 1;
                    sdE.UpgradeServiceTypeID = 0L;
                    doUpload();
                }

                @Override
                public void cancel() {

                }
            });
        } else if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID())
                && isNowStep("9") && sdE.Satisfaction > 3 && sdE.ActionFlag != 1) {
            serviceUpgradePopWindow.showPopupWindow(lnlToolBar);
        } else if (!"197".equals(LocalStoreSingleton.getInstance().getCompanyID())
                && isNowStep("9") && sdE.BackResult == 1 && sdE.Satisfaction >= 3 && sdE.ActionFlag != 1) {
            serviceUpgradePopWindow.showPopupWindow(lnlToolBar);
        } else {
            // Every other case submits with no upgrade.
            sdE.UpgradeType = 0;
            sdE.UpgradeServiceTypeID = 0L;
            doUpload();
        }
    }


    private void bindNormalDateTime(TextView txv, String dateTime) {
        // Empty strings, and dates whose parsed year is 8099, display as blank. Otherwise the
        // normal format from DataUtils is shown.
        txv.setText(!TextUtils.isEmpty(dateTime) && DataUtils.getDate(dateTime).getYear() != 8099 ? DataUtils.getDateTimeFormatNormal(dateTime) : "");
    }


    private void selectDateTime(String dateDefault, long minMillons, long maxMillons, OnDateSetListener listener) {
        // The picker starts at the given date, or at now when that is null or its parsed year is
        // 8099. The lower bound is set one minute (60,000 ms) before minMillons, so a minimum of 0
        // becomes -60000.
        Date date = (dateDefault != null && DataUtils.getDate(dateDefault).getYear() != 8099) ? DataUtils.getDate(dateDefault) : new Date();
        DateTimerWheelPicker.showDateTimePicker(this.getActivity(), "请选择", date.getTime(), minMillons - 60000L, maxMillons, listener);
    }


    private void gotoDelayDaysDetail() {
        Intent intent = new Intent(activity, ServiceDelayDaysActivity.class);
        intent.putExtra("ServiceID", ServiceID);
        // The delay screen is editable only when "1" is among the current interface IDs. Its
        // result under ADD_DELAY_DAY updates DelayDays.
        intent.putExtra("IsNow", isNowStep("1"));
        startActivityForResult(intent, ADD_DELAY_DAY);
    }


    private void bindDelayDays() {
        // Both delay labels show the same value. For example, 3 shows "3天", and 0 or less shows
        // nothing.
        txvDelayDays_mode1.setText(sdE.DelayDays > 0 ? (sdE.DelayDays + "天") : "");
        txvDelayDays_mode2.setText(sdE.DelayDays > 0 ? (sdE.DelayDays + "天") : "");
    }


    private void setAccomplishTime(String date) {
        // The label, the stored time and the work hours are updated together, so the hours always
        // match the two visible times.
        txvAccomplishTime.setText(date);
        sdE.AccomplishTime = DataUtils.getDateTimeStr(date);
        sdE.WorkHour = this.getWorkHour(txvArriveDate.getText().toString(), txvAccomplishTime.getText().toString());
        edtWorkHour.setText(Utils.getRound(sdE.WorkHour, 1));
    }


    private void setActionEnable(boolean actionEnable) {
        // Enabled shows the orange background and accepts taps. Disabled greys it out and ignores
        // taps while the follow-up check is running.
        if (actionEnable) {
            txvAction.setBackgroundColor(Color.parseColor("#f4700b"));
            txvAction.setClickable(true);
        } else {
            txvAction.setBackgroundColor(Color.parseColor("#999999"));
            txvAction.setClickable(false);
        }
    }
}

