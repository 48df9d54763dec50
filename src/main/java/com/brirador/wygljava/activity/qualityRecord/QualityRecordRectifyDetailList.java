/*
 * Shows the locally stored rectification detail rows for one quality record and moves them to and
 * from the server through the download and upload hooks overridden from BaseActivityUpload.
 * onCreate wires the views, reads the record from the intent, binds its rows from the local SQL
 * helper and sends an asynchronous count request. onHttpSuccess compares the server total with the
 * local count to drive the download badge. The download hooks clear and refill the record's local
 * rows, and the upload hooks send the unsent rows and their photos. lstRectifyDetail and rc are
 * shared by most methods.
 */
package com.brirador.wygljava.activity.qualityRecord;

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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.qualityRecord.B_QualityRecord;
import com.brirador.wygljava.agent.data.bean.qualityRecord.B_QualityRecord_Recitfy_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordRectifyDetailE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordRectifyE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.DataUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 整改明细列表
 */
public class QualityRecordRectifyDetailList extends BaseActivityUpload {

	private LinearLayout lnlTopBack;
	private LinearLayout lnlTopOp;
	private TextView txvTopTitle;
	private ProgressBar prgBar;
	private TextView txvProgress;
	private ListView lsvItem;
	private TextView txvNoItem;
	private LinearLayout lnlDown;
	private LinearLayout lnlUp;
	private TextView txvDownCount;
	private TextView txvUpCount;

	/**
	 * This list instance is shared with the adapter. bindData clears and refills it in place, and
	 * the upload and item-click code read from it.
	 */
	private List<QualityRecordRectifyDetailE> lstRectifyDetail;
	private QualityRecordRectifyDetailAdapter adp;
	private B_QualityRecord_Recitfy_Sql bllOff;
	private B_QualityRecord bllOn;
	private QualityRecordRectifyE rectify;

	/**
	 * Passed to runRunnableUpload. The Upload_GetFileList parameter of the same name shadows this
	 * field.
	 */
	private final short FILE_KIND = 99;
	/**
	 * One status object is reused by onHttpSuccess, bindData, getUploadCount and Down_Save, and
	 * each call overwrites it. The download hooks take their own rc parameter, which shadows this
	 * field.
	 */
	private ReturnCodeE rc = new ReturnCodeE();
	/**
	 * Request code matched in onActivityResult to rebind after the item screen returns RESULT_OK.
	 */
	private final int GOTO_REVIEW = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_qualityrecord_review_detail_list);
		initView();
		// initView must run first, because initData sets the adapter on lsvItem and bindData
		// writes to the views it looks up.
		initData();
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {

		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		lnlTopOp = (LinearLayout) findViewById(R.id.lnlTopOp);
		txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);

		// INVISIBLE hides the top-right action but keeps its space in the layout.
		lnlTopOp.setVisibility(View.INVISIBLE);
		txvTopTitle.setText("整改");

		prgBar = (ProgressBar) findViewById(R.id.prgBar);
		txvProgress = (TextView) findViewById(R.id.txvProgress);
		lsvItem = (ListView) findViewById(R.id.lsvItem);
		txvNoItem = (TextView) findViewById(R.id.txvNoItem);
		lnlDown = (LinearLayout) findViewById(R.id.lnlDown);
		lnlUp = (LinearLayout) findViewById(R.id.lnlUp);
		txvDownCount = (TextView) findViewById(R.id.txvDownCount);
		txvUpCount = (TextView) findViewById(R.id.txvUpCount);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		bllOn = new B_QualityRecord();
		bllOff = new B_QualityRecord_Recitfy_Sql(this);
		// Every query and request below uses rectify.ID, so this extra is required.
		rectify = (QualityRecordRectifyE) getIntent().getSerializableExtra("QualityRecordRectifyE");

		lstRectifyDetail = new ArrayList<>();
		adp = new QualityRecordRectifyDetailAdapter(this, lstRectifyDetail);
		lsvItem.setAdapter(adp);

		// Local rows are bound before the count request, so onHttpSuccess can compare the server
		// total against lstRectifyDetail.size().
		bindData();

		// Asynchronous; the reply arrives in onHttpSuccess.
		mHttpTask.doRequest(runRunnableGetDownCount());
	}

	/**
	 * 绑定事件
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Listeners are set on every resume, each time replacing the previous ones.
		lnlTopBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// 下载结果
		lnlDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A download is refused while any local rows are unsent, because Down_GetIDList
				// calls deleteQualityRectify for this record before new rows are saved.
				int uploadCount = getUploadCount();
				if (uploadCount > 0) {
					toastShow("你有" + uploadCount + "条结果需上传，请上传后再下载！", 0);
				} else {
					// Disabled against repeat taps; onDown_Succ and onDown_Err re-enable it.
					lnlDown.setEnabled(false);
					mHttpUpload.runRunnableDownload("正在下载", 1);
				}
			}
		});
		// 上传检查结果
		lnlUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int uploadCount = getUploadCount();
				if (uploadCount > 0) {
					mHttpUpload.runRunnableUpload("正在上传检查结果", 1, FILE_KIND);
				} else {
					toastShow("你沒有需要上传的结果！", 0);
				}
			}
		});

		// 跳转整改详情
		lsvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent homeDetail = new Intent(QualityRecordRectifyDetailList.this, QualityRecordRectifyItemMainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("ID", lstRectifyDetail.get(i).ID);
				bundle.putSerializable("RectifyDetail", (Serializable) lstRectifyDetail.get(i));
				homeDetail.putExtras(bundle);
				// Returning RESULT_OK with GOTO_REVIEW rebinds the list in onActivityResult.
				startActivityForResult(homeDetail, GOTO_REVIEW);
			}
		});
	}

	/**
	 * 获取需要下载整改的结果数量
	 */
	private BaseRequestBean runRunnableGetDownCount() {
		BaseRequestBean reqBean = new BaseRequestBean();

		// Used both by the asynchronous call in initData and the synchronous call in
		// Down_GetIDList.
		B_QualityRecord bll = new B_QualityRecord();
		reqBean.t = bll;
		reqBean.Data = bll.getQualityRecordRectifyDetailCount(rectify.ID);

		return reqBean;
	}

	/**
	 * 回调请求数据
	 *
	 * @param bean
	 * @param kind
	 */
	@Override
	public void onHttpSuccess(BaseResponseData bean, String kind) {
		super.onHttpSuccess(bean, kind);
		// 验证网络
		if (bean.NWRespCode.equals("-999")) {
			rc.Code = -999;
			rc.Summary = bean.NWErrMsg;
		} else if (bean.NWRespCode.equals("0000")) {
			rc.Code = 1;
			rc.Summary = bean.NWErrMsg;
		} else if (bean.records == null) {
			// 服务器返回空
			rc.Code = -998;
			rc.Summary = "数据为空";
		} else {
			rc.Code = bean.isSuccess() ? 1 : 0;
			rc.Summary = bean.NWErrMsg;
		}

		if (rc.Code <= 0) {
			toastShow(rc.Summary, 0);
			return;
		} else if (kind.equals("6408")) {
			List<JSONObject> list = bean.Record;
			// With an empty reply the badge is left as it is and nothing is shown.
			if (list == null || list.isEmpty()) {
				return;
			}

			// 获取本地已下载的待整改列表数量
			GetListByQueryE objPar = new GetListByQueryE();
			objPar.Condition = " and RecordID = " + rectify.ID;

			int downCount = 0;
			if (null != lstRectifyDetail && lstRectifyDetail.size() > 0) {
				// When rows are already shown, the downloaded count is the number of rows shown.
				// Only an empty list falls back to counting local rows for this
				// record.
				downCount = lstRectifyDetail.size();
			} else {
				downCount = bllOff.getRectifyDetailCountByQuery(objPar, rc);
			}
			// 获取后台的整改总数量
			JSONObject json = list.get(0);
			// Example: TotalQuantity 12 with 5 rows shown gives count 7, so the badge shows "7"
			// and a toast appears. A total of 5 with 5 shown hides the badge silently. A total of
			// 0 with 0 local rows hides it and toasts that there are no rectifications.
			int totalCount = json.getIntValue("TotalQuantity");
			// 获取待下载数量
			int count = totalCount - downCount;

			if (count <= 0) {
				txvDownCount.setVisibility(View.GONE);
				if (downCount == 0) {
					toastShow("你没有整改！", Toast.LENGTH_SHORT);
				}
			} else {
				txvDownCount.setText(String.valueOf(count));
				txvDownCount.setVisibility(View.VISIBLE);
				toastShow("你有" + count + "条巡查，请下载！", Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * 绑定页面数据
	 */
	private void bindData() {
		// Clearing and then adding keeps the same list instance the adapter holds.
		lstRectifyDetail.clear();

		GetListByQueryE query = new GetListByQueryE();
		query.Condition = "and RecordID = " + rectify.ID;
		// Rows are ordered by rowID, so an item's position, and its 1-based index in the adapter,
		// follow that order.
		query.OrderStr = " a.rowID ";
		List<QualityRecordRectifyDetailE> temp = bllOff.GetByQueryDetail(query, rc);
		lstRectifyDetail.addAll(temp);
		adp.notifyDataSetChanged();

		txvNoItem.setVisibility(lstRectifyDetail.isEmpty() ? View.VISIBLE : View.GONE);

		// 已整改项和未提交数量
		int doneCount = 0;
		int uploadCount = 0;
		for (QualityRecordRectifyDetailE item : lstRectifyDetail) {
			// Same done rule the adapter uses for the status text: IsRevisedNoPass is not 2 and
			// IsRevisedPass is 1.
			if (item.IsRevisedNoPass != 2 && item.IsRevisedPass == 1) {
				doneCount++;
			}

			if (item.IsUpload == 0) {
				uploadCount++;
			}
		}

		// Example: 3 of 4 rows done shows "3/4". An empty list gives max 0 and progress 0, which
		// Upload_CallBack treats as equal.
		prgBar.setMax(lstRectifyDetail.size());
		prgBar.setProgress(doneCount);
		txvProgress.setText(doneCount + "/" + lstRectifyDetail.size());
		txvUpCount.setText(uploadCount + "");
		txvUpCount.setVisibility(uploadCount > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 上传 - 获取整改结果数量
	 */
	private int getUploadCount() {
		int resultCount = 0;

		GetListByQueryE par = new GetListByQueryE();
		// Counts unsent rows in the local database rather than in the shown list.
		par.Condition = " and RecordID = " + rectify.ID + " and a.IsUpLoad=0 ";
		resultCount = bllOff.getRectifyDetailCountByQuery(par, rc);
		return resultCount;
	}

	//下载
	@Override
	public List<JSONObject> Down_GetIDList(ReturnCodeE rc) {
		List<JSONObject> lstID = new ArrayList<>();
		// 获取下载IDList
		BaseResponseData resPonseIDList = mHttpTask.doSyncRequest(runRunnableGetDownCount());

		// On failure an empty list is returned with rc set to -9010.
		if (!resPonseIDList.isSuccess()) {
			rc.Code = -9010;
			rc.Summary = resPonseIDList.NWErrMsg;
		} else {
			// 清空数据库里之前的整改数据
			bllOff.deleteQualityRectify(rectify.ID, rc);

			// The returned list carries one empty JSONObject and no IDs; Down_GetList does not
			// read it.
			JSONObject obj = new JSONObject();
			lstID.add(obj);
		}

		return lstID;
	}

	@Override
	public List<JSONObject> Down_GetList(List<JSONObject> lstID, ReturnCodeE rc) {

		BaseRequestBean reqBean = new BaseRequestBean();
		B_QualityRecord bll = new B_QualityRecord();

		reqBean.t = bll;
		// Fetches all detail rows of this record in one synchronous request.
		reqBean.Data = bll.getQualityRecordRectifywDetail(rectify.ID);
		BaseResponseData resultBean = mHttpTask.doSyncRequest(reqBean);
		if (!resultBean.isSuccess()) {
			rc.Code = -9010;
			rc.Summary = resultBean.NWErrMsg;
		}

		// Record is returned even on failure, with rc set to -9010.
		return resultBean.Record;
	}

	@Override
	public ReturnCodeE Down_Save(List<JSONObject> lst) {
		// Converts the JSON objects to entities by serializing the list to text and parsing it
		// back.
		List<QualityRecordRectifyDetailE> lstSave = JSON.parseArray(lst.toString(),
				QualityRecordRectifyDetailE.class);
		// Saves with the shared rc field and returns the helper's result.
		return bllOff.saveQualityRecordRectifyDetail(lstSave, rectify, rc);
	}

	@Override
	public void onDown_Succ(String summary) {
		// Rebinding reloads the freshly saved rows from the database. The badge is hidden, since
		// the shown rows now match the download.
		bindData();
		txvDownCount.setVisibility(View.GONE);

		toastShow(summary, 500);
		dialogDismiss();
		lnlDown.setEnabled(true);
	}

	@Override
	public void onDown_Err(String message) {
		// The base class handles the message first; the button is then re-enabled.
		super.onDown_Err(message);
		lnlDown.setEnabled(true);
	}


	//上传
	@Override
	public List Upload_GetList(ReturnCodeE rc) {
		List lstSave = new ArrayList();
		// Builds the payload from the in-memory list, unlike getUploadCount, which queries the
		// database.
		for (QualityRecordRectifyDetailE item : lstRectifyDetail) {
			if (item.IsUpload == 0) {
				QualityRecordRectifyDetailE.ReviewDetailSaveE saveE = new QualityRecordRectifyDetailE().new ReviewDetailSaveE();
				saveE.ID = item.ID;
				saveE.CorrectMeasure = item.CorrectMeasure;
				saveE.IsRevisedPass = item.IsRevisedPass;
				saveE.ReviseLimit = DataUtils.getDateTimeFormatShort(item.ReviseLimit);
				saveE.ReviseMeasure = item.ReviseMeasure;
				// An empty ReviseDate is sent as an empty string; any other value is reformatted
				// like ReviseLimit.
				if (item.ReviseDate.isEmpty()) {
					saveE.ReviseDate = "";
				} else {
					saveE.ReviseDate = DataUtils.getDateTimeFormatShort(item.ReviseDate);
				}
				saveE.ReviseResult = item.ReviseResult;
				lstSave.add(saveE);
			}
		}
		return lstSave;
	}

	@Override
	public BaseResponseData Upload_Do(List lstSave) {
		BaseRequestBean reqBean = bllOn.saveQualityRecordRectifyDetail(lstSave);
		return mHttpTask.doSyncRequest(reqBean);
	}

	@Override
	public List<PhotoE> Upload_GetFileList(List lstSave, int FILE_KIND, ReturnCodeE rc) {
		String strArrContent = "";
		for (QualityRecordRectifyDetailE.ReviewDetailSaveE item : (List<QualityRecordRectifyDetailE.ReviewDetailSaveE>) lstSave) {
			// Example: save items with IDs 7 and 9 give "7,9", so the query reads IN(7,9).
			strArrContent += (strArrContent.length() > 0 ? "," : "") + item.ID;
		}
		// 获取图片列表
		B_Photo_Sql bllPhoto = new B_Photo_Sql(this);

		// Only photos that are not yet uploaded, belong to the sent rows and have the given file
		// kind are returned.
		return bllPhoto.GetByQuery(" and a.IsUpload=0 and a.ClientTableID In(" + strArrContent + ") and FileKind=" + FILE_KIND, rc);
	}

	@Override
	public ReturnCodeE Upload_CallBack(List lstSave) {
		// 最後一次回調
		if (prgBar.getProgress() == prgBar.getMax()) {
			return bllOff.Callback_Upload(lstSave, rectify);
		} else {
			return bllOff.Callback_Upload(lstSave);
		}
	}

	@Override
	public void onUpload_Succ(String summary) {
		toastShow(summary, 500);
		txvUpCount.setVisibility(View.GONE);
		dialogDismiss();
		// Tells the calling screen that results were uploaded. The list itself is not rebound
		// here.
		setResult(RESULT_OK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the item screen reloads rows and counts.
		if (requestCode == GOTO_REVIEW && resultCode == RESULT_OK) {
			bindData();
		}
	}

	/**
	 * 整改明细适配器类
	 */
	public class QualityRecordRectifyDetailAdapter extends ArrayAdapter<QualityRecordRectifyDetailE> {

		// 保存生成的条目实例
		List<QualityRecordRectifyDetailE> lst;

		/**
		 * The context given to the constructor.
		 */
		Context CONTEXT;// 保存Activity
		private LayoutInflater INFLATER;

		public QualityRecordRectifyDetailAdapter(Context context, List<QualityRecordRectifyDetailE> lstItem) {
			// Resource id 0 is passed because getView inflates its own row layout.
			super(context, 0, lstItem);
			lst = lstItem;
			INFLATER = LayoutInflater.from(context);
			this.CONTEXT = context;
		}

		/**
		 * getView()方法用于设置生成的条目的各个控件属性
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// getItem reads from the list passed in, which is the activity's lstRectifyDetail.
			final QualityRecordRectifyDetailE item = getItem(position);

			// 检测列表对象是否存在
			ViewHolder holder = null;
			if (convertView == null) {
				// 通过LayoutInflater绑定布局文件
				convertView = INFLATER.inflate(R.layout.basic_list_item_qualityrecord_rectify_detail, parent, false);
				holder = new ViewHolder();

				// The holder is stored under the layout id as the tag key, and the same key reads
				// it back for recycled views.
				convertView.setTag(R.layout.basic_list_item_qualityrecord_rectify_detail, holder);
				holder.txvIdx = (TextView) convertView.findViewById(R.id.txvIdx);
				holder.txvItemName = (TextView) convertView.findViewById(R.id.txvItemName);
				holder.txvAncestorName = (TextView) convertView.findViewById(R.id.txvAncestorName);
				holder.txvCheckMethod = (TextView) convertView.findViewById(R.id.txvCheckMethod);
				holder.txvStatus = (TextView) convertView.findViewById(R.id.txvStatus);
				holder.txvCheckDate = (TextView) convertView.findViewById(R.id.txvCheckDate);
			} else {
				holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_qualityrecord_rectify_detail);
			}

			// 设置绑定数据
			holder.txvIdx.setText(position + 1 + "");
			holder.txvItemName.setText(item.ItemName);
			holder.txvAncestorName.setText(item.AncestorName);
			holder.txvCheckMethod.setText(item.CheckMethod);
			holder.txvCheckDate.setText("检查时间:" + DataUtils.getDateTimeFormatNormal(item.CheckDate));

			String strStatus = "未整改";
			String strColor = "#F4700B";
			// 是否完成
			if (item.IsRevisedNoPass != 2 && item.IsRevisedPass == 1) {
				strStatus = "已整改";
				strColor = "#000000";
			}
			holder.txvStatus.setText(strStatus);
			holder.txvStatus.setTextColor(Color.parseColor(strColor));

			// 返回一个绘制好的条目
			return convertView;
		}

		/**
		 * ViewHolder 用来存储条目控件
		 */
		private class ViewHolder {
			public TextView txvIdx;
			public TextView txvItemName;
			public TextView txvAncestorName;
			public TextView txvCheckMethod;
			public TextView txvCheckDate;
			public TextView txvStatus;
		}
	}
}
