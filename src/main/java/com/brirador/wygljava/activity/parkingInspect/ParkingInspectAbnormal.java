/*
 * Shows one parking-inspection item received through the intent, with its result, remark and a
 * photo grid, and returns the edited item to the caller. onCreate opens two local stores, then
 * initData fills the views, loads stored photo names into the grid adapter, starts a location fix
 * and sets up file download. onResume attaches the button handlers. Saving writes the photo list
 * and file count to the local stores and sends the item back with RESULT_OK, while back returns
 * RESULT_CANCELED.
 */
package com.brirador.wygljava.activity.parkingInspect;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.ParkingInspect.B_ParkingInspect_Sql;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.parkingInspect.ParkingInspectItemE;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.List;

/**
 * 描述： 车辆巡检异常的选择异常情况进行提交
 */
public class ParkingInspectAbnormal extends BaseActivity {

	private EditText edtItemRemark;
	private ImageButton imgDown;
	private MediaTakerGridView gvPhotos;
	private GridImageAdapter adp;
	/**
	 * Created in initFileView, which runs from onCreate, so it exists before onResume wires the
	 * download button that uses it.
	 */
	private FileTask fileTask; // 根据FileID下载
	
	/**DB*/
	private B_ParkingInspect_Sql bllOff;
	private B_Photo_Sql bPhotoDB;
	
	/**数据*/
	private ParkingInspectItemE item;
	
	/**
	 * Photo kind under which this screen's pictures are saved, listed and deleted in bPhotoDB.
	 */
	private final short FILE_KIND = 40;
	
	private TextView txvTopTitle;
	private LinearLayout lnlTopBack;
	private LinearLayout lnlTopOp;
	private TextView txvTopOp;
	
	private TextView txvItemName;
	private TextView txvItemContent;
	private TextView txvItemResult;
	
	/**
	 * Location details handed to the photo grid; name, function and project are set in initData
	 * and Addr in the location callback.
	 */
	private LocationE locationE = new LocationE();
	private LocationClient mLocationClient;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_parkinginspect_abnormal);
		bllOff = new B_ParkingInspect_Sql(this);
		bPhotoDB = new B_Photo_Sql(this);
		initView();
		initData();
	}
	
	private void initView() {
		txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		lnlTopOp = (LinearLayout) findViewById(R.id.lnlTopOp);
		txvTopOp = (TextView) findViewById(R.id.txvTopOp);
		txvTopOp.setText("保存");

		txvItemName = (TextView) findViewById(R.id.txvItemName);
		txvItemContent = (TextView) findViewById(R.id.txvItemContent);
		txvItemResult = (TextView) findViewById(R.id.txvItemResult);
		edtItemRemark = (EditText) findViewById(R.id.edtItemRemark);
		imgDown = (ImageButton) findViewById(R.id.imgDown);
		gvPhotos = (MediaTakerGridView) findViewById(R.id.gvPhotos);
	}

	private void initData() {
		item = (ParkingInspectItemE) getIntent().getSerializableExtra("Item");
		// The intent's ItemResult overrides the item's own value and defaults to 0, for which
		// neither title branch below runs.
		item.ItemResult = getIntent().getIntExtra("ItemResult", 0);
		
		
		// Without IsCanSave the save button is INVISIBLE, keeping its space but taking no taps.
		lnlTopOp.setVisibility(getIntent().getBooleanExtra("IsCanSave", false) ? View.VISIBLE : View.INVISIBLE );
		
		if(item.ItemResult == 1){
			txvTopTitle.setText("正常");
			txvItemResult.setText("正常");
			txvItemResult.setTextColor(Color.BLACK);
		}else if( item.ItemResult == 2){
			txvTopTitle.setText("异常");
			txvItemResult.setText("异常");
			txvItemResult.setTextColor(Color.RED);
		}
		
		txvItemName.setText(item.ItemName);
		txvItemContent.setText(item.ItemContent);
		edtItemRemark.setText(item.ItemRemark == null ? "" : item.ItemRemark );
		// Puts the cursor after the existing remark.
		edtItemRemark.setSelection(edtItemRemark.getText().toString().length());
		
		List<String> fileNames = bPhotoDB.GetPhotoNameList(item.ID, FILE_KIND);
		// The adapter starts from photos already stored locally for this item and kind.
		adp = new GridImageAdapter(this, fileNames);
		
		locationE.Name = LocalStoreSingleton.getInstance()
				.getUserName();
		locationE.functionName = "园区巡查";
		locationE.projectName = LocalStoreSingleton.getInstance()
				.getPrecinctName();
		
		gvPhotos.setMeidaAdapter(this, true, true, false, false, 9, adp, 1, locationE, false);
		
		getLocation();
		initFileView();
	}
	
	private void getLocation(){
		mLocationClient = mApplication.getLocationClient();
		
		mApplication.setMyLocationListenerCallBack(new BDLocationCallback(){
			@Override
			public void onLocationCallback(BDLocation currentLocation,
					String latitude, String longitude, String addr) {
				

				// Stops the client on the first callback, so one fix is taken per screen.
				mLocationClient.stop();
				if(addr.equals(""))
				{
					Log.e("TAG", "-->" + currentLocation.getAddress().address);
					locationE.Addr = currentLocation.getAddress().address;
				}else{
					locationE.Addr = null;
				}
			}
		});

		mLocationClient.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		lnlTopBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBack();
			}
		});
		
		lnlTopOp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// 关闭异常,问题描述和添加附件都是必填的
				if (item.ItemResult == 2) {

					if (edtItemRemark.getText().toString().trim().isEmpty()) {
						toastShow("请输入问题描述", 0);
						return ;
					}
					if (adp.getFileNames().size() <= 0) {
						toastShow("请添加附件", 0);
						return ;
					}
				}
			
				item.ItemRemark = edtItemRemark.getText().toString().trim();	
				
				PhotoE photo = new PhotoE();
				photo.ClientTableID =item.ID;
				photo.ServerTableID = item.ID;
				photo.IsUpLoad = 0;
				photo.FileKind = FILE_KIND;
				// Saves the current photo names under this item's ID, used as both client and
				// server table ID, marked not uploaded.
				ReturnCodeE redb = bPhotoDB.Save(photo, adp.getFileNames());
				if(redb.Code < 0 ){
					toastShow("附件保存失败", 0);
				}else{
					// The file count is updated only when the photo save succeeds; on failure a
					// toast shows, but the item is still returned below.
					item.FileCount = adp.getFileNames().size();
					bllOff.updateParkingInspectItemFileCount(item.ID, item.FileCount, redb);
				}
				
				Intent intent = new Intent();  
				Bundle bundle = new Bundle();
				bundle.putSerializable("Item", item);
				intent.putExtras(bundle);  
				setResult(RESULT_OK, intent); 
				finish();	
			}
		});

		imgDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears local photo rows and the grid before downloading, so the downloaded files
				// replace the old ones rather than join them.
				bPhotoDB.delete(item.ID, FILE_KIND, new ReturnCodeE());
				adp.RemoveAll();
				fileTask.downloadByFileID(item.ID, item.FileID, FILE_KIND);
			}
		});
	}
	
	private void initFileView(){
		fileTask = new FileTask(this, mHttpTask,
				new FileTask.OnSuccListener() {
					@Override
					public void onSucc(List<String> fileName) {
						// A finished download fills the grid and swaps the download button for it.
						adp.addItems(fileName);
						adp.notifyDataSetChanged();
						imgDown.setVisibility(View.GONE);
						gvPhotos.setVisibility(View.VISIBLE);
					}
				}, null);
		
		// With no files recorded the grid shows at once; otherwise a mismatch between stored and
		// expected photo counts, such as 1 local against a FileCount of 3, shows the download
		// button instead.
		if(item.FileCount == 0){
			gvPhotos.setVisibility(View.VISIBLE);
			return;
		}
		
		List<String> fileNames = bPhotoDB.GetPhotoNameList(item.ID, FILE_KIND);
		if(fileNames.size() == item.FileCount){
			gvPhotos.setVisibility(View.VISIBLE);
		} else {
			imgDown.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		onBack();
	}
	
	private void onBack(){
		setResult(RESULT_CANCELED);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results from media-taking screens are passed to the grid to handle.
		gvPhotos.getMeidaPath(requestCode, resultCode, data);
	}

}
