/*
 * Binds a list of service work orders to list rows and lets the user download one order into the
 * local store. getView fills a recycled row from a ServiceE. It shows either a coloured state
 * label or download markers, depending on isDisplayStateName and the local count in bllOff. It
 * takes photos from the record when online and from the local photo table when offline. Tapping
 * the download marker resets the shared download fields and sends five requests through mHttpTask.
 * onHttpSuccess fills sdE, lstSsnE, lstDdE and lstProcess and sets one flag per reply; once all
 * five are set it asks to accept, accepts directly, or calls save, which stores everything and
 * then the photos before refreshing the list.
 */
package com.brirador.wygljava.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.core.utils.LogUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.activity.service.ServiceList;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.bean.service.B_Service_Sql;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.service.DataDicE;
import com.brirador.wygljava.agent.data.entity.service.ServiceDetailE;
import com.brirador.wygljava.agent.data.entity.service.ServiceE;
import com.brirador.wygljava.agent.data.entity.service.ServiceProcessE;
import com.brirador.wygljava.agent.data.entity.service.ServiceStepNowE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.fragment.Service.ServiceDetailFragment;
import com.brirador.wygljava.views.basic_views.ClickableGridView;
import com.brirador.wygljava.views.basic_views.ImageActivity;
import com.brirador.wygljava.views.basic_views.popupMenu.PhotoShowViewActivity;

import info.qualetro.simplehud.SimpleHUD;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ServiceAdapter.java  
 * @Description：服务
 */
public class ServiceAdapter extends ArrayAdapter<ServiceE> implements HttpTask.HttpTaskImplements{

	/**
	 * The same list handed to the superclass; getView reads each row from here by position.
	 */
	private List<ServiceE> lst;
	private final Activity context;
	private LayoutInflater INFLATER;
	/**
	 * True shows the state label; false shows the download markers instead. It is changed through
	 * notifyDataSetChanged(boolean).
	 */
	private boolean isDisplayStateName;//是否显示状态名称
	private B_Service bllOn;
	/**
	 * Local store used to count the saved copies of each row and to save a downloaded order.
	 */
	private B_Service_Sql bllOff;
	/**
	 * One HttpTask serves every request; all replies come back to this adapter's onHttpSuccess or
	 * onHttpFailure, and apiCode tells them apart.
	 */
	private HttpTask mHttpTask;
	private B_Photo_Sql bPhotoSql;
	private FileTask fileTask;
	private boolean IsMyServices = false;//是否为查服务
	/**
	 * Shared result holder. Local queries fill it, each recognised reply overwrites it, and save
	 * replaces it; onHttpSuccess stops when its Code is zero or below.
	 */
	private ReturnCodeE rc;
	//业主服务详情
	private ServiceE sE = new ServiceE();	
	/**
	 * Receives the parsed detail reply; its BusinessID is what the accept request and photo saving
	 * use.
	 */
	private ServiceDetailE sdE = new ServiceDetailE();
	//服务操作步骤
	private List<ServiceStepNowE> lstSsnE = new ArrayList<ServiceStepNowE>();
	/**
	 * Rows from both dictionary replies are collected into this one list.
	 */
	private List<DataDicE> lstDdE = new ArrayList<DataDicE>();
	List<ServiceProcessE> lstProcess = new ArrayList<ServiceProcessE>();

	//全部下载
	private boolean isDownloadDetail = false;//下载详情
	/**
	 * Each flag is set by its own reply in onHttpSuccess. The download moves on only when all five
	 * are true, whatever order the replies arrive in; reInitParam clears them.
	 */
	private boolean isDownloadStep = false;//下载状态
	private boolean isDownloadSource = false;//下载来源
	private boolean isDownloadMustPhoto = false;//是否下载结单必填项
	//查看服务进度
	private boolean isDownloadProcess = false;//下载服务进度
	/**
	 * 恒大项目变量
	 * */
	private boolean isHengDa;//是否为恒大项目
	
	/**
	 * Creates the helpers once per adapter, and the FileTask is given mHttpTask. isHengDa is read
	 * only here, so a change needs a new adapter.
	 */
	public ServiceAdapter(Activity context,
			List<ServiceE> lst, boolean isDisplayStateName, boolean IsMyServices) {
		super(context, 0, lst);
		this.INFLATER = LayoutInflater.from(context);
		this.context = context;
		this.lst = lst;
		this.isDisplayStateName = isDisplayStateName;
		this.IsMyServices = IsMyServices;
		bllOn = new B_Service();
		bllOff = new B_Service_Sql(context);
		mHttpTask = new HttpTask(context, this);
		bPhotoSql = new B_Photo_Sql(context);
		fileTask = new FileTask(context, mHttpTask);
		rc = new ReturnCodeE();
		/**
		 * 恒大项目变量
		 * */
		isHengDa = GlobalApplication.getInstance().isPackageHengDa(context);
	}
	
	/**
	 * Stores the new display mode before asking the list to redraw, so getView uses it for every
	 * visible row.
	 */
	public void notifyDataSetChanged(boolean isDisplayStateName) {
		this.isDisplayStateName = isDisplayStateName;
		super.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convert, ViewGroup parent) {
		final ServiceE t = lst.get(position);
		View convertView = convert;
		ViewHolder holder;
		// New rows store their holder under the layout id as tag key, and recycled rows reuse it.
		// Every view state set below must therefore be set on each pass, or the previous row's
		// state stays.
		if (convertView == null) {
			convertView = INFLATER.inflate(R.layout.basic_list_item_service,
					parent, false);
			holder = new ViewHolder();
			convertView.setTag(R.layout.basic_list_item_service, holder);

			holder.txvTitle = (TextView) convertView
					.findViewById(R.id.txvTitle);
			holder.tvAging = ((TextView) convertView.findViewById(R.id.tv_aging));
			holder.txvStateName = (TextView) convertView
					.findViewById(R.id.txvStateName);
			holder.txvRoomName = (TextView) convertView
                    .findViewById(R.id.txvRoomName);
			holder.txvCustomerName = (TextView) convertView
					.findViewById(R.id.txvCustomerName);
			holder.txvCustomerClass = (TextView) convertView
					.findViewById(R.id.txvCustomerClass);
			holder.txvDate = (TextView) convertView.findViewById(R.id.txvDate);
			holder.txvContent = (TextView) convertView
					.findViewById(R.id.txvContent);
			holder.gvPhotos = (ClickableGridView) convertView
					.findViewById(R.id.gvPhotos);
			holder.lnlCall = (LinearLayout) convertView
					.findViewById(R.id.lnlCall);
			holder.lnlProcess = (LinearLayout) convertView
					.findViewById(R.id.lnlProcess);
			holder.rllFollow = (RelativeLayout) convertView
					.findViewById(R.id.rllFollow);
			holder.imvLastFollowID = (ImageView) convertView
					.findViewById(R.id.imvLastFollowID);
			holder.txvLevel = (TextView) convertView.findViewById(R.id.txvLevel);
			holder.txvUpgrade = (TextView) convertView.findViewById(R.id.txvUpgrade);
			holder.txvDelay = (TextView) convertView.findViewById(R.id.txvDelay);
			holder.txvIsBuildReason = (TextView) convertView.findViewById(R.id.txvIsBuildReason);
			holder.lnlItem = (LinearLayout) convertView.findViewById(R.id.lnlItem);
			holder.txvDownLoad = (TextView) convertView.findViewById(R.id.txvDownLoad);
			holder.txvHasDown = (TextView) convertView.findViewById(R.id.txvHasDown);
			holder.imvWaitOrder = (ImageView) convertView.findViewById(R.id.imvWaitOrder);
		} else {
			holder = (ViewHolder) convertView
					.getTag(R.layout.basic_list_item_service);
		}

		holder.txvTitle.setText(t.ServiceTypeName);
		LogUtil.d("姓名：" + t.ServiceTypeName);
		
		// When the isYangGuangCheng check passes, the title becomes t.Title and the aging line is
		// shown; a missing upgrade time or day count shows as --.
		if (GlobalApplication.getInstance().isYangGuangCheng(context)) {//阳光城显示
			holder.txvTitle.setText(t.Title);
			holder.tvAging.setVisibility(View.VISIBLE);

			String tvString =
					"当前时效:" + "  " + t.LevelName +
					"    " + "升级时间:"+ "  " + (TextUtils.isEmpty(t.LastUpdateDay) ? "--" : t.LastUpdateDay)+
					"    " +  "升级剩余天数(天):" + "  " + (!TextUtils.isEmpty(t.updateDays) ? t.updateDays : "--")
					;
			
			holder.tvAging.setText(tvString);

		}
		
		// State mode hides both download markers and colours the label by its text; unknown states
		// get the same blue as most open states.
		if (isDisplayStateName) {
			holder.txvDownLoad.setVisibility(View.GONE);
			holder.txvHasDown.setVisibility(View.GONE);
			holder.txvStateName.setVisibility(View.VISIBLE);
			holder.txvStateName.setText(t.ServiceStateName);
			switch (t.ServiceStateName) {
			case "未接收":
				holder.txvStateName.setTextColor(Color.parseColor("#008bec"));
				break;
			case "已接收":
				holder.txvStateName.setTextColor(Color.parseColor("#008bec"));
				break;
			case "处理中":
				holder.txvStateName.setTextColor(Color.parseColor("#008bec"));
				break;
			case "已升级":
				holder.txvStateName.setTextColor(Color.parseColor("#f4700b"));
				break;
			case "待回访":
				holder.txvStateName.setTextColor(Color.parseColor("#008bec"));
				break;
			case "待提交":
				holder.txvStateName.setTextColor(Color.parseColor("#008bec"));
				break;
			case "已完成":
				holder.txvStateName.setTextColor(Color.parseColor("#50ae5d"));
				break;
			case "已作废":
				holder.txvStateName.setTextColor(Color.parseColor("#999999"));
				break;
			default:
				holder.txvStateName.setTextColor(Color.parseColor("#008bec"));
				break;
			}
		} else {
			holder.txvStateName.setVisibility(View.GONE);
			// Download mode picks the marker from the local count for this BusinessID: below zero
			// hides both, zero shows the download button, and one or more shows the downloaded
			// marker.
			int rCount = bllOff.getServiceCountFromList(t.BusinessID, rc);
			if (rCount < 0) {
				holder.txvDownLoad.setVisibility(View.GONE);
				holder.txvHasDown.setVisibility(View.GONE);
			}else if(rCount == 0){//未下载
				holder.txvDownLoad.setVisibility(View.VISIBLE);
				holder.txvHasDown.setVisibility(View.GONE);
			}else{
				holder.txvDownLoad.setVisibility(View.GONE);
				holder.txvHasDown.setVisibility(View.VISIBLE);
			}
		}
		// Search mode hides both markers, overriding whichever branch ran above.
		if(IsMyServices){//查服务
			holder.txvDownLoad.setVisibility(View.GONE);
			holder.txvHasDown.setVisibility(View.GONE);
		}
		// Removes every '>' from the room name.
		holder.txvRoomName.setText(t.CustomerRoomName.replace(">", ""));
		holder.txvCustomerName.setText(t.CustomerName);
		holder.txvCustomerClass.setVisibility("1".equals(t.CustomerClass) ? View.VISIBLE : View.GONE);
		// A parsed year of 8099 leaves the date empty; any other year is formatted normally.
		String date = DataUtils.getDate(t.ReceptionDate).getYear() != 8099 ? DataUtils.getDateTimeFormatNormal(t.ReceptionDate) : "";
		holder.txvDate.setText(date);
		if(GlobalApplication.getInstance().isYangGuangCheng(context)){
			holder.txvDate.setVisibility(View.GONE);
		}
		String ivalue = "工单号：" +  t.ServicesID;
		// The order number is wrapped in a red font tag, followed by two spaces and the content;
		// Html.fromHtml turns the tag into styling.
		String content = "<font color=\"#ff0000\">"+ ivalue +"</font>"
				+ "  " + t.Content;
		holder.txvContent.setText(Html.fromHtml(content));
		// 时效
		holder.txvLevel.setText(t.LevelName);
		// For company id 206 the visibility of txvLevel is left untouched. Elsewhere it shows only
		// when ServiceLevel is above 2, so 3 shows and 2 hides.
		if(!"206".equals(LocalStoreSingleton.getInstance().getCompanyID())){
			if(t.ServiceLevel > 2){//颜色
				holder.txvLevel.setVisibility(View.VISIBLE);
			}else{
				holder.txvLevel.setVisibility(View.GONE);
			}
		}
		//升级次数
		if(t.UpgradeTimes > 0){
			holder.txvUpgrade.setVisibility(View.VISIBLE);
			holder.txvUpgrade.setText("升级" + t.UpgradeTimes);
		}else{
			holder.txvUpgrade.setVisibility(View.GONE);
		}
		//延期
		holder.txvDelay.setVisibility(t.IsDelay == 0 ? View.GONE : View.VISIBLE);
		//带回访
		holder.imvLastFollowID.setVisibility(t.LastFollowID > 0 ? View.VISIBLE : View.GONE);
		// 建造原因
		if(t.IsBuildReason > 0 && t.IsBuildReason <= ServiceDetailFragment.arrBuildReason.length){
			// IsBuildReason is 1-based: a value of 2 picks arrBuildReason[1] and appends 责任. Zero
			// or out-of-range values hide the label.
			holder.txvIsBuildReason.setText(ServiceDetailFragment.arrBuildReason[t.IsBuildReason - 1] + "责任");
			holder.txvIsBuildReason.setVisibility(View.VISIBLE);
		}else{
			holder.txvIsBuildReason.setVisibility(View.GONE);
		}
		// A non-empty IsBuildReasonName replaces the indexed text unless isHengDa is set; it runs
		// after the block above, so it wins.
		if (!TextUtils.isEmpty(t.IsBuildReasonName) && !isHengDa) {
			holder.txvIsBuildReason.setText(t.IsBuildReasonName);
			holder.txvIsBuildReason.setVisibility(View.VISIBLE);
		}
		// 待派单标志
		holder.imvWaitOrder.setVisibility(TextUtils.isEmpty(t.SubUserName) ? View.VISIBLE : View.GONE);
		// Listeners are attached again on each bind so they capture this row's t, not the row the
		// recycled view showed before.
		holder.lnlCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.callPhone(context, t.ContactPhone);
			}
		});
		// ViewPagerItem picks the detail tab: 1 here, 2 for follow-up, 0 in gotoDetail.
		holder.lnlProcess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ServiceDetail.class);
				intent.putExtra("ViewPagerItem", 1);
				intent.putExtra("ServiceID", t.BusinessID);
				context.startActivity(intent);
			}
		});
		holder.rllFollow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ServiceDetail.class);
				intent.putExtra("ViewPagerItem", 2);
				intent.putExtra("ServiceID", t.BusinessID);
				context.startActivity(intent);
			}
		});

		// 图片显示
		if (!ServiceList.isOnLine) {
			// Offline, the photo list is rebuilt from the local photo table on every bind, from
			// rows whose ClientTableID is this BusinessID and FileKind is 50. Only file names are
			// copied.
			t.ReportPhotoList = new ArrayList<ServiceE.ReportPhotoE>();
			String query = "and a.ClientTableID = " + t.BusinessID
					+ " and FileKind = 50";
			List<PhotoE> plst = bPhotoSql.GetByQuery(query, rc);
			ServiceE se = new ServiceE();
			for (PhotoE p : plst) {
				// ReportPhotoE is an inner class, so an enclosing ServiceE instance is needed to
				// create one.
				ServiceE.ReportPhotoE rpe = se.new ReportPhotoE();
				rpe.FileName = p.FileName;
				t.ReportPhotoList.add(rpe);
			}
		}

		if (t.ReportPhotoList != null && t.ReportPhotoList.size() > 0) {
			// 处理列表中非图片数据
			for (int i = t.ReportPhotoList.size() - 1; i >= 0; i--) {
				// Walks backwards so a removal does not shift indices still to be visited. Names
				// that don't end in a listed image extension are dropped from t's own list;
				// upper-casing makes the check case-insensitive.
				String FileName = t.ReportPhotoList.get(i).FileName.toUpperCase();
				if (!FileName.endsWith(".JPG") && !FileName.endsWith(".JPEG")
						&& !FileName.endsWith(".PNG") && !FileName.endsWith(".BMP")
						&& !FileName.endsWith(".WEBP") && !FileName.endsWith(".GIF")) {
					t.ReportPhotoList.remove(i);
				}
			}
		}

		if (t.ReportPhotoList != null && t.ReportPhotoList.size() > 0) {
			holder.gvPhotos.setVisibility(View.VISIBLE);
			// Online, the grid is fed photo IDs and URLs; offline, it is fed local file names with
			// 80 by 80 size arguments.
			if (ServiceList.isOnLine) {
				List<Long> llst = new ArrayList<Long>();
				List<String> slst = new ArrayList<String>();
				for (int i = 0; i < t.ReportPhotoList.size(); i++) {
					llst.add(Long.valueOf(t.ReportPhotoList.get(i).ID));
					slst.add(t.ReportPhotoList.get(i).Url);
				}
				GridHttpImgAdapter gi = new GridHttpImgAdapter(context,
						llst, slst);
				holder.gvPhotos.setAdapter(gi);
			} else {
				ArrayList<Integer> llst = new ArrayList<Integer>();
				GridImageAdapter gi = new GridImageAdapter(context, llst, 80, 80);
				for (int i = 0; i < t.ReportPhotoList.size(); i++) {
					gi.addOneItem(t.ReportPhotoList.get(i).FileName);
				}
				holder.gvPhotos.setAdapter(gi);
			}
		} else {
			holder.gvPhotos.setVisibility(View.GONE);
		}

		holder.gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Online, the tapped photo's Url decides the mode for the whole list. If it starts
				// with http, all Urls are joined with ',,,'; otherwise all IDs are joined with
				// ','. For example, IDs 5 and 7 tapped at position 1 send ImgUrls "5,7" and
				// Position 1.
				if (ServiceList.isOnLine) {
					String tmpPicPath = t.ReportPhotoList.get(position).Url;
					boolean isHttpImg = false;
					if (!TextUtils.isEmpty(tmpPicPath)
							&& tmpPicPath.startsWith("http")) {
						isHttpImg = true;
					}

					String stid = "";
					String spic_url = "";
					for (int i = 0; i < t.ReportPhotoList.size(); i++) {

						if (i == 0) {
							if (isHttpImg) {
								spic_url = t.ReportPhotoList.get(i).Url;
							} else {
								stid = t.ReportPhotoList.get(i).ID + "";
							}
						} else {
							if (isHttpImg) {
								spic_url += ",,," + t.ReportPhotoList.get(i).Url;
							} else {
								stid += "," + t.ReportPhotoList.get(i).ID;
							}
						}
					}
					Intent intent = new Intent(context,
							ImageActivity.class);
					intent.putExtra("Position", position);
					if (isHttpImg) {
						String CURRENT_PIC_URL_KEY = "extra_url_splice";
						intent.putExtra(CURRENT_PIC_URL_KEY, spic_url);
					} else {
						intent.putExtra("ImgUrls", stid);
					}
					context.startActivity(intent);
				}else {
					// Offline, the file name goes through a static setter before the viewer
					// starts; no extra is put on the intent.
					PhotoShowViewActivity.setPaperSource(t.ReportPhotoList.get(position).FileName);
					Intent intent = new Intent(context,
							PhotoShowViewActivity.class);
					context.startActivity(intent);
				}
			}
		});

		// Taps on empty grid space open the detail, the same as a tap on the row.
		holder.gvPhotos
				.setOnTouchBlankPositionListener(new ClickableGridView.OnTouchBlankPositionListener() {
					@Override
					public void onTouchBlank(MotionEvent event) {
						gotoDetail(t);
					}
				});
		
		holder.lnlItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoDetail(t);
			}
		});
		
		holder.txvDownLoad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the previous download's flags and lists, remembers the row in sE, then
				// sends all five requests. The flag check in onHttpSuccess does not depend on the
				// order in which they complete.
				reInitParam();
				sE = t;
				runRunnable_Detail(t.BusinessID);
				runRunnableStepNow(t.BusinessID);
				runRunnableParamType("3015");
				runRunnableParamType("60203010");
				runRunnable_Process(t.BusinessID);
			}
		});
		
		return convertView;
	}
		
	private void gotoDetail(ServiceE t) {
		// Opens the detail on tab 0 with request code 11, so the hosting activity gets the result.
		Intent intent = new Intent(context, ServiceDetail.class);
		intent.putExtra("ViewPagerItem", 0);
		intent.putExtra("ServiceID", t.BusinessID);
		context.startActivityForResult(intent, 11);
	}
	

	// 服务接单
	public void runRunnableAccept(long ServiceID) {
		// Each request method shows the loading HUD, wraps a payload built by B_Service in a
		// BaseRequestBean and sends it. The HUD is dismissed only by the reply handlers or save.
		showLoadingMessage();
		BaseRequestBean baseRequest = new BaseRequestBean<>();
		baseRequest.t = new B_Service();
		baseRequest.Data = ((B_Service) baseRequest.t).serviceAccept(ServiceID);
		mHttpTask.doRequest(baseRequest);
	}
	
	//业主服务详情
	private void runRunnable_Detail(long ServiceID) {
		showLoadingMessage();
		BaseRequestBean baseRequest = new BaseRequestBean<>();
		baseRequest.t = new B_Service();
		baseRequest.Data = ((B_Service) baseRequest.t).getServiceDetail(ServiceID);
		mHttpTask.doRequest(baseRequest);
	}
	
	//业主服务操作步骤
	public void runRunnableStepNow(long ServiceID) {
		showLoadingMessage();
		BaseRequestBean baseRequest = new BaseRequestBean<>();
		baseRequest.t = new B_Service();
		baseRequest.Data = ((B_Service) baseRequest.t).getServiceStepNow(ServiceID);
		mHttpTask.doRequest(baseRequest);
	}
	
	//数据字典
	public void runRunnableParamType(String ParamTypeID) {
		// Called twice per download with different dictionary type ids; onHttpSuccess tells the
		// replies apart by the ParamTypeID of their first record.
		showLoadingMessage();
		BaseRequestBean baseRequest = new BaseRequestBean<>();
		baseRequest.t = new B_Service();
		baseRequest.Data = ((B_Service) baseRequest.t).getServiceParamType(ParamTypeID);
		mHttpTask.doRequest(baseRequest);
	}
	
	//服务进度
	private void runRunnable_Process(long ServiceID) {
		showLoadingMessage();
		BaseRequestBean baseRequest = new BaseRequestBean<>();
		baseRequest.t = new B_Service();
		baseRequest.Data = ((B_Service) baseRequest.t).getServiceProcess(ServiceID);
		mHttpTask.doRequest(baseRequest);
	}

	/***************************** 接口回调方法 ******************************/
	@Override
	public void onHttpFinish() {
	}

	@Override
	public void onHttpSuccess(BaseResponseData entity, String apiCode) {
		// NWRespCode -999 marks failure and 0000 success. Any other code leaves rc as the previous
		// step set it.
		if(entity.NWRespCode.equals("-999")){
			rc.Code = -999;
			rc.Summary = entity.NWErrMsg;
		}else if(entity.NWRespCode.equals("0000")){
			rc.Code = 1;
			rc.Summary = entity.NWErrMsg;
		}
		// A Code of zero or below shows the server message, dismisses the HUD and ends the
		// download here.
		if(rc.Code <= 0){
			Toast.makeText(context, rc.Summary, Toast.LENGTH_SHORT).show();
			SimpleHUD.dismiss();
			return;
		}
		List<JSONObject> records = entity.Record;
		if (records != null && records.size() > 0) {
			// Replies are routed by apiCode. Each data branch stores its records and sets its
			// flag, then falls through to the all-flags check.
			if (apiCode.equals("602014") ) {
				// Only the first record is used, and each photo list goes through
				// ServiceDetailFragment.initPhoto before saving.
				sdE = JSON.parseObject(records.get(0).toJSONString(), ServiceDetailE.class);
				sdE.ReportPhotoList = ServiceDetailFragment.initPhoto(sdE.ReportPhotoList);
				sdE.PhotoAnnexList = ServiceDetailFragment.initPhoto(sdE.PhotoAnnexList);
				sdE.DealPhotoList = ServiceDetailFragment.initPhoto(sdE.DealPhotoList);
				sdE.ConfirmationFormList = ServiceDetailFragment.initPhoto(sdE.ConfirmationFormList);
				sdE.AcceptancePhotoList = ServiceDetailFragment.initPhoto(sdE.AcceptancePhotoList);
				sdE.ThirdUnitPhotoList = ServiceDetailFragment.initPhoto(sdE.ThirdUnitPhotoList);
				isDownloadDetail = true;
			}else if(apiCode.equals("602005") ){
				for(int i = 0; i < records.size(); i++){
					ServiceStepNowE ssne = JSON.parseObject(records.get(i).toJSONString(), ServiceStepNowE.class);
					lstSsnE.add(ssne);
				}
				isDownloadStep = true;
			}else if(apiCode.equals("9904") ){
				// The first record's ParamTypeID tells the two dictionary replies apart; both
				// append to lstDdE but set different flags.
				if (records.get(0).get("ParamTypeID").toString().equals("3015")) { // 来源
					for(int i = 0; i < records.size(); i++){
						DataDicE dde = JSON.parseObject(records.get(i).toJSONString(), DataDicE.class);
						lstDdE.add(dde);
					}
					isDownloadSource = true;
				} else if (records.get(0).get("ParamTypeID").toString().equals("60203010")) { //结单必填项
					for(int i = 0; i < records.size(); i++){
						DataDicE dde = JSON.parseObject(records.get(i).toJSONString(), DataDicE.class);
						lstDdE.add(dde);
					}
					isDownloadMustPhoto = true;
				}
			}else if(apiCode.equals("2522") ){
				for(int i = 0; i < records.size(); i++){
					ServiceProcessE spe = JSON.parseObject(records.get(i).toJSONString(), ServiceProcessE.class);
					lstProcess.add(spe);
				}
				isDownloadProcess = true;
			}else if(apiCode.equals("602006")){
				// The accept reply returns before the flag check. A Code of zero or more marks
				// every step as not acceptable with reason -103, and save runs whatever the Code
				// was.
				int code = (int) records.get(0).get("Code");
				if(code >= 0){//成功，操作步骤不可接单
					for(ServiceStepNowE ssne : lstSsnE){
						ssne.IsCanAccept = 0;
						ssne.CanNotAcceptReason = -103;
					}
				}
				save();
				return;
			}
			// Runs only once all five flags are set, and the first step decides. IsCanAccept 1
			// asks the user first, CanNotAcceptReason -106 accepts without asking, and anything
			// else saves straight away. Cancelling the dialog saves nothing, and the HUD is
			// already gone.
			if(isDownloadDetail && isDownloadStep && isDownloadSource && isDownloadMustPhoto && isDownloadProcess){ 
				if(lstSsnE.get(0).IsCanAccept == 1){//可接单
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("提醒");
					builder.setMessage("该任务未接单,下载将自动接单?");
					builder.setNegativeButton("取消", null);
					builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							runRunnableAccept(sdE.BusinessID);
						}
					});
					builder.show();
					SimpleHUD.dismiss();
				}else if(lstSsnE.get(0).CanNotAcceptReason == -106){
					runRunnableAccept(sdE.BusinessID);
				}else{
					save();
				}
			}
		}else {
			// An empty or missing record list counts as a failed download for any apiCode.
			Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
			SimpleHUD.dismiss();				
		}
	}

	@Override
	public void onHttpFailure(BaseResponseData entity, String apiCode) {
		// Only the accept request gets its own message; any other failed request reports a failed
		// download.
		if (apiCode.equals("602006")){
			Toast.makeText(context, "接单失败,请重新尝试", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
		}
		SimpleHUD.dismiss();	
	}
	
	/*******************************保存方法******************************/	
	private void save(){
		// Writes the detail, steps, dictionary rows, list row and process to the local store in
		// one call, reusing rc for the result. Photos are stored afterwards, and only the callback
		// passed to savePhoto redraws the rows, which recount their local copies, and reports
		// success.
		rc = bllOff.saveService(sdE, lstSsnE, lstDdE, sE, lstProcess, rc);
		if(rc.Code < 0){
			Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
			SimpleHUD.dismiss();
			return;
		}
		ServiceDetailFragment.savePhoto(bPhotoSql, fileTask, sdE.BusinessID, sdE, true, new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
				Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();
				SimpleHUD.dismiss();			
			}
		});
	}
	
	private void reInitParam(){
		// Must run before each new download. Flags or list contents left from the previous one
		// would otherwise pass the all-flags check early or add duplicate rows.
		isDownloadDetail = false;
		isDownloadStep = false;
		isDownloadSource = false;
		isDownloadMustPhoto = false;
		isDownloadProcess = false;
		lstSsnE.clear();
		lstDdE.clear();
		lstProcess.clear();
	}
	
	/*******************************辅助方法******************************/	
	public void showLoadingMessage(){
		SimpleHUD.showLoadingMessage(context, "请求中,请稍候...", false, false);
	}
	/** ViewHolder */
	private class ViewHolder {
	    /**
	     * Caches the row's views so findViewById runs only when a row is first inflated.
	     */
	    public TextView txvTitle;
	    public TextView tvAging;
		public TextView txvStateName;
        public TextView txvRoomName;
        public TextView txvCustomerName;
        public TextView txvCustomerClass;
        public TextView txvDate;
		public TextView txvContent;
		public ClickableGridView gvPhotos;
		public LinearLayout lnlCall;
		public LinearLayout lnlProcess;
		public RelativeLayout rllFollow;
		public ImageView imvLastFollowID;
		public TextView txvLevel;//时效
		public TextView txvUpgrade;//升级
		public TextView txvDelay;//延期
		public TextView txvIsBuildReason;//建造原因
		public LinearLayout lnlItem;
		public TextView txvDownLoad;
		public TextView txvHasDown;
		public ImageView imvWaitOrder;
	}
}
