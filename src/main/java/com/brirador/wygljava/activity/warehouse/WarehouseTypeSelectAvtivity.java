/*
 * Shows the entries returned for a given type in a single-column list under the title "选择业务类型".
 * onCreate reads the "Type" extra before initView, because initView ends by starting the request
 * that uses it. onHttpSuccess parses the reply into warehouseDataEs. The inner adapter reads that
 * field directly, so replacing it and calling notifyDataSetChanged refreshes the rows.
 */
package com.brirador.wygljava.activity.warehouse;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.warehouse.BWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseDataE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.List;

public class WarehouseTypeSelectAvtivity extends BaseActivity {
    private HomeTitleBar title;
    private ListView lv_data;

    private WarehouseSelectListAdapter adapter;
    /**
     * Replaced as a whole on a successful reply. The adapter reads this field on every call and
     * keeps no copy of its own.
     */
    private List<WarehouseDataE> warehouseDataEs = new ArrayList<>();

    /**
     * The intent extra key. When the extra is missing, type stays 0 and that value is sent in the
     * request.
     */
    public final String Type = "Type";
    private int type = 0;

    //数据传递
    private String ParamValueName;
    private int ParamValueID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_warehouse_select);

        // 先读取类型，查询时要用
        setdata();
        // 初始化布局元素
        initView();
    }

    private void initView() {
        title = (HomeTitleBar) findViewById(R.id.title);
        lv_data = (ListView) findViewById(R.id.lv_data);

        //设置抬头
        title.setLeftBtnVisibleFH(0);
        title.setCenterTitle("选择业务类型");
        adapter = new WarehouseSelectListAdapter(this);
        lv_data.setAdapter(adapter);
        //查询仓库
        rungetWarehouseList();
    }

    private void setdata() {
        if(getIntent().hasExtra(Type)) {
            type = getIntent().getIntExtra(Type, 0);
        }
    }



    /**
     * 查询仓库
     */
    private void rungetWarehouseList() {

        showLoadingMessage();
        // 参数设置
        BaseRequestBean<BWarehouseAbout> request = new BaseRequestBean<>();
        request.t = new BWarehouseAbout();

        // The request is built from type, so setdata must have run before initView.
        request.Data = request.t.getMaterialTypeWithoutPickMaterial(type);

        mHttpTask.doRequest(request);

    }

    public class WarehouseSelectListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;

        public WarehouseSelectListAdapter(Context mcontext) {
            inflater = LayoutInflater.from(mcontext);
            context = mcontext;
        }

        @Override
        public int getCount() {
            return warehouseDataEs.size();
        }

        @Override
        public Object getItem(int position) {
            return warehouseDataEs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;// 划定一个容器
            // Rows are recycled. A new row inflates the layout and stores its TextView in a
            // ViewHolder kept as the view's tag; a reused row gets the holder back from that tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.a_work_house_grid_item, null);

                holder.text1 = (TextView) convertView.findViewById(R.id.text1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.text1.setText(warehouseDataEs.get(position).StoreHouseName);
            // 初始化
            holder.text1.setBackgroundResource(R.color.white);

            return convertView;
        }

        private class ViewHolder {
            public TextView text1;
        }

    }

    @Override
    public void onHttpSuccess(BaseResponseData data, String appCode) {
        super.onHttpSuccess(data, appCode);
        // Only replies with this appCode are handled. A null or empty Record leaves the current
        // list and rows unchanged.
        if (appCode.equals("6000101")) {
            List list = data.Record;
            if (list != null && !list.isEmpty()) {
                // Record is turned into text with toString and parsed back as a list of
                // WarehouseDataE objects.
                warehouseDataEs = JSON.parseArray(list.toString(), WarehouseDataE.class);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onHttpFailure(BaseResponseData data, String appCode) {
        super.onHttpFailure(data, appCode);
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The item click listener is set on each resume and does nothing on click, so tapping a
        // row neither returns a value nor closes the screen.
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }
}
