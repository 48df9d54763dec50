/*
 * Lists fitment inspection plans from a local database and syncs them with the server. The list is
 * filtered by the precinct chosen in LocalStoreSingleton and by a pending/done tab. On create it
 * asks the server for the plan IDs so it can show how many are missing locally, then binds the
 * local rows. Downloads and uploads are started through mHttpUpload, and this class supplies the
 * Down_ and Upload_ overrides that fetch IDs, fetch and save plans, gather unsent plans with their
 * items and photos, send them and mark them sent. PlanStatus, set by setRadioGroup and read by
 * bindData, and lstFitment, shared by the adapter and gotoInspectItem, are the state these methods
 * share.
 */
package com.brirador.wygljava.activity.fitmentInspect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.fitmentInspect.B_FitmentInspect;
import com.brirador.wygljava.agent.data.bean.fitmentInspect.B_FitmentInspect_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.IDEntity;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.fitmentInspect.FitmentInspectE;
import com.brirador.wygljava.agent.data.entity.fitmentInspect.FitmentInspectItemE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.xkw.saoma.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FitmentInspectActivity extends BaseActivityUpload {

	/**
	 * Request codes must stay distinct so onActivityResult can tell the launched screens apart;
	 * FILE_KIND is passed to the download and upload runners and used as the FileKind filter when
	 * local photos are collected.
	 */
	private final int SELECTPRECINCT = 10;
	private final int QR_SCAN = 15;
	private final int UPDATE_FITMENT_INSPECT = 25;
	private final short FILE_KIND = 20;
	private final int SELECTPRECINCT_DOWNLOAD = 30;

	/**
	 * Tab filter: 0 selects plans with status 0 or 1 (pending), 2 selects status 2 (done). It is
	 * only changed through setRadioGroup.
	 */
	private int PlanStatus = 0;

	//region 控件
	private LinearLayout lnlTopBack, lnlTopTitle, lnlDown, lnlUp, lnlReorganize;
	private TextView txvTopTitle, txvScan, txvDownCount, txvUpCount, txvItemCount, txvNoFitment;
	private RadioGroup rdgIsCheck;
	private RadioButton rb0, rb1;
	private ListView lsvFitment;
	//endregion

	//region 实体类
	private ReturnCodeE rc = new ReturnCodeE();
	/**
	 * bllOff reads and writes plans in the local SQL store, while bllOn builds the server requests
	 * for uploads.
	 */
	private B_FitmentInspect_Sql bllOff;
	private B_FitmentInspect bllOn;

	/**
	 * Replaced on every bindData; list positions from the ListView index into this list, so it
	 * must match the adapter's data.
	 */
	private List<FitmentInspectE> lstFitment = new ArrayList<>();
	private FitmentAdapter adp;
	//endregion

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initView looks up its views.
		setContentView(R.layout.a_fitmentinspect_list);

		bllOn = new B_FitmentInspect();
		bllOff = new B_FitmentInspect_Sql(this);

		// initView must run first, because initData writes to the views it finds.
		initView();
		initData();
	}

	private void initView() {

		txvTopTitle = findViewById(R.id.txvTopTitle);
		lnlTopBack = findViewById(R.id.lnlTopBack);
		lnlTopTitle = findViewById(R.id.lnlTopTitle);

		txvScan = findViewById(R.id.txvScan);

		rdgIsCheck = findViewById(R.id.rdgIsCheck);
		rb0 = findViewById(R.id.rb0);
		rb1 = findViewById(R.id.rb1);

		txvDownCount = findViewById(R.id.txvDownCount);
		txvUpCount = findViewById(R.id.txvUpCount);
		lnlDown = findViewById(R.id.lnlDown);
		lnlUp = findViewById(R.id.lnlUp);
		lnlReorganize = findViewById(R.id.lnlReorganize);

		lsvFitment = findViewById(R.id.lsvFitment);
		txvItemCount = findViewById(R.id.txvItemCount);
		txvNoFitment = findViewById(R.id.txvNoFitment);
	}

	private void initData() {

		// Shows a fixed title when no precinct is selected, otherwise the selected precinct names.
		txvTopTitle.setText(LocalStoreSingleton.getInstance().getResPrecinctIDs().isEmpty() ? "装修巡查" : LocalStoreSingleton.getInstance().getResPrecinctNamesDetail());

		// The missing-plan badge stays hidden until onHttpSuccess compares server and local
		// counts.
		txvDownCount.setVisibility(View.GONE);

		//region 补全剩余待下载数据
		runRunnable();
		//endregion

		//region 将本地数据展示
		bindData(true);
		//endregion
	}

	@Override
	protected void onResume() {
		// Listeners are reattached on every resume, and the unsent count is recomputed, so the
		// badge updates after returning from an inspection screen.
		super.onResume();

		//region 绑定本地未上传条数
		GetListByQueryE entity = new GetListByQueryE();
		// Counts local plans with IsUpLoad=0, that is, results not yet sent.
		entity.Condition = " and a.IsUpLoad=0 ";

		int waitUploadCount = bllOff.getFitmentCountByQuery(entity, rc);

		if (waitUploadCount > 0) {
			txvUpCount.setText("" + waitUploadCount);
			txvUpCount.setVisibility(View.VISIBLE);
		} else {
			txvUpCount.setVisibility(View.GONE);
		}
		//endregion

		//region 顶部区域点击事件
		lnlTopBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lnlTopTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FitmentInspectActivity.this, SettingPrecinctActivity.class);
				// Requests detail-level selection; the result comes back under SELECTPRECINCT and
				// reruns initData.
				intent.putExtra("isSelectPrecinctDetail", true);

				startActivityForResult(intent, SELECTPRECINCT);
			}
		});
		//endregion

		//region 切换计划状态
		rdgIsCheck.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// rb0 maps to status 0 and rb1 to status 2; bindData() then reloads without
				// forcing the default tab.
				if (checkedId == rb0.getId())
					setRadioGroup(0);
				else if (checkedId == rb1.getId())
					setRadioGroup(2);

				bindData();
			}
		});
		//endregion

		//region 下载手机数据
		lnlDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 检查待上传条数，如果有待上传的，提示用户先上传
				GetListByQueryE entity = new GetListByQueryE();
				entity.Condition = " and a.IsUpLoad=0 ";

				int waitUploadCount = bllOff.getFitmentCountByQuery(entity, rc);
				// Download is blocked while results are unsent, because Down_GetIDList deletes
				// every local plan as soon as the ID list arrives, which would discard those
				// results.
				if (waitUploadCount > 0) {
					toastShow("你有" + waitUploadCount + "条结果需上传，请上传后再下载！", 0);
					return;
				}

				//region 检查是否选择了房产项目
				if (!LocalStoreSingleton.getInstance().getResPrecinctIDs().isEmpty()) {
					// Disabled so the download cannot be started twice; onDown_Succ and onDown_Err
					// turn it back on.
					lnlDown.setEnabled(false);
					mHttpUpload.runRunnableDownload("正在下载", FILE_KIND);
				} else {
					// With no precinct chosen, the picker opens first, and onActivityResult starts
					// the download on SELECTPRECINCT_DOWNLOAD.
					Intent intent = new Intent(FitmentInspectActivity.this, SettingPrecinctActivity.class);

					startActivityForResult(intent, SELECTPRECINCT_DOWNLOAD);
				}
				//endregion
			}
		});
		//endregion

		//region 上传本地数据
		lnlUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 上传数据：未提交结果
				// 动作：将数据离线未上传数据上传到服务器端

				//region 检查本地有无未上传数据
				GetListByQueryE queryE = new GetListByQueryE();
				queryE.Condition = " and a.IsUpLoad=0 ";
				int noUploadCount = bllOff.getFitmentCountByQuery(queryE, rc);
				// Upload is only started when at least one local plan has IsUpLoad=0.
				if (noUploadCount <= 0) {
					toastShow("你没有需要上传的结果！", 0);
					return;
				}
				//endregion

				mHttpUpload.runRunnableUpload("正在上传检查结果", 1, FILE_KIND);
			}
		});
		//endregion

		//region 查看具体的预巡查计划
		lsvFitment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				gotoInspectItem(position);
			}
		});
		//endregion

		//region 扫描二维码
		txvScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FitmentInspectActivity.this, MipcaActivityCapture.class);

				startActivityForResult(intent, QR_SCAN);
			}
		});
		//endregion

		//region 房间重组
		lnlReorganize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(FitmentInspectActivity.this, FitmentReorganizeList.class);

				startActivity(intent);
			}
		});
		//endregion
	}

	private void gotoInspectItem(int position) {
		// 根据所选的计划字段，进入结果提交的界面

		Intent intent = new Intent(FitmentInspectActivity.this, FitmentInspectItem.class);

		// The position indexes the current lstFitment, which is the same list the adapter shows
		// because both are set together in bindData.
		intent.putExtra("FitmentInspectID", lstFitment.get(position).ID);

		startActivityForResult(intent, UPDATE_FITMENT_INSPECT);
	}

	////////////////////////////////////////////////////// 服务器补全数据 ////////////////////////////////////////////////////////

	private void runRunnable() {

		// Sends an asynchronous request for the plan ID list; the reply is handled in
		// onHttpSuccess under app code "204101".
		BaseRequestBean baseRequestBean = new BaseRequestBean();
		B_FitmentInspect inspect = new B_FitmentInspect();
		baseRequestBean.t = inspect;

		baseRequestBean.Data = inspect.getFitmentInspectID();

		mHttpTask.doRequest(baseRequestBean, false);
	}

	@Override
	public void onHttpSuccess(BaseResponseData baseResponse, String appCode) {
		super.onHttpSuccess(baseResponse, appCode);

		// Response codes map to rc: "-999" gives -999, "0000" gives 1, and null records gives
		// -998. Any other code leaves rc as earlier calls set it, and the check below reads that
		// value.
		if (baseResponse.NWRespCode.equals("-999")) {
			rc.Code = -999;
			rc.Summary = baseResponse.NWErrMsg;
		} else if (baseResponse.NWRespCode.equals("0000")) {
			rc.Code = 1;
			rc.Summary = baseResponse.NWErrMsg;
		} else if (baseResponse.records == null) {
			rc.Code = -998;
			rc.Summary = "没有更多了";
		}

		// Any non-positive code shows its summary and stops here.
		if (rc.Code <= 0) {
			toastShow(rc.Summary, 0);
			return;
		}

		// Compares the server's ID count with the local plans in the selected precincts. Example:
		// 12 IDs and 9 local plans give a badge of 3 and a prompt to download. With 12 or more
		// local plans the badge is hidden, and with 0 local plans (and 0 IDs) a "no inspections"
		// toast is shown.
		if (appCode.equals("204101")) {

			List<JSONObject> lstID;

			lstID = baseResponse.Record;

			GetListByQueryE entity = new GetListByQueryE();
			entity.Condition = " and ResPrecinctIDs in (" + LocalStoreSingleton.getInstance().getResPrecinctIDs() + ")";

			// The shared rc is passed into the count query and can be overwritten by it.
			int offLineCount = bllOff.getFitmentCountByQuery(entity, rc);
			if (offLineCount >= lstID.size()) {

				txvDownCount.setVisibility(View.GONE);
				if (offLineCount == 0)
					toastShow("你没有巡查！", 0);

			} else {
				txvDownCount.setText(String.valueOf(lstID.size() - offLineCount));
				txvDownCount.setVisibility(View.VISIBLE);

				toastShow("你有" + (lstID.size() - offLineCount) + "条巡查，请下载！", 0);
			}
		}
	}

	////////////////////////////////////////////////////// 手机下载数据 ////////////////////////////////////////////////////////

	@Override
	public List<JSONObject> Down_GetIDList(ReturnCodeE rc) {

		// Fetches the ID list synchronously. On failure rc gets -9010. On success every local plan
		// is deleted so the following save leaves the store matching the server. Record is
		// returned in both cases.
		BaseRequestBean baseRequestBean = new BaseRequestBean();
		B_FitmentInspect inspect = new B_FitmentInspect();
		baseRequestBean.t = inspect;
		baseRequestBean.Data = inspect.getFitmentInspectID();

		BaseResponseData response = mHttpTask.doSyncRequest(baseRequestBean);
		if (!response.isSuccess()) {
			rc.Code = -9010;
			rc.Summary = response.NWErrMsg;
		} else {
			// 只要ID下载成功，就删除本地存在的计划内容，更新到和服务器完全一致
			bllOff.deleteFitmentInspect(rc);
		}
		return response.Record;
	}

	@Override
	public List<JSONObject> Down_GetList(List<JSONObject> lstID, ReturnCodeE rc) {

		// The ID objects are joined into a comma list for the detail request; for example IDs 5, 8
		// and 13 become "5,8,13", and an empty list gives "".
		List<IDEntity> lstMain = JSON.parseArray(lstID.toString(), IDEntity.class);
		String strID = "";

		for (IDEntity en : lstMain) {
			strID += (strID.length() > 0 ? "," : "") + en.ID;
		}

		BaseRequestBean baseRequestBean = new BaseRequestBean();
		B_FitmentInspect inspect = new B_FitmentInspect();
		baseRequestBean.t = inspect;
		baseRequestBean.Data = inspect.fitmentInspectDown(strID);

		BaseResponseData response = mHttpTask.doSyncRequest(baseRequestBean);
		// On failure rc gets -9010, and the response's Record is still returned to the caller.
		if (!response.isSuccess()) {
			rc.Code = -9010;
			rc.Summary = response.NWErrMsg;
		}
		return response.Record;
	}

	@Override
	public ReturnCodeE Down_Save(List<JSONObject> lstSave) {

		// Saves the parsed plans through the activity's shared rc field, not a caller-supplied
		// one, and returns that result.
		List<FitmentInspectE> lst = JSON.parseArray(lstSave.toString(), FitmentInspectE.class);

		return bllOff.saveFitmentInspect(lst, rc);
	}

	@Override
	public void onDown_Succ(String message) {

		// Rebinding with the default check resets the list to the pending tab after new data
		// arrives.
		bindData(true);
		txvDownCount.setVisibility(View.GONE);

		toastShow(message, 500);
		dialogDismiss();

		// 恢复下载区域可点击状态
		lnlDown.setEnabled(true);
	}

	@Override
	public void onDown_Err(String errMsg) {
		// The base class handles the error; here the download area is only made clickable again.
		super.onDown_Err(errMsg);

		lnlDown.setEnabled(true);
	}

	//////////////////////////////////////////////////// 手机绑定数据 ////////////////////////////////////////////////////

	private void bindData() {
		// Rebinds without resetting the tab, so the current PlanStatus is kept.
		bindData(false);
	}

	/**
	 * With hasDefaultCheck true, the pending tab is forced. If that tab is empty, the code
	 * switches to the done tab and calls bindData(false); that call cannot switch again, so there
	 * is no loop. The outer call then sets the adapter again on the list the inner call loaded.
	 */
	private void bindData(boolean hasDefaultCheck) {

		//region 自动切换计划状态
		if (hasDefaultCheck) {

			// 默认选中待巡查状态(0)
			rdgIsCheck.check(rb0.getId());
			setRadioGroup(0);
		}
		//endregion

		//region 根据页面属性，将页面重新绑定
		GetListByQueryE entity = new GetListByQueryE();
		// The pending tab matches status "0,1" and the done tab matches "2". The precinct IDs from
		// the local store are placed directly into the SQL IN list.
		entity.Condition = "and PlanStatus in (" + (PlanStatus == 2 ? "2" : "0,1") + ") and ResPrecinctIDs in (" + LocalStoreSingleton.getInstance().getResPrecinctIDs() + ")";
		entity.OrderStr = " a.rowID ";

		lstFitment = bllOff.GetByQuery(entity, rc);
		if (lstFitment.size() <= 0 && hasDefaultCheck) {

			rdgIsCheck.check(rb1.getId());
			setRadioGroup(2);
			bindData();
		}

		adp = new FitmentAdapter(FitmentInspectActivity.this, lstFitment);
		lsvFitment.setAdapter(adp);

		// The count label and the empty message both follow the list that was just loaded.
		txvItemCount.setText("共" + lstFitment.size() + "条");
		if (lstFitment.size() <= 0) {
			// An empty list tells the user either that no precinct is selected or that no rows
			// match.
			txvNoFitment.setText(LocalStoreSingleton.getInstance().getResPrecinctIDs().isEmpty() ? "请选择房产项目" : "无符合条件的数据记录");
			txvNoFitment.setVisibility(View.VISIBLE);
		} else
			txvNoFitment.setVisibility(View.GONE);
		//endregion
	}

	private void setRadioGroup(int type) {

		// Only stores the filter and colours the two buttons; callers check the radio button
		// themselves. A type other than 0 or 2 is stored but leaves the colours unchanged.
		PlanStatus = type; // 设置记录集的当前状态（预巡查/已巡查）

		if (type == 0) { // 待巡查
			rb0.setTextColor(Color.WHITE);
			rb1.setTextColor(getResources().getColor(R.color.MainColor));
		} else if (type == 2) { // 已巡查
			rb1.setTextColor(Color.WHITE);
			rb0.setTextColor(getResources().getColor(R.color.MainColor));
		}
	}

	/**
	 * Inflates one row per plan, reusing recycled rows through a ViewHolder kept in the row's tag.
	 */
	public class FitmentAdapter extends ArrayAdapter<FitmentInspectE> {
		private LayoutInflater INFLATER;
		List<FitmentInspectE> lst;

		public FitmentAdapter(Context context, List<FitmentInspectE> lstFitment) {
			// Resource 0 is passed because getView inflates its own layout.
			super(context, 0, lstFitment);
			lst = lstFitment;
			INFLATER = LayoutInflater.from(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final FitmentInspectE item = this.getItem(position);

			ViewHolder holder;
			if (convertView == null) {

				convertView = INFLATER.inflate(R.layout.basic_list_item_fitmentinspect, parent, false);
				holder = new ViewHolder();

				// The holder is stored under the layout id key and read back with the same key
				// below.
				convertView.setTag(R.layout.basic_list_item_fitmentinspect, holder);

				//region 获取控件
				holder.txvHouseName = convertView.findViewById(R.id.txvHouseName);
				holder.txvCycErrSpanName = convertView.findViewById(R.id.txvCycErrSpanName);
				holder.txvOpEndTime = convertView.findViewById(R.id.txvOpEndTime);
				holder.txvPlanStatus = convertView.findViewById(R.id.txvPlanStatus);
				holder.txvCycleTypeName = convertView.findViewById(R.id.txvCycleTypeName);
				holder.txvOpUserName = convertView.findViewById(R.id.txvOpUserName);

				holder.lnlProcess = convertView.findViewById(R.id.lnlProcess);
				holder.lnlInspect = convertView.findViewById(R.id.lnlInspect);
				//endregion

			} else
				holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_fitmentinspect);

			//region 赋值
			holder.txvHouseName.setText(item.HouseName);

			holder.txvCycErrSpanName.setText(item.CycErrSpanName);

			Date dt = DataUtils.getDate(item.OpEndTime, "yyyy-MM-dd HH:mm");
			// Date.getYear returns years since 1900, so a parsed time in 1900 or earlier is shown
			// as blank; otherwise the raw text is shown.
			holder.txvOpEndTime.setText(dt.getYear() <= 0 ? "" : item.OpEndTime);

			holder.txvPlanStatus.setText(item.PlanStatusName);
			holder.txvCycleTypeName.setText(item.CycleTypeName);
			holder.txvOpUserName.setText(item.OpUserName != null ? item.OpUserName : "");

			// Plans with status 0 are shown in red, all others in black.
			if (item.PlanStatus == 0) {
				holder.txvPlanStatus.setTextColor(Color.RED);
			} else {
				holder.txvPlanStatus.setTextColor(Color.BLACK);
			}
			//endregion

			//region 流程点击事件
			holder.lnlProcess.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(FitmentInspectActivity.this, FitmentInspectProgress.class);

					intent.putExtra("PlanID", item.ID);

					startActivity(intent);
				}
			});
			//endregion

			//region 执行点击事件
			holder.lnlInspect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoInspectItem(position);
				}
			});
			//endregion

			return convertView;
		}

		private class ViewHolder {
			//region 声明
			public TextView txvHouseName, txvCycErrSpanName, txvOpEndTime, txvPlanStatus, txvCycleTypeName, txvOpUserName;
			public LinearLayout lnlProcess, lnlInspect;
			//endregion
		}
	}

	////////////////////////////////////////////////////// 更新信息 ////////////////////////////////////////////////////////

	@Override
	public List Upload_GetList(ReturnCodeE rc) {

		// Loads every unsent plan, then reuses the same query object to load each plan's items by
		// FitmentInspectPlanID and append them to that plan's ItemList.
		GetListByQueryE entity = new GetListByQueryE();
		entity.Condition = " and IsUpload = 0 ";

		List<FitmentInspectE> lst = bllOff.GetByQuery(entity, rc);

		for (FitmentInspectE e : lst) {

			entity.Condition = " and FitmentInspectPlanID = " + e.ID;
			List<FitmentInspectItemE> lstItem = bllOff.GetByQueryItem(entity, rc);

			for (FitmentInspectItemE en : lstItem) {
				e.ItemList.add(en);
			}
		}
		return lst;
	}

	@Override
	public BaseResponseData Upload_Do(List lstSave) {

		// Only the first plan in the list is cast and sent in this request.
		BaseRequestBean baseRequestBean = bllOn.fitmentInspectUpload((FitmentInspectE) lstSave.get(0));

		BaseResponseData response = mHttpTask.doSyncRequest(baseRequestBean);

		return response;
	}

	@Override
	public List<PhotoE> Upload_GetFileList(List lstSave, int FILE_KIND, ReturnCodeE rc) {

		// Builds comma lists of item IDs and their PhotoAnnex values; for example items 4 and 7
		// give "4,7". Server files with those photo IDs are deleted, and then the local unsent
		// photos of those items with the given FileKind are returned.
		String ItemIDs = "", photoIDs = "";

		for (Object o : lstSave) {

			FitmentInspectE item = (FitmentInspectE) o;
			List<FitmentInspectItemE> lstItem = item.ItemList;

			for (FitmentInspectItemE e : lstItem) {
				ItemIDs += (ItemIDs.length() > 0 ? "," : "") + String.valueOf(e.ID);
				photoIDs += (photoIDs.length() > 0 ? "," : "") + e.PhotoAnnex;
			}
		}

		mHttpUpload.deleteServerFileByFileID(this, photoIDs);

		B_Photo_Sql bll = new B_Photo_Sql(this);
		// The FILE_KIND parameter hides the field of the same name, so the caller's value is used
		// in the query.
		return bll.GetByQuery(" and a.IsUpload=0 and a.ClientTableID In(" + ItemIDs + ") and FileKind=" + FILE_KIND, rc);
	}

	@Override
	public ReturnCodeE Upload_CallBack(List lstSave) {
		// The local store marks the sent plans as uploaded, and its return code is passed back.
		ReturnCodeE rc = bllOff.Callback_Upload(lstSave);

		return rc;
	}

	@Override
	public void onUpload_Succ(String message) {

		//region 刷新：绑定本地未上传条数
		toastShow(message, 500);
		// The badge is hidden here and recounted from the store on the next onResume.
		txvUpCount.setVisibility(View.GONE);

		dialogDismiss();
		//endregion
	}

	////////////////////////////////////////////////////// Other ////////////////////////////////////////////////////////

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Android's RESULT_OK is -1, so result code 1 is a separate code, used here for the two
		// precinct selections.
		if (resultCode == 1) {

			// After a precinct choice, initData reruns: it refreshes the title, asks the server
			// for IDs again and rebinds on the default tab.
			if (requestCode == SELECTPRECINCT) {
				//region 选择了具体的项目或楼栋之后，刷新页面
				initData();
				//endregion
			} else if (requestCode == SELECTPRECINCT_DOWNLOAD) {
				//region 选择项目后开始下载
				txvTopTitle.setText(LocalStoreSingleton.getInstance().getResPrecinctIDs().isEmpty() ? "装修巡查" : LocalStoreSingleton.getInstance().getResPrecinctNamesDetail());

				txvDownCount.setVisibility(View.GONE);
				// Same guard as the download button: disabled until onDown_Succ or onDown_Err.
				lnlDown.setEnabled(false);

				mHttpUpload.runRunnableDownload("正在下载", FILE_KIND);
				//endregion
			}
		} else if (resultCode == RESULT_OK) {

			if (requestCode == QR_SCAN) {
				//region 解析二维码
				String result = data.getStringExtra("result");
				// The scanned text must split into exactly three parts on "∝". The first part must
				// be numeric as well.
				String[] values = result.split("∝");

				if (values.length != 3) {
					toastShow("二维码格式不正确:" + result, 0);
					return;
				}

				long HouseID;
				try {
					// The first part is read as the house ID and passed as "HouseID", unlike list
					// clicks, which pass "FitmentInspectID".
					HouseID = Long.parseLong(values[0]);
				} catch (NumberFormatException e) {
					toastShow("二维码格式不正确:" + result, 0);
					return;
				}
				//endregion

				//region 进入巡查
				Intent intent = new Intent(FitmentInspectActivity.this, FitmentInspectItem.class);
				intent.putExtra("HouseID", HouseID);
				startActivityForResult(intent, UPDATE_FITMENT_INSPECT);
				//endregion
			} else if (requestCode == UPDATE_FITMENT_INSPECT) {
				// Reloads the list after an inspection screen returns, keeping the current tab.
				bindData();
			}
		}
	}
}
