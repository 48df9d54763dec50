/*
 * Records the result of one quality-check item: the item's id, pass flag, remark and rule string
 * come from the launching intent, and the screen offers a remark box and a photo grid backed by a
 * local photo table. onCreate must run initView before initData, because initData reads the detail
 * fields that initView fills. On save the remark and photo count are checked against SchduleRule,
 * the photo names are stored and the remark is handed back to the caller. In read-only mode
 * editing is disabled, and a positive file id triggers a request whose image ids fill a second,
 * tappable grid.
 */
package com.brirador.wygljava.activity.quality;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.GridHttpImgAdapter;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.task.B_Task;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.common.SystemFileE;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanDetailE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.ImageActivity;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.ArrayList;
import java.util.List;

public class QualityAbnormal extends BaseActivity {

	/**
	 * 是否只读
	 */
	public static final String EXTRA_READ_ONLY = "extra_read_only";

	/**
	 * 只读穿参 文件id
	 */
	public static final String EXTRA_FILE_ID = "extra_file_id";

	/**
	 * 只读穿参 是否检查
	 */
	public static final String EXTRA_IS_CHECK = "extra_is_check";

	/**
	 * 文件类型
	 */
	private final short FILE_KIND = 60;
	private GridView gridViewPhotoWall;
	/**
	 * Holds the local photo file names; created in initData and read on save both to check that
	 * photos exist and to persist them.
	 */
	private GridImageAdapter adp;
	private TextView txvTitle, txvItemName;
	private MediaTakerGridView gvPhotos;
	private Button btnSave;
	private EditText etRemark;
	private B_Photo_Sql bPhotoDB;
	private LocationE locationE = new LocationE();
	private LocationClient mLocationClient;
	private LinearLayout lnlTopBack;
	// 是否只读
	private boolean isReadOnly;
	/**
	 * Filled from the intent in initView; its ID keys both the photo lookup and the saved photo
	 * rows.
	 */
	private QualityPlanDetailE detail = new QualityPlanDetailE();
	private int position;
	private String pointName;
	private String addrStr;
	private RelativeLayout rlBottom;

	/**
	 * Four '0'/'1' flags. A missing string or one shorter than 4 becomes "0011", so a passed item
	 * needs nothing and a failed item needs both a remark and a photo.
	 */
	private String SchduleRule = "";
	/*
	* 0-备注
	* 1-照片
	* 2-备注
	* 3-照片
	* */

	// 是否检查
	private int mIsChecked = 0;
	// 文件ID
	private long mFileId = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_quality_abnormal);
		bPhotoDB = new B_Photo_Sql(this);
		initView();
		initData();
		// Read only after initView and initData have run, so the editable setup always happens
		// first and read mode then hides or disables it; without the extra the field keeps false.
		isReadOnly = getIntent().getBooleanExtra(EXTRA_READ_ONLY, isReadOnly);
		if (isReadOnly) {
			mIsChecked = getIntent().getIntExtra(EXTRA_IS_CHECK, mIsChecked);
			// The pass/fail title set in initData is replaced only when the check flag is 0.
			if (mIsChecked == 0) {
				txvTitle.setText("未检查");
			}
			rlBottom.setVisibility(View.GONE);
			etRemark.setHint("");
			etRemark.setCursorVisible(false);// 取消光标
			etRemark.setFocusable(false);
			etRemark.setFocusableInTouchMode(false);
			gvPhotos.setVisibility(View.GONE);
			mFileId = getIntent().getLongExtra(EXTRA_FILE_ID, mFileId);
			// An id of zero or less sends no request, so no server images are loaded.
			if (mFileId > 0) {
				runGetFile();
			}
		}
	}

	/**
	 * 获取文件信息
	 */
	private void runGetFile() {
		showLoadingMessage();
		BaseRequestBean<B_Task> request = new BaseRequestBean<>();
		B_Task task = new B_Task();
		request.t = task;
		// The request payload is built from mFileId; the reply arrives in onHttpSuccess and the
		// loading dialog is closed in onHttpFinish.
		request.Data = task.getStepImage(mFileId);
		mHttpTask.doRequest(request);
	}

	@Override
	public void onHttpSuccess(BaseResponseData o, String code) {
		super.onHttpSuccess(o, code);
		// Only replies with code "9902" fill the photo wall; the superclass still sees every reply
		// first.
		if (code.equals("9902")) {
			List fileInfos = o.Record;
			final List<Long> fileIds = new ArrayList<>();
			for (int i = 0; i < fileInfos.size(); i++) {
				JSONObject systemFileE = (JSONObject) fileInfos.get(i);
				// Each record is re-serialised and parsed as SystemFileE only to pull out its ID.
				SystemFileE fileE = JSON.parseObject(systemFileE.toJSONString(), SystemFileE.class);
				fileIds.add(fileE.ID);
			}
			gridViewPhotoWall.setVisibility(View.VISIBLE);
			GridHttpImgAdapter adpWall = new GridHttpImgAdapter(mContext, fileIds);
			gridViewPhotoWall.setAdapter(adpWall);
			gridViewPhotoWall.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Joins every id into one comma-separated string, e.g. ids 5, 8, 9 give
					// "5,8,9"; the tapped index goes along as Position so the viewer opens at that
					// image.
					String url = "";
					for (int i = 0; i < fileIds.size(); i++) {
						if (i == 0) {
							url = String.valueOf(fileIds.get(i));
						} else {
							url += "," + String.valueOf(fileIds.get(i));
						}
					}
					Intent intent = new Intent(QualityAbnormal.this.mContext, ImageActivity.class);
					intent.putExtra("Position", position);
					intent.putExtra("ImgUrls", url);
					QualityAbnormal.this.startActivity(intent);
				}
			});
		}
	}

	@Override
	public void onHttpFinish() {
		super.onHttpFinish();
		// Closes the loading dialog opened by runGetFile.
		dialogDismiss();
	}

	private void initView() {
		gridViewPhotoWall = (GridView) this.findViewById(R.id.grid_view_photo_wall);
		txvTitle = (TextView) findViewById(R.id.txvTopTitle);
		btnSave = (Button) findViewById(R.id.btnSave);
		etRemark = (EditText) findViewById(R.id.txtRemark);
		gvPhotos = (MediaTakerGridView) findViewById(R.id.gvPhotos);
		txvItemName = (TextView) findViewById(R.id.txvItemName);
		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);

		// 接受传输数据
		Intent intent = getIntent();
		detail.ID = intent.getIntExtra("ID", 0);
		position = intent.getIntExtra("Position", 0);
		pointName = intent.getStringExtra("PointName");
		addrStr = intent.getStringExtra("AddrStr");
		detail.ItemName = intent.getStringExtra("ItemName");
		detail.CheckRemark = intent.getStringExtra("CheckRemark");
		detail.IsPass = intent.getIntExtra("IsPass", 0);
		SchduleRule = intent.getStringExtra("SchduleRule");
		// This guard keeps the charAt(0) to charAt(3) calls in the save handler within range.
		if(SchduleRule == null ||SchduleRule.length() <4){
			SchduleRule = "0011";
		}

		// 设置字数限制
		etRemark.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Text over 300 characters is cut to its first 300 and the cursor is moved to the
				// end. The setText call fires this watcher again, but the text is now exactly 300
				// characters, so it stops there.
				if (s.toString().length() > 300) {
					String mIdeaTxt = s.toString().substring(0, 300);
					ToastUtil.show("超出字数限制");
					etRemark.setText(mIdeaTxt);
					etRemark.setSelection(mIdeaTxt.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 获取当前坐标位置
	 */
	private void getLocation() {
		mLocationClient = mApplication.getLocationClient();
		mApplication.setMyLocationListenerCallBack(new BDLocationCallback() {

			@Override
			public void onLocationCallback(BDLocation location, String latitude, String longitude, String mAddr) {
				mLocationClient.stop();
				if (mAddr.equals("")) {
					String address = location.getAddress().address;
					// 位置
					locationE.Addr = address;
				} else {
					locationE.Addr = null;
				}
			}
		});
		mLocationClient.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listeners are set on every resume; each call replaces the previous one.
		lnlTopBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// IsPass 1 uses flags 0 and 1, any other value uses flags 2 and 3. Example: IsPass
				// 0 with rule "0011" and a blank remark shows the description toast and returns
				// before anything is saved.
				if(detail.IsPass == 1){
					if(SchduleRule.charAt(0) == '1'){
						if (etRemark.getText().toString().trim().isEmpty()) {
							toastShow("请输入问题描述", Toast.LENGTH_SHORT);
							return;
						}
					}
					if(SchduleRule.charAt(1) == '1') {
						if (adp.getFileNames().size() <= 0) {
							toastShow("请上传照片", Toast.LENGTH_SHORT);
							return;
						}
					}
				}else{
					if(SchduleRule.charAt(2) == '1'){
						if (etRemark.getText().toString().trim().isEmpty()) {
							toastShow("请输入问题描述", Toast.LENGTH_SHORT);
							return;
						}
					}
					if(SchduleRule.charAt(3) == '1'){
						if (adp.getFileNames().size() <= 0) {
							toastShow("请上传照片", Toast.LENGTH_SHORT);
							return;
						}
					}
				}
				// Both table ids take the item id, so the rows saved here match the
				// GetPhotoNameList lookup in initData by id and FILE_KIND.
				PhotoE photoE = new PhotoE();
				photoE.ClientTableID = detail.ID;
				photoE.ServerTableID = detail.ID;
				photoE.IsUpLoad = 0;
				photoE.FileKind = FILE_KIND;
				ReturnCodeE returnE = bPhotoDB.Save(photoE, adp.getFileNames());
				// A positive Code means the save worked; the caller then gets the id, pass flag,
				// list position and trimmed remark. Otherwise the screen stays open and shows the
				// failure summary.
				if (returnE.Code > 0) {
					Intent intent = new Intent();
					intent.putExtra("ID", detail.ID);
					intent.putExtra("IsPass", detail.IsPass);
					intent.putExtra("Position", position);
					intent.putExtra("CheckRemark", etRemark.getText().toString().trim());
					setResult(RESULT_OK, intent);
					finish();
				} else {
					String msg = "操作失败！原因：" + returnE.Summary;
					toastShow(msg, Toast.LENGTH_SHORT);
				}
			}
		});

	}

	private void initData() {
		// Relies on detail having been filled from the intent by initView.
		txvTitle.setText(detail.IsPass == 1 ? "合格" : "不合格");
		txvItemName.setText(detail.ItemName);
		etRemark.setText(detail.CheckRemark);
		locationE.projectName = LocalStoreSingleton.getInstance().getPrecinctName();
		locationE.functionName = "品质检查";
		locationE.Name = LocalStoreSingleton.getInstance().getUserName();
		// An empty or null address from the intent is stored as null.
		locationE.Addr = TextUtils.isEmpty(addrStr) ? null : addrStr;

		// 控制拍照
		String photoControl = LocalStoreSingleton.getInstance().getQualityPhotoControl();
		// Three '0'/'1' flags read by index: ps[0] becomes isMedia, ps[1] isPhotoHanver and ps[2]
		// isPhotoAuto. A missing string or one shorter than 3 becomes "111", turning all three on.
		if (photoControl == null || photoControl.length() < 3) {
			photoControl = "111";
		}
		char[] ps = photoControl.toCharArray();
		boolean isPhotoHanver = String.valueOf(ps[1]).equals("1");
		boolean isMedia = String.valueOf(ps[0]).equals("1");
		boolean isPhotoAuto = String.valueOf(ps[2]).equals("1");

		// Photos already saved for this item and kind are loaded, so reopening the screen shows
		// them again.
		List<String> fileNames = bPhotoDB.GetPhotoNameList(detail.ID, FILE_KIND);
		adp = new GridImageAdapter(this, fileNames);
		gvPhotos.setMeidaAdapter(this, isPhotoHanver, isMedia, false, isPhotoAuto, 6, adp, 1, locationE, true);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes every activity result to the photo grid so it can pick up newly taken or chosen
		// media.
		gvPhotos.getMeidaPath(requestCode, resultCode, data);
	}
}
