/*
 * Lets a user fill in a new service ticket and either keep it as a local draft or submit it. The
 * form type comes from the FlowStyleID extra, and the shared ServiceCommitE scE is filled from
 * intent extras, a stored draft, dialogs and child pickers. On start, three requests go out, and
 * their replies return through onHttpSuccess keyed by code: 602007 supplies the flow and enables
 * the next button, 602002 the level list, 9904 the source list. Save writes scE and its photo
 * names to the local tables. Next validates the form, optionally asks ServiceChooseUser for
 * handlers, and then submits through the upload overrides, whose success deletes the draft.
 */
package com.brirador.wygljava.activity.service;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.bean.service.B_Service_Sql;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.data.entity.common.ParamDicE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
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
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 服务新增
 */
public class ServiceAddFlowstyleWHD extends BaseActivityUpload {
	private LinearLayout lnlContent;
	private LinearLayout lnlTopBack;
	private LinearLayout lnlDetail;
	private Button btnSave;// 保存
	private Button btnNext;// 下一步
	private RelativeLayout rllServiceSite;
	private RelativeLayout rllAppointDate;
	private EditText edtTitle;// 主题
	private EditText edtDetail;// 详细
	private MediaTakerGridView gvPhotos;

	private TextView txvPrecinct;
	private AutoCompleteTextView edtContactName; // 联系人
	private AutoCompleteTextView edtContactPhone;// 联系电话
	private AutoCompleteTextView edtHomeAddress; // 房号地址
	private TextView txvCustomerClass;// 客户类型
	private TextView txvServiceType;// 服务类型
	private TextView txvAppointDate;// 预约时间
	private TextView txvServiceLevel;// 服务级别
	private TextView txvServiceSource;// 服务来源
	private TextView txvIsNight;
	private TextView txvTopTitle;
	private TextView txvTopOp;
	private TextView txvServiceSite;
	private TextView txvIsChargePay;
	private EditText edtSpotCircs;
	private ToggleButton tglIsDirectReply;
	private LinearLayout lnlServiceKind;
	private ImageView imvServiceKind0;
	private ImageView imvServiceKind1;
	private RelativeLayout rllIsDirectReply;
	private RelativeLayout lnlPrecinct;
	/**
	 * Request codes for startActivityForResult; onActivityResult routes each result by these four
	 * values, so they must stay distinct from each other and from codes the photo grid uses.
	 */
	private final int SETPRECINCT = 10;
	private final int CHOOSEUSER = 11;
	private final int CHOOSETYPE = 12;
	private final int DOSEARCH = 13;
	/**
	 * Indexed directly by scE.IsChargePay, so that field must stay 0 or 1; both the label and the
	 * dialog choice rely on the index.
	 */
	private final String[] arrIsChargePay = { "无偿", "有偿" };
	/**
	 * Filled from the 602007 flow reply; a value of 1 or less sends the next button through
	 * ServiceChooseUser, a larger value submits directly.
	 */
	private int FixStepUserWay;// 指定处理人方式
	/**
	 * Shared result holder: onHttpSuccess writes its Code and Summary, and the save handler
	 * replaces it with the local store's result.
	 */
	ReturnCodeE rc = new ReturnCodeE();
	private B_Service_Sql bll;
	B_Service bllOn = new B_Service();
	private B_Photo_Sql bPhotoDB;
	/**
	 * Photo kind key used both when saving photo rows and when reading them back with
	 * GetPhotoNameList, and passed to every upload call, so draft photos are found only under this
	 * value.
	 */
	short FILE_KIND = 10;
	private GridImageAdapter adp;
	private LocationClient mLocationClient;
	/**
	 * 单据样式（FlowStyleID）
	 */
	private String styleID;
	/**
	 * Holds the argument that setViewMode expects on the next toggle, not the mode currently
	 * shown; setViewMode stores the inverse of what it was given.
	 */
	private boolean isSimple = true;
	private LocationE locationE;
	ServiceCommitE scE = new ServiceCommitE();
	CustomerE cE = new CustomerE();
	/**
	 * Level choices built from the 602002 reply; the level dialog reads items by the same index it
	 * lists them in.
	 */
	List<ServiceLevelE> lstSlE = new ArrayList<ServiceLevelE>();
	/**
	 * Source choices built from the 9904 reply, indexed the same way by the source dialog.
	 */
	List<DataDicE> lstDdE = new ArrayList<DataDicE>();
	/**
	 * Photo file names handed to GridImageAdapter; when a draft is reopened it is replaced by the
	 * names stored for that draft before the adapter is built.
	 */
	private List<String> lst = new ArrayList<String>();
	/**
	 * Becomes true only when a nonzero ServiceID extra loads a stored draft; many defaults below
	 * are skipped so the draft's values survive.
	 */
	private boolean isCache = false;// 标确是否从缓存数据来
	/**
	 * Local draft key; stays 0 for a new ticket, and the save handler copies it into scE.ServiceID
	 * before choosing update or insert.
	 */
	private int ServiceID = 0;// 本地缓存的ID
	/**
	 * Lets only the first customer picked from the search screen set scE.CustomerName; later picks
	 * change the text fields and cE only.
	 */
	private boolean IsFirstSelect = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views, and both database helpers must
		// exist before initData, which can read a draft through them.
		setContentView(R.layout.a_service_add_flowstyle_w_hd);
		bll = new B_Service_Sql(this);
		bPhotoDB = new B_Photo_Sql(this);
		initView();
		initData();
	}

	private void initView() {
		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
		txvTopOp = (TextView) findViewById(R.id.txvTopOp);
		txvTopOp.setVisibility(View.GONE);
		lnlContent = (LinearLayout) findViewById(R.id.lnlContent);
		imvServiceKind1 = (ImageView) findViewById(R.id.imvServiceKind1);
		imvServiceKind0 = (ImageView) findViewById(R.id.imvServiceKind0);
		edtContactName = (AutoCompleteTextView) findViewById(R.id.edtContactName);
		edtContactPhone = (AutoCompleteTextView) findViewById(R.id.edtContactPhone);
		lnlPrecinct = (RelativeLayout) findViewById(R.id.lnlPrecinct);
		lnlDetail = (LinearLayout) findViewById(R.id.lnlDetail);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnSave = (Button) findViewById(R.id.btnSave);
		edtContactName.setVisibility(View.GONE);
		edtContactPhone.setVisibility(View.GONE);

		btnNext.setEnabled(false);
		gvPhotos = (MediaTakerGridView) findViewById(R.id.gvPhotos);
		txvPrecinct = (TextView) findViewById(R.id.txvPrecinct);
		edtHomeAddress = (AutoCompleteTextView) findViewById(R.id.edtHomeAddress);
		edtTitle = (EditText) findViewById(R.id.edtTitle);
		edtTitle.setVisibility(View.GONE);
		edtDetail = (EditText) findViewById(R.id.edtDetail);
		txvCustomerClass = (TextView) findViewById(R.id.txvCustomerClass);
		txvServiceType = (TextView) findViewById(R.id.txvServiceType);
		txvServiceSite = (TextView) findViewById(R.id.txvServiceSite);
		txvAppointDate = (TextView) findViewById(R.id.txvAppointDate);
		txvServiceLevel = (TextView) findViewById(R.id.txvServiceLevel);
		txvServiceSource = (TextView) findViewById(R.id.txvServiceSource);
		txvIsChargePay = (TextView) findViewById(R.id.txvIsChargePay);
		txvIsNight = (TextView) findViewById(R.id.txvIsNight);
		rllServiceSite = (RelativeLayout) findViewById(R.id.rllServiceSite);
		rllAppointDate = (RelativeLayout) findViewById(R.id.rllAppointDate);
		rllIsDirectReply = (RelativeLayout) findViewById(R.id.rllIsDirectReply);
		edtSpotCircs = (EditText) findViewById(R.id.edtSpotCircs);
		tglIsDirectReply = (ToggleButton) findViewById(R.id.tglIsDirectReply);
		lnlServiceKind = (LinearLayout) findViewById(R.id.lnlServiceKind);
	}

	/**
	 * 初始化页面数据
	 **/
	private void initData() {
		// 获取APP配置信息
		isSimple = LocalStoreSingleton.getInstance().getAppSettingByIndex(14) == 0;
		// App setting 14 equal to 0 means start in simple mode. setViewMode(false) then hides the
		// detail block and leaves isSimple true, so the first toggle tap shows the detail.
		setViewMode(!isSimple);
		// 获取单据样式
		styleID = getIntent().getStringExtra("FlowStyleID");
		// StyleID is set on the fresh scE here; if a draft is loaded below, scE is replaced and
		// the draft's own StyleID is used instead.
		scE.StyleID = styleID;
		// equals is called on the extra, so the activity must be started with FlowStyleID; values
		// other than w, 8, k and j keep the default title and layout.
		if (styleID.equals("w")) {
			txvTopTitle.setText("新增报事报修");
			rllServiceSite.setVisibility(View.VISIBLE);
			scE.Site = 1;
			if (!isCache) {
				scE.Site = 1;
			}
		} else if (styleID.equals("8")) {
			txvTopTitle.setText("新增投诉建议");
			rllAppointDate.setVisibility(View.GONE);
		} else if (styleID.equals("k")) {
			txvTopTitle.setText("新增咨询");
			rllIsDirectReply.setVisibility(View.VISIBLE);
			scE.IsDirectReply = 0;
			scE.SpotCircs = "";
		} else if (styleID.equals("j")) {
			txvTopTitle.setText("新增服务");
		}

		// A nonzero ServiceID reopens a saved draft. The loaded copy has its server ID and date
		// fields cleared, so it submits as a new ticket, and an empty AppointDate becomes null.
		ServiceID = getIntent().getIntExtra("ServiceID", 0);
		if (ServiceID != 0) {
			scE = bll.getServiceCommitE(ServiceID);
			// 清除下重新保存
			scE.ServiceID = 0;
			scE.AppointBeginTime = null;
			scE.AppointEndTime = null;
			scE.ExpectedDate = null;
			scE.ReceptionDate = null;
			if (scE.AppointDate.equals("")) {
				scE.AppointDate = null;
			}
			// 根据本地的ID获取附件
			lst = bPhotoDB.GetPhotoNameList(ServiceID, scE.SaveDate,
					FILE_KIND);
			isCache = true;
			Log.d("OMG", "OK");
		}

		// 服务类型
		if (!isCache) {
			// A caller that fixes ServiceKind also hides the kind selector; without the extra, new
			// tickets default to kind 1. A draft keeps its stored kind either way.
			if (getIntent().hasExtra("ServiceKind")) {
				scE.ServiceKind = getIntent().getIntExtra("ServiceKind", 1);
				lnlServiceKind.setVisibility(View.GONE);
			} else {
				// 此服务是维修服务
				scE.ServiceKind = 1;
			}

		}
		
		// The precinct is always taken from the intent or the stored service precinct, even for a
		// draft, because runRunnable below sends this PrecinctID for the flow lookup.
		if (getIntent().hasExtra("PrecinctID")) {
			txvPrecinct.setText(getIntent().getStringExtra("PrecinctName"));
			scE.PrecinctID = getIntent().getLongExtra("PrecinctID", 0);
		} else {
			txvPrecinct.setText(LocalStoreSingleton.getInstance().getServicePrecinctName());
			scE.PrecinctID = LocalStoreSingleton.getInstance()
					.getServicePrecinctId();
		}
		List<Integer> list = new ArrayList<Integer>();
		list.add(R.drawable.service_take_photo);
		// locationE carries the function, project and user names, plus the address filled in later
		// by getLocation, and is handed to the photo grid when labels are needed.
		locationE = new LocationE();
		locationE.functionName = "报事报修";
		locationE.projectName = LocalStoreSingleton.getInstance()
				.getServicePrecinctName();
		locationE.Name = LocalStoreSingleton.getInstance().getUserName();
		// Location is requested only when photo labels are enabled, so locationE.Addr may stay
		// unset otherwise.
		if (ServiceDetail.getIsNeedPhotoLabel()) {
			getLocation();
			gvPhotos.setOption(1, locationE, false); // 第二个参数为*Location
		}
		// 传入的一个ImageView图片是添加图片前的初始背景
		adp = new GridImageAdapter(this, lst, list, 60, 60);

		gvPhotos.setMeidaAdapter(this, true, true, false, false, 3, adp);

		String companyID = LocalStoreSingleton.getInstance().getCompanyID();
		// The site labels depend on the company ID, and the same two sets appear in the site
		// dialog. A draft keeps its stored SiteName here, and the label is overwritten again in
		// initCacheView.
		if ("197".equals(companyID)) {
			txvServiceSite.setText("公区");
			if (!isCache) {
				scE.SiteName = "公区";
			}
		} else {
			txvServiceSite.setText("公共");
			if (!isCache) {
				scE.SiteName = "公共";
			}
		}

		// 默认是否为非常规时间
		txvIsNight.setText("否");

		{
			// 判断上下班时间
			Date now = new Date();
			// Both bounds are today's date at 8:45 and 17:30. For example, a ticket opened at
			// 12:00 is marked not night (0), while one at 18:00 or 7:00 is marked night (1).
			Date upWorkTime = new Date();
			Date downWorkTime = new Date();
			upWorkTime.setHours(8);
			upWorkTime.setMinutes(45);
			downWorkTime.setHours(17);
			downWorkTime.setMinutes(30);
			if (now.after(upWorkTime) && now.before(downWorkTime)) {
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
		}

		// New tickets default to unpaid (index 0); a draft keeps its stored value, which also
		// selects the label text.
		if (!isCache) {
			scE.IsChargePay = 0;
		}
		txvIsChargePay.setText(arrIsChargePay[scE.IsChargePay]);
		// The three requests run after PrecinctID, StyleID and ServiceKind are final, because
		// runRunnable and runRunnableLevel read them from scE.
		AutoCompleteTextViewInit();
		// 获取流程
		runRunnable();
		// 服务级别
		runRunnableLevel();
		// 服务来源
		runRunnableSources();
		// 以设备的方式提交
		addServiceFromEquip();
		// 根据条件来初始化数据
		if (isCache) {
			// 根据本地缓存ID来取得数据
			initCacheView();
		}
	}

	/** 根据本地缓存ID来取得数据 **/
	private void initCacheView() {

		// Copies every stored display field of the draft back into its view. The kind icons and
		// contact-field visibility follow the same rules as the two kind buttons in onResume.
		txvServiceType.setText(scE.ServiceTypeName);
		if (!TextUtils.isEmpty(scE.PrecinctName)) {
			txvPrecinct.setText(scE.PrecinctName);
		}
		edtSpotCircs.setText(scE.SpotCircs);
		edtTitle.setText(scE.Title);
		edtContactName.setText(scE.ContactName);
		edtContactPhone.setText(scE.ContactPhone);
		edtHomeAddress.setText(scE.ContactAddress);
		edtDetail.setText(scE.Content);
		txvCustomerClass.setText(scE.CustomerClassName);
		txvServiceSite.setText(scE.SiteName);
		txvAppointDate.setText(scE.AppointDate);
		txvServiceLevel.setText(scE.ServiceLevelName);
		txvServiceSource.setText(scE.SourcesName);
		txvIsNight.setText(scE.IsNightServiceName);
		// Only the visibility changes here. The toggle's listener is attached later in onResume
		// and will fire on later user changes, not for this setChecked call.
		if (scE.IsDirectReply == 1) {
			// 自动回复
			tglIsDirectReply.setChecked(true);
			edtSpotCircs.setVisibility(View.VISIBLE);
		}

		// 服务类型
		if (scE.ServiceKind == 1) {
			// 维修服务被选中
			imvServiceKind1.setImageResource(R.drawable.service_kind1_selected);
			imvServiceKind0
					.setImageResource(R.drawable.service_kind0_unselected);
			edtContactName.setVisibility(View.GONE);
			edtContactPhone.setVisibility(View.GONE);
		}
		if (scE.ServiceKind == 0) {
			// 常规服务被选中
			imvServiceKind1
					.setImageResource(R.drawable.service_kind1_unselected);
			imvServiceKind0.setImageResource(R.drawable.service_kind0_selected);
			edtContactName.setVisibility(View.VISIBLE);
			edtContactPhone.setVisibility(View.VISIBLE);
		}

		// 根据缓存恢复已选客户信息
		cE = new CustomerE();
		cE.CustomerID = scE.CustomerID;
		cE.HouseID = scE.CustomerRoomID;
	}

	/** 获取定位的地址信息 **/
	private void getLocation() {

		// The callback stops the client after its first reply and, when there is no error and a
		// non-empty address, copies that address into locationE.Addr for photo labels.
		mLocationClient = mApplication.getLocationClient();
		mApplication
				.setMyLocationListenerCallBack(new BDLocationCallback() {
					@Override
					public void onLocationCallback(BDLocation location,
							String latitude, String longitude, String errorMsg) {
						mLocationClient.stop();
						if (TextUtils.isEmpty(errorMsg)) {
							if (!TextUtils.isEmpty(location.getAddrStr())) {
								locationE.Addr = location.getAddrStr(); // 地址
							}
						}
					}
				});

		mLocationClient.start();
	}

	/**
	 * Prefills the form from equipment-related extras. The address becomes name plus "，" plus
	 * code, for example name P1 and code 05 give "P1，05". The field is locked whenever a positive
	 * EquipID was passed, and any PhotoPaths are appended to the grid.
	 */
	private void addServiceFromEquip(){
		ArrayList<String> paths =  new ArrayList<String>();
		Intent intent = getIntent();
		if(intent.hasExtra("EquipID")){
			scE.WyglEquipID = intent.getLongExtra("EquipID", 0);
		}
		
		String equipName = intent.hasExtra("EquipName") ? intent.getStringExtra("EquipName") : "";
		String equipCode = intent.hasExtra("EquipCode") ? "，" + intent.getStringExtra("EquipCode") : "";
		String errorInfo = intent.hasExtra("ErrorInfo") ? intent.getStringExtra("ErrorInfo") : "";
		paths = intent.hasExtra("PhotoPaths") ? intent.getStringArrayListExtra("PhotoPaths") : paths;
		
		edtHomeAddress.setText(equipName + equipCode);
		edtHomeAddress.setEnabled(scE.WyglEquipID <= 0);
		edtDetail.setText(errorInfo);
		adp.addItems(paths);
	}
	
	/**
	 * All click handlers are attached here rather than in onCreate, so they are set again on every
	 * resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		lnlTopBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txvTopOp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setViewMode(isSimple);
			}
		});
		// Kind 1 hides the contact name and phone fields and kind 0 shows them. The next handler
		// only checks those fields for kind 0.
		imvServiceKind1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scE.ServiceKind = 1;
				imvServiceKind1
						.setImageResource(R.drawable.service_kind1_selected);
				imvServiceKind0
						.setImageResource(R.drawable.service_kind0_unselected);
				edtContactName.setVisibility(View.GONE);
				edtContactPhone.setVisibility(View.GONE);
			}
		});
		imvServiceKind0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scE.ServiceKind = 0;
				imvServiceKind1
						.setImageResource(R.drawable.service_kind1_unselected);
				imvServiceKind0
						.setImageResource(R.drawable.service_kind0_selected);
				edtContactName.setVisibility(View.VISIBLE);
				edtContactPhone.setVisibility(View.VISIBLE);
			}
		});
		// Stores the form as a local draft. A new draft gets a random ID in [0, 10,000,000),
		// retried until no stored record uses it. A reopened draft is updated under its existing
		// ID.
		btnSave.setOnClickListener(new OnNoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// 赋值ID为本地ID
				scE.ServiceID = ServiceID;
				if (isCache) {
					// 如果是缓存数据，直接更新就是
				} else {
					while (true) {
						// 生成本地未使用的随机ID
						scE.ServiceID = (int) (Math.random() * 10000000);
						ServiceCommitE tmpE = bll
								.getServiceCommitE(scE.ServiceID);
						if (tmpE == null)
							break;
					}
				}

				// The save time doubles as the photo Guid below, and it is part of the key
				// GetPhotoNameList uses to find these photos again.
				scE.SaveDate = DataUtils.getNowToFormatLong();
				String regard = edtSpotCircs.getText().toString().trim();
				scE.SpotCircs = regard;
				// 保存时候主题可以为空
				String title = edtTitle.getText().toString().trim();
				scE.Title = title;
				scE.ContactName = edtContactName.getText().toString().trim();
				scE.ContactPhone = edtContactPhone.getText().toString().trim();
				// cE is set either from the search screen or from draft restore; when null, both
				// customer and room IDs are stored as 0.
				if (cE != null) {
					scE.CustomerID = cE.CustomerID;
					scE.CustomerRoomID = cE.HouseID;
				} else {
					scE.CustomerID = 0;
					scE.CustomerRoomID = 0;
				}
				scE.ContactAddress = edtHomeAddress.getText().toString().trim();
				scE.Content = edtDetail.getText().toString().trim();
				// 检查内容填写情况
				if (scE.Content.equals("")) {
					toastShow("请输入详细情况描述", Toast.LENGTH_SHORT);
					return;
				}
				if (isCache) {
					rc = bll.updateServiceCommitE(scE);
				} else {
					rc = bll.storeServiceCommitE(scE);
				}
				// Only code 100 counts as a stored draft; any other code leaves the screen open
				// without a message.
				if (rc.Code == 100) {
					toastShow("保存成功", Toast.LENGTH_SHORT);
					// 保存成功后保存附件信息
					PhotoE pE = new PhotoE();
					// 流水号
					pE.ClientTableID = scE.ServiceID;
					pE.ServerTableID = scE.ServiceID;
					// 保存关联ID
					pE.Guid = scE.SaveDate;
					pE.IsUpLoad = 0;
					// 图片
					pE.FileKind = FILE_KIND;
					if (bPhotoDB.Save(pE, adp.getFileNames()).Code < 0) {
						toastShow("附件保存失败", Toast.LENGTH_SHORT);
					} else {
						toastShow("保存成功", Toast.LENGTH_SHORT);
					}
					finish();
				}
			}
		});
		// Submits the ticket. The checks run in order and stop at the first failure: precinct,
		// contact name and phone for kind 0, address for kind 0, detail, reply text for
		// direct-reply consultations, type when app setting 35 is 1, then level.
		btnNext.setOnClickListener(new OnNoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// 判断参数
				if (scE.PrecinctID <= 0) {
					toastShow("请选择房产项目", Toast.LENGTH_SHORT);
					return;
				}
				
				if (scE.ServiceKind == 0) {
					// 常规服务
					if (edtContactName.getText().toString().trim().isEmpty()) {
						toastShow("请输入联系人", Toast.LENGTH_SHORT);
						return;
					}
					if (edtContactPhone.getText().toString().trim().isEmpty()) {
						toastShow("请输入联系电话", Toast.LENGTH_SHORT);
						return;
					}
				}
				if (edtHomeAddress.getText().toString().trim().isEmpty()
						&& scE.ServiceKind == 0) {
					toastShow("请输入房号和地址", Toast.LENGTH_SHORT);
					return;
				}
				if (edtDetail.getText().toString().trim().isEmpty()) {
					toastShow("请输入详细情况描述", Toast.LENGTH_SHORT);
					return;
				}

				if (scE.StyleID.equals("k")) {
					// 是咨询
					if (scE.IsDirectReply == 1) {
						String regard = edtSpotCircs.getText().toString()
								.trim();
						if (regard == null || regard.isEmpty()) {
							toastShow("请输入回复内容", Toast.LENGTH_SHORT);
							return;
						}
						scE.SpotCircs = regard;
					}
				}

				if (scE.ServiceTypeID == 0) {
					if (LocalStoreSingleton.getInstance().getAppSettingByIndex(
							35) == 1) {
						toastShow("请选择报事分类", Toast.LENGTH_SHORT);
						return;
					}
				}
				if (scE.ServiceLevel == 0) {
					toastShow("请选择报事级别", Toast.LENGTH_SHORT);
					return;
				}

				// A blank title does not clear a title already in scE, such as one restored from a
				// draft.
				String title = edtTitle.getText().toString().trim();
				if (!TextUtils.isEmpty(title)) {
					scE.Title = title;
				}

				// Contact data depends on the kind. Kind 0 uses the typed name and phone. Kinds 3
				// and 4 use the current user and build the title from EquipName and today's date.
				// Every other kind uses the current user as contact with no customer name or
				// phone.
				if (scE.ServiceKind == 0) {
					// 常规服务
					scE.ContactName = edtContactName.getText().toString()
							.trim();
					scE.ContactPhone = edtContactPhone.getText().toString()
							.trim();
				} else if (scE.ServiceKind == 3 || scE.ServiceKind == 4) {
					scE.CustomerName = LocalStoreSingleton.getInstance()
							.getUserName();
					scE.ContactName = LocalStoreSingleton.getInstance()
							.getUserName();
					Intent intent = getIntent();
					scE.Title = intent.getStringExtra("EquipName") + "，" + DataUtils.getNowToFormatShort() + "的报修";
				} else {
					// 维修服务
					scE.CustomerName = null;
					scE.ContactName = LocalStoreSingleton.getInstance()
							.getUserName();
					scE.ContactPhone = null;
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
				scE.CustomerUserID = LocalStoreSingleton.getInstance()
						.getUserId();
				scE.CustomerDepartmentID = LocalStoreSingleton.getInstance()
						.getDepartmentID();
				scE.CustomerDepartmentName = LocalStoreSingleton.getInstance()
						.getDepartmentName();
				// Handlers are chosen in ServiceChooseUser only when the flow's FixStepUserWay is
				// 1 or less and the consultation is not answered directly; its result triggers the
				// upload in onActivityResult.
				if (FixStepUserWay <= 1 && scE.IsDirectReply != 1) {
					Intent intent = new Intent(ServiceAddFlowstyleWHD.this,
							ServiceChooseUser.class);
					intent.putExtra("title", "新增报事");
					intent.putExtra("FlowID", scE.FlowID);
					intent.putExtra("CurrStepID", 1);
					intent.putExtra("PrecinctID", scE.PrecinctID);
					intent.putExtra("HouseID", scE.CustomerRoomID);
					intent.putExtra("IsGetCurrStepUser", 0);
					// 是否是下一步
					intent.putExtra("isNext", true);
					startActivityForResult(intent, CHOOSEUSER);
				} else {
					// 执行上传方法
					mHttpUpload.runRunnableUpload("正在提交", 1, FILE_KIND);
				}
			}
		});
		// SettingPrecinctActivity is asked for a precinct only; onActivityResult accepts its reply
		// only with result code 1.
		txvPrecinct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ServiceAddFlowstyleWHD.this,
						SettingPrecinctActivity.class);
				intent.putExtra("isGetJustPrecinct", true);
				startActivityForResult(intent, SETPRECINCT);
			}
		});
		txvCustomerClass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The customer class options are fetched each time the field is tapped, using
				// parameter code 30250050. The chosen item's value and name go into scE, and an
				// empty list only shows a message.
				ParamDicTask pdt = new ParamDicTask(
						ServiceAddFlowstyleWHD.this, mHttpTask);
				pdt.getParamList("30250050", new ParamDicTask.OnReceiveDataListener() {
					@Override
					public void onReceive(final List<ParamDicE> list) {
						if (list.isEmpty()) {
							toastShow("没有可选项", Toast.LENGTH_SHORT);
							return;
						}
						List<String> sList = new ArrayList<String>();
						for (ParamDicE e : list) {
							sList.add(e.ParamValueName);
						}
						String[] arr = sList.toArray(new String[sList.size()]);
						new AlertDialog.Builder(ServiceAddFlowstyleWHD.this)
								.setTitle("请选择")
								.setItems(arr,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												scE.CustomerClass = list.get(
														which).ParamValue;
												scE.CustomerClassName = list
														.get(which).ParamValueName;
												txvCustomerClass.setText(list
														.get(which).ParamValueName);
											}
										}).show();
					}
				});
			}
		});
		txvServiceType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ServiceAddFlowstyleWHD.this,
						ServiceGetType.class);
				intent.putExtra("StyleID", styleID);
				startActivityForResult(intent, CHOOSETYPE);
			}
		});
		// Site is stored as the chosen index plus one: the first option is 1, the second 2,
		// matching the default of 1 set for style w.
		txvServiceSite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] arr;
				String companyID = LocalStoreSingleton.getInstance()
						.getCompanyID();
				if ("197".equals(companyID)) {
					// 公区
					arr = new String[] { "公区", "室内" };
				} else {
					arr = new String[] { "公共", "业主" };
				}
				new AlertDialog.Builder(ServiceAddFlowstyleWHD.this)
						.setTitle("请选择")
						.setItems(arr,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										txvServiceSite.setText(arr[which]);
										scE.Site = which + 1;
										scE.SiteName = arr[which];
									}
								}).show();
			}
		});

		txvIsNight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen index is stored as IsNightService, so 否 gives 0 and 是 gives 1, the
				// same values the working-hours check sets.
				final String[] arr = new String[] { "否", "是" };
				new AlertDialog.Builder(ServiceAddFlowstyleWHD.this)
						.setTitle("请选择")
						.setItems(arr,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										scE.IsNightService = which;
										scE.IsNightServiceName = arr[which];
										txvIsNight
												.setText(scE.IsNightServiceName);
									}
								}).show();
			}
		});

		txvAppointDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 预约时间
				Calendar calendar = Calendar.getInstance();// 当前日期
				// One Date is shared by both pickers: the date dialog fills its day and then opens
				// the time dialog, which sets hour and minute and writes AppointDate as yyyy-MM-dd
				// HH:mm.
				final Date curDate = new Date();

				// 时间选择后回调
				final TimePickerDialog dialog = new TimePickerDialog(
						ServiceAddFlowstyleWHD.this,
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view,
									int hourOfDay, int minute) {
								curDate.setHours(hourOfDay);
								curDate.setMinutes(minute);
								scE.AppointDate = DataUtils.getDateStrFormat(
										curDate, "yyyy-MM-dd HH:mm");
								txvAppointDate.setText(scE.AppointDate);
							}
						}, calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE), true);// 是否是24小时制

				// 日期选择后回调
				DatePickerDialog datePickerDialog = new DatePickerDialog(
						ServiceAddFlowstyleWHD.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// 日期选择后，弹出时间选择对话框
								curDate.setDate(1);
								curDate.setYear(year - 1900);// 真实年份要减去1900
								curDate.setMonth(monthOfYear);
								curDate.setDate(dayOfMonth);
								dialog.show();
							}
						}, calendar.get(Calendar.YEAR), calendar
								.get(Calendar.MONTH), calendar
								.get(Calendar.DAY_OF_MONTH));
				datePickerDialog.show();
			}
		});
		// Picking a level stores that entry's LevelID and name; the list is empty until the 602002
		// reply arrives.
		txvServiceLevel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lstSlE == null || lstSlE.size() <= 0) {
					toastShow("没有可选项", Toast.LENGTH_SHORT);
					return;
				}
				List<String> list = new ArrayList<String>();
				for (ServiceLevelE e : lstSlE) {
					list.add(e.LevelName);
				}
				String[] arr = list.toArray(new String[list.size()]);
				new AlertDialog.Builder(ServiceAddFlowstyleWHD.this)
						.setTitle("请选择")
						.setItems(arr,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										scE.ServiceLevel = lstSlE.get(which).LevelID;
										scE.ServiceLevelName = lstSlE.get(which).LevelName;
										txvServiceLevel
												.setText(scE.ServiceLevelName);
									}
								}).show();
			}
		});
		// Picking a source stores that entry's ParamValue and name; the list is empty until the
		// 9904 reply arrives.
		txvServiceSource.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lstDdE == null || lstDdE.size() <= 0) {
					toastShow("没有可选项", Toast.LENGTH_SHORT);
					return;
				}
				List<String> list = new ArrayList<String>();
				for (DataDicE e : lstDdE) {
					list.add(e.ParamValueName);
				}
				String[] arr = list.toArray(new String[list.size()]);
				new AlertDialog.Builder(ServiceAddFlowstyleWHD.this)
						.setTitle("请选择")
						.setItems(arr,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										scE.Sources = lstDdE.get(which).ParamValue;
										scE.SourcesName = lstDdE.get(which).ParamValueName;
										txvServiceSource
												.setText(scE.SourcesName);
									}
								}).show();
			}
		});
		txvIsChargePay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(ServiceAddFlowstyleWHD.this)
						.setTitle("请选择")
						.setItems(arrIsChargePay,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										scE.IsChargePay = which;
										txvIsChargePay
												.setText(arrIsChargePay[scE.IsChargePay]);
									}
								}).show();
			}
		});
		// Turning direct reply on shows the reply text box and relabels the next button to submit;
		// the next handler then requires reply text and skips handler selection.
		tglIsDirectReply
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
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
	}

	/**
	 * When given true, the detail block is shown and the label reads 简洁; when given false, it is
	 * hidden and reads 详细. isSimple ends up as the opposite of the argument. Tracing from true:
	 * the first toggle passes true, and the next passes false.
	 */
	private void setViewMode(boolean Simple) {
		if (Simple) {
			txvTopOp.setText("简洁");
			lnlDetail.setVisibility(View.VISIBLE);
		} else {
			txvTopOp.setText("详细");
			lnlDetail.setVisibility(View.GONE);
		}
		isSimple = !Simple;
	}

	/**
	 * Taps on name, phone and address all open the same search screen, with keyword type 1, 2 or 3
	 * telling it which field started the search.
	 */
	private void AutoCompleteTextViewInit() {
		edtContactName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSearch(1);
			}
		});
		edtContactPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSearch(2);
			}
		});
		edtHomeAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSearch(3);
			}
		});
	}

	/**
	 * The current cE and PrecinctID are passed along, so the search can start from the customer
	 * already chosen and stay within the selected precinct.
	 */
	private void doSearch(int KeywordType) {
		// 打开选择用户界面前，lnlContent取得焦点，注意Search框回调时保持焦点
		lnlContent.requestFocus();
		edtDetail.clearFocus(); // 否则清除不了对edtDetail的焦点
		Intent intent = new Intent(ServiceAddFlowstyleWHD.this,
				ServiceChooseHouse.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("CustomerE", cE);
		bundle.putInt("KeywordType", KeywordType);
		bundle.putLong("PrecinctID", scE.PrecinctID);
		intent.putExtras(bundle);

		startActivityForResult(intent, DOSEARCH);
	}

	private void onSearchResult(Intent data) {
		// The returned CustomerE replaces cE and fills all three fields, and each cursor is moved
		// to the end of its text.
		cE = (CustomerE) data.getSerializableExtra("CustomerE");
		edtContactName.setText(cE.CustomerName);
		edtContactPhone.setText(cE.MobilePhone);
		edtHomeAddress.setText(cE.HouseName);
		edtContactName.setSelection(edtContactName.getText().length());
		edtContactPhone.setSelection(edtContactPhone.getText().length());
		edtHomeAddress.setSelection(edtHomeAddress.getText().length());
		if (IsFirstSelect) {
			IsFirstSelect = false;
			scE.CustomerName = cE.CustomerName;
		}
	}

	/**
	 * Requests the flow for the current precinct and style; ServiceKind 3 or 4 sends an empty
	 * FlowStyleID instead. The reply, code 602007, enables or disables the next button, so this
	 * call is repeated when the precinct changes.
	 */
	private void runRunnable() {
		showLoadingMessage();
		ServiceStepListE e = new ServiceStepListE();
		ServiceStepListE.GetStepListE stepe = e.new GetStepListE();
		if(scE.ServiceKind ==3 || scE.ServiceKind ==4){
			stepe.FlowStyleID = "";
		}else{
			stepe.FlowStyleID = scE.StyleID;
		}
		stepe.PrecinctID = scE.PrecinctID;
		BaseRequestBean brb = bllOn.getStepList(stepe);
		// 执行网络访问
		mHttpTask.doRequest(brb);
	}

	/** 服务级别 **/
	public void runRunnableLevel() {
		// Asks for the service levels of the current StyleID; the reply comes back to
		// onHttpSuccess under code 602002.
		BaseRequestBean brb = new BaseRequestBean<>();
		B_Service service = new B_Service();
		brb.t = service;
		brb.Data = service.getServiceLevel(scE.StyleID);
		// 执行网络访问
		mHttpTask.doRequest(brb);
	}

	/** 服务来源 **/
	public void runRunnableSources() {
		// Asks for parameter type 3015; the reply comes back to onHttpSuccess under code 9904 and
		// fills the source list.
		BaseRequestBean brb = new BaseRequestBean<>();
		B_Service service = new B_Service();
		brb.t = service;
		brb.Data = service.getServiceParamType("3015");
		// 执行网络访问
		mHttpTask.doRequest(brb);
	}

	@Override
	public void onHttpSuccess(BaseResponseData responseData, String strUrlCode) {
		super.onHttpSuccess(responseData, strUrlCode);
		// Code -999 becomes rc.Code -999 and 0000 becomes 1. Any other code with null records
		// becomes -998; with records present, rc keeps its previous value. A negative rc shows its
		// summary and stops all handling.
		if (responseData.NWRespCode.equals("-999")) {
			rc.Code = -999;
			rc.Summary = responseData.NWErrMsg;
		} else if (responseData.NWRespCode.equals("0000")) {
			rc.Code = 1;
			rc.Summary = responseData.NWErrMsg;
		} else {
			if (responseData.records == null) {
				rc.Code = -998;
				rc.Summary = "数据为空";
			}
		}
		if (rc.Code < 0) {
			toastShow(rc.Summary, Toast.LENGTH_SHORT);
			return;
		}
		// A reply with no records reports the precinct problem and keeps the next button disabled.
		// Otherwise only the first record is read, giving FixStepUserWay and FlowID and enabling
		// the button.
		if (strUrlCode.equals("602007")) {
			List<JSONObject> JSObjList = responseData.Record;
			if (JSObjList == null) {
				showPrecinctMsg(responseData);
				return;
			}
			JSONObject curJSObj = JSObjList.get(0);
			ServiceStepListE stepE = JSON.parseObject(curJSObj.toJSONString(),
					ServiceStepListE.class);
			FixStepUserWay = stepE.FixStepUserWay;
			scE.FlowID = stepE.FlowID;
			// 配置了流程,才能下一步
			btnNext.setEnabled(true);
			btnNext.setBackgroundColor(Color.parseColor("#018BED"));
			if (FixStepUserWay <= 1) {
				btnNext.setText("下一步");
			} else {
				btnNext.setText("提交");
			}
		}
		// 服务级别
		if (strUrlCode.equals("602002")) {
			List<JSONObject> JSObjList = responseData.Record;
			if (JSObjList == null) {
				txvServiceLevel.setText("");
				return;
			}
			for (int i = 0; i < JSObjList.size(); i++) {
				JSONObject curJSObj = JSObjList.get(i);
				ServiceLevelE curE = JSON.parseObject(curJSObj.toJSONString(),
						ServiceLevelE.class);
				lstSlE.add(curE);
				if("一般".equals(curE.LevelName)){
					scE.ServiceLevel = curE.LevelID;
					scE.ServiceLevelName = curE.LevelName;
					txvServiceLevel.setText("一般");
				}
			}
		}
		// 服务来源
		if (strUrlCode.equals("9904")) {
			List<JSONObject> JSObjList = responseData.Record;
			if (JSObjList == null) {
				txvServiceSource.setText("");
				return;
			}
			for (int i = 0; i < JSObjList.size(); i++) {
				JSONObject curJSObj = JSObjList.get(i);
				DataDicE curE = JSON.parseObject(curJSObj.toJSONString(),
						DataDicE.class);
				lstDdE.add(curE);
				if(isCache){
					//缓存的情况不赋值
				}else{
					//本地
					if(curE.ParamValue.equals("7")){
						scE.Sources = curE.ParamValue;
						txvServiceSource.setText(curE.ParamValueName);
						scE.SourcesName = curE.ParamValueName;
					}
				}
			}
		}
	}

	@Override
	public void onHttpFailure(BaseResponseData responseData, String strUrlCode) {
		// A failed flow request disables the next button through showPrecinctMsg; other failed
		// requests fall back to the base handling.
		if (strUrlCode.equals("602007")) {
			showPrecinctMsg(responseData);
		} else {
			super.onHttpFailure(responseData, strUrlCode);
		}
	}

	/**
	 * 房产项目提醒弹出框
	 */
	private void showPrecinctMsg(BaseResponseData responseData) {
		// The button stays grey and disabled until a later 602007 success. The dialog asks for a
		// precinct when none is set, and otherwise shows the server message or a default failure
		// text.
		btnNext.setEnabled(false);
		btnNext.setBackgroundColor(Color.parseColor("#999999"));

		String strMessage = "请求失败！";
		if (responseData != null) {
			if (responseData.NWErrMsg != null) {
				strMessage = responseData.NWErrMsg;
			}
		}
		String Title = "提醒";
		String Content = "";
		if (scE.PrecinctID <= 0) {
			Content = "请选择当前项目！";
		} else {
			Content = strMessage;
		}
		String ConfirmText = "确定";
		String CancelText = null;
		boolean isSingle = true;
		BaseActivity.OnDialogListener listener = null;

		showConfirmDialog(Title, Content, ConfirmText, CancelText, isSingle,
				listener);
	}

	@Override
	public List Upload_GetList(ReturnCodeE rc) {
		// Only the one ticket in scE is submitted, as a single-item list.
		List oldBeans = new ArrayList();
		oldBeans.add(scE);
		return oldBeans;
	}

	@Override
	public BaseResponseData Upload_Do(List lstSave) {
		// Sends the list through bllOn.addService synchronously and returns the raw response.
		BaseRequestBean baseRequestBean = bllOn.addService(lstSave);
		return mHttpTask.doSyncRequest(baseRequestBean);
	}

	/**
	 * 重写父类方法
	 */
	@Override
	public List<PhotoE> Upload_GetFileList(List lstSave, int FILE_KIND,
			ReturnCodeE rc) {
		// Every file currently in the photo grid is attached with photo type 2, whatever lstSave
		// or FILE_KIND hold.
		List<PhotoE> lstPhotoE = new ArrayList<PhotoE>();
		for (String str : adp.getFileNames()) {
			PhotoE IvE = new PhotoE();
			IvE.FileName = str;
			IvE.PhotoType = "2"; // 报事报修
			lstPhotoE.add(IvE);
		}
		return lstPhotoE;
	}

	/**
	 * 重写父类方法
	 */
	@Override
	public ReturnCodeE Upload_CallBack(List lstSave, long BusinessID) {
		// The new ticket's BusinessID is returned to the calling screen with RESULT_OK before the
		// base callback runs.
		Intent intent = new Intent();
		intent.putExtra("BusinessID", BusinessID);
		setResult(RESULT_OK, intent);
		return super.Upload_CallBack(lstSave);
	}

	@Override
	public void onUpload_Succ(String Message) {
		dialogDismiss();
		// The first record's Message replaces the default success text when present; the local
		// draft under ServiceID is removed, which for a new ticket is ID 0.
		List<JSONObject> responseList = UploadTask.responseData.Record;
		String msg = "提交成功";
		if (responseList != null) {
			if (responseList.get(0).get("Message") != null) {
				msg = responseList.get(0).get("Message").toString();
			}
		}
		// 删除本地数据
		bll.dellServiceCommitByServiceID(ServiceID);

		showConfirmDialog("提醒", msg, "确定", null, true,
				new BaseActivity.OnDialogListener() {
					@Override
					public void confirm() {
						finish();
					}

					@Override
					public void cancel() {
					}
				});
	}

	@Override
	public void onUpload_Err(String Message) {
		// Errors only show the message; the form and any draft stay as they are so the user can
		// retry.
		showConfirmDialog("提醒", Message, "确定", null, true, null);
		dialogDismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is offered to the photo grid first, so camera and gallery results reach it
		// before the request codes below are checked.
		gvPhotos.getMeidaPath(requestCode, resultCode, data);
		if (requestCode == SETPRECINCT) {
			// A precinct choice updates scE, the label and the photo location project name, then
			// reloads the flow, because FlowID and the next button depend on the precinct.
			if (resultCode == 1) {
				long PrecinctID = data.getIntExtra("PrecinctID", 0);
				String PrecinctName = data.getStringExtra("PrecinctName");
				scE.PrecinctID = PrecinctID;
				scE.PrecinctName = PrecinctName;
				txvPrecinct.setText(PrecinctName);
				locationE.projectName = PrecinctName;
				runRunnable();
			}
		} else if (requestCode == CHOOSEUSER) {
			if (resultCode == RESULT_OK) {
				// 接收选择好的用户并赋值
				scE.BindUsers = data.getStringExtra("Users");
				scE.Advice = data.getStringExtra("Advice");
				// 执行上传方法
				mHttpUpload.runRunnableUpload("正在提交", 1, FILE_KIND);
			}
		} else if (requestCode == CHOOSETYPE) {
			if (resultCode == RESULT_OK) {
				// The chosen type ID clears the type check in the next handler; without a choice
				// it stays 0.
				scE.ServiceTypeID = data.getLongExtra("ServiceTypeID", 0);
				scE.ServiceTypeName = data.getStringExtra("ServiceTypeName");
				txvServiceType.setText(scE.ServiceTypeName);
			}
		} else if (requestCode == DOSEARCH) {
			if (resultCode == RESULT_OK) {
				onSearchResult(data);
			}
		}
	}

}
