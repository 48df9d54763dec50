/*
 * Paged list of records filtered by a two-tab status, with pull-down to reload and pull-up to
 * fetch the next page. Each load sends a request through the inherited HTTP task. onHttpSuccess
 * parses the returned records into lstReorganize, advances the page and refreshes the adapter, and
 * onHttpFinish ends the refresh animation and the loading dialog. When the intent names a check
 * item, the screen shows only that item's records, without paging. Tapping a row opens the detail
 * screen, and a RESULT_OK from it reloads the list from the first page.
 */
package com.brirador.wygljava.activity.fitmentInspect;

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
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.fitmentInspect.B_FitmentInspect;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.fitmentInspect.FitmentInspectReorganizeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.DataUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FitmentReorganizeList extends BaseActivity {
	/**
	 * Request code for the detail screen; only a result with this code and RESULT_OK triggers a
	 * reload.
	 */
	private final int GOTO_DETAIL = 10;
	
	private LinearLayout lnlTopBack;
	private TextView txvTopTitle;
	private RadioButton rb0;
	private RadioButton rb1;
	private PullToRefreshListView lsvReorganize;
	private TextView txvNoReorganize;
	
	private ReorganizeAdapter adp;
	/**
	 * Zero-based page number for the next request; reLoadData resets it, and it advances only when
	 * a response brings records.
	 */
	private int pageIndex = 0;
	private int pageSize = 20;
	private int followStatus = 0; //0未整改 1已整改	
	private int fitmentCheckItemID = 0;
	/**
	 * Guards the one-time automatic switch to the second tab when the first load comes back empty.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Kept across responses: a response code other than "-999" or "0000" leaves the values set by
	 * an earlier response in place.
	 */
	private ReturnCodeE rc = new ReturnCodeE();
	private List<FitmentInspectReorganizeE> lstReorganize = new ArrayList<FitmentInspectReorganizeE>();;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_fitmentinspect_reorganize_list);
		initView();
		initData();
	}
	
	private void initView() {
		lnlTopBack = (LinearLayout)findViewById(R.id.lnlTopBack);
		txvTopTitle = (TextView)findViewById(R.id.txvTopTitle);
		rb0 = (RadioButton)findViewById(R.id.rb0);
		rb1 = (RadioButton)findViewById(R.id.rb1);
		lsvReorganize = (PullToRefreshListView)findViewById(R.id.lsvReorganize);
		lsvReorganize.setMode(PullToRefreshBase.Mode.BOTH);
		lsvReorganize.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		lsvReorganize.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		txvNoReorganize = (TextView)findViewById(R.id.txvNoReorganize);
	}
	
	private void initData() {
		Intent intent = this.getIntent();
		if(intent.hasExtra("FitmentCheckItemID")){
			fitmentCheckItemID = intent.getIntExtra("FitmentCheckItemID", 0);
			txvTopTitle.setText(intent.getStringExtra("ItemContent"));
			// In single-item mode pull-up is turned off, since that request carries no page
			// arguments.
			lsvReorganize.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		adp = new ReorganizeAdapter(this, lstReorganize);
		lsvReorganize.setAdapter(adp);
		reLoadData();
	}

	protected void onResume() {
		super.onResume();
		lnlTopBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		rb0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeFollowStatus(0);
			}
		});

		rb1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeFollowStatus(1);
			}
		});
		
		lsvReorganize.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				reLoadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				runRunnable();
			}
		});
		
		lsvReorganize.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(FitmentReorganizeList.this, FitmentReorganizeDetail.class);
				Bundle bundle = new Bundle();
				// position - 1 because the pull-to-refresh list puts its own header row at
				// position 0, so the first record arrives as position 1.
				bundle.putSerializable("FitmentInspectReorganize", (Serializable) lstReorganize.get(position - 1));
				intent.putExtras(bundle);
				startActivityForResult(intent, GOTO_DETAIL);
			}
		});
	}

	/**
	 * Sets the checked state of both buttons and gives the selected one white text, then reloads
	 * from the first page. bindData also calls it with 1 as the automatic fallback.
	 */
	private void changeFollowStatus(int status) {
		followStatus = status;
		boolean isFirstTab = status == 0 ? true : false;
		rb0.setChecked(isFirstTab);
		rb0.setTextColor(getResources().getColor(isFirstTab ? R.color.white : R.color.MainColor));
		rb1.setChecked(!isFirstTab);
		rb1.setTextColor(getResources().getColor(isFirstTab ? R.color.MainColor :R.color.white));
		reLoadData();
	}
	
	/**
	 * Clears and redraws before requesting, so rows from the previous status never stay on screen
	 * while the new request is in flight.
	 */
	private void reLoadData() {
		pageIndex = 0;
		lstReorganize.clear();
		adp.notifyDataSetChanged();
		runRunnable();
	}
	
	private void runRunnable(){
		showLoadingMessage();
		BaseRequestBean brb = new BaseRequestBean();
		B_FitmentInspect js = new B_FitmentInspect();		
		brb.t = js;
		// With a check item ID, the request asks for that item's records by status only. Otherwise
		// it asks for page pageIndex of size pageSize: after a reload whose first two pages each
		// returned records, the next pull-up requests page 2 of 20 records.
		if (fitmentCheckItemID > 0) {
			brb.Data = js.getFitmentReorganizeList(fitmentCheckItemID, followStatus);
		}else{
			brb.Data = js.getFitmentReorganizeList(pageIndex, pageSize, followStatus);
		}
		mHttpTask.doRequest(brb);	
	}
	
	@Override
	public void onHttpSuccess(BaseResponseData responseData, String appCode) {
		super.onHttpSuccess(responseData, appCode);
		if (responseData.NWRespCode.equals("-999")) {
			rc.Code = -999;
			rc.Summary = responseData.NWErrMsg;
		} else if (responseData.NWRespCode.equals("0000")) {
			rc.Code = 1;
			rc.Summary = responseData.NWErrMsg;
		}
		
		// An error response shows its message and stops here, leaving the list and the page number
		// unchanged.
		if (rc.Code <= 0) {
			toastShow(rc.Summary, Toast.LENGTH_SHORT);
			return;
		}
		
		List recordJson = responseData.Record;
		
		// Only these two app codes carry records to parse; other app codes pass the checks above
		// but change nothing.
		if (appCode.equals("204111")
				|| appCode.equals("204112")) {
			if (recordJson == null || recordJson.isEmpty()) {
				// An empty answer counts as "no more" only when earlier pages already filled the
				// list; on an empty first page, bindData shows the empty-state text instead.
				if (!lstReorganize.isEmpty()) {
					toastShow("没有更多了", Toast.LENGTH_SHORT);
				}
			}else {
				for (int i = 0; i < recordJson.size(); i++) {
					// Each record is a fastjson JSONObject, which is written back to text and
					// parsed into the entity class.
					FitmentInspectReorganizeE entity = JSON.parseObject(((JSONObject) recordJson.get(i)).toJSONString(), FitmentInspectReorganizeE.class);
					lstReorganize.add(entity);
				}
				pageIndex++;
			}
			bindData();
		}
	}
	
	private void bindData() {
		adp.notifyDataSetChanged();
		// On the first empty result, the screen switches to the second status once; later empty
		// results only show the empty text. For example, with no records in the first status at
		// launch, the second tab is selected and loaded, and if that is empty too, only the text
		// appears.
		if (lstReorganize.isEmpty()) {
			txvNoReorganize.setVisibility(View.VISIBLE);
			if (isFirstLoad) {
				isFirstLoad = false;
				changeFollowStatus(1);
			}
		}else {
			txvNoReorganize.setVisibility(View.GONE);
		}
	}

	@Override
	public void onHttpFinish() {
		// Waits 500 ms before ending the pull animation and closing the loading dialog.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				lsvReorganize.onRefreshComplete();
				dialogDismiss();
			}
		}, 500);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == GOTO_DETAIL && resultCode == RESULT_OK){
			reLoadData();
		}
	}
	
	/**
	 * Backed by the activity's own list, so notifyDataSetChanged after changing lstReorganize is
	 * enough to refresh the rows.
	 */
	public class ReorganizeAdapter extends ArrayAdapter<FitmentInspectReorganizeE> {
	    private LayoutInflater INFLATER;
	    List<FitmentInspectReorganizeE> lst;

	    public ReorganizeAdapter(Context context, List<FitmentInspectReorganizeE> objects) {
	        super(context, 0, objects);
	        lst = objects;
	        INFLATER = LayoutInflater.from(context);
	    }

	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	      	FitmentInspectReorganizeE item = getItem(position);
	        ViewHolder viewHolder = null;
	        if (convertView == null) {
	            convertView = INFLATER.inflate(R.layout.basic_list_item_fitmentinspect_reorganize, parent, false);
	            viewHolder = new ViewHolder();
	            // The holder is stored with the layout ID as tag key, and read back with the same
	            // key when a row is recycled.
	            convertView.setTag(R.layout.basic_list_item_fitmentinspect_reorganize, viewHolder);
	            viewHolder.txvIdx = (TextView) convertView.findViewById(R.id.txvIdx);
	            viewHolder.txvHouseName = (TextView) convertView.findViewById(R.id.txvHouseName);
	            viewHolder.txvFollowStatus = (TextView) convertView.findViewById(R.id.txvFollowStatus);
	            viewHolder.txvItemContent = (TextView) convertView.findViewById(R.id.txvItemContent);
	            viewHolder.txvCheckByName = (TextView) convertView.findViewById(R.id.txvCheckByName);
				viewHolder.txvCheckDate = (TextView) convertView.findViewById(R.id.txvCheckDate);
	        } else {
	            viewHolder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_fitmentinspect_reorganize);
	        }
	        
	        viewHolder.txvIdx.setText((position + 1) + "");
	        viewHolder.txvHouseName.setText(item.HouseName);
	        // Status text and colour come from the selected tab, not from the record, so every row
	        // on a tab shows the same status.
	        viewHolder.txvFollowStatus.setText(followStatus == 0 ? "未整改" : "已整改");
	        viewHolder.txvFollowStatus.setTextColor(Color.parseColor(followStatus == 0 ? "#ff0000" : "#999999"));
	        viewHolder.txvItemContent.setText(item.ItemContent);
			viewHolder.txvCheckByName.setText(item.CheckByName);
			String dateColor = "#ff0000";//超期
			// In the first status, rows show the deadline coloured by how close it is; in the
			// second, they show the ReworkDate value in grey.
			if (followStatus == 0) {
				viewHolder.txvCheckDate.setText(DataUtils.getDateTimeFormatShort(item.ReworkLimit));
				//处理日期标色
				long warnTime = 3*24*3600*1000;//距离截止时间3天预警
				
				Date dateLimit = DataUtils.getDate(item.ReworkLimit);
				long limitTime = dateLimit.getTime();
				Date dateNow = new Date();
				long nowTime = dateNow.getTime();
				
				// Grey when more than 3 days remain, orange within the last 3 days, red once the
				// deadline has passed. For example, with the deadline 2 days ahead, now is past
				// the limit minus 3 days but before the limit, so the date is orange.
				if (nowTime < limitTime - warnTime) {
					dateColor = "#999999";//距离截止日期 大于3天
				}else if (nowTime >= limitTime - warnTime && nowTime < limitTime)  {
					dateColor = "#ff9900";//距离截止日期 小于3天
				}else if (nowTime >= limitTime) {
					dateColor = "#ff0000";
				}
			}else {
				viewHolder.txvCheckDate.setText(DataUtils.getDateTimeFormatShort(item.ReworkDate));
				dateColor = "#999999";
			}
			viewHolder.txvCheckDate.setTextColor(Color.parseColor(dateColor));

	        return convertView;
	    }
	    
	    
	    private class ViewHolder {
	    	public TextView txvIdx;
	    	public TextView txvHouseName;
	    	public TextView txvFollowStatus;
	    	public TextView txvItemContent;
	    	public TextView txvCheckByName;
			public TextView txvCheckDate;
	    }
	}

}
