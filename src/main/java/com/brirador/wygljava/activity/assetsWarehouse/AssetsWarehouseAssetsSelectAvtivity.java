/*
 * Lets the user pick one or more assets from a paged, searchable list and hands the picks back to
 * the caller. initView sets up the title bar and list and requests page 0. rungetWarehouseList
 * sends the current QueryCondition and PageIndex, and onHttpSuccess replaces or extends
 * assetsWarehouseMaterialEs, which the inner adapter reads directly. Row taps flip each entry's
 * isSelect flag; the confirm button collects the flagged entries into backlist and returns them as
 * the RESULT_LIST extra with RESULT_OK. The search, clear and pull-to-refresh handlers, attached
 * in onResume, reset or move PageIndex before reloading.
 */
package com.brirador.wygljava.activity.assetsWarehouse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.assetsWarehouse.BAssetsWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseMaterialE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.SearchView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AssetsWarehouseAssetsSelectAvtivity extends BaseActivity {
    private HomeTitleBar title;
    private PullToRefreshListView lv_data;
    /**
     * Backing list shared by the activity and WarehouseSelectListAdapter. The adapter's getCount,
     * getItem and getView read it directly, so every change must be followed by
     * notifyDataSetChanged.
     */
    private List<AssetsWarehouseMaterialE> assetsWarehouseMaterialEs = new ArrayList<>();
    private WarehouseSelectListAdapter adapter;

    private LinearLayout lylt_date;
    private SearchView query;
    private ImageButton clearSearch;
    private TextView empty_txt;

    private TextView tv_search;
    /**
     * Search text sent with each request. An empty string means no filter, which is the state
     * after the clear button is pressed.
     */
    private String QueryCondition = "";
    /**
     * Zero-based page to request next. At 0, onHttpSuccess replaces the list; at any higher value
     * it appends.
     */
    private int PageIndex = 0;
    private TextWatcher queryWatcher;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_assetswarehouse_select_emsandgzd);
        initView();
    }

    /**
     * Reused on every confirm: it is cleared, then refilled in list order with the entries whose
     * isSelect is true.
     */
    private List<AssetsWarehouseMaterialE> backlist = new ArrayList<>();
    private void initView() {
        title = (HomeTitleBar) findViewById(R.id.title);
        lylt_date = (LinearLayout) findViewById(R.id.lylt_date);
        lv_data = (PullToRefreshListView) findViewById(R.id.lv_data);
        lv_data.setMode(PullToRefreshBase.Mode.BOTH);
        title.setLeftBtnVisibleFH(View.VISIBLE);
        title.setRightBtnBCText("确定");
        title.setRightBtnVisibleBC(View.VISIBLE);
        title.setCommonTopbarRightBtnListenerBC(new HomeTitleBar.CommonTopbarRightBtnListenerBC() {
            @Override
            public void onAction() {
                // Cleared first so that entries from an earlier press are not counted twice.
                backlist.clear();
                for (AssetsWarehouseMaterialE assetsWarehouseMaterialE : assetsWarehouseMaterialEs) {
                    if (assetsWarehouseMaterialE.isSelect) {
                        backlist.add(assetsWarehouseMaterialE);
                    }
                }
                // With nothing selected, only a toast is shown; no result is set and the screen
                // stays open.
                if (backlist.size() == 0) {
                    toastShow("请先选择",Toast.LENGTH_SHORT);
                } else {
                    Intent intent = new Intent();
                    // The picks are sent under RESULT_LIST as a Serializable extra; backlist is an
                    // ArrayList, which is why the cast holds.
                    intent.putExtra("RESULT_LIST", (Serializable) backlist);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

        query = (SearchView) findViewById(R.id.query);
        query.setCursorVisible(false);
        query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        clearSearch = (ImageButton) findViewById(R.id.search_clear);
        empty_txt = (TextView) findViewById(R.id.empty_txt);

        tv_search = (TextView) findViewById(R.id.tv_search);
        lv_data.setEmptyView(empty_txt);

        title.setCenterTitle("选择资产");
        query.setHint("资产名称、资产编码");
        lylt_date.setVisibility(View.GONE);
        PageIndex = 0;
        adapter = new WarehouseSelectListAdapter(this);
        lv_data.setAdapter(adapter);
        // The first load passes true to show the loading message; pull-ups pass false and load
        // quietly.
        rungetWarehouseList(true);
    }

    /**
     * Builds a request whose payload comes from getAssetsListData with the current QueryCondition
     * and PageIndex, and hands it to mHttpTask. The reply arrives later in onHttpSuccess or
     * onHttpFailure, so callers must set both fields before calling. The flag only decides whether
     * the loading message appears.
     */
    private void rungetWarehouseList(boolean b) {
        if (b) {
            showLoadingMessage();
        }
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        BAssetsWarehouseAbout bAssetsWarehouse = new BAssetsWarehouseAbout();
        baseRequestBean.t = bAssetsWarehouse;
        baseRequestBean.Data = bAssetsWarehouse.getAssetsListData(QueryCondition, PageIndex);
        mHttpTask.doRequest(baseRequestBean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        // Only replies tagged 3050004 are handled here; any other reply gets only the base class
        // handling.
        if (appCode.equals("3050004")) {
            List recordList = responseData.Record;
            List<AssetsWarehouseMaterialE> goods = new ArrayList<>();
            if (recordList != null && !recordList.isEmpty()) {
                // The records are turned back into JSON text through toString and then parsed by
                // fastjson into entities.
                String s = recordList.toString();
                goods = JSON.parseArray(s, AssetsWarehouseMaterialE.class);
                // Page 0 replaces the list. For example, a search reply of 20 records at PageIndex
                // 0 leaves exactly those 20, and a following page 1 reply of 20 makes it 40.
                if (PageIndex == 0) {
                    assetsWarehouseMaterialEs.clear();
                }
                assetsWarehouseMaterialEs.addAll(goods);
                adapter.notifyDataSetChanged();
            } else {
                // An empty page 0 empties the list so the empty text shows. An empty later page
                // leaves the list unchanged and does not step PageIndex back, so the next pull-up
                // asks for the page after it.
                if (PageIndex == 0) {
                    assetsWarehouseMaterialEs.clear();
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String appCode) {
        super.onHttpFailure(responseData, appCode);
        // A failed later page is requested again on the next pull-up.
        if ("3050004".equals(appCode) && PageIndex > 0) {
            PageIndex--;
        }
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        // The refresh indicator is closed 500 ms after each request ends, whether it succeeded or
        // failed.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_data.onRefreshComplete();
            }
        }, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are attached again on every resume. These setters replace the previous
        // listener, so repeated resumes do not duplicate them.
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String html = query.getText().toString().trim();
                // This button accepts an empty query, which reloads the unfiltered list from page
                // 0.
                QueryCondition = html;
                PageIndex = 0;
                rungetWarehouseList(true);
            }
        });
        lv_data.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                PageIndex = 0;
                rungetWarehouseList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                PageIndex++;
                rungetWarehouseList(false);
            }
        });
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions from the pull-to-refresh list count its header row first. Tapping the
                // top asset gives position 1, which maps to index 0.
                assetsWarehouseMaterialEs.get(position - 1).isSelect = !assetsWarehouseMaterialEs.get(position - 1).isSelect;
                adapter.notifyDataSetChanged();
            }
        });
        // Text watchers are added rather than replaced, so the one from the previous resume is
        // removed first; otherwise each resume would stack another copy.
        if (queryWatcher != null) {
            query.removeTextChangedListener(queryWatcher);
        }
        queryWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the box holds text. INVISIBLE keeps its
                // space in the layout.
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        query.addTextChangedListener(queryWatcher);
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String html = query.getText().toString().trim();
                // Unlike the search button, the keyboard action rejects an empty query with a
                // toast and sends no request.
                if (html.isEmpty()) {
                    toastShow("请输入关键字",Toast.LENGTH_SHORT);
                } else {
                    QueryCondition = html;
                    PageIndex = 0;
                    rungetWarehouseList(true);
                }
                return true;
            }
        });
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the box, drops the filter and reloads from page 0, then hides the
                // keyboard.
                query.getText().clear();
                query.setCursorVisible(false);
                QueryCondition = "";
                PageIndex = 0;
                rungetWarehouseList(true);
                hideSoftKeyboard();
            }
        });
    }

    /**
     * Hides the soft keyboard only when the window's soft input mode is not already the hidden
     * state and some view has focus, because the window token comes from that focused view.
     * HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly.
     */
    protected void hideSoftKeyboard() {
        /* 隐藏软键盘 */
        if (getWindow().getAttributes().softInputMode !=
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * getCount, getItem and getView read the outer activity's list rather than ArrayAdapter's
     * storage, so the rows always match the activity's current list.
     */
    public class WarehouseSelectListAdapter extends ArrayAdapter<AssetsWarehouseMaterialE> {
        private LayoutInflater inflater;
        private Context context;

        public WarehouseSelectListAdapter(Context context) {
            super(context, 0, assetsWarehouseMaterialEs);
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return assetsWarehouseMaterialEs.size();
        }

        @Override
        public AssetsWarehouseMaterialE getItem(int position) {
            return assetsWarehouseMaterialEs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each row is inflated once and its child views are kept in a ViewHolder tag, so
            // recycled rows skip the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.a_assetswarehouse_assets_select_list_item, null);
                holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
                holder.tv_left1 = (TextView) convertView.findViewById(R.id.tv_left1);
                holder.tv_mid_1 = (TextView) convertView.findViewById(R.id.tv_mid_1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_left1.setText(assetsWarehouseMaterialEs.get(position).MaterialName);
            holder.tv_mid_1.setText(assetsWarehouseMaterialEs.get(position).MaterialCode);
            // The checkbox image mirrors isSelect, so toggling the flag and calling
            // notifyDataSetChanged redraws it.
            if (assetsWarehouseMaterialEs.get(position).isSelect) {
                holder.iv_status.setImageResource(R.drawable.service_chooseuser_checkbox_on);
            } else {
                holder.iv_status.setImageResource(R.drawable.service_chooseuser_checkbox_off);
            }
            return convertView;
        }

        private class ViewHolder {
            public TextView tv_left1;
            public TextView tv_mid_1;
            public ImageView iv_status;
        }
    }
}
