/*
 * Lists hospitals fetched from the server so the user can pick one. runGetHospitalList sends the
 * request through mHttpTask; onHttpSuccess replaces hospitalEs with the parsed reply and refreshes
 * the adapter, which reads that field directly. The hospital already stored in LocalStoreSingleton
 * is marked with an icon. After the user confirms a tap, the chosen hospital is stored, the two
 * fragments' refresh flags are raised, and the screen closes with RESULT_OK.
 */
package com.brirador.wygljava.activity.phpt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.phpt.BPHPTAbout;
import com.brirador.wygljava.agent.data.entity.phpt.HospitalE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.fragment.PHPT.PHChartsFragment;
import com.brirador.wygljava.fragment.PHPT.PHNurWokersFragment;
import com.brirador.wygljava.views.basic_views.HomeTitleWhiteBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择医院
 */
public class PickHospitalActivity extends BaseActivity {

    private HomeTitleWhiteBar title_lay;

    private PullToRefreshListView lv_data;


    /**
     * Each successful load replaces this field with a new list instead of refilling the old one.
     */
    private List<HospitalE> hospitalEs = new ArrayList<>();
    private HospitalSelectListAdapter adapter;
    /**
     * The hospital stored before this screen opened; it is read once and used only to mark its
     * row.
     */
    private HospitalE select = null;
    private TextView empty_txt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_ph_pick_hospital);

        initView();
    }

    private void initView() {
        title_lay = (HomeTitleWhiteBar) findViewById(R.id.title_lay);
        empty_txt = (TextView) findViewById(R.id.empty_txt);
        lv_data = (PullToRefreshListView) findViewById(R.id.lv_data);

        // Only pulling down from the top triggers a refresh.
        lv_data.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The empty text is shown whenever the adapter reports no rows.
        lv_data.setEmptyView(empty_txt);

        title_lay.setCenterTitle("选择医院");
        title_lay.setLeftBtnVisibleFH(View.VISIBLE);


        List<HospitalE> hospitalES = new ArrayList<>();
        adapter = new HospitalSelectListAdapter(this);
        lv_data.setAdapter(adapter);


        select = LocalStoreSingleton.getInstance().getPHHospital();

        // 加载医院数据
        runGetHospitalList(true);

    }

    /**
     * 获取医院列表
     */
    private void runGetHospitalList(boolean isShow) {

        // isShow controls the loading indicator; both callers pass true.
        if (isShow) {
            showLoadingMessage();
        }

        // The request carries the BPHPTAbout instance in t and its getHospital() data in Data. The
        // reply is handled in onHttpSuccess below, keyed by response code.
        BaseRequestBean tBaseRequestBean = new BaseRequestBean();

        BPHPTAbout bphptAbout = new BPHPTAbout();
        tBaseRequestBean.t = bphptAbout;

        tBaseRequestBean.Data = bphptAbout.getHospital();

        mHttpTask.doRequest(tBaseRequestBean);

    }

    @Override
    protected void onResume() {
        super.onResume();


        // Pulling down reloads the list with the loading indicator shown.
        lv_data.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                runGetHospitalList(true);

                // The refresh header is closed after 500 ms whether or not the request has
                // finished yet.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 结束下拉刷新
                        lv_data.onRefreshComplete();
                    }
                }, 500);
            }
        });

        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // One is subtracted to turn the list row position into an index into hospitalEs,
                // because the pull-to-refresh list counts its header row ahead of the data. For
                // example, the first hospital arrives as position 1 and maps to index 0.
                final int finalPosition = position - 1;

                AlertDialog.Builder build = new AlertDialog.Builder(PickHospitalActivity.this);
                build.setTitle("提示");
                build.setMessage("你确定选择该医院？");
                build.setNegativeButton("取消", null);
                build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //是否需要刷新护士列表
                        PHNurWokersFragment.IsNeedRefreashWorkers=true;
                        PHChartsFragment.IsNeedRefreashCharts=true;
                        //选择医院
                        LocalStoreSingleton.getInstance().storePHHospital(hospitalEs.get(finalPosition));
                        // RESULT_OK tells the caller that a new hospital was stored.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                build.show();
            }
        });

    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String newsCode) {
        super.onHttpSuccess(responseData, newsCode);
        switch (newsCode) {
            //获取医院列表
            case "100001":

                // The raw records of the hospital list reply.
                List Record = responseData.Record;

                if (Record != null && !Record.isEmpty()) {

                    hospitalEs.clear();
                    // The records are turned to text and parsed by fastjson into HospitalE
                    // objects, giving a new list that replaces the field.
                    hospitalEs = JSON.parseArray(Record.toString(), HospitalE.class);

                } else {
                    // An empty or missing reply clears the list, so the empty text appears.
                    hospitalEs.clear();
                }

                // The adapter reads the field on every call, so the newly assigned list is what
                // gets drawn.
                adapter.notifyDataSetChanged();
                break;


        }
    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String newsCode) {
        super.onHttpFailure(responseData, newsCode);
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        // The refresh header is also closed here after 500 ms, once any request finishes, so a
        // pull ends on failure as well as on success.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 结束下拉刷新
                lv_data.onRefreshComplete();
            }
        }, 500);

    }


    public class HospitalSelectListAdapter extends ArrayAdapter<HospitalE> {

        private LayoutInflater inflater;
        private Context context;


        public HospitalSelectListAdapter(Context context) {
            // The list passed here is the one that exists at construction. The overrides below
            // read hospitalEs directly, so later reassignments of the field are still seen.
            super(context, 0, hospitalEs);

            inflater = LayoutInflater.from(context);
            this.context = context;

        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Reads the current field instead of the list held by the superclass.
            return hospitalEs.size();
        }

        @Override
        public HospitalE getItem(int position) {
            return hospitalEs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's ID is its position.
            return position;
        }

        private class ViewHolder {
            public ImageView iv_select;

            public TextView tv_hospital_name;
            public TextView tv_hospital_addr;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            ViewHolder holder;

            if (convertView == null) {

                holder = new ViewHolder();
                // The row is inflated without a parent and tagged with its holder, which is reused
                // when the view comes back as convertView.
                v = inflater.inflate(R.layout.a_ph_hospital_list_item, null);
                holder.iv_select = (ImageView) v.findViewById(R.id.iv_select);

                holder.tv_hospital_name = (TextView) v.findViewById(R.id.tv_hospital_name);
                holder.tv_hospital_addr = (TextView) v.findViewById(R.id.tv_hospital_addr);

                v.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                v = convertView;
            }

            final HospitalE item = getItem(position);

            // The check icon shows only on the row whose shopId equals the stored hospital's. It
            // is hidden explicitly in every other case because rows are reused.
            if (select != null) {
                if (select.shopId == item.shopId) {
                    holder.iv_select.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_select.setVisibility(View.GONE);
                }

            } else {
                holder.iv_select.setVisibility(View.GONE);
            }

            holder.tv_hospital_name.setText(item.shopName);

            holder.tv_hospital_addr.setText(item.shopAddress);


            return v;
        }
    }
}
