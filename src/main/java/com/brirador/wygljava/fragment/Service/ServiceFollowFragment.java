/*
 * Shows the follow-up timeline for one service inside the ServiceDetail screen, as a
 * pull-to-refresh list whose last row is a placeholder with ID -1 that works as the "add
 * follow-up" button. initData seeds the list with that placeholder and triggers the first load
 * through onHiddenChanged(false); pull-to-refresh and a successful add go through the same path.
 * Replies with app code 602021 replace the list contents and append the placeholder again. A tap
 * on the placeholder sends a second request; its 9991 reply decides whether the add screen opens
 * with or without a follow type. The inner adapter renders each record, and loads each record's
 * photo IDs on a background thread, caching them by file ID.
 */
package com.brirador.wygljava.fragment.Service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.activity.service.ServiceFollowAddActivity;
import com.brirador.wygljava.activity.service.ServiceFollowAddActivityYGC;
import com.brirador.wygljava.adapter.GridHttpImgAdapter;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.entity.common.SystemFileE;
import com.brirador.wygljava.agent.data.entity.service.ServiceFollowE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.fragment.BaseFragment;
import com.brirador.wygljava.views.basic_views.FullSizeGridView;
import com.brirador.wygljava.views.basic_views.ImageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Can only be hosted by ServiceDetail, because onCreateView casts getActivity() to it and a
 * different host would throw ClassCastException.
 */
public class ServiceFollowFragment extends BaseFragment{
	
	/**
	 * The host activity, read for ServiceID, isOnLine and getServiceDetail().
	 */
	private ServiceDetail activity;

	private long serviceID;
	private List<ServiceFollowE> lstFollow;
	private PullToRefreshListView lsvFollow;
	private TextView txvNoFollow;
	private ServiceProcessAdapter adp;
	/**
	 * One shared placeholder instance, kept so it can be added back at the end after each reload
	 * clears the list.
	 */
	private ServiceFollowE addNewFollowE; 
	/**
	 * Request code for the add screen, checked again in onActivityResult.
	 */
	private final int ADD_FOLLOW = 10;
	/**
	 * Set when an add returns RESULT_OK and cleared by the next list reply, which then scrolls to
	 * the end.
	 */
	private boolean isAddNew = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.basic_viewpager_service_detail_3, container, false);
		activity = (ServiceDetail)getActivity();

		// initView must run first because initData and setEmptyView use lsvFollow and txvNoFollow.
		initView(view);
		initData();
		return view;
	}

	private void initView(View view) {
		lsvFollow = (PullToRefreshListView)view.findViewById(R.id.lsvFollow);
		txvNoFollow = (TextView)view.findViewById(R.id.txvNoFollow);
	}

	private void initData() {
		serviceID = activity.ServiceID;

		lstFollow = new ArrayList<>();
		//末尾占位项，用于显示“添加跟进”
		addNewFollowE = new ServiceFollowE();
		// A negative ID marks the placeholder; getView treats a row as the add button only when it
		// is last and has ID < 0.
		addNewFollowE.ID = -1;
		lstFollow.add(addNewFollowE);
		adp = new ServiceProcessAdapter(getActivity(), lstFollow);
		lsvFollow.setAdapter(adp);

		// The list holds only the placeholder here, so this text is shown until the first reply
		// arrives.
		setEmptyView("\u6b63\u5728\u52a0\u8f7d...");
		// Called directly so the first load starts at once, without waiting for a real visibility
		// change.
		this.onHiddenChanged(false);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		//只有可见状态时才发起请求
		if(!hidden){
			runRunnableGetFollowList();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Set again on every resume; a pull runs the same load path as the first load.
		lsvFollow.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				//下拉刷新再次调用数据
				ServiceFollowFragment.this.onHiddenChanged(false);
			}
		});
	}

	/**
	 * 获取跟进流程
	 */
	private void runRunnableGetFollowList(){
		// When offline, no request is sent: onHttpFinish ends the refresh and dialog, and
		// setEmptyView(null) picks its text from isOnLine being false.
		if (activity.isOnLine){
			showLoadingMessage();
			BaseRequestBean data = new BaseRequestBean();
			data.t = new B_Service();
			// The second argument to getServiceFollow is 1 for the YangGuangCheng flavour,
			// otherwise 0.
			boolean isNew = GlobalApplication.getInstance().isYangGuangCheng(getContext());
			data.Data = ((B_Service)data.t).getServiceFollow(serviceID,isNew?1:0);
			mHttpTask.doRequest(data);
		}else{
			onHttpFinish();
			setEmptyView(null);
		}
	}

	/**
	 * 跟进类型
	 */
//查询跟进类型，决定是否显示跟进类型
	private void runRunnablegetaddFollowParamValue(){
		// Runs from the placeholder row's click and uses the same mHttpTask as the list load; the
		// 9991 branch of onHttpSuccess acts on the reply.
		showLoadingMessage();
		BaseRequestBean data = new BaseRequestBean();
		data.t = new B_Service();
		data.Data = ((B_Service)data.t).getaddFollow();
		mHttpTask.doRequest(data);
	}
	@Override
	public void onHttpSuccess(BaseResponseData result, String appCode) {
		super.onHttpSuccess(result, appCode);
		if (appCode.equals("602021")){
			// Records are parsed only when both Record and records are non-null; otherwise the
			// list ends up holding just the placeholder.
			List<Object> list = (List<Object>) result.Record;
			lstFollow.clear();
			if (list != null && result.records != null){
				// The raw objects are serialized to a JSON string and parsed back so that fastjson
				// can map them onto ServiceFollowE fields.
				JSONArray jsonArray = new JSONArray(list);
				List<ServiceFollowE> arrays = JSON.parseArray(jsonArray.toJSONString(), ServiceFollowE.class);
				lstFollow.addAll(arrays);
			}
			// Added back after clear() so the placeholder always stays in the last position that
			// getView checks.
			lstFollow.add(addNewFollowE);
			adp.notifyDataSetChanged();
			// Passing null picks the text from isOnLine; the text only shows if no records came
			// back.
			setEmptyView(null);

			if (isAddNew){
				isAddNew = false;
				// Posted so the scroll runs after the list has been laid out with the new data,
				// which moves the newly added entry into view.
				lsvFollow.post(new Runnable() {
					@Override
					public void run() {
						lsvFollow.getRefreshableView().smoothScrollToPosition(adp.getCount());
					}
				});
			}
		}
		//add跟进，查询跟进类型
		if (appCode.equals("9991")){
			// ParamValue "0" opens the add screen with IsNeedFollowType false and "2" opens it
			// with true; any other value opens nothing.
			B_Service b = (B_Service)result.record;
			if (b.ParamValue.equals("0")){//不展示跟进类型
				// The add screen class depends on isYangGuangCheng; a null customer name or phone
				// is passed as "".
				Intent follow = new Intent();
				if (GlobalApplication.getInstance().isYangGuangCheng(getContext())){
					follow.setClass(getActivity(),ServiceFollowAddActivityYGC.class);
				}else{
					follow.setClass(getActivity(),ServiceFollowAddActivity.class);
				}
				follow.putExtra("ServiceID", serviceID);
				String customerName = activity.getServiceDetail().CustomerName;
				String phone = activity.getServiceDetail().ContactPhone;
				follow.putExtra("LinkCustomerName", customerName == null ? "" : customerName);
				follow.putExtra("LinkPhone", phone == null ? "" : phone);
				follow.putExtra("IsNeedFollowType",false);
				// The result comes back to onActivityResult under ADD_FOLLOW.
				startActivityForResult(follow, ADD_FOLLOW);
			}
			if (b.ParamValue.equals("2")){//展示跟进类型
				Intent follow = new Intent();
				if (GlobalApplication.getInstance().isYangGuangCheng(getContext())){
					follow.setClass(getActivity(),ServiceFollowAddActivityYGC.class);
				}else{
					follow.setClass(getActivity(),ServiceFollowAddActivity.class);
				}
				follow.putExtra("ServiceID", serviceID);
				String customerName = activity.getServiceDetail().CustomerName;
				String phone = activity.getServiceDetail().ContactPhone;
				follow.putExtra("LinkCustomerName", customerName == null ? "" : customerName);
				follow.putExtra("LinkPhone", phone == null ? "" : phone);
				follow.putExtra("IsNeedFollowType",true);
				startActivityForResult(follow, ADD_FOLLOW);
			}
		}
	}

	@Override
	public void onHttpFailure(BaseResponseData result, String appCode) {
		super.onHttpFailure(result, appCode);
		// On failure only the list request updates the empty view; the list keeps whatever it held
		// before.
		if (appCode.equals("602021")){
			setEmptyView(null);
		}
	}

	@Override
	public void onHttpFinish() {
		// Ends the pull-to-refresh state and dismisses the loading dialog 500 ms later, on
		// mHandler.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				lsvFollow.onRefreshComplete();
				dialogDismiss();
			}
		}, 500);
	}

	private void setEmptyView(String str){
		//只剩“添加跟进”占位项时显示提示
		txvNoFollow.setVisibility(lstFollow.size() == 1 ?  View.VISIBLE : View.GONE);
		// A null argument selects one of two texts by isOnLine; a non-null argument is shown as
		// given.
		if (str == null){
			String ret = activity.isOnLine ? "\u6CA1\u6709\u8DDF\u8FDB\u8BB0\u5F55" : "\u5F53\u524D\u5904\u4E8E\u79BB\u7EBF\u72B6\u6001";
			txvNoFollow.setText(ret);
		}else{
			txvNoFollow.setText(str);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the add screen triggers a reload, and that reload scrolls to the
		// end.
		if (requestCode == ADD_FOLLOW && resultCode == Activity.RESULT_OK){
			isAddNew = true;
			onHiddenChanged(false);
		}
	}

	/**
	 * 状态为3或4时，添加跟进不可见
	 */
	public void setFollowVisible(String status){
		// Only status "3" or "4" changes the adapter by hiding the add row; any other status
		// leaves isShowAdd as it is.
		boolean visible = true;
		if(status.equals("3") || status.equals("4")){
			visible = false;
			adp.isShowAdd = visible;
			adp.notifyDataSetChanged();
		}
	}

	/**
	 * Wraps the same list object as lstFollow, so the fragment's clear/addAll followed by
	 * notifyDataSetChanged is what the adapter shows.
	 */
	public class ServiceProcessAdapter extends ArrayAdapter<ServiceFollowE>{
		List<ServiceFollowE> lst;
		private GridHttpImgAdapter imgAdapter;
		/**
		 * Maps a file ID to its photo IDs; background threads fill it under a lock on the map
		 * itself.
		 */
		private Map<Long, List<Long>> mapPhotoIDs = new HashMap<Long, List<Long>>();

		private Context context;
		private LayoutInflater INFLATER;
		private FileTask fileTask;
		/**
		 * Read only for the placeholder row, to show or hide the add button.
		 */
		boolean isShowAdd = true;

		public ServiceProcessAdapter(Context context, List<ServiceFollowE> lst){
			super(context, 0, lst);
			this.INFLATER = LayoutInflater.from(context); 
			this.context = context;
			this.lst = lst;
			// Uses the fragment's mHttpTask to fetch file lists.
			this.fileTask = new FileTask(getActivity(), mHttpTask);
		}

		public View getView(final int position, View convertView, ViewGroup viewGroup){
			ViewHolder holder;
			ServiceFollowE item = getItem(position);

			if (convertView == null){
				convertView = INFLATER.inflate(R.layout.basic_list_item_service_follow, viewGroup, false);

				holder = new ViewHolder();
				// The holder is stored under the layout's resource ID as the tag key and read back
				// with the same key on reuse.
				convertView.setTag(R.layout.basic_list_item_service_follow, holder);
				holder.txvFollowUserName = (TextView)convertView.findViewById(R.id.txvFollowUserName);
				holder.txvFollowTime = (TextView)convertView.findViewById(R.id.txvFollowTime);
				holder.txvLinkCustomerName = (TextView)convertView.findViewById(R.id.txvLinkCustomerName);
				holder.txvTreatmentLink = (TextView)convertView.findViewById(R.id.txvTreatmentLink);
				holder.txvLinkPhone = (TextView)convertView.findViewById(R.id.txvLinkPhone);
				holder.txvProcessInfo = (TextView)convertView.findViewById(R.id.txvProcessInfo);
				holder.gvPhotos = (FullSizeGridView)convertView.findViewById(R.id.gvPhotos);

				holder.txvTag = (TextView)convertView.findViewById(R.id.txvTag);
				holder.viewTag1 = convertView.findViewById(R.id.viewTag1);
				holder.viewTag2 = convertView.findViewById(R.id.viewTag2);
				holder.viewDivider = convertView.findViewById(R.id.viewDivider);

				holder.viewTop = convertView.findViewById(R.id.viewTop);
				holder.viewBottom = convertView.findViewById(R.id.viewBottom);
				holder.fmlContent = (FrameLayout)convertView.findViewById(R.id.fmlContent);
				holder.lnlAddFollow = (LinearLayout)convertView.findViewById(R.id.lnlAddFollow);
				holder.tvFollowType = (TextView)convertView.findViewById(R.id.tv_follow_type);
				holder.tvFinishTime = (TextView)convertView.findViewById(R.id.tv_finish_time);
				holder.tvPurveyCompanyName = (TextView)convertView.findViewById(R.id.tv_purvey_company_name);
			}else{
				holder = (ViewHolder)convertView.getTag(R.layout.basic_list_item_service_follow);
			}

			// The top spacer appears only above the first row.
			holder.viewTop.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
			
			// With 3 records the list size is 4, so only position 3 (ID -1) becomes the add
			// button.
			if (position == lst.size() - 1 && item.ID < 0){//添加跟进流程
				holder.viewBottom.setVisibility(View.VISIBLE);

				holder.fmlContent.setVisibility(View.GONE);
				holder.lnlAddFollow.setVisibility(isShowAdd ? View.VISIBLE : View.GONE);
				// The click listener is set again on every bind because rows are reused.
				holder.lnlAddFollow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						runRunnablegetaddFollowParamValue();
					}
				});
			}else{
				holder.viewBottom.setVisibility(View.GONE);

				holder.fmlContent.setVisibility(View.VISIBLE);
				holder.lnlAddFollow.setVisibility(View.GONE);
				holder.txvFollowUserName.setText(item.FollowUserName);
				holder.txvFollowTime.setText(DataUtils.getDateTimeFormatNormal(item.FollowTime));
				holder.txvLinkCustomerName.setText("联系客户：" + (item.LinkCustomerName != null ? item.LinkCustomerName : ""));
				holder.txvLinkPhone.setText(item.LinkPhone);
				// An empty TreatmentLink hides the line; "1" and "2" set fixed labels.
				if(item.TreatmentLink.equals("")) {
					holder.txvTreatmentLink.setVisibility(View.GONE);
				}else {
					holder.txvTreatmentLink.setVisibility(View.VISIBLE);
					if(item.TreatmentLink.equals("1")) {
						holder.txvTreatmentLink.setText("跟进环节：联系施工单位");
					}
					if(item.TreatmentLink.equals("2")) {
						holder.txvTreatmentLink.setText("跟进环节：处理1");
					}
				}

				holder.txvProcessInfo.setText(item.ProcessInfo);

				setGridView(item.FileID, holder.gvPhotos);

				// The last real record sits at size - 2 because the placeholder takes size - 1.
				// With 3 records, position 2 gets the green tag, no lower connector and a 0 dp
				// divider margin, while the others get 40 dp.
				boolean isLast = position == lst.size() - 1 - 1;
				// Row numbers shown to the user start at 1.
				holder.txvTag.setText("" + (position + 1));
				holder.txvTag.setBackgroundResource(isLast ? R.drawable.fitment_reorganize_follow_tag_green : R.drawable.fitment_reorganize_follow_tag_gray);
				holder.viewTag1.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
				holder.viewTag2.setVisibility(isLast ? View.INVISIBLE : View.VISIBLE);
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)holder.viewDivider.getLayoutParams();
				params.setMargins(Utils.dp2px(context, isLast ? 0 : 40), 0, 0, 0);
				holder.viewDivider.setLayoutParams(params);
				// All three optional lines are reset to GONE first, because a reused row may still
				// show them from an earlier item.
				holder.tvFinishTime.setVisibility(View.GONE);
				holder.tvFollowType.setVisibility(View.GONE);
				holder.tvPurveyCompanyName.setVisibility(View.GONE);
				if (GlobalApplication.getInstance().isYangGuangCheng(getContext())){
					holder.tvFollowType.setVisibility(View.VISIBLE);
					holder.tvFollowType.setText("跟进类型：" + item.FollowTypeName);
					// FollowType is compared as a string, so a value of 2 also shows the time
					// limit and company lines.
					if (String.valueOf(item.FollowType).equals("2")){
						holder.tvFinishTime.setVisibility(View.VISIBLE);
						holder.tvPurveyCompanyName.setVisibility(View.VISIBLE);
						holder.tvFinishTime.setText("处理时限：" + DataUtils.getDateTimeFormatNormal(item.FinishiTime));
						holder.tvPurveyCompanyName.setText(item.PurveyCompanyName);
					}
				}
			}

			return convertView;
		}

		private void setGridView(final long fileID, final FullSizeGridView gvPhotos){
			// Tags the grid with the file ID it is loading, so a late result for a reused row can
			// be ignored.
			gvPhotos.setTag(R.id.gvPhotos, fileID);
			Thread thread = new Thread(new Runnable() {
				public void run() {
					final List<Long> lstLong;
					// The lookup and the fetch share one lock, so two threads asking for the same
					// file ID fetch it only once. Fetches for different IDs also wait on each
					// other.
					synchronized (mapPhotoIDs){
					if (mapPhotoIDs.containsKey(fileID)){
						lstLong = mapPhotoIDs.get(fileID);
					}else{
						lstLong = new ArrayList<Long>();
						List<SystemFileE> list = fileTask.getFileList(fileID);
						for (int i = 0; i < list.size(); i++){
							lstLong.add(list.get(i).ID);
						}
						mapPhotoIDs.put(fileID, lstLong);
					}
					}

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Applies the result only if the fragment is still attached and the
							// grid is still tagged with this file ID.
							if (getActivity() != null && Long.valueOf(fileID).equals(gvPhotos.getTag(R.id.gvPhotos))){
								imgAdapter = new GridHttpImgAdapter(ServiceFollowFragment.this.getActivity(), lstLong);
								gvPhotos.setAdapter(imgAdapter);
								setonGridItemClick(gvPhotos, lstLong);
							}
						}
					});
				}
			});
			thread.start();
		}

		private void setonGridItemClick(FullSizeGridView gvPhotos, final List<Long> lstLong){
			gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
					// Joins the photo IDs with commas: [5, 8, 9] gives "5,8,9", and an empty list
					// gives "".
					String imgUrls = "";
					for (int i = 0; i < lstLong.size(); i++) {
						if (i == 0) {
							imgUrls = lstLong.get(i) + "";
						} else {
							imgUrls = imgUrls + "," + lstLong.get(i);
						}
					}
					Intent intent = new Intent(ServiceFollowFragment.this.getActivity(), ImageActivity.class);
					// The tapped index is passed so the image viewer can open at that photo.
					intent.putExtra("Position", position);
					intent.putExtra("ImgUrls", imgUrls);
					startActivity(intent);
				}
			});
		}

		/**内部类**********************************************************************************************************/
		private class ViewHolder{
			public TextView txvFollowUserName, txvFollowTime, txvLinkCustomerName, txvLinkPhone, txvProcessInfo, txvTreatmentLink;
			public FullSizeGridView gvPhotos;
			
			public View viewTag1, viewTag2, viewDivider;
			public TextView txvTag;
			public TextView tvFollowType,tvFinishTime,tvPurveyCompanyName;

			public View viewTop, viewBottom;
			public FrameLayout fmlContent;
			public LinearLayout lnlAddFollow;
		}
	}
}
