/*
 * Shows one quality-rectification detail record, whose ID comes from the host activity's intent,
 * and lets the user edit its measures, result, dates, pass state and photo attachments.
 * onCreateView loads the record from the local database, then builds the views, fills them from
 * the record and starts a location request whose address is stored in the shared locationE.
 * onResume wires the controls, and their handlers write straight back into
 * qualityRecordRectifyDetailE. Saving updates the record, stores the attachment names, and closes
 * the activity with RESULT_OK.
 */
package com.brirador.wygljava.fragment.QualityRecord;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.qualityRecord.B_QualityRecord_Recitfy_Sql;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordRectifyDetailE;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerPicker;
import com.brirador.wygljava.fragment.BaseFragment;
import com.brirador.wygljava.views.basic_views.CustomRadioGroup;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint({"InflateParams", "SimpleDateFormat", "NewApi"})
public class QualityRectifyItemRectifyFragment extends BaseFragment{
	//明细表ID
	private long ID;
	
	// The one record every handler reads and edits; it must be loaded before initView, because
	// initView already reads its pass flags.
	public QualityRecordRectifyDetailE qualityRecordRectifyDetailE;
	
	// The same helper loads the record in onCreateView and writes it back on save.
	private B_QualityRecord_Recitfy_Sql bSql;
	private EditText edt_1,edt_2,edt_result;
	// Set once in initData to the current moment; both date pickers open on it, and it supplies
	// the default rectify date.
	private Calendar cal;
	private TextView tv_date,tv_rectify_date;
	private String dateFormat = "yyyy-MM-dd";
	
	private LinearLayout bottom_RL;
	private LinearLayout lylt_chang_need;
	private Button btnSave;
	// Passed to the database calls and replaced by their result; the save handler branches on its
	// Code.
	private ReturnCodeE rc = new ReturnCodeE();
	
	private ImageButton imgDown;
	private MediaTakerGridView gvPhotos;
	private GridImageAdapter adp;
	private B_Photo_Sql bPhotoDB;//附件
	private FileTask fileTask;
	// Location stamp handed to the photo grid: project name, function name and user name are set
	// in initData, and getLocation fills Addr later on the same object.
	private LocationE locationE = new LocationE();
	
	
	private LocationClient mLocationClient;//定位
	//判断整改是否合格
    private CustomRadioGroup isNeedChange;
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
    {
		View view = inflater.inflate(R.layout.fragment_qualityrecord_rectify_item_rectify,container, false);
		
		bSql = B_QualityRecord_Recitfy_Sql.getInstance(getContext());
		bPhotoDB = new B_Photo_Sql(getContext());
		
		
		ID = getActivity().getIntent().getLongExtra("ID",0);
		
		// Loaded before initView and initData, since both dereference the record.
		qualityRecordRectifyDetailE = bSql.GetQualityRectifyDetail(ID,rc);
		
		initView(view);
		
		initData();
		
		getLocation();
		return view;
	}
    
     
    /**
     * 初始化界面view
     */   
    @SuppressLint("NewApi")
	private void initView(View view) {
    	 // 初始化view控件
    	imgDown = (ImageButton) view.findViewById(R.id.imgDown);
 		gvPhotos = (MediaTakerGridView) view.findViewById(R.id.gvPhotos);
 		
 		bottom_RL = (LinearLayout) view.findViewById(R.id.bottom_RL);
 		btnSave = (Button) view.findViewById(R.id.btnSave);
 		//已整改合格时隐藏保存按钮
 		if(LocalStoreSingleton.getInstance().getCompanyID().equals("213")) {
 			btnSave.setVisibility(qualityRecordRectifyDetailE.IsRevisedNoPass == 2 ||qualityRecordRectifyDetailE.IsRevisedPass != 1?View.VISIBLE:View.GONE);
 		}
 		
 		tv_date = (TextView) view.findViewById(R.id.tv_date);
 		tv_rectify_date =  (TextView) view.findViewById(R.id.tv_rectify_date);
 		edt_1 = (EditText) view.findViewById(R.id.edt_1);
 		edt_2 = (EditText) view.findViewById(R.id.edt_2);
 		edt_result = (EditText) view.findViewById(R.id.edt_result);
 		lylt_chang_need = (LinearLayout) view.findViewById(R.id.lylt_chang_need);
         isNeedChange = (CustomRadioGroup) view.findViewById(R.id.isNeedChange);
         // Position 0 is "已整改" (rectified) and position 1 is "未整改" (not rectified); the listener
         // in onResume and the preset in initData both depend on this order.
         isNeedChange.addButton(new String[]{"已整改","未整改"}, 13, Color.parseColor("#333333"),-1, R.drawable.hx_task_radio_button_bg);
         isNeedChange.setButtonLayoutParams(-1, 50, 8);//设置按钮的布局参数
  
    }
    
    
    
    
    @SuppressLint("SimpleDateFormat") 
    private void initData() {
    	
    	
    	//计划状态为已改派时整改措施不能够输入
    	if(qualityRecordRectifyDetailE.PlanState == 2) {
    		 // Turning off both focus modes keeps the two measure fields from being edited while
    		 // still showing their text.
    		 edt_1.setFocusable(false);
    		 edt_1.setFocusableInTouchMode(false);
    		 
    		 edt_2.setFocusable(false);
    		 edt_2.setFocusableInTouchMode(false);
    	}
    	
    	
    	
    	cal = Calendar.getInstance();
    	
    	locationE.projectName = qualityRecordRectifyDetailE.AncestorName==null?"":qualityRecordRectifyDetailE.AncestorName;
    	locationE.functionName = "核查整改";
    	locationE.Name = LocalStoreSingleton.getInstance().getUserName();
    	
    	
    	// This check must read the loaded IsRevisedNoPass before the radio preset below overwrites
    	// it. When it is 2, the deadline becomes today plus ReviseLimitFate days, e.g. 3 gives
    	// today + 3, and is written back in the "/Date(millis+0800)/" form the record uses.
    	if(qualityRecordRectifyDetailE.IsRevisedNoPass != 2) {
    		tv_date.setText(DataUtils.getDateTimeFormatCustom(qualityRecordRectifyDetailE.ReviseLimit, dateFormat));
    	}else {
    		Calendar c = Calendar.getInstance();
        	if(qualityRecordRectifyDetailE.ReviseLimitFate>0) {
        		c.add(Calendar.DATE, qualityRecordRectifyDetailE.ReviseLimitFate);
        	}
        	tv_date.setText(DataUtils.getDateStrFormat(c.getTime(), dateFormat));
        	String time = "/Date("+c.getTime().getTime()+"+0800" +")/";
        	qualityRecordRectifyDetailE.ReviseLimit = time;
    	}
    	
    	
    	
    	
    	
    	
    	// Date.getYear() counts from 1900, so a stored epoch date gives 70 + 1900 = 1970 and, like
    	// an empty string, is treated as unset and replaced by today.
    	if(qualityRecordRectifyDetailE.ReviseDate.isEmpty() || DataUtils.getDate(qualityRecordRectifyDetailE.ReviseDate).getYear()+1900 <=1970) {
    		tv_rectify_date.setText(DataUtils.getDateStrFormat(cal.getTime(), dateFormat));
    		
    		String time = "/Date("+cal.getTime().getTime()+"+0800" +")/";
    		qualityRecordRectifyDetailE.ReviseDate = time;
    	}else {
    		tv_rectify_date.setText(DataUtils.getDateTimeFormatCustom(qualityRecordRectifyDetailE.ReviseDate, dateFormat));
    	}

    	
    	edt_1.setText(qualityRecordRectifyDetailE.ReviseMeasure);
    	edt_2.setText(qualityRecordRectifyDetailE.CorrectMeasure);
    	
    	edt_result.setText(qualityRecordRectifyDetailE.ReviseResult);
    	
        // IsRevisedPass 0 selects "未整改" and sets IsRevisedNoPass to 1; any other value selects
        // "已整改" and clears it, matching what the radio listener writes.
        if(qualityRecordRectifyDetailE.IsRevisedPass == 0) {
        	isNeedChange.setChecked(1);
        	qualityRecordRectifyDetailE.IsRevisedNoPass = 1;
        }else {
        	isNeedChange.setChecked(0);
        	qualityRecordRectifyDetailE.IsRevisedNoPass = 0;
        }
        
        
    	initFileView();
    }
    
    // Attachment kind used for the local photo lookup, the download and the save, so all three
    // address the same set of files.
    private short FILE_KIND = 99;
    // 附件管理插件
 	private List<String> lst = new ArrayList<String>();
 	
 	/**
 	 * 加载图片文件数据
 	 */
 	private void initFileView() {
 		// When a download succeeds, the file names are appended to the grid's adapter and the grid
 		// replaces the download button; an empty result still shows a toast but swaps the views
 		// the same way.
 		fileTask = new FileTask(getContext(), mHttpTask,
 				new FileTask.OnSuccListener() {
 					@Override
 					public void onSucc(List<String> data) { // 下载完成
 						if (data.size() == 0) {
 							toastShow("数据为空", Toast.LENGTH_SHORT);
 						}
 						adp.addItems(data);
 						adp.notifyDataSetChanged();
 						imgDown.setVisibility(View.GONE);
 						gvPhotos.setVisibility(View.VISIBLE);
 					}

 				}, null);

 		lst = bPhotoDB.GetPhotoNameList(qualityRecordRectifyDetailE.ID, FILE_KIND);
 		
 		// No local photos but a nonzero server file count means the files exist only remotely, so
 		// the download button is shown instead of the empty grid.
 		if (lst.size() == 0 && qualityRecordRectifyDetailE.FileID3Count != 0) {
 			imgDown.setVisibility(View.VISIBLE);
 			gvPhotos.setVisibility(View.GONE);
 		} else {
 			imgDown.setVisibility(View.GONE);
 			gvPhotos.setVisibility(View.VISIBLE);
 		}
 	
 		adp = new GridImageAdapter(getContext(), lst);
 		
 		// The third argument is true only when app setting 32 is 0; locationE is passed so the
 		// grid receives the same object getLocation fills in.
 		gvPhotos.setMeidaAdapter(getActivity(), true,
 				LocalStoreSingleton.getInstance().getAppSettingByIndex(32) == 0?true:false, false, false, 9, adp,
 				1, locationE,true);

 	}
    
    
    
 	private void getLocation() {
		mLocationClient = mApplication.getLocationClient();
		// The callback is registered before start so the first fix reaches it; it stops the client
		// after that one result and falls back to "未获取到当前定位信息" (no location obtained) when there
		// is an error or an empty address.
		mApplication.setMyLocationListenerCallBack(new BDLocationCallback() {

			@Override
			public void onLocationCallback(BDLocation location,
					String latitude, String longitude, String errorMsg) {
				mLocationClient.stop();
				String addr = location.getAddrStr();
				if (TextUtils.isEmpty(errorMsg) && !TextUtils.isEmpty(addr)) {
					locationE.Addr = addr;// 百度地图上的地址
				    
				} else {
					locationE.Addr = "未获取到当前定位信息";
				}

			}
		});
		mLocationClient.start();
		
	}
 	
 
 	
    /**
     * 控件的回调函数
     */
	@Override
	public void onResume() {
		super.onResume();
		// The download uses the record's ID and FileID3 with FILE_KIND, and its result arrives in
		// the FileTask listener set up in initFileView.
		imgDown.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 
				 fileTask.downloadByFileID(qualityRecordRectifyDetailE.ID,
						 qualityRecordRectifyDetailE.FileID3,FILE_KIND);
			}
		});
		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				// For company "213" a save needs a non-empty result text and at least one
				// attachment; other companies skip both checks.
				if(LocalStoreSingleton.getInstance().getCompanyID().equals("213")) {
					if (TextUtils.isEmpty(edt_result.getText().toString().trim())) {
						ToastUtil.show("请输入整改结果");
						return ;
					}
					if (adp.getFileNames().isEmpty()) {
		            	ToastUtil.show("请添加附件！");
		            	return ;
					}
				}
				
				qualityRecordRectifyDetailE.ReviseMeasure = edt_1.getText().toString().trim();
				qualityRecordRectifyDetailE.CorrectMeasure = edt_2.getText().toString().trim();
				qualityRecordRectifyDetailE.ReviseResult = edt_result.getText().toString().trim();
				
				// IsUpload 0 marks the record as changed locally, and FileID3Count takes the
				// current attachment count so initFileView can decide later whether a download is
				// needed.
				qualityRecordRectifyDetailE.IsUpload = 0;
				qualityRecordRectifyDetailE.FileID3Count = adp.getFileNames().size();
				
				rc = bSql.updateQualityRectifyDetail(qualityRecordRectifyDetailE, rc);
				
				// Code 100 means the update succeeded; attachments are then saved under the record
				// ID as both client and server table ID, and the activity finishes with RESULT_OK
				// even if the attachment save reports failure.
				if(rc.Code == 100) {
					PhotoE p = new PhotoE();
					p.ClientTableID = qualityRecordRectifyDetailE.ID;
					p.ServerTableID = qualityRecordRectifyDetailE.ID;
					p.IsUpLoad = 0;
					p.FileKind = FILE_KIND;
					if (bPhotoDB.Save(p, adp.getFileNames()).Code < 0) {
						toastShow("附件保存失败", Toast.LENGTH_SHORT);
					}else {
						toastShow("保存成功", Toast.LENGTH_SHORT);
					}
					Intent mIntent = new Intent();
					getActivity().setResult(Activity.RESULT_OK, mIntent);
					getActivity().finish();
				}
				// Code -100 is the failure that gets a retry message.
				if(rc.Code == -100) {
					toastShow("保存失败，请重试", Toast.LENGTH_SHORT);
				}
				
			}
		});
		
		isNeedChange.setOnCheckedChangeListenerReturnPosition(new CustomRadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(int position) {
					// The three flags always change together: "已整改" sets pass to 1 and both others
					// to 0, and "未整改" does the reverse.
					if(position == 0) {
						qualityRecordRectifyDetailE.IsRevisedPass = 1;
						qualityRecordRectifyDetailE.IsRevisedNoPass = 0;
						qualityRecordRectifyDetailE.IsRevisedNew = 0;
					}else {
						qualityRecordRectifyDetailE.IsRevisedPass = 0;
						qualityRecordRectifyDetailE.IsRevisedNoPass = 1;
						qualityRecordRectifyDetailE.IsRevisedNew = 1;
					}
			}
		});
 
 		
		tv_date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			   	// The deadline cannot be changed for a reassigned plan (PlanState 2) or for
			   	// company "213"; initData already filled it in.
			   	if(qualityRecordRectifyDetailE.PlanState == 2 || "213".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
					return ;
				}
			   	DateTimerPicker picker = new DateTimerPicker();
				picker.pickDate(getContext(), cal, cal.getTime().getTime(), -1,
						new DateTimerPicker.OnSelectedDateListener() {
					
					@Override
					public void onSelected(Calendar calendar) {
						tv_date.setText(DataUtils.getDateStrFormat(calendar.getTime(),dateFormat));
						// A picked date is stored in the same "/Date(millis+0800)/" form that
						// initData writes.
						String time = "/Date("+calendar.getTime().getTime()+"+0800" +")/";
				    	qualityRecordRectifyDetailE.ReviseLimit = time;
					}
				});
			}
		});
		tv_rectify_date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimerPicker picker = new DateTimerPicker();
				// Unlike the deadline, the rectify date can always be picked, and the picker opens
				// on cal.
				picker.pickDate(getContext(), cal, cal.getTime().getTime(), -1,
						new DateTimerPicker.OnSelectedDateListener() {

							@Override
							public void onSelected(Calendar calendar) {
								tv_rectify_date.setText(DataUtils.getDateStrFormat(calendar.getTime(),dateFormat));
								String time = "/Date("+calendar.getTime().getTime()+"+0800" +")/";
								qualityRecordRectifyDetailE.ReviseDate = time;
							}
						});
			}
		});
		

	}
	
	@Override
	public void onDestroyView() {
		// The client started in onCreateView is stopped, and its callback cleared, when the view
		// goes away.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		mApplication.setMyLocationListenerCallBack(null);
		super.onDestroyView();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		// Each result goes to the photo grid first, so the media it requested can be added to its
		// adapter.
		gvPhotos.getMeidaPath(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data); 
    } 
	
}
