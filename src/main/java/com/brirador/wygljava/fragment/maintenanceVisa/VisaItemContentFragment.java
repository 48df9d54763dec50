/*
 * Shows the content items of one visa sheet in a list and offers an add button. onCreateView reads
 * the sheet ID from the hosting activity's intent, attaches the inner adapter and asks for the
 * items through mHttpTask. When onHttpSuccess gets app code 604004, it replaces the list field and
 * notifies the adapter. The adapter reads that field directly, so swapping the list and calling
 * notifyDataSetChanged is all a refresh needs. Tapping a row's count opens
 * MaintenanceVisaSheetListNumListActivity for that item's ProblemID, and the add button opens
 * MaintenanceVisaSheetAddNewActivity.
 */
package com.brirador.wygljava.fragment.maintenanceVisa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.maintenanceVisaSheet.MaintenanceVisaSheetAddNewActivity;
import com.brirador.wygljava.activity.maintenanceVisaSheet.MaintenanceVisaSheetListNumListActivity;
import com.brirador.wygljava.agent.data.bean.maintenanceVisaSheet.MiantenanceAbout;
import com.brirador.wygljava.agent.data.entity.maintenanceVisaSheet.VisaContentViewData;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.fragment.BaseFragment;
import com.brirador.wygljava.views.basic_views.FullSizeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容详情页
 */
public class VisaItemContentFragment extends BaseFragment implements View.OnClickListener {

    private FullSizeListView lv_data;
    /**
     * Starts empty, so getCount returns 0 before the first reply; each reply replaces the list
     * instead of filling it.
     */
    private List<VisaContentViewData> list =  new ArrayList<VisaContentViewData>();
    private VisaItemContentListAdapter adapter;

    private Button btn_add;

    /**
     * 签证单ID
     */
    private long ID = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_maintenance_visaitem_content, container, false);
        initView(view);

        getData();

        return view;
    }

    private void initView( View v){
        ID  = getActivity().getIntent().getLongExtra("ID",0);
        lv_data = (FullSizeListView)v.findViewById(R.id.lv_data);
        btn_add = (Button) v.findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);
        adapter = new VisaItemContentListAdapter(getActivity());
        // The adapter is attached before getData, so it is in place when the reply calls
        // notifyDataSetChanged.
        lv_data.setAdapter(adapter);
    }

    private void getData(){
        showLoadingMessage();
        BaseRequestBean requestBean  = new BaseRequestBean();
        MiantenanceAbout miantenanceAbout = new MiantenanceAbout();
        requestBean.Data = miantenanceAbout.getVisaContentData(ID);
        requestBean.t = miantenanceAbout;
        mHttpTask.doRequest(requestBean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        if(appCode.equals("604004")){
            List<JSONObject> jsonObjects = (List<JSONObject>) responseData.Record;
            if(jsonObjects != null && !jsonObjects.isEmpty()){
                // The whole record list is turned back into JSON text and parsed as an array, so
                // each record becomes one VisaContentViewData row.
                list = JSON.parseArray(jsonObjects.toString(),VisaContentViewData.class);
            }else{
                // An empty or missing record list leaves an empty list, which clears any rows
                // shown before.
                list = new ArrayList<VisaContentViewData>();
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //新增签证单
            case R.id.btn_add:
                Intent intent = new Intent();
                intent.setClass(getActivity(), MaintenanceVisaSheetAddNewActivity.class);
                // Starts the add screen with an empty intent; no sheet ID is passed.
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * An inner class, so every method reads the enclosing fragment's current list field rather
     * than a copy.
     */
    public class VisaItemContentListAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater lif;
        public VisaItemContentListAdapter(Context c) {
            context = c;
            lif = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the element; code that wants the row data must index list
            // itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }



        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused, so each row's
            // views and listeners are always set up from scratch.
            ViewHolder holder = new ViewHolder();
            View view = null;
            view = lif.inflate(R.layout.a_list_item_miantenance_visaitem_content, null);
            //初始化资源
            holder.tv_Idx = (TextView) view.findViewById(R.id.tv_Idx);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            holder.tv_remark = (TextView) view.findViewById(R.id.tv_remark);
            holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
            holder.lylt_all = (LinearLayout) view.findViewById(R.id.lylt_all);

            view.setTag(holder);

            //开始填充数据
            holder.tv_Idx.setText((position+1) + "");
            holder.tv_content.setText(list.get(position).Content);
            holder.tv_remark.setText(list.get(position).Remark);
            holder.tv_num.setText("签证("+list.get(position).Num+")");
            // The position is stored on the view so the click handler below can tell which item
            // was tapped.
            holder.tv_num.setTag(position);

            holder.tv_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index comes from the tag set above, and it picks the item whose
                    // ProblemID is passed as the "ID" extra.
                    int index = (int) v.getTag();
                    Intent intent = new Intent();
                    intent.putExtra("ID",list.get(index).ProblemID);
                    intent.setClass(getActivity(), MaintenanceVisaSheetListNumListActivity.class);
                    startActivity(intent);
                }
            });

            holder.lylt_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            return view;
        }

        private class ViewHolder {
            public TextView tv_Idx;
            public TextView tv_content;
            public TextView tv_remark;
            public TextView tv_num;


            public LinearLayout lylt_all;


        }
    }
}
