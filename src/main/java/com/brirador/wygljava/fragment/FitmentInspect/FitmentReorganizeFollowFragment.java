/*
 * Lists the follow-up records of one rework item and lets the user add a new record with a remark
 * and photos. initData creates the adapter and requests the list; onHttpSuccess parses replies
 * with app code 204115 into lstFollow, and bindData refreshes the list and the add-follow bar.
 * Tapping the bar opens a dialog whose two buttons call doUpload with status 0 or 1. doUpload
 * stores the remark, file names and status in fields, which Upload_GetList and Upload_GetFileList
 * later read, and then starts mHttpUpload. onUpload_Succ reloads the list and sets isUpload so
 * that bindData scrolls to the newest record.
 */
package com.brirador.wygljava.fragment.FitmentInspect;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.fitmentInspect.FitmentReorganizeDetail;
import com.brirador.wygljava.adapter.GridHttpImgAdapter;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.fitmentInspect.B_FitmentInspect;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.common.SystemFileE;
import com.brirador.wygljava.agent.data.entity.fitmentInspect.FitmentInspectReorganizeE;
import com.brirador.wygljava.agent.data.entity.fitmentInspect.FitmentInspectReorganizeFollowE;
import com.brirador.wygljava.agent.data.entity.fitmentInspect.FitmentInspectReorganizeFollowSaveE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.UploadTask;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.fragment.BaseFragmentUpload;
import com.brirador.wygljava.views.basic_views.FullSizeGridView;
import com.brirador.wygljava.views.basic_views.ImageActivity;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//整改内容-跟进整改子页面
public class FitmentReorganizeFollowFragment extends BaseFragmentUpload {
	/**
	 * File kind passed to runRunnableUpload, which the upload flow hands to Upload_GetFileList to
	 * stamp on each PhotoE.
	 */
	private final short FILE_KIND = 92; 		// 图片类型

	/**
	 * The add-follow bar. It stays hidden until the first list load, and bindData keeps it hidden
	 * once the latest record has status 1.
	 */
	private LinearLayout lnlFollow;

	private FitmentInspectReorganizeE fitmentInspectReorganize;
	private PullToRefreshListView lsvFollow;
	private TextView txvNoFollow;
	private FollowAdapter adp;
	private List<FitmentInspectReorganizeFollowE> lstFollow;
	private ReturnCodeE rc = new ReturnCodeE();
	private B_FitmentInspect bllOn = new B_FitmentInspect();
	
	private MediaTakerGridView gvPhotos;
	/**
	 * This field and the next two hold the dialog input between doUpload and the later upload
	 * callbacks, which take no such arguments.
	 */
	private String followRemark = "";
	private List<String> lstFileName = new ArrayList<String>();
	/**
	 * 0 when the follow button was used, 1 when the reworked button was used.
	 */
	private int followStatus = 0;
	/**
	 * Set by onUpload_Succ and cleared by the next bindData, so only the reload that follows a
	 * save scrolls the list.
	 */
	private boolean isUpload = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fitment_reorganize_follow, container, false);

		initView(view);
		initData();

		return view;
	}

	private void initView(View view) {
		lsvFollow = (PullToRefreshListView) view.findViewById(R.id.lsvFollow);
		lsvFollow.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		
		txvNoFollow = (TextView) view.findViewById(R.id.txvNoFollow);
		
		lnlFollow = (LinearLayout) view.findViewById(R.id.lnlFollow);
		// Hidden until bindData decides, so the bar does not appear before the record list is
		// known.
		lnlFollow.setVisibility(View.GONE);
	}

	private void initData() {
		// Like the detail page, this needs the host to be a FitmentReorganizeDetail, and it uses
		// the item's ID for every request.
		fitmentInspectReorganize = ((FitmentReorganizeDetail) getActivity()).getFitmentInspectReorganize();

		lstFollow = new ArrayList<FitmentInspectReorganizeFollowE>();
		adp = new FollowAdapter(getActivity(), lstFollow);

		lsvFollow.setAdapter(adp);

		runRunnableGetFollowList();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Pull-down reloads the whole list, because runRunnableGetFollowList replaces lstFollow
		// rather than appending to it.
		lsvFollow.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				runRunnableGetFollowList();
			}
		});
		
		lnlFollow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog();
			}
		});
	}
	
	private void showDialog() {
		// The dialog is shown first and its content set afterwards. Clearing FLAG_ALT_FOCUSABLE_IM
		// lets the remark EditText bring up the soft keyboard.
		final AlertDialog dialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_TRADITIONAL).show();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.basic_dialog_fitment_reorganize_follow, null);
		setDialogView(dialog, view);
		dialog.setContentView(view);
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}
	
	private void setDialogView(final AlertDialog dialog, View view) {
		final EditText edtInput = (EditText) view.findViewById(R.id.edtInput);
		// Kept in a field because onActivityResult forwards camera and gallery results to this
		// grid. The grid is only assigned once a dialog has been opened.
		gvPhotos = (MediaTakerGridView) view.findViewById(R.id.gvPhotos);
		TextView txvFollow = (TextView) view.findViewById(R.id.txvFollow);
		TextView txvReworked = (TextView) view.findViewById(R.id.txvReworked);

		final GridImageAdapter adp = new GridImageAdapter(getActivity(), new ArrayList());
		// The GridImageAdapter collects the chosen media; its getFileNames result becomes
		// lstFileName when a button is pressed.
		gvPhotos.setMeidaAdapter(getActivity(), true, true, false, false, 3, adp);
		txvFollow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doUpload(dialog, edtInput.getText().toString().trim(), adp.getFileNames(), 0);
			}
		});
		txvReworked.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doUpload(dialog, edtInput.getText().toString().trim(), adp.getFileNames(), 1);
			}
		});
	}
	
	private void doUpload(AlertDialog dialog, String followRemark, List<String> lstFileName, int followStatus) {
		// An empty or whitespace-only remark stops here and leaves the dialog open, so nothing is
		// stored or uploaded.
		if (TextUtils.isEmpty(followRemark)) {
			toastShow("请填写备注！", Toast.LENGTH_SHORT);
			return;
		}
		
		this.followRemark = followRemark;
		this.lstFileName = lstFileName;
		this.followStatus = followStatus;
		
		// 开始上传
		mHttpUpload.runRunnableUpload("正在提交", 1, FILE_KIND);
		// The dialog closes as soon as the upload starts; the result arrives later through
		// onUpload_Succ.
		dialog.dismiss();
	}
	
	private class ViewHolder {
		public TextView txvFollowStatus;
		public TextView txvFollowUserName;
		public TextView txvFollowDate;
		public TextView txvRemark;
		public FullSizeGridView gvPhotos;

		public TextView txvTag;
		public View viewTag1;
		public View viewTag2;
		public View viewDivider;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	// 获取跟进记录列表
	private void runRunnableGetFollowList() {
		// The loading message is closed in onHttpFinish after a 500 ms delay.
		showLoadingMessage();

		BaseRequestBean<B_FitmentInspect> req = new BaseRequestBean<B_FitmentInspect>();
		B_FitmentInspect bllOn = new B_FitmentInspect();
		req.t = bllOn;
		// The request carries only the rework item's ID; the reply comes back asynchronously
		// through onHttpSuccess.
		req.Data = bllOn.getFitmentReorganizeFollowList(fitmentInspectReorganize.ID);

		mHttpTask.doRequest(req);
	}

	@Override
	public void onHttpSuccess(BaseResponseData responseData, String appCode) {
		super.onHttpSuccess(responseData, appCode);

		// Only replies with this app code are treated as the follow list. lstFollow is cleared
		// before parsing, so an empty or null Record leaves an empty list and shows txvNoFollow.
		if (appCode.equals("204115")) {
			lstFollow.clear();
			List<Object> objList = responseData.Record;
			if (objList != null && !objList.isEmpty()) {
				for (int i = 0; i < objList.size(); i++) {
					JSONObject jsonObj = (JSONObject) objList.get(i);
					// Each record is re-serialised and parsed into the follow entity, because
					// Record holds raw JSON objects.
					FitmentInspectReorganizeFollowE o = JSON.parseObject(jsonObj.toJSONString(), FitmentInspectReorganizeFollowE.class);
					lstFollow.add(o);
				}
			}
			bindData();
		}
	}

	@Override
	public void onHttpFinish() {
		// Runs after every request, so a pull-to-refresh spinner stops even when no list reply was
		// handled.
		lsvFollow.onRefreshComplete();

		mHandler.postDelayed(new Runnable() {
			public void run() {
				dialogDismiss();
			}
		}, 500);
	}

	private void bindData() {
		adp.notifyDataSetChanged();

		txvNoFollow.setVisibility(lstFollow.isEmpty() ? View.VISIBLE : View.GONE);
		
		if (this.isUpload) {
			this.isUpload = false;
			// Posted to the list so that the scroll happens after the adapter change has been laid
			// out.
			lsvFollow.post(new Runnable() {
				public void run() {
					lsvFollow.getRefreshableView().smoothScrollToPosition(adp.getCount());
				}
			});
		}
		
		// The bar is shown when there are no records or when the last record has a status other
		// than 1. For example, records with statuses 0 and 1 hide it, while statuses 1 and 0 show
		// it.
		lnlFollow.setVisibility((!lstFollow.isEmpty()  && lstFollow.get(lstFollow.size() - 1).FollowStatus == 1) ? View.GONE : View.VISIBLE);
	}

	// 跟进整改
	public class FollowAdapter extends ArrayAdapter<FitmentInspectReorganizeFollowE> {
		/**
		 * Caches photo ID lists by fileID so that rebinding a row does not fetch again. It is
		 * synchronised because the worker threads in setGridView read and write it.
		 */
		private Map<Long, List<Long>> mapPhotoIDs = Collections.synchronizedMap(new HashMap<Long, List<Long>>());
		private GridHttpImgAdapter imgAdapter;
		private LayoutInflater INFLATER;
		private FileTask fileTask;

		/**
		 * The same list object as lstFollow, so clearing and refilling that list followed by
		 * notifyDataSetChanged is enough to update the rows.
		 */
		List<FitmentInspectReorganizeFollowE> lst;

		public FollowAdapter(Context context, List<FitmentInspectReorganizeFollowE> lst) {
			super(context, 0, lst);
			INFLATER = LayoutInflater.from(context);
			this.lst = lst;

			// Created in the constructor, which runs in initData, so mHttpTask must already be set
			// by then.
			fileTask = new FileTask(getActivity(), mHttpTask);
		}

		public int getCount() {
			return lst.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final FitmentInspectReorganizeFollowE item = getItem(position);

			ViewHolder holder;

			if (convertView == null) {
				convertView = INFLATER.inflate(R.layout.basic_list_item_fitmentinspect_reorganize_follow, parent, false);

				holder = new ViewHolder();
				// The holder is stored under the layout ID as the tag key, so the plain tag stays
				// free.
				convertView.setTag(R.layout.basic_list_item_fitmentinspect_reorganize_follow, holder);

				holder.txvFollowStatus = (TextView) convertView.findViewById(R.id.txvFollowStatus);
				holder.txvFollowUserName = (TextView) convertView.findViewById(R.id.txvFollowUserName);
				holder.txvFollowDate = (TextView) convertView.findViewById(R.id.txvFollowDate);
				holder.txvRemark = (TextView) convertView.findViewById(R.id.txvRemark);
				holder.gvPhotos = (FullSizeGridView) convertView.findViewById(R.id.gvPhotos);

				holder.txvTag = (TextView) convertView.findViewById(R.id.txvTag);
				holder.viewTag1 = convertView.findViewById(R.id.viewTag1);
				holder.viewTag2 = convertView.findViewById(R.id.viewTag2);
				holder.viewDivider = convertView.findViewById(R.id.viewDivider);
			} else {
				holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_fitmentinspect_reorganize_follow);
			}

			// 跟进状态
			holder.txvFollowStatus.setText((item.FollowStatus == 1 ? "已整改" : "跟进"));
			// 跟进人
			holder.txvFollowUserName.setText(item.FollowUserName);
			// 跟进时间
			holder.txvFollowDate.setText(DataUtils.getDateTimeFormatLong(item.FollowDate));
			// 跟进记录
			holder.txvRemark.setText(item.Remark);

			// Each bind starts a photo load for this row's fileID; the tag check in setGridView
			// drops results for rows that have since been recycled.
			setGridView(item.fileID, holder.gvPhotos);

			holder.txvTag.setBackgroundResource((item.FollowStatus == 1 ? R.drawable.fitment_reorganize_follow_tag_green : R.drawable.fitment_reorganize_follow_tag_orange));
			// Builds the timeline look: the upper connector is hidden on the first row, the lower
			// tag is hidden for a record with status 1, and the divider is hidden on the last row.
			holder.viewTag1.setVisibility((position == 0 ? View.INVISIBLE : View.VISIBLE));
			holder.viewTag2.setVisibility((item.FollowStatus == 1 ? View.INVISIBLE : View.VISIBLE));
			holder.viewDivider.setVisibility((position == lst.size() - 1 ? View.INVISIBLE : View.VISIBLE));

			return convertView;
		}

		private void setGridView(final long fileID, final FullSizeGridView gvPhotos) {
			// Records which fileID this grid was last asked to show, so that a late result for an
			// earlier item can be recognised.
			gvPhotos.setTag(R.id.gvPhotos, fileID);
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					List<Long> lstLong;
					// A cache hit skips the network call. Two threads that miss at the same moment
					// can both fetch; the later put simply replaces the first list.
					if (mapPhotoIDs.containsKey(fileID)) {
						lstLong = mapPhotoIDs.get(fileID);
					} else {
						List<SystemFileE> files = fileTask.getFileList(fileID);

						lstLong = new ArrayList<Long>();
						for (SystemFileE file : files) {
							lstLong.add(file.ID);
						}

						mapPhotoIDs.put(fileID, lstLong);
					}

					final List<Long> lstLong_ = lstLong;
					mHandler.post(new Runnable() {
						public void run() {
							// When a recycled row has since been bound to another fileID, its tag
							// differs and this result is dropped instead of showing another
							// record's photos.
							if (!Long.valueOf(fileID).equals(gvPhotos.getTag(R.id.gvPhotos))) {
								return;
							}
							imgAdapter = new GridHttpImgAdapter(getActivity(), lstLong_);
							gvPhotos.setAdapter(imgAdapter);

							setonGridItemClick(gvPhotos, lstLong_);
						}
					});
				}
			});

			t.start();
		}
		
		@SuppressWarnings("rawtypes")
		private void setonGridItemClick(FullSizeGridView gvPhotos, final List<Long> lstLong) {
			gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView parent, View v, int position, long id) {
					// Builds the same comma-joined ID string as the detail page; for example, IDs
					// 7 and 8 give "7,8".
					String imgUrls = "";

					for (int i = 0; i < lstLong.size(); i++) {
						if (i == 0)
							imgUrls = lstLong.get(i) + "";
						else
							imgUrls = imgUrls + "," + lstLong.get(i);
					}

					Intent intent = new Intent(getActivity(), ImageActivity.class);
					intent.putExtra("Position", position);
					intent.putExtra("ImgUrls", imgUrls);
					startActivity(intent);
				}
			});
		}
	}

	// 生成要提交的bean集合
	@Override
	public List Upload_GetList(ReturnCodeE rc) {
		List lstSave = new ArrayList();
		
		FitmentInspectReorganizeFollowSaveE fitmentInspectReorganizeFollowSaveE = new FitmentInspectReorganizeFollowSaveE();
		// Links the new follow record to the rework item. The time comes from the device clock
		// when the upload runs, not from when the dialog was filled in.
		fitmentInspectReorganizeFollowSaveE.FitmentCheckDetailID = fitmentInspectReorganize.ID;			// 检查项明细ID
		fitmentInspectReorganizeFollowSaveE.FollowUserID = LocalStoreSingleton.getInstance().getUserId();// 员工ID
		fitmentInspectReorganizeFollowSaveE.FollowDate = DataUtils.getNowToFormatLong();				// 跟进时间
		fitmentInspectReorganizeFollowSaveE.FollowStatus = followStatus;								// 跟进状态
		fitmentInspectReorganizeFollowSaveE.Remark = followRemark;										// 备注
		lstSave.add(fitmentInspectReorganizeFollowSaveE);

		return lstSave;
	}

	// 执行提交
	@Override
	public BaseResponseData Upload_Do(List lstSave) {
		// Only the first element is sent, because Upload_GetList always returns exactly one bean.
		BaseRequestBean req = this.bllOn.addReorganizeFollow((FitmentInspectReorganizeFollowSaveE) lstSave.get(0));
		BaseResponseData responseData = mHttpTask.doSyncRequest(req);
		
		return responseData;
	}

	// 获取文件信息
	@Override
	public List<PhotoE> Upload_GetFileList(List lstSave, int FILE_KIND, ReturnCodeE rc) {
		// Reads the saved record from the response held in UploadTask.responseData. If that Record
		// is null or empty, obj keeps a fresh entity's ID and the photos are linked to that ID.
		List<Object> objList = (List<Object>) UploadTask.responseData.Record;
		FitmentInspectReorganizeFollowE obj = new FitmentInspectReorganizeFollowE();
		if (objList != null && !objList.isEmpty()) {
			JSONObject jsonObj = (JSONObject) objList.get(0);
			obj = JSON.parseObject(jsonObj.toJSONString(), FitmentInspectReorganizeFollowE.class);
		}

		List<PhotoE> lstPhoto = new ArrayList<PhotoE>();
		// Makes one PhotoE per chosen file, in order; for example, two file names give FileIndex 0
		// and 1, both with the saved record's ID.
		for (int i = 0; i < lstFileName.size(); i++) {
			PhotoE photoE = new PhotoE();
			photoE.FileName = lstFileName.get(i);
			photoE.FileKind = (short) FILE_KIND;
			photoE.ClientTableID = obj.ID;
			photoE.ServerTableID = obj.ID;
			photoE.FileIndex = i;

			lstPhoto.add(photoE);
		}

		return lstPhoto;
	}

	// 回调
	@Override
	public ReturnCodeE Upload_CallBack(List lstSave) {
		return super.Upload_CallBack(lstSave);
	}

	// 保存成功回调
	@Override
	public void onUpload_Succ(String message) {
		// After a save, the list is reloaded and isUpload is set so that bindData scrolls to the
		// newest record.
		toastShow(message, 500);
		
		this.isUpload = true;
		this.runRunnableGetFollowList();
	}
	
	// 返回图像
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the media result to the dialog's grid. This relies on gvPhotos having been set by
		// setDialogView.
		gvPhotos.getMeidaPath(requestCode, resultCode, data);
	}
}
