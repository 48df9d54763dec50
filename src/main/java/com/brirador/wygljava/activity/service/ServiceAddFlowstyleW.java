/*
 * Builds and submits one new service record (repair, complaint, consultation or service, chosen by
 * the style ID extra), or resumes a locally saved draft of one. Every view handler writes into the
 * single ServiceCommitE scE, which is later stored locally or uploaded. onCreate must run initView
 * before initData, because initData fills views and starts the step-list, level and source
 * requests. Their replies arrive in onHttpSuccess keyed by app code, and the step-list reply is
 * what enables Next. Next either uploads at once or first opens a user chooser whose result starts
 * the upload through the BaseActivityUpload callbacks, and Save writes the draft and its photo
 * names to the local SQL store instead.
 */
package com.brirador.wygljava.activity.service;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.audio.AudioPlayView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.adapter.AutoCompleteTextViewAdapter;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.bean.service.B_Service_Sql;
import com.brirador.wygljava.agent.data.bean.service.BuildFilterBean;
import com.brirador.wygljava.agent.data.bean.service.EquipFilterBean;
import com.brirador.wygljava.agent.data.bean.service.ServiceFlowType;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.data.entity.common.ParamDicE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equipBuild.EquipInfoE;
import com.brirador.wygljava.agent.data.entity.service.CustomerE;
import com.brirador.wygljava.agent.data.entity.service.DataDicE;
import com.brirador.wygljava.agent.data.entity.service.ServiceCommitE;
import com.brirador.wygljava.agent.data.entity.service.ServiceLevelE;
import com.brirador.wygljava.agent.data.entity.service.ServiceStepListE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ParamDicTask;
import com.brirador.wygljava.agent.helper.UploadTask;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Screen state lives in scE plus the chosen customer cE. The upload base class pulls the record,
 * files and server call back out through the Upload_ overrides further down.
 */
public class ServiceAddFlowstyleW extends BaseActivityUpload {

	/**
	 * Filter passed to SelectEquipActivity when picking a building. Its BuildID and BuildName are
	 * mirrored into scE.MaintainBuildID and scE.MaintainBuildName by updateRelationBuild.
	 */
	private BuildFilterBean mBuildFilterBean = new BuildFilterBean();
	private EquipInfoE mBuildInfo;// 绑定园区item
	public static final String EXTRA_BUILD_REPAIR = "extra_build_repair";
	public static final String EXTRA_EQUIP_REPAIR = "extra_equip_repair";
	public static final String EXTRA_FROM_EQUIP = "from_equip";// 是否来自设备点击的维修
	/**
	 * These two request codes differ from 10, 11 and 12 below, so the single switch in
	 * onActivityResult can tell every child screen's result apart.
	 */
	private static final int RESULT_SELECT_BUILD = 111111;
	private static final int RESULT_SELECT_EQUIP = 111110;

	private EquipFilterBean mEquipFilterBean = new EquipFilterBean();
	/**
	 * Set only when the screen is opened with EXTRA_EQUIP_REPAIR. addServiceFromEquip reads it
	 * later, so it must be assigned before that call in initData.
	 */
	private com.brirador.wygljava.agent.data.entity.equip.EquipInfoE mEquipInfo;// 绑定设备item
	private final int SETPRECINCT = 10;
	private final int CHOOSEUSER = 11;
	private final int CHOOSETYPE = 12;
	/**
	 * Index i of this array is stored as StyleSoures i + 1, so the first entry, shown by default,
	 * is 1.
	 */
	private String[] mComplainSourceList = new String[] { "总部400", "物业400", "片区", "分部", "项目" };
	/**
	 * Shared result holder written by the local save and by onHttpSuccess. A response that matches
	 * none of its branches leaves the previous Code in place.
	 */
	ReturnCodeE rc = new ReturnCodeE();
	/**
	 * Local draft store; bllOn below only builds network request beans.
	 */
	private B_Service_Sql bll;
	B_Service bllOn = new B_Service();
	private B_Photo_Sql bPhotoDB;
	/**
	 * Kind tag used both for photo rows of saved drafts and for the upload started with
	 * runRunnableUpload, so the two must stay equal.
	 */
	short FILE_KIND = 10;

	private LinearLayout lnlTopBack;
	private TextView txvTopTitle;
	private TextView txvTopOp;
	private LinearLayout lnlServiceKind;
	private ImageView imvServiceKind1;
	private ImageView imvServiceKind0;

	private LinearLayout lylt_name;
	private LinearLayout llConcatName;// 联系人part
	private AutoCompleteTextView edtContactName;
	private AutoCompleteTextView etContactName;
	private AutoCompleteTextView edtContactPhone;
	private AutoCompleteTextView edtHomeAddress;
	private RelativeLayout lnlPrecinct;// 片区
	private LinearLayout lnlDetail;

	private Button btn_me;
	private Button btnNext;
	private Button btnSave;

	private MediaTakerGridView gvPhotos;
	private GridImageAdapter adp;
	private TextView txvPrecinct;
	private TextView txvCustomerClass;

	/**
	 * While false, the three text watchers skip customer lookups. Handlers set it false around
	 * programmatic setText calls so that filling fields from a chosen suggestion does not start a
	 * new search.
	 */
	private boolean isInput = true;// 是否可输入的
	/**
	 * 1 = name field, 2 = phone field, 3 = address field. onHttpSuccess uses it to decide which
	 * field receives the new customer adapter.
	 */
	private int whitchEdittext = 0;// 哪个EdittextView
	/**
	 * Holds the value to pass to setViewMode on the next tap, which is why setViewMode stores the
	 * inverse of its argument.
	 */
	private boolean isSimple = true;// 是否简洁
	/**
	 * Copied from the first step-list record. A value above 1 makes Next upload directly instead
	 * of opening ServiceChooseUser.
	 */
	private int FixStepUserWay;
	// 录音相关控件
	private RelativeLayout rlRecord;
	private AudioPlayView audioPlayView;
	private RelativeLayout rllChargePay;
	private RelativeLayout rllServiceSite;
	private RelativeLayout rllIsDirectReply;
	private RelativeLayout rlServiceLevel;
	private RelativeLayout rlIsNight;
	private RelativeLayout rlAppointCome;// 预约来访
	private RelativeLayout rlComplainSource;

	/**
	 * Photo file names backing the grid adapter; filled from the local photo table when a draft is
	 * reopened.
	 */
	private List<String> lst = new ArrayList<String>();
	/**
	 * True when reopening a saved draft. Many defaults are then skipped so the draft's values
	 * survive, and Save updates the row instead of inserting one.
	 */
	private boolean isCache = false;
	private int ServiceID = 0;
	private TextView txvChargePay;
	private TextView txvServiceSite;
	private TextView txvServiceLevel;
	private TextView txvServiceSource;
	private TextView txvAppointDate;
	private TextView txvIsNight;

	private ToggleButton tglIsDirectReply;
	private EditText edtSpotCircs;

	private String styleID;
	/**
	 * The record every handler fills. initData replaces it wholesale when a draft is loaded, so
	 * references taken before that point would be stale.
	 */
	ServiceCommitE scE = new ServiceCommitE();
	/**
	 * Customer chosen from suggestions. The address watcher sets it to null on any typed change,
	 * and Save and Next then store CustomerID and CustomerRoomID as 0.
	 */
	CustomerE cE = new CustomerE();

	private View rlRelationEquip;// 关联设备区域
	private TextView tvRelationEquip;
	private RelativeLayout rlRelationBuild;// 关联园区区域
	private TextView tvRelationBuild;

	private LocationE locationE;
	List<ServiceLevelE> lstSlE = new ArrayList<ServiceLevelE>();
	List<DataDicE> lstDdE = new ArrayList<DataDicE>();
	List<CustomerE> lstCE = new ArrayList<CustomerE>();
	private AutoCompleteTextViewAdapter edtAdp;

	private LocationClient mLocationClient;
	/** 默认定位item */
	private CustomerE defaultLocationItem;

	private EditText edtTitle;
	private EditText edtDetail;
	/**
	 * The chosen index is stored directly as IsChargePay, so the first entry is 0.
	 */
	private String[] ChargePay = new String[] { "无偿", "有偿" };// 结账状态

	private TextView tvServiceTypeKey;
	private TextView tvServiceLevelKey;
	private TextView txvServiceType;
	private TextView tvComplainSource;

	public static final String EXTRA_FLOW_STYLE = "FlowStyleID";
	public static final String EXTRA_SERVICE_KIND = "ServiceKind";

	/**
	 * Picks which activity class callers should launch: ServiceAddFlowstyleWHD when the
	 * application's package check passes or the stored company ID is "197", otherwise this class.
	 */
	public static Class<?> getCls() {
		boolean isNeedJumpToHengDa = false;
		if (GlobalApplication.getInstance().isPackageHengDa(GlobalApplication.getInstance().getApplicationContext())
				|| "197".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
			isNeedJumpToHengDa = true;
		}
		return isNeedJumpToHengDa ? ServiceAddFlowstyleWHD.class : ServiceAddFlowstyleW.class;
	}

	/**
	 * The recording row is shown only when one package check passes. The listener only reports
	 * results by toast: error type 1 for a too-short recording, 2 for a cancelled one. The
	 * recorded file is fetched later by Upload_GetFileList.
	 */
	private void initAudio() {
		rlRecord = (RelativeLayout) findViewById(R.id.rl_record);
		audioPlayView = (AudioPlayView) findViewById(R.id.audio_play);
		rlRecord.setVisibility(GlobalApplication.getInstance().isPackageXS(mContext) ? View.VISIBLE : View.GONE);
		audioPlayView.setOnAudioPlayListener(new AudioPlayView.OnAudioPlayListener() {

			@Override
			public boolean onPlayClick(String filePath) {
				return false;
			}

			@Override
			public void onRecordSuccess(String filePath, float recordTime) {
				ToastUtil.show("录音成功");
			}

			@Override
			public void onRecordFail(int errorType) {
				switch (errorType) {
				case 1:
					ToastUtil.show("录音时间太短");
					break;
				case 2:
					ToastUtil.show("取消录音");
					break;
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: views must be bound before initData writes to them, the company-specific
		// hides run after initData so they win over its visibility changes, and updateView needs
		// styleID, which initData reads.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_service_add_flowstyle_w);
		bll = new B_Service_Sql(this);
		bPhotoDB = new B_Photo_Sql(this);
		initAudio();
		initView();
		initData();
		// 指定公司取消部分字段
		if (GlobalApplication.getInstance().isYangGuangCheng(mContext)) {
			rllIsDirectReply.setVisibility(View.GONE);
			rlServiceLevel.setVisibility(View.GONE);
			rlIsNight.setVisibility(View.GONE);
		}
		updateView();
	}

	private void initView() {
		tvServiceTypeKey = (TextView) findViewById(R.id.tv_service_type_key);
		tvServiceLevelKey = (TextView) findViewById(R.id.tv_service_level_key);
		rlServiceLevel = (RelativeLayout) findViewById(R.id.rl_service_level);
		rlIsNight = (RelativeLayout) findViewById(R.id.rl_is_night);
		rlAppointCome = (RelativeLayout) findViewById(R.id.rl_appoint_come);
		rlComplainSource = (RelativeLayout) findViewById(R.id.rl_complain_source);
		tvComplainSource = (TextView) findViewById(R.id.tv_complain_source);
		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
		txvTopOp = (TextView) findViewById(R.id.txvTopOp);
		imvServiceKind1 = (ImageView) findViewById(R.id.imvServiceKind1);
		imvServiceKind0 = (ImageView) findViewById(R.id.imvServiceKind0);

		edtContactName = (AutoCompleteTextView) findViewById(R.id.edtContactName);
		etContactName = (AutoCompleteTextView) findViewById(R.id.tv_contact_name);

		edtContactPhone = (AutoCompleteTextView) findViewById(R.id.edtContactPhone);
		checkMobileShow();

		lnlPrecinct = (RelativeLayout) findViewById(R.id.lnlPrecinct);
		lnlDetail = (LinearLayout) findViewById(R.id.lnlDetail);
		btn_me = (Button) findViewById(R.id.btn_me);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnSave = (Button) findViewById(R.id.btnSave);
		// Stays disabled until a step-list reply supplies FlowID and FixStepUserWay in
		// onHttpSuccess.
		btnNext.setEnabled(false);

		gvPhotos = (MediaTakerGridView) findViewById(R.id.gvPhotos);
		txvPrecinct = (TextView) findViewById(R.id.txvPrecinct);
		// 修改样式
		if ("134".equals(LocalStoreSingleton.getInstance().getCompanyID())
				|| GlobalApplication.getInstance().isPackageYaZhuShou(mContext)) {
			// The arrow is added under the same condition that makes the precinct click handler
			// open a picker. setBounds is needed because setCompoundDrawables draws with the
			// drawable's current bounds.
			Drawable drawable = mContext.getResources().getDrawable(R.mipmap.arrow_right_01);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); // 设置图片的大小
			txvPrecinct.setCompoundDrawables(null, null, drawable, null);
		}

		edtHomeAddress = (AutoCompleteTextView) findViewById(R.id.edtHomeAddress);
		edtTitle = (EditText) findViewById(R.id.edtTitle);
		edtDetail = (EditText) findViewById(R.id.edtDetail);
		txvCustomerClass = (TextView) findViewById(R.id.txvCustomerClass);
		txvServiceType = (TextView) findViewById(R.id.txvServiceType);
		txvServiceSite = (TextView) findViewById(R.id.txvServiceSite);
		txvChargePay = (TextView) findViewById(R.id.txvChargePay);
		txvAppointDate = (TextView) findViewById(R.id.txvAppointDate);
		txvServiceLevel = (TextView) findViewById(R.id.txvServiceLevel);
		txvServiceSource = (TextView) findViewById(R.id.txvServiceSource);
		txvIsNight = (TextView) findViewById(R.id.txvIsNight);
		rllServiceSite = (RelativeLayout) findViewById(R.id.rllServiceSite);
		rllChargePay = (RelativeLayout) findViewById(R.id.rllChargePay);
		rllIsDirectReply = (RelativeLayout) findViewById(R.id.rllIsDirectReply);
		edtSpotCircs = (EditText) findViewById(R.id.edtSpotCircs);
		tglIsDirectReply = (ToggleButton) findViewById(R.id.tglIsDirectReply);

		lnlServiceKind = (LinearLayout) findViewById(R.id.lnlServiceKind);
		// 联系人part
		lylt_name = (LinearLayout) findViewById(R.id.lylt_name);
		llConcatName = (LinearLayout) findViewById(R.id.ll_contact_name);
		// 获取定位item
		defaultLocationItem = new CustomerE();
		defaultLocationItem.CustomerName = "获取定位信息";
		// 关联设备区域
		tvRelationEquip = (TextView) findViewById(R.id.tv_relation_equip);
		rlRelationEquip = findViewById(R.id.rl_relation_equip);
		// 关联园区区域
		tvRelationBuild = (TextView) findViewById(R.id.tv_relation_build);
		rlRelationBuild = (RelativeLayout) findViewById(R.id.rl_relation_build);
		// The equipment and building relation rows are hidden for one package and shown for every
		// other.
		if (!GlobalApplication.getInstance().isPackageHengDa(mContext)) {
			rlRelationEquip.setVisibility(View.VISIBLE);
			rlRelationBuild.setVisibility(View.VISIBLE);
		} else {
			// 指定包不显示
			rlRelationEquip.setVisibility(View.GONE);
			rlRelationBuild.setVisibility(View.GONE);
		}
	}

	/**
	 * 检查客户电话是否不显示
	 */
	private void checkMobileShow() {
		// Hides the phone field for company ID "186". It is called again after every place that
		// makes the phone field visible, so the hide always has the last word.
		if (LocalStoreSingleton.getInstance().getCompanyID().equals("186")) {
			edtContactPhone.setVisibility(View.GONE);
		}
	}

	private void initData() {

		if (GlobalApplication.getInstance().isPackageHengDaLvYou(this)) {
			btn_me.setVisibility(View.VISIBLE);
		} else {
			btn_me.setVisibility(View.GONE);
		}

		// App setting 14 equal to 0 gives isSimple true, so setViewMode(false) hides the detail
		// block and leaves isSimple true for the next tap of the top switch.
		isSimple = LocalStoreSingleton.getInstance().getAppSettingByIndex(14) == 0;
		setViewMode(!isSimple);

		// The equipment extra wins over the building extra. Only the building branch also sets the
		// project, so the building's own HouseID becomes the selected precinct.
		if (getIntent().hasExtra(EXTRA_EQUIP_REPAIR)) {
			// 从设备点击维修进入
			mEquipInfo = (com.brirador.wygljava.agent.data.entity.equip.EquipInfoE) getIntent().getSerializableExtra(EXTRA_EQUIP_REPAIR);
			mEquipFilterBean.EquipName = mEquipInfo.EquipName;
			mEquipFilterBean.EquipID = mEquipInfo.ID;
			mEquipFilterBean.HouseId = mEquipInfo.HouseID;
			updateRelationEquip(mEquipFilterBean);
		} else if (getIntent().hasExtra(EXTRA_BUILD_REPAIR)) {
			mBuildInfo = (EquipInfoE) getIntent().getSerializableExtra(EXTRA_BUILD_REPAIR);
			mBuildFilterBean.BuildName = mBuildInfo.BuildName;
			mBuildFilterBean.BuildID = mBuildInfo.ID;
			mBuildFilterBean.HouseId = mBuildInfo.HouseID;
			// 刚进来界面就应该显示为选中的园区
			scE.PrecinctID = mBuildInfo.HouseID;
			scE.PrecinctName = mBuildInfo.HouseName;
			txvPrecinct.setText(scE.PrecinctName);
			updateRelationBuild(mBuildFilterBean);
		}
		// The flow style extra must be supplied, since it is dereferenced right away. "w", "8",
		// "k" and "j" each set the title and their own visible rows; other values leave the
		// defaults.
		styleID = getIntent().getStringExtra(EXTRA_FLOW_STYLE);
		scE.StyleID = styleID;
		if (styleID.equals("w")) {
			txvTopTitle.setText("新增维修");
			rllServiceSite.setVisibility(View.VISIBLE);
			rllChargePay.setVisibility(View.VISIBLE);

			scE.Site = 1;
			if (!isCache) {
				scE.Site = 1;
			}

		} else if (styleID.equals("8")) {
			txvTopTitle.setText("新增投诉");
			// 指定公司的投诉显示的名字不一样
			if (GlobalApplication.getInstance().isCompanyShengGao()) {
				tvServiceTypeKey.setText("投诉类别");
				tvServiceLevelKey.setText("投诉性质");
			}
		} else if (styleID.equals("k")) {
			txvTopTitle.setText("新增咨询");
			rllIsDirectReply.setVisibility(View.VISIBLE);
			scE.IsDirectReply = 0;
			scE.SpotCircs = "";
		} else if (styleID.equals("j")) {
			txvTopTitle.setText("新增服务");
		}

		// 指定公司为报修
		if (GlobalApplication.getInstance().isYangGuangCheng(mContext)) {
			txvTopTitle.setText("新增报修");
		}

		// A nonzero ServiceID reloads a draft and replaces scE, so values set above such as
		// StyleID and Site now come from the draft. Its ID is reset to 0 and its time fields
		// cleared, and an empty AppointDate becomes null. Photo names are loaded by ServiceID plus
		// SaveDate.
		ServiceID = getIntent().getIntExtra("ServiceID", 0);
		if (ServiceID != 0) {
			scE = bll.getServiceCommitE(ServiceID);
			scE.ServiceID = 0;

			scE.AppointBeginTime = null;
			scE.AppointEndTime = null;
			scE.ExpectedDate = null;
			scE.ReceptionDate = null;

			if ("".equals(scE.AppointDate))
				scE.AppointDate = null;

			lst = bPhotoDB.GetPhotoNameList(ServiceID, scE.SaveDate,
					FILE_KIND);
			isCache = true;
			Log.d("OMG", "OK");
		}

		// For new records, a ServiceKind extra fixes the kind and hides the kind chooser, contact
		// rows and phone. Without it the kind starts at 0, which shows contacts.
		if (!isCache) {
			if (getIntent().hasExtra(EXTRA_SERVICE_KIND)) {
				scE.ServiceKind = getIntent().getIntExtra(EXTRA_SERVICE_KIND, 1);

				lnlServiceKind.setVisibility(View.GONE);
				lylt_name.setVisibility(View.GONE);
				llConcatName.setVisibility(View.GONE);// 不需要联系人part
				edtContactPhone.setVisibility(View.GONE);// 不显示电话
			} else {
				scE.ServiceKind = 0;
			}
		}

		// Unless a building extra already chose the project, the precinct comes from the intent
		// extras or else from the stored default. This also runs for drafts, so a draft's
		// PrecinctID is replaced here.
		if (!getIntent().hasExtra(EXTRA_BUILD_REPAIR)) {
			if (getIntent().hasExtra("PrecinctID")) {
				txvPrecinct.setText(getIntent().getStringExtra("PrecinctName"));

				scE.PrecinctID = getIntent().getLongExtra("PrecinctID", 0);
			} else {
				txvPrecinct.setText(LocalStoreSingleton.getInstance().getServicePrecinctName());

				scE.PrecinctID = LocalStoreSingleton.getInstance().getServicePrecinctId();
			}
		}

		List<Integer> lstInt = new ArrayList<Integer>();
		lstInt.add(R.drawable.service_take_photo);

		// Function, project and user names are handed to the photo grid with locationE. Its Addr
		// is filled in later by the getLocation callback.
		locationE = new LocationE();
		locationE.functionName = "报事报修";
		locationE.projectName = LocalStoreSingleton.getInstance().getServicePrecinctName();
		locationE.Name = LocalStoreSingleton.getInstance().getUserName();
		ServiceDetail.getIsNeedPhotoLabel();
		getLocation();
		gvPhotos.setOption(1, locationE, true);

		adp = new GridImageAdapter(this, lst, lstInt, 60, 60);
		gvPhotos.setMeidaAdapter(this, true, true, false, false, 3, adp);
		// Company ID "197" gets a fixed site label; other companies derive Site from ServiceKind
		// and the repair charge default.
		if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
			txvServiceSite.setText("公区");
			if (!isCache) {
				scE.SiteName = "公区";
			}
		} else {
			setServiceKind();
			setChargePay();
		}

		txvIsNight.setText("否");
		// The three dates share today's date and seconds, and only hours and minutes differ. The
		// record counts as night service outside 08:45 to 17:30: at 12:00 IsNightService is 0, at
		// 20:00 it is 1. Drafts keep their stored value, and initCacheView later restores the
		// label.
		Date dateStart = new Date();
		Date dateEnd = new Date();
		Date dateNow = new Date();
		dateStart.setHours(8);
		dateStart.setMinutes(45);

		dateEnd.setHours(17);
		dateEnd.setMinutes(30);

		if (dateNow.after(dateStart) && dateNow.before(dateEnd)) {
			if (!isCache) {
				scE.IsNightService = 0;
				scE.IsNightServiceName = "否";
			}
			txvIsNight.setText("否");
		} else {
			if (!isCache) {
				scE.IsNightService = 1;
				scE.IsNightServiceName = "是";
			}
			txvIsNight.setText("是");
		}

		// Watchers are attached before addServiceFromEquip and initCacheView set field text. Those
		// setText calls therefore also start customer lookups, and the address watcher clears cE,
		// which is why initCacheView rebuilds cE at its end.
		AutoCompleteTextViewInit();

		// The three requests run with the precinct and style chosen above; onHttpSuccess tells
		// their replies apart by app code.
		runRunnable();
		runRunnableLevel();
		runRunnableSources();

		addServiceFromEquip();

		if (isCache) {
			initCacheView();
		}
	}

	// 按流程类型调整界面
	private void updateView() {
		// Only the complaint type under one company check changes anything here. The appointment,
		// night and relation rows are hidden, and the complaint source picker is shown with its
		// first entry preselected as StyleSoures 1.
		switch (ServiceFlowType.parseType(styleID)) {
		case type_complain:// 投诉
			// 指定公司需要显示报事来源
			if (GlobalApplication.getInstance().isCompanyShengGao()) {
				rlAppointCome.setVisibility(View.GONE);// 预约来访 不显示
				rlIsNight.setVisibility(View.GONE);

				rlRelationEquip.setVisibility(View.GONE);
				rlRelationBuild.setVisibility(View.GONE);
				rlComplainSource.setVisibility(View.VISIBLE);
				tvComplainSource.setText(mComplainSourceList[0]);
				scE.StyleSoures = 1;// 默认按顺序递增
				tvComplainSource.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectComplainSource();
					}
				});
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Choosing the third entry, for example, stores StyleSoures 3.
	 */
	private void selectComplainSource() {
		new AlertDialog.Builder(mContext).setTitle("请选择").setItems(mComplainSourceList, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				tvComplainSource.setText(mComplainSourceList[which]);
				scE.StyleSoures = which + 1;
			}
		}).show();
	}

	/**
	 * Copies a reloaded draft back into the views. Kind 1 hides the contact rows and kind 0 shows
	 * them again, still subject to checkMobileShow. cE is rebuilt from the stored IDs last,
	 * because setting the address text above runs the watcher that nulls cE.
	 */
	private void initCacheView() {
		txvServiceType.setText(scE.ServiceTypeName);
		if (!TextUtils.isEmpty(scE.PrecinctName)) {
			txvPrecinct.setText(scE.PrecinctName);
		}
		edtSpotCircs.setText(scE.SpotCircs);

		edtTitle.setText(scE.Title);
		edtContactName.setText(scE.ContactName);
		etContactName.setText(scE.ContactName);
		edtContactPhone.setText(scE.ContactPhone);
		edtHomeAddress.setText(scE.ContactAddress);

		edtDetail.setText(scE.Content);
		txvCustomerClass.setText(scE.CustomerClassName);
		txvServiceSite.setText(scE.SiteName);

		txvAppointDate.setText(scE.AppointDate);
		txvServiceLevel.setText(scE.ServiceLevelName);
		txvServiceSource.setText(scE.SourcesName);
		txvIsNight.setText(scE.IsNightServiceName);
		tvRelationEquip.setText(scE.MaintainEquipName);
		if (scE.IsDirectReply == 1) {
			tglIsDirectReply.setChecked(true);
			edtSpotCircs.setVisibility(View.VISIBLE);
		}

		if (scE.ServiceKind == 1) {
			imvServiceKind1.setImageResource(R.drawable.service_kind1_selected);
			imvServiceKind0.setImageResource(R.drawable.service_kind0_unselected);
			edtContactName.setVisibility(View.GONE);
			etContactName.setVisibility(View.GONE);

			lylt_name.setVisibility(View.GONE);// 联系人part
			llConcatName.setVisibility(View.GONE);// 联系人part
			edtContactPhone.setVisibility(View.GONE);// 电话
		}

		if (scE.ServiceKind == 0) {
			imvServiceKind1.setImageResource(R.drawable.service_kind1_unselected);
			imvServiceKind0.setImageResource(R.drawable.service_kind0_selected);
			edtContactName.setVisibility(View.VISIBLE);
			etContactName.setVisibility(View.VISIBLE);

			lylt_name.setVisibility(View.VISIBLE);// 联系人part
			llConcatName.setVisibility(View.VISIBLE);// 联系人part
			edtContactPhone.setVisibility(View.VISIBLE);// 电话
			checkMobileShow();
		}

		cE = new CustomerE();
		cE.CustomerID = scE.CustomerID;
		cE.HouseID = scE.CustomerRoomID;
	}

	/**
	 * Registers a one-shot callback that stops the client and, when there is no error and a
	 * non-empty address, stores the address in locationE.Addr for the photo grid. The address
	 * suggestion handler later registers its own callback in place of this one.
	 */
	private void getLocation() {
		mLocationClient = mApplication.getLocationClient();
		mApplication.setMyLocationListenerCallBack(new BDLocationCallback() {
			@Override
			public void onLocationCallback(BDLocation location, String latitude, String longitude, String errorMsg) {
				mLocationClient.stop();
				if (TextUtils.isEmpty(errorMsg)) {
					if (TextUtils.isEmpty(location.getAddrStr())) {
						return;
					}
					locationE.Addr = location.getAddrStr();
				}
			}
		});
		mLocationClient.start();
	}

	/**
	 * Applies equipment extras. The address becomes name plus "，" plus code, so name "Pump" and
	 * code "A1" give "Pump，A1". The error info fills the detail, and any photo paths are appended
	 * to the grid.
	 */
	private void addServiceFromEquip() {
		// 从设备来的这里添加一些设备的信息
		List<String> lsttemp = new ArrayList<String>();
		Intent sIntent = getIntent();
		if (sIntent.hasExtra("EquipID")) {
			scE.WyglEquipID = sIntent.getLongExtra("EquipID", 0);
		}
		String EquipName = "";
		String EquipCode = "";
		String ErrorInfo = "";
		if (sIntent.hasExtra("EquipName")) {
			EquipName = sIntent.getStringExtra("EquipName");
		}
		if (sIntent.hasExtra("EquipCode")) {
			EquipCode = "，" + sIntent.getStringExtra("EquipCode");
		}
		if (sIntent.hasExtra("ErrorInfo")) {
			ErrorInfo = sIntent.getStringExtra("ErrorInfo");
		}
		if (sIntent.hasExtra("PhotoPaths")) {
			lsttemp = sIntent.getStringArrayListExtra("PhotoPaths");
		}
		edtHomeAddress.setText(EquipName + EquipCode);
		// The address stays editable only when no positive equipment ID came in.
		edtHomeAddress.setEnabled(scE.WyglEquipID <= 0);
		edtDetail.setText(ErrorInfo);
		adp.addItems(lsttemp);

		// 从设备点击进入维修时填入设备信息
		if (GlobalApplication.getInstance().isYangGuangCheng(mContext) && getIntent().hasExtra(EXTRA_FROM_EQUIP) && mEquipInfo != null) {
			edtHomeAddress.setText(mEquipInfo.EquipName + "," + mEquipInfo.EquipID);
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("设备编号:").append(mEquipInfo.EquipID).append("\n").append("设备名称:").append(mEquipInfo.EquipName).append("\n").append("设备安装位置:").append(mEquipInfo.Location);
			edtDetail.setText(stringBuffer.toString());
		}
	}

	// 设置标题
	private void setContentTitle() {

		// 报修
		if (styleID.equals("w")) {

			// 公共报修
			if (scE.ServiceKind == 1) {

				// In every flow, kind 1 titles the record with the logged-in user's name plus the
				// flow word, and kind 0 uses the typed customer name. Any other kind leaves the
				// title untouched.
				edtTitle.setText(LocalStoreSingleton.getInstance().getUserName() + "维修");

				// 业主报修
			} else if (scE.ServiceKind == 0) {

				// The owner title is cleared when either name field is blank, so a half-filled
				// contact never yields a title like "维修" alone.
				if (TextUtils.isEmpty(edtContactName.getText().toString().trim()) || TextUtils.isEmpty(etContactName.getText().toString().trim())) {
					edtTitle.setText("");
				} else {
					edtTitle.setText(edtContactName.getText().toString().trim() + "维修");
				}
			}

			// 投诉
		} else if (styleID.equals("8")) {

			// 公共投诉
			if (scE.ServiceKind == 1) {

				edtTitle.setText(LocalStoreSingleton.getInstance().getUserName() + "投诉");

				// 业主投诉
			} else if (scE.ServiceKind == 0) {
				if (TextUtils.isEmpty(edtContactName.getText().toString().trim()) || TextUtils.isEmpty(etContactName.getText().toString().trim())) {
					edtTitle.setText("");
				} else {
					edtTitle.setText(edtContactName.getText().toString().trim() + "投诉");
				}
			}

			// 咨询
		} else if (styleID.equals("k")) {

			// 公共咨询
			if (scE.ServiceKind == 1) {

				edtTitle.setText(LocalStoreSingleton.getInstance().getUserName() + "咨询");

				// 业主咨询
			} else if (scE.ServiceKind == 0) {
				if (TextUtils.isEmpty(edtContactName.getText().toString().trim()) || TextUtils.isEmpty(etContactName.getText().toString().trim())) {
					edtTitle.setText("");
				} else {
					edtTitle.setText(edtContactName.getText().toString().trim() + "咨询");
				}
			}

			// 服务
		} else if (styleID.equals("j")) {

			// 公共服务
			if (scE.ServiceKind == 1) {

				edtTitle.setText(LocalStoreSingleton.getInstance().getUserName() + "服务");

				// 业主服务
			} else if (scE.ServiceKind == 0) {
				if (TextUtils.isEmpty(edtContactName.getText().toString().trim()) || TextUtils.isEmpty(etContactName.getText().toString().trim())) {
					edtTitle.setText("");
				} else {
					edtTitle.setText(edtContactName.getText().toString().trim() + "服务");
				}
			}

		}
	}

	/**
	 * Kind 1 maps to Site 1 and kind 0 to Site 2, matching the index + 1 used by the site picker.
	 * SiteName is left alone for drafts so their stored label survives.
	 */
	private void setServiceKind() {
		if (scE.ServiceKind == 1) {
			txvServiceSite.setText("公共");
			scE.Site = 1;
			if (!isCache) {
				scE.SiteName = "公共";
			}
		} else if (scE.ServiceKind == 0) {
			txvServiceSite.setText("业主");
			scE.Site = 2;
			if (!isCache) {
				scE.SiteName = "业主";
			}
		}
	}

	/**
	 * Only repairs get a charge default: the first option, stored as IsChargePay 0.
	 */
	private void setChargePay() {
		if (styleID.equals("w")) {
			txvChargePay.setText(ChargePay[0]);
			scE.IsChargePay = 0;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// setOnClickListener replaces the previous listener, so re-registering on every resume
		// leaves one handler per view. The "me" button fills name, contact and phone with the
		// logged-in user's details and refreshes the title.
		btn_me.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				edtContactName.setText(LocalStoreSingleton.getInstance().getUserName());
				etContactName.setText(LocalStoreSingleton.getInstance().getUserName());
				edtContactPhone.setText(LocalStoreSingleton.getInstance().getMobilePhone());
				setContentTitle();
			}
		});

		lnlTopBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		txvTopOp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the stored flag, and setViewMode inverts it, so consecutive taps
				// alternate between showing and hiding the detail block.
				setViewMode(isSimple);
			}
		});

		imvServiceKind1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching to kind 1 hides all contact inputs. The title and Site are recomputed
				// from the new kind, so the kind must be set first.
				scE.ServiceKind = 1;

				imvServiceKind1.setImageResource(R.drawable.service_kind1_selected);
				imvServiceKind0.setImageResource(R.drawable.service_kind0_unselected);
				edtContactName.setVisibility(View.GONE);
				etContactName.setVisibility(View.GONE);

				lylt_name.setVisibility(View.GONE);// 联系人part
				llConcatName.setVisibility(View.GONE);// 联系人part
				edtContactPhone.setVisibility(View.GONE);// 电话

				setContentTitle();
				setServiceKind();

			}
		});

		imvServiceKind0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching to kind 0 shows the contact inputs again, then reapplies the company
				// phone hide.
				scE.ServiceKind = 0;

				imvServiceKind1.setImageResource(R.drawable.service_kind1_unselected);
				imvServiceKind0.setImageResource(R.drawable.service_kind0_selected);
				edtContactName.setVisibility(View.VISIBLE);
				etContactName.setVisibility(View.VISIBLE);

				lylt_name.setVisibility(View.VISIBLE);// 联系人part
				llConcatName.setVisibility(View.VISIBLE);// 联系人part
				edtContactPhone.setVisibility(View.VISIBLE);// 电话
				checkMobileShow();

				setContentTitle();
				setServiceKind();

			}
		});

		btnSave.setOnClickListener(new OnNoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// A draft keeps its own ID. A new record draws random IDs below 10,000,000 until
				// the local store has no row with that ID.
				scE.ServiceID = ServiceID;
				while (true) {
					if (isCache) {
						break;
					}
					scE.ServiceID = (int) (Math.random() * 10000000);
					ServiceCommitE testSceE = bll.getServiceCommitE(scE.ServiceID);
					if (testSceE == null) {
						break;
					}
				}

				// SaveDate also becomes the Guid of the photo row, and reopening a draft looks its
				// photos up by ServiceID plus this value.
				scE.SaveDate = DataUtils.getNowToFormatLong();

				String spotCircs = edtSpotCircs.getText().toString().trim();
				scE.SpotCircs = spotCircs;

				String title = edtTitle.getText().toString().trim();
				scE.Title = title;
				scE.ContactName = edtContactName.getText().toString().trim();
				scE.ContactPhone = edtContactPhone.getText().toString().trim();
				if (cE != null) {
					scE.CustomerID = cE.CustomerID;
					scE.CustomerRoomID = cE.HouseID;
				} else {
					scE.CustomerID = 0;
					scE.CustomerRoomID = 0;
				}
				scE.ContactAddress = edtHomeAddress.getText().toString().trim();
				// Saving requires an address unless one company check passes for kind 1; after
				// that the detail text must be non-empty.
				if ((GlobalApplication.getInstance().isYangGuangCheng(mContext) && scE.ServiceKind == 1) || !scE.ContactAddress.isEmpty()) {
					scE.Content = edtDetail.getText().toString().trim();
					if (scE.Content.equals("")) {
						toastShow("请输入详细情况描述", Toast.LENGTH_SHORT);
						return;
					}

					if (isCache) {
						rc = bll.updateServiceCommitE(scE);
					} else {
						rc = bll.storeServiceCommitE(scE);
					}

					// Only Code 100 counts as stored. Any other result leaves the screen open
					// without a message.
					if (rc.Code == 100) {
						toastShow("保存成功", Toast.LENGTH_SHORT);

						// The photo row links the attachment names to this record by ServiceID and
						// SaveDate. IsUpLoad 0 marks it as not yet sent.
						PhotoE pE = new PhotoE();
						pE.ClientTableID = scE.ServiceID;
						pE.ServerTableID = scE.ServiceID;
						pE.Guid = scE.SaveDate;
						pE.IsUpLoad = 0;
						pE.FileKind = FILE_KIND;

						if (bPhotoDB.Save(pE, adp.getFileNames()).Code < 0) {
							toastShow("附件保存失败", Toast.LENGTH_SHORT);
						} else {
							toastShow("保存成功", Toast.LENGTH_SHORT);
						}

						finish();
					}
				} else {
					toastShow("请输入房号和地址", Toast.LENGTH_SHORT);
					return;
				}
			}
		});

		btnNext.setOnClickListener(new OnNoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {

				// Next checks, in order: project, contact fields for kind 0, address rule, detail,
				// consultation reply, category rules. The first failure shows a toast and stops.
				if (scE.PrecinctID <= 0) {
					toastShow("请选择房产项目", Toast.LENGTH_SHORT);
					return;
				}

				if (scE.ServiceKind == 0) {

					if (edtContactName.getText().toString().trim().isEmpty()) {
						toastShow("请输入客户姓名", Toast.LENGTH_SHORT);
						return;
					}
					if (edtContactPhone.getText().toString().trim().isEmpty()) {
						toastShow("请输入联系电话", Toast.LENGTH_SHORT);
						return;
					}
					if (etContactName.getText().toString().trim().isEmpty()) {
						toastShow("请输入联系人", Toast.LENGTH_SHORT);
						return;
					}

				}

				// The address rule passes when the company check holds for kind 1, when app
				// setting 58 is not 1, or when an address is typed. With setting 58 equal to 1,
				// kind 0 and an empty address, the "请输入房号和地址" toast is shown.
				if ((GlobalApplication.getInstance().isYangGuangCheng(mContext) && scE.ServiceKind == 1)
						|| LocalStoreSingleton.getInstance().getAppSettingByIndex(58) != 1
						|| !edtHomeAddress.getText().toString().trim().isEmpty()) {
					if (edtDetail.getText().toString().trim().isEmpty()) {
						toastShow("请输入详细情况描述", Toast.LENGTH_SHORT);
						return;
					}

					if (scE.StyleID.equals("k")) {

						// A consultation answered on the spot must carry reply text, and that text
						// is stored as SpotCircs.
						if (scE.IsDirectReply == 1) {
							String spotCircs = edtSpotCircs.getText().toString().trim();
							if (spotCircs == null || spotCircs.isEmpty()) {
								toastShow("请输入回复内容", Toast.LENGTH_SHORT);
								return;
							}
							scE.SpotCircs = spotCircs;
						}
					}
					// 当为投诉类型时
					if (styleID.equals(ServiceFlowType.type_complain.getType()) && GlobalApplication.getInstance().isCompanyShengGao()) {
						//选择项分类
						if (scE.ServiceTypeID == 0) {
							// Complaints under that company check require category, level and
							// source, in that order. Other flows require a category only when app
							// setting 35 is 1.
							toastShow("请选择报事分类", Toast.LENGTH_SHORT);
							return;
						}
						//选择项程度
						if (scE.ServiceLevel == 0) {
							toastShow("请选择紧急程度", Toast.LENGTH_SHORT);
							return;
						}
						//选择项来源
						if (TextUtils.isEmpty(scE.Sources)) {
							toastShow("请选择报事来源", Toast.LENGTH_SHORT);
							return;
						}
					} else {
						if (scE.ServiceTypeID == 0) {
							if (LocalStoreSingleton.getInstance().getAppSettingByIndex(35) == 1) {
								toastShow("请选择报事分类", Toast.LENGTH_SHORT);
								return;
							}
						}
					}
					// An empty title field keeps whatever title scE already holds.
					String title = edtTitle.getText().toString().trim();
					if (!TextUtils.isEmpty(title)) {
						scE.Title = title;
					}

					// Kind 0 takes contact and customer names from their two fields. Kinds 3 and 4
					// use the logged-in user as contact and build the title from the EquipName
					// extra and today's short date. Any other kind uses the user as contact with
					// no phone.
					if (scE.ServiceKind == 0) {

						scE.ContactName = etContactName.getText().toString().trim();
						scE.ContactPhone = edtContactPhone.getText().toString().trim();
						scE.CustomerName = edtContactName.getText().toString().trim();

					} else if (scE.ServiceKind == 3 || scE.ServiceKind == 4) {
						scE.ContactName = LocalStoreSingleton.getInstance().getUserName();
						scE.Title = getIntent().getStringExtra("EquipName") + "，" + DataUtils.getNowToFormatShort() + "的报修";
					} else {

						scE.ContactName = LocalStoreSingleton.getInstance().getUserName();
						scE.ContactPhone = null;
						scE.CustomerName = edtContactName.getText().toString().trim();
					}

					if (cE != null) {
						scE.CustomerID = cE.CustomerID;
						scE.CustomerRoomID = cE.HouseID;
					} else {
						scE.CustomerID = 0;
						scE.CustomerRoomID = 0;
					}
					scE.ContactAddress = edtHomeAddress.getText().toString().trim();
					scE.Content = edtDetail.getText().toString().trim();
					scE.CustomerUserID = LocalStoreSingleton.getInstance().getUserId();
					scE.CustomerDepartmentID = LocalStoreSingleton.getInstance().getDepartmentID();
					scE.CustomerDepartmentName = LocalStoreSingleton.getInstance().getDepartmentName();

					// With more than one fixed step user or a direct reply, the record is uploaded
					// now. Otherwise ServiceChooseUser picks handlers for step 1, and its
					// CHOOSEUSER result starts the same upload.
					if (FixStepUserWay > 1 || scE.IsDirectReply == 1) {
						mHttpUpload.runRunnableUpload("正在提交", 1, FILE_KIND);
						return;
					}
					Intent intent = new Intent(ServiceAddFlowstyleW.this, ServiceChooseUser.class);
					intent.putExtra("title", "新增报事");
					intent.putExtra("FlowID", scE.FlowID);
					intent.putExtra("CurrStepID", 1);
					intent.putExtra("PrecinctID", scE.PrecinctID);
					intent.putExtra("HouseID", scE.CustomerRoomID);
					intent.putExtra("IsGetCurrStepUser", 0);
					intent.putExtra("isNext", true);
					startActivityForResult(intent, CHOOSEUSER);

				} else {
					toastShow("请输入房号和地址", Toast.LENGTH_SHORT);
					return;
				}
			}

		});

		// The project picker opens only for company ID "134" or one package check. It answers with
		// result code 1, handled in onActivityResult.
		txvPrecinct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 切换项目
				if ("134".equals(LocalStoreSingleton.getInstance().getCompanyID())
						|| GlobalApplication.getInstance().isPackageYaZhuShou(mContext)) {
					Intent intent = new Intent(ServiceAddFlowstyleW.this, SettingPrecinctActivity.class);
					intent.putExtra("isSavePrecinct", false);
					intent.putExtra("isGetJustPrecinct", true);
					intent.putExtra("isComeFromService", true);
					startActivityForResult(intent, SETPRECINCT);
				}
			}
		});

		txvCustomerClass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The option list is fetched on every tap. An empty list only shows a toast, and a
				// choice stores both the value and its display name.
				new ParamDicTask(ServiceAddFlowstyleW.this, mHttpTask).getParamList("30250050", new ParamDicTask.OnReceiveDataListener() {

					@Override
					public void onReceive(final List<ParamDicE> dataList) {
						if (dataList.isEmpty()) {
							toastShow("没有可选项", Toast.LENGTH_SHORT);
							return;
						}
						List<String> items = new ArrayList<String>();
						for (ParamDicE e : dataList) {
							items.add(e.ParamValueName);
						}
						String[] selectList = items.toArray(new String[items.size()]);

						new AlertDialog.Builder(ServiceAddFlowstyleW.this).setTitle("请选择").setItems(selectList, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								scE.CustomerClass = dataList.get(which).ParamValue;
								scE.CustomerClassName = dataList.get(which).ParamValueName;
								txvCustomerClass.setText(dataList.get(which).ParamValueName);
							}
						}).show();
					}
				});
			}
		});

		txvServiceType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ServiceAddFlowstyleW.this, ServiceGetType.class);
				intent.putExtra("StyleID", styleID);
				startActivityForResult(intent, CHOOSETYPE);
			}
		});

		txvServiceSite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Site is index + 1, so the second option gives 2, the same value setServiceKind
				// uses for kind 0.
				final String[] items;
				if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
					items = new String[] { "公区", "室内" };
				} else {
					items = new String[] { "公共", "业主" };
				}

				new AlertDialog.Builder(ServiceAddFlowstyleW.this).setTitle("请选择").setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						txvServiceSite.setText(items[which]);
						scE.Site = which + 1;
						scE.SiteName = items[which];
					}
				}).show();
			}
		});

		txvChargePay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(ServiceAddFlowstyleW.this).setTitle("请选择").setItems(ChargePay, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						txvChargePay.setText(ChargePay[which]);
						scE.IsChargePay = which;
					}
				}).show();
			}
		});

		txvIsNight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String[] items = { "否", "是" };
				new AlertDialog.Builder(ServiceAddFlowstyleW.this).setTitle("请选择").setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The index doubles as the flag: 0 for the first option, 1 for the second.
						scE.IsNightService = which;
						scE.IsNightServiceName = items[which];
						txvIsNight.setText(scE.IsNightServiceName);
					}
				}).show();
			}

		});

		txvAppointDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Date first, then time, both written into one Date. The day is set to 1 before
				// the year and month so a current day of 31 cannot roll into the next month when a
				// shorter month is picked. year - 1900 is needed because java.util.Date counts
				// years from 1900.
				Calendar cal = Calendar.getInstance();
				final Date date = new Date();
				final TimePickerDialog dialog = new TimePickerDialog(ServiceAddFlowstyleW.this, new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						date.setHours(hourOfDay);
						date.setMinutes(minute);
						scE.AppointDate = DataUtils.getDateStrFormat(date, "yyyy-MM-dd HH:mm");
						txvAppointDate.setText(scE.AppointDate);
					}
				}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
				new DatePickerDialog(ServiceAddFlowstyleW.this, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int month, int day) {
						date.setDate(1);
						date.setYear(year - 1900);
						date.setMonth(month);
						date.setDate(day);
						dialog.show();
					}
				}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		txvServiceLevel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Options come from the level reply in onHttpSuccess. Until that arrives, the list
				// is empty and a toast is shown.
				if (lstSlE != null && lstSlE.size() > 0) {
					List<String> items = new ArrayList<String>();
					for (ServiceLevelE e : lstSlE) {
						items.add(e.LevelName);
					}
					String[] selectList = items.toArray(new String[items.size()]);

					new AlertDialog.Builder(ServiceAddFlowstyleW.this).setTitle("请选择").setItems(selectList, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							scE.ServiceLevel = lstSlE.get(which).LevelID;
							scE.ServiceLevelName = lstSlE.get(which).LevelName;
							txvServiceLevel.setText(scE.ServiceLevelName);
						}
					}).show();
				} else {
					toastShow("没有可选项", Toast.LENGTH_SHORT);
				}
			}
		});

		txvServiceSource.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Options come from the source reply. Each choice stores the raw ParamValue as
				// Sources and its name for display.
				if (lstDdE != null && lstDdE.size() > 0) {
					List<String> items = new ArrayList<String>();
					for (DataDicE e : lstDdE) {
						items.add(e.ParamValueName);
					}
					String[] selectList = items.toArray(new String[items.size()]);

					new AlertDialog.Builder(ServiceAddFlowstyleW.this).setTitle("请选择").setItems(selectList, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							scE.Sources = lstDdE.get(which).ParamValue;
							scE.SourcesName = lstDdE.get(which).ParamValueName;
							txvServiceSource.setText(scE.SourcesName);
						}
					}).show();

				} else {
					toastShow("没有可选项", Toast.LENGTH_SHORT);
				}
			}
		});

		// Checking the toggle shows the reply field and relabels Next, because Next then uploads
		// directly without choosing users.
		tglIsDirectReply.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					scE.IsDirectReply = 1;
					edtSpotCircs.setVisibility(View.VISIBLE);
					btnNext.setText("提交");
				} else {
					scE.IsDirectReply = 0;
					edtSpotCircs.setVisibility(View.GONE);
					btnNext.setText("下一步");
				}
			}
		});
		// 设备区域被点击
		tvRelationEquip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SelectEquipActivity.class);
				intent.putExtra("extra_title", "新增维修");
				intent.putExtra("extra_type", 1);
				// A HouseId of -1 is replaced with the stored precinct before the filter is handed
				// over. Type 1 selects equipment here and type 2 selects a building below.
				if (mEquipFilterBean.HouseId == -1) {
					mEquipFilterBean.HouseId = LocalStoreSingleton.getInstance().getServicePrecinctId();
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("extra_param", mEquipFilterBean);
				intent.putExtras(bundle);
				startActivityForResult(intent, RESULT_SELECT_EQUIP);
			}
		});

		// 园区被点击
		tvRelationBuild.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SelectEquipActivity.class);
				intent.putExtra("extra_title", "新增维修");
				intent.putExtra("extra_type", 2);
				if (mBuildFilterBean.HouseId == -1) {
					mBuildFilterBean.HouseId = LocalStoreSingleton.getInstance().getServicePrecinctId();
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("extra_param", mBuildFilterBean);
				intent.putExtras(bundle);
				startActivityForResult(intent, RESULT_SELECT_BUILD);
			}
		});
	}

	/**
	 * true shows the detail block and labels the switch for collapsing. false hides it. The field
	 * stores the inverse so the next tap flips the state.
	 */
	private void setViewMode(boolean isSimple) {
		if (isSimple) {
			txvTopOp.setText("简洁");
			lnlDetail.setVisibility(View.VISIBLE);
		} else {
			txvTopOp.setText("详细");
			lnlDetail.setVisibility(View.GONE);
		}
		this.isSimple = !isSimple;
	}

	/**
	 * Shared by the name, phone and address fields. isInput stays false while fields are filled so
	 * no new lookup starts. Choosing the location placeholder clears the address and starts a
	 * location request if none is running, and its callback writes the address. Any real customer
	 * fills all three fields, moves the cursors to the end and refreshes the title.
	 */
	private AdapterView.OnItemClickListener edtOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			isInput = false;

			cE = (CustomerE) edtAdp.getItem(position);
			if (edtAdp.isGetLocation(position, cE)) {// 选择的是 获取定位
				edtHomeAddress.setText("");
				if (mLocationClient == null) {
					mLocationClient = mApplication.getLocationClient();
				}
				if (!mLocationClient.isStarted()) {
					GlobalApplication.getInstance().setMyLocationListenerCallBack(new BDLocationCallback() {
						@Override
						public void onLocationCallback(BDLocation location, String latitude, String longitude, String errorMsg) {
							mLocationClient.stop();
							isInput = false;
							edtHomeAddress.setText(location.getAddrStr());
							isInput = true;
						}
					});
					mLocationClient.start();
				}
			} else {
				edtContactName.setText(cE.CustomerName);
				etContactName.setText(cE.CustomerName);
				edtContactPhone.setText(cE.MobilePhone);
				edtHomeAddress.setText(cE.HouseName);

				edtContactName.setSelection(edtContactName.getText().length());
				edtContactPhone.setSelection(edtContactPhone.getText().length());
				edtHomeAddress.setSelection(edtHomeAddress.getText().length());
				setContentTitle();
			}
			isInput = true;
		}
	};

	private TextWatcher twContactName = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Only user typing searches. The field is given an adapter over the current list and a
			// name-keyword request (type 1) is sent; its reply replaces the list.
			if (isInput) {
				whitchEdittext = 1;
				edtAdp = new AutoCompleteTextViewAdapter(lstCE, ServiceAddFlowstyleW.this);
				edtContactName.setAdapter(edtAdp);
				edtAdp.notifyDataSetChanged();
				runRunnableGetCustomer(edtContactName.getText().toString().trim(), 1);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private TextWatcher twContactPhone = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (isInput) {
				// Same pattern for the phone field, with keyword type 2.
				whitchEdittext = 2;
				edtAdp = new AutoCompleteTextViewAdapter(lstCE, ServiceAddFlowstyleW.this);
				edtContactPhone.setAdapter(edtAdp);
				edtAdp.notifyDataSetChanged();
				runRunnableGetCustomer(edtContactPhone.getText().toString().trim(), 2);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private TextWatcher twHomeAddress = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (isInput) {
				// Typing an address drops the chosen customer before searching with keyword type
				// 3.
				cE = null;
				whitchEdittext = 3;
				edtAdp = new AutoCompleteTextViewAdapter(lstCE, ServiceAddFlowstyleW.this);
				edtHomeAddress.setAdapter(edtAdp);
				edtAdp.notifyDataSetChanged();
				runRunnableGetCustomer(edtHomeAddress.getText().toString().trim(), 3);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private void AutoCompleteTextViewInit() {
		edtContactName.setOverScrollMode(AutoCompleteTextView.OVER_SCROLL_NEVER);
		// Suggestions appear after a single character.
		edtContactName.setThreshold(1);// 设置匹配字符
		edtContactName.addTextChangedListener(twContactName);
		edtContactName.setOnItemClickListener(edtOnItemClickListener);

		edtContactPhone.setOverScrollMode(AutoCompleteTextView.OVER_SCROLL_NEVER);
		edtContactPhone.setThreshold(1);// 设置匹配字符
		edtContactPhone.addTextChangedListener(twContactPhone);
		edtContactPhone.setOnItemClickListener(edtOnItemClickListener);

		edtHomeAddress.setOverScrollMode(AutoCompleteTextView.OVER_SCROLL_NEVER);
		edtHomeAddress.setThreshold(1);// 设置匹配字符
		edtHomeAddress.addTextChangedListener(twHomeAddress);
		edtHomeAddress.setOnItemClickListener(edtOnItemClickListener);

		edtHomeAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus, the location placeholder is put at the top of the list once, since
				// contains stops duplicates. On focus loss, with app setting 54 equal to 1 and no
				// chosen customer, the address is cleared.
				if (hasFocus) {
					// 获取定位
					if (!lstCE.contains(defaultLocationItem)) {
						lstCE.add(0, defaultLocationItem);
					}
					edtAdp = new AutoCompleteTextViewAdapter(lstCE, ServiceAddFlowstyleW.this);
					edtHomeAddress.setAdapter(edtAdp);
					edtAdp.notifyDataSetChanged();
				} else {
					// 开启该设置且未选中客户时置空
					if (LocalStoreSingleton.getInstance().getAppSettingByIndex(54) == 1 && cE == null)
						edtHomeAddress.setText("");
				}
			}
		});

	}

	/**
	 * Requests the step list for the current style and precinct, so it is sent again after the
	 * project changes. Kinds 3 and 4 send an empty flow style.
	 */
	private void runRunnable() {
		showLoadingMessage();
		ServiceStepListE sslE = new ServiceStepListE();

		ServiceStepListE.GetStepListE cE = sslE.new GetStepListE();

		if (scE.ServiceKind == 3 || scE.ServiceKind == 4) {
			cE.FlowStyleID = "";
		} else {
			cE.FlowStyleID = scE.StyleID;
		}
		cE.PrecinctID = scE.PrecinctID;

		BaseRequestBean baseRequestBean = bllOn.getStepList(cE);
		mHttpTask.doRequest(baseRequestBean);
	}

	/**
	 * Levels are requested for the current style ID; the reply fills lstSlE.
	 */
	public void runRunnableLevel() {

		BaseRequestBean<B_Service> baseRequestBean = new BaseRequestBean<B_Service>();
		B_Service bllOn = new B_Service();
		baseRequestBean.t = bllOn;
		baseRequestBean.Data = bllOn.getServiceLevel(scE.StyleID);
		mHttpTask.doRequest(baseRequestBean);
	}

	public void runRunnableSources() {

		BaseRequestBean<B_Service> baseRequestBean = new BaseRequestBean<B_Service>();
		B_Service bllOn = new B_Service();
		baseRequestBean.t = bllOn;
		baseRequestBean.Data = bllOn.getServiceParamType("3015");
		mHttpTask.doRequest(baseRequestBean);
	}

	/**
	 * KeywordType matches the field that asked (1 name, 2 phone, 3 address), and results are
	 * limited to the current precinct.
	 */
	public void runRunnableGetCustomer(String Keyword, int KeywordType) {

		CustomerE sslE = new CustomerE();

		CustomerE.GetCustomerE cE = sslE.new GetCustomerE();
		cE.Keyword = Keyword;
		cE.KeywordType = KeywordType;
		cE.PrecinctID = scE.PrecinctID;

		BaseRequestBean baseRequestBean = bllOn.getCustomer(cE);
		mHttpTask.doRequest(baseRequestBean);
	}

	/**
	 * Requests the step list for a chosen service type. Its reply goes through the same step-list
	 * branch in onHttpSuccess.
	 */
	public void runRunnableGetStepList(long ServiceTypeID) {

		BaseRequestBean<B_Service> baseRequestBean = new BaseRequestBean<B_Service>();
		B_Service bllOn = new B_Service();
		baseRequestBean.t = bllOn;
		baseRequestBean.Data = bllOn.getStepList(ServiceTypeID);
		mHttpTask.doRequest(baseRequestBean);
	}

	@Override
	public void onHttpSuccess(BaseResponseData responseData, String appCode) {
		super.onHttpSuccess(responseData, appCode);

		// 获取客户信息
		if (appCode.equals("602001")) {

			List<JSONObject> array = responseData.Record;
			if (array == null)
				return;

			lstCE.clear();

			for (int i = 0; i < array.size(); i++) {
				JSONObject json = array.get(i);
				CustomerE dE = JSON.parseObject(json.toJSONString(), CustomerE.class);
				lstCE.add(dE);
			}
			edtAdp = new AutoCompleteTextViewAdapter(lstCE, this);
			if (whitchEdittext == 1) {
				edtContactName.setAdapter(edtAdp);
			} else if (whitchEdittext == 2) {
				edtContactPhone.setAdapter(edtAdp);
			} else if (whitchEdittext == 3) {
				// Only the address field gets the location placeholder, and not under that company
				// check.
				if (!GlobalApplication.getInstance().isYangGuangCheng(mContext) && // 指定公司不需要这个定位的数据
						!lstCE.contains(defaultLocationItem)) {
					lstCE.add(0, defaultLocationItem);
				}
				edtHomeAddress.setAdapter(edtAdp);
			}
			edtAdp.notifyDataSetChanged();
			return;
		}

		// The first step-list record supplies FixStepUserWay and FlowID, enables Next in blue and
		// sets its label. An empty 602007 reply disables Next with a message instead.
		if (appCode.equals("602007") || appCode.equals("602025")) {

			List<JSONObject> array = responseData.Record;
			if (array == null || array.size() == 0) {
				if (appCode.equals("602007")) {
					showPrecinctMsg(responseData);
				}
				return;
			}
			JSONObject json = array.get(0);
			ServiceStepListE tempE = JSON.parseObject(json.toJSONString(), ServiceStepListE.class);

			FixStepUserWay = tempE.FixStepUserWay;
			scE.FlowID = tempE.FlowID;
			btnNext.setEnabled(true);
			btnNext.setBackgroundColor(Color.parseColor("#018BED"));
			if (FixStepUserWay <= 1) {
				btnNext.setText("下一步");
			} else {
				btnNext.setText("提交");
			}
		}

		// Maps the reply to rc: -999 gives -999, "0000" gives 1, any other code with no records
		// gives -998. A negative Code shows a toast and skips the level and source branches.
		if (responseData.NWRespCode.equals("-999")) {
			rc.Code = -999;
			rc.Summary = responseData.NWErrMsg;
		} else {
			if (responseData.NWRespCode.equals("0000")) {
				rc.Code = 1;
				rc.Summary = responseData.NWErrMsg;
			} else if (responseData.records == null) {
				rc.Code = -998;
				rc.Summary = "数据为空";
			}
		}

		if (rc.Code < 0) {
			toastShow(rc.Summary, Toast.LENGTH_SHORT);
			return;
		}

		// 获取服务等级信息
		if (appCode.equals("602002")) {

			List<JSONObject> array = responseData.Record;
			if (array == null) {

				txvServiceLevel.setText("");
				return;
			}

			// Levels are appended, not replaced, so each level reply adds to the list.
			for (int i = 0; i < array.size(); i++) {
				JSONObject json = array.get(i);
				ServiceLevelE dE = JSON.parseObject(json.toJSONString(), ServiceLevelE.class);
				lstSlE.add(dE);
			}
		}

		// 获取报事来源
		if (appCode.equals("9904")) {

			List<JSONObject> array = responseData.Record;
			if (array == null) {

				txvServiceSource.setText("");
				return;
			}

			// Sources are appended. For new records, the entry whose ParamValue is "7" becomes the
			// preselected source.
			for (int i = 0; i < array.size(); i++) {
				JSONObject json = array.get(i);
				DataDicE dE = JSON.parseObject(json.toJSONString(), DataDicE.class);
				lstDdE.add(dE);
				if (!isCache) {
					if (dE.ParamValue.equals("7")) {
						scE.Sources = dE.ParamValue;
						txvServiceSource.setText(dE.ParamValueName);
						scE.SourcesName = dE.ParamValueName;
					}
				}
			}
		}
	}

	@Override
	public void onHttpFailure(BaseResponseData responseData, String appCode) {
		// A failed step-list request disables Next with a message; every other failure is left to
		// the base class.
		if (appCode.equals("602007")) {
			showPrecinctMsg(responseData);
		} else {
			super.onHttpFailure(responseData, appCode);
		}

	}

	private void showPrecinctMsg(BaseResponseData responseData) {

		// Greys out Next. With no project chosen it asks for one, otherwise it shows the server
		// message or a fallback text.
		btnNext.setEnabled(false);
		btnNext.setBackgroundColor(Color.parseColor("#999999"));
		String value = responseData != null && responseData.NWErrMsg != null ? responseData.NWErrMsg : "请求失败！";
		// 获取提交步骤
		showConfirmDialog("提醒", scE.PrecinctID <= 0 ? "请选择当前项目！" : value, "确定", null, true, null);
	}

	// 上传服务保存数据
	@Override
	public List Upload_GetList(ReturnCodeE rc) {
		// The upload always sends a single record. Under one company check, opening from equipment
		// clears the equipment ID and forces kind 1 first.
		List list = new ArrayList<ServiceCommitE>();
		// 从设备进入时清除设备ID并设为公共
		if (GlobalApplication.getInstance().isYangGuangCheng(mContext) && getIntent().hasExtra(EXTRA_FROM_EQUIP)) {
			scE.WyglEquipID = 0;
			scE.ServiceKind = 1;
		}
		list.add(scE);

		return list;
	}

	// 上传服务到服务器
	@Override
	public BaseResponseData Upload_Do(List lstSave) {

		// Builds the add-service request from the list and returns its reply from a synchronous
		// call.
		BaseRequestBean baseRequestBean = bllOn.addService(lstSave);
		return mHttpTask.doSyncRequest(baseRequestBean);
	}

	@Override
	public List<PhotoE> Upload_GetFileList(List lstSave, int FileKind, ReturnCodeE rc) {
		// Every grid photo and the optional recording go up as files, all with PhotoType "2".
		List<PhotoE> lstPE = new ArrayList<PhotoE>();
		for (String fileName : adp.getFileNames()) {
			PhotoE pE = new PhotoE();
			pE.FileName = fileName;
			pE.PhotoType = "2";
			lstPE.add(pE);
		}

		// 加载录音文件
		String recordFile = audioPlayView.getRecordFile();
		if (!TextUtils.isEmpty(recordFile)) {
			PhotoE pE = new PhotoE();
			pE.FileName = recordFile;
			pE.PhotoType = "2";
			lstPE.add(pE);
		}

		return lstPE;
	}

	@Override
	public ReturnCodeE Upload_CallBack(List lstSave, long BusinessID) {
		// Records the returned BusinessID as this screen's OK result before handing back to the
		// base callback.
		Intent intent;
		intent = new Intent();
		intent.putExtra("BusinessID", BusinessID);
		setResult(RESULT_OK, intent);

		return super.Upload_CallBack(lstSave);
	}

	// 上传成功
	@Override
	public void onUpload_Succ(String msgSucc) {
		// The message comes from the first record's Message when present, and one company check
		// replaces it with a fixed text. The draft row for ServiceID is then deleted, and
		// confirming returns the BusinessID, or 0 if it cannot be read.
		dialogDismiss();
		// 提交成功后将消息直接展示出来
		final List<JSONObject> qRecord = UploadTask.responseData.Record;
		msgSucc = "提交成功";
		if (qRecord != null && qRecord.get(0).get("Message") != null) {
			msgSucc = qRecord.get(0).get("Message").toString();
		}

		if (GlobalApplication.getInstance().isYangGuangCheng(mContext)) {
			msgSucc = "新增报事成功!";
		}

		// 清除缓存
		bll.dellServiceCommitByServiceID(ServiceID);
		showConfirmDialog("提醒", msgSucc, "确定", null, true, new BaseActivity.OnDialogListener() {

			@Override
			public void confirm() {
				Intent i = new Intent();
				long BusinessID = 0;
				try {
					BusinessID = qRecord.get(0).getLong("BusinessID");
				} catch (Exception e) {

				}
				i.putExtra("BusinessID", BusinessID);
				setResult(RESULT_OK, i);
				finish();
			}

			@Override
			public void cancel() {

			}
		});
	}

	// 上传错误
	@Override
	public void onUpload_Err(String msgErr) {
		// The error message is shown in the same dialog style as success, but the screen stays
		// open.
		showConfirmDialog("提醒", msgErr, "确定", null, true, null);

		dialogDismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The photo grid sees every result first, so camera and gallery returns are handled
		// whatever the request code.
		gvPhotos.getMeidaPath(requestCode, resultCode, data);
		switch (requestCode) {

		case SETPRECINCT:
			// The project picker answers with result code 1, not RESULT_OK. The new project also
			// updates the photo label and sends a new step-list request.
			if (resultCode == 1) {
				int precinctID = data.getIntExtra("PrecinctID", 0);
				String precinctName = data.getStringExtra("PrecinctName");

				scE.PrecinctID = precinctID;
				scE.PrecinctName = precinctName;

				txvPrecinct.setText(precinctName);
				locationE.projectName = precinctName;

				runRunnable();
			}
			break;

		case CHOOSETYPE:
			if (resultCode == RESULT_OK) {
				// A new service type fetches the step list for that type, which can change
				// FixStepUserWay and FlowID.
				scE.ServiceTypeID = data.getLongExtra("ServiceTypeID", 0);
				scE.ServiceTypeName = data.getStringExtra("ServiceTypeName");
				txvServiceType.setText(scE.ServiceTypeName);
				runRunnableGetStepList(scE.ServiceTypeID);
			}
			break;

		case CHOOSEUSER:
			if (resultCode == RESULT_OK) {
				// Chosen users and advice are stored before the upload reads scE.
				scE.BindUsers = data.getStringExtra("Users");
				scE.Advice = data.getStringExtra("Advice");
				mHttpUpload.runRunnableUpload("正在提交", 1, FILE_KIND);
			}
			break;

		case RESULT_SELECT_EQUIP:
			if (resultCode == RESULT_OK) {
				EquipFilterBean select = (EquipFilterBean) data.getSerializableExtra("extra_select_success");
				updateRelationEquip(select);
			}
			break;
		case RESULT_SELECT_BUILD:
			if (resultCode == RESULT_OK) {
				BuildFilterBean selectBuild = (BuildFilterBean) data.getSerializableExtra("extra_select_success_build");
				updateRelationBuild(selectBuild);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 更新关联设备bean
	 */
	private void updateRelationEquip(EquipFilterBean select) {
		// A missing selection is ignored. Otherwise the equipment ID and name go into both the
		// filter and scE.
		if (select == null) {
			return;
		}
		mEquipFilterBean.EquipID = select.EquipID;
		mEquipFilterBean.EquipName = select.EquipName;
		tvRelationEquip.setText(mEquipFilterBean.EquipName);
		scE.MaintainEquipID = mEquipFilterBean.EquipID;
		scE.MaintainEquipName = mEquipFilterBean.EquipName;
	}

	/**
	 * 更新关联园区bean
	 */
	private void updateRelationBuild(BuildFilterBean select) {
		// Same as the equipment case, for the building fields.
		if (select == null) {
			return;
		}
		mBuildFilterBean.BuildID = select.BuildID;
		mBuildFilterBean.BuildName = select.BuildName;
		tvRelationBuild.setText(mBuildFilterBean.BuildName);
		scE.MaintainBuildID = mBuildFilterBean.BuildID;
		scE.MaintainBuildName = mBuildFilterBean.BuildName;
	}
}
