/*
 * Shows the item lines of one visa sheet, which is picked by the "ID" extra, as a paged
 * pull-to-refresh list with subtotal and total labels. onCreate sets up the views and then
 * requests page 0. PageIndex is shared by the pull listeners and onHttpSuccess, which interprets
 * each "604005" reply by it. The inner adapter has no copy of the data and reads dataList
 * directly, so every change is followed by notifyDataSetChanged.
 */
package com.brirador.wygljava.activity.maintenanceVisaSheet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.maintenanceVisaSheet.MiantenanceAbout;
import com.brirador.wygljava.agent.data.entity.maintenanceVisaSheet.VisaContentViewNumListData;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.List;

/*签证信息列表*/
public class MaintenanceVisaSheetListNumListActivity extends BaseActivity {

    private HomeTitleBar titleBar;
    private PullToRefreshListView lv_data;
    private TextView empty_txt,tv_AllSubTotal,tv_AllTotal;

    /**
     * Read directly by ListDetailAdapter, so reassigning it on page 0 is picked up on the next
     * adapter call.
     */
    private List<VisaContentViewNumListData> dataList = new ArrayList<>();

    private int PageIndex = 0;
    /**
     * Taken from the "ID" extra, with 0 when the extra is missing, and sent with every page
     * request.
     */
    private long ID = 0;

    private ListDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_maintenance_visasheet_num_list);
        initView();
        // Called after initView because the reply handler uses the adapter and the total labels.
        initData(true);
    }

    private void initView() {
        ID = getIntent().getLongExtra("ID", 0);

        titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
        titleBar.setCenterTitle("签证信息");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);

        lv_data = (PullToRefreshListView) findViewById(R.id.lv_data);
        empty_txt = (TextView) findViewById(R.id.empty_txt);

        tv_AllSubTotal = (TextView) findViewById(R.id.tv_AllSubTotal);
        tv_AllTotal = (TextView) findViewById(R.id.tv_AllTotal);

        // Pull-up raises PageIndex and the next page is added to the current rows.
        lv_data.setMode(PullToRefreshBase.Mode.BOTH);
        lv_data.setEmptyView(empty_txt);

        adapter = new ListDetailAdapter(this);
        lv_data.setAdapter(adapter);
    }

    private void initData(boolean isShow) {

        runRunnableGetData(isShow);
    }

    @Override
    protected void onResume() {
        super.onResume();

        lv_data.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarts at page 0 with the loading dialog, which makes onHttpSuccess start a
                // fresh list.
                PageIndex = 0;//加载数据
                runRunnableGetData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the next page without the loading dialog; its rows are appended after
                // the current ones.
                PageIndex++;
                runRunnableGetData(false);
            }
        });

        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }
        });


    }

    /**
     * 加载数据
     *
     * @param isShowLoading 是否显示loading框
     */
    private void runRunnableGetData(boolean isShowLoading) {
        if (isShowLoading) {
            showLoadingMessage();
        }
        BaseRequestBean request = new BaseRequestBean<>();
        MiantenanceAbout task = new MiantenanceAbout();
        // The request body depends only on the sheet ID and the current page.
        request.Data = task.getVisaContentNumListData(ID, PageIndex);
        request.t = task;
        mHttpTask.doRequest(request);
    }

    @Override
    public void onHttpSuccess(BaseResponseData response, String sRequestCode) {
        super.onHttpSuccess(response, sRequestCode);

        //604005，签证信息列表
        if (sRequestCode.equals("604005")) {

            // The first page replaces the list; later pages are appended.
            List items = response.Record;
            if (PageIndex == 0) {
                dataList = new ArrayList<>();
            }
            // A reply with no rows appends nothing, so the current rows stay, or the list stays
            // empty on page 0.
            if (items != null && !items.isEmpty()) {
                dataList.addAll(JSON.parseArray(items.toString(), VisaContentViewNumListData.class));
            }
            adapter.notifyDataSetChanged();

            // Totals are taken from the first row only; when the list is empty they are cleared.
            if (dataList.size() > 0) {
                //小计，合计
                tv_AllSubTotal.setText("小计:" + String.format("%.2f", Float.valueOf(dataList.get(0).AllSubTotal)));
                // The value is parsed with Float.valueOf and printed with two decimals, so 3.1
                // shows as "合计:3.10".
                tv_AllTotal.setText("合计:" + String.format("%.2f", Float.valueOf(dataList.get(0).AllTotal)));
            } else {
                tv_AllSubTotal.setText("");
                tv_AllTotal.setText("");
            }

        }
    }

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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Inner class so it can read the outer dataList; getCount and getView always reflect the
     * current list.
     */
    public class ListDetailAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;

        public ListDetailAdapter(Context context) {
            super();
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position index itself rather than the row object.
            return position;
        }

        @Override
        public View getView(final int pos, View contentView, ViewGroup arg2) {
            // The recycled contentView is not reused: each call inflates a new row and looks up
            // its views, and the holder is not kept after the call.
            ViewHolder holder = new ViewHolder();

            contentView = inflater.inflate(R.layout.a_list_item_miantenance_visa_num, null);

            holder.tv_Content = (TextView) contentView.findViewById(R.id.tv_Content);//问题描述
            holder.tv_WhoRepair = (TextView) contentView.findViewById(R.id.tv_WhoRepair);//责任说明
            holder.tv_ConstructionName = (TextView) contentView.findViewById(R.id.tv_ConstructionName);//施工部位
            holder.tv_ConstructionRate = (TextView) contentView.findViewById(R.id.tv_ConstructionRate);//施工系数
            holder.tv_VisaName = (TextView) contentView.findViewById(R.id.tv_VisaName);//签证描述
            holder.tv_CalcPrice = (TextView) contentView.findViewById(R.id.tv_CalcPrice);//工料费
            holder.tv_ProjectCount = (TextView) contentView.findViewById(R.id.tv_ProjectCount);//工程量
            holder.tv_SubTotal = (TextView) contentView.findViewById(R.id.tv_SubTotal);//小计
            holder.tv_Total = (TextView) contentView.findViewById(R.id.tv_Total);//合计
            holder.tv_IsComplete = (TextView) contentView.findViewById(R.id.tv_IsComplete);//是否完工

            holder.tv_Content.setText(dataList.get(pos).Content); //问题描述
            holder.tv_WhoRepair.setText(dataList.get(pos).WhoRepair);//责任说明
            holder.tv_ConstructionName.setText(dataList.get(pos).ConstructionName);//施工部位
            // Shown as the raw value followed by a percent sign, so 80 appears as "80%".
            holder.tv_ConstructionRate.setText(dataList.get(pos).ConstructionRate + "%");//施工系数
            holder.tv_VisaName.setText(dataList.get(pos).VisaName);//签证描述
            // Amounts are parsed with Float.valueOf and printed with two decimals, so 2.5 shows as
            // "2.50".
            holder.tv_CalcPrice.setText(String.format("%.2f", Float.valueOf(dataList.get(pos).CalcPrice)));
            holder.tv_ProjectCount.setText(String.format("%.2f", Float.valueOf(dataList.get(pos).ProjectCount)));
            holder.tv_SubTotal.setText(String.format("%.2f", Float.valueOf(dataList.get(pos).SubTotal)));
            holder.tv_Total.setText(String.format("%.2f", Float.valueOf(dataList.get(pos).Total)));

            holder.tv_IsComplete.setText(dataList.get(pos).IsComplete);//是否完工

            return contentView;
        }

        @Override
        public long getItemId(int arg0) {
            // The item id is simply the position.
            return arg0;
        }

        private class ViewHolder {

            TextView tv_Content;//问题描述
            TextView tv_WhoRepair;//责任说明
            TextView tv_ConstructionName;//施工部位
            TextView tv_ConstructionRate;//施工系数
            TextView tv_VisaName;//签证描述
            TextView tv_CalcPrice;//工料费
            TextView tv_ProjectCount;//工程量
            TextView tv_SubTotal;//小计
            TextView tv_Total;//合计
            TextView tv_IsComplete;//是否完工
        }


    }
}
