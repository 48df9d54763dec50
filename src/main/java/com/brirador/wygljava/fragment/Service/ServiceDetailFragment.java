package com.brirador.wygljava.fragment.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.baidu.location.LocationClient;
import com.brirador.delegate.dialog.AlertDialog;
import com.brirador.delegate.pop.CustomPopWindow;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.activity.service.ServiceDetailPopWindow;
import com.brirador.wygljava.activity.service.ServicePendingActivity;
import com.brirador.wygljava.activity.service.ServiceUpgradePopWindow;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.bean.service.ServiceCopySendBean;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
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
 * Shows one service record's details and step actions, and receives the upgrade choice through
 * ServiceUpgradePopWindow.UpgradeImplements.
 */
public class ServiceDetailFragment extends BaseFragmentUpload implements ServiceUpgradePopWindow.UpgradeImplements {
	
	private static final int RESULT_CHOOSE_UPGRADE_TYPE = 11101;
	
	/**
	 * This handler is static, so all instances share it, and it is bound to the thread that first
	 * loads the class.
	 */
	private static Handler handler = new Handler();
	
	/**
	 * This index is static, so it is shared by every instance of this fragment.
	 */
	private static int photoIndex = 0;
	
	/**
	 * Resolved once when the class loads, from external storage. Later changes to the storage path
	 * are not picked up.
	 */
	private static String localDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BriraDor/Service";
	
	private int UpgradeType;
	
	private long ServiceID;

	private int IsCanCancel;
	private int IsCanBackTo;
	
	private int IsCanTransfer;
	
	// 是否是可挂起工单
	private int mIsCanHold;
	private int mIsClose;
	private int mIsMessageSend;

	private View mRootView;
	
	ServiceDetail activity;
	private B_Photo_Sql bPhotoSql;
	private EditText edtAcceptanceRemark;
	private EditText edtCheckRemark;
	private EditText edtContactFeedBackDetail;
	private EditText edtContactUnitName;
	private EditText edtCustomerIdea;
	private EditText edtCustomerIdea_wx;
	private EditText edtDispatchingRemark;
	private EditText edtMaterialsAmount;
	private EditText edtProblemReason;
	private EditText edtReviewRemark;
	private EditText edtSiteFeedBackDetail;
	private EditText edtSolution;
	private EditText edtSpotCircs1;
	private EditText edtSpotCircs15;
	private EditText edtSpotCircs1617;
	private EditText edtThirdContactFeedBackDetail;
	private EditText edtThirdContactUnitName;
	private EditText edtWorkHour;
	private FileTask fileTask;
	private FrameLayout flRecord;
	private FrameLayout flToolBar;
	private SlideShowView2 image_pager;
	private ImageView imvAcceptancePhoto;
	private ImageView imvCall;
	private ImageView imvConfirmationForm;
	private ImageView imvDealPhoto;
	private ImageView imvPhotoAnnex;
	private ImageView imvServiceState;
	private ImageView imvThirdUnitPhoto;
	private boolean isDealOrderAttachment;
	private boolean isDisableFeedback;
	private boolean isHd;
	private boolean isLvDiQuan;
	private boolean isOnLine;
	private boolean isUpgrade;
	private boolean isYJL;
	private ImageView ivDealOrderAttachment;
	private LinearLayout llDealOrderAttachment;
	private LinearLayout lnlAccomplishTime;
	private LinearLayout lnlAppointDate;
	private LinearLayout lnlBack;
	private LinearLayout lnlBackResult;
	private LinearLayout lnlCancel;
	private LinearLayout lnlFeedBackArrange;
	private LinearLayout lnlLocalStore;
	private LinearLayout lnlMaterials;
	private LinearLayout lnlReceiveOrder;
	private LinearLayout lnlServiceUpgrade;
	private ViewGroup lnlStep1;
	private ViewGroup lnlStep10;
	private ViewGroup lnlStep15;
	private ViewGroup lnlStep1617;
	private ViewGroup lnlStep18;
	private LinearLayout lnlStep1_mode1;
	private LinearLayout lnlStep1_mode2;
	private ViewGroup lnlStep20;
	private ViewGroup lnlStep21;
	private ViewGroup lnlStep22;
	private ViewGroup lnlStep23;
	private ViewGroup lnlStep25;
	private ViewGroup lnlStep26;
	private ViewGroup lnlStep9;
	private LinearLayout lnlTakePhoto;
	private LinearLayout lnlThird;
	private LinearLayout lnlToolBar;
	private LinearLayout lnlTurn;
	private LinearLayout lnlUpgradeTimes;
	private LocationE locationE;
	private ServiceFrameFragment mFrameFragment;
	private TranslateAnimation mHiddenAction;
	private AlertDialog mLoadDialog;
	private LocationClient mLocationClient;
	private List<PhotoE> mRecordList;
	private TranslateAnimation mShowAction;
	private CustomPopWindow mShowMorePop;
	private MediaTaker mediaTaker;
	private DisplayImageOptions options;
	private RadioButton rb_common;
	private RadioButton rb_common_wx;
	private RadioButton rb_discontent;
	private RadioButton rb_discontent_wx;
	private RadioButton rb_satisfaction;
	private RadioButton rb_satisfaction_wx;
	private View recordAnim;
	private RadioGroup rg_satisfaction;
	private View rlEvaluationTime;
	private RelativeLayout rlNeedTime;
	private RelativeLayout rlRecord;
	private RatingBar rtbAttitude;
	private RatingBar rtbSatisfaction;
	private RelativeLayout rvStaffHours;
	private RelativeLayout rylt_isintime;
	private RelativeLayout rylt_result;
	ServiceE sE;
	public ServiceDetailE sdE;
	private ServiceDetailPopWindow serviceDetailPopWindow;
	private ServiceUpgradePopWindow serviceUpgradePopWindow;
	public ServiceWXE serviceWXE;
	private ServiceStepNowE ssnE;
	private ToggleButton tgbSiteSurvey;
	private ToggleButton tgbThirdUnit;
	private ToggleButton tglAcceptanceResult;
	private ToggleButton tglTimeliness;
	private TextView tvCopySend;
	private TextView tvDealOrderAttachment;
	private TextView tvEvaluationTime;
	private TextView tvStaffHours;
	private TextView tvTransferOrder;
	private TextView tvxDealPhoto;
	private TextView txvAcceptancePhoto;
	private TextView txvAccomplishTime;
	private TextView txvAction;
	private TextView txvAppointDate;
	private TextView txvArriveDate;
	private TextView txvBackResult;
	private TextView txvBaseFinishTime;
	private TextView txvBuildReason;
	private TextView txvConfirmationForm;
	private TextView txvContactDateTime;
	private TextView txvContactDetail;
	private TextView txvContactPhone;
	private TextView txvContent;
	private TextView txvCustomerClass;
	private TextView txvCustomerRoomName;
	private TextView txvDelay;
	private TextView txvDelayDays_mode1;
	private TextView txvDelayDays_mode2;
	private TextView txvEquipID;
	private TextView txvFeedBackArrangeDateTime;
	private TextView txvFeedBackArrangeUserName;
	private TextView txvFeedBackUserName;
	private TextView txvHouseHolder;
	private TextView txvLevel;
	private TextView txvMore;
	private TextView txvNoDetail;
	private TextView txvOrderUserName;
	private TextView txvPay;
	private TextView txvPhotoAnnex;
	private TextView txvReceptionDate;
	private TextView txvSiteDateTime;
	private TextView txvSiteReservationDateTime;
	private TextView txvStep1;
	private TextView txvStep10;
	private TextView txvStep15;
	private TextView txvStep1617;
	private TextView txvStep18;
	private TextView txvStep20;
	private TextView txvStep21;
	private TextView txvStep22;
	private TextView txvStep23;
	private TextView txvStep25;
	private TextView txvStep26;
	private TextView txvStep9;
	private TextView txvStore;
	private TextView txvThirdUnitPhoto;
	private TextView txvTitle;
	private TextView txvUpgradeTimes;
	
	/**
	 * Request codes passed to startActivityForResult must stay distinct so onActivityResult can
	 * tell results apart. The _PRE variants (151, 181) differ from the plain take and choose codes
	 * (15, 18) for that reason.
	 */
	private final int CHOOSE_ORDERUSERNAME_NEXT_STEP = 9;
	private final int CHOOSE_ORDERUSERNAME = 10;
	private final int CHOOSE_FEEDBACKUSERNAME = 11;
	private final int OTHER_ACTOIN = 14;
	private final int CHOOSETYPE = 17;
	private final int QR_SCAN_EQUIP_ID = 23;
	private final int ADD_DELAY_DAY = 27;
	private final int SERVICE_EDIT = 33;
	private final int CHOOSE_SERVICE_DEPARTMENT = 34;
	private final int STAFF_HOURS_CODE = 100;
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
	 * Step codes are strings, and each value matches the number in its constant name, so they are
	 * compared as text against step IDs.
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
	private int animDuration = 300;
	/**
	 * All step panels start hidden, and each flag tracks whether its panel is currently displayed.
	 */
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
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private ReturnCodeE rc = new ReturnCodeE();
	private int FILE_KIND = 10;
	private B_Service bllOn = new B_Service();
	private List<DataDicE> lstDdE = new ArrayList<>();
	private List<ServiceStepNowE> lstSsnE = new ArrayList<>();
	boolean isJD = false;
	private List<DataDicE> mResponsibilityList = new ArrayList<>();
	private List<ServiceCopySendBean> mServiceCopySendList = new ArrayList<>();
	/**
	 * This defaults to true, so operations are allowed unless the fragment arguments turn them
	 * off.
	 */
	private boolean mCanOperate = true;
	AlertDialog mUploadDialog = null;
	
	/**
	 * Fragments need a public no-argument constructor so the framework can re-create them after a
	 * configuration change or process restore.
	 */
	public ServiceDetailFragment()
	{
	}
	
	/**
	 * Each kind value is a short. 666 and 667 are still well within the short range.
	 */
	public static final short kindPhotoAnnex = 55;
	public static final short kindDealPhoto = 60;
	public static final short kindReportPhoto = 50;
	public static final short kindAcceptancePhoto = 51;
	public static final short kindConfirmationForm = 666;
	public static final short kindThirdUnitPhoto = 667;
	
	/**
	 * These string type codes pair with the kind constants above. typePhotoAnnex is "1" and
	 * typeThirdUnitPhoto is "6".
	 */
	public static final String typeReportPhoto = "2";
	public static final String typeDealPhoto = "3";
	public static final String typeAcceptancePhoto = "4";
	public static final String typeConfirmationForm = "5";
	
	public static final String typePhotoAnnex = "1";
	public static final String typeThirdUnitPhoto = "6";
	
	public static final String[] arrBuildReason = {"物业", "第三方", "业主"};
	
	/**
	 * Relies on mRootView being set, so it is only called from onCreateView after the root view is
	 * stored.
	 */
	private void updateTransferOrderName() {
		tvTransferOrder = (TextView) mRootView.findViewById(R.id.tv_transfer_order);
		tvTransferOrder.setText("派单");
	}
	
	private TextView tvOperateMore;
	private TextView tvPending;
	/**
	 * Also needs mRootView. Both buttons are looked up and wired here rather than in initView.
	 */
	private void initOperateMore() {
		tvOperateMore = (TextView) mRootView.findViewById(R.id.tv_operate_more);
		tvPending = (TextView) mRootView.findViewById(R.id.tv_pending);

		tvOperateMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMore();
			}
		});

		tvPending.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ServicePendingActivity.class);
				intent.putExtra("extra_service_id", ServiceID);
				// The request code 14 is the same value as OTHER_ACTOIN, so the pending screen's
				// result comes back under that code, not a separate one.
				startActivityForResult(intent, 14);
			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.basic_viewpager_service_detail_1, container, false);
		// The host activity must be a ServiceDetail, or this cast throws ClassCastException.
		// isOnLine is copied once here and does not follow later changes on the activity.
		activity = (ServiceDetail) getActivity();
		isOnLine = activity.isOnLine;

		// Calling equals on the returned company ID assumes it is not null. The flag is computed
		// once per view creation.
		isLvDiQuan = LocalStoreSingleton.getInstance().getCompanyID().equals("167");
		isHd = GlobalApplication.getInstance().isPackageHengDa(getContext());
		isYJL = GlobalApplication.getInstance().isPackageYaZhuShou(getActivity());
		
		bPhotoSql = new B_Photo_Sql(activity);
		// FileTask shares mHttpTask from the base class, so file requests go through the
		// fragment's own HTTP task.
		fileTask = new FileTask(activity, mHttpTask);
		
		// The same placeholder drawable is used for an empty URI, while loading, and on failure,
		// so an image slot never shows blank.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.service_load_img)
        .showImageOnLoading(R.drawable.service_load_img)
        .showImageOnFail(R.drawable.service_load_img)
        .build();
		
		// flToolBar is looked up only when arguments exist. Without arguments it stays null and
		// mCanOperate keeps its default of true, so the toolbar stays visible.
		if (getArguments() != null) {
			// A missing "extra_can_operate" extra falls back to the current value (true), so
			// callers must pass false explicitly to hide the toolbar.
			mCanOperate = getArguments().getBoolean("extra_can_operate", mCanOperate);
			
			flToolBar = (FrameLayout) view.findViewById(R.id.fl_tool_bar);
			if (!mCanOperate) {
				flToolBar.setVisibility(View.GONE);
			}
		}
		
		initFrameFragment(view);
		initView(view);
		initData();
		listenerLay();
		listenerToolBar();
		listenerDoStep();
		
		// mRootView is assigned only here, after the init calls, so initOperateMore() and
		// updateTransferOrderName() must stay below this line; they look up views through
		// mRootView and would hit a null root if moved above it.
		this.mRootView = view;
		initOperateMore();
		
		// 特定公司使用“派单”作为转派按钮文字
		if (LocalStoreSingleton.getInstance().getCompanyID().equals("248")) {
			updateTransferOrderName();
		}
		
		return view;
	}

}
