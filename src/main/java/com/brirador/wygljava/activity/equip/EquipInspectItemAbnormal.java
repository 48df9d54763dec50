/*
 * Android screen for one equipment inspection item, where the user enters a problem description
 * and attaches photos, then hands the result back to the screen that opened it. onCreate binds the
 * views, then reads the item from the launching Intent and sets up the photo grid, then wires the
 * listeners and starts a one-shot location request. locationE is shared state: initData fills its
 * names, the photo grid receives it, and the location callback fills Addr later in place. Save
 * checks the remark and attachments against the OperationType flags for result 1 or 2, stores the
 * file names under FILE_KIND, and returns RESULT_OK; back returns RESULT_CANCELED.
 */
package com.brirador.wygljava.activity.equip;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.CheckItemInspectE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.ArrayList;
import java.util.List;

public class EquipInspectItemAbnormal extends BaseActivity
{

	/**
	 * Sent back in both results so the caller can tell which row changed; also compared with
	 * FirtstInputType when deciding whether an attachment is required.
	 */
	int                              position;                  //当前项目位置

	TextView                         txvTitle;
	LinearLayout                     lnlTopBack;
	Button                           btnSave;

	TextView                         txvEquipName;
	TextView                         txvEquipCode;
	TextView                         txvItemContent;           //检查标准
	TextView                         txvItemResult;            //检查项的检查项结果
	MediaTakerGridView				 gvPhotos;				//附件图片
    private GridImageAdapter adp;

	EditText                         txtRemark;                //问题描述

	CheckItemInspectE                itemInspectE           = new CheckItemInspectE();                  //当前项的检查项
	String                           equipCode;                //设备编码
	String                           equipName;                //设备名称
	String                           itemName;                 //检查项名称
	String                           itemContent;              //检查内容
	short                            itemResult;               //检查项目结果
	int                              FirtstInputType;           //巡检必填字段
	/**
	 * initData replaces null or values shorter than four characters with "0011", so charAt(0) to
	 * charAt(3) in the save handler stay in range.
	 */
	String                           OperationType;            //异常操作类型 【0忽略，1必须，2检查】，
	// 第一位对应 检查项的异常描述，第二位对应 检查项的附件，第三位对应工作单的异常描述，第四位对应 工作单附件
	private B_Photo_Sql   bPhotoDB;
	/**
	 * Loading in initData and saving in the save handler both use this kind, so the photos read
	 * back are the ones written here.
	 */
	private final short FILE_KIND = 10;    //附件类型 巡查项详情

	private LocationClient mLocationClient;
	/**
	 * The photo grid receives this same instance before Addr is known; the location callback later
	 * sets Addr on it in place.
	 */
	private LocationE locationE = new LocationE();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.a_equip_inspect_item_abnormal);
		bPhotoDB = new B_Photo_Sql(this);
		initView();
		// initView must run first because initData writes into the views; initListener relies on
		// adp and OperationType, which initData sets.
		initData(savedInstanceState);
		initListener();

		getLocation();
	}

	/**初始化控件**/
	private void initView()
	{
		txvTitle = (TextView) findViewById(R.id.txvTopTitle);
		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);

		txvEquipName = (TextView) findViewById(R.id.txvEquipName);
		txvEquipCode = (TextView) findViewById(R.id.txvEquipCode);
		txvItemContent = (TextView) findViewById(R.id.txvItemContent);
		txvItemResult = (TextView) findViewById(R.id.txvItemResult);
		btnSave = (Button) findViewById(R.id.btnSave);
		txtRemark = (EditText) findViewById(R.id.txtRemark);
		gvPhotos = (MediaTakerGridView) findViewById(R.id.gvPhotos);
	}

	private void getLocation(){
		mLocationClient = mApplication.getLocationClient();
		// The callback is registered before start() so the first result reaches it; onDestroy
		// clears it again.
		mApplication.setMyLocationListenerCallBack(new BDLocationCallback()
		{
			@Override
			public void onLocationCallback(BDLocation location, String latitude, String longitude, String errorMsg)
			{
				// Stopped on the first callback, so the location is fetched once per screen.
				mLocationClient.stop();

				// On an error, or when the address is empty, Addr keeps its previous value.
				if(TextUtils.isEmpty(errorMsg)){
					if(!TextUtils.isEmpty(location.getAddrStr())){
						locationE.Addr = location.getAddrStr();
					}
				}
			}
		});
		mLocationClient.start();
	}

	/**初始化页面级别的成员变量**/
	private void initData(Bundle savedInstanceState)
	{
		// Placeholder only; it is replaced by equipName further down.
		txvTitle.setText("设备名称");
		Intent intent = getIntent();
		itemInspectE.ID = intent.getLongExtra("ID", 0);
		itemInspectE.ClientID = intent.getLongExtra("ClientID", 0);
		itemInspectE.ItemRemark = intent.getStringExtra("ItemRemark");
		this.position = intent.getIntExtra("Position", 0);

		this.FirtstInputType = intent.getIntExtra("FirtstInputType", 0);
		this.equipCode = intent.getStringExtra("EquipCode");
		this.equipName = intent.getStringExtra("EquipName");
		this.itemName = intent.getStringExtra("ItemName");
		this.itemContent = intent.getStringExtra("ItemContent");
		this.itemResult = intent.getShortExtra("ItemResult", (short)0);

		this.OperationType = intent.getStringExtra("OperationType");
		// For example, a missing extra or "10" becomes "0011": no checks for result 1, remark and
		// attachment required for result 2.
		if (OperationType == null || OperationType.length() < 4)
		{
			this.OperationType = "0011";
		}

		this.txvTitle.setText(equipName);
		this.txvEquipName.setText(equipName);
		this.txvEquipCode.setText(equipCode);
		this.txvItemContent.setText(itemContent);

		this.txtRemark.setText(itemInspectE.ItemRemark);

		locationE.functionName = "设备巡检";
		locationE.projectName = equipName;
		locationE.Name = LocalStoreSingleton.getInstance().getUserName();

		List<String> photoList;
		// After recreation the unsaved photo list comes from the bundle written in
		// onSaveInstanceState; otherwise it is loaded from the database by ClientID and FILE_KIND.
		if(savedInstanceState != null && savedInstanceState.containsKey("lstPhoto")){
			photoList = savedInstanceState.getStringArrayList("lstPhoto");
		}else{
			photoList = bPhotoDB.GetPhotoNameList(itemInspectE.ClientID, FILE_KIND);
		}
		adp = new GridImageAdapter(this, photoList);

		// The grid is configured only for result 1 or 2. Both branches pass the same arguments and
		// differ only in the label. The third argument is true only when setting 43 is 0, and the
		// fourth and fifth are false when isYangGuangCheng is true. For any other result the grid
		// is not configured and the result text stays empty.
		if(itemResult == 1)
		{
			txvItemResult.setText("正常");
			if(LocalStoreSingleton.getInstance().getAppSettingByIndex(43) == 0){
				if(GlobalApplication.getInstance().isYangGuangCheng(mContext)){
					gvPhotos.setMeidaAdapter(this, true, true, false, false, 3, adp, 1, locationE, true);
				}else{
					gvPhotos.setMeidaAdapter(this,true,true,true,true,3,adp,1,locationE,true);
				}
			}else{
				if(GlobalApplication.getInstance().isYangGuangCheng(mContext)){
					gvPhotos.setMeidaAdapter(this,true,false,false,false,3,adp,1,locationE,true);
				}else{
					gvPhotos.setMeidaAdapter(this,true,false,true,true,3,adp,1,locationE,true);
				}
			}
		}
		else if(itemResult == 2)
		{
			txvItemResult.setText("异常");
			if(LocalStoreSingleton.getInstance().getAppSettingByIndex(43) == 0){
				if(GlobalApplication.getInstance().isYangGuangCheng(mContext)){
					gvPhotos.setMeidaAdapter(this, true, true, false, false, 3, adp, 1, locationE, true);
				}else{
					gvPhotos.setMeidaAdapter(this,true,true,true,true,3,adp,1,locationE,true);
				}
			}else{
				if(GlobalApplication.getInstance().isYangGuangCheng(mContext)){
					gvPhotos.setMeidaAdapter(this,true,false,false,false,3,adp,1,locationE,true);
				}else{
					gvPhotos.setMeidaAdapter(this,true,false,true,true,3,adp,1,locationE,true);
				}
			}
		}

	}

	/**初始化监听**/
	private void initListener()
	{
		lnlTopBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBack();
			}
		});
		btnSave.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// For result 1 the flags are read by position. For example, "0211" does not
				// require a remark, and the digit 2 at index 1 requires an attachment at every
				// position.
				if(itemResult == 1)//正常
				{
					//问题描述判断
					if(OperationType.charAt(0) != '0' && txtRemark.getText().toString().length() <= 0)
					{
						toastShow("请输入问题描述", Toast.LENGTH_SHORT);
						return;
					}
					//附件判断
					if(OperationType.charAt(1) == '1' && position == FirtstInputType && adp.getFileNames().size() <= 0)
					{
						toastShow("请上传附件", Toast.LENGTH_SHORT);
						return;
					}
					//附件判断
					if(Integer.valueOf(String.valueOf(OperationType.charAt(1))) > 1 && adp.getFileNames().size() <= 0)
					{
						toastShow("请上传附件", Toast.LENGTH_SHORT);
						return;
					}
				}
				else if(itemResult == 2) //异常
				{
					//问题描述判断
					if(OperationType.charAt(2) != '0'  && txtRemark.getText().toString().length() <= 0)
					{
						toastShow("请输入问题描述", Toast.LENGTH_SHORT);
						return;
					}
					//附件判断
					if(OperationType.charAt(3) != '0'  && adp.getFileNames().size() <= 0)
					{
						toastShow("请上传附件", Toast.LENGTH_SHORT);
						return;
					}
				}

				//保存
				PhotoE photoE = new PhotoE();
				// The photo rows are tied to both the local and the server ID of the item and
				// marked as not yet uploaded.
				photoE.ClientTableID = itemInspectE.ClientID;
				photoE.ServerTableID = itemInspectE.ID;
				photoE.IsUpLoad = 0;
				photoE.FileKind = FILE_KIND;

				ReturnCodeE r = bPhotoDB.Save(photoE, adp.getFileNames());
				// A positive Code means success; otherwise the screen stays open with the reason
				// shown.
				if (r.Code > 0)
				{
					Intent intent = new Intent();
					intent.putExtra("ID", itemInspectE.ID);
					intent.putExtra("ClientID", itemInspectE.ClientID);
					intent.putExtra("Position", position);
					intent.putExtra("ItemRemark", txtRemark.getText().toString());
					// itemResult is a short, so the caller receives it as a short extra.
					intent.putExtra("ItemResult", itemResult);
					setResult(RESULT_OK, intent);
					finish();
				} else
				{
					toastShow("操作失败！原因：" + r.Summary, Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * Only Position is returned, so the caller gets no remark, and the photo list is not written
	 * to the database.
	 */
	private void onBack(){
		Intent intent = new Intent();
		intent.putExtra("Position", position);
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	@Override
	public void onBackPressed()
	{
		onBack();
	}

	@Override
	protected void onDestroy()
	{
		// The client is stopped and the callback cleared so the application no longer holds or
		// calls this destroyed activity.
		if (mLocationClient != null)
		{
			mLocationClient.stop();
		}
		mApplication.setMyLocationListenerCallBack(null);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if(adp!=null)
			outState.putStringArrayList("lstPhoto", new ArrayList<String>(adp.getFileNames()));
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is passed to the photo grid, which turns camera or picker results into file
		// paths; super is not called.
		gvPhotos.getMeidaPath(requestCode, resultCode, data);
	}
}
