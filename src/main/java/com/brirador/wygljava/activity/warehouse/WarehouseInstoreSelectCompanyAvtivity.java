/*
 * Lets the user pick a supplier from a paged, searchable list and returns the chosen supplier's ID
 * and name as a RESULT_OK result before closing. runGetListData sends a request built from the
 * current CompanyName filter and PageIndex through mHttpTask. Replies with app code "305004"
 * arrive in onHttpSuccess, where page 1 replaces the list and later pages are appended. The
 * adapter reads the same warehouseCompanyDataEs list that the callbacks fill, so calling
 * notifyDataSetChanged after each change is enough to redraw it. Pull gestures, search submit and
 * the clear button set PageIndex before calling runGetListData again, and a failed later page
 * steps PageIndex back.
 */
package com.brirador.wygljava.activity.warehouse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.warehouse.BWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseCompanyDataE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * 物业收货的入库处,选择供应商的页面
 */
public class WarehouseInstoreSelectCompanyAvtivity extends BaseActivity {

    private PullToRefreshListView lv_data;
    private HomeTitleBar title;
    private TextView empty_txt;
    private SearchView query;
    private ImageButton clearSearch;
    /**
     * Shared backing list: the adapter's getCount, getItem and getView read it directly, so every
     * change here must be followed by notifyDataSetChanged.
     */
    private List<WarehouseCompanyDataE> warehouseCompanyDataEs = new ArrayList<>();
    private WarehouseSelectListAdapter adapter;
    /**
     * Filter sent with every request; search submit sets it to the trimmed query and the clear
     * button resets it to empty.
     */
    private String CompanyName = "";
    /**
     * One-based page number. Pull-down and new searches reset it to 1, pull-up increments it, and
     * a failed later page decrements it.
     */
    private int PageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_warehouse_select_company);
        initView();
    }

    private void initView() {
        title = (HomeTitleBar) findViewById(R.id.title);
        lv_data = (PullToRefreshListView) findViewById(R.id.lv_data);
        empty_txt = (TextView) findViewById(R.id.empty_txt);
        title.setLeftBtnVisibleFH(View.VISIBLE);
        title.setCenterTitle("选择供应商");
        query = (SearchView) findViewById(R.id.query);
        query.setCursorVisible(false);
        query.setHint("请输入供应商名称");
        query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        clearSearch = (ImageButton) findViewById(R.id.search_clear);

        lv_data = (PullToRefreshListView) findViewById(R.id.lv_data);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page;
        // the listener for both is registered in onResume.
        lv_data.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new WarehouseSelectListAdapter(this);
        lv_data.setAdapter(adapter);
        // First load of page 1 with an empty filter, shown with the loading indicator.
        runGetListData(true);
    }

    /**
     * 调用接口
     *
     * @param isShowLoading
     */
    private void runGetListData(boolean isShowLoading) {
        if (isShowLoading) {
            showLoadingMessage();
        }
        BaseRequestBean bean = new BaseRequestBean();
        BWarehouseAbout warehouseAbout = new BWarehouseAbout();
        bean.t = warehouseAbout;
        // The payload captures CompanyName and PageIndex at call time, so callers must update
        // those fields before calling this method.
        bean.Data = warehouseAbout.getCompanyList(CompanyName, PageIndex);
        // The request is asynchronous; its outcome comes back through the onHttp callbacks below.
        mHttpTask.doRequest(bean);
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        // Ends the pull-to-refresh indicator 300 ms after the request finishes, posted on
        // mHandler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_data.onRefreshComplete();
            }
        }, 300);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        if (appCode.equals("305004")) {// 查询供应商列表
            // A null or empty Record becomes an empty list, so that page adds nothing; otherwise
            // Record's text is parsed as a JSON array of suppliers.
            List<WarehouseCompanyDataE> temp = responseData.Record == null || responseData.Record.isEmpty() ? new ArrayList<WarehouseCompanyDataE>()
                    : JSON.parseArray(responseData.Record.toString(), WarehouseCompanyDataE.class);
            // Only page 1 clears the list and toggles the empty text. For example, if a search
            // returns 0 rows on page 1, the list is cleared and empty_txt is shown. An empty later
            // page only appends nothing.
            if (PageIndex == 1) {
                warehouseCompanyDataEs.clear();
                if (temp.size() == 0) {
                    empty_txt.setVisibility(View.VISIBLE);
                } else {
                    empty_txt.setVisibility(View.GONE);
                }
            }
            warehouseCompanyDataEs.addAll(temp);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String appCode) {
        super.onHttpFailure(responseData, appCode);
        // This undoes the pull-up increment so the next pull-up retries the same page. For
        // example, if PageIndex 3 fails, it goes back to 2 and the next pull-up asks for 3 again.
        // Page 1 is never decremented.
        if (appCode.equals("305004") && PageIndex > 1) {
            PageIndex--;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These listeners are set again on every resume, and each call replaces the previous ones.
        lv_data.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                PageIndex = 1;
                runGetListData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page loads without the loading dialog, and its rows are appended in
                // onHttpSuccess.
                PageIndex++;
                runGetListData(false);
            }
        });

        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // PullToRefreshListView counts its header row in item positions, so position 1
                // maps to list element 0.
                showConfirmDialog("提示", "你选择的是:" + warehouseCompanyDataEs.get(position - 1).CompanyName,
                        new OnDialogListener() {
                            @Override
                            public void confirm() {
                                Intent intent = new Intent();
                                // The chosen supplier's ID and name are returned under these extra
                                // keys, then the activity finishes.
                                intent.putExtra("PurveyID", warehouseCompanyDataEs.get(position - 1).ID);
                                intent.putExtra("PurveyCompanyName", warehouseCompanyDataEs.get(position - 1).CompanyName);
                                setResult(Activity.RESULT_OK, intent);
                                WarehouseInstoreSelectCompanyAvtivity.this.finish();
                            }

                            @Override
                            public void cancel() {
                            }
                        });
            }
        });

        query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cursor stays hidden until the search box is tapped; a tap also shows the
                // clear button.
                query.setCursorVisible(true);
                clearSearch.setVisibility(View.VISIBLE);
            }
        });

        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                clearSearch.setVisibility(View.INVISIBLE);
                hideSoftKeyboard();
                // actionId is not checked, so any editor action starts a search: the trimmed text
                // becomes the filter and the search restarts at page 1. Returning true consumes
                // the action.
                String companyName = query.getText().toString().trim();
                PageIndex = 1;
                CompanyName = companyName;
                runGetListData(true);
                return true;
            }
        });
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearch.setVisibility(View.INVISIBLE);
                query.getText().clear();
                query.setCursorVisible(false);
                hideSoftKeyboard();

                //给一定默认值
                CompanyName = "";
                PageIndex = 1;
                runGetListData(true);
            }
        });
    }

    protected void hideSoftKeyboard() {
        // 隐藏软键盘
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Passes the outer list to super and overrides count, item and view to read that same list, so
     * both stay in step without copying.
     */
    public class WarehouseSelectListAdapter extends ArrayAdapter<WarehouseCompanyDataE> {
        private LayoutInflater inflater;
        private Context context;

        public WarehouseSelectListAdapter(Context context) {
            super(context, 0, warehouseCompanyDataEs);
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            return warehouseCompanyDataEs.size();
        }

        @Override
        public WarehouseCompanyDataE getItem(int position) {
            return warehouseCompanyDataEs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view;
            // Rows are inflated only when there is no recycled view; the ViewHolder stored in the
            // tag saves the findViewById lookup on reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.a_warehouse_list_item_company, null);
                holder.tv_left1 = (TextView) view.findViewById(R.id.tv_left1);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_left1.setText(warehouseCompanyDataEs.get(position).CompanyName);
            return view;
        }

        private class ViewHolder {
            public TextView tv_left1;
        }
    }
}
