/*
 * Drives the "要事" home screen: a list of pending-item rows, one per RecordType, above a paged grid
 * of work shortcuts, an image slideshow and unread badges. Requests go out through a local task, a
 * TaskFactory task or mHttpTask, and their results come back to onHttpSuccess, which branches on
 * the api code. Matter data is pulled out of BMatterInfo into lstMatter, and the quality rows get
 * their counts from local databases. The list is then sorted by the Order values in srcByOrder and
 * shown by MatterAdapter, with the total unread count pushed to the activity's badge and the app
 * icon. initData must build srcByOrder before any binding, because both sorting and MatterAdapter
 * read it.
 */
package com.brirador.wygljava.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jaeger.library.StatusBarUtil;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.audit.AuditMainActivity;
import com.brirador.wygljava.activity.matter.MatterDoc;
import com.brirador.wygljava.activity.matter.MatterFlowTodo;
import com.brirador.wygljava.activity.matter.MatterMail;
import com.brirador.wygljava.activity.matter.MatterNews;
import com.brirador.wygljava.activity.matter.MatterTimer;
import com.brirador.wygljava.activity.matter.MatterWeeklyPlanSummary;
import com.brirador.wygljava.activity.matter.MessageCenter;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.activity.qualityReCheck.HXQualityCheckReviewActivity;
import com.brirador.wygljava.activity.qualityRecord.QualityRecordMainNewActivity;
import com.brirador.wygljava.activity.qualityRevise.HXQualityCheckReviseActivity;
import com.brirador.wygljava.activity.service.ServiceList;
import com.brirador.wygljava.activity.task.HXTaskAddAndModifyActivity;
import com.brirador.wygljava.activity.task.HXTaskListActivity;
import com.brirador.wygljava.adapter.CommonPagerAdapter;
import com.brirador.wygljava.agent.Factory.LocalTask;
import com.brirador.wygljava.agent.Factory.TaskFactory;
import com.brirador.wygljava.agent.data.bean.matter.BMatterInfo;
import com.brirador.wygljava.agent.data.bean.matter.BMatterQualityPlanToday;
import com.brirador.wygljava.agent.data.bean.matter.BMessageCenter;
import com.brirador.wygljava.agent.data.bean.matter.BMobileTokenKeyLocation;
import com.brirador.wygljava.agent.data.bean.quality.B_QualityPlan_Sql;
import com.brirador.wygljava.agent.data.bean.quality.HX_B_QualityCheck;
import com.brirador.wygljava.agent.data.bean.quality.Hx_B_QualityPlan_Sql;
import com.brirador.wygljava.agent.data.bean.qualityReCheck.Hx_B_QualityPlanReview_Sql;
import com.brirador.wygljava.agent.data.bean.qualityRevise.HX_B_QualityReviseAndReview;
import com.brirador.wygljava.agent.data.bean.qualityRevise.Hx_B_QualityPlanRevise_Sql;
import com.brirador.wygljava.agent.data.bean.system.B_SystemCustomModule_Sql;
import com.brirador.wygljava.agent.data.bean.work.BWorkInfo;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.MenuE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.matter.MobileTokenKeyLocationE;
import com.brirador.wygljava.agent.data.entity.matter.matterList.MatterDetailE;
import com.brirador.wygljava.agent.data.entity.matter.matterList.MatterDetailRecordE;
import com.brirador.wygljava.agent.data.entity.matter.matterList.MatterUiSrcE;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanE;
import com.brirador.wygljava.agent.data.entity.work.WorkMenuE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.BadgeUtils;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.house.CheckHouseProblemActivity;
import com.brirador.wygljava.house.type.CheckStage;
import com.brirador.wygljava.mvpmodule.ui.PlugFragment;
import com.brirador.wygljava.views.basic_views.FullSizeGridView;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.SlideShowView;
import com.brirador.wygljava.views.basic_views.WrapContentViewPager;
import com.xkw.saoma.MipcaActivityCapture;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/***
 * 要事
 */
public class MatterFragment extends BaseFragment {

	/** 消息条数 */
	private int mUnReadCount;
	private SlideShowView image_pager;
	private WrapContentViewPager vpWork;
	private RadioGroup rgWork;
	private LinearLayout lnlWork;

	private final String TAG = "MatterFragment";

	/**
	 * Request code for the QR scan started from the left top-bar button; onActivityResult matches
	 * on it.
	 */
	private final int MATTER_QRCODE_SCAN = 10;
	/** matter */
	private FullSizeListView lsvMatter;
	/**
	 * Backing list that MatterAdapter displays directly. Any change to it must be followed by
	 * adpMatter.notifyDataSetChanged for the screen to update.
	 */
	private List<MatterDetailE> lstMatter;
	private MatterAdapter adpMatter;
	private LinearLayout lnlTakePhoto,lnlPhotoEmpty;
	private TextView txvMatterUnReadCount;

	/**
	 * Work shortcuts shown in the top pager; it is cleared and refilled before each
	 * bindWorkViewPager call.
	 */
	private List<WorkMenuE> lstWork = new ArrayList<WorkMenuE>();

	/**
	 * Request code for the precinct picker opened from the quick-report row when no precinct is
	 * set.
	 */
	private final int ACTIVITY_SERVICDE = 109;
	/** 下拉刷新控件 */
	private PullToRefreshScrollView matter_pull_refresh_scrollview;

	private B_SystemCustomModule_Sql bllOff;
	/**
	 * Shared result holder passed to the custom-module store; saveMatterWorkMenus returns the
	 * object that replaces it.
	 */
	private ReturnCodeE rc;

	private MatterDetailRecordE lastMessage = new MatterDetailRecordE();
	private long lastMessageTime = 0;
	/**
	 * Today's plan count from the "253202" response. modifyCommonCheckMatterByLocal builds the
	 * check row's count from it, so it stays 0 until that response arrives.
	 */
	private int oldQualityPlan;
	private Boolean IMisread = false;


	/**
	 * Created on first initCheckHouse call and reused after that to reload its unread data.
	 */
	private PlugFragment mPlugFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before the status-bar call and initData, because both use the views it
		// finds.
		View v = inflater.inflate(R.layout.fragment_matter, container, false);
		initView(v);
		StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(),v.findViewById(R.id.main_titile_bar));
		initData();
		return v;
	}
	public TextView mainTopBarTitle;
	public TextView mainTopBarCenterBtn;
	public TextView txvTopRight;
	public FrameLayout main_topbar_right;
	public FrameLayout main_topbar_left;
	public ImageView imvMsgUnRead;

	/**
	 * 初始化页面控件
	 */
	private void initView(View view) {

		// Finds the top bar and list views in this fragment's layout.
		mainTopBarTitle = (TextView) view.findViewById(R.id.main_topbar_title);
		mainTopBarTitle.setText("要事");
		mainTopBarCenterBtn = (TextView) view
				.findViewById(R.id.main_topbar_center_btn);
		mainTopBarCenterBtn.setVisibility(View.GONE);
		txvTopRight = (TextView) view.findViewById(R.id.txvTopRight);
		main_topbar_right = (FrameLayout) view.findViewById(R.id.main_topbar_right);
		main_topbar_left = (FrameLayout) view.findViewById(R.id.main_topbar_left);
		imvMsgUnRead = (ImageView) view.findViewById(R.id.imvMsgUnRead);
		imvMsgUnRead.setVisibility(View.GONE);

		matter_pull_refresh_scrollview = (PullToRefreshScrollView) view.findViewById(R.id.matter_pull_refresh_scrollview);
		image_pager = (SlideShowView) view.findViewById(R.id.image_pager);
		lsvMatter = (FullSizeListView) view.findViewById(R.id.lsvMatter);
		lnlWork = (LinearLayout) view.findViewById(R.id.lnlWork);
		
		vpWork = (WrapContentViewPager) view.findViewById(R.id.vpWork);
		rgWork = (RadioGroup) view.findViewById(R.id.rgWork);
		// These three views are found in the host activity's layout, not in this fragment's view,
		// so the activity must already have set its content.
		txvMatterUnReadCount = (TextView) getActivity().findViewById(R.id.txvMatterUnReadCount0);
		lnlTakePhoto = (LinearLayout) getActivity().findViewById(R.id.lnlTakePhoto);
		lnlPhotoEmpty = (LinearLayout) getActivity().findViewById(R.id.lnlPhotoEmpty);
	}

	private void initData() {
		// Double-brace SparseArray subclass. Its keys cover every RecordType from 0 to 14, so
		// size() is 15, and MatterAdapter's "idx < size()" test is the same as "key exists". Order
		// sets the sort rank: chat (10) is 0 and comes first, audit (12) is 13, and the flow row
		// (13) is 14 and comes last.
		srcByOrder = new SparseArray<MatterUiSrcE>() {// 以 RecordType 为键，设定每类要事的排序、图标和空提示
			{
				put(10, new MatterUiSrcE(0,
						R.drawable.matter_icon_message, "当前没有新消息")); // 聊天
				put(6, new MatterUiSrcE(1,
						R.drawable.matter_icon_check, "当前没有任何待办检查")); // 待办-检查
				put(7, new MatterUiSrcE(2,
						R.drawable.matter_icon_revise, "当前没有任何整改内容")); // 待办-检查整改
				put(8, new MatterUiSrcE(3,
						R.drawable.matter_icon_review, "当前没有需要您处理的复核")); // 待办-检查复核
				put(9, new MatterUiSrcE(4,
						R.drawable.matter_icon_task, "当前没有需要您处理的任务")); // 待办-任务
				// An empty hint is enough here because MatterAdapter never shows LastRecord for
				// type 14 and always shows this empty text as its title.
				put(14, new MatterUiSrcE(5,
						R.drawable.matter_icon_record_check, "")); // 待办-现场记录
				put(13, new MatterUiSrcE(14,
						R.drawable.matter_icon_record_check, "当前没有需要您处理的流程"));// 待办-流程

				put(11, new MatterUiSrcE(
						6,  Utils.getResIdByName(getActivity(),
								"matter_icon_service_2"), "当前没有需要您处理的报事")); // 快速报事
				put(0, new MatterUiSrcE(7,  Utils.getResIdByName(getActivity(),
						"matter_icon_wf_2"), "当前没有需要您审批的流程")); // OA-流程
				put(1, new MatterUiSrcE(
						8,  Utils.getResIdByName(getActivity(),
								"matter_icon_mail_2"), "没人给你发邮件哦")); // OA-邮件
				put(3, new MatterUiSrcE(9,  Utils.getResIdByName(getActivity(),
						"matter_icon_news_2"), "没有可查看的新闻公告")); // OA-新闻
				put(5, new MatterUiSrcE(
						10,  Utils.getResIdByName(getActivity(),
								"matter_icon_doc_2"), "没有可查看的收文")); // OA-公文
				put(2, new MatterUiSrcE(11,  Utils.getResIdByName(
						getActivity(), "matter_icon_msg_2"), "这里静悄悄的，似乎还没人@你")); // OA-提醒
				put(4, new MatterUiSrcE(12,  Utils.getResIdByName(
						getActivity(), "matter_icon_plan_2"), "没有可查看的计划和总结")); // OA-计划总结
				put(12, new MatterUiSrcE(
						13,  Utils.getResIdByName(getActivity(),
								"matter_icon_sj_2"), "当前没有需要您处理的审计")); // 审计
			}
		};

		// The adapter shares lstMatter itself, so the rest of the class changes the list in place
		// and never replaces it.
		lstMatter = new ArrayList<MatterDetailE>();
		adpMatter = new MatterAdapter(getActivity(), lstMatter, true);
		lsvMatter.setAdapter(adpMatter);

		// The take-photo entry and its placeholder are shown only when the stored flag is exactly
		// 1.
		if (LocalStoreSingleton.getInstance().getIsShowStartTask() == 1) {
			lnlTakePhoto.setVisibility(View.VISIBLE);
			lnlPhotoEmpty.setVisibility(View.VISIBLE);
		} else {
			lnlTakePhoto.setVisibility(View.GONE);
			lnlPhotoEmpty.setVisibility(View.GONE);
		}

		rc = new ReturnCodeE();
		bllOff = B_SystemCustomModule_Sql.getInstance(getActivity());
		// 第一次启动要事进行本地获取
		runRunnableGetMatter(true, false);
		runRunnableGetWork();
		runRunnableImage();
		runRunnableGetOldQualityToday();
		
		// Location is taken once per creation and uploaded; see runRunnableGetLocationAndUpload.
		runRunnableGetLocationAndUpload();
		
		// Refreshes the work shortcuts whenever another screen sends "UpdateMatterTopWork".
		registerUpdateWorkReceiver();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * The first call adds PlugFragment as a headless fragment (no container, tagged with this
	 * fragment's tag) and links it back to this fragment. Later calls only ask it to reload unread
	 * data.
	 */
	private void initCheckHouse() {
		if (mPlugFragment == null) {
			mPlugFragment = new PlugFragment();
			getFragmentManager().beginTransaction().add(mPlugFragment, getTag())
					.commit();
			mPlugFragment.setParentFragment(this);
		} else {
			mPlugFragment.loadUnRead();
		}
	}

	/**
	 * Replaces the house-check rows (types 91, 92, 93) with the given list. The loop runs
	 * backwards so a removal does not shift indexes that are still to be visited. New rows go in
	 * at the front, then updateBindData recounts and re-sorts. Types 91–93 have no srcByOrder
	 * entry, so matterOrder ranks them -1 and they stay ahead of every mapped row.
	 */
	public void notifyMsg(List<MatterDetailE> list){
		for (int i = lstMatter.size() - 1; i >= 0; i--) {
			if (lstMatter.get(i).RecordType == 91 || lstMatter.get(i).RecordType == 92 || lstMatter.get(i).RecordType == 93) {
				lstMatter.remove(i);
			}
		}
		lstMatter.addAll(0, list);
		LogUtil.e(lstMatter.toString());
		updateBindData();
		adpMatter.notifyDataSetChanged();
	}

	private BroadcastReceiver updateWorkReceiver ;
	/**
	 * Unregisters any earlier receiver before creating a new one, so calling this twice still
	 * leaves a single registration.
	 */
	private void registerUpdateWorkReceiver(){
		if(updateWorkReceiver!=null){
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateWorkReceiver);
		}
		updateWorkReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				runRunnableGetWork();
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("UpdateMatterTopWork");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateWorkReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerUpdateWorkReceiver so the local broadcast manager does not keep this
		// receiver after the fragment is destroyed.
		if(updateWorkReceiver!=null){
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateWorkReceiver);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads the message-center count and remote matter data, and sets the click
		// and refresh listeners again on the current views.
		runRunnableGetUnReadCount();
		main_topbar_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(getActivity(), MessageCenter.class);
				startActivity(i);
			}
		});
		main_topbar_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(),
						MipcaActivityCapture.class);
				// The scan result comes back in onActivityResult under MATTER_QRCODE_SCAN.
				startActivityForResult(i, MATTER_QRCODE_SCAN);
			}
		});

		// false means a server fetch through TaskFactory with api code 253201.
		runRunnableGetMatter(false, false);
		runRunnableGetOldQualityToday();
		// 下拉刷新:要事数据、各种模块的待办
		matter_pull_refresh_scrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// A pull-to-refresh reloads matter, work menus, images and today's plan
						// count. onHttpFinish ends the refresh animation.
						runRunnableGetMatter(false, false);
						runRunnableGetWork();
						runRunnableImage();
						runRunnableGetOldQualityToday();
					}
				});
		lsvMatter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				gotoMatterDetail(position);
			}
		});
		lnlTakePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), HXTaskAddAndModifyActivity.class);
				startActivity(intent);
			}
		});


		vpWork.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The radio group holds one dot per page, in page order, so the page index is also
				// the dot's child index.
				rgWork.check(rgWork.getChildAt(position).getId());
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	private void runRunnableGetUnReadCount() {
		// Uses its own HttpTask callback, so this response is handled here and not in the
		// fragment's onHttpSuccess.
		BaseRequestBean rb1 = new BaseRequestBean();
		BMessageCenter mBMessageCenter = new BMessageCenter();
		rb1.t = mBMessageCenter;
		rb1.Data = mBMessageCenter.setMessageUnReadedCount();
		HttpTask task = new HttpTask(getActivity(), new HttpTask.HttpTaskImplements() {
			@Override
			public void onHttpSuccess(BaseResponseData responseData, String apiCode) {
				if (apiCode.equals("251301")) {//消息中心
					List arr = responseData.Record;
					if (null != arr && !arr.isEmpty()) {
						// Only the first record is read. A positive UnReadPushMsgCount shows the
						// red dot on the message button; zero hides it.
						int unreadCount = ((JSONObject)arr.get(0)).getIntValue("UnReadPushMsgCount");
						imvMsgUnRead.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
						//红点
						BadgeUtils.markerChange();
					}
				}
			}
			@Override
			public void onHttpFailure(BaseResponseData responseData, String apiCode) {

			}

			@Override
			public void onHttpFinish() {

			}
		});
		task.doRequest(rb1,false);
	}

	/**
	 * 获取要事的请求
	 * 
	 * @param isLoadLocalData
	 *            判断是否是离线数据：true 是离线；false 不是离线
	 */
	private void runRunnableGetMatter(boolean isLoadLocalData,
			boolean isIMPushMsg) {
		 BaseRequestBean rb1 = new BaseRequestBean();
		 BMatterInfo mBMatterInfo = new BMatterInfo();
		 rb1.t = mBMatterInfo;
		if (isLoadLocalData) { // 获取本地要事数据
			rb1.Data = mBMatterInfo.getReqData();
			new LocalTask(getActivity(), this).doRequest(rb1);
		} else {
			rb1.Data = mBMatterInfo.getReqData("253201");
			new TaskFactory(getActivity(), mHttpTask, this,
					"253201").mTask.doRequest(rb1);
		}
	}

	private void runRunnableGetWork() {
		// When the user has customized the menus, they come straight from the local store and no
		// request is sent. Otherwise the menus are requested, and the reply arrives in
		// onHttpSuccess.
		if(bllOff.getMatterWorkMenusIsCustom(rc)) {
			lstWork.clear();
			lstWork.addAll(bllOff.getMatterWorkMenus(rc));
			bindWorkViewPager(lstWork);
		}else {
			BaseRequestBean rb = new BaseRequestBean();
			BWorkInfo mBWorkInfo = new BWorkInfo();
			rb.t = mBWorkInfo;
			rb.Data = mBWorkInfo.getReqDataAtMatter();
			mHttpTask.doRequest(rb);
		}
	}
	//老质量助手
	private void runRunnableGetOldQualityToday(){
		BaseRequestBean rb = new BaseRequestBean();
		BMatterQualityPlanToday bll = new BMatterQualityPlanToday();
		rb.t = bll;
		rb.Data = bll.getReqData();
		mHttpTask.doRequest(rb);
	}

	@Override
	public void onHttpSuccess(BaseResponseData resData, String apiCode) {
		super.onHttpSuccess(resData, apiCode);
		// These three codes all carry BMatterInfo. The list is cleared before binding, so a null
		// record leaves it empty.
		if (apiCode.equals("2532") || apiCode.equals("253201")
				|| apiCode.equals("253205")) { // 要事数据
			BMatterInfo mInfo = (BMatterInfo) resData.record;
			lstMatter.clear();
			if (null != mInfo) {
				mInfo.APICode = apiCode;
				bindData(mInfo);
			}
		} else if (apiCode.equals("251301")) { // 工作菜单
			// The first record holds two settings and a "Menus" JSON array. Menus with an empty
			// MenuID, or whose id is in WorkFragment.PSMenuIDs, are dropped.
			List arrMW = resData.Record;// 获取到工作
			lstWork.clear();
			if (null != arrMW && !arrMW.isEmpty()) {
				// 服务管理是否是新版
				LocalStoreSingleton.getInstance().storeIsNewServiceManagement(
						((JSONObject) arrMW.get(0)).getIntValue("IsNewServiceManagement"));
				LocalStoreSingleton.getInstance().storeQualityPhotoControl(
						((JSONObject) arrMW.get(0)).getString("QualityPhotoControl"));
				List<WorkMenuE> arr = JSON.parseArray(
						((JSONObject) arrMW.get(0)).getJSONArray("Menus")
								.toJSONString(), WorkMenuE.class);

				for (WorkMenuE e : arr) {
					if (!TextUtils.isEmpty(e.MenuID)
							&& !WorkFragment.PSMenuIDs.contains(e.MenuID)) {
						lstWork.add(e);
					}
				}

			}

			// The filtered menus are saved first. The pager is rebuilt only if the save returns a
			// positive Code; otherwise its Summary is shown as a toast.
			rc = bllOff.saveMatterWorkMenus(lstWork, rc);
			if (rc.Code > 0) {
				bindWorkViewPager(lstWork);
			} else
				toastShow(rc.Summary, 0);
		}else if (apiCode.equals("253202")) { // 老质量助手今日计划数
			oldQualityPlan = resData.RecordCount;
			// A new plan count only changes the check row, so the rows are recalculated only when
			// some already exist.
			if(lstMatter.size() > 0 ) updateBindData();
		} else if (apiCode.equals("2535")) { // 得到首页图片轮播
			List image_list = resData.records;

			// An empty image list hides the slideshow; otherwise it is initialised with the list.
			if (image_list.size() <= 0) {
				image_pager.setVisibility(View.GONE);
			} else {
				image_pager.setVisibility(View.VISIBLE);
				image_pager.init(getActivity(), image_list);
			}
		} else if (apiCode.equals("6308")) { // 质量检查未完成
			// The on-site record row (type 14) shows the sum of three unfinished counts. For
			// example, 2 checks + 1 revise + 0 rechecks gives 3, which is set on that row and
			// added to mUnReadCount. An empty result only refreshes the badge and list; those
			// refreshes were held back in bindData.
			List<JSONObject> arrInfo = resData.Record;
			if (null == arrInfo || arrInfo.isEmpty()) {
				updateUnReadCount();
				adpMatter.notifyDataSetChanged();
				return;
			}
			int total = arrInfo.get(0).getInteger("CheckUnCompCount")
					+ arrInfo.get(0).getInteger("ReviseUnCompCount") + arrInfo.get(0).getInteger("ReCheckUnCompCount");
			for (MatterDetailE o : lstMatter) {
				if (o.RecordType == 14) { // 现场记录显示质量检查未完成的数量
					o.UnReadCount = total;
					mUnReadCount += total;
					break;
				}
			}
			updateUnReadCount();
			adpMatter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void onHttpFinish() {
		// 停止刷新
		super.onHttpFinish();
		// Ends the pull-to-refresh animation 500 ms after any request finishes.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				matter_pull_refresh_scrollview.onRefreshComplete();
			}
		}, 500);
	}

	@Override
	public void onHttpFailure(BaseResponseData resData, String apiCode) {
		// A failed "253202" request is ignored, and the base failure handling is skipped for it. A
		// failed "6308" request still refreshes the badge and list, which bindData held back while
		// waiting for it.
		if (apiCode.equals("253202")){

		}else {
			if (apiCode.equals("6308")) {
				updateUnReadCount();
				adpMatter.notifyDataSetChanged();
			}
			super.onHttpFailure(resData,apiCode);
		}
	}

	private void bindWorkViewPager(List<WorkMenuE> workMenus) {
		
		// Pages hold four shortcuts each, so the page count is size/4 rounded up. For example, 9
		// menus give 9/4+1 = 3 pages covering [0,4), [4,8) and [8,9), 8 menus give 2 pages, and 0
		// menus give none.
		int workSize = workMenus.size();
		int count= workSize%4<=0?workSize/4:workSize/4+1;
				
		// Keeps the current page so a rebuild does not jump back to the first page.
		int index = vpWork.getCurrentItem();
		rgWork.removeAllViews();
		List<View> list = new ArrayList<>();
		for (int i = 0; i < count; i++) {

			View gridview_work = LayoutInflater.from(getContext()).inflate(R.layout.basic_viewpager_matter_grid_work, null);
			FullSizeGridView gv_work = (FullSizeGridView) gridview_work.findViewById(R.id.gridView);

			int start = i * 4;
			int end= start + 4;
			if(end > workSize) end = workSize;
			List<WorkMenuE> data = workMenus.subList(start, end);
			WorkAdapter workAdapter=new WorkAdapter(getActivity(),data);
			gv_work.setAdapter(workAdapter);
			list.add(gridview_work);
			
			// Each page gets a disabled radio button with an empty button drawable, 10×3 dp with 5
			// dp side margins, used only as a page dot.
			RadioButton rb =new RadioButton(getActivity());
			rb.setBackgroundResource(R.drawable.matter_viewpager_radio_button_bg);
			rb.setButtonDrawable(new BitmapDrawable());
			rb.setEnabled(false);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					Utils.dp2px(getActivity(), 10), Utils.dp2px(getActivity(), 3));
			params.setMargins(Utils.dp2px(getActivity(), 5), 0, Utils.dp2px(getActivity(), 5), 0);
			rgWork.addView(rb,params);

		}
		CommonPagerAdapter adapter = new CommonPagerAdapter(list);
		vpWork.setAdapter(adapter);
		// The dot is checked only when the pager kept the saved page and a dot exists at that
		// index. Dots show only when there is more than one page, and the whole work area is
		// hidden when there are no pages.
		vpWork.setCurrentItem(index,false);
		if (vpWork.getCurrentItem() == index && rgWork.getChildAt(index) != null) {
			rgWork.check(rgWork.getChildAt(index).getId());
		}
		rgWork.setVisibility(list.size() > 1 ?  View.VISIBLE : View.GONE);
		lnlWork.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
	}

	private void bindData(BMatterInfo mInfo) {

		// Collects every non-null field of type MatterDetailE that BMatterInfo itself declares, so
		// each such field becomes one row.
		Field[] fields = mInfo.getClass().getDeclaredFields();
		for (Field field : fields) {
			if (field.isSynthetic())
				continue; // 忽略编译器插入的字段，不然有概率报错
			field.setAccessible(true);
			try {
				if (field.getType().equals(MatterDetailE.class)) {
					if (field.get(mInfo) != null) {
						lstMatter.add((MatterDetailE) field.get(mInfo));
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		int r_unreadCount = 0;
		boolean IsVisible_Record = false;
		// Quality rows take their counts and latest item from local databases. For type 6, app
		// setting index 0 equal to 1 selects the Hx store; any other value uses the common store.
		for (MatterDetailE o : lstMatter) {

			// 质量检查待办
			if (o.RecordType == 6) {
				//加一判断，区分走那个版本的检查
				if(LocalStoreSingleton.getInstance().getAppSettingByIndex(0) == 1){
					modifyHxCheckMatterByLocal(o);
				}else{
					modifyCommonCheckMatterByLocal(o);
				}
			} else if (o.RecordType == 7) {// 检查整改待办
				modifyHxCheckReviseMatterByLocal(o);
			} else if (o.RecordType == 8) {// 检查复核待办
				modifyHxCheckReviewMatterByLocal(o);
			}

			if(o.RecordType == 14){
				IsVisible_Record = true;
				// A type 14 row starts a separate count request, whose result the "6308" branch
				// applies.
				runGetRecordCheckCount();
			}
			
			// 本地计算出所有消息之和
			r_unreadCount += o.UnReadCount;
		}
		mUnReadCount = r_unreadCount; // 进行消息总数的赋值：便与桌面图标消息标记。

		// With a type 14 row present, only the sort runs here. The badge and list refresh come
		// later, from the "6308" success or failure handling.
		if(IsVisible_Record){
			//如果存在现场记录，等待返回未完成记录详情再进行刷新UI
			Collections.sort(lstMatter, new Comparator<MatterDetailE>() {
				@Override
				public int compare(MatterDetailE lhs, MatterDetailE rhs) {
					// Rows are ordered by their Order value in srcByOrder.
					return srcByOrder.get(lhs.RecordType).Order > srcByOrder
							.get(rhs.RecordType).Order ? 1 : -1;
				}
			});
			return;
		}else{
			//如果不存在现场记录，直接绑定数据
			updateUnReadCount();
			Collections.sort(lstMatter, new Comparator<MatterDetailE>() {
				@Override
				public int compare(MatterDetailE lhs, MatterDetailE rhs) {
					return srcByOrder.get(lhs.RecordType).Order > srcByOrder
							.get(rhs.RecordType).Order ? 1 : -1;
				}
			});
			adpMatter.notifyDataSetChanged();
		}
		
	}

	private void updateUnReadCount() {
		// Writes mUnReadCount to the activity's badge, hides the badge when the count is 0 or
		// less, and sets the same number on the app icon.
		txvMatterUnReadCount.setText(mUnReadCount + "");
		txvMatterUnReadCount.setVisibility(mUnReadCount > 0 ? View.VISIBLE
				: View.GONE);
		BadgeUtils.setAppIconCount(getActivity(), mUnReadCount);
	}

	/**
	 * Builds a chat row (type 10, no latest record, no unread count) only when the app setting is
	 * non-empty and its second character is '1'; otherwise returns null.
	 */
	private MatterDetailE bindFirst() {
		String setting = LocalStoreSingleton.getInstance().getAppSetting();
		if (!setting.equals("") && setting.charAt(1) == '1') {
			MatterDetailE m0 = new MatterDetailE();
			m0.RecordType = 10;
			m0.RecordTypeName = "我的聊天";
			m0.LastRecord = null;
			m0.UnReadCount = 0;
			return m0;
		}
		return null;
	}

	private void modifyCommonCheckMatterByLocal(MatterDetailE o) {
		// Returns without change once the fragment is detached, because the store needs the
		// activity as context.
		if (null == getActivity())
			return;
		boolean isSameDate = false;
		// isSameDate is true only when a start date has been stored (non-zero) and it falls on
		// today.
		if(LocalStoreSingleton.getInstance().getStart_NeeddoCheck_Date() != 0){
			isSameDate = DataUtils.isSameDate(new Date(),new Date(LocalStoreSingleton.getInstance().getStart_NeeddoCheck_Date()));
		}
		B_QualityPlan_Sql bll = B_QualityPlan_Sql
				.getInstance(getActivity());
		ReturnCodeE rc = new ReturnCodeE();
		o.UnReadCount = bll.getUnCheckedCount(LocalStoreSingleton.getInstance().getPrecinctID(), rc);
		QualityPlanE pl = bll.GetLastPlanLocal(rc, LocalStoreSingleton.getInstance().getPrecinctID());
		
		GetListByQueryE oQuery = new GetListByQueryE();
		if (LocalStoreSingleton.getInstance().getPrecinctID() != 0) {
			// ct counts this user's plans not yet uploaded, limited to the current precinct when
			// one is set.
			oQuery.Condition = " and a.PlanUserID="
					+ LocalStoreSingleton.getInstance().getUserId()
					+ " and a.IsUpLoad=0" + " and PrecinctID = "
					+ LocalStoreSingleton.getInstance().getPrecinctID();
			int ct = bll.GetByQueryCount(oQuery, rc);
			if (isSameDate) {
				// On the same day the count is today's plan total minus the plans not yet
				// uploaded: for example 5 − 2 = 3. The latest plan's item and date are shown only
				// while the count stays positive. On another day the whole plan total is shown,
				// with no latest record.
				o.UnReadCount = oldQualityPlan - ct;
				if (o.UnReadCount > 0) {
					if (null != pl) {
						if (null == o.LastRecord) {
							o.LastRecord = new MatterDetailRecordE();
						}
						o.LastRecord.CreateUserName = "";
						o.LastRecord.CreateDateTimeDisplayStr = DataUtils.getDateStrFormat(pl.PlanDate, "yyyy-MM-dd","MM月dd日");
						o.LastRecord.Title = pl.ItemName;
					}
				} else {
					o.LastRecord = null;
				}
			}else{
				o.UnReadCount = oldQualityPlan;
				o.LastRecord = null;
			}
		}else{
			
			oQuery.Condition = " and a.PlanUserID="
					+ LocalStoreSingleton.getInstance().getUserId()
					+ " and a.IsUpLoad=0";
			int ct = bll.GetByQueryCount(oQuery, rc);
			
			// Without a precinct, the latest plan is shown whenever one exists, whatever the
			// count.
			if (isSameDate) {
				o.UnReadCount = oldQualityPlan - ct;
				if (null != pl) {
					if (null == o.LastRecord) {
						o.LastRecord = new MatterDetailRecordE();
					}
					o.LastRecord.CreateUserName = "";
					o.LastRecord.CreateDateTimeDisplayStr = DataUtils.getDateStrFormat(pl.PlanDate, "yyyy-MM-dd","MM月dd日");
					o.LastRecord.Title = pl.ItemName;
				} else {
					o.LastRecord = null;
				}
			}else{
				o.UnReadCount = oldQualityPlan;
				o.LastRecord = null;
			}
		
		}
	}
	
	private void modifyHxCheckMatterByLocal(MatterDetailE o){
		if (null == getActivity())
			return;
		Hx_B_QualityPlan_Sql bll = Hx_B_QualityPlan_Sql.getInstance(getActivity());
		ReturnCodeE rc = new ReturnCodeE();
		// Takes the unchecked count and latest check from the Hx local store; the date shown is
		// the check's UpdateDate in "MM月dd日" form.
		o.UnReadCount = bll.getUnCheckedCount(0,rc);
		HX_B_QualityCheck pl = bll.GetLastPlanLocal(rc);
		if(null != pl){
			if (null == o.LastRecord) {
				o.LastRecord = new MatterDetailRecordE();
			}
			o.LastRecord.CreateUserName = "";
			o.LastRecord.CreateDateTimeDisplayStr = DataUtils.getDateTimeFormatCustom(pl.UpdateDate, "MM月dd日");
			o.LastRecord.Title = pl.ItemName;
		}else{
			o.LastRecord = null;
		}
	}

	private void runRunnableGetLocationAndUpload() {
		final LocationClient locationClient = mApplication.getLocationClient();
		// A one-element array lets the callback change a flag held by this method. Only the first
		// callback acts: it stops the client and uploads the position only when errorString is
		// empty.
		final boolean[] isSubmit = {false};
		mApplication.setMyLocationListenerCallBack(new BDLocationCallback() {
			@Override
			public void onLocationCallback(BDLocation location, String lat,
										   String lon, String errorString) {
				if(!isSubmit[0]){
					isSubmit[0] = true;
					locationClient.stop();
					if (TextUtils.isEmpty(errorString)) {
						MobileTokenKeyLocationE e = new MobileTokenKeyLocationE();
						// The upload key joins the user id and the stored MAC address with "_".
						e.UserIDMac = LocalStoreSingleton.getInstance().getUserId() + "_" + LocalStoreSingleton.getInstance().getMacAddress();
						e.Altitude = location.getAltitude();
						e.Latitude = location.getLatitude();
						e.Longitude = location.getLongitude();
						e.AddrStr = location.getAddrStr();
						e.Province = location.getProvince();
						e.City = location.getCity();
						e.CityCode = location.getCityCode();
						e.District = location.getDistrict();
						e.Street = location.getStreet();
						e.StreetNumber = location.getStreetNumber();
						e.Time = location.getTime();

						BMobileTokenKeyLocation bll = new BMobileTokenKeyLocation();
						BaseRequestBean rb = bll.saveLocation(e);
						mHttpTask.doRequest(rb, false);
					}
				}
			}
		});
		locationClient.start();
	}

	private void runRunnableImage() {

	}
	
	private void modifyHxCheckReviseMatterByLocal(MatterDetailE o){
		if (null == getActivity())
			return;
		Hx_B_QualityPlanRevise_Sql bll = Hx_B_QualityPlanRevise_Sql.getInstance(getActivity());
		ReturnCodeE rc = new ReturnCodeE();
		// The revise row shows the local pending revise count and the latest record's checker name
		// and check date.
		o.UnReadCount = bll.getUnCheckedReviseCount(0,rc);
		HX_B_QualityReviseAndReview pl = bll.GetLastPlanLocal(rc);
		if(null != pl){
			if (null == o.LastRecord) {
				o.LastRecord = new MatterDetailRecordE();
			}
			o.LastRecord.CreateUserName = pl.CheckUserName;
			o.LastRecord.CreateDateTimeDisplayStr = DataUtils.getDateTimeFormatCustom(pl.CheckDate, "MM月dd日");
			o.LastRecord.Title = pl.ItemName;
		}else{
			o.LastRecord = null;
		}
	}
	
	private void modifyHxCheckReviewMatterByLocal(MatterDetailE o){
		if (null == getActivity())
			return;
		Hx_B_QualityPlanReview_Sql bll = Hx_B_QualityPlanReview_Sql.getInstance(getActivity());
		ReturnCodeE rc = new ReturnCodeE();
		// The review row shows the local pending review count and the latest record's reviser name
		// and revise date.
		o.UnReadCount = bll.getUnCheckedReviewCount(0,rc);
		HX_B_QualityReviseAndReview pl = bll.GetLastPlanLocal(rc);
		if(null != pl){
			if (null == o.LastRecord) {
				o.LastRecord = new MatterDetailRecordE();
			}
			o.LastRecord.CreateUserName = pl.ReviseUserName;
			o.LastRecord.CreateDateTimeDisplayStr = DataUtils.getDateTimeFormatCustom(pl.ReviseDate, "MM月dd日");
			o.LastRecord.Title = pl.ItemName;
		}else{
			o.LastRecord = null;
		}
	}

	private void gotoMatterDetail(int index) {
		// Most row types set a target class on the intent, which is started at the end of the
		// method. Some types navigate elsewhere or return early instead.
		MatterDetailE o = lstMatter.get(index);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		
		switch (o.RecordType) {
		case 0: // 流程
			intent.setClass(getActivity(),MatterFlowTodo.class);// 流程事项
			break;
		case 1: // 邮件
			intent.setClass(getActivity(), MatterMail.class);// 我的邮件
			break;
		case 2: // 提醒
			intent.setClass(getActivity(),MatterTimer.class);// 我的提醒
			break;
		case 3: // 新闻
			intent.setClass(getActivity(),MatterNews.class);// 新闻公告
			intent.putExtra("unread", o.UnReadCount);
			break;
		case 4: // 计划和总结
			// The plan row may get a different intent back from gotoWeekPlan.
			intent = gotoWeekPlan(o, intent);
			break;
		case 5: // 收文
			intent.setClass(getActivity(),MatterDoc.class);// 公文
			break;
		case 6: // 待办-检查
			WorkMenuE menuE = new WorkMenuE();
			// The check row opens a work menu through MainActivity instead of an intent.
			menuE.MenuID = "7732"; // 质量检查待办js 菜单号
			menuE.MenuName = "matter_quality_check";
			((MainActivity) getActivity()).gotoWorkDetail(menuE);
			return;
		case 7: // 待办-检查整改
			intent.setClass(getActivity(), HXQualityCheckReviseActivity.class);
			intent.putExtra("NUM", o.UnReadCount);
			break;
		case 8: // 待办-检查复核
			intent.setClass(getActivity(), HXQualityCheckReviewActivity.class);
			intent.putExtra("NUM", o.UnReadCount);
			break;
		case 9:// 待办-任务
			intent.setClass(getActivity(), HXTaskListActivity.class);
			break;
		case 10: // 会话
			// The chat row does nothing when tapped.
			return;
		case 14: // 待办-现场记录
			intent.setClass(getActivity(), QualityRecordMainNewActivity.class);
			break;
		case 12: // 审计
			intent.setClass(getActivity(), AuditMainActivity.class);
			break;
		case 11: // 快速报事
			// With no precinct chosen (id 0 or less), the precinct picker opens first, and
			// ServiceList follows only if the picker returns result code 1.
			if (LocalStoreSingleton.getInstance().getPrecinctID() <= 0) {
				intent.setClass(getActivity(), SettingPrecinctActivity.class);
				intent.putExtra("isGetJustPrecinct", true);
				intent.putExtra("isAutoChooseWhenSinglePrecinct", true);
				intent.putExtra("isComeFromService", true);
				startActivityForResult(intent, ACTIVITY_SERVICDE);
				return;
			}
			intent.setClass(getActivity(), ServiceList.class);
			break;
		case 91:// 期末待检查
			// Types 91–93 open the same problem screen. Only the CheckStage passed in the bundle
			// differs, and each is marked as needing handling.
			intent.setClass(getActivity(), CheckHouseProblemActivity.class);
			bundle.putSerializable("extra_check_stage",
					CheckStage.CheckTheDetails);
			intent.putExtras(bundle);
			intent.putExtra("extra_is_need_deal", true);
			break;
		case 92:// 提前待检查
			intent.setClass(getActivity(), CheckHouseProblemActivity.class);
			bundle.putSerializable("extra_check_stage",
					CheckStage.CheckAdvanceDelivery);
			intent.putExtras(bundle);
			intent.putExtra("extra_is_need_deal", true);
			break;
		case 93:// 精装修待检查
			intent.setClass(getActivity(), CheckHouseProblemActivity.class);
			bundle.putSerializable("extra_check_stage",
					CheckStage.CheckFocusOnDelivering);
			intent.putExtras(bundle);
			intent.putExtra("extra_is_need_deal", true);
			break;
		// Unlisted types navigate nowhere.
		default:
			return;
		}
		if (intent != null) {

			// Exceptions from startActivity are caught and printed, so a tap on a row cannot crash
			// the screen.
			try {
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private Intent gotoWeekPlan(MatterDetailE o, Intent intent) {
		MatterDetailRecordE mRecord = o.LastRecord;
		// An empty or "0" TypeFlag opens the weekly plan screen; any other value opens OA menu 8
		// in a web view, with the record ID added to its URL.
		if (TextUtils.isEmpty(o.TypeFlag) || o.TypeFlag.equals("0")) {
			// 计划和总结
			intent.setClass(getActivity(), MatterWeeklyPlanSummary.class);
			if (mRecord != null) {
				String year = "", week = "", month = "";
				// Content is split on '|' and needs at least four parts, with year at index 0,
				// month at 1 and week at 2. For example "Y|M|W|x" passes Y, M and W. Fewer parts
				// return the intent with no extras.
				String[] arrContent = mRecord.Content.split("\\|");
				if (arrContent == null || arrContent.length < 4)
					return intent;
				year = arrContent[0];
				month = arrContent[1];
				week = arrContent[2];
				intent.putExtra("Year", year);
				intent.putExtra("Month", month);
				intent.putExtra("Week", week);
			}
		} else {
			MenuE menuE = MenuUtils.GetOAMenuUrl(8);
			if (mRecord != null) {
				menuE.WebURL = menuE.WebURL + "&ID=" + mRecord.ID;
			}
			intent = MenuUtils.GetWebviewIntent(getActivity(), menuE);
		}
		return intent;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 from the precinct picker continues on to the quick-report list.
		if (resultCode == 1 && requestCode == ACTIVITY_SERVICDE) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), ServiceList.class);
			startActivity(intent);
		}
		// A successful scan passes its "result" string to MainActivity.gotoCheck.
		if (resultCode == Activity.RESULT_OK && requestCode == MATTER_QRCODE_SCAN) {
			String result = data.getStringExtra("result");
			((MainActivity) getActivity()).gotoCheck(result);
		}
	}

	/**
	 * Built in initData and keyed by RecordType. Both sorting and MatterAdapter's icons and empty
	 * hints read it.
	 */
	private SparseArray<MatterUiSrcE> srcByOrder;

	@Override
	public void onMainAction() {

	}

	/** matter */

	public class MatterAdapter extends ArrayAdapter<MatterDetailE> {

		private List<MatterDetailE> list;
		private LayoutInflater INFLATER;
		private Context context;
		private boolean isSmallIcon;

		/**
		 * isSmallIcon selects a 12 dp icon margin when true and 5 dp when false; this fragment
		 * passes true.
		 */
		public MatterAdapter(Context context, List<MatterDetailE> list,
				boolean isSmallIcon) {
			super(context, 0, list);
			this.INFLATER = LayoutInflater.from(context);
			this.context = context;
			this.list = list;
			this.isSmallIcon = isSmallIcon;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MatterDetailE t = getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = INFLATER.inflate(
						R.layout.basic_list_item_matter_main, parent, false);
				holder = new ViewHolder();
				// The holder is stored under the layout's resource id as the tag key, and the same
				// key is used to read it back on reuse.
				convertView.setTag(R.layout.basic_list_item_matter_main, holder);
				holder.imvRecordType = (ImageView) convertView
						.findViewById(R.id.imvRecordType);
				holder.txvCount = (TextView) convertView
						.findViewById(R.id.txvCount);
				holder.txvCountIM = (TextView) convertView
						.findViewById(R.id.txvCountIM);
				holder.txvRecordTypeName = (TextView) convertView
						.findViewById(R.id.txvRecordTypeName);
				holder.txvCreateUserNameAndCreateDateTimeDisplayStr = (TextView) convertView
						.findViewById(R.id.txvCreateUserNameAndCreateDateTimeDisplayStr);
				holder.txvTitle = (TextView) convertView
						.findViewById(R.id.txvTitle);
				holder.fmlIcon = (FrameLayout) convertView
						.findViewById(R.id.fmlIcon);
			} else {
				holder = (ViewHolder) convertView
						.getTag(R.layout.basic_list_item_matter_main);
			}

			// Only types 0–14 have a srcByOrder entry. Any other type, such as 91, gets the
			// placeholder image here, and the house-check branch below replaces it.
			int idx = t.RecordType;
			holder.imvRecordType.setImageResource((idx >= 0 && idx < srcByOrder
					.size()) ? srcByOrder.get(idx).IconSrcId
					: R.drawable.service_load_img);

			// The chat row shows only an unread dot instead of a number; other rows show the
			// number and hide the dot, and both are hidden at zero.
			if (t.RecordType == 10) {// 聊天模块
				holder.txvCount.setText("");
				holder.txvCount.setVisibility(View.GONE);

				holder.txvCountIM.setVisibility(t.UnReadCount > 0 ? View.VISIBLE
						: View.GONE);
			} else {
				holder.txvCount.setText(t.UnReadCount + "");
				holder.txvCount
						.setVisibility(t.UnReadCount > 0 ? View.VISIBLE : View.GONE);
				holder.txvCountIM.setVisibility(View.GONE);
			}

			holder.txvRecordTypeName.setText(t.RecordTypeName);

			// A slash separates creator and time only when both are non-empty. For example, a name
			// and a time give "name/time", while a time alone gives just the time.
			if (null != t.LastRecord && t.RecordType != 14) {
				// 有些模块没有创建人，此时不加分隔符
				String juhao = "";
				if (!TextUtils.isEmpty(t.LastRecord.CreateUserName)
						&& !TextUtils
								.isEmpty(t.LastRecord.CreateDateTimeDisplayStr)) {
					juhao = "/";
				}
				holder.txvCreateUserNameAndCreateDateTimeDisplayStr
						.setText(t.LastRecord.CreateUserName + juhao
								+ t.LastRecord.CreateDateTimeDisplayStr);
				holder.txvTitle.setText(t.LastRecord.Title);
			} else {
				// 无最新内容：清空描述，标题显示空提示
				holder.txvCreateUserNameAndCreateDateTimeDisplayStr.setText("");
				holder.txvTitle
						.setText((idx >= 0 && idx < srcByOrder.size()) ? srcByOrder
								.get(idx).EmptyText : "");
			}

			// 根据待检查类型设置
			if (t.RecordType == 91) {
				holder.imvRecordType
						.setImageResource(R.drawable.menu_checkhouse_detail_2);

				if (t.UnReadCount <= 0) {
					holder.txvTitle.setText("当前没有需要您待处理的问题单");
				}
			} else if (t.RecordType == 92) {
				holder.imvRecordType
						.setImageResource(R.drawable.menu_checkhouse_prepay_2);

				if (t.UnReadCount <= 0) {
					holder.txvTitle.setText("当前没有需要您待处理的问题单");
				}
			} else if (t.RecordType == 93) {
				holder.imvRecordType
						.setImageResource(R.drawable.menu_checkhouse_focuspay_2);

				if (t.UnReadCount <= 0) {
					holder.txvTitle.setText("当前没有需要您待处理的问题单");
				}
			}

			// 设置边距
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.imvRecordType
					.getLayoutParams();
			// The margin is applied on every bind, so a recycled view always gets the adapter's
			// margin.
			int margin = Utils.dp2px(context, isSmallIcon ? 12 : 5);
			params.setMargins(margin, margin, margin, margin);
			holder.imvRecordType.setLayoutParams(params);
			return convertView;
		}

		private class ViewHolder {
			public ImageView imvRecordType;
			public TextView txvCount;
			public TextView txvCountIM;
			public TextView txvRecordTypeName;
			public TextView txvCreateUserNameAndCreateDateTimeDisplayStr;
			public TextView txvTitle;
			public FrameLayout fmlIcon;
		}
	}

	public class WorkAdapter extends ArrayAdapter<WorkMenuE> {
		
		private List<WorkMenuE> list;
		private LayoutInflater INFLATER;
		private Context context;

		public WorkAdapter(Context context, List<WorkMenuE> list) {
			super(context, 0, list);
			this.INFLATER = LayoutInflater.from(context);
			this.context = context;
			this.list = list;
		}
		
		@Override
		public int getCount() {
			// Counts only this page's sublist, which holds at most four menus.
			return list.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final WorkMenuE t = getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = INFLATER.inflate(
						R.layout.basic_list_item_matter_top_work, parent, false);
				holder = new ViewHolder();
				convertView.setTag(R.layout.basic_list_item_matter_top_work, holder);
				
				holder.lnlItem = (LinearLayout) convertView.findViewById(R.id.lnlItem);
				holder.imvWork = (ImageView) convertView.findViewById(R.id.imvWork);
				holder.txvName = (TextView) convertView.findViewById(R.id.txvName);

			} else {
				holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_matter_top_work);
			}

			// A menu without ImgUrl uses the local drawable named after its lowercased IconIndex
			// plus "_3"; otherwise the image loads from the server root followed by ImgUrl.
			if(t.ImgUrl == null || t.ImgUrl.equals("")){
				holder.imvWork.setImageResource(Utils.getResIdByName(context,t.IconIndex.toLowerCase() + "_3"));
			}else{
				mImageLoader.displayImage(
						LocalStoreSingleton.getInstance().getServer_ROOT() + t.ImgUrl, holder.imvWork);
			}
			
			holder.txvName.setText(t.MenuName);
			
			holder.lnlItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MainActivity) getActivity()).gotoWorkDetail(t);
				}
			});
			return convertView;
		}
		
		private class ViewHolder {
			public LinearLayout lnlItem;
			public ImageView imvWork;
			public TextView txvName;
		}
	}
	
	/**
	 * Recalculates the local quality rows and the total, then re-sorts. The total goes to the
	 * badge and app icon directly and is not stored in mUnReadCount. Exceptions are caught and
	 * printed, so a failure leaves the list as it was.
	 */
	private void updateBindData() {
		try {
			int r_unreadCount = 0;
			for (MatterDetailE o : lstMatter) {

						// 质量检查待办
						if (o.RecordType == 6) {
										//加一判断，区分走那个版本的检查
							if(LocalStoreSingleton.getInstance().getAppSettingByIndex(0) == 1){
								modifyHxCheckMatterByLocal(o);
							}else{
								modifyCommonCheckMatterByLocal(o);
							}
								} else if (o.RecordType == 7) {// 检查整改待办
									modifyHxCheckReviseMatterByLocal(o);
								} else if (o.RecordType == 8) {// 检查复核待办
									modifyHxCheckReviewMatterByLocal(o);
								}
					// 本地计算出所有消息之和
					r_unreadCount += o.UnReadCount;
					}

				txvMatterUnReadCount.setText(r_unreadCount + "");
				txvMatterUnReadCount
						.setVisibility(r_unreadCount > 0 ? View.VISIBLE
								: View.GONE);
				BadgeUtils.setAppIconCount(getActivity(), r_unreadCount);

				// Sorts by matterOrder differences. Ranks are small (from -1 to 14), so the
				// subtraction cannot overflow.
				Collections.sort(lstMatter, new Comparator<MatterDetailE>() {
			@Override
				public int compare(MatterDetailE lhs, MatterDetailE rhs) {
					return matterOrder(lhs) - matterOrder(rhs);
					}
				});
			adpMatter.notifyDataSetChanged();
				
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	/**
	 * Returns the row's Order from srcByOrder, or -1 for types without an entry, which puts them
	 * first.
	 */
	private int matterOrder(MatterDetailE e) {
		MatterUiSrcE src = srcByOrder.get(e.RecordType);
		return src == null ? -1 : src.Order;
	}

	/**
	 * Requests the unfinished on-site record counts; the "6308" branch applies them to the type 14
	 * row.
	 */
	private void runGetRecordCheckCount(){
		BaseRequestBean requestBean = new BaseRequestBean();
		BMatterInfo bus = new BMatterInfo();
		requestBean.t = bus;
		requestBean.Data = bus.getRecordCheckCount();
		mHttpTask.doRequest(requestBean);
	}
}
