/*
 * Shows one quality-record item for a rectification review and lets the user record the review
 * verdict, a written result and review photos. The item arrives as a serialized
 * QualityRecordReviewDetailE in the launching intent. Check and rectification photos are fetched
 * as server file-ID lists on background threads and shown in two read-only grids. Review photos
 * are kept locally under FILE_KIND and can be re-downloaded when the local count differs from the
 * server count. Saving validates the input, writes the photo rows and returns the edited entity
 * with setResult, while a one-shot location lookup fills locationE.Addr for the photo grid.
 */
package com.brirador.wygljava.activity.qualityRecord;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.GridHttpImgAdapter;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.common.SystemFileE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordReviewDetailE;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.views.basic_views.ImageActivity;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.ArrayList;
import java.util.List;

public class QualityRecordReviewAbnormal extends BaseActivity {
	private LinearLayout lnlTopBack, lnlTopOp;
	private TextView txvTopTitle, txvTopOp;
	private LinearLayout lnlReview;
	private ImageButton imgDown;
	private MediaTakerGridView gvPhotos,mgv_gvPhotos,gvCheckPhotos;
	private TextView txvReviewIsPass,tv_isRevise,tv_date,tv_reviseMeasure,tv_correctMeasure,txvIsPass,txvchecktime,txvCheckScore,txvCheckRemark,txvReviseRequirement,txvRevisePlan;
	private EditText edtReviewResult;
	private B_Photo_Sql bPhotoDB;
	private QualityRecordReviewDetailE reviewDetailE;
	private RadioGroup rdgIsPass;
	private RadioButton rb1, rb2;
    private GridImageAdapter reviewImgAdapter;
    private GridHttpImgAdapter checkImgAdapter,reviseImgAdapter;
	private FileTask fileTaskReview,fileTaskCheck,fileTaskRivise;
	private String DepartmentName;
	/**
	 * Kind key passed to every local photo query, delete, save and download in this screen, so
	 * review photos stay separate from other photos of the same record ID.
	 */
	private final short  FILE_KIND =94;
	private LocationClient mLocationClient;
	/**
	 * Filled with rectification file IDs on a worker thread and read later by the mgv_gvPhotos
	 * click handler to build the viewer's ID list.
	 */
	private List<Long> lstLong1=new ArrayList<Long>();
	/**
	 * Indexed by IsReviewedPass and IsPass, so those fields must be 0 or 1 or the lookup throws.
	 */
	private String[] isPassStr = new String[] { "不合格", "合格" };
	private List<Long> lstLong = new ArrayList<Long>();
	private LocationE locationE = new LocationE();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData because initData writes into the views it looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_qualityrecord_review_abnormal);

		initView();
		initData();
		getLocation();
	}

	private void initView() {
		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
		lnlTopOp = (LinearLayout) findViewById(R.id.lnlTopOp);
		txvTopOp = (TextView) findViewById(R.id.txvTopOp);

		
		txvTopTitle.setSingleLine(true);
		txvTopTitle.setEllipsize(TextUtils.TruncateAt.END);
		
		lnlTopOp.setVisibility(View.VISIBLE);
		txvTopOp.setText("保存");

		lnlReview = (LinearLayout) findViewById(R.id.lnlReview);
		rdgIsPass = (RadioGroup) findViewById(R.id.rdgIsPass);
		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		txvReviewIsPass = (TextView) findViewById(R.id.txvReviewIsPass);
		edtReviewResult = (EditText) findViewById(R.id.edtReviewResult);
		imgDown = (ImageButton) findViewById(R.id.imgDown);
		gvPhotos = (MediaTakerGridView) findViewById(R.id.gvPhotos);
		mgv_gvPhotos = (MediaTakerGridView) findViewById(R.id.mgv_gvPhotos);
        tv_isRevise = (TextView) findViewById(R.id.tv_isRevise);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_reviseMeasure = (TextView) findViewById(R.id.tv_reviseMeasure);
        tv_correctMeasure = (TextView) findViewById(R.id.tv_correctMeasure);
        txvIsPass = (TextView) findViewById(R.id.txvIsPass);
        txvchecktime = (TextView) findViewById(R.id.txvchecktime);
        txvCheckScore = (TextView) findViewById(R.id.txvCheckScore);
        txvCheckRemark = (TextView) findViewById(R.id.txvCheckRemark);
        txvReviseRequirement = (TextView) findViewById(R.id.txvReviseRequirement);
        txvRevisePlan = (TextView) findViewById(R.id.txvRevisePlan);
        gvCheckPhotos = (MediaTakerGridView) findViewById(R.id.gvCheckPhotos);
	}

	private void getLocation() {
		mLocationClient = mApplication.getLocationClient();
		mApplication.setMyLocationListenerCallBack(new BDLocationCallback() {

			@Override
			public void onLocationCallback(BDLocation location, String Lat, String Long, String errorInfo) {
				// Stops after the first callback, so the address is taken from a single fix and is
				// not refreshed.
				mLocationClient.stop();

				// The address is kept only when there is no error and the address text is
				// non-empty, so locationE.Addr stays unchanged otherwise.
				if (TextUtils.isEmpty(errorInfo) && !TextUtils.isEmpty(location.getAddrStr())) {
					// 详细地址信息
					locationE.Addr = location.getAddrStr();
				}
			}
		});

		mLocationClient.start();
	}

	private void initData() {
		bPhotoDB = new B_Photo_Sql(this);

		// 获取质量记录明细
		reviewDetailE = (QualityRecordReviewDetailE) getIntent().getSerializableExtra("QualityRecordReviewDetailE");

		// 获取部门Name
		DepartmentName = getIntent().getStringExtra("DepartmentName");

		// 设置标题
		txvTopTitle.setText(reviewDetailE.ItemName);
        
        // When IsExpired is 0 the save button and the review input section are hidden, so the
        // screen becomes view-only.
        if (reviewDetailE.IsExpired == 0) {
			lnlTopOp.setVisibility(View.INVISIBLE);
			lnlReview.setVisibility(View.GONE);
			rdgIsPass.setVisibility(View.GONE);
		}
        locationE.functionName = "整改复查";
        locationE.Name = LocalStoreSingleton.getInstance().getUserName();
        locationE.projectName = DepartmentName;

		// 初始化处理结果及备注
		if (reviewDetailE.IsReviewedNoPass == 2) {
			// IsReviewedNoPass of 2 leaves no option selected, so IsReviewedNew keeps its incoming
			// value and the save check can demand a choice.
			rdgIsPass.clearCheck();
		} else {
			// Value 0 selects rb1, which the change listener maps to pass; this runs before that
			// listener is attached in onResume, so IsReviewedNew is cleared here by hand.
			rdgIsPass.check((reviewDetailE.IsReviewedNoPass == 0) ? rb1.getId() : rb2.getId());
			reviewDetailE.IsReviewedNew = 0;
			txvReviewIsPass.setText(isPassStr[reviewDetailE.IsReviewedPass]);
			edtReviewResult.setText(reviewDetailE.ReviewResult);
			edtReviewResult.setSelection(edtReviewResult.getText().toString().length());
		}

		// 拍照控件设置
		List<String> list = bPhotoDB.GetPhotoNameList(reviewDetailE.ID, FILE_KIND);
		reviewImgAdapter = new GridImageAdapter(QualityRecordReviewAbnormal.this, list);
		
		// The location entity is handed to the photo grid, so an address that arrives later from
		// the location callback is available to it through the same object.
		gvPhotos.setMeidaAdapter(this, true, LocalStoreSingleton.getInstance().getAppSettingByIndex(32) == 0, false, false, 9, reviewImgAdapter, 1, locationE,true);
		
		setReviewGridView();
		
        
        txvIsPass.setText(isPassStr[reviewDetailE.IsPass]);
        txvCheckScore.setText(reviewDetailE.CheckScore+"");
        txvCheckRemark.setText(reviewDetailE.CheckRemark);
        txvReviseRequirement.setText(reviewDetailE.ReviseRequirement);
        txvRevisePlan.setText(reviewDetailE.RevisePlan);
        txvchecktime.setText(DataUtils.getDateTimeFormatNormal(reviewDetailE.CheckDate));
        tv_date.setText(DataUtils.getDateTimeFormatShort(reviewDetailE.ReviseLimit));
        tv_reviseMeasure.setText(reviewDetailE.ReviseMeasure);
        tv_correctMeasure.setText(reviewDetailE.CorrectMeasure);
        String IsModify="";
        // Only 0 shows the rectified text; 2 and every other value show the not-rectified text.
        if (reviewDetailE.IsRevisedNoPass == 2) {
        	IsModify="未整改";
        }else if (reviewDetailE.IsRevisedNoPass == 0) {
			IsModify="已整改";
		}else {
			IsModify="未整改";
		}
        tv_isRevise.setText(IsModify);
        
        setCheckGridView();
	}
	
	private void setReviewGridView(){
		// On a completed download the new file names are appended to the already-cleared adapter
		// and the download button is hidden.
		fileTaskReview = new FileTask(this, mHttpTask, new FileTask.OnSuccListener() {
			@Override
			public void onSucc(List<String> fileNames) {
				reviewImgAdapter.addItems(fileNames);
				reviewImgAdapter.notifyDataSetChanged();
				
				imgDown.setVisibility(View.GONE);
				gvPhotos.setVisibility(View.VISIBLE);
				
			}
		}, null);
		
        if (reviewDetailE.FileID4Count == 0) {//无复查附件
			gvPhotos.setVisibility(View.VISIBLE);
        }  else {
        	// For example, a server count of 3 with 2 local rows shows the download button; 3 and
        	// 3 shows the grid directly.
        	int size = bPhotoDB.GetPhotoNameList(reviewDetailE.ID, FILE_KIND).size();
			
        	//本地附件数与复查附件数不一致时，显示下载按钮以下载到本地附件表
			if(size != reviewDetailE.FileID4Count){
				imgDown.setVisibility(View.VISIBLE);
			}else{
				gvPhotos.setVisibility(View.VISIBLE);
			}
			
        }
	}
	
	private void setCheckGridView(){
		
		 fileTaskCheck= new FileTask(this, mHttpTask);
		 // The file-list fetch runs off the main thread; the adapter is built and attached only
		 // inside mHandler.post, on the UI thread.
		 new Thread(new Runnable() {
				
				@Override
				public void run() {
					final List<SystemFileE> list = fileTaskCheck.getFileList(reviewDetailE.FileID);
					// Cleared before refilling because the same list object is read by the
					// check-photo click handler.
					lstLong.clear();
					for (SystemFileE systemFile : list) {
						lstLong.add(systemFile.ID);
					}
					
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							checkImgAdapter = new GridHttpImgAdapter(QualityRecordReviewAbnormal.this,lstLong);
							gvCheckPhotos.setAdapter(checkImgAdapter);
							
						}
					});
					
					
				}
			}).start();
		// Same pattern for the rectification photos, using FileID3 and lstLong1.
		fileTaskRivise = new FileTask(this, mHttpTask);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final List<SystemFileE> list = fileTaskRivise.getFileList(reviewDetailE.FileID3);
				lstLong1.clear();
				for (SystemFileE systemFile : list) {
					lstLong1.add(systemFile.ID);
				}
				
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						reviseImgAdapter = new GridHttpImgAdapter(QualityRecordReviewAbnormal.this,lstLong1);
						mgv_gvPhotos.setAdapter(reviseImgAdapter);
						
					}
				});
				
				
			}
		}).start();
			
			
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();

		// Listeners are attached on every resume, replacing the earlier ones, so no handler is
		// registered twice.
		lnlTopBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rdgIsPass.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// rb1 gives IsReviewedPass 1 and IsReviewedNoPass 0; rb2 gives 0 and 1, keeping
				// the two flags opposite.
				reviewDetailE.IsReviewedPass = (checkedId == rb1.getId()) ? 1 : 0;
				// 0为不合格，1为合格
				if (reviewDetailE.IsReviewedPass == 0) {
					reviewDetailE.IsReviewedNoPass = 1;
				} else {
					reviewDetailE.IsReviewedNoPass = 0;
				}
				txvReviewIsPass.setText(isPassStr[reviewDetailE.IsReviewedPass]);
				// Clearing IsReviewedNew marks that a verdict was chosen, which the save check
				// requires.
				reviewDetailE.IsReviewedNew = 0;
			}
		});

		imgDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Local rows are deleted and the adapter emptied first, so the download replaces
				// the review photos instead of adding duplicates.
				bPhotoDB.delete(reviewDetailE.ID,FILE_KIND, new ReturnCodeE());
				
				reviewImgAdapter.RemoveAll();
				
				fileTaskReview.downloadByFileID(reviewDetailE.ID,reviewDetailE.FileID4, FILE_KIND);
			}
		});
		
		gvCheckPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String url = "";
				// Joins the IDs with commas, for example [5, 8, 13] becomes "5,8,13", and the
				// tapped position tells the viewer which one to open first.
				for (int i = 0; i < lstLong.size(); i++) {
                    if (i == 0) {
                        url = lstLong.get(i) + "";
                    } else {
                        url = url + "," + lstLong.get(i);
                    }
                }

                Intent intent = new Intent(QualityRecordReviewAbnormal.this, ImageActivity.class);
                intent.putExtra("Position", position);
                intent.putExtra("ImgUrls", url);
                startActivity(intent);
			}
		});
		
		mgv_gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				String url = "";
				for (int i = 0; i < lstLong1.size(); i++) {
                    if (i == 0) {
                        url = lstLong1.get(i) + "";
                    } else {
                        url = url + "," + lstLong1.get(i);
                    }
                }

                Intent intent = new Intent(QualityRecordReviewAbnormal.this, ImageActivity.class);
                intent.putExtra("Position", position);
                intent.putExtra("ImgUrls", url);
                startActivity(intent);
			}
		});

		lnlTopOp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order: a verdict must be chosen, the result text must be
				// non-blank after trimming, and at least one review photo must exist before doSave
				// runs.
				if (reviewDetailE.IsReviewedNew == 1) {
					toastShow("请选择复查结果！", Toast.LENGTH_SHORT);
				} else {
					if (edtReviewResult.getText().toString().trim().isEmpty()) {
						toastShow("请输入结果说明！", Toast.LENGTH_SHORT);
					} else {
						if (reviewImgAdapter.getFileNames().size() > 0) {
							doSave();
						} else {
							toastShow("请添加附件！", Toast.LENGTH_SHORT);
						}
					}
				}
			}

		});

	}

	private void doSave() {
		// The result is stored trimmed, matching the blank check in the save handler.
		reviewDetailE.ReviewResult = edtReviewResult.getText().toString().trim();
		// IsUpload of 0 on the record and on its photo rows marks them as not yet uploaded.
		reviewDetailE.IsUpload = 0;
		
		PhotoE p = new PhotoE();
		// Local rows use the record ID for both client and server table IDs, which is how
		// GetPhotoNameList and delete find them again.
		p.ClientTableID = reviewDetailE.ID;
		p.ServerTableID = reviewDetailE.ID;
		p.IsUpLoad = 0;
		p.FileKind = FILE_KIND;
		
		ReturnCodeE r = bPhotoDB.Save(p, reviewImgAdapter.getFileNames());
		
		// A negative code aborts the save with a message; the screen stays open and the entity is
		// not returned.
		if(r.Code < 0){
			toastShow("附件保存失败！", Toast.LENGTH_SHORT);
		}else{
			// Keeping FileID4Count equal to the local photo count means the next setReviewGridView
			// comparison matches and shows the grid without offering a download.
			reviewDetailE.FileID4Count = reviewImgAdapter.getFileNames().size();
			
			Intent data = new Intent();
        	Bundle bundle = new Bundle();
        	// The entity is returned under the same extra key it was received with.
        	bundle.putSerializable("QualityRecordReviewDetailE", reviewDetailE);
        	data.putExtras(bundle);
        	QualityRecordReviewAbnormal.this.setResult(RESULT_OK, data);
        	QualityRecordReviewAbnormal.this.finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards capture and picker results to the review photo grid so new media reach
		// reviewImgAdapter.
		gvPhotos.getMeidaPath(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Stops any location lookup still running if the screen closes before a fix arrives.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		// Clears the app-level callback so a later location fix cannot call back into this closed
		// screen.
		mApplication.setMyLocationListenerCallBack(null);
		super.onDestroy();
	}

}
