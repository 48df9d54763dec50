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

/**
 * This is the detail page fragment hosted by ServiceDetail. It also receives upgrade callbacks
 * from ServiceUpgradePopWindow through UpgradeImplements.
 */
public class ServiceDetailFragmentYGC extends BaseFragmentUpload implements ServiceUpgradePopWindow.UpgradeImplements {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.basic_viewpager_service_detail_1_ygc,
                container, false);
        // Binding has to happen before initView and the listener setup, so the bound fields are
        // already set when those calls run.
        mUnBinder = ButterKnife.bind(this,view);
        // The host must be a ServiceDetail, or this cast throws a ClassCastException. isOnLine is
        // copied at this point, so later changes on the activity are not seen.
        activity = (ServiceDetail) getActivity();
        isOnLine = activity.isOnLine;
        // This is read once per view creation. If getCompanyID returns null, equals throws here.
        isLvDiQuan = LocalStoreSingleton.getInstance().getCompanyID().equals("167");
        isHd = GlobalApplication.getInstance().isPackageHengDa(getContext());
        bPhotoSql = new B_Photo_Sql(activity);
        fileTask = new FileTask(activity, mHttpTask);
        // The same placeholder image is used for an empty URI, while loading and on failure.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.service_load_img) //空路径下显示的图片
                .showImageOnLoading(R.drawable.service_load_img)//加载过程中显示的图片
                .showImageOnFail(R.drawable.service_load_img)//加载失败显示的图片
                .build();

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
        // mUnBinder stays null if binding never ran, and this check guards against that case.
        if (mUnBinder != null) {
            mUnBinder.unbind();
        }
    }

    /**
     * Any request code added here or below must differ from all the others, including 151 and 181.
     * Request codes sent from a fragment must also fit in the lower 16 bits, and 10001 and 11111
     * do.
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

    /**
     * Each photo group has its own set of manager, take and choose codes, so the codes can also
     * tell which group they belong to.
     */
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
     * Because this is static, one Handler is shared by every instance of this fragment. The
     * no-argument constructor binds it to the Looper of the thread that first loads this class.
     */
    private static Handler handler = new Handler();

    /**
     * Step codes are kept as strings, so a match needs the exact same text. For example, "018"
     * would not equal "18".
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
     * This is static, so the index is shared by all instances and keeps its value after the
     * fragment is recreated.
     */
    private static int photoIndex = 0;
    /**
     * This is evaluated once when the class loads. A later change of the external storage path is
     * not picked up.
     */
    private static String localDir = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/BriraDor/Service";

    private int animDuration = 300;
    private boolean isDisplayStep18 = false;
    private boolean isDisplayStep25 = false;
    private boolean isDisplayStep26 = false;
    private boolean isDisplayStep21 = false;
    private boolean isDisplayStep23 = false;
    private boolean isDisplayStep1 = false;
    private boolean isDisplayStep15 = false;
    private boolean isDisplayStep1617 = false;
    private boolean isDisplayStep22 = false;
    private boolean isDisplayStep20 = false;
    private boolean isDisplayStep9 = false;
    private boolean isDisplayStep10 = false;

    private ViewGroup lnlStep18, lnlStep1, lnlStep15, lnlStep1617, lnlStep22, lnlStep20,
            lnlStep9, lnlStep10, lnlStep25, lnlStep26, lnlStep21, lnlStep23;

    // 工具栏
    private LinearLayout lnlTakePhoto;

    private RelativeLayout rlNeedTime;
    private TextView txvTitle, txvStep18, txvPay, txvStep1, txvContent,
            txvEquipID, txvCustomerRoomName, txvCustomerClass,
            txvSiteReservationDateTime, txvOrderUserName, txvContactPhone,
            txvContactDateTime, txvContactDetail, txvHouseHolder,
            txvFeedBackUserName, txvSiteDateTime,
            txvFeedBackArrangeUserName, txvFeedBackArrangeDateTime, txvNoDetail,
            txvReceptionDate, txvAccomplishTime, txvBackResult, txvStep9,
            txvDelayDays_mode1, txvDelayDays_mode2, txvLevel, txvDelay, txvUpgradeTimes, txvStore;

    private TextView txvStep15, txvStep1617, txvStep22, txvStep20, txvStep10,
            txvStep25, txvStep26, txvStep21, txvStep23;

    private EditText edtSolution, edtProblemReason;
    private EditText edtMaterialsAmount;

    // 现场
    private EditText edtSpotCircs1;
    private EditText edtSpotCircs15;
    private EditText edtSpotCircs1617;

    // 评价
    private RatingBar rtbSatisfaction, rtbAttitude;
    private RadioGroup rg_satisfaction;
    private EditText edtCustomerIdea, edtCustomerIdea_wx;
    RadioGroup rgClear, rgInDoor, rgResponse, rgOnTimeRepair;
    private RadioButton rb_satisfaction, rb_discontent, rb_common;
    private RadioButton rb_satisfaction_wx, rb_discontent_wx, rb_common_wx;

    // 尾项
    private View llTransferOrder, llReclassified;
    private EditText edtWorkHour, edtCheckRemark, edtAcceptanceRemark, edtDispatchingRemark, edtReviewRemark;
    private ToggleButton tgbSiteSurvey, tglTimeliness, tgbThirdUnit, tglAcceptanceResult;

    private LinearLayout lnlToolBar, lnlBack, lnlTurn, lnlThird, llBindEquip, lnlCancel;
    private TextView txvPhotoAnnex, txvMore, txvAction;
    private ImageView imvCall, imvPhotoAnnex, imvDealPhoto, imvAcceptancePhoto, imvThirdUnitPhoto, imvConfirmationForm, imvServiceState;
    private MediaTaker mediaTaker;

    /**
     * The type codes do not follow the field order. The confirmation form is "5" and the third
     * unit photo is "6". Because these are public static, other classes may compare against these
     * exact strings.
     */
    public final static String typePhotoAnnex = "1", typeDealPhoto = "3", typeAcceptancePhoto = "4", typeThirdUnitPhoto = "6", typeConfirmationForm = "5";
    public final static String typeReportPhoto = "2";
    /**
     * Derived values: kindThirdUnitPhoto is 50 + 617 = 667, kindConfirmationForm is 50 + 616 = 666
     * and kindDealPhoto is 50 + 10 = 60. All of them stay within the range of a short. Changing
     * kindReportPhoto shifts all three.
     */
    public final static short kindPhotoAnnex = 55, kindReportPhoto = 50, kindAcceptancePhoto = 51, kindThirdUnitPhoto = kindReportPhoto + 617,
                                kindConfirmationForm = kindReportPhoto + 616, kindDealPhoto = kindReportPhoto + 10;
    private FileTask fileTask;
    private B_Photo_Sql bPhotoSql;

    public final static String[] arrBuildReason = new String[]{"物业", "第三方", "业主"};

    /**
     * 引擎
     */
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    private LocationClient mLocationClient;
    private DisplayImageOptions options;

    private LocationE locationE;

    private ReturnCodeE rc = new ReturnCodeE();
    private int FILE_KIND = 10;

    private B_Service bllOn = new B_Service();

    private ServiceDetail activity;

    public ServiceWXE serviceWXE = new ServiceWXE();
    public ServiceDetailE sdE;
    private ServiceE sE;
    private ServiceStepNowE ssnE;

    private LinearLayout lnlStep1_mode1, lnlStep1_mode2;

    private LinearLayout lnlMaterials, lnlFeedBackArrange, lnlAppointDate, lnlAccomplishTime,
        lnlLocalStore, lnlUpgradeTimes,lnlReceiveOrder,lnlBackResult;
    private LinearLayout lnlServiceUpgrade;
    private TranslateAnimation mHiddenAction, mShowAction;

    private View llCustomConfirmPhoto, llDealBeforePhoto, llDealAfterPhoto, llBuildReason;
    private TextView tvxDealPhoto, txvAcceptancePhoto, txvThirdUnitPhoto, txvConfirmationForm, txvAppointDate,txvArriveDate, txvBaseFinishTime;


    private int IsCanTransfer, IsCanCancel, IsCanBackTo, UpgradeType;
    private long ServiceID;

    private ServiceDetailPopWindow serviceDetailPopWindow;
    private ServiceUpgradePopWindow serviceUpgradePopWindow;
    private boolean isDisableFeedback;

    private List<DataDicE> lstDdE = new ArrayList<DataDicE>();
    private List<ServiceStepNowE> lstSsnE = new ArrayList<ServiceStepNowE>();

    private boolean isJD = false;
    private SlideShowView2 image_pager;
    private boolean isOnLine;
    private boolean isLvDiQuan;
    private boolean isHd;

    Unbinder mUnBinder;

    private long mReclassifiedId = -1;
    private String mReclassifiedName;
    private boolean isYGCBackResult = false;

    private TextView tvReclassified;

    private RelativeLayout rlOrderType;
    private TextView tvOrderType;
    private int isLeaf = -1;

    private EditText edtSiteFeedBackDetail, edtThirdContactFeedBackDetail, edtContactFeedBackDetail, edtContactUnitName, edtThirdContactUnitName;
    RadioGroup rgCheckStatus, rgCheckResult;
    RadioButton rbCheckStatusSuccess, rbCheckStatusFailed, rbCheckStatusNot, rbCheckResultVerySatisfied,
            rbCheckResultSatisfied, rbCheckResultGeneral, rbCheckResultNotSatisfied, rbCheckResultVeryNotSatisfied, rbResponseTrue,
            rbResponseFalse, rbClearTrue, rbClearFalse, rbInDoorTrue, rbInDoorFalse, rbOnTimeRepairTrue, rbOnTimeRepairFalse;
    LinearLayout llBackResultYgc, llBackResultInput, llBackResultCheck;
    private RelativeLayout rylt_result, rylt_isintime;
    private TextView tvEvaluationTime;
    private View rlEvaluationTime,rlArriveDate,rlTotalWorkTime;
    EditText etCheckResult;

}
