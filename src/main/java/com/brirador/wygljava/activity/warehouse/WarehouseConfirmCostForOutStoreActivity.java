/*
 * Lets the user pick one cost-check item for outbound stock and returns it to the caller.
 * getOutStoreCostConfirmList fetches groups, and onHttpSuccess stores them in
 * warehouseCostConfirmEs. The outer adapter shows one row per group with a nested list of that
 * group's CostCheckList items. An item passed in as "CostConfirmDetailE" is shown checked by ID.
 * Tapping any item sets it as the "CostConfirmDetailE" extra with RESULT_OK and finishes.
 */
package com.brirador.wygljava.activity.warehouse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.warehouse.BWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseCostConfirmDetailE;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseCostConfirmE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.List;

public class WarehouseConfirmCostForOutStoreActivity extends BaseActivity
{
	private HomeTitleBar title;
	private ListView lv_data;
	private WareHouseCostConfirmListAdapter adapter;
	
	/**
	 * Shared status of the last response. Branches that match no case leave its previous Code and
	 * Summary in place.
	 */
	private ReturnCodeE rc = new ReturnCodeE();
	private List<WarehouseCostConfirmE> warehouseCostConfirmEs = new ArrayList<WarehouseCostConfirmE>();
	/**
	 * Starts as the caller's current choice and becomes the tapped item before the result is
	 * returned.
	 */
	private WarehouseCostConfirmDetailE selCostConfirmDetailE = null;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.a_warehouse_confirm_cost_for_outstore);
	    
	    initview();
    }
    
    private void initview() {
    	if(getIntent().hasExtra("CostConfirmDetailE")) {
    		selCostConfirmDetailE = (WarehouseCostConfirmDetailE) getIntent().getSerializableExtra("CostConfirmDetailE");
    	}
    	
    	title = (HomeTitleBar)findViewById(R.id.title);
    	lv_data = (ListView)findViewById(R.id.lv_data);
    	
    	title.setLeftBtnVisibleFH(View.VISIBLE);
    	title.setCenterTitle("成本核算选择");
    	
    	adapter = new WareHouseCostConfirmListAdapter(this);
    	lv_data.setAdapter(adapter);
    	rungetData();
    }
    

    private void rungetData() {
    	 showLoadingMessage();
         BaseRequestBean<BWarehouseAbout> req = new BaseRequestBean<>();
         BWarehouseAbout request = new BWarehouseAbout();
         req.t = request;
         req.Data = request.getOutStoreCostConfirmList();
         mHttpTask.doRequest(req);
    }
    
    @Override
	public void onHttpSuccess(BaseResponseData data, String AppCode)
	{
		super.onHttpSuccess(data, AppCode);
    	
    	// "-999" maps to Code -999 and "0000" to Code 1. Any other code with null records becomes
    	// -998, "没有记录". Any Code of 0 or below toasts the summary, closes the loading dialog and
    	// stops.
    	if (data.NWRespCode.equals("-999"))
        {
            rc.Code = -999;
            rc.Summary = data.NWErrMsg;
        }
        else if (data.NWRespCode.equals("0000"))
        {
            rc.Code = 1;
            rc.Summary = data.NWErrMsg;
        }
        else if (data.records == null)
        {
            rc.Code = -998;
            rc.Summary = "没有记录";
        }

        if (rc.Code <= 0)
        {
            toastShow(rc.Summary, 0);
            dialogDismiss();
            return;
        }
        
        if (AppCode.equals("6000106"))
        {
        	List arr = data.Record;
            if (arr == null || arr.isEmpty())
            {
            	warehouseCostConfirmEs.clear();
            	adapter.notifyDataSetChanged();
            }
            else
            {
            	// The field is reassigned rather than filled, which works because both adapters
            	// read warehouseCostConfirmEs directly on every getCount and getView.
            	warehouseCostConfirmEs = JSON.parseArray(arr.toString(),
                        WarehouseCostConfirmE.class);

            	adapter.notifyDataSetChanged();
            }
            
        }
	}
	
	public class WareHouseCostConfirmListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private class ViewHolder
		{
			public TextView text1;
			public FullSizeListView flv_data;
		}

		public WareHouseCostConfirmListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
            this.context = context;
		}
		
		@Override
		public int getCount() {
			return warehouseCostConfirmEs.size();
		}
		
		@Override
		public Object getItem(int position) {
			// The index is returned rather than the bean, so callers look beans up in
			// warehouseCostConfirmEs themselves.
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view = convertView;
			if(convertView == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.a_warehouse_cost_list_item, null);
				holder.text1 = (TextView) view.findViewById(R.id.text1);
				holder.flv_data = (FullSizeListView) view.findViewById(R.id.flv_data);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			}
			
			WarehouseCostConfirmE warehouseCostConfirmE= warehouseCostConfirmEs.get(position);
			holder.text1.setText(warehouseCostConfirmE.ClassName);
			// Each bind builds a new detail adapter that remembers this group's index, so a
			// recycled row shows the right group.
			final WareHouseCostConfirmDetailListAdapter adapter = new WareHouseCostConfirmDetailListAdapter(context,warehouseCostConfirmE.CostCheckList,position);
            holder.flv_data.setAdapter(adapter);
            holder.flv_data.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // The group comes from the adapter's saved index. The listener's position is
                    // the item index within that group. Example: group 2, item 0 returns
                    // warehouseCostConfirmEs.get(2).CostCheckList.get(0).
                    int pos = adapter.getPos();
                    List<WarehouseCostConfirmDetailE> listTemp = warehouseCostConfirmEs.get(pos).CostCheckList;
                    selCostConfirmDetailE = listTemp.get(position);
                
                    Intent intent = new Intent();
                    intent.putExtra("CostConfirmDetailE", selCostConfirmDetailE);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
			
			return view;
		}

	}
	
	/**
	 * Lists one group's items and keeps the group index, so the outer click handler can find the
	 * tapped item's group.
	 */
	public class WareHouseCostConfirmDetailListAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
        private Context context;
        private List<WarehouseCostConfirmDetailE> warehouseCostConfirmDetailEs = new ArrayList<WarehouseCostConfirmDetailE>();
        private int pos = 0;
        
        public WareHouseCostConfirmDetailListAdapter(Context context, List<WarehouseCostConfirmDetailE> warehouseCostConfirmDetailEs, int pos)
        {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.warehouseCostConfirmDetailEs = warehouseCostConfirmDetailEs;
            this.pos = pos;
        }
        
        public int getPos() {
			return pos;
		}
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public Object getItem(int position)
        {
        	return position;
        }

        @Override
        public int getCount()
        {
            return warehouseCostConfirmDetailEs.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A fresh view is inflated on every call, and convertView is not reused.
            ViewHolder holder = new ViewHolder();

            View view = inflater.inflate(R.layout.a_warehouse_cost_detail_list_item, null);
            holder.iv_status = (ImageView) view.findViewById(R.id.iv_status);
            holder.tv_left1 = (TextView) view.findViewById(R.id.tv_left1);
            holder.tv_left2 = (TextView) view.findViewById(R.id.tv_left2);
            view.setTag(holder);

            WarehouseCostConfirmDetailE warehouseCostConfirmDetailE = warehouseCostConfirmDetailEs.get(position);
            
            if(selCostConfirmDetailE != null) {
            	// Matching is by ID, and the flag is written onto the bean itself, so the item
            	// stays marked on later binds.
            	if(warehouseCostConfirmDetailE.ID == selCostConfirmDetailE.ID) {
            		warehouseCostConfirmDetailE.IsSel = true;
            	}
            }
            
            if (warehouseCostConfirmDetailE.IsSel)
            {
                holder.iv_status.setImageResource(R.drawable.service_chooseuser_checkbox_on);
            }
            else
            {
                holder.iv_status.setImageResource(R.drawable.service_chooseuser_checkbox_off);
            }
          
            holder.tv_left1.setText(warehouseCostConfirmDetailE.ItemName);
            holder.tv_left2.setText(warehouseCostConfirmDetailE.ItemCode);

            return view;
        }


        private class ViewHolder
        {
            public ImageView iv_status;
            public TextView tv_left1;
            public TextView tv_left2;
        }

        /**
         * Swaps in a new item list and redraws. The group index keeps its original value.
         */
        public void updata(List<WarehouseCostConfirmDetailE> warehouseCostConfirmDetailEs)
        {
            this.warehouseCostConfirmDetailEs = warehouseCostConfirmDetailEs;
            this.notifyDataSetChanged();
        }
	}
	
	
}
