/*
 * Shows the processing steps and replies of one service, inside a ServiceDetail page. Each time
 * the fragment becomes visible, and once at creation, it loads the steps from the server if the
 * activity is online and bllOff does not report the service as edited. Otherwise it reads the copy
 * kept in bllOff. Server results are parsed into ServiceProcessE, written back to bllOff when the
 * service is not being edited, and shown through ServiceProcessAdapter. The ReturnCodeE field rc
 * carries the last response status between calls.
 */
package com.brirador.wygljava.fragment.Service;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.adapter.ServiceProcessAdapter;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.service.ServiceProcessE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ServiceProgressFragment extends BaseFragment
{
	private long ServiceID;
	private ServiceDetail activity;

	private ServiceProcessAdapter serviceProcessAdapter; //申请处理和申请处理回复

	private List<ServiceProcessE> lstProcess; //申请处理和申请处理回复
	private ListView lsvProcess;
	private TextView txvNoProcess;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View fragmentView = inflater.inflate(R.layout.basic_viewpager_service_detail_2, container, false);
		activity = (ServiceDetail) getActivity();
		initView(fragmentView);
		initData();
		return fragmentView;
	}

	/**
	 * Shared status object. onHttpSuccess sets Code only for "-999" or "0000", so for other
	 * response codes it keeps its previous value; it is also passed to the bllOff calls.
	 */
	private ReturnCodeE rc = new ReturnCodeE();

	private void initView(View fragmentView)
	{
		//申请处理及回复
		lsvProcess = (ListView) fragmentView.findViewById(R.id.lsvProcess);
		txvNoProcess = (TextView) fragmentView.findViewById(R.id.txvNoProcess);
	}

	private void initData()
	{
		ServiceID = activity.ServiceID;

		lstProcess = new ArrayList<ServiceProcessE>();
		serviceProcessAdapter = new ServiceProcessAdapter(activity, lstProcess);
		lsvProcess.setAdapter(serviceProcessAdapter);

		setEmptyView("正在加载...");

		// The first load goes through the same path as a tab becoming visible.
		onHiddenChanged(false);
	}

	//选项卡切换监听
	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		if (!hidden)
		{
			// Passing true shows the loading dialog on every visible switch.
			runRunnable_Process(true);
		}
	}

	public void runRunnable_Process(boolean isMessage){
		// When the service is marked as edited in bllOff, the stored copy is shown instead of
		// fetching from the server.
		if (activity.isOnLine && !activity.bllOff.isEdit(ServiceID)){
			if(isMessage){
				showLoadingMessage();
			}
			BaseRequestBean requestBean = new BaseRequestBean();
			B_Service b_Service = new B_Service();
			requestBean.t = b_Service;
			requestBean.Data = b_Service.getServiceProcess(ServiceID);
			mHttpTask.doRequest(requestBean);
		}
		else
		{
			List<ServiceProcessE> lstServiceProcess = activity.bllOff.getServiceProcess(ServiceID, rc);
			// A null result from bllOff is replaced with an empty list so the adapter shows
			// nothing and the empty label appears.
			if(lstServiceProcess == null){
				lstServiceProcess = new ArrayList<ServiceProcessE>();
			}
			lstProcess.clear();
			lstProcess.addAll(lstServiceProcess);
			serviceProcessAdapter.notifyDataSetChanged();
			setEmptyView(null);
		}
	}

	@Override
	public void onHttpSuccess(BaseResponseData responseData, String taskName)
	{
		super.onHttpSuccess(responseData, taskName);
		if (responseData.NWRespCode.equals("-999"))
		{
			rc.Code = -999;
			rc.Summary = responseData.NWErrMsg;
		} else if (responseData.NWRespCode.equals("0000"))
		{
			rc.Code = 1;
			rc.Summary = responseData.NWErrMsg;
		}
		// A Code of zero or below shows the summary as a toast and returns before the list is
		// touched.
		if(rc.Code <= 0){
			toastShow(rc.Summary, 0);
			return;
		}

		if(taskName.equals("2522"))
		{
			List<Object> record = responseData.Record;
			lstProcess.clear();
			if (record != null && responseData.records != null)
			{
				for (int i = 0; i < record.size(); i++)
				{
					// Each record is cast to a fastjson JSONObject, then converted to a string and
					// parsed into ServiceProcessE.
					JSONObject object = (JSONObject) record.get(i);
					ServiceProcessE serviceProcess = JSON.parseObject(object.toJSONString(), ServiceProcessE.class);
					lstProcess.add(serviceProcess);
				}

				// Saving happens only when the server returned records and the service is not
				// marked as edited.
				if(!activity.bllOff.isEdit(ServiceID)){
					activity.bllOff.saveServiceProcess(ServiceID, lstProcess, rc);
				}
			}else{
				// The list has already been cleared, so an empty server answer also empties the
				// display.
				toastShow("过程为空", 0);
			}
			serviceProcessAdapter.notifyDataSetChanged();
			setEmptyView(null);
		}
	}

	@Override
	public void onHttpFailure(BaseResponseData responseData, String taskName)
	{
		super.onHttpFailure(responseData, taskName);
		if(taskName.equals("2522"))
		{
			setEmptyView(null);
		}
	}

	private void setEmptyView(String text){
		txvNoProcess.setVisibility(lstProcess.isEmpty() ? View.VISIBLE : View.GONE);
		if(text == null){
			txvNoProcess.setText(activity.isOnLine ? "没有过程记录" : "当前处于离线状态");
		} else{
			txvNoProcess.setText(text);
		}
	}
}
