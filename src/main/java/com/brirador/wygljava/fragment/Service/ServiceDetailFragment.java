/*
 * Displays one service work order and drives its workflow. The header shows the order's details, a
 * stack of collapsible step panels shows finished steps read-only and the current step editable,
 * and a bottom toolbar accepts, submits, caches locally, transfers, returns, cancels or holds the
 * order. onCreateView builds the views and starts the detail, permission and copy-send requests;
 * onHttpSuccess routes every reply by its app code, so the detail reply binds the header and then
 * asks for the current steps, whose reply calls bindStep. bindStep must run setAction first,
 * because it picks ssnE, the step entry that the step views, toolbar, validation and submission
 * all read, while every listener writes straight into the shared form model sdE. Submitting runs a
 * follow-up check, doAction, doUpload, an optional user or department chooser, the attachment
 * upload in upload() and finally the form upload, whose outcome arrives in onUpload_Succ or
 * onUpload_Err.
 */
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
import android.text.TextUtils;
import android.view.animation.Animation;
import com.baidu.location.BDLocation;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.wygljava.activity.service.ServiceCopySendActivity;
import com.brirador.wygljava.application.BriradorNotify;
import java.io.Serializable;
import com.brirador.wygljava.activity.service.ServiceBack;
import com.brirador.wygljava.activity.service.ServiceCancel;
import com.brirador.wygljava.activity.service.ServiceEditActivity;
import com.brirador.wygljava.activity.service.ServiceTurn;
import com.brirador.wygljava.agent.data.entity.service.ServiceEditE;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.views.basic_views.WebViewActivity;
import java.util.Date;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CompoundButton;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.brirador.wygljava.activity.service.ServiceChooseUser;
import com.brirador.wygljava.activity.service.ServicePayActivity;
import com.brirador.wygljava.activity.service.StaffHoursActivity;
import com.xkw.saoma.MipcaActivityCapture;
import android.app.Activity;
import android.widget.Toast;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.wygljava.activity.service.ServiceGetType;
import com.brirador.wygljava.agent.data.bean.matter.BMessageCenter;
import com.brirador.wygljava.agent.data.bean.service.B_Service_Sql;
import com.brirador.wygljava.agent.data.entity.service.PostStaffHoursBean;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.ResponseListener;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import android.text.Html;
import android.view.WindowManager;
import com.brirador.wygljava.agent.helper.UploadTask;
import com.brirador.wygljava.fragment.BaseFragment;
import com.brirador.wygljava.activity.service.ServiceChooseDepartment;
import io.reactivex.functions.Consumer;
import android.graphics.Color;
import com.brirador.wygljava.activity.service.ServicePhotoManager;
import com.brirador.wygljava.views.basic_views.ItemAlertDialog;
import net.yazeed44.imagepicker.model.ImageEntry;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.bean.V8ApplyFileIdBean;
import com.brirador.wygljava.activity.service.ServiceDelayDaysActivity;
import com.brirador.wygljava.agent.data.bean.CheckParamBean;
import com.brirador.wygljava.agent.data.bean.service.B_StaffHours;
import com.brirador.wygljava.agent.util.DateTimerWheelPicker;

/**
 * The upgrade popup built in initView receives this fragment as its callback, so a type chosen
 * there lands in runRunnableUpgrade, which either asks for more input or submits directly.
 */
public class ServiceDetailFragment extends BaseFragmentUpload implements ServiceUpgradePopWindow.UpgradeImplements {
	/**
	 * Request code for the next-step user chooser that is opened when the upgrade parameter
	 * requires assigners; its result is stored in sdE.UpgradeAssigners and submission restarts
	 * from doUpload.
	 */
	private static final int RESULT_CHOOSE_UPGRADE_TYPE = 11101;
	/**
	 * Runs the delayed panel hiding in stepOnClick and carries each download step of photoThread
	 * back to the handler's thread. It is static so that the static photoThread can reach it
	 * without an instance.
	 */
	private static Handler handler = new Handler();
	/**
	 * Position of the next file in the photoThread download chain. Because it is static it is
	 * shared by every chain and every instance, so a chain must reach its end, where the counter
	 * is reset to 0, before another chain starts.
	 */
	private static int photoIndex = 0;
	private static String localDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BriraDor/Service"; // 服务文件路径用于存放缓存数据
	private int UpgradeType = 0;
	/** 服务ID */
	private long ServiceID = 0;
	/**
	 * Permission flags filled from the first record of the authority reply (app code 602016),
	 * where 0 means not allowed. They start at 0, so until that reply arrives the transfer, return
	 * and cancel actions answer with a no-permission dialog instead of opening their screens.
	 */
	private int IsCanCancel = 0;
	private int IsCanBackTo = 0;
	private int IsCanTransfer = 0;
	// 是否是可挂起工单
	private int mIsCanHold = 0;
	/**
	 * Flags from the same authority reply that decide whether the force-close and copy-send items
	 * appear when showMore builds the more-actions popup; non-zero shows the item.
	 */
	private int mIsClose = 0;
	private int mIsMessageSend = 0;
	private View mRootView;
	/**
	 * Host screen, cast from getActivity() in onCreateView. It supplies the online flag, the
	 * service ID, the intent extras and bllOff, the local store used for offline reads, edit
	 * checks, caching and deletion of the cached order.
	 */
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
	/** 图片控件 */
	private ImageView imvAcceptancePhoto;
	private ImageView imvCall;
	/** 图片控件 */
	private ImageView imvConfirmationForm;
	/** 图片控件 */
	private ImageView imvDealPhoto;
	/** 图片控件 */
	private ImageView imvPhotoAnnex;
	private ImageView imvServiceState;
	/** 图片控件 */
	private ImageView imvThirdUnitPhoto;
	/**
	 * Set once the complaints attachment thumbnail is tapped. From then on every deal-photo result
	 * refreshes that thumbnail and label instead of the step 1 after-photo thumbnail, since both
	 * use sdE.DealPhotoList.
	 */
	private boolean isDealOrderAttachment;
	//是否禁止反馈功能
	private boolean isDisableFeedback;
	/**
	 * When true, the responsibility field offers the fixed three-item arrBuildReason list, before
	 * and after photos open the camera directly without a menu, and step 10 also shows the
	 * evaluation time.
	 */
	private boolean isHd;
	// 是否为绿滴圈
	private boolean isLvDiQuan;
	/** 是否联网 */
	private boolean isOnLine;
	/**
	 * Set by runGetUpgradeParam so that the next parameter reply (app code 9904) is read as
	 * upgrade settings instead of dictionary data; the upgrade branch of onHttpSuccess clears it
	 * again.
	 */
	private boolean isUpgrade = false;
	/**
	 * When true, tapping the arrival or completion time does nothing, and setStepView fills empty
	 * times itself: arrival from the previous step's date and completion from the current moment.
	 */
	private boolean isYJL;
	private ImageView ivDealOrderAttachment;
	private LinearLayout llDealOrderAttachment;
	private LinearLayout lnlAccomplishTime;
	private LinearLayout lnlAppointDate;
	/************************************************************* 步骤底部工具栏 ********************************************************************/
	private LinearLayout lnlBack;
	private LinearLayout lnlBackResult;
	/************************************************************* 步骤底部工具栏 ********************************************************************/
	private LinearLayout lnlCancel;
	private LinearLayout lnlFeedBackArrange;
	/************************************************************* 步骤底部工具栏 ********************************************************************/
	private LinearLayout lnlLocalStore;
	private LinearLayout lnlMaterials;
	/************************************************************* 步骤底部工具栏 ********************************************************************/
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
	/************************************************************* 步骤底部工具栏 ********************************************************************/
	private LinearLayout lnlTurn;
	/******************************************************* 活动组件 ******************************************************************/
	private LinearLayout lnlUpgradeTimes;
	/**
	 * Location data passed to MediaTaker for captured media; the project and user names are set in
	 * initData and Addr is filled later, only when the location callback reports an address
	 * without an error.
	 */
	private LocationE locationE;
	private ServiceFrameFragment mFrameFragment;
	private TranslateAnimation mHiddenAction;
	/**
	 * Loading dialog owned by runLoadStorageData; closeLoadDialog dismisses it when showing and
	 * always clears the reference so a new one can be created.
	 */
	private AlertDialog mLoadDialog;
	private LocationClient mLocationClient;
	//媒体记录集合
	private List<PhotoE> mRecordList;
	private TranslateAnimation mShowAction;
	private CustomPopWindow mShowMorePop; // more 操作列表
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
	//记录
	private RelativeLayout rlRecord;
	private RatingBar rtbAttitude;
	private RatingBar rtbSatisfaction;
	private RelativeLayout rvStaffHours;
	private RelativeLayout rylt_isintime;
	private RelativeLayout rylt_result;
	/**
	 * List row for this order taken from the reply that carries a ServiceE record (app code 2519);
	 * it is saved locally together with the detail, the steps and the dictionary.
	 */
	ServiceE sE;
	/** 服务详情实体 */
	public ServiceDetailE sdE;
	private ServiceDetailPopWindow serviceDetailPopWindow;
	private ServiceUpgradePopWindow serviceUpgradePopWindow;
	/**
	 * Extra evaluation record. When it is non-null, setStepView shows step 10 read-only with its
	 * satisfaction choice and customer idea, plus the evaluation time when isHd is set.
	 */
	public ServiceWXE serviceWXE;
	/**
	 * Step entry chosen by setAction from lstSsnE. It is null until the first bindStep, and the
	 * toolbar, the step views, validation, the user choosers, transfer and return and
	 * Upload_GetList all read it, so they assume steps have been bound.
	 */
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
	/** 服务详情 */
	private TextView txvBuildReason;
	private TextView txvConfirmationForm;
	private TextView txvContactDateTime;
	private TextView txvContactDetail;
	private TextView txvContactPhone;
	private TextView txvContent;
	private TextView txvCustomerClass;
	private TextView txvCustomerRoomName;
	private TextView txvDelay;
	/** 服务详情 */
	private TextView txvDelayDays_mode1;
	/** 服务详情 */
	private TextView txvDelayDays_mode2;
	/** 服务详情 */
	private TextView txvEquipID;
	private TextView txvFeedBackArrangeDateTime;
	private TextView txvFeedBackArrangeUserName;
	private TextView txvFeedBackUserName;
	private TextView txvHouseHolder;
	private TextView txvLevel;
	private TextView txvMore; // 底部更多
	private TextView txvNoDetail;
	private TextView txvOrderUserName;
	/************************************************* 详情操作项 **************************************************************/
	private TextView txvPay;
	private TextView txvPhotoAnnex;
	private TextView txvReceptionDate;
	private TextView txvSiteDateTime;
	private TextView txvSiteReservationDateTime;
	/*************************************************************  Step Click ********************************************************************/
	private TextView txvStep1;
	/*************************************************************  Step Click ********************************************************************/
	private TextView txvStep10;
	/*************************************************************  Step Click ********************************************************************/
	private TextView txvStep15;
	/*************************************************************  Step Click ********************************************************************/
	private TextView txvStep1617;
	/*************************************************************  Step Click ********************************************************************/
	private TextView txvStep18;
	/*************************************************************  Step Click ********************************************************************/
	private TextView txvStep20;
	/*************************************************************  Step Click ********************************************************************/
	private TextView txvStep21;
	/*************************************************************  Step Click ********************************************************************/
	private TextView txvStep22;
	/*************************************************************  Step Click ********************************************************************/
	private TextView txvStep23;
	/*************************************************************  Step Click ********************************************************************/
	private TextView txvStep25;
	/*************************************************************  Step Click ********************************************************************/
	private TextView txvStep26;
	/*************************************************************  Step Click ********************************************************************/
	private TextView txvStep9;
	private TextView txvStore;
	private TextView txvThirdUnitPhoto;
	//报事内容
	private TextView txvTitle;
	private TextView txvUpgradeTimes;
	/**
	 * Request codes for startActivityForResult. onActivityResult and onPhotoResult branch on them,
	 * so each value must stay distinct from every other code here and from
	 * RESULT_CHOOSE_UPGRADE_TYPE.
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
	 * String IDs of workflow interfaces as they appear in InterfaceID, PreInterfaceID and
	 * JumpInterfaceID; the switch statements below compare against the same values written as
	 * literals.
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
	 * Length in milliseconds of both slide animations and also the delay before a collapsed step
	 * panel is set to GONE, so changing it keeps the two in step.
	 */
	private int animDuration = 300;
	/**
	 * Whether each step panel is currently expanded. stepOnClick flips the flag it receives, the
	 * header listeners store the returned value, and setStepView sets the flag to true for every
	 * step it opens as current.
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
	/**
	 * Return code shared by local-store calls and onHttpSuccess. A positive Code makes a reply be
	 * handled by its branch; zero or below makes onHttpSuccess show the Summary as a toast.
	 */
	private ReturnCodeE rc = new ReturnCodeE();
	/**
	 * File kind handed to the form upload started at the end of upload().
	 */
	private int FILE_KIND = 10;
	/**
	 * Request builder used for the single-row list query and for building the add-service request
	 * in Upload_Do.
	 */
	private B_Service bllOn = new B_Service();
	/**
	 * Dictionary entries appended from parameter replies online or read from bllOff offline.
	 * Entries of type 60203010 with value 0 switch step 1 to its second layout, and the whole list
	 * is passed to the detail popup.
	 */
	private List<DataDicE> lstDdE = new ArrayList<>();
	/** 环节列表 */
	private List<ServiceStepNowE> lstSsnE = new ArrayList<>();
	/**
	 * Set when an accept reply arrives, so that the later list-row reply no longer overwrites the
	 * activity result with -2.
	 */
	boolean isJD = false;
	/**
	 * Responsibility options of parameter type 620078. The list is fetched the first time the
	 * responsibility field is tapped without isHd, and reused for later taps.
	 */
	private List<DataDicE> mResponsibilityList = new ArrayList<>();
	/**
	 * Copy-send entries from the 602033 reply; the copy-send button passes them as a Serializable
	 * extra to ServiceCopySendActivity.
	 */
	private List<ServiceCopySendBean> mServiceCopySendList = new ArrayList<>();
	/**
	 * Read from the extra_can_operate argument; false hides the whole bottom toolbar frame so the
	 * order can only be viewed.
	 */
	private boolean mCanOperate = true;
	/**
	 * Progress dialog shown while attachments upload; both outcomes of upload() dismiss it when
	 * showing and clear the reference.
	 */
	AlertDialog mUploadDialog = null;

	
	public ServiceDetailFragment()
	{
	}
	/**
	 * FileKind values stamped on photos by getStorePhotoList and used to read and delete the local
	 * photo rows. The kind list "50,55,60,666,51,667" passed to the photo saves names exactly
	 * these six values.
	 */
	public static final short kindPhotoAnnex = 55;
	public static final short kindDealPhoto = 60;
	public static final short kindReportPhoto = 50;
	public static final short kindAcceptancePhoto = 51;
	public static final short kindConfirmationForm = 666;
	public static final short kindThirdUnitPhoto = 667;
	/**
	 * PhotoType values given to new photos. takePhoto, getAddPhotoMethod and getFileFromResult
	 * compare against the same literals to pick capture methods and the thumbnail to refresh.
	 */
	public static final String typeReportPhoto = "2";
	public static final String typeDealPhoto = "3";
	public static final String typeAcceptancePhoto = "4";
	public static final String typeConfirmationForm = "5";
	public static final String typePhotoAnnex = "1";
	public static final String typeThirdUnitPhoto = "6";
	/**
	 * Labels for the fixed responsibility choice. sdE.IsBuildReason stores the chosen index plus
	 * one, so code 1 shows the first label and codes 1 to 3 map back to labels in setStepView.
	 */
	public static final String[] arrBuildReason = {"物业", "第三方", "业主"};

	
	/**
	 * Looks the button up in mRootView, so it can only run after onCreateView has stored the root;
	 * onCreateView calls it last for company ID "248".
	 */
	private void updateTransferOrderName() {
		tvTransferOrder = (TextView) mRootView.findViewById(R.id.tv_transfer_order);
		tvTransferOrder.setText("派单");
	}
	private TextView tvOperateMore; // 更多操作
	private TextView tvPending;

	/**
	 * Also looks up its views in mRootView, which is why onCreateView calls it after storing the
	 * root. The hold button returns under the shared request code, so a RESULT_OK from it closes
	 * this screen.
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
				// The pending screen's result comes back under OTHER_ACTOIN, not a separate code.
				startActivityForResult(intent, OTHER_ACTOIN);
			}
		});
	}

	
	/**
	 * Builds the screen. The host activity, online flag and company flags are read first because
	 * initView and initData use them; initView must find every view before initData, because the
	 * offline path binds data synchronously inside initData, while online replies only arrive
	 * later through onHttpSuccess.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.basic_viewpager_service_detail_1, container, false);
		activity = (ServiceDetail) getActivity();
		isOnLine = activity.isOnLine;

		// Company-specific flags computed once per view: isLvDiQuan is true only for company ID
		// "167" and makes after-photos and the confirmation form mandatory at step 1, while the
		// two package checks set isHd and isYJL.
		isLvDiQuan = LocalStoreSingleton.getInstance().getCompanyID().equals("167");
		isHd = GlobalApplication.getInstance().isPackageHengDa(getContext());
		isYJL = GlobalApplication.getInstance().isPackageYaZhuShou(getActivity());
		
		bPhotoSql = new B_Photo_Sql(activity);
		// FileTask shares this fragment's HTTP task and downloads server photos into localDir when
		// the order is cached locally.
		fileTask = new FileTask(activity, mHttpTask);
		
		// The same placeholder drawable is shown for an empty URI, while an image loads and when
		// loading fails, so every thumbnail looks the same until its image is ready.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.service_load_img)
        .showImageOnLoading(R.drawable.service_load_img)
        .showImageOnFail(R.drawable.service_load_img)
        .build();
		
		// Without arguments the toolbar stays visible and mCanOperate keeps its default of true.
		if (getArguments() != null) {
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
		
		// The root is stored only after initialization, so any method that reads mRootView must
		// run after this line; the two calls that follow depend on it.
		this.mRootView = view;
		initOperateMore();
		
		// 特定公司使用“派单”作为转派按钮文字
		if (LocalStoreSingleton.getInstance().getCompanyID().equals("248")) {
			updateTransferOrderName();
		}
		
		return view;
	}


    /**
     * Looks up every view into its field, builds the two step animations and the two popups, and
     * hides the rows that start hidden. Every later method assumes these fields are non-null, so
     * new views must be found here before initData runs.
     */
    private void initView(View contentView) {
        tvCopySend = contentView.findViewById(R.id.tv_copy_send);
        // The copy-send list is passed as a Serializable extra and stays empty until the 602033
        // reply fills it; that reply is also what makes this button visible.
        tvCopySend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ServiceCopySendActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", (Serializable) mServiceCopySendList);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Slide-in animation: the panel moves from one full width to the left of its place (-1 of
        // its own width) to its place (0), taking animDuration.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        mShowAction.setDuration(animDuration);

        // Slide-out animation mirrors it, moving from 0 to -1 of its own width; stepOnClick sets
        // the panel to GONE only after this has had time to play.
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        mHiddenAction.setDuration(animDuration);

        serviceDetailPopWindow = new ServiceDetailPopWindow(activity);

        image_pager = contentView.findViewById(R.id.image_pager);
        txvTitle = contentView.findViewById(R.id.txvTitle);
        txvLevel = contentView.findViewById(R.id.txvLevel);
        txvDelay = contentView.findViewById(R.id.txvDelay);
        txvCustomerRoomName = contentView.findViewById(R.id.txvCustomerRoomName);
        txvHouseHolder = contentView.findViewById(R.id.txvHouseHolder);
        txvContactPhone = contentView.findViewById(R.id.txvContactPhone);
        txvCustomerClass = contentView.findViewById(R.id.txvCustomerClass);
        txvReceptionDate = contentView.findViewById(R.id.txvReceptionDate);
        lnlAppointDate = contentView.findViewById(R.id.lnlAppointDate);
        lnlAppointDate.setVisibility(View.GONE);
        txvAppointDate = contentView.findViewById(R.id.txvAppointDate);
        txvContactDetail = contentView.findViewById(R.id.txvContactDetail);
        imvCall = contentView.findViewById(R.id.imvCall);
        imvServiceState = contentView.findViewById(R.id.imvServiceState);
        txvContent = contentView.findViewById(R.id.txvContent);
        txvPay = contentView.findViewById(R.id.txvPay);
        txvPay.setVisibility(View.GONE);
        rlNeedTime = contentView.findViewById(R.id.rl_need_time);
        // For company ID "197" the need-time row and, further down, the dispatch remark are
        // hidden; every other company sees both.
        rlNeedTime.setVisibility("197".equals(LocalStoreSingleton.getInstance().getCompanyID()) ? View.GONE : View.VISIBLE);
        txvUpgradeTimes = contentView.findViewById(R.id.txvUpgradeTimes);
        lnlUpgradeTimes = contentView.findViewById(R.id.lnlUpgradeTimes);

        lnlToolBar = contentView.findViewById(R.id.lnlToolBar);
        lnlReceiveOrder = contentView.findViewById(R.id.lnlReceiveOrder);
        lnlServiceUpgrade = contentView.findViewById(R.id.lnlServiceUpgrade);
        lnlLocalStore = contentView.findViewById(R.id.lnlLocalStore);
        txvAction = contentView.findViewById(R.id.txvAction);
        txvStore = contentView.findViewById(R.id.txvStore);
        lnlTurn = contentView.findViewById(R.id.lnlTurn);
        lnlBack = contentView.findViewById(R.id.lnlBack);
        lnlCancel = contentView.findViewById(R.id.lnlCancel);
        txvMore = contentView.findViewById(R.id.txvMore);
        serviceUpgradePopWindow = new ServiceUpgradePopWindow(activity, this);
        txvNoDetail = contentView.findViewById(R.id.txvNoDetail);
        txvStep18 = contentView.findViewById(R.id.txvStep18);
        lnlStep18 = contentView.findViewById(R.id.lnlStep18);
        txvOrderUserName = contentView.findViewById(R.id.txvOrderUserName);
        txvBaseFinishTime = contentView.findViewById(R.id.txvBaseFinishTime);
        edtMaterialsAmount = contentView.findViewById(R.id.edtMaterialsAmount);
        edtDispatchingRemark = contentView.findViewById(R.id.edtDispatchingRemark);
        edtDispatchingRemark.setVisibility("197".equals(LocalStoreSingleton.getInstance().getCompanyID()) ? View.GONE : View.VISIBLE);
        lnlMaterials = contentView.findViewById(R.id.lnlMaterials);
        txvStep25 = contentView.findViewById(R.id.txvStep25);
        lnlStep25 = contentView.findViewById(R.id.lnlStep25);
        edtContactUnitName = contentView.findViewById(R.id.edtContactUnitName);
        txvContactDateTime = contentView.findViewById(R.id.txvContactDateTime);
        edtContactFeedBackDetail = contentView.findViewById(R.id.edtContactFeedBackDetail);
        tgbThirdUnit = contentView.findViewById(R.id.tgbThirdUnit);
        lnlThird = contentView.findViewById(R.id.lnlThird);
        edtThirdContactUnitName = contentView.findViewById(R.id.edtThirdContactUnitName);
        edtThirdContactFeedBackDetail = contentView.findViewById(R.id.edtThirdContactFeedBackDetail);
        imvThirdUnitPhoto = contentView.findViewById(R.id.imvThirdUnitPhoto);
        txvThirdUnitPhoto = contentView.findViewById(R.id.txvThirdUnitPhoto);
        txvStep26 = contentView.findViewById(R.id.txvStep26);
        lnlStep26 = contentView.findViewById(R.id.lnlStep26);
        tgbSiteSurvey = contentView.findViewById(R.id.tgbSiteSurvey);
        txvSiteDateTime = contentView.findViewById(R.id.txvSiteDateTime);
        txvSiteReservationDateTime = contentView.findViewById(R.id.txvSiteReservationDateTime);
        edtSiteFeedBackDetail = contentView.findViewById(R.id.edtSiteFeedBackDetail);
        txvStep21 = contentView.findViewById(R.id.txvStep21);
        lnlStep21 = contentView.findViewById(R.id.lnlStep21);
        edtCheckRemark = contentView.findViewById(R.id.edtCheckRemark);
        txvStep23 = contentView.findViewById(R.id.txvStep23);
        lnlStep23 = contentView.findViewById(R.id.lnlStep23);
        edtReviewRemark = contentView.findViewById(R.id.edtReviewRemark);
        txvStep1 = contentView.findViewById(R.id.txvStep1);
        lnlStep1 = contentView.findViewById(R.id.lnlStep1);
        lnlTakePhoto = contentView.findViewById(R.id.lnlTakePhoto);
        lnlStep1_mode1 = contentView.findViewById(R.id.lnlStep1_mode1);
        lnlStep1_mode2 = contentView.findViewById(R.id.lnlStep1_mode2);
        txvArriveDate = contentView.findViewById(R.id.txvArriveDate);
        txvAccomplishTime = contentView.findViewById(R.id.txvAccomplishTime);
        lnlAccomplishTime = contentView.findViewById(R.id.lnlAccomplishTime);
        edtWorkHour = contentView.findViewById(R.id.edtWorkHour);
        txvEquipID = contentView.findViewById(R.id.txvEquipID);
        edtSpotCircs1 = contentView.findViewById(R.id.edtSpotCircs1);
        imvPhotoAnnex = contentView.findViewById(R.id.imvPhotoAnnex);
        txvPhotoAnnex = contentView.findViewById(R.id.txvPhotoAnnex);
        imvDealPhoto = contentView.findViewById(R.id.imvDealPhoto);
        tvxDealPhoto = contentView.findViewById(R.id.tvxDealPhoto);
        imvConfirmationForm = contentView.findViewById(R.id.imvConfirmationForm);
        txvConfirmationForm = contentView.findViewById(R.id.txvConfirmationForm);
        // Both delay-day rows include a layout with the same inner view ID, so each TextView is
        // found through its own container rather than through the root.
        View contentView1 = contentView.findViewById(R.id.viewDelayDays_mode1);
        txvDelayDays_mode1 = contentView1.findViewById(R.id.txvDelayDays);
        rvStaffHours = contentView.findViewById(R.id.rl_staff_hours);
        tvStaffHours = contentView.findViewById(R.id.tv_staff_hours);
        // isYangGuangCheng hides the whole delay-days row.
        if (GlobalApplication.getInstance().isYangGuangCheng(getContext())) {
            contentView.findViewById(R.id.rl_delay_days).setVisibility(View.GONE);
        }
        View contentView2 = contentView.findViewById(R.id.viewDelayDays_mode2);
        txvDelayDays_mode2 = contentView2.findViewById(R.id.txvDelayDays);
        txvBuildReason = contentView.findViewById(R.id.txvBuildReason);
        txvStep15 = contentView.findViewById(R.id.txvStep15);
        lnlStep15 = contentView.findViewById(R.id.lnlStep15);
        edtProblemReason = contentView.findViewById(R.id.edtProblemReason);
        edtSolution = contentView.findViewById(R.id.edtSolution);
        edtSpotCircs15 = contentView.findViewById(R.id.edtSpotCircs15);
        txvStep1617 = contentView.findViewById(R.id.txvStep1617);
        lnlStep1617 = contentView.findViewById(R.id.lnlStep1617);
        edtSpotCircs1617 = contentView.findViewById(R.id.edtSpotCircs1617);
        txvStep22 = contentView.findViewById(R.id.txvStep22);
        lnlStep22 = contentView.findViewById(R.id.lnlStep22);
        tglAcceptanceResult = contentView.findViewById(R.id.tglAcceptanceResult);
        edtAcceptanceRemark = contentView.findViewById(R.id.edtAcceptanceRemark);
        imvAcceptancePhoto = contentView.findViewById(R.id.imvAcceptancePhoto);
        txvAcceptancePhoto = contentView.findViewById(R.id.txvAcceptancePhoto);
        txvStep20 = contentView.findViewById(R.id.txvStep20);
        lnlStep20 = contentView.findViewById(R.id.lnlStep20);
        txvFeedBackUserName = contentView.findViewById(R.id.txvFeedBackUserName);
        lnlFeedBackArrange = contentView.findViewById(R.id.lnlFeedBackArrange);
        txvFeedBackArrangeUserName = contentView.findViewById(R.id.txvFeedBackArrangeUserName);
        txvFeedBackArrangeDateTime = contentView.findViewById(R.id.txvFeedBackArrangeDateTime);
        txvStep9 = contentView.findViewById(R.id.txvStep9);
        lnlStep9 = contentView.findViewById(R.id.lnlStep9);
        txvStep10 = contentView.findViewById(R.id.txvStep10);
        lnlStep10 = contentView.findViewById(R.id.lnlStep10);
        txvBackResult = contentView.findViewById(R.id.txvBackResult);
        lnlBackResult = contentView.findViewById(R.id.lnlBackResult);
        rylt_result = contentView.findViewById(R.id.rylt_result);
        rylt_isintime = contentView.findViewById(R.id.rylt_isintime);
        tglTimeliness = contentView.findViewById(R.id.tglTimeliness);
        rtbAttitude = contentView.findViewById(R.id.rtbAttitude);
        rtbSatisfaction = contentView.findViewById(R.id.rtbSatisfaction);
        rg_satisfaction = contentView.findViewById(R.id.rg_satisfaction);
        rb_discontent = contentView.findViewById(R.id.rb_discontent);
        rb_common = contentView.findViewById(R.id.rb_common);
        rb_satisfaction = contentView.findViewById(R.id.rb_satisfaction);
        edtCustomerIdea = contentView.findViewById(R.id.edtCustomerIdea);

        tvEvaluationTime = contentView.findViewById(R.id.tv_evaluation_time);
        rb_discontent_wx = contentView.findViewById(R.id.rb_discontent_wx);
        rb_common_wx = contentView.findViewById(R.id.rb_common_wx);
        rb_satisfaction_wx = contentView.findViewById(R.id.rb_satisfaction_wx);
        edtCustomerIdea_wx = contentView.findViewById(R.id.edtCustomerIdea_wx);
        rlEvaluationTime = contentView.findViewById(R.id.rl_evaluation_time);
    }


    /**
     * Prepares location and media capture, reads the service ID, hides all step panels, then marks
     * any push message read, resets the push counter and starts the detail, permission and
     * copy-send requests. The service ID must be read before those requests because each of them
     * sends it.
     */
    private void initData() {
        locationE = new LocationE();
        locationE.functionName = "报事报修";
        locationE.projectName = LocalStoreSingleton.getInstance().getPrecinctName();
        locationE.Name = LocalStoreSingleton.getInstance().getUserName();
        getLocation();
        mediaTaker = new MediaTaker(1, locationE, true);
        ServiceID = activity.ServiceID;
        initStep();
        onHiddenChanged(false);
        // When the screen was opened from a push message, that message is marked read on the
        // server.
        if (activity.getIntent().hasExtra("PushMsgID")) {
            int PushMsgID = activity.getIntent().getIntExtra("PushMsgID", 0);
            runRunnableSetReaded(PushMsgID);
        }
        // Resets the pending push count for the business kind named in the intent; the extra's
        // value is used directly as the index into MsgPushCount.
        if (activity.getIntent().hasExtra("BusinessKind")) {
            int BusinessKind = activity.getIntent().getIntExtra("BusinessKind", 0);
            BriradorNotify.MsgPushCount[BusinessKind] = 0;
        }
        runRunnable_Detail();
        runRunnableAuthority();
        runGetCopySendInfo(ServiceID);
    }



    /**
     * 获取定位信息
     */
    private void getLocation() {
        // The callback stops the location client after its first result and copies the address
        // into locationE only when no error message came back and the address text is non-empty;
        // otherwise Addr keeps its previous value.
        mLocationClient = mApplication.getLocationClient();
        mApplication.setMyLocationListenerCallBack(new BDLocationCallback() {
            @Override
            public void onLocationCallback(BDLocation location, String Latitude, String Longitude, String ErrorMsg) {
                mLocationClient.stop();
                if (TextUtils.isEmpty(ErrorMsg)) {
                    if (!TextUtils.isEmpty(location.getAddrStr())) {
                        locationE.Addr = location.getAddrStr();
                    }
                }
            }
        });
        mLocationClient.start();
    }


    /**
     * Hides every step header and panel. setStepView then shows only the steps named in the
     * current or previous interface IDs, so steps the order never reaches stay hidden.
     */
    private void initStep() {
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





    /**
     * Applies doView to every leaf view under viewGroup, walking nested groups recursively; the
     * group containers themselves are never enabled or disabled, only their leaves.
     */
    private void traversalView(ViewGroup viewGroup, boolean isEnable) {
        // 递归遍历viewgroup下的子View
        int childCount = viewGroup.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childView = viewGroup.getChildAt(index);
            if (childView instanceof ViewGroup) {
                traversalView((ViewGroup) childView, isEnable);
            } else {
                doView(childView, isEnable);
            }
        }
    }


    private void doView(View view, boolean isEnable) {
        // Rating bars are switched to indicator mode instead of being disabled, so they keep
        // showing the stored rating but stop reacting to touches.
        if (view instanceof RatingBar) {
            RatingBar ratingBar = (RatingBar) view;
            ratingBar.setIsIndicator(!isEnable);
        } else {
            // Thumbnails, the delay-day text and the pay link are never disabled, so a read-only
            // step still lets the user open its photos (takePhoto opens the manager whenever the
            // list is non-empty), the delay-day screen and payment. ivDealOrderAttachment is
            // checked for null because it exists only after initComplaintsAttachment.
            if ((view.getId() == imvPhotoAnnex.getId()) ||
                    (view.getId() == imvDealPhoto.getId()) ||
                    (view.getId() == imvConfirmationForm.getId()) ||
                    (view.getId() == imvAcceptancePhoto.getId()) ||
                    (view.getId() == imvThirdUnitPhoto.getId()) ||
                    (view.getId() == txvDelayDays_mode1.getId()) ||
                    (view.getId() == txvDelayDays_mode2.getId()) ||
                    (view.getId() == txvPay.getId()) ||
                    ((ivDealOrderAttachment != null) && (view.getId() == ivDealOrderAttachment.getId()))
            ) {
                return;
            }
            view.setEnabled(isEnable);
        }
    }


    /**
     * Finished step: the header is shown but the panel stays as initStep left it, hidden until its
     * header is tapped, and all its leaf controls are disabled.
     */
    private void preStep(TextView txvStep, ViewGroup lnlStep) {
        txvStep.setVisibility(View.VISIBLE);
        traversalView(lnlStep, false);
    }


    private void nowStep(TextView txvStep, ViewGroup lnlStep) {
        // getResources() needs a fragment that is attached, so nothing is done once the fragment
        // has lost its activity.
        if (getActivity() != null) {
            txvStep.setVisibility(View.VISIBLE);
            txvStep.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.drop_down_selected_icon2), null);
            lnlStep.setVisibility(View.VISIBLE);
            traversalView(lnlStep, true);
        }

    }


    // 计算到场时间到完成时间的工时（小时），时间为空或为负时返回0
    private float getWorkHour(String strArriveDate, String strAccomplishTime) {
        // Both strings are parsed with the pattern yyyy-MM-dd HH:mm; a null or empty value in
        // either yields 0.
        float workHour = 0.0F;
        if (strArriveDate != null && !strArriveDate.isEmpty() && strAccomplishTime != null
                && !strAccomplishTime.isEmpty()) {
            Date arriveDate = DataUtils.getDate(strArriveDate, "yyyy-MM-dd HH:mm");
            // 3.6E06 is the number of milliseconds in one hour. Example: a completion 2 h 30 min
            // after arrival gives 9,000,000 ms / 3,600,000 = 2.5; a completion before arrival
            // gives a negative value, and the default 0 is returned instead.
            float hours = (DataUtils.getDate(strAccomplishTime, "yyyy-MM-dd HH:mm").getTime() - arriveDate.getTime()) / 3.6E06F;
            if (!(hours < 0.0F)) {
                workHour = hours;
            }
        }
        return workHour;
    }


    /**
     * Wires the header links, the detail popup and the step-header toggles. The handlers read sdE
     * and ssnE when tapped, which assumes the detail and the steps have already been bound.
     */
    private void listenerLay() {
        txvContactDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The owner page is a web page reached through MenuUtils.GetAccessUrl, with the
                // customer ID and precinct ID appended as query parameters, and shown in
                // WebViewActivity with a fixed title.
                String url = MenuUtils.GetAccessUrl("Mobile/PropertyManagement/Tenement/OwnerInfo.html?ID="
                        + sdE.CustomerID + "&PrecinctID=" + sdE.PrecinctID);
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("matterUrl", url);
                intent.putExtra("matterTitle", "业主信息");
                startActivity(intent);
            }
        });

        // 拨打联系电话
        imvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.callPhone(activity, sdE.ContactPhone);
            }
        });

        // 打开上一次的工单详情
        lnlUpgradeTimes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens another detail screen for the order this one came from, identified by
                // sdE.LastID; the row is only visible when UpgradeTimes is above 0.
                Intent intent = new Intent(activity, ServiceDetail.class);
                intent.putExtra("ServiceID", sdE.LastID);
                startActivity(intent);
            }
        });
        txvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Transfer is offered only for a step that is already accepted (IsCanAccept not 1
                // with reason -103, the same state in which setToolBar shows the toolbar) and only
                // at dispatch or handling steps 18, 1, 15, 16 or 17, or when InterfaceID is
                // exactly "0".
                boolean IsShowTransfer = false;
                if (ssnE != null && ssnE.IsCanAccept != 1
                        && ssnE.CanNotAcceptReason == -103
                        && (isNowStep("18")
                        || isNowStep("1")
                        || isNowStep("15")
                        || isNowStep("16")
                        || isNowStep("17")
                        || (ssnE.InterfaceID != null && ssnE.InterfaceID.equals("0")))) {
                    IsShowTransfer = true;
                }
                serviceDetailPopWindow.showPopupWindow(txvMore, sdE, lstDdE, IsShowTransfer);
            }
        });

        // 编辑信息
        serviceDetailPopWindow.setOnActionListener(new ServiceDetailPopWindow.OnActionListener() {
            @Override
            public void OnEdit() {
                // Copies seven editable fields into a ServiceEditE for the edit screen; when it
                // returns RESULT_OK, onActivityResult reloads the whole detail through
                // runRunnable_Detail.
                Intent intent = new Intent(activity, ServiceEditActivity.class);
                Bundle bundle = new Bundle();
                ServiceEditE edE = new ServiceEditE();

                edE.BusinessID = sdE.BusinessID;
                edE.StyleID = sdE.StyleID;
                edE.Content = sdE.Content;
                edE.ServiceTypeID = sdE.ServiceTypeID;
                edE.ServiceTypeName = sdE.ServiceTypeName;
                edE.Site = sdE.Site;
                edE.IsChargePay = sdE.IsChargePay;
                bundle.putSerializable("ServiceEdit", edE);
                intent.putExtras(bundle);
                startActivityForResult(intent, SERVICE_EDIT);
            }

        });

        // Each header toggles its own panel and stores the returned state, so a second tap
        // collapses what the first one expanded.
        txvStep18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDisplayStep18 = stepOnClick(lnlStep18, txvStep18, isDisplayStep18);
            }
        });
        txvStep25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDisplayStep25 = stepOnClick(lnlStep25, txvStep25, isDisplayStep25);
            }
        });
        txvStep26.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDisplayStep26 = stepOnClick(lnlStep26, txvStep26, isDisplayStep26);
            }
        });
        txvStep21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDisplayStep21 = stepOnClick(lnlStep21, txvStep21, isDisplayStep21);
            }
        });
        txvStep23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDisplayStep23 = stepOnClick(lnlStep23, txvStep23, isDisplayStep23);
            }
        });
        txvStep1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDisplayStep1 = stepOnClick(lnlStep1, txvStep1, isDisplayStep1);
            }
        });
        txvStep15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDisplayStep15 = stepOnClick(lnlStep15, txvStep15, isDisplayStep15);
            }
        });
        txvStep1617.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDisplayStep1617 = stepOnClick(lnlStep1617, txvStep1617, isDisplayStep1617);
            }
        });
        txvStep22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDisplayStep22 = stepOnClick(lnlStep22, txvStep22, isDisplayStep22);
            }
        });
        txvStep20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDisplayStep20 = stepOnClick(lnlStep20, txvStep20, isDisplayStep20);
            }
        });
        txvStep9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDisplayStep9 = stepOnClick(lnlStep9, txvStep9, isDisplayStep9);
            }
        });
        txvStep10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDisplayStep10 = stepOnClick(lnlStep10, txvStep10, isDisplayStep10);
            }
        });
    }


    // 根据选择的项显示/隐藏某个界面
    private boolean stepOnClick(final ViewGroup lnlStep, TextView txvStep, boolean isDisplayStep) {
        // Expanding: the arrow switches to the selected icon, the panel slides in and is made
        // visible at once. txvStep is null for blocks without a header, such as the third-party
        // block, so the arrow is only touched when a header exists.
        if (!isDisplayStep) {
            if (txvStep != null) {
                // 显示步骤的箭头
                txvStep.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.drop_down_selected_icon2), null);
            }
            // 步骤内容
            lnlStep.startAnimation(mShowAction);
            lnlStep.setVisibility(View.VISIBLE);
        } else {
            if (txvStep != null) {
                // 隐藏箭头
                txvStep.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.drop_down_unselected_icon), null);
            }
            // The keyboard is closed before collapsing so it does not stay open over fields that
            // are disappearing.
            PublicFunction.closeKeyBoard(activity);

            // 步骤内容
            lnlStep.startAnimation(mHiddenAction);
            // GONE is applied only after animDuration (300 ms), so the slide-out animation plays
            // first; setting it at once would hide the panel before it moves.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lnlStep.setVisibility(View.GONE);
                }
            }, animDuration);
        }
        // Returns the new state, which callers must store. Example: the third-unit toggle passes
        // !isChecked, so checking it passes false, the block is shown and true is returned.
        return !isDisplayStep;
    }


    /**
     * Wires the bottom toolbar. Accept goes to the server; transfer, return and cancel open their
     * own screens when allowed and return under OTHER_ACTOIN, whose RESULT_OK deletes the local
     * cache and closes the detail; store and local store cache the form through tempStorage.
     */
    private void listenerToolBar() {
        lnlReceiveOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runRunnableAccept();
            }
        });
        // Offline caching uses tempStorage with an offline notice as the title of the confirmation
        // dialog.
        lnlLocalStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempStorage("您当前处于离线模式", ServiceID, sdE);
            }
        });
        // 转单
        lnlTurn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // IsCanTransfer stays 0 until the authority reply says otherwise, so early taps
                // show the no-permission dialog.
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
        });
        // 退单
        lnlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsCanBackTo == 0) {
                    showConfirmDialog("提醒", "您没有退单权限", "确定", null, true, null);
                } else {
                    Intent intent = new Intent(activity, ServiceBack.class);
                    intent.putExtra("ServiceID", ServiceID);
                    intent.putExtra("CurrStepID", ssnE.StepID);
                    startActivityForResult(intent, OTHER_ACTOIN);
                }
            }
        });
        // 作废
        lnlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsCanCancel == 0) {
                    showConfirmDialog("提醒", "您没有作废权限", "确定", null, true, null);
                } else {
                    Intent intent = new Intent(activity, ServiceCancel.class);
                    intent.putExtra("ServiceID", ServiceID);
                    startActivityForResult(intent, OTHER_ACTOIN);
                }
            }
        });

        //确定
        txvAction.setOnClickListener(dialog -> {
            boolean isValid = getDataFromView(true);
            if (!isValid) {
                return;
            }
            setActionEnable(false);
            runRunnableIsDoneFollow(ServiceID);
        });

        txvStore.setOnClickListener(view -> {
            // Manual caching runs the same path as offline caching, with a reminder as the dialog
            // title.
            tempStorage("提醒", ServiceID, sdE);
        });
    }


	/** 设置行为 */
	private void listenerDoStep() {
		// Radio choices map to satisfaction codes 1, 4 and 5; setStepView maps a stored code back
		// to the same buttons, and doAction compares these codes against 3 to decide on an
		// upgrade.
		rg_satisfaction
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.rb_satisfaction) {
							sdE.Satisfaction = 1;
						}
						if (checkedId == R.id.rb_common) {
							sdE.Satisfaction = 4;
						}
						if (checkedId == R.id.rb_discontent) {
							sdE.Satisfaction = 5;
						}

					}
				});
		txvOrderUserName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The user chooser needs the server, so it is blocked offline with a toast.
				if (!isOnLine) {
					toastShow("当前处于离线状态", 0);
					return;
				}
				Intent it = new Intent(activity, ServiceChooseUser.class);
				it.putExtra("title", "选择处理人");
				it.putExtra("FlowID", sdE.FlowID);
				it.putExtra("CurrStepID", ssnE.StepID);
				it.putExtra("HouseID", Long.valueOf(sdE.CustomerRoomID));
				it.putExtra("IsGetCurrStepUser", 0);
				// The result fills OrderUserID and OrderUserName, which the dispatch step
				// validation requires before upload.
				startActivityForResult(it, CHOOSE_ORDERUSERNAME);
			}
		});

		rvStaffHours.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (!isOnLine) {
					toastShow("当前处于离线状态", 0);
					return;
				}
				Intent it = new Intent(activity, StaffHoursActivity.class);
				it.putExtra("SERVICE_ID", ServiceID);
				// Passes the first step's PreInterfaceID; lstSsnE is non-empty whenever this row
				// is visible, because it is only shown after checking entry 0.
				it.putExtra("PREINTERFACE_ID", lstSsnE.get(0).PreInterfaceID);
				startActivityForResult(it, STAFF_HOURS_CODE);
			}
		});

		txvBaseFinishTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The finish-time picker starts at the stored time or now and can't go below the
				// current moment.
				selectDateTime(sdE.BaseFinishTime, new Date().getTime(), 0,
						new OnDateSetListener() {

							@Override
							public void onDateSet(TimePickerDialog dialog,
									long millseconds) {
								String DateStr = DataUtils.getDateStrFormat(
										new Date(millseconds),
										"yyyy-MM-dd HH:mm");
								txvBaseFinishTime.setText(DateStr);
								sdE.BaseFinishTime = DataUtils
										.getDateTimeStr(DateStr);
							}
						});
			}
		});

		// Re-reads the materials amount on every edit, with unparseable text counting as 0.
		// setAction then runs again because steps 18 and 21 choose their action by this amount, so
		// the action button label follows the typing.
		TextWatcher effectTW = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				float F = 0;
				try {
					F = Float.parseFloat(edtMaterialsAmount.getText()
							.toString().trim());
				} catch (Exception e) {
				}
				// The field can change before the detail has been loaded, so the model is only
				// updated once sdE exists.
				if (sdE != null) {
					sdE.MaterialsAmount = F;
					setAction();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		};
		edtMaterialsAmount.addTextChangedListener(effectTW);

		edtMaterialsAmount
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						float F = 0;
						// On losing focus the text is rewritten through Utils.getRound with two
						// places; text that fails to parse is rewritten from 0.
						if (!hasFocus) {
							try {
								F = Float.parseFloat(edtMaterialsAmount
										.getText().toString().trim());
							} catch (Exception e) {
							}
							edtMaterialsAmount.setText(Utils.getRound(F, 2));
						}

					}
				});

		txvFeedBackUserName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isOnLine) {
					toastShow("当前处于离线状态", 0);
					return;
				}
				Intent it = new Intent(activity, ServiceChooseUser.class);
				it.putExtra("title", "选择回访人");
				it.putExtra("FlowID", sdE.FlowID);
				it.putExtra("CurrStepID", ssnE.StepID);
				it.putExtra("PrecinctID", sdE.PrecinctID);
				it.putExtra("HouseID", Long.valueOf(sdE.CustomerRoomID));
				it.putExtra("IsGetCurrStepUser", 0);
				startActivityForResult(it, CHOOSE_FEEDBACKUSERNAME);
			}
		});
		tgbThirdUnit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Stores 1 or 0, then shows or hides the third-party block: stepOnClick receives
				// !isChecked as the current display state, so checking passes false and the block
				// is shown.
				sdE.ThirdUnit = isChecked ? 1 : 0;
				stepOnClick(lnlThird, null, !isChecked);
			}
		});
		tgbSiteSurvey
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						sdE.SiteSurvey = isChecked ? 1 : 0;
					}
				});

		txvSiteReservationDateTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The reservation can't precede the site time; when the site time text is empty
				// the lower bound is 0.
				long miniDate = txvSiteDateTime.getText().toString().trim()
						.isEmpty() ? 0 : DataUtils.getDate(sdE.SiteDateTime)
						.getTime();
				selectDateTime(sdE.SiteReservationDateTime, miniDate, 0,
						new OnDateSetListener() {

							@Override
							public void onDateSet(TimePickerDialog dialog,
									long millseconds) {
								String DateStr = DataUtils.getDateStrFormat(
										new Date(millseconds),
										"yyyy-MM-dd HH:mm");
								txvSiteReservationDateTime.setText(DateStr);
								sdE.SiteReservationDateTime = DataUtils
										.getDateTimeStr(DateStr);
							}
						});
			}
		});

		txvArriveDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// App setting 27 equal to 2 locks manual picking of both times, as does isYJL;
				// otherwise the picker runs from the dispatch date to now.
				if (LocalStoreSingleton.getInstance().getAppSettingByIndex(27) != 2) {
					if (isYJL)
						return;
					// DistributeDate is clamped to now when the detail reply arrives, so the lower
					// bound of this picker never lies after its upper bound.
					selectDateTime(sdE.ArriveDate,
							DataUtils.getDate(sdE.DistributeDate).getTime(),
							new Date().getTime(), new OnDateSetListener() {

								@Override
								public void onDateSet(TimePickerDialog dialog,
										long millseconds) {
									String DateStr = DataUtils.getDateStrFormat(
											new Date(millseconds),
											"yyyy-MM-dd HH:mm");
									txvArriveDate.setText(DateStr);
									sdE.ArriveDate = DataUtils
											.getDateTimeStr(DateStr);
									// Changing the arrival recomputes work hours from the two
									// displayed times and shows them rounded to two places.
									sdE.WorkHour = getWorkHour(txvArriveDate
											.getText().toString(), txvAccomplishTime
											.getText().toString());
									edtWorkHour.setText(Utils.getRound(
											sdE.WorkHour, 2));
								}
							});
				}
			}
		});
		txvAccomplishTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LocalStoreSingleton.getInstance().getAppSettingByIndex(27) != 2) {
					if (isYJL)
						return;
					// The arrival time must be chosen first because it becomes the lower bound of
					// the completion picker.
					if (txvArriveDate.getText().toString().trim().isEmpty()) {
						toastShow("请选择到达时间", 0);
						return;
					}
					long miniDate = txvArriveDate.getText().toString().trim()
							.isEmpty() ? 0 : DataUtils
							.getDate(sdE.ArriveDate).getTime();
					selectDateTime(sdE.AccomplishTime, miniDate,
							new Date().getTime(), new OnDateSetListener() {

								@Override
								public void onDateSet(TimePickerDialog dialog,
										long millseconds) {
									String DateStr = DataUtils.getDateStrFormat(
											new Date(millseconds),
											"yyyy-MM-dd HH:mm");
									// setAccomplishTime stores the time in sdE and recomputes the
									// work hours from arrival to completion.
									setAccomplishTime(DateStr);
								}
							});
				}
			}
		});

		// Work hours typed by hand are rewritten through Utils.getRound with two places when the
		// box loses focus; unparseable text is rewritten from 0.
		edtWorkHour.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				float F = 0;
				if (!hasFocus) {
					try {
						F = Float.parseFloat(edtWorkHour.getText().toString()
								.trim());
					} catch (Exception e) {
					}
					edtWorkHour.setText(Utils.getRound(F, 2));
				}

			}
		});

		txvEquipID.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The scan result returns under QR_SCAN_EQUIP_ID and is parsed in onActivityResult
				// into the equipment ID and name.
				Intent it = new Intent(activity, MipcaActivityCapture.class);
				startActivityForResult(it, QR_SCAN_EQUIP_ID);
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
				gotoDelayDaysDetail();
			}
		});

		txvBuildReason.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectResponsibility();
			}
		});

		txvPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the payment screen without waiting for a result, passing the customer,
				// house, precinct and service IDs.
				Intent it = new Intent(activity, ServicePayActivity.class);
				it.putExtra("CustomerID", sdE.CustomerID);
				it.putExtra("HouseID", Long.valueOf(sdE.CustomerRoomID));
				it.putExtra("PrecinctID", sdE.PrecinctID);
				it.putExtra("ServicesID", ServiceID);
				startActivity(it);
			}
		});

		lnlTakePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The step 1 take-photo button uses the _PRE codes instead of the thumbnail's
				// codes; their results also switch step 1 from its first layout (mode1) to mode2
				// in onPhotoResult.
				takePhoto(sdE.PhotoAnnexList, "1", "1", TAKE_PHOTOANNEX_PRE,
						CHOOSE_PHOTOANNEX_PRE, 0,
						MANAGER_PHOTOANNEX, 0);
			}
		});

		imvPhotoAnnex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Arguments are the photo list, the step that makes it editable, the photo type,
				// then the take, choose, audio, manager and draw request codes; 0 is passed where
				// getAddPhotoMethod never offers that method for the type.
				takePhoto(sdE.PhotoAnnexList, "1", "1", TAKE_PHOTOANNEX,
						CHOOSE_PHOTOANNEX, 0,
						MANAGER_PHOTOANNEX, 0);
			}
		});

		imvDealPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				takePhoto(sdE.DealPhotoList, "1", "3", TAKE_DEALPHOTO,
						CHOOSE_DEALPHOTO, 0,
						MANAGER_DEALPHOTO, 0);
			}
		});

		imvConfirmationForm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirmation form also offers a signature drawn on screen, which returns
				// under DRAW_CONFIRMATIONFORM.
				takePhoto(sdE.ConfirmationFormList, "1", "5",
						TAKE_CONFIRMATIONFORM, CHOOSE_CONFIRMATIONFORM,
						0, MANAGER_CONFIRMATIONFORM,
						DRAW_CONFIRMATIONFORM);
			}
		});

		imvAcceptancePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				takePhoto(sdE.AcceptancePhotoList, "22", "4",
						TAKE_ACCEPTANCEPHOTO, TAKE_ACCEPTANCEPHOTO,
						0, MANAGER_ACCEPTANCEPHOTO,
						0);
			}
		});
		imvThirdUnitPhoto
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Third-party attachments are editable only at step 25 and also offer an
						// audio recording, which returns under AUDIO_THIRDUNITPHOTO.
						takePhoto(sdE.ThirdUnitPhotoList, "25", "6",
								TAKE_THIRDUNITPHOTO, CHOOSE_THIRDUNITPHOTO,
								AUDIO_THIRDUNITPHOTO, MANAGER_THIRDUNITPHOTO,
								0);
					}
				});

		tglAcceptanceResult
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							sdE.AcceptanceResult = 1;
						} else {
							sdE.AcceptanceResult = 0;
						}
					}
				});

		tglTimeliness
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Timely service is stored as 1 and untimely as 3; setStepView checks the
						// toggle only when the stored value is 1.
						if (isChecked) {
							sdE.Timeliness = 1;
						} else {
							sdE.Timeliness = 3;
						}
					}
				});

		rtbAttitude.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Stars are stored inverted: 5 stars become 1 and 1 star becomes 5, matching the
				// radio codes where 1 is the best. setStepView applies 6 minus the code to show it
				// again and treats 0 as no rating.
				sdE.Attitude = 6 - (int) rating;
			}
		});

		rtbSatisfaction
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						sdE.Satisfaction = 6 - (int) rating;
					}
				});

	}


	/** 选择责任 */
	private void selectResponsibility() {
		// With isHd a fixed three-item list is offered. Otherwise the options come from parameter
		// type 620078: the first tap only requests them, and the 9904 reply calls this method
		// again once the list is filled, which then opens the dialog.
		if (this.isHd) {
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
			builder.setTitle("请选择");
			builder.setItems(arrBuildReason, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					// Stores the index plus one, so the second label gives code 2.
					sdE.IsBuildReason = which + 1;
					txvBuildReason.setText(arrBuildReason[which]);
				}
			});
			builder.show();
		} else {
			if(mResponsibilityList.isEmpty()){
				String jData = "620078";
				runRunnableParamType(jData);
			}else{
				String[] arrBuildReason = new String[mResponsibilityList.size()];
				for(int i=0; i<mResponsibilityList.size();i ++){
					arrBuildReason[i]=mResponsibilityList.get(i).ParamValueName;
				}
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
				builder.setTitle("请选择");
				builder.setItems(arrBuildReason, new android.content.DialogInterface.OnClickListener() {

					public void onClick(android.content.DialogInterface dialog, int which) {
						// The option's ParamValue becomes IsBuildReason, with 0 stored as -1;
						// getDataFromView turns any negative code back into 0 before upload.
						// Example: ParamValue "0" is held as -1 while editing and sent as 0, while
						// "2" stays 2.
						sdE.IsBuildReason = Integer.valueOf(mResponsibilityList.get(which).ParamValue);
						sdE.IsBuildReason = sdE.IsBuildReason == 0 ? -1 : sdE.IsBuildReason;
						txvBuildReason.setText(mResponsibilityList.get(which).ParamValueName);
					}
				});
				builder.show();
			}

		}
	}


    /**
     * Offline path: everything comes from bllOff instead of the network, in the same order as the
     * online replies: detail and header, dictionary, steps, evaluation record, staff-hours row and
     * finally bindStep.
     */
    private void runRunnable_OffLine() {

        sdE = activity.bllOff.getServiceDetail(ServiceID, rc);
        // Without a stored detail the no-detail text is shown and nothing else is bound.
        if (sdE == null) {
            txvNoDetail.setVisibility(View.VISIBLE);
            return;
        }
        //绑定头部的详情数据

        bindDetail();

        lstDdE = activity.bllOff.getDataDicE(rc);
        for (DataDicE ddE : lstDdE) {
            // Dictionary type 60203010 with value 0 switches step 1 to its second layout and locks
            // the arrival time; the online 9904 branch applies the same rule.
            if (ddE.ParamTypeID.equals("60203010") && ddE.ParamValue.equals("0")) {
                lnlStep1_mode1.setVisibility(View.GONE);
                lnlStep1_mode2.setVisibility(View.VISIBLE);
                txvArriveDate.setEnabled(false);
            }
        }

        lstSsnE = activity.bllOff.getServiceStepNow(ServiceID, rc);

        // For company "197", orders whose Sources is "9" or "8" get an evaluation record built
        // from the stored WX fields, so step 10 shows offline as well.
        if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID()) &&
                ("9".equals(sdE.Sources) || "8".equals(sdE.Sources))) {
            serviceWXE = new ServiceWXE();
            serviceWXE.ServiceID = sdE.ServiceID;
            serviceWXE.Satisfaction = sdE.SatisfactionWX;
            serviceWXE.CustomerIdea = sdE.CustomerIdeaWX;
        }

        // When interface 27 occurs in the first step's current or previous IDs, staff hours are
        // entered on their own screen and the work-hour box stops taking focus; the online 602005
        // branch does the same.
        if (lstSsnE.get(0).InterfaceID.contains("27") || lstSsnE.get(0).PreInterfaceID.contains("27")) {
            rvStaffHours.setVisibility(View.VISIBLE);
            edtWorkHour.setFocusableInTouchMode(false);
            edtWorkHour.setFocusable(false);
        } else {
            rvStaffHours.setVisibility(View.GONE);
        }
        bindStep();
    }


    /**
     * Loads from the server only when online and the order has no local edits; an order being
     * edited locally is always read from bllOff, so its cached changes are what is shown.
     */
    private void runRunnable_Detail() {
        if (isOnLine && !activity.bllOff.isEdit(ServiceID)) {
            showLoadingMessage();

            // Each request pairs a B_Service with its request data; the reply arrives
            // asynchronously in onHttpSuccess, which routes it by app code.
            BaseRequestBean requestBean = new BaseRequestBean();
            B_Service service = new B_Service();
            requestBean.t = service;
            requestBean.Data = service.getServiceDetail(ServiceID);
            mHttpTask.doRequest(requestBean);
        } else {
            runRunnable_OffLine();
        }
    }


    /**
     * Requests one dictionary parameter type; the reply goes to the 9904 branch of onHttpSuccess.
     * Does nothing offline.
     */
    public void runRunnableParamType(String ParamTypeID) {
        if (!isOnLine) {
            return;
        }
        showLoadingMessage();

        BaseRequestBean requestBean = new BaseRequestBean();
        B_Service service = new B_Service();
        requestBean.t = service;
        requestBean.Data = service.getServiceParamType(ParamTypeID);
        mHttpTask.doRequest(requestBean);
    }


    /**
     * Requests the extra evaluation record; the branch that parses ServiceWXE (252003) stores it
     * and rebinds the steps. Does nothing offline.
     */
    public void runRunnableGetWXEvaluate() {
        if (!isOnLine) {
            return;
        }
        showLoadingMessage();

        BaseRequestBean requestBean = new BaseRequestBean();
        B_Service service = new B_Service();
        requestBean.t = service;
        requestBean.Data = service.getGetWXEvaluate(ServiceID);
        mHttpTask.doRequest(requestBean);
    }


    /**
     * Requests the permission flags handled by the 602016 branch; offline they stay 0, so the
     * guarded actions show their no-permission dialogs.
     */
    private void runRunnableAuthority() {
        if (!isOnLine) {
            return;
        }
        showLoadingMessage();

        BaseRequestBean requestBean = new BaseRequestBean();
        B_Service service = new B_Service();
        requestBean.t = service;
        requestBean.Data = service.getServiceAuthority();
        mHttpTask.doRequest(requestBean);
    }


    /**
     * 获取抄送人列表
     *
     * @param serviceId
     */
    private void runGetCopySendInfo(long serviceId) {
        // Sent without an online check; the 602033 branch fills the copy-send list and shows its
        // button.
        showLoadingMessage();

        BaseRequestBean requestBean = new BaseRequestBean();
        B_Service service = new B_Service();
        requestBean.t = service;
        requestBean.Data = service.getCopySendInfo(serviceId);
        mHttpTask.doRequest(requestBean);
    }


    /**
     * Requests the current steps; the 602005 branch replaces lstSsnE and calls bindStep. Does
     * nothing offline.
     */
    public void runRunnableStepNow() {

        if (!isOnLine) {
            return;
        }
        showLoadingMessage();

        BaseRequestBean requestBean = new BaseRequestBean();
        B_Service service = new B_Service();
        requestBean.t = service;
        requestBean.Data = service.getServiceStepNow(ServiceID);
        mHttpTask.doRequest(requestBean);
    }



    /**
     * Accepts the order for the current user; the 602006 branch then updates the steps and the
     * toolbar. setToolBar also calls this automatically when the accept reason is -106.
     */
    public void runRunnableAccept() {
        showLoadingMessage();

        BaseRequestBean requestBean = new BaseRequestBean();
        B_Service service = new B_Service();
        requestBean.t = service;
        requestBean.Data = service.serviceAccept(ServiceID);
        mHttpTask.doRequest(requestBean);
    }


    /**
     * Called by the upgrade popup and by doAction. Type 2 on an order whose StyleID isn't "8"
     * first asks for a new service type of style "8" and resumes from CHOOSETYPE; type 1 reads the
     * upgrade parameter first; any other type, including 2 on a style "8" order, submits through
     * doUpload.
     */
    @Override
    public void runRunnableUpgrade(int UpgradeType) {
        sdE.UpgradeType = UpgradeType;
        sdE.UpgradeServiceTypeID = 0L;
        if (!sdE.StyleID.equals("8") && UpgradeType == 2) {
            Intent intent = new Intent(activity, ServiceGetType.class);
            intent.putExtra("StyleID", "8");
            startActivityForResult(intent, CHOOSETYPE);
        } else if (UpgradeType == 1) {
            runGetUpgradeParam();
        } else {
            doUpload();
        }
    }


    /**
     * 关闭加载弹出框
     */
    private void closeLoadDialog() {

        // Dismisses only a dialog that is showing but always clears the reference, so callers can
        // safely create a fresh one afterwards.
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            mLoadDialog.dismiss();
        }
        mLoadDialog = null;
    }


    /**
     * 加载缓存的最新数据
     */
    private void runLoadStorageData(String serviceId) {

        // Caches the order locally in three chained steps: fetch this order's list row, save
        // detail, steps and dictionary with that row on the io thread, then download server photos
        // into localDir and save their rows. Each step emits onNext, so the dialog closes after
        // the last; any error shows its message.
        closeLoadDialog();
        mLoadDialog = DialogManager.getInstance().showLoading(getContext(), "加载中...");
        Observable.create((ObservableOnSubscribe<ServiceE>) emitter -> getModel().loadTodoServiceList(LocalStoreSingleton.getInstance().getPrecinctID()
                , serviceId, 0, 1, 0, 1, new ResponseListener<ServiceE>() {
                    @Override
                    public void onHttpSuccess(BaseResponseData responseObj, String appCode) {
                        try {
                            // If the screen is finishing or gone when the reply arrives, nothing
                            // is emitted.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                if (responseObj.NWRespCode.equals("0000")) {
                                    // Only the first record is used; a reply with no records is
                                    // turned into an error.
                                    if (responseObj.records.size() > 0) {
                                        JSONObject jObj = (JSONObject) responseObj.Record.get(0);
                                        emitter.onNext(JSON.parseObject(jObj.toJSONString(), ServiceE.class));
                                    } else {
                                        emitter.onError(new Exception("获取最新服务工单信息失败"));
                                    }
                                } else {
                                    emitter.onError(new Exception(responseObj.NWErrMsg));
                                }
                            }
                        } catch (Exception e) {
                            emitter.onError(e);
                        }
                    }

                    @Override
                    public void onHttpFailure(Exception error, String appCode) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            emitter.onError(new Exception(error.getMessage()));
                        }
                    }
                })).flatMap(new Function<ServiceE, ObservableSource<ServiceE>>() {
            @Override
            public ObservableSource<ServiceE> apply(@NonNull ServiceE serviceE) throws Exception {
                return Observable.create(new ObservableOnSubscribe<ServiceE>() {
                    @Override
                    public void subscribe(ObservableEmitter<ServiceE> emitter) throws Exception {
                        LogUtil.d("--->" + Thread.currentThread().getName());
                        // The detail, steps, dictionary and the fetched list row, which keeps
                        // its own order number, are saved locally on the io thread.
                        new B_Service_Sql(getContext()).saveService(sdE, lstSsnE, lstDdE, serviceE, null, rc);

                        emitter.onNext(serviceE);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        }).flatMap(new Function<ServiceE, ObservableSource<ServiceE>>() {
            @Override
            public ObservableSource<ServiceE> apply(@NonNull ServiceE serviceE) throws Exception {
                return Observable.create(new ObservableOnSubscribe<ServiceE>() {
                    @Override
                    public void subscribe(ObservableEmitter<ServiceE> emitter) throws Exception {
                        LogUtil.d("--->>" + Thread.currentThread().getName());
                        List<PhotoE> photoE = getStorePhotoList(ServiceID, sdE);

                        // Walks backwards so that removing an entry doesn't shift entries still to
                        // be visited. Entries whose FileName already starts with the device
                        // storage path are local files and are not downloaded.
                        for (int i = photoE.size() - 1; i >= 0; i--) {
                            PhotoE item = photoE.get(i);
                            if (!TextUtils.isEmpty(item.FileName) && item.FileName.startsWith("/storage/emulated/0")) {
                                photoE.remove(i);
                            }
                        }

                        // With nothing to download this step passes the row straight on.
                        if (photoE.isEmpty()) {
                            emitter.onNext(serviceE);
                            return;
                        }

                        //缓存图片
                        for (PhotoE photo : photoE) {

                            //通过图片ID获取网络地址
                            String fileName = photo.FileName;
                            String myPictureURL = MenuUtils.GetImageUrlByID(photo.ID);
                            // Each photo's FileName is rewritten to its path under localDir after
                            // its download call, and the rows of all six kinds are then saved
                            // together.
                            fileTask.download(fileName, myPictureURL, localDir);
                            LogUtil.d("缓存的网络图片名称 " + fileName);
                            photo.FileName = localDir + "/" + fileName;
                            LogUtil.d("缓存后的网络图片地址 " + photo.FileName);
                        }
                        bPhotoSql.Save(photoE, ServiceID, "50,55,60,666,51,667");
                        emitter.onNext(serviceE);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ServiceE>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ServiceE serviceE) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    closeLoadDialog();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ToastUtil.show(e.getMessage());
                    closeLoadDialog();
                }
            }

            @Override
            public void onComplete() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    closeLoadDialog();
                }
            }
        });
    }


    /**
     * 加载待办列表
     *
     * @param ServicesID
     */
    @Deprecated
    private void runRunnableListItem(String ServicesID) {
        // Queries a single list row for the given service: page size 1, page index 0, the current
        // precinct and query type 1.
        showLoadingMessage();

        ServiceE sE = new ServiceE();
        ServiceE.GetServiceList slE = sE.new GetServiceList();
        slE.PageSize = 1;
        slE.PageIndex = 0;
        slE.HouseID = LocalStoreSingleton.getInstance().getPrecinctID();
        slE.QueryType = 1;
        slE.ServicesID = ServicesID;

        BaseRequestBean requestBean = bllOn.getServiceList(slE);
        mHttpTask.doRequest(requestBean);
    }


    /**
     * 标注消息为已读
     *
     * @param PushMsgID
     */
    private void runRunnableSetReaded(int PushMsgID) {
        // Marks the push message read through a message-center request.
        BaseRequestBean requestBean = new BaseRequestBean();
        BMessageCenter messageCenter = new BMessageCenter();
        requestBean.t = messageCenter;
        requestBean.Data = messageCenter.setMessageReaded(activity, PushMsgID);
        mHttpTask.doRequest(requestBean);
    }


    /**
     * Every reply lands here and is routed by appCode after the base class has handled it. Replies
     * that arrive after the screen has started finishing are ignored.
     */
    @Override
    public void onHttpSuccess(BaseResponseData responseObj, String appCode) {

        super.onHttpSuccess(responseObj, appCode);

        if (getActivity() != null && !getActivity().isFinishing()) {
            // Only "-999" and "0000" set rc; any other response code leaves rc.Code as it was, so
            // the last stored code decides whether this reply is handled or shown as an error.
            if (responseObj.NWRespCode.equals("-999")) {
                rc.Code = -999;
                rc.Summary = responseObj.NWErrMsg;
            } else if (responseObj.NWRespCode.equals("0000")) {
                rc.Code = 1;
                rc.Summary = responseObj.NWErrMsg;
            }
            if (rc.Code <= 0) {

                toastShow(rc.Summary, Toast.LENGTH_SHORT);
            } else {
                // Detail reply: also requests dictionary types 3015 and 60203010, parses the first
                // record into sdE, binds the header and then asks for the current steps, so steps
                // are always bound after the header.
                if (appCode.equals("602014")) {
                    runRunnableParamType("3015");
                    runRunnableParamType("60203010");
                    List<JSONObject> list = responseObj.Record;
                    if (list == null || responseObj.records == null) {
                        toastShow("详细信息为空", Toast.LENGTH_SHORT);
                    } else {
                        JSONObject jObj = list.get(0);
                        sdE = JSON.parseObject(jObj.toJSONString(), ServiceDetailE.class);
                        // A dispatch date later than now is clamped to now, so the arrival
                        // picker's range from dispatch date to now can't be inverted.
                        if (DataUtils.getDate(sdE.DistributeDate).getTime() > new Date().getTime()) {
                            sdE.DistributeDate = DataUtils.getFormatTimestamp(new Date().getTime());
                        }
                        // Server photos are marked uploaded so upload() skips them; null lists
                        // become empty lists, which later size() and isEmpty() calls rely on.
                        sdE.ReportPhotoList = initPhoto(sdE.ReportPhotoList);
                        sdE.PhotoAnnexList = initPhoto(sdE.PhotoAnnexList);
                        sdE.DealPhotoList = initPhoto(sdE.DealPhotoList);
                        sdE.ConfirmationFormList = initPhoto(sdE.ConfirmationFormList);
                        sdE.AcceptancePhotoList = initPhoto(sdE.AcceptancePhotoList);
                        sdE.ThirdUnitPhotoList = initPhoto(sdE.ThirdUnitPhotoList);


                        bindDetail();
                        runRunnableStepNow();

                    }
                } else if (appCode.equals("9904")) {

                    List<JSONObject> list = responseObj.Record;
                    if (list == null || responseObj.records == null) {
                    } else {
                        // Upgrade branch: if entry 23 has value "1", next-step assigners must be
                        // chosen first and submission resumes from RESULT_CHOOSE_UPGRADE_TYPE; in
                        // every other case, including a record that fails to parse, the order is
                        // submitted directly.
                        if (isUpgrade) {
                            dialogDismiss();
                            isUpgrade = false;
                            list = responseObj.Record;
                            try {
                                for (JSONObject object : list) {
                                    int ParamValueID = object.getInteger("ParamValueID");
                                    if (ParamValueID == 23) {
                                        String ParamValue = object.getString("ParamValue");
                                        if (!TextUtils.isEmpty(ParamValue) && ParamValue.equals("1")) {
                                            Intent intent = new Intent(activity, ServiceChooseUser.class);

                                            intent.putExtra("title", ssnE.ActionName);

                                            intent.putExtra("FlowID", sdE.FlowID);
                                            intent.putExtra("CurrStepID", ssnE.StepID);
                                            intent.putExtra("PrecinctID", sdE.PrecinctID);
                                            intent.putExtra("HouseID", Long.valueOf(sdE.CustomerRoomID));
                                            intent.putExtra("IsGetCurrStepUser", 0);// 是不是获取当前步骤用户,1获取当前，0获取下一步骤的用户
                                            intent.putExtra("isNext", true);
                                            startActivityForResult(intent, RESULT_CHOOSE_UPGRADE_TYPE);
                                            return;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                            doUpload();
                        } else {

                            // Dictionary branch: every entry is appended to lstDdE, and the step 1
                            // layout rule is applied as each entry arrives.
                            boolean isReturnVisitRes = false;
                            for (int i = 0; i < list.size(); i++) {
                                DataDicE ddE = JSON.parseObject(list.get(i).toJSONString(), DataDicE.class);
                                this.lstDdE.add(ddE);
                                if (ddE.ParamTypeID.equals("60203010") && ddE.ParamValue.equals("0")) {
                                    lnlStep1_mode1.setVisibility(View.GONE);
                                    lnlStep1_mode2.setVisibility(View.VISIBLE);
                                    txvArriveDate.setEnabled(false);
                                }

                                // Responsibility options are collected; the list is cleared when
                                // such an entry comes first in the reply, so a fresh reply
                                // replaces earlier options, and the choice dialog then opens.
                                if (ddE.ParamTypeID.endsWith("620078")) {
                                    if (i == 0) {
                                        mResponsibilityList.clear();
                                    }
                                    mResponsibilityList.add(ddE);
                                    isReturnVisitRes = true;
                                }
                            }
                            if (isReturnVisitRes) {
                                selectResponsibility();
                            }
                        }
                    }
                } else if (appCode.equals("602016")) {
                    List<JSONObject> list = responseObj.Record;
                    if (list == null || responseObj.records == null) {
                    } else {
                        // Permission flags from the first record. Cancel and hold buttons are
                        // hidden when not allowed, while return and transfer are checked only when
                        // tapped.
                        IsCanTransfer = list.get(0).getIntValue("IsCanTransfer");
                        IsCanBackTo = list.get(0).getIntValue("IsCanBackTo");
                        IsCanCancel = list.get(0).getIntValue("IsCanCancel");
                        mIsClose = list.get(0).getIntValue("IsClose");
                        mIsMessageSend = list.get(0).getIntValue("IsMessageSend");
                        if (IsCanCancel == 0) {

                            lnlCancel.setVisibility(View.GONE);
                        }

                        mIsCanHold = list.get(0).getIntValue("IsCanHold");
                        if (mIsCanHold == 0) {
                            tvPending.setVisibility(View.GONE);
                        }

                    }
                } else if (appCode.equals("602005")) {
                    List<JSONObject> list = responseObj.Record;
                    if (list == null || responseObj.records == null) {
                        toastShow("获取当前步骤失败", Toast.LENGTH_SHORT);
                    } else {
                        this.lstSsnE.clear();
                        for (int i = 0; i < list.size(); i++) {
                            ServiceStepNowE ssnE = JSON.parseObject(list.get(i).toJSONString(), ServiceStepNowE.class);
                            // Steps replace the earlier list. Entry 0 is the first step received
                            // and drives the staff-hours check below.
                            this.lstSsnE.add(ssnE);
                        }
                        // Steps are bound before the staff-hours check; when interface 27 applies,
                        // the staff-hours list is fetched and its total replaces the work hours.
                        bindStep();
                        if (lstSsnE.get(0).InterfaceID.contains("27") || lstSsnE.get(0).PreInterfaceID.contains("27")) {
                            rvStaffHours.setVisibility(View.VISIBLE);
                            edtWorkHour.setFocusableInTouchMode(false);
                            edtWorkHour.setFocusable(false);
                            getListData(ServiceID);
                        } else {
                            rvStaffHours.setVisibility(View.GONE);
                        }
                    }
                } else if (appCode.equals("252003")) {
                    List<JSONObject> list = responseObj.Record;
                    if (list == null || responseObj.records == null
                            || list.size() == 0) {
                        bindStep();
                    } else {
                        // Stores the evaluation record and mirrors its idea and satisfaction into
                        // sdE before rebinding; with no record the steps are rebound unchanged.
                        serviceWXE = JSON.parseObject(list.get(0).toJSONString(), ServiceWXE.class);
                        sdE.CustomerIdeaWX = serviceWXE.CustomerIdea;
                        sdE.SatisfactionWX = serviceWXE.Satisfaction;
                        bindStep();
                    }

                } else if (appCode.equals("602006")) {
                    List<JSONObject> list = responseObj.Record;
                    if (list == null || responseObj.records == null || list.isEmpty()) {
                        toastShow("接单失败", Toast.LENGTH_SHORT);
                        return;
                    }

                    // A Code of 0 or more means accepted: every step is marked accepted with
                    // reason -103, saved locally, the accept button gives way to the toolbar and
                    // the current step becomes editable. A negative Code shows the server's
                    // summary instead.
                    if (((Integer) list.get(0).get("Code")).intValue() >= 0) {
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

                        toastShow((String) list.get(0).get("Summary"), Toast.LENGTH_SHORT);
                    }
                    // Both outcomes set RESULT_OK and isJD, so the list-row reply below no longer
                    // sets -2.
                    activity.setResult(Activity.RESULT_OK);
                    isJD = true;
                } else if (appCode.equals("2519")) {
                    List<JSONObject> list = responseObj.Record;
                    if (list == null || responseObj.records == null) {
                        return;
                    } else {
                        // List-row reply: saves detail, steps, dictionary and row locally and
                        // downloads the photos; without an earlier accept the activity result
                        // becomes -2.
                        sE = JSON.parseObject(list.get(0).toJSONString(), ServiceE.class);
                        activity.bllOff.saveService(sdE, lstSsnE, lstDdE, sE, null, rc);
                        savePhoto(bPhotoSql, fileTask, ServiceID, sdE, true, null);
                        if (!isJD) {
                            activity.setResult(-2);

                        }
                    }

                } else if (appCode.equals("9992")) {
                    // Follow-up check reply: only IsDone equal to 1 lets doAction proceed. The
                    // action button that was disabled on tap is re-enabled in both cases.
                    B_Service bllO = (B_Service) responseObj.record;
                    if (bllO.IsDone.intValue() == 1) {
                        doAction();
                    } else {
                        toastShow("跟进未完成,不能提交", Toast.LENGTH_SHORT);
                    }
                    setActionEnable(true);
                } else if (appCode.equals("252008")) {
                    // Staff-hours reply: hours are summed and the names joined with a space after
                    // each. Example: entries of 1.5 and 2.25 hours give a work hour of 3.75.
                    List<PostStaffHoursBean> staffHoursList = new ArrayList<>();
                    List<JSONObject> list = responseObj.Record;
                    if (!(list == null || list.isEmpty())) {
                        staffHoursList = JSON.parseArray(list.toString(), PostStaffHoursBean.class);
                    }
                    if (staffHoursList.size() > 0) {
                        double countTime = 0;
                        StringBuffer sb = new StringBuffer();
                        for (PostStaffHoursBean bean : staffHoursList) {
                            countTime += bean.WorkHours;
                            sb.append(bean.UserName + " ");
                        }

                        edtWorkHour.setText(Utils.getRound(countTime, 2));
                        tvStaffHours.setText(sb.toString());
                    }

                } else if (appCode.equals("602033")) {

                    List<JSONObject> list = responseObj.Record;
                    if (list == null || list.isEmpty()) {

                    } else {
                        // Copy-send reply: the list is replaced when records exist; the copy-send
                        // button is shown even when the reply has none.
                        mServiceCopySendList.clear();
                        for (JSONObject jsonObject : list) {
                            mServiceCopySendList.add(JSONObject.parseObject(jsonObject.toJSONString(), ServiceCopySendBean.class));
                        }
                        LogUtil.d(mServiceCopySendList.toString());
                    }
                    tvCopySend.setVisibility(View.VISIBLE);

                }
            }
        }
    }

	
	/**
	 * On a failed request the loading dialog closes and the action button becomes usable again, so
	 * the user can retry.
	 */
	public void onHttpFailure(BaseResponseData data, String methodName) {
		super.onHttpFailure(data, methodName);
		dialogDismiss();
		setActionEnable(true);
	}

	@Override
	public void onHttpFinish() {
		//延迟关闭加载框
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialogDismiss();
			}
		}, 800);
	}

	

	/** 保存数据 */
	public List Upload_GetList(ReturnCodeE rc) {
		// Returns a one-item list holding sdE stamped with the service ID and the step and action
		// of ssnE, which must already be set.
		List<ServiceDetailE> lst = new ArrayList<ServiceDetailE>();
		//赋值缺省值
		sdE.ServiceID = ServiceID;
		sdE.CurrStepID = ssnE.StepID;
		sdE.ActionId = ssnE.ActionId;//填写触发的ActionID
		lst.add(sdE);
		return lst;
	}

	/** 提交数据 */
	public BaseResponseData Upload_Do(List lst) {
		// Builds the add-service request from the list and sends it through the synchronous
		// request method, returning the raw response.
		BaseRequestBean requestBean = bllOn.addService(lst);
		return mHttpTask.doSyncRequest(requestBean);
	}

	/** 提交文件 */
	public List<PhotoE> Upload_GetFileList(List lstSave, int FILE_KIND, ReturnCodeE rc) {
		// Lists no files: attachments have already been sent in upload() before the form upload
		// starts.
		return new ArrayList<PhotoE>();
	}


	@Override
	public void onUpload_Succ(String flag) {
		//OK
		dialogDismiss();

		// With ActionFlag 0 the locally cached order is deleted; otherwise it is kept and its
		// IsEdit flag is cleared and stored.
		if (sdE.ActionFlag == 0) {
			//删除缓存中的服务单
			deleteServiceCache();
		} else {
			//修改为非编辑中
			sdE.IsEdit = 0;
			rc = activity.bllOff.updateServiceDetail(sdE, rc);
		}
		
		android.app.AlertDialog.Builder d = new android.app.AlertDialog.Builder(activity);
		d.setTitle("提醒");
		// The dialog shows the Message of the first record of the upload response when present,
		// otherwise a default success text.
		List returnmsg = UploadTask.responseData.Record;
		if (returnmsg != null && !returnmsg.isEmpty() && ((JSONObject) returnmsg.get(0)).get("Message") != null) {
			d.setMessage(((JSONObject) returnmsg.get(0)).get("Message").toString());
		} else {
			d.setMessage("操作成功");
		}
		d.setCancelable(false);
		d.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,int which) {
						//动作结束返回
						if (sdE.ActionFlag == 1) {
							return;
						} else {
							// Confirming closes the detail with RESULT_OK unless ActionFlag is 1.
							activity.setResult(activity.RESULT_OK);
							activity.finish();
						}
					}
				});
		d.show();
	}

	
	@Override
	public void onUpload_Err(String error) {
		//FAIL
		dialogDismiss();
		try {
			// Showing the dialog can throw BadTokenException when the window is already gone; that
			// case is caught and only printed.
			showConfirmDialog("提醒", error, "确定", null, true, new BaseFragment.OnDialogListener() {
				public void confirm() {
					//服务单刷新---错误码：-201
					if (UploadTask.responseData != null && UploadTask.responseData.NWRespCode.equals("-201")) {							
						// Response code -201 discards the cached order and reopens a fresh detail
						// screen for the same service before closing this one.
						deleteServiceCache();
						
						//重新获取服务单
						Intent intentDetail = new Intent(activity,ServiceDetail.class);
						intentDetail.putExtra("ServiceID", ServiceID);
						startActivity(intentDetail);
						activity.finish();
					}
				}

				@Override
				public void cancel() {

				}
			});
		} catch (WindowManager.BadTokenException badTokenException) {
			badTokenException.printStackTrace();
		}
	}

	
	/** 加载详情界面 **/
	private void bindDetail() {
		// 售后服务回访状态
		activity.getServiceFollowFragment().setFollowVisible(sdE.ServiceState);
		
		//离线或编辑中的单据，加载本地附件
		if (!isOnLine || activity.bllOff.isEdit(ServiceID)) {
			//获取离线数据
			getLocalPhoto(sdE.ReportPhotoList, (short) 50);
			// Offline or locally edited orders take their attachments from the local photo table;
			// one read per kind (50, 55, 60, 666, 51, 667) appends to the matching list.
			getLocalPhoto(sdE.PhotoAnnexList, (short) 55);
			getLocalPhoto(sdE.DealPhotoList, (short) 60);
			getLocalPhoto(sdE.ConfirmationFormList, (short) 666);
			getLocalPhoto(sdE.AcceptancePhotoList, (short) 51);
			getLocalPhoto(sdE.ThirdUnitPhotoList, (short) 667);
		}

		//报事图片加载
		if (sdE.ReportPhotoList != null && sdE.ReportPhotoList.size() > 0){

			// Report attachments are split by extension: images (JPG, JPEG, PNG, BMP, WEBP, GIF,
			// in any case) go to the slideshow, and everything else becomes the record list played
			// from the record button.
			List<PhotoE> photos = new ArrayList<>();
			List<PhotoE> photoExts = new ArrayList<>();
			for (PhotoE photoE :sdE.ReportPhotoList) {
				String extension = photoE.FileName.toUpperCase();//拓展名
				if (extension.endsWith(".JPG")||extension.endsWith(".JPEG") || extension.endsWith(".PNG") || extension.endsWith(".BMP") || extension.endsWith(".WEBP")|| extension.endsWith(".GIF")){
					photos.add(photoE);
				}else {
					photoExts.add(photoE);
				}
			}
			if (!photos.isEmpty()){
				image_pager.setVisibility(View.VISIBLE);
				image_pager.init(activity, photos,ServiceID, isOnLine);
			}
			// rlRecord is found in initFrameFragment; it is shown only when non-image attachments
			// exist.
			if (rlRecord !=null)
			rlRecord.setVisibility(photoExts.isEmpty()?View.GONE:View.VISIBLE);
				mRecordList = photoExts;
			}

		//标题
		txvTitle.setText("197".equals(LocalStoreSingleton.getInstance().getCompanyID()) ? sdE.TypeName : sdE.Title);
		//服务级别
		txvLevel.setText(sdE.LevelName);
		// The level text is shown only for ServiceLevel above 2.
		txvLevel.setVisibility(sdE.ServiceLevel > 2 ? View.VISIBLE : View.GONE);
		//延误
		txvDelay.setVisibility(sdE.IsDelay != 0 ? View.VISIBLE : View.GONE);
		//房产
		txvCustomerRoomName.setText(sdE.CustomerRoomName);
		// The householder mark is shown when IsHouseHolder is 0.
		txvHouseHolder.setVisibility(sdE.IsHouseHolder == 0 ? View.VISIBLE : View.GONE);
		//联系人电话
		txvContactPhone.setText(sdE.ContactName + " - " + sdE.ContactPhone);
		// The contact line reads name, a dash and phone, falling back to only the phone or only
		// the name when the other is null or empty.
		if (sdE.ContactName == null || sdE.ContactName.isEmpty())
			txvContactPhone.setText("" + sdE.ContactPhone);
		if (sdE.ContactPhone == null || sdE.ContactPhone.isEmpty())
			txvContactPhone.setText("" + sdE.ContactName);
		//客户分类
		txvCustomerClass.setText(sdE.CustomerClassName);
		//业主分类为空不显示
		txvCustomerClass.setVisibility(TextUtils.isEmpty(sdE.CustomerClassName)?View.GONE:View.VISIBLE);
		//提交日期
		bindNormalDateTime(txvReceptionDate, sdE.ReceptionDate);

		//显示处理时限
        if (sdE.ConsentDay>0){
			// With a ConsentDay above 0 the reception date gets a bold red suffix with the day
			// count, rendered through Html.fromHtml.
			StringBuffer dates=new StringBuffer(txvReceptionDate.getText().toString().trim())
					.append("  ")
					.append("<b> <font color=\"#FF0000\">(处理时限 ")
					.append(sdE.ConsentDay)
					.append(" 天)</font></b>");
			txvReceptionDate.setText(Html.fromHtml(dates.toString()));
		}

		// 预约日期 为空隐藏
		bindNormalDateTime(txvAppointDate, sdE.AppointDate);
		// The appointment row is shown only if bindNormalDateTime produced text.
		lnlAppointDate.setVisibility(txvAppointDate.getText().toString().isEmpty()?View.GONE:View.VISIBLE);
		//服务内容
		txvContent.setText(sdE.Content);
		if (sdE.ServiceKind == 0) {
			// 客服电话
			txvContactDetail.setVisibility(View.VISIBLE);
		}
		// 升级次数
		if (sdE.UpgradeTimes > 0) {
			lnlUpgradeTimes.setVisibility(View.VISIBLE);
			// Example: UpgradeTimes 2 shows the text for the second upgrade with a link to the
			// earlier flow.
			txvUpgradeTimes.setText("第" + sdE.UpgradeTimes + "次升级，查看原流程");
		}
		// 服务状态
		switch (sdE.ServiceStateName) {
		// State names map to state icons; an unknown name clears the icon.
		case "处理中":
			imvServiceState.setImageResource(R.drawable.service_statename_3);
			break;
		case "已完成":
			imvServiceState.setImageResource(R.drawable.service_statename_4);
			break;
		case "待回访":
			imvServiceState.setImageResource(R.drawable.service_statename_7);
			break;
		case "已升级":
			imvServiceState.setImageResource(R.drawable.service_statename_8);
			break;
		case "待提交":
			imvServiceState.setImageResource(R.drawable.service_statename_1);
			break;
		case "已接收":
			imvServiceState.setImageResource(R.drawable.service_statename_6);
			break;
		case "已作废":
			imvServiceState.setImageResource(R.drawable.service_statename_5);
			break;
		case "未接收":
			imvServiceState.setImageResource(R.drawable.service_statename_2);
			break;
		default:
			imvServiceState.setImageDrawable(null);
			break;
		}

		// Without a customer (ID 0 or below) the householder mark and owner link are hidden,
		// overriding the settings above.
		if (sdE.CustomerID <= 0){
			txvHouseHolder.setVisibility(View.GONE);
			txvContactDetail.setVisibility(View.GONE);
		}

		//禁止反馈功能
		isDisableFeedback = (("9".equals(sdE.Sources)||"8".equals(sdE.Sources))
				&& LocalStoreSingleton.getInstance().getAppSettingByIndex(33) == 1);
	}


	/**
	 * 加载环节
	 */
	private void bindStep() {
		//设置接收按钮动作
		setAction();
		// setAction must run first to pick ssnE. Past steps are bound before current ones so a
		// step present in both ends up editable, and setToolBar comes last because before
		// acceptance it disables the panels again.
		setStepView(true);
		setStepView(false);
		setToolBar();

		// Online orders without local edits are cached locally after every bind.
		if (isOnLine && !activity.bllOff.isEdit(ServiceID)) {
			//缓存数据
			runLoadStorageData(sdE.ServicesID);
		}
	}


	/**
	 * 设置底部导航条
	 */
	private void setToolBar() {
		// Offline, only an accepted step (reason -103) shows the local-store button. Online, an
		// acceptable step shows the accept button and disables the step panels; otherwise reason
		// -106 accepts automatically, -103 shows the toolbar and -108 asks the user to finish
		// other orders first.
		if (!isOnLine) {
			//离线操作，进行接单检查
			if (ssnE.IsCanAccept != 1) {
				switch (ssnE.CanNotAcceptReason) {
				case -103:
					lnlLocalStore.setVisibility(View.VISIBLE);
					break;
				}
			}
		} else {
			if (ssnE.IsCanAccept == 1) {
				//接单按钮显示
				lnlReceiveOrder.setVisibility(View.VISIBLE);
				//禁用各环节操作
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

			} else {
				switch (ssnE.CanNotAcceptReason) {
				case -106:
					runRunnableAccept();
					break;
				case -103:
					lnlToolBar.setVisibility(View.VISIBLE);
					break;
				case -108:
					toastShow("请完成未处理工单后再接单", 0);
					break;
				default:
					break;
				}
			}
		}
	}


	/**
	 * 设置导航条动作
	 */
	private void setAction() {
		// Picks ssnE from the first step's InterfaceID tokens; each token overwrites the previous
		// choice, so the last token decides. Example: token "18" with MaterialsAmount 120 picks
		// the entry jumping to "21"; token "21" with 300 is not above 500 and picks an entry not
		// jumping to "23".
		if (lstSsnE == null || lstSsnE.isEmpty())
			return;

		String[] string = lstSsnE.get(0).InterfaceID.split(",");
		for (String str : string) {
			switch (str) {
				case "20":
					ssnE = lstSsnE.get(0);
					break;
				case "18":
					ssnE = getDynamicAction("21", sdE.MaterialsAmount > 0);
					break;
				case "21":
					ssnE = getDynamicAction("23", sdE.MaterialsAmount > 500);
					break;
				case "22":
				default:
					ssnE = lstSsnE.get(0);
					break;
			}
		}
		// The action button shows the chosen entry's ActionName.
		txvAction.setText(ssnE.ActionName);
	}


	private ServiceStepNowE getDynamicAction(String STEP, boolean isGetStep) {
		// yes becomes the last entry whose JumpInterfaceID contains STEP, no the last non-null one
		// that doesn't; entries with a null JumpInterfaceID are skipped.
		ServiceStepNowE yes = null, no = null;
		if (STEP != null) {
			for (ServiceStepNowE nowE : lstSsnE) {
				if (nowE.JumpInterfaceID == null)
					continue;
				if (nowE.JumpInterfaceID.contains(STEP)) {
					yes = nowE;
				} else
					no = nowE;
			}
		}
		// Falls back to the first entry when no entry of the wanted kind exists.
		return (isGetStep ? (yes != null ? yes : lstSsnE.get(0)) : (no != null ? no : lstSsnE.get(0)));
	}


	private void setStepView(boolean isSetPastStep) {
		// Null IDs become empty strings so split works; an empty string yields one empty token,
		// which no case matches.
		if (ssnE.PreInterfaceID == null) {
			ssnE.PreInterfaceID = "";
		}
		if (ssnE.InterfaceID == null) {
			ssnE.InterfaceID = "";
		}
		// isSetPastStep selects PreInterfaceID for finished, read-only steps, or InterfaceID for
		// current, editable steps.
		for (String str : (isSetPastStep ? ssnE.PreInterfaceID : ssnE.InterfaceID)
				.split(",")) {
			switch (str) {
				case "1":
					if (isSetPastStep) {
						preStep(txvStep1, lnlStep1);
						// A finished step 1 always shows the mode2 layout and drops the arrows of
						// its pickers.
						lnlStep1_mode1.setVisibility(View.GONE);
						lnlStep1_mode2.setVisibility(View.VISIBLE);
						txvArriveDate.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						txvAccomplishTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						txvEquipID.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						txvBuildReason.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					} else {
						nowStep(txvStep1, lnlStep1);
						// With app setting 27 equal to 2 the times and work hours are disabled
						// even on the current step.
						if (LocalStoreSingleton.getInstance().getAppSettingByIndex(27) == 2){
							doView(txvArriveDate,false);
							doView(txvAccomplishTime,false);
							doView(edtWorkHour,false);
						}
						isDisplayStep1 = true;
						if (sdE.ServiceKind == 3 || sdE.ServiceKind == 4) {
							txvEquipID.setEnabled(false);
							txvEquipID.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						}
						if (sdE.IsBuildReason == 0) {
							sdE.IsBuildReason = 0;
						}
					}
					// dates in the year 8099 are not shown
					if (!TextUtils.isEmpty(sdE.ArriveDate) && DataUtils.getDate(sdE.ArriveDate).getYear() != 8099)
						bindNormalDateTime(txvArriveDate, sdE.ArriveDate);
					else if (isYJL)
						txvArriveDate.setText(DataUtils.getDateTimeFormatNormal(ssnE.PrevDealDate));

					// Times whose getYear() (years since 1900) equals 8099 are left blank; with
					// isYJL an empty arrival falls back to the previous step's date and an empty
					// completion to now.
					if (!TextUtils.isEmpty(sdE.AccomplishTime) && DataUtils.getDate(sdE.AccomplishTime).getYear() != 8099)
						bindNormalDateTime(txvAccomplishTime, sdE.AccomplishTime);
					else if (isYJL)
						txvAccomplishTime.setText(DataUtils.getNowToFormatNormal());
					// Work hours are shown rounded to two places.
					edtWorkHour.setText(Utils.getRound(sdE.WorkHour, 2));

					// The equipment name is shown only when EquipID is above 0.
					txvEquipID.setText(sdE.EquipID > 0 ? sdE.EquipName : "");
					bindDelayDays();
					// A code from 1 to 3 shows the fixed label; otherwise the stored name, or the
					// placeholder, which isPackageHengDa replaces by preselecting code 1.
					if (sdE.IsBuildReason > 0 && sdE.IsBuildReason <= arrBuildReason.length) {
						txvBuildReason.setText(arrBuildReason[sdE.IsBuildReason - 1]);
					} else if (!TextUtils.isEmpty(sdE.IsBuildReasonName)) {
						txvBuildReason.setText(sdE.IsBuildReasonName);
					} else {
						txvBuildReason.setText("请选择");
						if (GlobalApplication.getInstance().isPackageHengDa(getActivity())) {
							sdE.IsBuildReason = 1;
							txvBuildReason.setText(arrBuildReason[sdE.IsBuildReason - 1]);
						}
					}
					edtSpotCircs1.setText(sdE.SpotCircs.trim());

					// Existing before-photos switch the current step 1 to mode2, as taking one
					// does.
					if (sdE.PhotoAnnexList != null && sdE.PhotoAnnexList.size() > 0) {
						if (!isSetPastStep) {
							lnlStep1_mode1.setVisibility(View.GONE);
							lnlStep1_mode2.setVisibility(View.VISIBLE);
						}
					}

					// Each thumbnail shows the last photo of its list with a count label.
					showPhoto(sdE.PhotoAnnexList, imvPhotoAnnex, txvPhotoAnnex, "处理前", isSetPastStep, true);
					showPhoto(sdE.DealPhotoList, imvDealPhoto, tvxDealPhoto, "处理后", isSetPastStep, true);
					showPhoto(sdE.ConfirmationFormList, imvConfirmationForm, txvConfirmationForm, "客户确认单", isSetPastStep, true);
					break;
				case "9":
					// A finished step 9 also shows step 10 read-only when an evaluation record
					// exists.
					if (isSetPastStep) {
						preStep(txvStep9, lnlStep9);
						isDisplayStep9 = true;
						if (serviceWXE != null) {
							preStep(txvStep10, lnlStep10);
						}
						txvBackResult.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					} else {
						nowStep(txvStep9, lnlStep9);
						isDisplayStep9 = true;
						// On the current step, orders without local edits default to a valid visit
						// and timely service.
						if (!activity.bllOff.isEdit(ServiceID)) {
							sdE.BackResult = 1;
							sdE.Timeliness = 1;
						}
						// When feedback is disabled (source 9 or 8 with app setting 33 equal to 1)
						// the panel is locked and the step is marked not acceptable with reason
						// -104.
						if (isDisableFeedback) {
							traversalView(lnlStep9, false);
							ssnE.IsCanAccept = 0;
							ssnE.CanNotAcceptReason = -104;
						}
					}
					txvBackResult.setText(sdE.BackResult == 1 ? "有效" : "无效");
					// Except for company "197", the result row shows only for a valid visit and
					// the satisfaction radios are hidden; for "197" the star rating, result and
					// timeliness rows are hidden instead.
					if (!"197".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
						lnlBackResult.setVisibility(sdE.BackResult == 1 ? View.VISIBLE : View.GONE);
						rg_satisfaction.setVisibility(View.GONE);
					} else {
						rtbSatisfaction.setVisibility(View.GONE);
						rylt_result.setVisibility(View.GONE);
						rylt_isintime.setVisibility(View.GONE);
					}
					tglTimeliness.setChecked(sdE.Timeliness == 1);
					// Stored codes turn back into stars with 6 minus the code; 0 means unrated.
					// Example: Attitude 2 shows 4 stars.
					rtbAttitude.setRating(sdE.Attitude == 0 ? 0 : (6 - sdE.Attitude));
					rtbSatisfaction.setRating(sdE.Satisfaction == 0 ? 0 : (6 - sdE.Satisfaction));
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

					// The evaluation panel is opened but kept read-only.
					if (serviceWXE != null) {
						nowStep(txvStep10, lnlStep10);
						traversalView(lnlStep10, false);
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
						edtCustomerIdea_wx.setText(
								serviceWXE.CustomerIdea == null ? "" : serviceWXE.CustomerIdea.trim());
						if (isHd) {
							rlEvaluationTime.setVisibility(View.VISIBLE);
							tvEvaluationTime.setText(serviceWXE.EvaluationTime == null ? ""
									: serviceWXE.EvaluationTime.trim());
						}
					}
					break;
				// 处理投诉
				case "15":
					if (isSetPastStep) {
						// The complaints attachment view is prepared for both past and current
						// steps.
						initComplaintsAttachment();
						preStep(txvStep15, lnlStep15);
					} else {
						nowStep(txvStep15, lnlStep15);
						initComplaintsAttachment();
						isDisplayStep15 = true;
					}
					edtProblemReason.setText(sdE.ProblemReason.trim());
					edtSolution.setText(sdE.Solution.trim());
					edtSpotCircs15.setText(sdE.SpotCircs.trim());
					// Complaint attachments share sdE.DealPhotoList with the step 1 after-photos.
					showPhoto(sdE.DealPhotoList, ivDealOrderAttachment, tvDealOrderAttachment, "附件", isSetPastStep, true);
					break;
				case "16":
				case "17":
					if (isSetPastStep) {
						preStep(txvStep1617, lnlStep1617);
					} else {
						nowStep(txvStep1617, lnlStep1617);
						isDisplayStep1617 = true;
					}
					edtSpotCircs1617.setText(sdE.SpotCircs.trim());
					break;
				// 派工
				case "18":
					if (isSetPastStep) {
						preStep(txvStep18, lnlStep18);
						txvOrderUserName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						txvBaseFinishTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					} else {
						nowStep(txvStep18, lnlStep18);
						isDisplayStep18 = true;
					}
					txvOrderUserName.setText(sdE.OrderUserName);
					bindNormalDateTime(txvBaseFinishTime, sdE.BaseFinishTime);
					edtMaterialsAmount.setText(Utils.getRound(sdE.MaterialsAmount, 2));
					edtDispatchingRemark.setText(sdE.DispatchingRemark.trim());
					// The materials row is kept only for ServiceKind 3 or 4.
					if (sdE.ServiceKind != 3
							&& sdE.ServiceKind != 4) {
						lnlMaterials.setVisibility(View.GONE);
					}
					break;
				// 反馈
				case "20":
					if (isSetPastStep) {
						preStep(txvStep20, lnlStep20);
						txvFeedBackUserName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						// A finished feedback assignment also shows who assigned it and when.
						lnlFeedBackArrange.setVisibility(View.VISIBLE);
						txvFeedBackArrangeUserName.setText(sdE.FeedBackArrangeUserName);
						bindNormalDateTime(txvFeedBackArrangeDateTime, sdE.FeedBackArrangeDateTime);
					} else {
						nowStep(txvStep20, lnlStep20);
						isDisplayStep20 = true;
					}
					txvFeedBackUserName.setText(sdE.FeedBackUserName);
					break;
				case "21":
					if (isSetPastStep) {
						preStep(txvStep21, lnlStep21);
					} else {
						nowStep(txvStep21, lnlStep21);
						isDisplayStep21 = true;
					}
					edtCheckRemark.setText(sdE.CheckRemark.trim());
					break;
				// 验收
				case "22":
					if (isSetPastStep) {
						preStep(txvStep22, lnlStep22);
					} else {
						nowStep(txvStep22, lnlStep22);
						isDisplayStep22 = true;
						// Current acceptance defaults to passed unless the order has local edits.
						if (!activity.bllOff.isEdit(ServiceID)) {
							sdE.AcceptanceResult = 1;
						}
					}
					tglAcceptanceResult.setChecked(sdE.AcceptanceResult == 1);
					edtAcceptanceRemark.setText(sdE.AcceptanceRemark.trim());

					showPhoto(sdE.AcceptancePhotoList, imvAcceptancePhoto, txvAcceptancePhoto, "验收", isSetPastStep, true);
					break;
				case "23":
					if (isSetPastStep) {
						preStep(txvStep23, lnlStep23);
					} else {
						nowStep(txvStep23, lnlStep23);
						isDisplayStep23 = true;
					}
					edtReviewRemark.setText(sdE.ReviewRemark.trim());
					break;
				// 三方
				case "25":
					if (isSetPastStep) {
						preStep(txvStep25, lnlStep25);
					} else {
						nowStep(txvStep25, lnlStep25);
						isDisplayStep25 = true;
						// The contact time defaults to now on an unedited current step; step 26
						// does the same for the site time.
						if (!activity.bllOff.isEdit(ServiceID)) {
							sdE.ContactDateTime = DataUtils.getNowToFormatMilliseconds();
						}
					}
					edtContactUnitName.setText(sdE.ContactUnitName);
					bindNormalDateTime(txvContactDateTime, sdE.ContactDateTime);

					edtContactFeedBackDetail.setText(sdE.ContactFeedBackDetail);
					tgbThirdUnit.setChecked(sdE.ThirdUnit == 1);
					// Shows or hides the third-party block to match the toggle, as its listener
					// does.
					stepOnClick(lnlThird, null, !tgbThirdUnit.isChecked());
					edtThirdContactUnitName.setText(sdE.ThirdContactUnitName);
					edtThirdContactFeedBackDetail.setText(sdE.ThirdContactFeedBackDetail);

					showPhoto(sdE.ThirdUnitPhotoList, imvThirdUnitPhoto, txvThirdUnitPhoto, "上传（录音、截图）", isSetPastStep, true);
					break;
				case "26":
					if (isSetPastStep) {
						preStep(txvStep26, lnlStep26);
						txvSiteReservationDateTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					} else {
						nowStep(txvStep26, lnlStep26);
						isDisplayStep26 = true;
						if (!activity.bllOff.isEdit(ServiceID)) {
							sdE.SiteDateTime = DataUtils.getNowToFormatMilliseconds();
						}
					}
					tgbSiteSurvey.setChecked(sdE.SiteSurvey == 1);
					bindNormalDateTime(txvSiteDateTime, sdE.SiteDateTime);
					bindNormalDateTime(txvSiteReservationDateTime, sdE.SiteReservationDateTime);
					edtSiteFeedBackDetail.setText(sdE.SiteFeedBackDetail);
					break;
			}
		}
	}


	private boolean isNowStep(String inID) {
		// Matches whole comma-separated tokens. Example: InterfaceID "1,15" gives true for "1" and
		// "15" but false for "5".
		String[] arrinID = ssnE.InterfaceID.split(",");
		boolean isNowStep = false;
		for (String interID : arrinID) {
			if (interID.equals(inID)) {
				isNowStep = true;
				break;
			}
		}

		return isNowStep;
	}


	private void doUpload() {
		// Validates with the upload rules and sets ActionFlag to 0, then chooses who receives the
		// order: FixStepUserWay 6 opens the department chooser, any other non-zero value uploads
		// at once, and 0 or the dispatch step 18 with a materials amount above 0 opens the user
		// chooser.
		if (!getDataFromView(true)) {
			return;
		}

		sdE.ActionFlag = 0;

		// Example: way 6 at step 18 with an amount of 50 makes this condition false, so the user
		// chooser opens.
		if (ssnE.FixStepUserWay != 0 && !((isNowStep("18") && sdE.MaterialsAmount > 0))) {
			if (ssnE.FixStepUserWay == 6 || ((isNowStep("18") && sdE.MaterialsAmount > 0))) {
				startActivityForResult(new Intent(activity, ServiceChooseDepartment.class), CHOOSE_SERVICE_DEPARTMENT);
			} else {
				upload();
			}
		} else {

			// The chooser lists next-step users; its result sets BindUsers and Advice and then
			// calls upload().
			Intent intent = new Intent(activity, ServiceChooseUser.class);
			intent.putExtra("title", ssnE.ActionName);
			intent.putExtra("FlowID", sdE.FlowID);
			intent.putExtra("CurrStepID", ssnE.StepID);
			intent.putExtra("PrecinctID", sdE.PrecinctID);
			intent.putExtra("HouseID", Long.valueOf(sdE.CustomerRoomID));
			intent.putExtra("IsGetCurrStepUser", 0);
			intent.putExtra("isNext", true);
			startActivityForResult(intent, CHOOSE_ORDERUSERNAME_NEXT_STEP);
		}
	}

	/**
	 * Uploads new attachments before the form. On the io thread it gathers photos still marked not
	 * uploaded and emits true either at once or after the file-id observer finishes; on the main
	 * thread success starts the form upload and failure only shows the error.
	 */
	private void upload(){
		closeLoadDialog();
		if (mUploadDialog != null && mUploadDialog.isShowing()) {
			mUploadDialog.dismiss();
		}
		mUploadDialog = DialogManager.getInstance().showLoading(getContext(), "上传附件...", false);
		Observable.create(new ObservableOnSubscribe<Boolean>() {
			@Override
			public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
				List<PhotoE> lstSrc = new ArrayList<>();
				// Which lists count depends on the current interfaces: step 1 sends before, after
				// and confirmation photos, 22 the acceptance photos, 25 the third-party files only
				// when ThirdUnit is 1, and 15 the deal photos.
				String[] InterfaceIDs = ssnE.InterfaceID.split(",");
				List<List<PhotoE>> lstIndex = new ArrayList<>();
				for (String IDs : InterfaceIDs) {
					if(IDs.equals("1")){
						getPhotoUpload(lstSrc, sdE.PhotoAnnexList);
						recordPhotoIndex(lstIndex,sdE.PhotoAnnexList);

						getPhotoUpload(lstSrc, sdE.DealPhotoList);
						recordPhotoIndex(lstIndex,sdE.DealPhotoList);

						getPhotoUpload(lstSrc, sdE.ConfirmationFormList);
						recordPhotoIndex(lstIndex,sdE.ConfirmationFormList);
					} else if(IDs.equals("22")){
						getPhotoUpload(lstSrc, sdE.AcceptancePhotoList);
						recordPhotoIndex(lstIndex,sdE.AcceptancePhotoList);

					} else if(IDs.equals("25")){
						if(sdE.ThirdUnit == 1){
							getPhotoUpload(lstSrc, sdE.ThirdUnitPhotoList);
							recordPhotoIndex(lstIndex,sdE.ThirdUnitPhotoList);
						}

					} else if(IDs.equals("15")){
						getPhotoUpload(lstSrc, sdE.DealPhotoList);
						recordPhotoIndex(lstIndex,sdE.DealPhotoList);
					}
				}
				String defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				// 文件路径截取为从外部存储根目录开始
				for (PhotoE photoE : lstSrc) {
					// Only a path with text before the storage root, such as a URI prefix, is cut;
					// a path that starts at the root (index 0) or lacks it is left unchanged.
					if(photoE.FileName.lastIndexOf(defaultPath) > 0){
						photoE.FileName = photoE.FileName.substring(photoE.FileName.lastIndexOf(defaultPath), photoE.FileName.length());
					}
				}
				// With nothing to send, the form upload starts straight away.
				if (lstSrc.isEmpty()) {
					emitter.onNext(true);
				} else {
					// One file id is requested per non-empty photo group in lstIndex; PhotoFileIdObserver
					// gives each group its id, uploads every photo and then emits on this emitter.
					getModel().applyFileIdInServer(lstIndex.size(), new PhotoFileIdObserver(ServiceDetailFragment.this, emitter, lstIndex, lstSrc));
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
			@Override
			public void accept(Boolean aLong) throws Exception {
				LogUtil.d("附件上传成功");

				if (mUploadDialog != null && mUploadDialog.isShowing()) {
					mUploadDialog.dismiss();
				}
				mUploadDialog = null;
				// Only after the attachments succeed is the form itself submitted, with FILE_KIND.
				mHttpUpload.runRunnableUpload("正在提交", 1, FILE_KIND);
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
				LogUtil.d("附件上传失败");
				if (mUploadDialog != null && mUploadDialog.isShowing()) {
					mUploadDialog.dismiss();
				}
				mUploadDialog = null;
			    closeLoadDialog();
			    ToastUtil.show(throwable.getMessage());
			}
		});
	}


	/**
	 * Each non-empty list counts as one group, even if all its photos were uploaded earlier.
	 */
	private void recordPhotoIndex(List<List<PhotoE>> lstIndex, List<PhotoE> lstPhoto) {
		if (lstPhoto != null && !lstPhoto.isEmpty())
			lstIndex.add(lstPhoto);
	}


	/**
	 * Synchronous local save: validates without upload rules, saves the photo rows, marks the
	 * order as edited and updates the stored detail; Code -100 means validation failed.
	 */
	private ReturnCodeE localStore() {
		if (!getDataFromView(false)) {
			rc.Code = -100;
			return rc;
		}
		savePhoto(bPhotoSql, fileTask, ServiceID, sdE, false, null);
		sdE.IsEdit = 1;
		rc = activity.bllOff.updateServiceDetail(sdE, rc);
		return rc;
	}


	//从界面读取信息并验证正确性
	private boolean getDataFromView(boolean isUpload) {
		// Copies each current interface's inputs into sdE and, when isUpload is true, enforces the
		// required fields; the first absent one shows a toast and returns false. Caching passes
		// false so incomplete forms can still be stored.
		String[] InterfaceIDs = ssnE.InterfaceID.split(",");
		for (String IDs : InterfaceIDs) {
			switch (IDs) {
				case "1":
					// A flow with FixStepUserWay 1 has no next handler, so steps 1, 15, 16 and 17
					// stop here.
					if (isBindUsersErr())
						return false;
					String workHour = edtWorkHour.getText().toString().trim();
					// Empty work hours count as 0.0.
					sdE.WorkHour = Float.valueOf(workHour.isEmpty() ? "0.0" : workHour);
					sdE.SpotCircs = edtSpotCircs1.getText().toString().trim();
					if (isUpload) {
						// App setting 31 equal to 0 makes before-photos mandatory.
						if(LocalStoreSingleton.getInstance().getAppSettingByIndex(31) == 0){
							if(sdE.PhotoAnnexList.size()<=0){
								toastShow("请拍摄处理前照片",Toast.LENGTH_SHORT);
								return false;
							}
						}
						//绿地圈拍照为必填
						if(isLvDiQuan || LocalStoreSingleton.getInstance().getAppSettingByIndex(27) == 2) {
							// App setting 27 equal to 2 also requires after-photos and the
							// confirmation form.
							if (sdE.DealPhotoList.size() <= 0) {
								toastShow("请拍摄处理后照片", Toast.LENGTH_SHORT);
								return false;
							}
							if (sdE.ConfirmationFormList.size() <= 0) {
								toastShow("请拍摄客户确认单", Toast.LENGTH_SHORT);
								return false;
							}
						}



						if (txvArriveDate.getText().toString().trim().isEmpty()) {
							toastShow("请选择到达时间",Toast.LENGTH_SHORT);
							return false;
						}

						if (txvAccomplishTime.getText().toString().trim().isEmpty()) {
							toastShow("请选择完成时间",Toast.LENGTH_SHORT);
							return false;
						}
						// Responsibility is required except under isPackageHengDaLvYou; the check
						// reads the label, so the placeholder counts as not chosen.
						if(!GlobalApplication.getInstance().isPackageHengDaLvYou(getContext())) {
							String IsBuildReasonTxt = txvBuildReason.getText().toString().trim();
							if (TextUtils.isEmpty(IsBuildReasonTxt) || IsBuildReasonTxt.equals("请选择")) {
								toastShow("请选择责任方主体", Toast.LENGTH_SHORT);
								return false;
							}
						}
						// Negative codes, produced when an option with value 0 was chosen, are
						// sent as 0.
						sdE.IsBuildReason = sdE.IsBuildReason < 0 ? 0 : sdE.IsBuildReason;

						if (sdE.SpotCircs.isEmpty()) {
							toastShow("请输入处理结果",Toast.LENGTH_SHORT);
							return false;
						}
					}
					break;
				case "15":
					if (isBindUsersErr())
						return false;
					sdE.ProblemReason = edtProblemReason.getText().toString().trim();
					sdE.Solution = edtSolution.getText().toString().trim();
					sdE.SpotCircs = edtSpotCircs15.getText().toString().trim();
					if (isUpload) {
						if (sdE.ProblemReason.isEmpty()) {
							toastShow("请输入问题分析",Toast.LENGTH_SHORT);
							return false;
						}
						if (sdE.Solution.isEmpty()) {
							toastShow("请输入措施对策",Toast.LENGTH_SHORT);
							return false;
						}
						if (sdE.SpotCircs.isEmpty()) {
							toastShow("请输入处理结果",Toast.LENGTH_SHORT);
							return false;
						}

						// App setting 65 equal to 0 makes a complaint attachment mandatory.
						if (LocalStoreSingleton.getInstance().getAppSettingByIndex(65) == 0 && sdE.DealPhotoList.isEmpty()) {
							toastShow("请拍摄附件", Toast.LENGTH_SHORT);
							return false;
						}
					}
					break;
				case "16":
				case "17":
					if (isBindUsersErr())
						return false;
					sdE.SpotCircs = edtSpotCircs1617.getText().toString().trim();
					if (isUpload && sdE.SpotCircs.isEmpty()) {
						toastShow("请输入处理结果",Toast.LENGTH_SHORT);
						return false;
					}
					break;
				case "9": //服务评价
					sdE.CustomerIdea = edtCustomerIdea.getText().toString().trim();

					// Without an assigned visitor the current user becomes the feedback user.
					if(TextUtils.isEmpty(sdE.FeedBackUserID)){
						sdE.FeedBackUserID = LocalStoreSingleton.getInstance().getUserId() + "";
						sdE.FeedBackUserName = LocalStoreSingleton.getInstance().getUserName();
					}

					// For a valid visit a satisfaction is required, and feedback text too unless
					// satisfaction is 1; an invalid visit clears timeliness, ratings and the idea.
					if (sdE.BackResult == 1) {
						if (isUpload) {
							if (sdE.Satisfaction <= 0) {
								toastShow("请选择满意度",Toast.LENGTH_SHORT);
								return false;
							}
							if (sdE.CustomerIdea.isEmpty() && sdE.Satisfaction != 1) {
								toastShow("请输入客户反馈意见",Toast.LENGTH_SHORT);
								return false;
							}
						}
					} else {
						tglTimeliness.setChecked(false);
						rtbAttitude.setRating(0);
						rtbSatisfaction.setRating(0);
						sdE.CustomerIdea = "";
					}
					break;
				case "18": //派工
					// Dispatch binds the chosen handlers; an unparseable materials amount becomes
					// 0.
					sdE.BindUsers = sdE.OrderUserID;
					sdE.DispatchingRemark = edtDispatchingRemark.getText().toString().trim();
					String piece = edtMaterialsAmount.getText().toString().trim();
					try {
						sdE.MaterialsAmount = Float.parseFloat(piece == null || piece.isEmpty() ? "0.00" : piece);
					}catch (Exception e){
						sdE.MaterialsAmount = 0f;
					}
					if (isUpload) {
						if (sdE.OrderUserID.isEmpty()) {
							toastShow("请选择处理人",Toast.LENGTH_SHORT);
							return false;
						}
					}
					break;
				case "20": //回访指派
					sdE.BindUsers = sdE.FeedBackUserID;
					if (isUpload) {
						if (sdE.FeedBackUserID.isEmpty()) {
							toastShow("请选择回访人",Toast.LENGTH_SHORT);
							return false;
						}
					}
					break;
				case "21": //审核
					//总价低于500的不需要审批
					if (sdE.MaterialsAmount > 500) {
						// Example: an amount of 620 needs a configured next handler, while 480
						// goes back to the order's handlers.
						if (isBindUsersErr())
							return false;
					} else {
						sdE.BindUsers = sdE.OrderUserID;
					}
					sdE.CheckUserID = LocalStoreSingleton.getInstance().getUserId();
					sdE.CheckUserName = LocalStoreSingleton.getInstance().getUserName();
					sdE.CheckRemark = edtCheckRemark.getText().toString().trim();
					if (isUpload) {
						if (sdE.CheckRemark.isEmpty()) {
							toastShow("请输入审核意见",Toast.LENGTH_SHORT);
							return false;
						}
						// Check, acceptance and review dates are stamped only on upload, never
						// when caching.
						sdE.CheckDate = DataUtils.getNowToFormatNormal();
					}
					break;
				case "22": //验收
					sdE.AcceptanceUserID = LocalStoreSingleton.getInstance().getUserId();
					sdE.AcceptanceUserName = LocalStoreSingleton.getInstance().getUserName();
					sdE.AcceptanceRemark = edtAcceptanceRemark.getText().toString().trim();
					if (isUpload) {
						if (sdE.AcceptanceRemark.isEmpty()) {
							toastShow("请输入验收说明",Toast.LENGTH_SHORT);
							return false;
						}
						sdE.AcceptanceDate = DataUtils.getNowToFormatNormal();
					}
					break;
				case "23": //复核
					sdE.BindUsers = sdE.OrderUserID;
					sdE.ReviewUserID = LocalStoreSingleton.getInstance().getUserId();
					sdE.ReviewUserName = LocalStoreSingleton.getInstance().getUserName();
					sdE.ReviewRemark = edtReviewRemark.getText().toString().trim();
					if (isUpload) {
						if (sdE.ReviewRemark.isEmpty()) {
							toastShow("请输入复核意见",Toast.LENGTH_SHORT);
							return false;
						}
						sdE.ReviewDate = DataUtils.getNowToFormatNormal();
					}
					break;
				case "25": //第三方联络反馈单信息
					sdE.ContactUnitName = edtContactUnitName.getText().toString().trim();
					sdE.ContactFeedBackDetail = edtContactFeedBackDetail.getText().toString().trim();
					sdE.ThirdContactUnitName = edtThirdContactUnitName.getText().toString().trim();
					sdE.ThirdContactFeedBackDetail = edtThirdContactFeedBackDetail.getText().toString().trim();
					if (isUpload) {
						if (sdE.ContactUnitName.isEmpty()) {
							toastShow("请输入单位名称",Toast.LENGTH_SHORT);
							return false;
						}
						if (sdE.ContactFeedBackDetail.isEmpty()) {
							toastShow("请输入反馈情况",Toast.LENGTH_SHORT);
							return false;
						}
						//第三方沟通为必填
						if(sdE.ThirdUnit == 1) {
							if (sdE.ThirdContactUnitName.isEmpty()) {
								toastShow("请输入单位名称", Toast.LENGTH_SHORT);
								return false;
							}
							if (sdE.ThirdContactFeedBackDetail.isEmpty()) {
								toastShow("请输入反馈情况", Toast.LENGTH_SHORT);
								return false;
							}
							if(sdE.ThirdUnitPhotoList.size()<= 0){
								toastShow("请添加录音或截图",Toast.LENGTH_SHORT);
								return false;
							}
						}
					}
					break;
				case "26": //人员确认单信息
					sdE.SiteFeedBackDetail = edtSiteFeedBackDetail.getText().toString().trim();
					if (isUpload) {
						// Step 26 requires a reservation time and feedback text.
						if (txvSiteReservationDateTime.getText().toString().trim().isEmpty()) {
							toastShow("请选择预约上门时间",Toast.LENGTH_SHORT);
							return false;
						}
						if (sdE.SiteFeedBackDetail.isEmpty()) {
							toastShow("请输入反馈情况",Toast.LENGTH_SHORT);
							return false;
						}

					}
					break;
			}
		}
		return true;
	}


	private boolean isBindUsersErr() {
		// FixStepUserWay 1 is treated as a flow without a next handler: a dialog is shown and the
		// caller aborts.
		if (ssnE.FixStepUserWay == 1) {
			showConfirmDialog("提醒", "流程设置错误，没有下一步处理人！", "确定", null, true, null);
			return true;
		}
		return false;
	}


	/**
	 * Photo results are handled first for every code; the branches below cover choosers and other
	 * screens, and each acts only on RESULT_OK.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		onPhotoResult(requestCode, resultCode, data);

		if (requestCode == CHOOSE_ORDERUSERNAME) {
			if (resultCode == Activity.RESULT_OK) {
				sdE.OrderUserID = data.getStringExtra("Users");
				sdE.OrderUserName = data.getStringExtra("names");
				txvOrderUserName.setText(sdE.OrderUserName);
			}
		} else if (requestCode == CHOOSE_FEEDBACKUSERNAME) {
			if (resultCode == Activity.RESULT_OK) {
				sdE.FeedBackUserID = data.getStringExtra("Users");
				sdE.FeedBackUserName = data.getStringExtra("names");
				txvFeedBackUserName.setText(sdE.FeedBackUserName);
			}
		} else if (requestCode == CHOOSE_ORDERUSERNAME_NEXT_STEP) {
			if (resultCode == Activity.RESULT_OK) {
				// The user chooser result leads straight into upload(), which doUpload deferred.
				sdE.BindUsers = data.getStringExtra("Users");
				sdE.Advice = data.getStringExtra("Advice");
				upload();
			}
		} else if (requestCode == CHOOSE_SERVICE_DEPARTMENT) {
			if (resultCode == Activity.RESULT_OK) {
				// The department chooser returns the user IDs and a payment type.
				sdE.BindUsers = data.getStringExtra("ParamUserID");
				sdE.PaymentType = data.getStringExtra("PaymentType");
				upload();
			}
		} else if (requestCode == OTHER_ACTOIN) {
			if (resultCode == Activity.RESULT_OK) {
				// Transfer, return, cancel, hold, copy-send and force-close all end here: the
				// cached copy is deleted and the detail closes with RESULT_OK.
				deleteServiceCache();
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}
		} else if (requestCode == CHOOSETYPE) {
			if (resultCode == Activity.RESULT_OK) {
				// The new service type is stored and submission restarts from doUpload, which
				// validates again.
				sdE.UpgradeServiceTypeID = data.getLongExtra("ServiceTypeID", 0);
				doUpload();
			}
		} else if (requestCode == QR_SCAN_EQUIP_ID) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getStringExtra("result");
				// Scan text is split on the U+221D character; at least four parts are required,
				// the first a numeric equipment ID and the fourth the displayed name. Example:
				// four parts whose first is 12 set EquipID 12 and show the fourth part.
				String[] arrStr = result.split("\u221d");
				if (arrStr.length >= 4) {
					long equipID;
					try {
						equipID = Long.valueOf(arrStr[0]);
					} catch (Exception e) {
						toastShow("二维码格式不正确:"+result,Toast.LENGTH_SHORT);
						return;
					}

					sdE.EquipID = equipID;
					txvEquipID.setText(arrStr[3]);
				} else {
					toastShow("二维码格式不正确:" + result,Toast.LENGTH_SHORT);
				}
			}
		} else if (requestCode == ADD_DELAY_DAY) {
			if (resultCode == Activity.RESULT_OK) {
				sdE.DelayDays = data.getIntExtra("DelayDays", 0);
				bindDelayDays();
			}
		} else if (requestCode == SERVICE_EDIT) {
			if (resultCode == Activity.RESULT_OK) {
				// After editing, the whole detail is reloaded.
				runRunnable_Detail();
			}
		} else if (requestCode == STAFF_HOURS_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				String hoursUser = data.getStringExtra("STAFF_HOURS_USER");
				double hoursTime = data.getDoubleExtra("STAFF_HOURS_TIME", 0);
				tvStaffHours.setText(hoursUser);
				// The staff-hours total replaces the work hours, rounded to two places.
				edtWorkHour.setText(Utils.getRound(hoursTime, 2));

				LogUtil.i("onActivityResult: " + hoursTime);
			}
		}
		// 升级后重新指派人员
		else if (requestCode == RESULT_CHOOSE_UPGRADE_TYPE) {
			if (resultCode == Activity.RESULT_OK) {
				// Upgrade assigners are stored and submission restarts from doUpload.
				sdE.UpgradeAssigners = data.getStringExtra("Users");
				LogUtil.d("result = " + sdE.UpgradeAssigners);
				doUpload();
			}
		}
	}


    private void takePhoto(final ArrayList<PhotoE> lstPhoto, final String step, final String photoType, final int takeRequestCode, final int chooseRequestCode, final int audioRequestCode, final int managerRequestCode, final int drawRequestCode) {
        // With photos present the manager screen opens, editable only on the given step; its
        // result replaces the list. With none, a menu of allowed methods is built for the current
        // step only; on other steps an empty list does nothing.
        boolean isNowStep = this.isNowStep(step);
        if (lstPhoto.size() > 0) {
            Intent intent = new Intent(this.activity, ServicePhotoManager.class);
            intent.putExtra("IsNow", isNowStep);
            intent.putExtra("ServiceID", this.ServiceID);
            intent.putExtra("isOnLine", this.isOnLine);
            intent.putExtra("PhotoType", photoType);
            intent.putExtra("PhotoList", lstPhoto);
            startActivityForResult(intent, managerRequestCode);
        } else if (isNowStep) {
            ItemAlertDialog.ItemBuilder builder = new ItemAlertDialog.ItemBuilder(activity);
            if (getAddPhotoMethod("take", photoType)) {
                // 高清模式下现场/处理后相片直接拍照，不弹出选择菜单
                if (isHd && (takeRequestCode == TAKE_DEALPHOTO || takeRequestCode == TAKE_PHOTOANNEX)) {
                    mediaTaker.takeImage(activity, takeRequestCode);
                    return;
                }
                builder.addItem("拍照", new ItemAlertDialog.ItemBuilder.Callback() {
                    @Override
                    public void onItemClick(String itemTitle) {
                        mediaTaker.takeImage(activity, takeRequestCode);
                    }
                });
            }
            if (getAddPhotoMethod("pick", photoType)) {
                builder.addItem("相册", new ItemAlertDialog.ItemBuilder.Callback() {
                    @Override
                    public void onItemClick(String itemTitle) {
                        // Picked images are fed to onPhotoResult under the choose code, as if
                        // another screen had returned them.
                        mediaTaker.pickImage(activity, 99, new MediaTaker.OnImagePickListener() {
                            @Override
                            public void pickImageResult(ArrayList<ImageEntry> arrlistImages) {
                                ArrayList<String> arrImage = new ArrayList<>();
                                for (ImageEntry item : arrlistImages) {
                                    arrImage.add(item.path);
                                }
                                Intent rtnIntent = new Intent();
                                rtnIntent.putStringArrayListExtra("PhotoList", arrImage);
                                onPhotoResult(chooseRequestCode, Activity.RESULT_OK, rtnIntent);
                            }
                        });
                    }
                });
            }
            if (getAddPhotoMethod("audio", photoType)) {
                builder.addItem("录音", new ItemAlertDialog.ItemBuilder.Callback() {
                    @Override
                    public void onItemClick(String itemTitle) {
                        mediaTaker.audioRecord(activity, audioRequestCode);
                    }
                });
            }
            if (getAddPhotoMethod("draw", photoType)) {
                builder.addItem("签名", new ItemAlertDialog.ItemBuilder.Callback() {
                    @Override
                    public void onItemClick(String itemTitle) {
                        // A drawn signature file is fed to onPhotoResult under the draw code.
                        mediaTaker.draw(activity, new MediaTaker.OnDrawListener() {
                            @Override
                            public void drawResult(String filePath) {
                                Intent rtnIntent = new Intent();
                                rtnIntent.putExtra("FilePath", filePath);
                                onPhotoResult(drawRequestCode, Activity.RESULT_OK, rtnIntent);
                            }
                        });
                    }
                });
            }
            builder.show();
        }
    }


    /**
     * Camera is always allowed. Album pick is allowed for type 6, and for types 1, 3 and 5 only
     * when app setting 12 equals 1; audio only for type 6; drawing only for type 5. Example:
     * acceptance photos (type 4) get only the camera.
     */
    public static boolean getAddPhotoMethod(String method, String photoType) {
        boolean result = false;
        if ("take".equals(method)) {
            result = true;
        } else if ("pick".equals(method)) {
            boolean isSign = photoType.equals("6");
            boolean isReport = (photoType.equals("1") || photoType.equals("3") || photoType.equals("5"));
            boolean isPhotoSet = (LocalStoreSingleton.getInstance().getAppSettingByIndex(12) == 1);
            if (isSign) {
                result = true;
            } else {
                if (isReport && isPhotoSet) {
                    result = true;
                }
            }
        }else if ("audio".equals(method)) {
            result = photoType.equals("6");
        }else if("draw".equals(method)){
            result = photoType.equals("5");
        }

        return result;
    }


    private void onPhotoResult(int requestCode, int resultCode, Intent data) {
        // Ignores anything but RESULT_OK, then routes each capture, pick, audio, draw or manager
        // result into the matching sdE list.
        if (resultCode != Activity.RESULT_OK)
            return;
        //现场相片
        if (requestCode == TAKE_PHOTOANNEX_PRE || requestCode == CHOOSE_PHOTOANNEX_PRE) {
            // The first before-photo sets the arrival time to now.
            if (this.sdE.PhotoAnnexList == null || this.sdE.PhotoAnnexList.isEmpty()) {
                this.sdE.ArriveDate = DataUtils.getNowToFormatNormal();
                this.txvArriveDate.setText(this.sdE.ArriveDate);
            }
            this.getFileFromResult(data, requestCode == TAKE_PHOTOANNEX_PRE ? "take" : "choose", this.sdE.PhotoAnnexList, "1");

            // Results from the step 1 take-photo button also switch to mode2; both before-photo
            // paths lock the arrival time.
            lnlStep1_mode1.setVisibility(View.GONE);
            lnlStep1_mode2.setVisibility(View.VISIBLE);

            this.txvArriveDate.setEnabled(false);
            for (DataDicE item : lstDdE) {
                if (item.ParamTypeID.equals("60203010") && item.ParamValue.equals("0")) {
                    this.txvArriveDate.setEnabled(false);
                }
            }
        } else if (requestCode == TAKE_PHOTOANNEX) {
            if (this.sdE.PhotoAnnexList == null || this.sdE.PhotoAnnexList.isEmpty()) {
                this.sdE.ArriveDate = DataUtils.getNowToFormatNormal();
                this.txvArriveDate.setText(this.sdE.ArriveDate);
            }
            this.getFileFromResult(data, "take", this.sdE.PhotoAnnexList, "1");

            this.txvArriveDate.setEnabled(false);
            for (DataDicE item : lstDdE) {
                if (item.ParamTypeID.equals("60203010") && item.ParamValue.equals("0")) {
                    this.txvArriveDate.setEnabled(false);
                }
            }

        } else if (requestCode == CHOOSE_PHOTOANNEX) {
            if (this.sdE.PhotoAnnexList == null || this.sdE.PhotoAnnexList.isEmpty()) {
                this.sdE.ArriveDate = DataUtils.getNowToFormatNormal();
                this.txvArriveDate.setText(this.sdE.ArriveDate);
            }
            this.getFileFromResult(data, "choose", this.sdE.PhotoAnnexList, "1");
        } else if (requestCode == MANAGER_PHOTOANNEX) {
            this.getFileFromResult(data, "manager", this.sdE.PhotoAnnexList, "1");

        }//处理后相片
        else if (requestCode == TAKE_DEALPHOTO) {
            // The capture time is attached to the intent so getFileFromResult can use it as the
            // completion time.
            Bundle bundle = new Bundle();
            bundle.putSerializable("TakePhotoTime", new Date());
            data.putExtras(bundle);
            this.getFileFromResult(data, "take", this.sdE.DealPhotoList, "3");
        } else if (requestCode == CHOOSE_DEALPHOTO) {
            this.getFileFromResult(data, "choose", this.sdE.DealPhotoList, "3");
        } else if (requestCode == MANAGER_DEALPHOTO) {
            this.getFileFromResult(data, "manager", this.sdE.DealPhotoList, "3");
        } // 用户确认单
        else if (requestCode == TAKE_CONFIRMATIONFORM) {
            this.getFileFromResult(data, "take", this.sdE.ConfirmationFormList, "5");
        } else if (requestCode == CHOOSE_CONFIRMATIONFORM) {
            this.getFileFromResult(data, "choose", this.sdE.ConfirmationFormList, "5");
        } else if (requestCode == MANAGER_CONFIRMATIONFORM) {
            this.getFileFromResult(data, "manager", this.sdE.ConfirmationFormList, "5");
        }else if (requestCode == DRAW_CONFIRMATIONFORM) {
            this.getFileFromResult(data, "draw", this.sdE.ConfirmationFormList, "5");
        }
        //验收相片
        else if (requestCode == TAKE_ACCEPTANCEPHOTO) {
            this.getFileFromResult(data, "take", this.sdE.AcceptancePhotoList, "4");
        } else if (requestCode == CHOOSE_ACCEPTANCEPHOTO) {
            this.getFileFromResult(data, "choose", this.sdE.AcceptancePhotoList, "4");
        } else if (requestCode == MANAGER_ACCEPTANCEPHOTO) {
            this.getFileFromResult(data, "manager", this.sdE.AcceptancePhotoList, "4");
        }//上传第三方附件（录音、截图）
        else if (requestCode == TAKE_THIRDUNITPHOTO) {
            this.getFileFromResult(data, "take", this.sdE.ThirdUnitPhotoList, "6");
        } else if (requestCode == CHOOSE_THIRDUNITPHOTO) {
            this.getFileFromResult(data, "choose", this.sdE.ThirdUnitPhotoList, "6");
        } else if (requestCode == MANAGER_THIRDUNITPHOTO) {
            this.getFileFromResult(data, "manager", this.sdE.ThirdUnitPhotoList, "6");
        }else if (requestCode == AUDIO_THIRDUNITPHOTO) {
            this.getFileFromResult(data, "audio", this.sdE.ThirdUnitPhotoList, "6");
        }
    }


    /**
     * take, audio and draw add one file; choose adds each returned path; manager replaces the list
     * with the returned one. The matching thumbnail is then refreshed from the sdE list.
     */
    private void getFileFromResult(Intent data, String type, List<PhotoE> lstPhoto, String photoType) {
        String fileName = null;
        if (type.equals("take")) {
            fileName = this.mediaTaker.getFromTakePhoto(data);
        } else if (type.equals("choose")) {
            ArrayList<String> lstFilePath = data.getStringArrayListExtra("PhotoList");
            for (String filepath : lstFilePath) {
                PhotoE photoE = new PhotoE();
                photoE.FileName = filepath;
                photoE.PhotoType = photoType;
                lstPhoto.add(photoE);
            }
        } else if (type.equals("manager")) {
            lstPhoto.clear();
            lstPhoto.addAll((ArrayList<PhotoE>) data
                    .getSerializableExtra("PhotoList"));
        } else if (type.equals("audio")) {
            fileName = this.mediaTaker.getFromAudio(this.activity, data);
        } else if (type.equals("draw")) {
            fileName = data.getStringExtra("FilePath");
        }
        if (fileName != null) {
            PhotoE photoE = new PhotoE();
            photoE.FileName = fileName;
            photoE.PhotoType = photoType;
            lstPhoto.add(photoE);
        }

        if (photoType.equals("1")) {
            this.showPhoto(this.sdE.PhotoAnnexList, this.imvPhotoAnnex, this.txvPhotoAnnex, "处理前", false, false);
        } else if (photoType.equals("3")) {
            if (this.isDealOrderAttachment) {
                this.showPhoto(this.sdE.DealPhotoList, this.ivDealOrderAttachment, this.tvDealOrderAttachment, "附件", false, false);
            } else {
                this.showPhoto(this.sdE.DealPhotoList, this.imvDealPhoto, this.tvxDealPhoto, "处理后", false, false);
            }
            // Only camera deal photos carry TakePhotoTime; with app setting 27 equal to 1 or 2 it
            // becomes the completion time and work hours are recomputed.
            Object objTakePhotoTime = data.getSerializableExtra("TakePhotoTime");
            // 按设置用拍照时间作为完成时间
            if ((LocalStoreSingleton.getInstance().getAppSettingByIndex(27) == 1 || LocalStoreSingleton.getInstance().getAppSettingByIndex(27) == 2) && objTakePhotoTime != null) {
                String takePhotoTime = DataUtils.getDateStrFormat((Date) objTakePhotoTime, "yyyy-MM-dd HH:mm");
                this.setAccomplishTime(takePhotoTime);
            }
        } else if (photoType.equals("5")) {
            this.showPhoto(this.sdE.ConfirmationFormList, this.imvConfirmationForm, this.txvConfirmationForm, "客户确认单", false, false);
        } else if (photoType.equals("4")) {
            this.showPhoto(this.sdE.AcceptancePhotoList, this.imvAcceptancePhoto, this.txvAcceptancePhoto, "验收", false, false);
        } else if (photoType.equals("6")) {
            this.showPhoto(this.sdE.ThirdUnitPhotoList, this.imvThirdUnitPhoto, this.txvThirdUnitPhoto, "上传（录音、截图）", false, false);
        }
    }


    private void showPhoto(List<PhotoE> lstPhoto, ImageView imvPhoto, TextView txvPhoto, String itemName, boolean isSetPreStep, boolean isServer) {
        // The label shows the count, so three photos give the item name followed by (3); the
        // thumbnail shows the last photo.
        txvPhoto.setText(itemName + "(" + (lstPhoto == null ? 0 : lstPhoto.size()) + ")");
        if (lstPhoto != null && lstPhoto.size() > 0) {
            int len = lstPhoto.size();
            PhotoE photoE = lstPhoto.get(len - 1);
            String url;
            // Server photos load by ID when online and unedited, otherwise from the local
            // FileName. Other photos with a bare file name are looked up under the BriraDor folder
            // of external storage.
            if (isServer || (!TextUtils.isEmpty(photoE.Url) && photoE.Url.startsWith("upload\\Service"))) {
                url = (this.isOnLine && !this.activity.bllOff.isEdit(this.ServiceID)) ? MenuUtils.GetImageUrlByID(photoE.ID) : "file://" + photoE.FileName;
            } else {
                if (photoE.FileName.indexOf("/") < 0 && photoE.FileName.indexOf("\\") < 0) {
                    url = "file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/BriraDor/" + photoE.FileName;
                } else {
                    url = "file://" + photoE.FileName;
                }
            }
            // Audio and video extensions get a system icon on a grey background instead of an
            // image; lastIndexOf above 0 means the extension is not the whole name.
            if (photoE.FileName.lastIndexOf(".amr") > 0 || photoE.FileName.lastIndexOf(".m4a") > 0
                    || photoE.FileName.lastIndexOf(".mp3") > 0 || photoE.FileName.lastIndexOf(".wma") > 0) {
                imvPhoto.setImageResource(android.R.drawable.presence_audio_busy);
                imvPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imvPhoto.setBackgroundColor(Color.parseColor("#EEEEEE"));
            } else if (photoE.FileName.lastIndexOf(".3gp") > 0 || photoE.FileName.lastIndexOf(".mp4") > 0
                    || photoE.FileName.lastIndexOf(".wmv") > 0) {
                imvPhoto.setImageResource(android.R.drawable.presence_video_busy);
                imvPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imvPhoto.setBackgroundColor(Color.parseColor("#EEEEEE"));
            } else {
                mImageLoader.displayImage(url, imvPhoto, options);
                imvPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        } else if (isSetPreStep) {
            imvPhoto.setImageResource(R.drawable.service_load_img);
        } else {
            imvPhoto.setImageDrawable(null);
            imvPhoto.setBackgroundColor(0);
        }
    }



    private void getLocalPhoto(List<PhotoE> lstPhoto, short fileKind) {
        // The where clause is built by string concatenation from the numeric service ID and kind,
        // and matching rows are appended to the given list.
        String sWhere = "and a.ClientTableID = " + this.ServiceID + " and FileKind = " + fileKind;
        List<PhotoE> lst = bPhotoSql.GetByQuery(sWhere, rc);
        for (PhotoE item : lst) {
            lstPhoto.add(item);
        }
    }


    private void getPhotoUpload(List<PhotoE> lstAll, List<PhotoE> lstPhoto) {
        for (PhotoE item : lstPhoto) {
            // IsUpLoad 0 marks a photo that hasn't reached the server yet.
            if (item.IsUpLoad == 0) {
                lstAll.add(item);
            }
        }
    }


    /**
     * Null becomes an empty list, and every photo from the server is marked uploaded so upload()
     * leaves it out.
     */
    public static ArrayList<PhotoE> initPhoto(ArrayList<PhotoE> photoList) {
        if (photoList == null) {
            photoList = new ArrayList<>();
        }
        for (PhotoE photoE : photoList) {
            photoE.IsUpLoad = 1;
        }
        return photoList;
    }


    /**
     * With isDownload, photos not already on the device are downloaded one by one through
     * photoThread, which saves the rows and runs onSuccess at the end; if none need downloading
     * onSuccess runs at once. Without it, the rows are saved as they are.
     */
    public static void savePhoto(final B_Photo_Sql bPhotoSql, final FileTask fileTask, final Long BusinessID, final ServiceDetailE sdE, boolean isDownload, final Runnable onSuccess) {
        List<PhotoE> remoteFileList = getStorePhotoList(BusinessID, sdE);
        if (isDownload) {
            List<PhotoE> downFileList = new ArrayList<>();
            if (remoteFileList != null) {
                //本机存储中的文件不用再下载，过滤一下
                for (PhotoE phoE : remoteFileList) {
                    if (TextUtils.isEmpty(phoE.FileName) || !phoE.FileName.startsWith("/storage/emulated/0")) {
                        downFileList.add(phoE);
                    }
                }
            }
            if (!downFileList.isEmpty()) {
                photoThread(bPhotoSql, fileTask, BusinessID, downFileList, onSuccess);
            } else {
                if (onSuccess != null) {
                    onSuccess.run();
                }
            }
        } else {
            String photoKindStr = "50,55,60,666,51,667";
            bPhotoSql.Save(remoteFileList, BusinessID, photoKindStr);
        }
    }


    /**
     * Collects all six lists into one, stamping each photo with its FileKind and the business ID;
     * the PhotoE objects inside sdE are changed in place.
     */
    private static synchronized List<PhotoE> getStorePhotoList(final Long BusinessID, final ServiceDetailE sdE) {
        List<PhotoE> remoteFileList = new ArrayList<>();
        addPhotoList(remoteFileList, BusinessID, (short) 50, sdE.ReportPhotoList);
        addPhotoList(remoteFileList, BusinessID, (short) 55, sdE.PhotoAnnexList);
        addPhotoList(remoteFileList, BusinessID, (short) 60, sdE.DealPhotoList);
        addPhotoList(remoteFileList, BusinessID, (short) 666, sdE.ConfirmationFormList);
        addPhotoList(remoteFileList, BusinessID, (short) 51, sdE.AcceptancePhotoList);
        addPhotoList(remoteFileList, BusinessID, (short) 667, sdE.ThirdUnitPhotoList);
        return remoteFileList;
    }


    /**
     * Validates without upload rules, then on the io thread saves the photo rows and, after them,
     * the detail marked as edited; the main thread closes the loading dialog and reports the
     * result.
     */
    private synchronized void tempStorage(final String msg, final Long BusinessID, final ServiceDetailE bean) {
        //先校验
        if (this.activity == null || this.activity.isFinishing()) {
            return;
        }
        if (!getDataFromView(false)) {
            this.rc.Code = -100;
            return;
        }
        final AlertDialog loading_dialog = DialogManager.getInstance().showLoading(getContext(), "暂存数据...");
        final List<PhotoE> remoteFileList = getStorePhotoList(BusinessID, bean);
        Observable.create(subscriber -> {
            String photoKindStr = "50,55,60,666,51,667";
            ReturnCodeE rc = bPhotoSql.Save(remoteFileList, BusinessID, photoKindStr);
            if (rc.Code < 0) {
                // The -1- prefix marks a photo save failure, and -2- a detail save failure.
                subscriber.onError(new Throwable("-1-" + rc.Summary));
            } else {
                subscriber.onNext(rc);
            }
        })
                .flatMap(returnCode -> {
                    //更新工单
                    sdE.IsEdit = 1;
                    ReturnCodeE rc = activity.bllOff.saveServiceDetail(ServiceID, sdE, ServiceDetailFragment.this.rc);
                    if (rc.Code < 0) {
                        return Observable.error(new Throwable("-2-" + rc.Summary));
                    } else {
                        return Observable.just(rc);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReturnCodeE>() {
                    @Override
                    public void accept(ReturnCodeE rc) throws Exception {
                        loading_dialog.dismiss();
                        // The number of stored attachments is appended to the message.
                        showConfirmDialog(msg, "数据已暂存至本机，请联网后及时上传至服务器！" + remoteFileList.size(), "确定", null, true, null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loading_dialog.dismiss();
                        ToastUtil.show("暂存失败," + throwable.getMessage());
                    }
                });
    }


    private static void addPhotoList(List<PhotoE> remoteFileList, Long BusinessID, short kind, List<PhotoE> elePhotoList) {
        if (elePhotoList != null && elePhotoList.size() > 0) {
            for (PhotoE photoE : elePhotoList) {
                photoE.FileKind = kind;
                photoE.ClientTableID = BusinessID;
                remoteFileList.add(photoE);
            }
        }
    }


    /**
     * Stores the completion time in sdE and recomputes work hours from the displayed arrival to
     * the new completion.
     */
    private void setAccomplishTime(String time) {
        /* 设置完成时间并重新计算工时 */
        txvAccomplishTime.setText(time);
        sdE.AccomplishTime = DataUtils.getDateTimeStr(time);
        sdE.WorkHour = getWorkHour(txvArriveDate.getText().toString(), txvAccomplishTime.getText().toString());
        edtWorkHour.setText(Utils.getRound(sdE.WorkHour, 2));
    }


    /**
     * Downloads the file at photoIndex on a new thread, then advances through the handler and
     * starts a new thread for the next file. savePhoto only calls this with a non-empty list,
     * which the first get needs; at the end the rows are saved, the index is reset to 0 and the
     * callback runs.
     */
    private static void photoThread(final B_Photo_Sql photoSql, final FileTask fileTask, final Long serviceID,
                                    final List<PhotoE> fileList, final Runnable runnable) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Files already on the device are skipped without a download.
                String lastFileName = fileList.get(photoIndex).FileName;
                if (!TextUtils.isEmpty(lastFileName) && lastFileName.startsWith("/storage/emulated/0")) {
                    photoIndex++;
                    if (photoIndex < fileList.size()) {
                        photoThread(photoSql, fileTask, serviceID, fileList, runnable);
                    } else {
                        /* 服务中心图片做更新 */
                        photoSql.Save(fileList, serviceID, "50,55,60,666,51,667");
                        photoIndex = 0;
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                    return;
                }
                String fileUrl = MenuUtils.GetImageUrlByID(fileList.get(photoIndex).ID);
                fileTask.download(fileList.get(photoIndex).FileName, fileUrl, localDir);
                // The name change and the step to the next file run on the handler's thread; the
                // next file then gets a new thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        fileList.get(photoIndex).FileName = localDir + "/" + fileList.get(photoIndex).FileName;
                        photoIndex++;
                        if (photoIndex < fileList.size()) {
                            photoThread(photoSql, fileTask, serviceID, fileList, runnable);
                        } else {
                            /* 服务中心图片做更新 */
                            photoSql.Save(fileList, serviceID, "50,55,60,666,51,667");
                            photoIndex = 0;
                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * Removes the cached detail, its process rows and the photo rows of all six kinds for this
     * service.
     */
    private void deleteServiceCache() {
        /* 删除本地相关表数据 */
        activity.bllOff.deleteService(ServiceID, rc);
        activity.bllOff.deleteServiceProcess(ServiceID, rc);
        bPhotoSql.delete(ServiceID, (short) 50, rc);
        bPhotoSql.delete(ServiceID, (short) 55, rc);
        bPhotoSql.delete(ServiceID, (short) 60, rc);
        bPhotoSql.delete(ServiceID, (short) 666, rc);
        bPhotoSql.delete(ServiceID, (short) 51, rc);
        bPhotoSql.delete(ServiceID, (short) 667, rc);
    }


    /**
     * Asks the server whether follow-up work is done; the 9992 branch decides whether doAction
     * runs.
     */
    private void runRunnableIsDoneFollow(long ServiceID) {
        showLoadingMessage();

        BaseRequestBean rb = new BaseRequestBean();
        B_Service bll = new B_Service();
        rb.t = bll;
        rb.Data = bll.getIsDoneFollow(ServiceID);
        mHttpTask.doRequest(rb);
    }


    private void doAction() {
        // A failed acceptance at step 22 asks for confirmation and then submits with UpgradeType
        // 1.
        if (isNowStep("22") && sdE.AcceptanceResult == 0 && sdE.ActionFlag != 1) {
            // 验收不合格时，提交后会升级流程
            showConfirmDialog("提醒", "验收不合格时，提交后会升级流程，确定要提交吗？", new BaseFragment.OnDialogListener() {
                @Override
                public void confirm() {
                    sdE.UpgradeType = 1;
                    sdE.UpgradeServiceTypeID = 0;
                    doUpload();
                }
                @Override
                public void cancel() {

                }
            });
        } else if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID()) && isNowStep("9")
                && sdE.Satisfaction > 3 && sdE.ActionFlag != 1) {
            // Company "197" at step 9 offers the upgrade popup for satisfaction above 3, which
            // means codes 4 and 5.
            serviceUpgradePopWindow.showPopupWindow(lnlToolBar);
        } else if (!"197".equals(LocalStoreSingleton.getInstance().getCompanyID()) && isNowStep("9")
                && sdE.BackResult == 1 && sdE.Satisfaction >= 3 && sdE.ActionFlag != 1) {
            // 回访符合要求并且满意度不低于3分时，提交后会升级流程
            if ("213".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
                // 不弹升级选择，直接按升级类型3提交
                runRunnableUpgrade(3);
            } else {
                serviceUpgradePopWindow.showPopupWindow(lnlToolBar);
            }
        } else {
            // Reached in every other case. Example: a valid visit rated 4 stars (code 2) submits
            // without an upgrade.
            sdE.UpgradeType = 0;
            sdE.UpgradeServiceTypeID = 0;
            doUpload();
        }
    }


    /**
     * An empty value or one whose getYear() is 8099 shows blank; otherwise the normal date-time
     * format is shown.
     */
    private void bindNormalDateTime(TextView txvNormalDateTime, String strNormalDateTime) {
        txvNormalDateTime.setText(TextUtils.isEmpty(strNormalDateTime) ||
                DataUtils.getDate(strNormalDateTime).getYear() == 8099 ? "" :
                DataUtils.getDateTimeFormatNormal(strNormalDateTime));
    }


    private void selectDateTime(String initDate, long minDate, long maxDate, OnDateSetListener listener) {
        // The initial date falls back to now for null or the far-year value; the lower bound is
        // moved one minute (60,000 ms) earlier, so a minimum equal to now still allows the current
        // minute.
        Date initDt = initDate == null || DataUtils.getDate(initDate).getYear() == 8099 ? new Date() : DataUtils.getDate(initDate);
        DateTimerWheelPicker.showDateTimePicker(getActivity(), "请选择", initDt.getTime(), minDate - 1 * 60 * 1000, maxDate, listener);
    }


    /**
     * The delay-day screen is editable only while step 1 is current.
     */
    private void gotoDelayDaysDetail() {
        Intent intent = new Intent(activity, ServiceDelayDaysActivity.class);
        intent.putExtra("ServiceID", ServiceID);
        intent.putExtra("IsNow", isNowStep("1"));
        startActivityForResult(intent, ADD_DELAY_DAY);
    }


    private void bindDelayDays() {
        // Example: DelayDays 3 shows 3天; 0 shows nothing.
        txvDelayDays_mode1.setText(sdE.DelayDays > 0 ? sdE.DelayDays + "天" : "");
        txvDelayDays_mode2.setText(sdE.DelayDays > 0 ? sdE.DelayDays + "天" : "");
    }


    /**
     * A disabled action button is grey and unclickable, an enabled one orange and clickable.
     */
    private void setActionEnable(boolean enable) {
        if (enable) {
            txvAction.setBackgroundColor(Color.parseColor("#f4700b"));
            txvAction.setClickable(true);
        } else {
            txvAction.setBackgroundColor(Color.parseColor("#999999"));
            txvAction.setClickable(false);
        }
    }


    /**
     * Requests the staff-hours list; the 252008 branch sums it into the work hours.
     */
    private void getListData(long mServiceID) {
        showLoadingMessage();

        BaseRequestBean rb = new BaseRequestBean();
        B_StaffHours bll = new B_StaffHours();
        rb.t = bll;
        rb.Data = bll.getListData(mServiceID);
        mHttpTask.doRequest(rb);
    }


    /**
     * Adds a view-less ServiceFrameFragment once under this fragment's tag and gives it this
     * fragment as parent; its downloadRecord plays the first non-image report attachment when the
     * record button is tapped.
     */
    private void initFrameFragment(View view) {
        if (mFrameFragment == null) {
            mFrameFragment = new ServiceFrameFragment();
            getFragmentManager().beginTransaction().add(mFrameFragment, getTag()).commit();
            mFrameFragment.setParentFragment(this);
        }
        rlRecord = (RelativeLayout) view.findViewById(R.id.rl_record);
        flRecord = (FrameLayout) view.findViewById(R.id.fl_record);
        recordAnim = view.findViewById(R.id.record_anim);
        flRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecordList == null || mRecordList.isEmpty()) {
                    return;
                }
                mFrameFragment.downloadRecord(mRecordList.get(0), recordAnim);
            }
        });
    }


    private void runGetUpgradeParam() {
        isUpgrade = true;
        showLoadingMessage();

        BaseRequestBean rb = new BaseRequestBean();
        CheckParamBean bll = new CheckParamBean();
        rb.t = bll;
        rb.Data = bll.getServiceParamType("60203006");
        mHttpTask.doRequest(rb);
    }

    /**
     * Runs only once, guarded by the layout field; it reads its views from mRootView and opens the
     * complaints attachment list editable at step 15.
     */
    private void initComplaintsAttachment() {

        if (llDealOrderAttachment != null) {
            return;
        }

        llDealOrderAttachment = (LinearLayout) mRootView.findViewById(R.id.ll_deal_order_attachment);
        ivDealOrderAttachment = (ImageView) mRootView.findViewById(R.id.iv_deal_order_attachment);
        tvDealOrderAttachment = (TextView) mRootView.findViewById(R.id.tv_deal_order_attachment);

        llDealOrderAttachment.setVisibility(View.VISIBLE);

        ivDealOrderAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isDealOrderAttachment = true;
                takePhoto(sdE.DealPhotoList, "15", "3", TAKE_DEALPHOTO, CHOOSE_DEALPHOTO, 0, MANAGER_DEALPHOTO, 0);
            }
        });
    }


    /**
     * Dismisses only a popup that is showing but always clears the reference, so showMore can
     * build a new one.
     */
    private void closeShowMorePop() {
        if (mShowMorePop != null) {
            if (mShowMorePop.getPopupWindow() != null && mShowMorePop.getPopupWindow().isShowing()) {
                mShowMorePop.dismiss();
            }
        }
        mShowMorePop = null;
    }


    /**
     * Rebuilds the popup each time so item visibility reflects the current permission flags.
     */
    private void showMore() {
        closeShowMorePop();
        boolean isCompanyHuaShang = GlobalApplication.getInstance().isCompanyHuaShang();
        mShowMorePop = new CustomPopWindow.PopupWindowBuilder(getContext())
                .setView(R.layout.layout_pop_service_more)
                .setOutsideTouchable(true)
                .setBgDarkAlpha(0.6f) // 调置透明度
                .enableBackgroundDark(true) // 背景是否昏暗
                .size(tvOperateMore.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.popup_window_from_bottom_anim)
                .setTouchable(true)
                .setText(R.id.tv_transfer_order, isCompanyHuaShang ? "派单" : "转单")
                .setViewVisible(R.id.tv_abandon, IsCanCancel != 0? View.VISIBLE: View.GONE)
                .setViewVisible(R.id.tv_pending, mIsCanHold != 0? View.VISIBLE: View.GONE)
                .setViewVisible(R.id.tv_force_close, mIsClose != 0? View.VISIBLE: View.GONE)
                .setViewVisible(R.id.tv_copy_send, mIsMessageSend != 0? View.VISIBLE: View.GONE)
                .create();
        // 转单
        mShowMorePop.setOnClickListener(R.id.tv_transfer_order, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeShowMorePop();
                if (IsCanTransfer == 0) {
                    showConfirmDialog("提醒", "您没有转单权限", "确定", null, true, null);
                    return;
                }
                Intent intent = new Intent(activity, ServiceTurn.class);
                intent.putExtra("ServiceID", ServiceID);
                intent.putExtra("CurrStepID", ssnE.StepID);
                intent.putExtra("FlowID", sdE.FlowID);
                intent.putExtra("HouseID", sdE.CustomerRoomID);
                startActivityForResult(intent, OTHER_ACTOIN);
            }
        });
        // 抄送
        mShowMorePop.setOnClickListener(R.id.tv_copy_send, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeShowMorePop();
                Intent intent = new Intent(getContext(), ServicePendingActivity.class);
                intent.putExtra("extra_service_id", ServiceID);
                intent.putExtra("extra_type", 3);
                startActivityForResult(intent, OTHER_ACTOIN);
            }
        });
        // 退单
        mShowMorePop.setOnClickListener(R.id.tv_rollback, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeShowMorePop();
                if (IsCanBackTo == 0) {
                    showConfirmDialog("提醒", "您没有退单权限", "确定", null, true, null);
                    return;
                }
                Intent intent = new Intent(activity, ServiceBack.class);
                intent.putExtra("ServiceID", ServiceID);
                intent.putExtra("CurrStepID", ssnE.StepID);
                startActivityForResult(intent, OTHER_ACTOIN);
            }
        });
        // 作废
        mShowMorePop.setOnClickListener(R.id.tv_abandon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeShowMorePop();
                if (IsCanCancel == 0) {
                    showConfirmDialog("提醒", "您没有作废权限", "确定", null, true, null);
                    return;
                }
                Intent intent = new Intent(activity, ServiceCancel.class);
                intent.putExtra("ServiceID", ServiceID);
                startActivityForResult(intent, OTHER_ACTOIN);
            }
        });
        // 挂起
        mShowMorePop.setOnClickListener(R.id.tv_pending, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeShowMorePop();
                Intent intent = new Intent(getContext(), ServicePendingActivity.class);
                intent.putExtra("extra_service_id", ServiceID);
                startActivityForResult(intent, OTHER_ACTOIN);
            }
        });
        // 强制关闭
        mShowMorePop.setOnClickListener(R.id.tv_force_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeShowMorePop();
                Intent intent = new Intent(getContext(), ServicePendingActivity.class);
                intent.putExtra("extra_service_id", ServiceID);
                intent.putExtra("extra_type", 2);
                startActivityForResult(intent, OTHER_ACTOIN);
            }
        });
        // The negative offset places the popup above the button. Example: a 40 px button and a 200
        // px popup give a y offset of -240.
        mShowMorePop.showAsDropDown(tvOperateMore, 0, -(tvOperateMore.getHeight() + mShowMorePop.getHeight()));
    }


    /**
     * Requests one file ID from the server and only logs the outcome.
     */
    private void submit() {
        getModel().applyFileIdInServer(1, new HttpObserver<List<V8ApplyFileIdBean>>() {
            @Override
            public void onSuccess(List<V8ApplyFileIdBean> v8ApplyFileIdBeans) {
                LogUtil.d("-->" + v8ApplyFileIdBeans.toString());

            }

            @Override
            public void onFailure(String code, Throwable e) {
                LogUtil.d("--->" + e.getMessage());
            }
        });
    }
}

