package com.brirador.wygljava.activity.qualityReCheck;

import android.content.Context;
import android.content.Intent;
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
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.qualityReCheck.B_QualityReCheck;
import com.brirador.wygljava.agent.data.entity.qualityReCheck.QualityReCheckE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.ArrayList;
import java.util.List;

/**
 * 质检抽查任务列表（菜单 7735）：列出当前用户的抽查任务（6312），点击进入任务的大项列表。
 */
public class QualityReCheckList extends BaseActivity {
	static final int REQUEST_PARENT = 1;
	LinearLayout lnlTopBack;
	TextView txvTopTitle, txvEmpty;
	ListView lsvReCheck;
	B_QualityReCheck BQ = new B_QualityReCheck();
	List<QualityReCheckE> lstReCheck = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_qualityrecheck_list);
		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
		txvEmpty = (TextView) findViewById(R.id.txvEmpty);
		lsvReCheck = (ListView) findViewById(R.id.lsvReCheck);
		txvTopTitle.setText("质检抽查");
		lnlTopBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lsvReCheck.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				QualityReCheckE item = lstReCheck.get(position);
				Intent intent = new Intent(QualityReCheckList.this, QualityReCheckParentList.class);
				intent.putExtra("ReCheckID", item.ID);
				intent.putExtra("Json", JSON.toJSONString(item));
				startActivityForResult(intent, REQUEST_PARENT);
			}
		});
		runRunnable();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PARENT && resultCode == RESULT_OK)
			runRunnable();
	}

	private void runRunnable() {
		showLoadingMessage();
		QualityReCheckE.QualityReCheckE_GetByUserID obj = (new QualityReCheckE()).new QualityReCheckE_GetByUserID();
		obj.ReCheckUserID = LocalStoreSingleton.getInstance().getUserId();
		obj.PageSize = 100;
		obj.PageIndex = 0;
		BaseRequestBean bean = BQ.getReCheckList(obj);
		mHttpTask.doRequest(bean);
	}

	@Override
	public void onHttpSuccess(BaseResponseData data, String appCode) {
		super.onHttpSuccess(data, appCode);
		if (!"6312".equals(appCode))
			return;
		lstReCheck.clear();
		if (data.Record != null)
			lstReCheck.addAll(JSON.parseArray(JSON.toJSONString(data.Record), QualityReCheckE.class));
		bindList();
	}

	@Override
	public void onHttpFailure(BaseResponseData data, String appCode) {
		super.onHttpFailure(data, appCode);
		if (data != null && data.NWErrMsg != null)
			toastShow(data.NWErrMsg, Toast.LENGTH_SHORT);
		bindList();
	}

	@Override
	public void onHttpFinish() {
		dialogDismiss();
	}

	private void bindList() {
		txvEmpty.setVisibility(lstReCheck.isEmpty() ? View.VISIBLE : View.GONE);
		lsvReCheck.setAdapter(new ReCheckAdapter(this, lstReCheck));
	}

	class ReCheckAdapter extends ArrayAdapter<QualityReCheckE> {
		ReCheckAdapter(Context context, List<QualityReCheckE> list) {
			super(context, android.R.layout.simple_list_item_2, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null)
				view = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
			QualityReCheckE item = getItem(position);
			((TextView) view.findViewById(android.R.id.text1)).setText(item.QualityCheckStandardName);
			String state = item.IsReChecked == 1 ? "已抽查" : "未抽查";
			((TextView) view.findViewById(android.R.id.text2)).setText(item.DepartmentName + "  " + item.CheckUserName
					+ "  " + (item.CheckDate == null ? "" : item.CheckDate) + "  " + state);
			return view;
		}
	}
}
