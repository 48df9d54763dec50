/*
 * Shows the basic information of one audit task inside AuditDetailActivity and offers the actions
 * the current user may take on it. On creation it reads the task ID from the host activity and
 * requests the detail. onHttpSuccess routes each reply by its app code: it binds the first record,
 * refreshes after an action, or closes the page after a delete. Delay, comment and delete requests
 * go straight through mHttpTask. Revise-done instead stores its request and photo paths in fields
 * that the Upload_ hooks read for the upload helper. After a successful action the detail is
 * reloaded and the host activity is asked to refresh the process list.
 */
package com.brirador.wygljava.fragment.Audit;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.audit.AuditDetailActivity;
import com.brirador.wygljava.adapter.GridHttpImgAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo;
import com.brirador.wygljava.agent.data.bean.audit.B_Audit;
import com.brirador.wygljava.agent.data.entity.audit.AuditActionCommentE;
import com.brirador.wygljava.agent.data.entity.audit.AuditActionDelayE;
import com.brirador.wygljava.agent.data.entity.audit.AuditActionReviseDoneE;
import com.brirador.wygljava.agent.data.entity.audit.AuditDetailBaseInfoE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ThreadPoolHelper;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.fragment.BaseFragment;
import com.brirador.wygljava.fragment.BaseFragmentUpload;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 审核-审核详情：审核任务 - 基本信息
 * 
 */
public class AuditDetailBasicInfoFragment extends BaseFragmentUpload {

	private TextView txvAuditObjectDepartmentName;
	private TextView txvCorrectionUserName;
	private TextView txvAuditLeaderUserName;
	private TextView txvAuditUserName;
	private TextView txvAuditStatus;
	private EditText edtDocNumber;
	private TextView txvAuditKind;
	private TextView txvProblemLevel;
	private EditText edtAuditItem;
	private EditText edtAuditProblem;
	private TextView txvAuditSuggestionType;
	private TextView txvMeasureType;
	private TextView txvCorrectionFinishDate;
	private EditText edtAuditSuggestion;
	private EditText edtAuditDeliverables;
	private RelativeLayout rllAuditProblemPhotos;
	private MediaTakerGridView gvAuditProblemPhotos;
	private RelativeLayout rllCorrectionFinishPhotos;
	private MediaTakerGridView gvCorrectionFinishPhotos;
	private LinearLayout lnlCorrectionFinishPhotos;

	private LinearLayout lnlBottom;
	private Button btnDelay;
	private Button btnReviseDone;
	private Button btnComment;
	private Button btnDelete;

	/**
	 * Task ID read from AuditDetailActivity in initData; only the detail request uses it, while
	 * every action uses auditDetail.ID.
	 */
	private long ID;
	private B_Audit bllOn;
	/**
	 * Detail parsed from the last 6604 reply; null until then. The action buttons stay hidden
	 * until it is bound, so their click handlers can read it.
	 */
	private AuditDetailBaseInfoE auditDetail;
	/**
	 * Turns a file ID into photo IDs for setPhotoView; built on mHttpTask in initData.
	 */
	private FileTask fileTask;
	/**
	 * One dialog shared by delay, revise-done and comment. The listener type passed to show
	 * selects the form, and refreshDetailAndProcess dismisses it after success.
	 */
	private AuditDoActionAlertDialog actionAlertDialog;

	// 需要上传照片
	private final int FILE_KIND = 101;
	/**
	 * Revise-done request held between runRunnableDoReviseDone and the upload hooks, which wrap it
	 * in a one-element list and send it.
	 */
	private AuditActionReviseDoneE reqReviseDone;
	private List<String> lstReviseDoneFilePath;// 整改完成照片，存放的是本地路径

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_audit_detail_basic_info,
				container, false);

		// Order matters: initView must find the views and create the dialog before initData starts
		// the request and initListener wires mRefreshLayout and the buttons.
		initView(view);
		initData();
		initListener();

		return view;
	}

	/**
	 * 初始化控件
	 */
	private void initView(View view) {
		mRefreshLayout = (PullToRefreshScrollView) view
				.findViewById(R.id.pull_refresh_scrollview);
		txvAuditObjectDepartmentName = (TextView) view
				.findViewById(R.id.txvAuditObjectDepartmentName);
		txvCorrectionUserName = (TextView) view
				.findViewById(R.id.txvCorrectionUserName);
		txvAuditLeaderUserName = (TextView) view
				.findViewById(R.id.txvAuditLeaderUserName);
		txvAuditUserName = (TextView) view.findViewById(R.id.txvAuditUserName);
		txvAuditStatus = (TextView) view.findViewById(R.id.txvAuditStatus);
		txvAuditKind = (TextView) view.findViewById(R.id.txvAuditKind);
		txvProblemLevel = (TextView) view.findViewById(R.id.txvProblemLevel);
		txvAuditSuggestionType = (TextView) view
				.findViewById(R.id.txvAuditSuggestionType);
		txvMeasureType = (TextView) view.findViewById(R.id.txvMeasureType);
		txvCorrectionFinishDate = (TextView) view
				.findViewById(R.id.txvCorrectionFinishDate);

		edtDocNumber = (EditText) view.findViewById(R.id.edtDocNumber);
		edtAuditItem = (EditText) view.findViewById(R.id.edtAuditItem);
		edtAuditProblem = (EditText) view.findViewById(R.id.edtAuditProblem);
		edtAuditSuggestion = (EditText) view
				.findViewById(R.id.edtAuditSuggestion);
		edtAuditDeliverables = (EditText) view
				.findViewById(R.id.edtAuditDeliverables);

		rllAuditProblemPhotos = (RelativeLayout) view
				.findViewById(R.id.rllAuditProblemPhotos);
		gvAuditProblemPhotos = (MediaTakerGridView) view
				.findViewById(R.id.gvAuditProblemPhotos);
		rllCorrectionFinishPhotos = (RelativeLayout) view
				.findViewById(R.id.rllCorrectionFinishPhotos);
		gvCorrectionFinishPhotos = (MediaTakerGridView) view
				.findViewById(R.id.gvCorrectionFinishPhotos);
		lnlCorrectionFinishPhotos = (LinearLayout) view
				.findViewById(R.id.lnlCorrectionFinishPhotos);

		lnlBottom = (LinearLayout) view.findViewById(R.id.lnlBottom);
		btnDelay = (Button) view.findViewById(R.id.btnDelay);
		btnReviseDone = (Button) view.findViewById(R.id.btnReviseDone);
		btnComment = (Button) view.findViewById(R.id.btnComment);
		btnDelete = (Button) view.findViewById(R.id.btnDelete);

		// Stays hidden until setBottomBar works out which actions the current user has, so no
		// action button can be pressed before auditDetail exists.
		lnlBottom.setVisibility(View.GONE);

		actionAlertDialog = new AuditDoActionAlertDialog(getActivity());
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		bllOn = new B_Audit();
		fileTask = new FileTask(getActivity(), mHttpTask);

		// The cast assumes the host is AuditDetailActivity; any other host throws
		// ClassCastException here.
		this.ID = ((AuditDetailActivity) getActivity()).getID();

		runRunnableGetAuditDetail();
	}

	/**
	 * 初始化监听事件
	 */
	private void initListener() {
		// 下拉刷新监听
		mRefreshLayout
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Pull-to-refresh repeats the same detail request.
						runRunnableGetAuditDetail();
					}
				});

		// 底部按钮：btnDelay 延期申请/btnReviseDone 整改完成/btnComment 评论/btnDelete 删除
		// 延期申请
		btnDelay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The OnDelayActionListener type tells the dialog which form to show; its save
				// leads to a temporary submission and its commit to a final one.
				actionAlertDialog.show(auditDetail,
						new AuditDoActionAlertDialog.OnDelayActionListener() {
							@Override
							public void save(AuditActionDelayE req) {
								runRunnableDoDelay(req, true);
							}

							@Override
							public void commit(AuditActionDelayE req) {
								runRunnableDoDelay(req, false);
							}
						});
			}
		});
		// 整改完成
		btnReviseDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionAlertDialog.show(auditDetail,
						new AuditDoActionAlertDialog.OnReviseDoneActionListener() {
							@Override
							public void save(AuditActionReviseDoneE req,
									List<String> lstReviseDoneFilePath) {
								runRunnableDoReviseDone(req,
										lstReviseDoneFilePath, true);
							}

							@Override
							public void commit(AuditActionReviseDoneE req,
									List<String> lstReviseDoneFilePath) {
								runRunnableDoReviseDone(req,
										lstReviseDoneFilePath, false);
							}
						});
			}
		});

		// 评论
		btnComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionAlertDialog.show(auditDetail,
						new AuditDoActionAlertDialog.OnCommentActionListener() {
							@Override
							public void save(AuditActionCommentE req) {
								runRunnableDoComment(req, true);
							}

							@Override
							public void commit(AuditActionCommentE req) {
								runRunnableDoComment(req, false);
							}
						});
			}
		});

		// 删除
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showConfirmDialog("提醒", "确定要删除吗？", new BaseFragment.OnDialogListener() {

					@Override
					public void confirm() {
						runRunnableDoDelete();
					}

					@Override
					public void cancel() {
					}

				});
			}
		});
	}

	/**
	 * 获取任务详情
	 */
	private void runRunnableGetAuditDetail() {
		showLoadingMessage();

		BaseRequestBean req = new BaseRequestBean();
		// The request carries the B_Audit instance in t and the payload built by getAuditDetail;
		// the reply is handled in onHttpSuccess.
		req.t = bllOn;
		req.Data = bllOn.getAuditDetail(ID);

		mHttpTask.doRequest(req);
	}

	/**
	 * 延期申请
	 * 
	 * @param req
	 */
	private void runRunnableDoDelay(AuditActionDelayE req, boolean isTemp) {
		showLoadingMessage();

		req.ID = auditDetail.ID;
		// Save from the dialog passes true, giving IsTemp 1; commit passes false, giving IsTemp 0.
		req.IsTemp = isTemp ? 1 : 0;

		BaseRequestBean baseReq = bllOn.doDelay(req);
		mHttpTask.doRequest(baseReq);
	}

	/**
	 * 整改完成
	 * 
	 * @param req
	 * @param filePath
	 */
	private void runRunnableDoReviseDone(AuditActionReviseDoneE req,
			List<String> filePath, boolean isTemp) {
		// req and reqReviseDone are the same object, so setting ID through one and IsTemp through
		// the other fills a single request.
		reqReviseDone = req;

		// 填充Req
		req.ID = auditDetail.ID;
		reqReviseDone.IsTemp = isTemp ? 1 : 0;

		this.lstReviseDoneFilePath = filePath;

		// Nothing is sent directly here. The upload helper takes over and gets the request and
		// photos through Upload_GetList, Upload_Do and Upload_GetFileList, with FILE_KIND 101 as
		// the photo kind.
		mHttpUpload.runRunnableUpload("正在完成整改", 1, FILE_KIND);
	}

	/**
	 * 评论
	 * 
	 * @param req
	 */
	private void runRunnableDoComment(AuditActionCommentE req, boolean isTemp) {
		showLoadingMessage();

		req.ID = auditDetail.ID;
		req.IsTemp = isTemp ? 1 : 0;

		BaseRequestBean baseReq = bllOn.doComment(req);
		mHttpTask.doRequest(baseReq);
	}

	/**
	 * 删除任务
	 */
	private void runRunnableDoDelete() {
		showLoadingMessage();

		BaseRequestBean req = new BaseRequestBean();
		req.t = bllOn;
		// Sends the task ID together with the logged-in user's ID from LocalStoreSingleton.
		req.Data = bllOn.doDelete(auditDetail.ID,
				LocalStoreSingleton.getInstance().getUserId());

		mHttpTask.doRequest(req);
	}

	@Override
	public void onHttpSuccess(BaseResponseData data, String AppCode) {
		super.onHttpSuccess(data, AppCode);

		// Replies are told apart by app code: 6604 carries the detail, 6606 and 6609 trigger a
		// full refresh, and 6610 closes the page. Any other code gets only the base handling
		// above.
		if (AppCode.equals("6604")) {
			// A null or empty Record leaves the previous detail and views as they were. Only the
			// first record is used, turned into text and parsed into AuditDetailBaseInfoE.
			if (data.Record != null && !data.Record.isEmpty()) {
				auditDetail = JSON.parseObject(
						((JSONObject) data.Record.get(0)).toString(),
						AuditDetailBaseInfoE.class);
				bindData();
			}
		} else if (AppCode.equals("6606") || AppCode.equals("6609")) {
			refreshDetailAndProcess();
		} else if (AppCode.equals("6610")) {
			// 删除成功后返回结果并关闭页面
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}

	@Override
	public List Upload_GetList(ReturnCodeE entity) {
		// Always a single-element list holding the pending revise-done request; the entity
		// argument is not read.
		List<AuditActionReviseDoneE> lstSave = new ArrayList<AuditActionReviseDoneE>();
		lstSave.add(reqReviseDone);

		return lstSave;
	}

	@Override
	public BaseResponseData Upload_Do(List lstSave) {
		BaseResponseData responseData = null;
		// Returns null when the list is null or empty. Otherwise only the first element is sent,
		// through doSyncRequest, and that response is returned.
		if (lstSave != null && !lstSave.isEmpty()) {
			AuditActionReviseDoneE req = (AuditActionReviseDoneE) lstSave
					.get(0);

			BaseRequestBean baseReq = bllOn.doReviseDone(req);
			responseData = mHttpTask.doSyncRequest(baseReq);
		}

		return responseData;
	}

	@Override
	public List<PhotoE> Upload_GetFileList(List lstSave, int FILE_KIND,
			ReturnCodeE returnE) {
		// Photos are tied to auditDetail.ID and built from the local paths the dialog passed in.
		// The parameter FILE_KIND shadows the field, and narrowing it to short keeps 101
		// unchanged.
		return B_Photo.getUploadPhotos(auditDetail.ID, (short) FILE_KIND,
				lstReviseDoneFilePath);
	}

	@Override
	public ReturnCodeE Upload_CallBack(List lstSave) {
		return super.Upload_CallBack(lstSave);
	}

	@Override
	public void onUpload_Succ(String responseInfo) {
		// A finished upload follows the same refresh path as a successful delay or comment.
		refreshDetailAndProcess();
	}

	/**
	 * 绑定数据
	 */
	private void bindData() {
		// A null detail leaves every view showing its previous content.
		if (auditDetail != null) {
			txvAuditObjectDepartmentName
					.setText(auditDetail.AuditObjectDepartmentName);
			txvCorrectionUserName.setText(auditDetail.CorrectionUserName);
			txvAuditLeaderUserName.setText(auditDetail.AuditLeaderUserName);
			txvAuditUserName.setText(auditDetail.AuditUserName);
			txvAuditStatus.setText(auditDetail.AuditStatusName);

			edtDocNumber.setText(auditDetail.DocNumber);
			edtAuditItem.setText(auditDetail.AuditItem);
			txvAuditKind.setText(auditDetail.AuditKindName);
			txvProblemLevel.setText(auditDetail.ProblemLevelName);
			edtAuditProblem.setText(auditDetail.AuditProblem);

			// Problem photos pass no outer LinearLayout, so only their RelativeLayout is toggled;
			// finish photos also toggle lnlCorrectionFinishPhotos.
			setPhotoView(auditDetail.AuditProblemFileID, rllAuditProblemPhotos,
					gvAuditProblemPhotos, null);

			txvAuditSuggestionType.setText(auditDetail.AuditSuggestionTypeName);
			txvMeasureType.setText(auditDetail.MeasureTypeName);
			// Fills the finish-date view from CorrectionPlanDate, using DataUtils' short date-time
			// format.
			txvCorrectionFinishDate.setText(DataUtils
					.getDateTimeFormatShort(auditDetail.CorrectionPlanDate));
			edtAuditSuggestion.setText(auditDetail.AuditSuggestion);
			edtAuditDeliverables.setText(auditDetail.Deliverables);

			setPhotoView(auditDetail.CorrectionFinishFileID,
					rllCorrectionFinishPhotos, gvCorrectionFinishPhotos,
					lnlCorrectionFinishPhotos);

			// 底部按钮
			setBottomBar(auditDetail);
		}
	}

	/**
	 * 加载照片，无照片时隐藏照片区域
	 * 
	 * @param fileID
	 * @param rllPhotos
	 * @param gvPhotos
	 * @param lnlPhotos
	 */
	private void setPhotoView(final long fileID,
			final RelativeLayout rllPhotos, final MediaTakerGridView gvPhotos,
			final LinearLayout lnlPhotos) {
		// The photo-ID lookup runs on a ThreadPoolHelper thread, and the view changes are posted
		// through mHandler. A fileID of 0 or less skips the lookup and leaves the list empty,
		// which hides the area. For example, CorrectionFinishFileID 0 hides both
		// rllCorrectionFinishPhotos and lnlCorrectionFinishPhotos.
		ThreadPoolHelper.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// final so the posted Runnable can read it; it is filled before the post and only
				// read afterwards.
				final List<Long> lstImgID = new ArrayList<Long>();
				if (fileID > 0) {
					lstImgID.addAll(fileTask
							.getPhotoIDStr(fileID));
				}

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!lstImgID.isEmpty()) {
							GridHttpImgAdapter httpAdapter = new GridHttpImgAdapter(
									getActivity(), lstImgID);
							// The grid itself acts as the click listener for its items.
							httpAdapter.setOnItemClickCommonListener(gvPhotos);
							gvPhotos.setAdapter(httpAdapter);
							rllPhotos.setVisibility(View.VISIBLE);
							if (lnlPhotos != null) {
								lnlPhotos.setVisibility(View.VISIBLE);
							}
						} else {
							rllPhotos.setVisibility(View.GONE);
							if (lnlPhotos != null) {
								lnlPhotos.setVisibility(View.GONE);
							}
						}
					}
				});
			}
		});

	}

	/**
	 * 底部工具栏按钮
	 * 
	 * @param auditDetail
	 */
	private void setBottomBar(AuditDetailBaseInfoE auditDetail) {
		// Each button needs both a status and a role. Delay and revise-done belong to
		// CorrectionUserID; comment and delete belong to AuditUserID. For the correction user,
		// status 1 shows delay and revise-done, while status 2 or 12 shows only revise-done. For
		// the audit user, status 10 or 20 shows comment, and -1 shows delete.
		long UserID = LocalStoreSingleton.getInstance().getUserId();

		boolean canDelay = auditDetail.AuditStatus == 1;
		boolean canReviseDone = (auditDetail.AuditStatus == 1
				|| auditDetail.AuditStatus == 2 || auditDetail.AuditStatus == 12);
		boolean canComment = (auditDetail.AuditStatus == 10 || auditDetail.AuditStatus == 20);
		boolean canDelete = auditDetail.AuditStatus == -1;

		// Everything is hidden first, so a reload after a status change removes buttons that no
		// longer apply. lnlBottom reappears only if at least one button is shown.
		lnlBottom.setVisibility(View.GONE);
		btnDelay.setVisibility(View.GONE);
		btnReviseDone.setVisibility(View.GONE);
		btnComment.setVisibility(View.GONE);
		btnDelete.setVisibility(View.GONE);

		// 延期申请
		if (canDelay && UserID == auditDetail.CorrectionUserID) {
			btnDelay.setVisibility(View.VISIBLE);

			lnlBottom.setVisibility(View.VISIBLE);
		}
		// 整改完成
		if (canReviseDone && UserID == auditDetail.CorrectionUserID) {
			btnReviseDone.setVisibility(View.VISIBLE);

			lnlBottom.setVisibility(View.VISIBLE);
		}
		// 评论
		if (canComment && UserID == auditDetail.AuditUserID) {
			btnComment.setVisibility(View.VISIBLE);

			lnlBottom.setVisibility(View.VISIBLE);
		}
		// 删除
		if (canDelete && UserID == auditDetail.AuditUserID) {
			btnDelete.setVisibility(View.VISIBLE);

			lnlBottom.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 刷新详情和流程
	 */
	private void refreshDetailAndProcess() {
		if (actionAlertDialog != null) {
			actionAlertDialog.dismiss();
		}

		// Marks the page result OK, so that when the page later closes the starting activity sees
		// that an action went through.
		getActivity().setResult(Activity.RESULT_OK);

		// Reloads this page's detail, then calls refreshAuditProcess on the host activity so the
		// process list also shows the new state.
		runRunnableGetAuditDetail();

		((AuditDetailActivity) getActivity()).refreshAuditProcess();
	}

}
