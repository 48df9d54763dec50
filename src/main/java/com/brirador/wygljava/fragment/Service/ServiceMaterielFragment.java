/*
 * Shows the material and goods-out bills of the current service inside a ServiceDetail page, with
 * an "add" row pinned to the end of the list. Loading runs only when the host activity is online
 * and LocalStoreSingleton holds a warehouse ID above zero. Which request is sent, which add screen
 * opens and which fields a row shows all depend on the application-package check in
 * GlobalApplication. Responses are parsed with fastjson into ServiceMaterielE. A successful add or
 * a new warehouse choice, returned through onActivityResult, reloads the list.
 */
package com.brirador.wygljava.fragment.Service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.activity.warehouse.GoodsApplyAddActivity;
import com.brirador.wygljava.activity.warehouse.WarehouseOutAddAndChangeActivity;
import com.brirador.wygljava.activity.warehouse.WarehouseSelectAvtivity;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.bean.warehouse.BWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.service.ServiceMaterielE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.fragment.BaseFragment;
import com.brirador.wygljava.weex.Weex;

import java.util.ArrayList;
import java.util.List;

public class ServiceMaterielFragment extends BaseFragment
{
	/**
	 * Host activity, cast in onCreateView, so this fragment can only be attached to a
	 * ServiceDetail; the service ID and the online flag are read from it.
	 */
	private ServiceDetail activity;
	private PullToRefreshListView lsvRecord; //物品申领单
	private ServiceChargeAdapter adp;
	private List<ServiceMaterielE> lstRecord;
	/**
	 * Sentinel entry with ID -1 that is kept as the last element of lstRecord; the adapter draws
	 * it as the add row instead of a bill.
	 */
	private ServiceMaterielE btnAdd;
	private long serviceID;
	private TextView txvEmpty;
	/**
	 * Request codes that tell onActivityResult which launched screen returned.
	 */
	private final int ADD = 10;
	private final int SELECT_WAREHOUSE = 11;
	private final int REQUEST_CODE_DETAIL = 12;

	//仓库
	private TextView txvWarehouseName;

	/**
	 * Passed to the bill-list query and, narrowed to int, to the add screen; it stays 0 because
	 * nothing in this class reassigns it.
	 */
	private long serviceType = 0;

	/**
	 * Set when an add screen returns RESULT_OK and cleared after the next successful load.
	 */
	private boolean isAddNew = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View fragmentView = inflater.inflate(R.layout.basic_viewpager_service_detail_5, container, false);
		activity = (ServiceDetail) getActivity();
		initView(fragmentView);
		initData();
		return fragmentView;
	}

	private void initView(View fragmentView){
		txvWarehouseName = (TextView) fragmentView.findViewById(R.id.txvWarehouseName);

		lsvRecord = (PullToRefreshListView) fragmentView.findViewById(R.id.lsvRecord);
		txvEmpty = (TextView) fragmentView.findViewById(R.id.txvEmpty);
	}

	private void initData(){
		setWareHouse();

		// serviceID must be copied before runRunnableGetRecord, because both request builders and
		// addRecord read it.
		serviceID = activity.ServiceID;
		lstRecord = new ArrayList<ServiceMaterielE>();
		btnAdd = new ServiceMaterielE();
		btnAdd.ID = -1;
		// The sentinel is added before the adapter is attached, so the list always has at least
		// one row; setEmptyView treats a size of 1 as "no real records".
		lstRecord.add(btnAdd);
		adp = new ServiceChargeAdapter(getActivity(), lstRecord);
		lsvRecord.setAdapter(adp);
		setEmptyView("正在加载...");

		runRunnableGetRecord();
	}

	@Override
	public void onResume(){
		super.onResume();
		// Listeners are set again on every resume, and each new one replaces the previous one.
		txvWarehouseName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, WarehouseSelectAvtivity.class);
				startActivityForResult(intent, SELECT_WAREHOUSE);
			}
		});

		//下拉刷新
		lsvRecord.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				runRunnableGetRecord();
			}
		});
	}

	private void runRunnableGetRecord(){
		// With no network or no warehouse, no request is sent. onHttpFinish is called directly so
		// that a pull-to-refresh spinner still stops, and the empty text switches from loading to
		// its final message.
		if (activity.isOnLine && LocalStoreSingleton.getInstance().getWarehouseID() > 0) {
			showLoadingMessage();

			// Both branches feed the same onHttpSuccess, which is why it accepts two task codes.
			if (GlobalApplication.getInstance().isPackageHengDaLvYou(getActivity())) {
				BaseRequestBean requestBean = new BaseRequestBean();
				BWarehouseAbout b_WarehouseAbout = new BWarehouseAbout();
				requestBean.t = b_WarehouseAbout;
				requestBean.Data = b_WarehouseAbout.getOutStoreBillList("",0L,serviceID, serviceType,"0,2", "","","",0L,1L,1,999,0L);
				mHttpTask.doRequest(requestBean);
			} else {
				BaseRequestBean requestBean = new BaseRequestBean();
				B_Service b_Service = new B_Service();
				requestBean.t = b_Service;
				requestBean.Data = b_Service.getMaterielList(serviceID);
				mHttpTask.doRequest(requestBean);
			}
		} else {
			onHttpFinish();
			setEmptyView(null);
		}
	}

	/**
	 * Both branches start the add screen with the ADD request code, so a RESULT_OK return reloads
	 * the list through onActivityResult.
	 */
	private void addRecord(){
		if (GlobalApplication.getInstance().isPackageHengDaLvYou(getActivity())) {
			Intent intent = new Intent(activity, GoodsApplyAddActivity.class);
			intent.putExtra("ServiceID", serviceID);
			intent.putExtra("serviceType", (int) serviceType);
			startActivityForResult(intent, ADD);
		} else {
			Intent intent = new Intent(activity, WarehouseOutAddAndChangeActivity.class);
			intent.putExtra("ServiceID", serviceID);
			intent.putExtra("TYPE", 0);
			startActivityForResult(intent, ADD);
		}

	}

	@Override
	public void onHttpSuccess(BaseResponseData responseData, String taskName)
	{
		super.onHttpSuccess(responseData, taskName);
		if(taskName.equals("6000325")||taskName.equals("6000330")){
			List<Object> object = responseData.Record;
			// The list is cleared before parsing. If Record or records is null, only the sentinel
			// is put back and the empty text becomes visible.
			lstRecord.clear();
			if(object != null&&responseData.records != null){
				// The record list is turned into its string form and parsed again as a JSON array
				// of ServiceMaterielE.
				List<ServiceMaterielE> lstRequesionBill = JSON.parseArray(object.toString(), ServiceMaterielE.class);
				lstRecord.addAll(lstRequesionBill);
			}
			// The sentinel is re-appended after the parsed bills so the add row stays at the
			// bottom.
			lstRecord.add(btnAdd);
			adp.notifyDataSetChanged();
			setEmptyView(null);

			//是否添加记录
			if(isAddNew){
				isAddNew = false;
			}
		}
	}

	@Override
	public void onHttpFailure(BaseResponseData responseData, String appCode)
	{
		super.onHttpFailure(responseData, appCode);
		if(appCode.equals("6000325")||appCode.equals("6000330")){
			setEmptyView(null);
		}
	}

	@Override
	public void onHttpFinish()
	{
		// Completing the refresh and dismissing the dialog is delayed by 500 ms on mHandler.
		mHandler.postDelayed(new Runnable()
		{
			public void run()
			{
				lsvRecord.onRefreshComplete();
				dialogDismiss();
			}
		}, 500);
	}

	private void setEmptyView(String text){
		//物品申领
		txvEmpty.setVisibility(lstRecord.size() == 1 ? View.VISIBLE : View.GONE);
		if(text == null){
			txvEmpty.setText(activity.isOnLine ? "没有记录" : "当前处于离线状态");
		} else{
			txvEmpty.setText(text);
		}
	}

	private void setWareHouse(){
		long warehouseID = LocalStoreSingleton.getInstance().getWarehouseID();
		String warehouseName = LocalStoreSingleton.getInstance().getWarehouseName();
		// A warehouse ID of 0 or less shows the prompt text and hides the whole list, matching the
		// warehouse precondition in runRunnableGetRecord.
		txvWarehouseName.setText(warehouseID <= 0 ? "请点击选择仓库" : warehouseName);
		lsvRecord.setVisibility(warehouseID > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled screens, or any result other than RESULT_OK, leave the list as it is.
		if(requestCode == ADD){
			if(resultCode == android.app.Activity.RESULT_OK){
				isAddNew = true;
				runRunnableGetRecord();
			}
		} else if(requestCode == SELECT_WAREHOUSE){
			if(resultCode == android.app.Activity.RESULT_OK){
				// The label and list visibility are refreshed before the reload, which reads the
				// newly stored warehouse ID.
				setWareHouse();
				runRunnableGetRecord();
			}
		}
	}

	//记录列表
	public class ServiceChargeAdapter extends ArrayAdapter<ServiceMaterielE>
	{
		private LayoutInflater INFLATER;
		private Context context;
		/**
		 * Same list instance as lstRecord, so its size includes the sentinel the fragment appends.
		 */
		private List<ServiceMaterielE> list;

		public ServiceChargeAdapter(Context context, List<ServiceMaterielE> list)
		{
			super(context, 0, list);
			INFLATER = LayoutInflater.from(context);
			this.context = context;
			this.list = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final ServiceMaterielE t = getItem(position);
			ViewHolder viewHolder = null;
			// Row views are recycled: the holder is stored in the view's tag on first inflation
			// and reused afterwards.
			if (convertView == null)
			{
				convertView = INFLATER.inflate(R.layout.basic_list_item_service_materiel, parent, false);
				viewHolder = new ViewHolder();
				convertView.setTag(viewHolder);
				viewHolder.lnlItem = (LinearLayout) convertView.findViewById(R.id.lnlItem);
				viewHolder.dividerBottom = convertView.findViewById(R.id.dividerBottom);
				viewHolder.lnlAdd = (LinearLayout) convertView.findViewById(R.id.lnlAdd);

				//物品申领单
				viewHolder.txvBillNo = (TextView)convertView.findViewById(R.id.txvBillNo);
				viewHolder.txvIsCheck = (TextView)convertView.findViewById(R.id.txvIsCheck);
				viewHolder.txvInOutOpdate = (TextView)convertView.findViewById(R.id.txvInOutOpdate);
				viewHolder.txvBusinessFlagName = (TextView)convertView.findViewById(R.id.txvBusinessFlagName);
				viewHolder.txvTotalBalance = (TextView)convertView.findViewById(R.id.txvTotalBalance);
				viewHolder.txvFistMaterialName = (TextView)convertView.findViewById(R.id.txvFistMaterialName);
				viewHolder.txvInOutUserName = (TextView)convertView.findViewById(R.id.txvInOutUserName);
			} else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Only the last position holding a negative ID becomes the add row. Both branches set
			// all three visibilities, because a recycled view may come from the other kind of row.
			if(position == list.size() - 1 && t.ID < 0){
				viewHolder.lnlItem.setVisibility(View.GONE);
				viewHolder.dividerBottom.setVisibility(View.GONE);
				viewHolder.lnlAdd.setVisibility(View.VISIBLE);
				viewHolder.lnlAdd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						addRecord();
					}
				});
			} else {
				viewHolder.lnlItem.setVisibility(View.VISIBLE);
				viewHolder.dividerBottom.setVisibility(View.VISIBLE);
				viewHolder.lnlAdd.setVisibility(View.GONE);

				viewHolder.txvBillNo.setText(t.BillNo);
				// Only IsCheck == 1 counts as reviewed; any other value shows the unreviewed
				// style.
				if (t.IsCheck == 1) {
					viewHolder.txvIsCheck.setText("已审核");
					viewHolder.txvIsCheck.setTextColor(Color.parseColor("#666666"));
					viewHolder.txvIsCheck.setBackgroundResource(R.drawable.quality_check_list_item_type_bg3);
				} else {
					viewHolder.txvIsCheck.setText("未审核");
					viewHolder.txvIsCheck.setTextColor(context.getResources().getColor(R.color.white));
					viewHolder.txvIsCheck.setBackgroundResource(R.drawable.quality_check_list_item_type_bg5);
				}
				viewHolder.txvInOutOpdate.setText(DataUtils.getDateTimeFormatShort(t.InOutOpdate));

				if (GlobalApplication.getInstance().isPackageHengDaLvYou(getActivity())) {
					viewHolder.txvBusinessFlagName.setText(t.MaterialApplyClassifyName);
					viewHolder.txvInOutUserName.setText("领用人：" + t.DrawUName);
				} else {
					viewHolder.txvInOutUserName.setText("领用人：" + t.InOutUserName);
					viewHolder.txvBusinessFlagName.setText(t.BusinessFlagName);
				}

				// When the authority control ID is "1", the amount is masked; otherwise it is
				// rounded to two decimals with Utils.getRound.
				if (LocalStoreSingleton.getInstance().getAuthorityControlID().equals("1")) {
					viewHolder.txvTotalBalance.setText("￥***");
				} else {
					viewHolder.txvTotalBalance.setText("¥" + Utils.getRound(t.TotalBalance,2));
				}

				// Example: FistMaterialName "A" with TotalMaterialNum 3 shows "A等3项", meaning "A
				// and 3 items"; a count of 1 or less shows just "A".
				if(t.TotalMaterialNum>1){
					viewHolder.txvFistMaterialName.setText(t.FistMaterialName+"等"+t.TotalMaterialNum+"项");
				}else{
					viewHolder.txvFistMaterialName.setText(t.FistMaterialName);
				}

				// A click opens the Weex detail page, built from the bill ID and the authority
				// control ID, only under the package check; otherwise the click does nothing.
				viewHolder.lnlItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (GlobalApplication.getInstance().isPackageHengDaLvYou(getActivity())) {
							String url = String.format(Weex.getPath(Weex.WARE_GOODS_APPLY_DETAIL), t.ID,LocalStoreSingleton.getInstance().getAuthorityControlID());
							Weex.startActivityForResult(getActivity(), url, true, REQUEST_CODE_DETAIL);
						}
					}
				});
			}
			return convertView;
		}

		private class ViewHolder
		{
			public LinearLayout lnlItem,lnlAdd;
			public View dividerBottom;

			//申领单
			public TextView txvBillNo,txvIsCheck,txvInOutOpdate,txvTotalBalance,txvInOutUserName,
					txvBusinessFlagName,txvFistMaterialName;
		}
	}
}
