/*
 * Shows one flagged inspection item passed in by the recheck list, with its abnormal photos, and
 * lets the user enter a recheck result and attach recheck photos. initData copies the intent
 * extras into fields, fills the text views and loads both photo kinds from the local photo table
 * into two grid adapters. Saving builds a CheckItemInspectE with status 2 from those fields and
 * stores it with the recheck photo names. On success it returns the remark to the caller with
 * RESULT_OK. Media picked for the recheck grid comes back through onActivityResult.
 */
package com.brirador.wygljava.activity.equip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.equip.B_InspectTask_Sql;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.CheckItemInspectE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;
import com.brirador.wygljava.views.basic_views.popupMenu.PhotoShowViewActivity;

import java.util.ArrayList;
import java.util.List;

public class EquipInspectEquipReCheck extends BaseActivity
{
	LinearLayout lnlTopBack;

	TextView txvItemName;// 巡检项
	TextView txvEquipName;// 发现设备
	TextView txvOpDate;// 巡检时间
	TextView txvOpUserName;//巡检人员
	TextView txvItemRemark;// 异常说明
	EditText txtReCheckRemark;//复检结果

	GridView gvPhotos;//异常照片
	MediaTakerGridView gvReCheckPhotos;//复检照片

	Button btnSave;

	/**
	 * These identify the item and its inspection plan; each defaults to 0 when its extra is
	 * missing.
	 */
	long id;
	long clientID;
	String itemName;
	String equipName;
	String opDate;
	String opUserName;
	String itemRemark;
	String recheckRemark;
	long inspectPlanID;
	GridImageAdapter adpAbnormal;
	GridImageAdapter adpReCheck;
	B_Photo_Sql bPhotoDB;
	B_InspectTask_Sql bllOff;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.a_equip_inspect_equip_recheck);

		bPhotoDB = new B_Photo_Sql(this);
		bllOff = new B_InspectTask_Sql(this);

		initView();
		initData();
	}

	private void initView()
	{
		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		btnSave = (Button) findViewById(R.id.btnSave);

		txvItemName = (TextView) findViewById(R.id.txvItemName);
		txvEquipName = (TextView) findViewById(R.id.txvEquipName);
		txvOpUserName = (TextView) findViewById(R.id.txvOpUserName);
		txvItemRemark = (TextView) findViewById(R.id.txvItemRemark);
		txvOpDate = (TextView) findViewById(R.id.txvOpDate);
		txtReCheckRemark = (EditText) findViewById(R.id.txtReCheckRemark);

		gvPhotos = (GridView) findViewById(R.id.gvPhotos);
		gvReCheckPhotos = (MediaTakerGridView) findViewById(R.id.gvReCheckPhotos);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		lnlTopBack.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				finish();
			}
		});

		gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adpView, View view, int position, long itemId)
			{
				// The file name goes to the viewer through a static setter before the activity
				// starts, because the intent carries no extra.
				PhotoShowViewActivity.setPaperSource(adpAbnormal.getFileNames().get(position));

				Intent intent = new Intent(EquipInspectEquipReCheck.this, PhotoShowViewActivity.class);
				startActivity(intent);
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				CheckItemInspectE model = new CheckItemInspectE();
				model.ID = id;
				model.ClientID = clientID;
				model.InspectPlanID = inspectPlanID;
				model.RecheckStatus = 2;// 2：已复检
				model.RecheckUserID = LocalStoreSingleton.getInstance().getUserId();
				// Trimmed, so a remark of only spaces counts as empty and blocks saving.
				model.RecheckRemark = txtReCheckRemark.getText().toString().trim();
				if (model.RecheckRemark == null || model.RecheckRemark.isEmpty())
				{
					toastShow("请输入复检结果！", 0);
					return;
				}
				//检测是否添加了照片及文件
				if (adpReCheck.getCount() <= 1)
				{
					// Reached when the recheck grid's adapter counts one entry or none; that is
					// taken as no attachment, and saving stops.
					toastShow("请上传附件！", 0);
					return;
				}
				// A Code above 0 means success; on failure Summary is shown and the screen stays
				// open so the user can try again.
				ReturnCodeE result = saveReCheck(model, adpReCheck.getFileNames());
				if (result.Code > 0)
				{
					toastShow("操作成功！", 0);
					Intent intent = new Intent();
					// The list screen's onActivityResult reads this extra under request code 1.
					intent.putExtra("RecheckRemark", model.RecheckRemark);
					setResult(RESULT_OK, intent);
					finish();
				}
				else
				{
					toastShow("操作失败！原因：" + result.Summary, 0);
				}

			}
		});
	}

	private void initData()
	{
		Intent intent = getIntent();
		equipName = intent.getStringExtra("EquipName");
		itemName = intent.getStringExtra("ItemName");
		opDate = intent.getStringExtra("OpDate");
		opUserName = intent.getStringExtra("OpUserName");
		itemRemark = intent.getStringExtra("ItemRemark");
		recheckRemark = intent.getStringExtra("RecheckRemark");
		// IDs default to 0 when absent; a clientID of 0 skips the photo lookup below.
		inspectPlanID = intent.getLongExtra("InspectPlanID", 0);
		id = intent.getLongExtra("ID", 0);
		clientID = intent.getLongExtra("ClientID", 0);

		txvItemName.setText(itemName);
		txvEquipName.setText(equipName);
		txvItemRemark.setText(itemRemark);
		txvOpUserName.setText(opUserName);
		// Reformats the stored time from seconds precision to minutes.
		txvOpDate.setText(DataUtils.getDateStrFormat(opDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
		txtReCheckRemark.setText(recheckRemark);

		// Abnormal photos start empty and are only displayed; recheck photos go into a separate
		// adapter that the media grid adds to.
		adpAbnormal = new GridImageAdapter(this, new ArrayList<String>(), new ArrayList<Integer>(), 80, 80);
		adpReCheck = new GridImageAdapter(this);
		gvPhotos.setAdapter(adpAbnormal);

		// When app setting 43 equals 0, the call's second flag is true; otherwise the only change
		// is that this flag is false.
		if (LocalStoreSingleton.getInstance().getAppSettingByIndex(43) == 0)
		{
			gvReCheckPhotos.setMeidaAdapter(this, true, true, false, false, 3, adpReCheck);
		}
		else
		{
			gvReCheckPhotos.setMeidaAdapter(this, true, false, false, false, 3, adpReCheck);
		}

		//查询照片名
		List<String> lstFileNameAbnormal = new ArrayList<String>();
		List<String> lstFileNameReCheck = new ArrayList<String>();

		// Without a positive clientID both name lists stay empty, so neither grid shows stored
		// photos.
		if (clientID > 0)
		{
			lstFileNameAbnormal = bPhotoDB.GetPhotoNameList(clientID, id, ABNORMAL_KIND);
			lstFileNameReCheck = bPhotoDB.GetPhotoNameList(clientID, id, RECHECK_KIND);
		}

		for (String s : lstFileNameAbnormal)
		{
			adpAbnormal.addOneItem(s);
		}

		for (String s : lstFileNameReCheck)
		{
			adpReCheck.addOneItem(s);
		}

		// Both adapters are refreshed once, after all names have been added, not once per item.
		adpAbnormal.notifyDataSetChanged();
		adpReCheck.notifyDataSetChanged();
	}

	/** Photo kinds of the item's abnormal and recheck photos. */
	protected short ABNORMAL_KIND = 10, RECHECK_KIND = 11;

	/** Stores the recheck and its photos locally, to go up with the next inspection upload. */
	protected ReturnCodeE saveReCheck(CheckItemInspectE model, List<String> fileNames)
	{
		// Returns the store's result unchanged; the save handler reads Code and Summary from it.
		return bllOff.SaveReCheck(model, fileNames);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Every result is forwarded, whatever the request code, so the media grid receives all of
		// them.
		gvReCheckPhotos.getMeidaPath(requestCode, resultCode, data);
	}

}
