/*
 * Activity that lists the parent items of one quality re-check, downloads them from the server and
 * uploads local re-check results. onCreate reads the re-check ID and its JSON from the intent, and
 * every onResume calls BindParent to fill the list and the upload badge from the local database.
 * Downloading saves the re-check header, asks for the parent ID list, deletes the local parents,
 * then requests each parent in turn through onHttpSuccess before saving them all in one call.
 * Uploading goes through the base class's Upload_* hooks, where Upload_GetList fills parentIDs for
 * Upload_CallBack to reuse, so the callback depends on Upload_GetList having run first.
 */
package com.brirador.wygljava.activity.qualityReCheck;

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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.qualityReCheck.B_QualityReCheck;
import com.brirador.wygljava.agent.data.bean.qualityReCheck.B_QualityReCheck_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.qualityReCheck.QualityReCheckDetailE;
import com.brirador.wygljava.agent.data.entity.qualityReCheck.QualityReCheckDetailE.QualityReCheckDetailE_GetParentIDs;
import com.brirador.wygljava.agent.data.entity.qualityReCheck.QualityReCheckDetailE.QualityReCheckDetailE_ParentID;
import com.brirador.wygljava.agent.data.entity.qualityReCheck.QualityReCheckDetailParentE;
import com.brirador.wygljava.agent.data.entity.qualityReCheck.QualityReCheckE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;

import java.util.ArrayList;
import java.util.List;

public class QualityReCheckParentList extends BaseActivityUpload {
	LinearLayout lnlTopOp, lnlUp, lnlDown;
	LinearLayout lnlTopBack;
	TextView txvTopTitle, txvDownCount, txvUpCount;
	/**
	 * Read from the intent with a default of 0, and concatenated into every SQL condition and
	 * request object used on this screen.
	 */
	long ReCheckID;
	/**
	 * Parsed from the "Json" intent extra; supplies the title, the department name passed to the
	 * detail screen and the row saved before a download.
	 */
	QualityReCheckE QReCheck;
	ListView lsvParent;
	QualityReCheckDetailParentE SelParent;
	B_QualityReCheck_Sql bllQualityReCheck;
	/**
	 * Number of local parent rows not yet uploaded; refreshed by BindParent, zeroed by
	 * onUpload_Succ, and checked by both the upload and download buttons.
	 */
	int countUp;
	/**
	 * Comma-joined ParentIDs written by Upload_GetList and read back by Upload_CallBack.
	 */
	String parentIDs;
	short SumitStatus = 1;
	boolean DoSumit = true;
	/**
	 * Passed to the upload runner and used to filter which photos are sent.
	 */
	int FILE_KIND = 85;
	int ResultBack = 288;
	/**
	 * Shared return-code holder: SQL helpers fill it as an out-parameter, Save and the
	 * Parent_Down* calls replace it, and onHttpSuccess sets it from the response code.
	 */
	ReturnCodeE rc = new ReturnCodeE();
	B_QualityReCheck BQ = new B_QualityReCheck();
	/**
	 * Parent ID pairs from the ID-list response; downIndex points at the one being fetched.
	 */
	List<QualityReCheckDetailE_ParentID> lstID = new ArrayList<>();
	/**
	 * Accumulates downloaded parents until the last one arrives, then is saved in a single call.
	 */
	List<QualityReCheckDetailParentE> lstParent = new ArrayList<>();
	int downIndex = 0;
	/**
	 * True only while a download chain is running; it makes the ID-list response start the chain
	 * and keeps onHttpFinish from closing the loading message.
	 */
	boolean isDownload = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.a_qualityrecheck_parent);
		bllQualityReCheck = new B_QualityReCheck_Sql(this);
		initView();
		// initData must run here, before onResume, because BindParent builds its queries from
		// ReCheckID.
		initData();
	}

	private void initView() {
		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		lnlTopOp = (LinearLayout) findViewById(R.id.lnlTopOp);
		lnlTopOp.setVisibility(View.INVISIBLE);
		txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
		lsvParent = (ListView) findViewById(R.id.lsvParent);
		txvDownCount = (TextView) findViewById(R.id.txvDownCount);
		txvUpCount = (TextView) findViewById(R.id.txvUpCount);
		lnlUp = (LinearLayout) findViewById(R.id.lnlUp);
		lnlDown = (LinearLayout) findViewById(R.id.lnlDown);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running on every resume means returning from the detail screen refreshes the counts and
		// the list.
		BindParent();
		lnlTopBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DoSumit)
					setResult(RESULT_OK);
				finish();
			}
		});
		lnlDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Downloading is refused while unuploaded results exist, because the download path
				// calls Parent_DownDelete for this re-check before saving fresh rows.
				if (countUp > 0) {
					toastShow("你有" + countUp + "条抽查结果需上传，请上传后再下载！", Toast.LENGTH_SHORT);
					return;
				}
				isDownload = true;
				// Restarts the chain at the first parent, even if an earlier download stopped
				// partway.
				downIndex = 0;
				List<QualityReCheckE> list = new ArrayList<>();
				list.add(QReCheck);
				// Stores the re-check header locally before its parents are fetched; a
				// non-positive code aborts before any request is sent.
				rc = bllQualityReCheck.Save(list);
				if (rc.Code <= 0) {
					toastShow("操作失败。原因：" + rc.Summary, Toast.LENGTH_SHORT);
					return;
				}
				// Stays disabled until onHttpFailure or the delayed step in onHttpFinish enables
				// it again.
				lnlDown.setEnabled(false);
				runRunnable();
			}
		});
		lnlUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (countUp <= 0) {
					toastShow("没有需要上传的记录", Toast.LENGTH_SHORT);
					return;
				}
				GetListByQueryE entity = new GetListByQueryE();
				// Counts parents whose IsReChecked is null or 0, so the user is warned before
				// uploading an incomplete re-check.
				entity.Condition = " and ifnull(a.IsReChecked,0)=0 and a.ReCheckID=" + ReCheckID;
				int iCount = bllQualityReCheck.Parent_GetCountByQuery(entity, rc);
				if (iCount > 0) {
					showConfirmDialog("提醒", "你还有" + iCount + "项未抽查，确认上传？", new BaseActivity.OnDialogListener() {
						@Override
						public void confirm() {
							mHttpUpload.runRunnableUpload("正在上传抽查结果", 1, FILE_KIND);
						}

						@Override
						public void cancel() {

						}
					});
				} else
					mHttpUpload.runRunnableUpload("正在上传抽查结果", 1, FILE_KIND);
			}
		});
		lsvParent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent intent = new Intent(QualityReCheckParentList.this, QualityReCheckDetailList.class);
				// The item is taken from the adapter, so it matches the list BindParent bound most
				// recently.
				SelParent = (QualityReCheckDetailParentE) lsvParent.getAdapter().getItem(position);
				intent.putExtra("ReCheckID", SelParent.ReCheckID);
				intent.putExtra("ParentID", SelParent.ParentID);
				intent.putExtra("SubmitStatus", SumitStatus);
				intent.putExtra("DepartmentName", QReCheck.DepartmentName);
				startActivity(intent);
			}
		});
	}

	private void initData() {
		ReCheckID = getIntent().getLongExtra("ReCheckID", 0);
		QReCheck = JSON.parseObject(getIntent().getStringExtra("Json"), QualityReCheckE.class);
		// Without a parsed re-check the title is left unset.
		if (QReCheck == null)
			return;
		String title = QReCheck.QualityCheckStandardName;
		txvTopTitle.setText(title);
	}

	private void BindParent() {
		GetListByQueryE entity = new GetListByQueryE();
		// Counts parents whose IsUpload is null or 0, which drives the upload badge and countUp.
		entity.Condition = " and ifnull(a.IsUpload,0)=0 and a.ReCheckID=" + ReCheckID;
		int iCount = bllQualityReCheck.Parent_GetCountByQuery(entity, rc);
		countUp = iCount;
		if (iCount > 0) {
			txvUpCount.setText(String.valueOf(iCount));
			txvUpCount.setVisibility(View.VISIBLE);
		} else
			txvUpCount.setVisibility(View.GONE);
		// The same query object is reused, now counting every parent of this re-check.
		entity.Condition = " and a.ReCheckID=" + ReCheckID;
		if (bllQualityReCheck.Parent_GetCountByQuery(entity, rc) > 0) {
			// With local rows the list comes from the database; with none, runRunnable runs with
			// isDownload false, so the response only sets the download badge to the server's
			// count.
			List<QualityReCheckDetailParentE> list = bllQualityReCheck.Parent_GetByReCheckID(ReCheckID, rc);
			if (rc.Code <= 0) {
				toastShow("操作失败！原因：" + rc.Summary, Toast.LENGTH_SHORT);
				return;
			}
			ParentAdapter lsAdapter = new ParentAdapter(this, list);
			lsvParent.setAdapter(lsAdapter);
		} else
			runRunnable();
	}

	private void runRunnable() {
		showLoadingMessage();
		QualityReCheckDetailE data = new QualityReCheckDetailE();
		// The request type is an inner class, so it needs an outer QualityReCheckDetailE instance.
		QualityReCheckDetailE_GetParentIDs obj = data.new QualityReCheckDetailE_GetParentIDs();
		obj.ReCheckID = ReCheckID;
		BaseRequestBean bean = BQ.getParentIDsByReCheckID(obj);
		// Asynchronous; the result comes back through onHttpSuccess.
		mHttpTask.doRequest(bean);
	}

	private void runRunnable_Down(QualityReCheckDetailE_ParentID obj) {
		BaseRequestBean bean = BQ.getParentByID(obj);
		mHttpTask.doRequest(bean);
	}

	@Override
	public void onHttpSuccess(BaseResponseData data, String appCode) {
		super.onHttpSuccess(data, appCode);
		// Maps the response code: "-999" becomes -999 and "0000" becomes 1; a null records field
		// becomes -998 ("数据为空").
		if (data.NWRespCode.equals("-999")) {
			rc.Code = -999;
			rc.Summary = data.NWErrMsg;
		} else if (data.NWRespCode.equals("0000")) {
			rc.Code = 1;
			rc.Summary = data.NWErrMsg;
		} else if (data.records == null) {
			rc.Code = -998;
			rc.Summary = "数据为空";
		}
		// Any non-positive code ends a running download chain and shows the reason.
		if (rc.Code <= 0) {
			isDownload = false;
			toastShow(rc.Summary, Toast.LENGTH_SHORT);
			return;
		}
		// parent IDs of the re-check
		if (appCode.equals("6313")) {
			List list = data.Record;
			// Cleared first so that a repeated ID-list response replaces the pairs instead of
			// appending to them.
			lstID.clear();
			for (int i = 0; i < list.size(); i++) {
				QualityReCheckDetailE entity = new QualityReCheckDetailE();
				QualityReCheckDetailE_ParentID obj = entity.new QualityReCheckDetailE_ParentID();
				obj.ReCheckID = ((JSONObject) list.get(i)).getLongValue("ReCheckID");
				obj.ParentID = ((JSONObject) list.get(i)).getLongValue("ParentID");
				lstID.add(obj);
			}
			if (isDownload) {
				// Local parents for this re-check are removed before any parent is fetched; on
				// failure the chain never starts.
				rc = bllQualityReCheck.Parent_DownDelete(ReCheckID);
				if (rc.Code <= 0) {
					isDownload = false;
					toastShow("操作失败。原因：" + rc.Summary, Toast.LENGTH_SHORT);
					return;
				}
				if (lstID != null && lstID.size() > 0) {
					lstParent.clear();
					for (int i = 0; i < lstID.size(); i++) {
						// Each pair's ReCheckID is overwritten with this screen's ID before it is
						// used in a request.
						lstID.get(i).ReCheckID = ReCheckID;
					}
					// Starts the chain with downIndex 0; an empty ID list simply ends the
					// download.
					runRunnable_Down(lstID.get(downIndex));
				} else
					isDownload = false;
			} else {
				if (lstID != null && lstID.size() > 0) {
					txvDownCount.setText(String.valueOf(lstID.size()));
					txvDownCount.setVisibility(View.VISIBLE);
				} else
					txvDownCount.setVisibility(View.GONE);
			}
		}
		// single parent item, downloaded one after another
		if (appCode.equals("6314")) {
			// Progress uses downIndex before it is incremented, with integer division: with 4
			// parents and downIndex 2 it shows 2*100/4 = 50%. The size is non-zero here because
			// the chain only starts on a non-empty list.
			showLoadingMessage("正在下载，共" + lstID.size() + "条，已完成" + downIndex * 100 / lstID.size() + "%", false, false);
			// Only the first record of each response is used as the parent.
			QualityReCheckDetailParentE entity = JSON.parseObject(((JSONObject) data.Record.get(0)).toJSONString(), QualityReCheckDetailParentE.class);
			lstParent.add(entity);
			downIndex++;
			// The next request is sent only after the previous response, so the parents are
			// fetched strictly one at a time.
			if (downIndex < lstID.size())
				runRunnable_Down(lstID.get(downIndex));
			else {
				isDownload = false;
				// All parents are saved together after the last one arrives; if saving fails, the
				// list is not rebound.
				rc = bllQualityReCheck.Parent_DownSave(lstParent);
				if (rc.Code <= 0) {
					toastShow("操作失败。原因：" + rc.Summary, Toast.LENGTH_SHORT);
					return;
				}
				txvDownCount.setVisibility(View.GONE);
				// BindParent now finds local rows and binds the adapter.
				BindParent();
			}
		}
	}

	@Override
	public void onHttpFailure(BaseResponseData data, String appCode) {
		super.onHttpFailure(data, appCode);
		// A failed request at any step ends the chain and re-enables the download button at once.
		isDownload = false;
		dialogDismiss();
		lnlDown.setEnabled(true);
	}

	@Override
	public void onHttpFinish() {
		// While a download is running, the loading message stays up between the chained per-parent
		// requests and is only closed once the download chain has ended. Otherwise it closes
		// after 500 ms and the download button is enabled again.
		if (isDownload)
			return;
		else
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dialogDismiss();
					lnlDown.setEnabled(true);
				}
			}, 500);
	}

	/**
	 * 重写上传基类方法
	 */
	@Override
	public List Upload_GetList(ReturnCodeE outCode) {
		List lstSave;
		// Two queries run in turn: the unuploaded parents are collected first, and their details
		// are then fetched through an IN list. For example, parents 12, 15 and 20 give parentIDs
		// "12,15,20".
		GetListByQueryE qry = new GetListByQueryE();
		qry.Condition = " and ifnull(a.IsUpload,0)=0 and a.ReCheckID=" + ReCheckID;
		List list = bllQualityReCheck.Parent_GetByQuery(qry, outCode);
		parentIDs = "";
		for (int i = 0; i < list.size(); i++) {
			if (i == 0)
				parentIDs = String.valueOf(((QualityReCheckDetailParentE) list.get(i)).ParentID);
			else
				parentIDs += "," + String.valueOf(((QualityReCheckDetailParentE) list.get(i)).ParentID);
		}
		qry.Condition = " and ifnull(a.IsUpload,0)=0 and a.ReCheckID=" + ReCheckID + " and a.ParentID in(" + parentIDs + ")";
		lstSave = bllQualityReCheck.Detail_GetByQuery_Save(qry, outCode);
		return lstSave;
	}

	@Override
	public BaseResponseData Upload_Do(List lstSave) {
		BaseRequestBean requestBean = BQ.upload(lstSave);
		// Synchronous, unlike doRequest: the response is returned directly to the upload runner.
		return mHttpTask.doSyncRequest(requestBean);
	}

	@Override
	public List<PhotoE> Upload_GetFileList(List lstSave, int FILE_KIND, ReturnCodeE outCode) {
		// Joins the IDs of the detail rows being uploaded; photos are matched on ClientTableID
		// against these IDs, limited to the given FILE_KIND and to photos not yet uploaded.
		String strFilter = "";
		for (int i = 0; i < lstSave.size(); i++) {
			if (i == 0)
				strFilter = String.valueOf(((QualityReCheckDetailE) lstSave.get(i)).ID);
			else
				strFilter += "," + String.valueOf(((QualityReCheckDetailE) lstSave.get(i)).ID);
		}
		B_Photo_Sql bllPhoto = new B_Photo_Sql(this);
		return bllPhoto.GetByQuery(" and ClientTableID in(" + strFilter + ") and FileKind in(" + FILE_KIND + ") and IsUpload=0 ", outCode);
	}

	@Override
	public ReturnCodeE Upload_CallBack(List lstSave) {
		// Marks as uploaded only the parents collected by the last Upload_GetList, through
		// parentIDs.
		return bllQualityReCheck.Parent_UploadCallback(ReCheckID, parentIDs);
	}

	@Override
	public void onUpload_Succ(String strSummary) {
		toastShow(strSummary, 500);
		// The badge is cleared without querying again, and countUp 0 unlocks the download button.
		countUp = 0;
		txvUpCount.setVisibility(View.GONE);
		dialogDismiss();
	}

	/**
	 * Resource 0 is passed to the superclass because getView inflates its own row layout.
	 */
	public class ParentAdapter extends ArrayAdapter<QualityReCheckDetailParentE> {
		private class ViewHolder {
			public TextView txvParentItemName;
			public TextView txvParentAncestorName;
			public TextView txvItemCount;
			public TextView txvPassCount;
			public TextView txvConformCount;
			public TextView txvIsReChecked;
		}

		private LayoutInflater INFLATER;
		List<QualityReCheckDetailParentE> lst;

		public ParentAdapter(Context context, List<QualityReCheckDetailParentE> data) {
			super(context, 0, data);
			lst = data;
			INFLATER = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			QualityReCheckDetailParentE item = getItem(position);
			if (convertView == null) {
				convertView = INFLATER.inflate(R.layout.basic_list_item_qualityrecheck_parent, parent, false);
				holder = new ViewHolder();
				// The holder is stored under the layout ID as a keyed tag and read back with the
				// same key on reuse.
				convertView.setTag(R.layout.basic_list_item_qualityrecheck_parent, holder);

				holder.txvParentItemName = (TextView) convertView.findViewById(R.id.txvParentItemName);
				holder.txvItemCount = (TextView) convertView.findViewById(R.id.txvItemCount);
				holder.txvParentAncestorName = (TextView) convertView.findViewById(R.id.txvParentAncestorName);
				holder.txvPassCount = (TextView) convertView.findViewById(R.id.txvPassCount);
				holder.txvConformCount = (TextView) convertView.findViewById(R.id.txvConformCount);
				holder.txvIsReChecked = (TextView) convertView.findViewById(R.id.txvIsReChecked);
			} else {
				holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_qualityrecheck_parent);
			}
			holder.txvParentItemName.setText(item.ParentItemName);
			holder.txvParentAncestorName.setText(item.ParentAncestorName);
			holder.txvItemCount.setText("共" + item.ItemCount + "项");
			holder.txvPassCount.setText(item.PassCount + "项合格");
			holder.txvConformCount.setText(item.ConformCount + "项符合");
			// Only the value 1 counts as re-checked: grey "已抽查" with the conform count shown. Any
			// other value shows red "未抽查" and hides the conform count.
			if (item.IsReChecked == 1) {
				holder.txvIsReChecked.setTextColor(Color.parseColor("#999999"));
				holder.txvIsReChecked.setText("已抽查");
				holder.txvConformCount.setVisibility(View.VISIBLE);
			} else {
				holder.txvIsReChecked.setTextColor(Color.parseColor("#ff0000"));
				holder.txvIsReChecked.setText("未抽查");
				holder.txvConformCount.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
