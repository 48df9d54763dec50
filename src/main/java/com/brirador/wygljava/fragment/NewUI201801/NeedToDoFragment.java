package com.brirador.wygljava.fragment.NewUI201801;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaeger.library.StatusBarUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.activity.task.HXTaskDetailActivity;
import com.brirador.wygljava.adapter.NeedToDoListAdapter;
import com.brirador.wygljava.agent.Factory.LocalTask;
import com.brirador.wygljava.agent.Factory.TaskFactory;
import com.brirador.wygljava.agent.data.bean.matter.BMatterDoc;
import com.brirador.wygljava.agent.data.bean.matter.BMatterInfo;
import com.brirador.wygljava.agent.data.bean.matter.BMatterNewsQueryList;
import com.brirador.wygljava.agent.data.bean.matter.BMatterNewsReadAll;
import com.brirador.wygljava.agent.data.bean.matter.BMatterTimer;
import com.brirador.wygljava.agent.data.bean.matter.B_Matter_OA;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.bean.task.HX_B_Task;
import com.brirador.wygljava.agent.data.entity.common.MenuE;
import com.brirador.wygljava.agent.data.entity.common.NeedToDoE;
import com.brirador.wygljava.agent.data.entity.matter.OADocE;
import com.brirador.wygljava.agent.data.entity.matter.OAFlowTodoE;
import com.brirador.wygljava.agent.data.entity.matter.OAMailE;
import com.brirador.wygljava.agent.data.entity.matter.OATimerE;
import com.brirador.wygljava.agent.data.entity.matter.matterList.MatterDetailE;
import com.brirador.wygljava.agent.data.entity.service.ServiceE;
import com.brirador.wygljava.agent.data.entity.task.HXTaskDetailE;
import com.brirador.wygljava.agent.data.entity.task.HXTaskListReqE;
import com.brirador.wygljava.agent.helper.AESHelper;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.BadgeUtils;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.fragment.BaseFragment;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class NeedToDoFragment extends BaseFragment implements NeedToDoListAdapter.OnItemClick {
	/**
	 * Request codes for the detail screens; onActivityResult does not check them and reloads for
	 * every code.
	 */
	private final int GOTO_DETAIL = 100;

	private final int UNREAD_DETAIL = 101;

	private final int GOTO_TASK_DETAIL = 102;

	private final int GOTO_OTHER = 103;

	private PullToRefreshListView lv_data;

	private TextView tv_title;

	private LinearLayout lylt_back;

	private LinearLayout lylt_all, lylt_empty, lylt_right;

	private TextView txvMatterUnReadCount;

	/**
	 * Category tab entries, appended by bindData in the order given by lst; read by
	 * NeedToDoHorAdapter and by bindData's refresh branch through currentRecordPosHor.
	 */
	private List<MatterDetailE> lstMatter = new ArrayList<>();

	private LinearLayoutManager linearLayoutManager;

	private NeedToDoListAdapter adapter;

	/**
	 * Tab display order of record types, filled once in setData as 0, 1, 3, 5, 11, 9, 2.
	 */
	private List<Integer> lst = new ArrayList<>();

	/**
	 * Rows shown by the list adapter; row i matches index i of the source list for the current
	 * record type.
	 */
	private List<NeedToDoE> lstData = new ArrayList<>();

	/** 我的收文 */
	private List<OADocE> lstDoc = new ArrayList<>();

	/**
	 * 收件箱
	 */
	private List<OAMailE> lstMail           = new ArrayList<>();
	/**
	 * Work reminders (type 2) parsed from app code 2514; gotoDetailWorkTip indexes it by row
	 * position.
	 */
	private List<OATimerE> lstTimer          = new ArrayList<>();
	/** 待办任务 */
	private List<HXTaskDetailE> lstTaskDetail = new ArrayList<>();
	/**
	 * Service orders (type 11) parsed from app code 2519; gotoDocDetailService reads BusinessID
	 * from it.
	 */
	private List<ServiceE> lstUndo = new ArrayList<>();
	/**
	 * 我的待办
	 */
	private List<OAFlowTodoE> lstFlowTodo     = new ArrayList<>();
	/**
	 * 新闻公告
	 */
	private List<BMatterNewsQueryList> lstNews         = new ArrayList<>();

	/**
	 * One-based page number; pull-up adds one, every reload resets it to 1, and the task and
	 * service requests send currentPage - 1 as a zero-based PageIndex.
	 */
	private int currentPage = 1;

	/**
	 * Selected record type; stays -1 until setData reads the intent, where the default is 0.
	 */
	private int currentRecordType = -1;

	/**
	 * Index into lstMatter of the selected tab; bindData reads it when asked to refresh.
	 */
	private int currentRecordPosHor = 0;

	/**
	 * Copied into every row's TypeName by the response handlers.
	 */
	private String currentRecordName = null;

	/**
	 * Task list request reused across pages; the 6221 handler reads its PageIndex to choose
	 * between the no-more toast and an empty refresh.
	 */
	private HXTaskListReqE req;
	private HX_B_Task bllOn;
	private B_Service b_service;
	
	private boolean isNeedSowLoadingMessage          = false;

	/**
	 * req is created here so runRunnableTask and the 6221 handler always have a request object to
	 * work with.
	 */
	public NeedToDoFragment() {
		req = new HXTaskListReqE();
	}

	/**
	 * initView must run before setData because setData writes tv_title and lylt_right, and bllOn
	 * must exist before setData because a type 9 load calls bllOn.getTaskList.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_needtodo,
				container, false);
		initView(rootView);		
		StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), lylt_all);
		bllOn                      = new HX_B_Task();
		b_service                  = new B_Service();
		setData();
		return rootView;
	}

	/**
	 * Finds the views and sets the initial list mode; txvMatterUnReadCount is looked up in the
	 * host activity's view tree, not in the inflated fragment view.
	 */
	private void initView(View rootView) {
		lylt_all = (LinearLayout)rootView.findViewById(R.id.lylt_all);

		lylt_empty = (LinearLayout)rootView.findViewById(R.id.lylt_empty);

		lylt_back = (LinearLayout)rootView.findViewById(R.id.lylt_back);

		lylt_right = (LinearLayout)rootView.findViewById(R.id.lylt_right);

		txvMatterUnReadCount = (TextView)getActivity().findViewById(R.id.txvMatterUnReadCount);

		tv_title = (TextView)rootView.findViewById(R.id.tv_title);

		lv_data = (PullToRefreshListView)rootView.findViewById(R.id.lv_data);

		lv_data.setMode(PullToRefreshBase.Mode.BOTH);

		// The empty layout is shown in place of the list whenever the adapter has no rows.
		lv_data.setEmptyView(lylt_empty);

		// The button is hidden at first; setData shows it for the types that have a mark-all-read
		// action.
		lylt_right.setVisibility(View.INVISIBLE);

	}

	/**
	 * Builds a new adapter over the shared lstData for the given type and passes this fragment as
	 * the tap listener, so taps reach gotoDetail(int).
	 */
	private void initAdapter(int recordType) {
		adapter = new NeedToDoListAdapter(getActivity(), lstData, recordType, this);

		lv_data.setAdapter(adapter);
	}

	/**
	 * Type 0 allows only pull-down because runRunnableGetFlowTodoList sends no page number; every
	 * other type allows both directions. A type missing from the switch sends no request.
	 */
	private void getDateById(int recordType) {
		if (recordType == 0) {
			lv_data.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			lv_data.setMode(PullToRefreshBase.Mode.BOTH);
		}
		switch (recordType) {
		// 我的收文
		case 5:
			runRunnableDoc();
			break;
		// 内部邮件
		case 1:
			runRunnableMail();
			break;
		// 工作提醒
		case 2:
			runRunnableWorkTip();
			break;

		case 9:
			runRunnableTask();
			break;
		case 11:
            runRunnableService();
            break;
		case 0:
			runRunnableGetFlowTodoList();
			break;
		// 新闻公告
		case 3:
			runRunnableNews();
			break;
		}
	}

	/**
	 * pos is a row index in lstData and is used as-is to index the source list of the given type.
	 */
	private void gotoDetail(int recordType, int pos) {
		switch (recordType) {
		// 我的收文
		case 5:
			gotoDocDetailDoc(pos);
			break;
		// 内部邮件
		case 1:
			gotoDetailFlowMail(pos);
			break;
		// 工作提醒
		case 2:
			gotoDetailWorkTip(pos);
			break;

		case 9:
			gotoDocDetailTask(pos);
			break;


		case 0:
			gotoDetailFlowTodo(pos);
			break;
		// 新闻公告
		case 3:
			gotoDetailFlowNews(pos);
			break;
		case 11:
            gotoDocDetailService(pos);
            break;
		}
	}

	/** 待处理工单详情 */
	private void gotoDocDetailService(int position) {
		Intent it = new Intent(getActivity(), ServiceDetail.class);
		it.putExtra("ViewPagerItem", 0);
		it.putExtra("ServiceID", lstUndo.get(position).BusinessID);
		this.startActivityForResult(it, GOTO_OTHER);
	}

	/** 待办任务 */
	private void gotoDocDetailTask(int position) {
		Intent it = new Intent(getActivity(), HXTaskDetailActivity.class);
		it.putExtra("ID", lstTaskDetail.get(position).ID);
		this.startActivityForResult(it, GOTO_TASK_DETAIL);
	}

	
	/** 我的收文详情 */
	private void gotoDocDetailDoc(int position) {
		MenuE docOAMenuE = MenuUtils.GetOAMenuUrl(16);
		docOAMenuE.WebURL = docOAMenuE.WebURL + "&ID="
				+ lstDoc.get(position).ID;
		Intent it = MenuUtils.GetWebviewIntent(getActivity(), docOAMenuE);
		it.putExtra("ShareTitle", lstDoc.get(position).Title);
		it.putExtra("ShareSummary", lstDoc.get(position).Content);
		if (GlobalApplication.getInstance().isPackageYaZhuShou(getActivity())) {
			it.putExtra("isNeedShare", true);
			it.putExtra("ShareURL", docOAMenuE.WebURL);
		}
		this.startActivityForResult(it, UNREAD_DETAIL);
	}

	/** 工作提醒详情 */
	private void gotoDetailWorkTip(int position) {
		// Sends a single-item mark-read request before the detail opens, guarded by the list size.
		if(position<lstTimer.size()){
			runRunnableRead(lstTimer.get(position).ID);
		}
		
		// A web view opens only for a non-empty URL that does not start with "javascript" in any
		// letter case; otherwise the mark-read request is the only effect.
		if (lstTimer.get(position).URL != null
				&& !lstTimer.get(position).URL.toLowerCase().startsWith(
						"javascript") && !lstTimer.get(position).URL.equals("")) {
			MenuE workTipMenuE = MenuUtils.GetOAMenuUrl(21, lstTimer.get(position).URL);
			workTipMenuE.MenuName = "";
			Intent it = MenuUtils.GetWebviewIntent(getActivity(), workTipMenuE);
			this.startActivityForResult(it, UNREAD_DETAIL);
		}
	}
	
	// 提醒置为已读
	private void runRunnableRead(int messageID) {
		BaseRequestBean<BMatterTimer> req = new BaseRequestBean<>();
		BMatterTimer bll = new BMatterTimer();
		req.t = bll;
		req.Data = bll.setTimerRead(messageID);
		mHttpTask.doRequest(req, false);
	}

	/** 我的待办流程详情 */
	private void gotoDetailFlowTodo(int pos) {
		OAFlowTodoE flowTodoE = lstFlowTodo.get(pos);
		MenuE flowTodoMenuE = MenuUtils.GetOAMenuUrl(20);
		if(TextUtils.isEmpty(flowTodoE.URL)){
			if(flowTodoE.IsNewMobile == 1){
				flowTodoMenuE.WebURL  = flowTodoE.NewMobileUrl + "/otherApp.aspx?session="
						+ LocalStoreSingleton.getInstance().getUserToken()
						+ "&app=process&tid="
						+ flowTodoE.ID
						+ "&pid="
						+ flowTodoE.Flag;
			}else{
				flowTodoMenuE.WebURL  = flowTodoMenuE.WebURL + "&tid=" + flowTodoE.ID
						+ "&pid=" + flowTodoE.Flag;
			}
		}else{
			flowTodoMenuE.WebURL = MenuUtils.getUrl(flowTodoE.URL) + "&session="
					+ LocalStoreSingleton.getInstance().getUserToken()
					+ "&NWExID="
					+ LocalStoreSingleton.getInstance().getExtID();

		}

		Intent intent = MenuUtils.GetWebviewIntent(getActivity(),
				flowTodoMenuE);

		this.startActivityForResult(intent, GOTO_DETAIL);
	}

	/** 内部邮件详情 */
	private void gotoDetailFlowMail(int pos) {

		MenuE flowMailMenuE = MenuUtils.GetOAMenuUrl(14);
		flowMailMenuE.WebURL  = flowMailMenuE.WebURL + "&ID=" + lstMail.get(pos).ID;

		Intent intent = MenuUtils.GetWebviewIntent(getActivity(),
				flowMailMenuE);

		this.startActivityForResult(intent, UNREAD_DETAIL);
	}

	/** 新闻公告详情 */
	private void gotoDetailFlowNews(int pos) {
		BMatterNewsQueryList newsE = lstNews.get(pos);
		MenuE flowNewsMenuE = MenuUtils.GetOAMenuUrl(15);
		flowNewsMenuE.WebURL  = flowNewsMenuE.WebURL
				+ "&ID=" + newsE.ID;
		Intent intent = MenuUtils.GetWebviewIntent(getActivity(),
				flowNewsMenuE);
		intent.putExtra("SharePicFileID", newsE.PicFileID);
		intent.putExtra("ShareTitle", newsE.Title);
		intent.putExtra("ShareSummary", newsE.Summary);
		if (GlobalApplication.getInstance().isPackageYaZhuShou(getActivity())) {
			intent.putExtra("isNeedShare", true);
			// 获取加密ID
			try {
				// The share URL is the detail URL cut just before the first "session", followed by
				// EncryptID= and the news ID encrypted with the server key and URL-encoded. For
				// example, "a?x=1&session=T&ID=5" becomes "a?x=1&EncryptID=<encoded>".
				intent.putExtra(
						"ShareURL",
						flowNewsMenuE.WebURL.substring(0,
								flowNewsMenuE.WebURL.indexOf("session"))
								+ "EncryptID="
								+ URLEncoder.encode(AESHelper.encrypt(newsE.ID
										+ "", LocalStoreSingleton.getServerKey()),
										"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		this.startActivityForResult(intent, GOTO_OTHER);
	}

	/** 收文 */
	private void runRunnableDoc() {
		if (isNeedSowLoadingMessage) {
			showLoadingMessage();
			isNeedSowLoadingMessage = false;
		}

		BaseRequestBean<BMatterDoc> req = new BaseRequestBean<>();
		BMatterDoc bll = new BMatterDoc();

		req.t = bll;

		req.Data = bll.getDoc("", LocalStoreSingleton.Fetch_PageSize,
				currentPage, 0, 0);

		mHttpTask.doRequest(req);
	}

	/** 邮件 */
	private void runRunnableMail() {
		if (currentPage == 1) {
			showLoadingMessage();
			isNeedSowLoadingMessage = false;
		}
		BaseRequestBean<B_Matter_OA> req = new BaseRequestBean<>();
		B_Matter_OA bll = new B_Matter_OA();
		req.t = bll;
		req.Data = bll.getMail("", LocalStoreSingleton.Fetch_PageSize,
				currentPage, 0);
		mHttpTask.doRequest(req);
	}

	/** 工作提醒 */
	private void runRunnableWorkTip() {
		if (currentPage == 1) {
			showLoadingMessage();
			isNeedSowLoadingMessage = false;
		}
		BaseRequestBean<BMatterTimer> req = new BaseRequestBean<>();
		BMatterTimer bll = new BMatterTimer();
		req.t = bll;
		req.Data = bll.getTimer("", LocalStoreSingleton.Fetch_PageSize,
				currentPage, 0);
		mHttpTask.doRequest(req);
	}

	/** 待办任务 */
	private void runRunnableTask() {
			req.PageIndex = currentPage - 1;
			req.TaskState = 1; // 任务状态 1-已审核，2-已执行，3-未执行
		   req.TaskStatus = 2; // 任务流程状态 0 - 草稿，1 - 审核中，2 -
								// 通过，3 - 未通过，4 - 撤销
		   req.OrderBy = 1; // 排序字段 1-实际执行时间，2-计划执行时间
			req.UserID = LocalStoreSingleton.getInstance().getUserId();
			req.IsDelay = 2;
			req.TaskTag = 0;// 任务标签: 0-全部，1-一般任务，2-重要任务，3-紧急任务
			req.PageSize = LocalStoreSingleton.Fetch_PageSize;
			req.DateBefore = 0;
			if (currentPage == 1) {
				showLoadingMessage();
				isNeedSowLoadingMessage = false;
			}
		 // This local req shadows the field, so this.req is what passes the filled task request to
		 // getTaskList.
		 BaseRequestBean req = bllOn.getTaskList(this.req);
		 mHttpTask.doRequest(req);
	}

    /** 待处理工单 */
    private void runRunnableService() {
        if (currentPage == 1) {
            showLoadingMessage();
            isNeedSowLoadingMessage = false;
        }
        b_service = new B_Service();
        ServiceE bllE = new ServiceE();
        ServiceE.GetServiceList req = bllE.new GetServiceList();
        req.PageSize =  LocalStoreSingleton.Fetch_PageSize;
        req.QueryType = 0;
        req.PageIndex = currentPage - 1;
        BaseRequestBean request = b_service.getServiceList(req);
        mHttpTask.doRequest(request);
    }

	/** 我的待办 */
	private void runRunnableGetFlowTodoList() {
		if (isNeedSowLoadingMessage) {
			showLoadingMessage();
			isNeedSowLoadingMessage = false;
		}
		BaseRequestBean<B_Matter_OA> req = new BaseRequestBean<>();
		B_Matter_OA bll = new B_Matter_OA();

		req.t = bll;

		req.Data = bll.getFlowTodo("", "", null);

		mHttpTask.doRequest(req);
	}

	/** 新闻 */
	private void runRunnableNews() {
		if (isNeedSowLoadingMessage) {
			showLoadingMessage();
			isNeedSowLoadingMessage = false;
		}
		BaseRequestBean<BMatterNewsQueryList> req = new BaseRequestBean<>();
		BMatterNewsQueryList bll = new BMatterNewsQueryList();

		req.t = bll;

		req.Data = bll.getReqData(currentPage, LocalStoreSingleton.Fetch_PageSize,
				"", 0);
		mHttpTask.doRequest(req);
	}

	/**
	 * Types not in the switch leave the title empty and keep the right button hidden, as initView
	 * left it. The first load runs before lst is filled and before req.PageIndex is reset to 0.
	 */
	private void setData() {
		currentRecordType = getActivity().getIntent().getIntExtra(
				"currentRecordType", 0);
		currentRecordName = getActivity().getIntent().getStringExtra(
				"currentRecordName");

		String title = "";
		switch (currentRecordType) {
		case 0:
			lylt_right.setVisibility(View.INVISIBLE);
			title = "待办流程";
			break;

		case 1:
			lylt_right.setVisibility(View.VISIBLE);
			title = "内部邮件";
			break;
		// 工作提醒
		case 2:
			lylt_right.setVisibility(View.VISIBLE);
			title = "工作提醒";
			break;
		// 我的收文
		case 5:
			lylt_right.setVisibility(View.VISIBLE);
			title = "我的收文";
			break;
		// 新闻公告
		case 3:
			lylt_right.setVisibility(View.VISIBLE);
			title = "新闻公告";
			break;
		// 待办任务
		case 9:
			lylt_right.setVisibility(View.INVISIBLE);
			title = "待办任务";
			break;
		// 待处理工单
		case 11:
			lylt_right.setVisibility(View.INVISIBLE);
			title = "待处理工单";
			break;
		}

		tv_title.setText(title);
		isNeedSowLoadingMessage = true;
		initAdapter(currentRecordType);
		getDateById(currentRecordType);
		
		// The order of lst sets the tab order that bindData builds in lstMatter.
		lst.add(0);
		lst.add(1);
		lst.add(3);
		lst.add(5);
		lst.add(11);
		lst.add(9);
		lst.add(2);
		req.PageIndex = 0;
	}

	/** 将消息全部已读 */
	private void runRunnableSetAllRead() {
		showLoadingMessage();
		BaseRequestBean<BMatterTimer> req = new BaseRequestBean<>();
		BMatterTimer bll = new BMatterTimer();
		req.t = bll;
		req.Data = bll.setTimerAllReaded();
		mHttpTask.doRequest(req);
	}

	/** 将消息全部已读 */
	private void runRunnableSetAllRead1() {
		showLoadingMessage();
		BaseRequestBean<BMatterDoc> req = new BaseRequestBean<>();
		BMatterDoc bll = new BMatterDoc();
		req.t = bll;
		req.Data = bll.setDocAllReaded();
		mHttpTask.doRequest(req);
	}

	/** 将消息全部已读 */
	private void runRunnableSetAllRead2() {
		showLoadingMessage();
		BaseRequestBean<B_Matter_OA> req = new BaseRequestBean<>();
		B_Matter_OA bll = new B_Matter_OA();
		req.t = bll;
		req.Data = bll.setMailAllReaded();
		mHttpTask.doRequest(req);
	}

	/**
	 * Sends a BMatterNewsReadAll request; onResume's right-button handler wires it to type 3.
	 */
	private void runReadMailAll() {
		showLoadingMessage();
		BaseRequestBean<BMatterNewsReadAll> req = new BaseRequestBean<>();
		BMatterNewsReadAll bll = new BMatterNewsReadAll();
		req.t = bll;
		req.Data = bll.getReqData();
		mHttpTask.doRequest(req);
	}

	/** 上方TAB标签 */
	private void runRunnableGetMatterHor(boolean isLoadLocalData) {
		BaseRequestBean<BMatterInfo> req = new BaseRequestBean<>();
		BMatterInfo bll = new BMatterInfo();
		req.t = bll;
		req.Data = bll.getReqData();

		if (isLoadLocalData) {
			new LocalTask(getActivity(), this).doRequest(req);
		} else {
			new TaskFactory(getActivity(), mHttpTask, this, "253201").mTask.doRequest(req);
		}
	}

	/** 消息未读条数 */
	private void runRunnableGetBomUnread() {
		BaseRequestBean<BMatterInfo> req = new BaseRequestBean<>();
		BMatterInfo bll = new BMatterInfo();
		req.t = bll;
		req.Data = bll.getReqData();

		new TaskFactory(getActivity(), new HttpTask(getActivity(),
				new HttpTask.HttpTaskImplements() {

					@Override
					public void onHttpSuccess(BaseResponseData responseData,
											  String appCode) {
						if (appCode.equals("253201")) {
							BMatterInfo mInfo = (BMatterInfo) responseData.record;
							if (mInfo != null) {
								lstMatter.clear();
								bindData(mInfo, false);
							}
						}
					}

					@Override
					public void onHttpFailure(BaseResponseData responseData,
											  String appCode) {
					}

					@Override
					public void onHttpFinish() {
					}
				}), this, "253201").mTask
				.doRequest(req);
	}

	/**
	 * The listeners are set again on every resume, each replacing the previous one.
	 */
	@Override
	public void onResume() {
		super.onResume();
		lylt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		lylt_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Types 0, 9 and 11 have no mark-all-read action; setData also keeps the button
				// hidden for them.
				switch (currentRecordType) {
				// 我的收文
				case 5:
					runRunnableSetAllRead1();
					break;
				// 内部邮件
				case 1:
					runRunnableSetAllRead2();
					break;
				// 工作提醒
				case 2:
					runRunnableSetAllRead();
					break;

				case 3:
					runReadMailAll();
					break;
				}
			}
		});

		lv_data.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing must happen before the page-1 request, because every response handler
				// appends to the lists.
				clearAll();
				currentPage = 1;
				isNeedSowLoadingMessage = true;
				getDateById(currentRecordType);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request; onHttpFailure steps it back when a
				// paged list fails.
				currentPage += 1;

				getDateById(currentRecordType);
			}
		});

	}

	@Override
	public void onHttpSuccess(BaseResponseData responseData, String appCode) {
		super.onHttpSuccess(responseData, appCode);
		// 2516 reloads the current type from page 1, and handling then continues through the
		// checks below.
		if (appCode.equals("2516")) {
			isNeedSowLoadingMessage = true;

			currentPage = 1;

			clearAll();

			getDateById(currentRecordType);

		}

		// Most list codes carry their data in Record, while 2504 reads responseData.records.
		List<Object> lstObject = responseData.Record;
		OADocE docE;
		// Record's first element holds a RecordList array. An empty array shows "no more" when
		// rows already exist, otherwise it refreshes so the empty view appears. Each item goes
		// into lstDoc and, as a row, into lstData at the same index.
		if (appCode.equals("2530")) {
			JSONObject ob = (JSONObject) lstObject.get(0);

			JSONArray jsArray = ob.getJSONArray("RecordList");

			if (jsArray == null || jsArray.isEmpty()) {
				if (!lstData.isEmpty()) {
					toastShow("没有更多了", Toast.LENGTH_SHORT);
				} else {
					adapter.notifyDataSetChanged();
				}
			} else {
				NeedToDoE note;
				NeedToDoE lastNote = null;
				for (Object objDetail : jsArray) {
					JSONObject item = (JSONObject) objDetail;
					docE = JSON.parseObject(item.toJSONString(), OADocE.class);
					lstDoc.add(docE);
					note = new NeedToDoE();
					note.Content = docE.Content;
					note.DateTime = docE.CreateDateTime;
					note.Title = docE.Title;
					note.TypeName = currentRecordName;
					note.UserName = docE.CreateUserName;
					// Runs are counted within one response: three consecutive items on the same
					// date get 1, 2 and 3, and setTodayNum later sets all three to 3. Because
					// lastNote starts as null for each page, a date run that spans two pages
					// counts as two groups.
					note.TodayNum = 1; // 1 单条，同一天多条数据时依次累计
					if (lastNote != null
							&& DataUtils.isSameDate(
									DataUtils.getDate(note.DateTime),
									DataUtils.getDate(lastNote.DateTime))) {
						note.TodayNum = lastNote.TodayNum + 1;
					}
					lastNote = note;
					lstData.add(note);
				}

				setTodayNum();
				adapter.notifyDataSetChanged();
			}
		} else if (appCode.equals("2506")) {
			// Same RecordList handling as 2530, for mail into lstMail.
			JSONObject ob = (JSONObject) lstObject.get(0);

			JSONArray jsArray = ob.getJSONArray("RecordList");

			if (jsArray == null || jsArray.isEmpty()) {
				if (!lstData.isEmpty()) {
					toastShow("没有更多了", Toast.LENGTH_SHORT);
				} else {

					adapter.notifyDataSetChanged();
				}
			} else {

				NeedToDoE note;
				NeedToDoE lastNote = null;

				OAMailE mailE;
				for (Object objDetail : jsArray) {
					JSONObject item = (JSONObject) objDetail;
					mailE = JSON.parseObject(item.toJSONString(), OAMailE.class);
					lstMail.add(mailE);
					note = new NeedToDoE();
					note.Content = mailE.Content;
					note.DateTime = mailE.CreateDateTime;
					note.Title = mailE.Title;
					note.TypeName = currentRecordName;
					note.UserName = mailE.CreateUserName;
					note.TodayNum = 1; // 1 单条，同一天多条数据时依次累计
					if (lastNote != null
							&& DataUtils.isSameDate(
									DataUtils.getDate(note.DateTime),
									DataUtils.getDate(lastNote.DateTime))) {
						note.TodayNum = lastNote.TodayNum + 1;
					}
					lastNote = note;
					lstData.add(note);
				}

				setTodayNum();
				adapter.notifyDataSetChanged();
			}

		} else if (appCode.equals("2514")) {
			// Same RecordList handling for reminders into lstTimer; each row also keeps the
			// reminder URL.
			JSONObject ob = (JSONObject) lstObject.get(0);
			JSONArray jsArray = ob.getJSONArray("RecordList");

			OATimerE timerE;
			if (jsArray == null || jsArray.isEmpty()) {
				if (!lstData.isEmpty()) {
					toastShow("没有更多了", Toast.LENGTH_SHORT);
				} else {

				adapter.notifyDataSetChanged();

				}
			} else {
				NeedToDoE note;
				NeedToDoE lastNote = null;

				for (Object objDetail : jsArray) {
					JSONObject item = (JSONObject) objDetail;
					timerE = JSON.parseObject(item.toJSONString(), OATimerE.class);
					lstTimer.add(timerE);
					note = new NeedToDoE();
					note.Content = timerE.Content;
					note.DateTime = timerE.CreateDateTime;
					note.Title = timerE.Title;
					note.TypeName = currentRecordName;
					note.UserName = timerE.CreateUserName;
					note.TodayNum = 1; // 1 单条，同一天多条数据时依次累计
					note.URL = timerE.URL;
					if (lastNote != null
							&& DataUtils.isSameDate(
									DataUtils.getDate(note.DateTime),
									DataUtils.getDate(lastNote.DateTime))) {
						note.TodayNum = lastNote.TodayNum + 1;
					}
					lastNote = note;

					lstData.add(note);
				}

				setTodayNum();
				adapter.notifyDataSetChanged();
			}

		} else if (appCode.equals("6221")) {
			List<HXTaskDetailE> lstTaskDetaill;
			if (lstObject != null && !lstObject.isEmpty()) {
				JSONArray array = new JSONArray(lstObject);
				lstTaskDetaill = JSON.parseArray(array.toJSONString(), HXTaskDetailE.class);
			} else {
				lstTaskDetaill = new ArrayList<HXTaskDetailE>();
			}
			lstTaskDetail.addAll(lstTaskDetaill);

			if (lstTaskDetaill.isEmpty()) {
				if (req.PageIndex > 0) {
					toastShow("没有更多了！", Toast.LENGTH_SHORT);
					return;
				}
				adapter.notifyDataSetChanged();
				return;
			}

			NeedToDoE note;
			NeedToDoE lastNote = null;

			for (HXTaskDetailE read : lstTaskDetaill) {
				note = new NeedToDoE();
				note.Content = read.TaskContent;
				note.DateTime = read.CreateDate;
				note.Title = read.TaskName;
				note.TypeName = currentRecordName;
				note.UserName = read.CreateUserName;
				// TaskTag 1 maps to 一般, 2 to 重要, and any other value to 紧急.
				note.StatusName = read.TaskTag == 1 ? "一般" : read.TaskTag == 2 ? "重要"
						: "紧急";
				note.TodayNum = 1; // 1 单条，同一天多条数据时依次累计
				if (lastNote != null
						&& DataUtils.isSameDate(
						DataUtils.getDate(note.DateTime),
						DataUtils.getDate(lastNote.DateTime))) {
					note.TodayNum = lastNote.TodayNum + 1;
				}
				lastNote = note;
				lstData.add(note);
			}

			setTodayNum();
			adapter.notifyDataSetChanged();
		}else if (appCode.equals("2519")) {
        	// Record is again a direct array; each object is a service order that fills lstUndo
        	// and lstData in step.
        	if(lstObject == null || lstObject.isEmpty()){
        		if (!lstData.isEmpty()) {
					toastShow("没有更多了", Toast.LENGTH_SHORT);
				} else {
        		adapter.notifyDataSetChanged();
				}
        		return;
        	}
           NeedToDoE note;
           NeedToDoE lastNote = null;
            for (int i = 0; i < lstObject.size(); i++) {
                JSONObject objDetail = (JSONObject) lstObject.get(i);
                ServiceE serviceE = JSON.parseObject(objDetail.toJSONString(), ServiceE.class);
                lstUndo.add(serviceE);

                note = new NeedToDoE();
                note.Content = serviceE.Content;
                note.DateTime = serviceE.CreateDate;
                // The row title shows the order's ServicesID and the user column shows
                // CustomerName.
                note.Title = serviceE.ServicesID;
                note.TypeName = currentRecordName;
                note.UserName = serviceE.CustomerName;
                note.TodayNum = 1; // 1 单条，同一天多条数据时依次累计
                if (lastNote != null && DataUtils.isSameDate(DataUtils.getDate(note.DateTime), DataUtils.getDate(lastNote.DateTime)) ) {
                    note.TodayNum = lastNote.TodayNum + 1;
                }
                lastNote = note;

                lstData.add(note);
            }
           setTodayNum();
			adapter.notifyDataSetChanged();



        }else if (appCode.equals("2501")) {
			JSONArray jsArray;

			if (lstObject == null || lstObject.isEmpty()) {
				adapter.notifyDataSetChanged();

				jsArray = null;
			} else {

				JSONObject ob = (JSONObject) lstObject.get(0);

				jsArray = ob.getJSONArray("RecordList");

			}

			OAFlowTodoE todoE;

			if (jsArray != null && !jsArray.isEmpty()) {

				NeedToDoE note;
				NeedToDoE lastNote = null;

				for (Object objDetail : jsArray) {
					JSONObject item = (JSONObject) objDetail;
					todoE = JSON.parseObject(item.toJSONString(), OAFlowTodoE.class);

					lstFlowTodo.add(todoE);
					note = new NeedToDoE();
					note.Content = todoE.Content;
					note.DateTime = todoE.CreateDateTime;
					note.Title = todoE.Title;
					note.TypeName = currentRecordName;
					note.UserName = todoE.CreateUserName;
					// UrgentLevel 0 maps to 普通任务, 1 to 紧急任务, and any other value to 加急任务.
					note.StatusName = todoE.UrgentLevel == 0 ? "普通任务"
							: todoE.UrgentLevel == 1 ? "紧急任务" : "加急任务";
					note.TodayNum = 1; // 1 单条，同一天多条数据时依次累计

					if (lastNote != null
							&& DataUtils.isSameDate(
									DataUtils.getDate(note.DateTime),
									DataUtils.getDate(lastNote.DateTime))) {
						note.TodayNum = lastNote.TodayNum + 1;
					}
					lastNote = note;
					lstData.add(note);
				}

			}
			setTodayNum();
			adapter.notifyDataSetChanged();
		} else if (appCode.equals("2504")) {
			List lst = responseData.records;
			if (lst == null || lst.isEmpty()) {
				if (!lstData.isEmpty()) {
					toastShow("没有更多了", Toast.LENGTH_SHORT);
				} else {
					adapter.notifyDataSetChanged();
				}
			} else {
				NeedToDoE note;
				NeedToDoE lastNote = null;
				lstNews.addAll(lst);

				for (BMatterNewsQueryList newsE : (List<BMatterNewsQueryList>) lst) {
					note = new NeedToDoE();
					note.Content = newsE.Content;
					note.DateTime = newsE.CreateDateTime;
					note.Title = newsE.Title;
					note.TypeName = currentRecordName;
					note.UserName = newsE.CreateUserName;
					note.TodayNum = 1; // 1 单条，同一天多条数据时依次累计
					if (lastNote != null
							&& DataUtils.isSameDate(
									DataUtils.getDate(note.DateTime),
									DataUtils.getDate(lastNote.DateTime))) {
						note.TodayNum = lastNote.TodayNum + 1;
					}
					lastNote = note;
					lstData.add(note);
				}

				setTodayNum();
				adapter.notifyDataSetChanged();
			}
		}

		// These four codes hide the right button and reload the current type from page 1.
		if (appCode.equals("2540")
				|| appCode.equals("2542")
				|| appCode.equals("2543")
				|| appCode.equals("2541")) {
			lylt_right.setVisibility(View.INVISIBLE);
			isNeedSowLoadingMessage = true;
			currentPage = 1;
			clearAll();
			getDateById(currentRecordType);
			return;
		}
	}

	/**
	 * 展示界面数据
	 * @param mInfo
	 */
	private void bindData(BMatterInfo mInfo, boolean isNeedFreashData) {
		List<MatterDetailE> matters = new ArrayList<>();
		@SuppressWarnings("rawtypes")
		Class classz = mInfo.getClass();
		int i = 0;
		int unReadTotal = 0;

		for (Field f : classz.getDeclaredFields()) {
			if (f.isSynthetic()) {
				continue;
			}
			f.setAccessible(true);
			// A failure reading one field is printed and skips only that field.
			try {
				if (f.getType().equals(MatterDetailE.class)
						&& f.get(mInfo) != null) {
					MatterDetailE matterDetail = (MatterDetailE) f.get(mInfo);
					if (isNeedShow(matterDetail.RecordType)) {
						matters.add((MatterDetailE) f.get(mInfo));

						if (isNeedShowUnRead(matterDetail.RecordType)) {
							unReadTotal += ((MatterDetailE) f
									.get(mInfo)).UnReadCount;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}



		// The same total goes to the app icon badge; a total of 0 hides the text badge.
		BadgeUtils.setAppIconCount(getActivity(), unReadTotal);
		Log.d("OMGUnReadCountTotal", unReadTotal + "");
		txvMatterUnReadCount
				.setText(unReadTotal > 99 ? "99+" : "" + unReadTotal);
		// 新消息
		txvMatterUnReadCount.setVisibility(unReadTotal > 0 ? View.VISIBLE
				: View.GONE);

		// Matters are appended in lst order, and several matters with the same type are all kept;
		// callers clear lstMatter first.
		for (i = 0; i < lst.size(); i++) {
			for (MatterDetailE obj : matters) {
				if (obj.RecordType == lst.get(i)) {
					lstMatter.add(obj);
				}
			}
		}
		
		if (!isNeedFreashData) {
			return;
		}
		
		if(lstMatter.size()>0){
			clearAll();
			currentRecordType = lstMatter.get(currentRecordPosHor).RecordType;
	        currentRecordName=lstMatter.get(currentRecordPosHor).RecordTypeName;
			initAdapter(currentRecordType);
			getDateById(currentRecordType);
		}
		
	}

	/**
	 * Ends the pull-to-refresh animation 500 ms after any request finishes, through the base class
	 * handler.
	 */
	@Override
	public void onHttpFinish() {
		super.onHttpFinish();

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				lv_data.onRefreshComplete();
			}
		}, 500);

	}

	@Override
	public void onHttpFailure(BaseResponseData responseData, String appCode) {
		super.onHttpFailure(responseData, appCode);
		// A failed later page of a list is requested again on the next pull-up.
		if (currentPage > 1 && (appCode.equals("2530") || appCode.equals("2506") || appCode.equals("2514")
				|| appCode.equals("6221") || appCode.equals("2519") || appCode.equals("2504"))) {
			currentPage--;
		}
	}

	/**
	 * Adapter callback for a row tap; it forwards the tap with the currently selected type.
	 */
	@Override
	public void gotoDetail(int pos) {
		gotoDetail(currentRecordType, pos);
	}

	/**
	 * RecyclerView adapter for the category tabs over lstMatter. pos is the highlighted tab, and
	 * isFirst stays true until the first tab click.
	 */
	public class NeedToDoHorAdapter extends
			RecyclerView.Adapter<NeedToDoHorAdapter.ViewHolder> {
		private int pos = 0;
		private boolean isFirst = true;
		private LayoutInflater inflater;
		private Context context;

		public NeedToDoHorAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;

		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup,
				int viewType) {
			View view = inflater.inflate(
					R.layout.a_needtodo_hor_list_item, viewGroup, false);
			ViewHolder holder = new ViewHolder(view);
			holder.tv_oval = (TextView) view.findViewById(R.id.tv_oval);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.rllt_all = (RelativeLayout) view.findViewById(R.id.rllt_all);
			return holder;
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder, final int position) {

			holder.tv_name.setText(lstMatter.get(position).RecordTypeName);
			if (lstMatter.get(position).UnReadCount > 0) {
				holder.tv_oval.setVisibility(View.VISIBLE);
			} else {
				holder.tv_oval.setVisibility(View.GONE);
			}
			// Before any click, the dot shows only when UnReadCount is positive; after a click,
			// tabs whose IsRead flag is set also hide it.
			if (!isFirst && lstMatter.get(position).IsRead) {
				holder.tv_oval.setVisibility(View.GONE);
			}
			if (pos == position) {
				holder.rllt_all
						.setBackgroundResource(R.drawable.needtodo_tab_bottom_bg);
				holder.tv_name.setTextColor(getResources().getColor(
						R.color.text_title_common_color));
				holder.tv_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				Log.d("OMG1", "" + position);
			} else {
				holder.rllt_all.setBackgroundResource(R.color.white);
				holder.tv_name.setTextColor(getResources().getColor(
						R.color.text_common_common_color));
				holder.tv_name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			}

			holder.rllt_all.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Resets paging and all lists before building the new adapter and requesting,
					// so the chosen type starts empty from page 1.
					isFirst = false;
					lstMatter.get(position).IsRead = true;
					currentRecordPosHor = position;
					pos = position;
					notifyDataSetChanged();
					currentPage = 1;
					isNeedSowLoadingMessage = true;
					currentRecordName = lstMatter.get(position).RecordTypeName;
                    currentRecordType = lstMatter.get(position).RecordType;
					clearAll();

					initAdapter(currentRecordType);
					getDateById(currentRecordType);
				}
			});
		}

		@Override
		public int getItemCount() {
			return lstMatter.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder extends RecyclerView.ViewHolder {

			public TextView tv_oval, tv_name;
			public RelativeLayout rllt_all;

			public ViewHolder(View arg0) {
				super(arg0);
			}

		}
	}

	/**
	 * Clears the display list and every per-type list together, keeping row indexes aligned; every
	 * page-1 reload path calls it before requesting.
	 */
	private void clearAll() {

		lstData.clear();

		lstDoc.clear();

		lstMail.clear();

		lstTimer.clear();
        lstTaskDetail.clear();
        lstUndo.clear();

		lstFlowTodo.clear();

		lstNews.clear();
	}

	/**
	 * Walks backward, where the last row of each date run carries the run length, and writes that
	 * length to the whole run. For example, [1,2,1,2,3] gives count 3 at index 4, setting indexes
	 * 2 to 4; then count 2 at index 1 sets 0 to 1, giving [2,2,3,3,3]. An empty list skips the
	 * loop.
	 */
	private void setTodayNum() {
		int i = lstData.size() - 1;
		int count = 0;
		while (i >= 0) {
			count = lstData.get(i).TodayNum;
			for (int j = i; j > i - count; j--) {
				lstData.get(j).TodayNum = count;
			}
			i -= count;
		}
	}

	/**
	 * Every return from a started activity reloads the current type from page 1, whatever the
	 * request or result code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		isNeedSowLoadingMessage = true;
		currentPage = 1;
		clearAll();

		getDateById(currentRecordType);

	}

	/**
	 * The tab types, the same set that setData puts into lst.
	 */
	private boolean isNeedShow(int RecordType)	{
		return RecordType == 11
				|| RecordType == 9
				|| RecordType == 5
				|| RecordType == 3
				|| RecordType == 2
				|| RecordType == 1
				|| RecordType == 0;
	}

	/**
	 * Only these types count toward the unread badge; types 2, 9 and 11 get tabs but are not
	 * counted.
	 */
	private boolean isNeedShowUnRead(int RecordType){
		return RecordType == 5
				|| RecordType == 3
				|| RecordType == 1
				|| RecordType == 0;
	}
}
