/*
 * Shows one stored asset inventory record and lets the user mark it as in use or pick a check
 * type, attach photos and a remark, then writes the record and its photo names to local databases.
 * onCreate loads the record from the "ID" or "AssetsID" extra, fills the views, builds the photo
 * grid, starts location and requests server parameters that decide whether photos and a remark are
 * required. Listeners set in onResume all edit the shared assetsListDetailE, mainly Status and
 * Result. Save checks the inputs, updates the row, stores the photo list and finishes with
 * RESULT_OK.
 */
package com.brirador.wygljava.activity.assetsCheck;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.CheckParamBean;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.assets.AssetsCheck_Sql;
import com.brirador.wygljava.agent.data.entity.assets.AssetsListDetailE;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.task.HXTaskE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.views.basic_views.CustomRadioGroup;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AssetsCheckDetailActivity extends BaseActivity {
	
	/**
	 * -1 means the matching intent extra was absent.
	 */
	private int ID = -1;
	private int AssetsID = -1;
	/**
	 * Every listener edits this single record; initView replaces it with the query result.
	 */
	private AssetsListDetailE assetsListDetailE = new AssetsListDetailE();
	private TextView txvLocation;
	private TextView txvProjectname;
	private LocationClient mLocationClient;
	private LocationE locationE = new LocationE();							//定位
	/**
	 * Only the location callback writes to this object.
	 */
	private HXTaskE task = new HXTaskE();
	private HomeTitleBar homeTitleBar;
	private String title;
	private LinearLayout result_LL;
	private CustomRadioGroup checkType,isUsed;
	private Button btnSave;
	private EditText edtContent;

	private B_Photo_Sql bPhotoDB;
	
	private ImageButton imgDown;
	private MediaTakerGridView gvPhotos;
	private GridImageAdapter adp;
	/**
	 * Tags this screen's photo rows. Save writes the literal 50 instead, so the two must stay
	 * equal.
	 */
	private final short FILE_KIND = 50;
	private List<String> lst = new ArrayList<String>();
	/**
	 * Passed to each SQL call; save overwrites it with the update's return value.
	 */
	private ReturnCodeE rc = new ReturnCodeE();

	private AssetsCheck_Sql bSql;
	private TextView 	AssetsName;
	private TextView 	AssetsCode;
	private TextView 	OpDate;
	private TextView 	OrgValue;
	private TextView 	Place; 
	private TextView 	ManagerUserName; 
	private TextView 	NowUserName;
	/**
	 * Both start true, so photos and a remark stay required until a parameter response turns them
	 * off.
	 */
	private boolean 	isNeedRemark = true;
	private boolean 	isNeedFile = true;
	private FileTask fileTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_list_item_assets_check_detail);

		// Both stores must exist before initView, which queries bSql and, through initFileView,
		// reads bPhotoDB.
		bSql = AssetsCheck_Sql.getInstance(this);
		bPhotoDB = new B_Photo_Sql(this); // 初始化照片库

		initView();
		getLocation();
		
		runGetIsNeedRemark();
	}

	/**
	 * When false, onResume disables the inputs and the save button only shows a toast.
	 */
	private boolean canEdit = true;
	void initView() {
		canEdit = true;
		if(getIntent().hasExtra("ID")){
			ID = getIntent().getIntExtra("ID", -1);
			assetsListDetailE = bSql.GetPlanDetailSignalByQueryID(ID, rc);
			
			// App setting 53 equal to 1 makes records opened by ID read-only.
			if(LocalStoreSingleton.getInstance().getAppSettingByIndex(53) == 1)
				canEdit = false;
		}
		// If both extras are present, this query runs second, so the AssetsID record wins.
		if(getIntent().hasExtra("AssetsID")){
			AssetsID = getIntent().getIntExtra("AssetsID", -1);
			assetsListDetailE = bSql.GetPlanDetailSignalByQueryAssetsID(AssetsID, rc);
		}
		homeTitleBar =  (HomeTitleBar) findViewById(R.id.title_lay);
		homeTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
		homeTitleBar.setCenterTitle(assetsListDetailE.AssetsName);

		isUsed = (CustomRadioGroup) findViewById(R.id.isUsed);
		// Position 0 maps to Status 1 and position 1 to Status 0, as the listener in onResume
		// shows.
		isUsed.addButton(new String[] {"是", "否"}, 13,
	 			Color.parseColor("#333333"), Color.WHITE, R.drawable.hx_task_radio_button_bg);
	 	isUsed.setButtonLayoutParams(-1, 50, 8);
		
	 	checkType = (CustomRadioGroup) findViewById(R.id.checkType);
	 	// Positions 0 to 3 map to Result 2 to 5.
	 	checkType.addButton(new String[] {"更新", "遗失", "报废", "调拨"}, 13,
	 			Color.parseColor("#333333"), Color.WHITE, R.drawable.hx_task_radio_button_bg);
	 	checkType.setButtonLayoutParams(-1, 50, 8);
		
		result_LL = (LinearLayout) findViewById(R.id.result_LL);
		
		btnSave = (Button) findViewById(R.id.btnSave);
		imgDown = (ImageButton) findViewById(R.id.imgDown);
		
		edtContent = (EditText) findViewById(R.id.edtContent);
		edtContent.clearFocus();
		
		gvPhotos = (MediaTakerGridView) findViewById(R.id.gvPhotos);
		
		AssetsName = (TextView) findViewById(R.id.AssetsName); 
		AssetsCode= (TextView) findViewById(R.id.AssetsCode); 
		OpDate= (TextView) findViewById(R.id.OpDate); 
		OrgValue= (TextView) findViewById(R.id.OrgValue); 
		Place= (TextView) findViewById(R.id.Place); 
		ManagerUserName= (TextView) findViewById(R.id.ManagerUserName); 
		NowUserName= (TextView) findViewById(R.id.NowUserName); 

		AssetsName.setText(assetsListDetailE.AssetsName);
		AssetsCode.setText(assetsListDetailE.AssetsCode);
		
		Date date = DataUtils.getDate(assetsListDetailE.OpDate);
		// getYear counts years since 1900, so any date in year 1900 or earlier shows empty; a
		// parsed year of 1900 gives 0 + 1900, which fails the > 1900 test.
		OpDate.setText(date.getYear() + 1900 > 1900 ? DataUtils.getDateStrFormat(date, "yyyy-MM-dd") : "");
		OrgValue.setText("¥" + assetsListDetailE.OrgValue);
		Place.setText(assetsListDetailE.Place); 
		ManagerUserName.setText(assetsListDetailE.CustodianName); 
		NowUserName.setText(assetsListDetailE.NowUserName); 
		edtContent.setText(assetsListDetailE.Remark);
		
		txvLocation =  (TextView) findViewById(R.id.txvLocation);
		// Must run before the branch below, because initFileView tests the stored Result against 0
		// before that branch rewrites it.
		initFileView();
		
		// Result 0 and 1 both open as in use with the first check type selected. Save resets
		// Result to 1 whenever Status is 1, so the 2 set here is overwritten if the user
		// keeps the asset in use.
		if(assetsListDetailE.Result == 0){
			isUsed.setChecked(0);
			assetsListDetailE.Status = 1;
			
			result_LL.setVisibility(View.GONE);
			checkType.setChecked(0);
			assetsListDetailE.Result = 2;
		} else if (assetsListDetailE.Result == 1){
			isUsed.setChecked(0);
			assetsListDetailE.Status = 1;
			
			checkType.setChecked(0);
			assetsListDetailE.Result = 2;
			
			result_LL.setVisibility(View.GONE);
		} else {
			isUsed.setChecked(1);
			assetsListDetailE.Status = 0;
			
			result_LL.setVisibility(View.VISIBLE);
			checkType.setChecked(assetsListDetailE.Result - 2);
		}
	}
	
	/**
	 * The reply arrives in onHttpSuccess under type "9904".
	 */
	private void runGetIsNeedRemark(){
		showLoadingMessage();
		BaseRequestBean requestBean = new BaseRequestBean();
		
		CheckParamBean checkParamBean = new CheckParamBean();
		requestBean.t = checkParamBean;
		requestBean.Data = checkParamBean.getServiceParamType("1010201306");
		mHttpTask.doRequest(requestBean);
	}
	
	@Override
	public void onHttpSuccess(BaseResponseData result, String strType) {
		super.onHttpSuccess(result, strType);
		
		switch (strType) {
		case "9904"://是否必须拍照
			// ParamValueID 1 controls the photo requirement and 2 the remark; "0" turns it off and
			// any other value turns it on, and a later record with the same ID overrides an
			// earlier one.
			for(Object obj : result.records){
				CheckParamBean bean = (CheckParamBean) obj;
				if(bean.ParamValueID == 1){
					if(bean.ParamValue.equals("0"))
						isNeedFile = false;
					else
						isNeedFile = true;
				}
					
				if(bean.ParamValueID == 2){
					if(bean.ParamValue.equals("0"))
						isNeedRemark = false;
					else
						isNeedRemark = true;
				}
				
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Listeners are set on every resume, each replacing the previous one.
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!canEdit) {
					Toast.makeText(mContext, "必须扫码二维码盘点", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Builds "/Date(<epoch millis>+0800)/" from the current time.
				assetsListDetailE.CreateTime = "/Date("+new Date().getTime()+"+0800)/";
				assetsListDetailE.IsNeedUpLoad = 1;
				assetsListDetailE.MobileInventory = 1;
				assetsListDetailE.UserID = LocalStoreSingleton.getInstance().getUserId();
				
				// An in-use asset always saves Result 1, whatever check type is selected.
				if(assetsListDetailE.Status == 1){
					assetsListDetailE.Result = 1;
				}
				
				if(isNeedRemark)
				{
					// Whitespace-only text counts as empty; a remark is demanded only when
					// isNeedRemark is true and app setting 36 is 0.
					if(edtContent.getText().toString().trim().equals("") && LocalStoreSingleton.getInstance().getAppSettingByIndex(36) == 0)
					{
						Toast.makeText(AssetsCheckDetailActivity.this, "请输入详盘点备注...", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				
				if(isNeedFile){
					// Checks the adapter's current file names, so photos added in this session
					// count.
					if(adp.getFileNames().size() == 0){
						Toast.makeText(AssetsCheckDetailActivity.this, "必须拍照", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				assetsListDetailE.FileCount = lst.size();
				assetsListDetailE.Remark = edtContent.getText().toString().trim();
				// A Code of 100 saves photos and closes; -100 shows a retry toast; any other code
				// does neither.
				rc = bSql.updateAssetsDetailCheck(assetsListDetailE, rc);
				
				if(rc.Code == 100){
					
					PhotoE pE = new PhotoE();
					
					// Photo rows are keyed by the record ID for both the client and server IDs and
					// are marked not yet uploaded.
					pE.ClientTableID = assetsListDetailE.ID;
					pE.ServerTableID = assetsListDetailE.ID;
					pE.IsUpLoad = 0;
					pE.FileKind = 50;
					// A failed photo save only changes the toast; the screen still returns
					// RESULT_OK.
					if (bPhotoDB.Save(pE, adp.getFileNames()).Code < 0) {
						toastShow("附件保存失败", Toast.LENGTH_SHORT);
					} else {
						toastShow("保存成功", Toast.LENGTH_SHORT);
					}
					
					setResult(RESULT_OK);
					finish();
				}
				if(rc.Code == -100){
					toastShow("保存失败，请重试", Toast.LENGTH_SHORT);
				}
			}
		});
		
		checkType.setOnCheckedChangeListenerReturnPosition(new CustomRadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(int position) {
				// Example: "报废" at position 2 gives Result 4.
				assetsListDetailE.Result = position + 2;
			}
		});
		
		isUsed.setOnCheckedChangeListenerReturnPosition(new CustomRadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(int position) {
				// Position 0 marks the asset as in use, hides the check types and sets Status 1.
				if(position == 0){
					result_LL.setVisibility(View.GONE);
					assetsListDetailE.Status = 1;
				} else {
					result_LL.setVisibility(View.VISIBLE);
					assetsListDetailE.Status = 0;
				}
			}
		});
		
		imgDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears local photos of this kind and the grid, then downloads by FileId; onSucc
				// in initFileView refills the grid.
				bPhotoDB.delete(assetsListDetailE.ID, FILE_KIND, new ReturnCodeE());
				adp.RemoveAll();
				fileTask.downloadByFileID(assetsListDetailE.ID, assetsListDetailE.FileId, FILE_KIND);
			}
		});
		
		// Read-only mode locks the photo grid, the remark and both radio groups.
		if(!canEdit) {
			gvPhotos.setDisable(true);
			edtContent.setEnabled(false);
			edtContent.setFocusable(false);
			edtContent.setKeyListener(null);
			isUsed.setChildCanClick(false);
			checkType.setChildCanClick(false);
		}
	}

	/**
	 * 初始化盘点附件
	 */
	private void initFileView() {
		fileTask = new FileTask(this, mHttpTask, new FileTask.OnSuccListener() {

			@Override
			public void onSucc(List<String> nameLst) {
				// An empty list still shows a toast and then swaps in the grid.
				if (nameLst.size() == 0) {
					toastShow("数据为空", Toast.LENGTH_SHORT);
				}
				
				adp.addItems(nameLst);
				adp.notifyDataSetChanged();
				imgDown.setVisibility(View.GONE);
				gvPhotos.setVisibility(View.VISIBLE);
			}
		}, null);
		
		// Photo names already stored locally for this record and kind.
		lst = bPhotoDB.GetPhotoNameList(assetsListDetailE.ID, FILE_KIND);
		if(assetsListDetailE.Result != 0) {
			// Shows the download button only when the local count differs from FileCount and the
			// record is not waiting to upload; FileCount 3 with 1 local photo and IsNeedUpLoad 0
			// shows it.
			if (lst.size() != assetsListDetailE.FileCount && assetsListDetailE.IsNeedUpLoad != 1) {
				imgDown.setVisibility(View.VISIBLE);
				gvPhotos.setVisibility(View.GONE);
			} else {
				imgDown.setVisibility(View.GONE);
				gvPhotos.setVisibility(View.VISIBLE);
			}
			locationE.functionName = "资产盘点";
			locationE.Name = LocalStoreSingleton.getInstance().getUserName();
			locationE.projectName = getIntent().getStringExtra("DepartmentName");
			// The adapter wraps lst, and the grid receives locationE, which the location callback
			// fills later.
			adp = new GridImageAdapter(this, lst);
			gvPhotos.setMeidaAdapter(this, true, false, false, false, 9, adp, 1,
					locationE, true);
		} else {
			locationE.functionName = "资产盘点";
			locationE.Name = LocalStoreSingleton.getInstance().getUserName();
			locationE.projectName = getIntent().getStringExtra("DepartmentName");
			imgDown.setVisibility(View.GONE);
			gvPhotos.setVisibility(View.VISIBLE);
			adp = new GridImageAdapter(this, lst);
			gvPhotos.setMeidaAdapter(this, true, false, false, false, 9, adp, 1,
					locationE, true);
		}
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera and picker results are handed to the grid so it can add the returned media.
		gvPhotos.getMeidaPath(requestCode, resultCode, data);
	}
	
	// 获取当前位置
	private void getLocation() {
		mLocationClient = mApplication.getLocationClient();
		mApplication.setMyLocationListenerCallBack(new BDLocationCallback() {
			@Override
			public void onLocationCallback(BDLocation location, String latitude,
					String longitude, String errorMsg) {
				// Stopping on the first callback gives one fix for each start.
				mLocationClient.stop();
				
				// On an error or an empty address, locationE.Addr and task keep their previous
				// values.
				if (!TextUtils.isEmpty(errorMsg) || TextUtils.isEmpty(location.getAddrStr())) {
					return;
				}
				locationE.Addr = location.getAddrStr();
				task.Latitude = latitude;
				task.Longitude = longitude;
				task.AddrStr = locationE.Addr;
			}
		});
		mLocationClient.start();
	}
}
