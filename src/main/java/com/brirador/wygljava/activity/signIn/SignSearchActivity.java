/*
 * Searches places by keyword within a chosen city through a place search HTTP API, loads further
 * pages on pull-up and returns the tapped place to the calling screen. Pressing Enter starts a
 * fresh search at page 0, and pull-up asks for the next page while the server's total exceeds what
 * has been requested. binData parses each JSON response, keeps only places that have a location,
 * and advances page_num. search, binData and the pull-up listener share the state in page_num,
 * total and nearList. The city label can be replaced with a pick from SignSearchCityListActivity,
 * and its text is sent back along with the chosen SignTuneSurround.
 */
package com.brirador.wygljava.activity.signIn;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.WorkSignBDSearchAddressListADapter;
import com.brirador.wygljava.agent.data.entity.work.SignTuneSurround;
import com.brirador.wygljava.agent.helper.UploadTask;
import com.brirador.wygljava.agent.util.PublicFunction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SignSearchActivity extends BaseActivity {
    /**
     * Request code for the city picker; onActivityResult matches it before reading the returned
     * city.
     */
    private final int SELECT_CITY = 1;
    private EditText search_content;
    private TextView search_cancel, txvCity;
    private LinearLayout ishow_bg;

    private LatLng buildloc = null;
    private PullToRefreshListView address_list;
    private String searchStr;// 搜索字符串
    private String url = "";// 搜索url

    private List<SignTuneSurround> nearList = new ArrayList<>();
    private WorkSignBDSearchAddressListADapter addressListADapter;
    /**
     * Zero-based index of the next page to request; search(true) resets it to 0 and binData
     * increments it after each parsed response.
     */
    private int page_num = 0;
    private int page_size = 15;
    /**
     * The "total" count from the most recent response; it stays 0 before any search, so a pull-up
     * before searching only shows the no-more toast.
     */
    private int total = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_sign_search);
        initView();
        initListener();
    }

    private void initView() {
        address_list = (PullToRefreshListView) findViewById(R.id.address_list);
        // 数据适配器
        addressListADapter = new WorkSignBDSearchAddressListADapter(this, nearList);
        address_list.setAdapter(addressListADapter);
        txvCity = (TextView) findViewById(R.id.txvCity);
        search_content = (EditText) findViewById(R.id.search_content);
        search_cancel = (TextView) findViewById(R.id.search_cancel);
        ishow_bg = (LinearLayout) findViewById(R.id.ishow_bg);
        buildloc = (LatLng) getIntent().getParcelableExtra("buildloc");
        // The caller's city seeds the label, whose text becomes the region parameter of every
        // search URL.
        String city = getIntent().getStringExtra("city");
        txvCity.setText(city);
    }

    private void initListener() {
        txvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SignSearchActivity.this, SignSearchCityListActivity.class);
                startActivityForResult(intent, SELECT_CITY);
            }
        });

        address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 获取当前点击的数据
                Intent intent = new Intent();
                // The pull-to-refresh list counts a header row before the data rows, so the
                // clicked position is one past the matching index in nearList.
                intent.putExtra("SignTuneSurround", (Serializable) nearList.get(position - 1));
                intent.putExtra("City", txvCity.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // 概述：上拉加载模式
        address_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Same as total > page_num * page_size, where page_num is the next page to
                // request and total is the server's count from the last response.
                if (total - page_num * page_size > 0) {
                    search(false);
                } else {
                    toastShow("无更多记录", Toast.LENGTH_SHORT);
                    // The refresh indicator is still showing at this point, so it is closed after
                    // 500 ms; without this the list would stay in its loading state.
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            address_list.onRefreshComplete();
                        }
                    }, 500);
                }
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    // 搜索键
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only ACTION_DOWN starts a search, but true is returned for every Enter event, so neither
        // the down nor the up event is passed on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // The loading dialog opened here is closed in both onSuccess and onFailure.
                showLoadingMessage();
                searchStr = search_content.getText().toString().trim();
                search(true);
            }
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    private void search(boolean isRefresh) {
        PublicFunction.closeKeyBoard(SignSearchActivity.this);
        // Resetting to page 0 makes binData clear the old results before adding the new ones.
        if (isRefresh) {
            page_num = 0;
        }
        // The keyword and city are URI-encoded, and city_limit=true keeps results inside the
        // region. The base URL comes from the system property wygl.placeSearchUrl when it is set.
        url = String.format(System.getProperty("wygl.placeSearchUrl", "http://api.map.baidu.com/place/v2/search") + "?query=%s&page_size=%d&page_num=%d&scope=1&region=%s&city_limit=true&output=json&ak=YOUR_BAIDU_AK", Uri.encode(searchStr), page_size, page_num, Uri.encode(txvCity.getText().toString().trim()));
        // 日志中不输出ak
        Log.d("searchUrl", url.substring(0, url.lastIndexOf("&ak=")));
        UploadTask.getHttpUtils().send(
                HttpRequest.HttpMethod.GET,
                url,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // binData runs before onRefreshComplete, so the list is updated before the
                        // refresh indicator closes.
                        binData(responseInfo);
                        address_list.onRefreshComplete();
                        dialogDismiss();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failure leaves page_num and nearList unchanged, so the next pull-up
                        // asks for the same page again.
                        toastShow(error.getMessage(), Toast.LENGTH_SHORT);
                        address_list.onRefreshComplete();
                        dialogDismiss();
                    }
                });
    }

    // 解析搜索结果，保留带位置坐标的地点
    private void binData(ResponseInfo<String> responseInfo) {

        // page_num is 0 here only after search(true), because every parsed response increments it;
        // later pages are appended.
        if (page_num == 0) {
            nearList.clear();
        }
        JSONObject jsonObject = JSON.parseObject(responseInfo.result);
        // fastjson's getIntValue gives 0 when "total" is absent, which makes the next pull-up
        // report no more records.
        total = jsonObject.getIntValue("total");
        JSONArray jsonArray = jsonObject.getJSONArray("results");
        // A response without a "results" array adds nothing, but page_num still advances below.
        for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
            // Places without a location are dropped, so one page can add fewer than page_size rows
            // even though total still counts them.
            if (JSONObject.toJavaObject(jsonArray.getJSONObject(i), SignTuneSurround.class).location != null) {
                nearList.add(JSONObject.toJavaObject(
                        jsonArray.getJSONObject(i), SignTuneSurround.class));
            }
        }
        addressListADapter.notifyDataSetChanged();
        page_num++;
        // The empty-state view replaces the list whenever no place is kept, including when every
        // place in the first page lacks a location.
        if (nearList.isEmpty()) {
            ishow_bg.setVisibility(View.VISIBLE);
            address_list.setVisibility(View.GONE);
        } else {
            ishow_bg.setVisibility(View.GONE);
            address_list.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The new city is not searched right away; it is used as the region in the next request,
        // whether that comes from Enter or from a pull-up.
        if (resultCode == RESULT_OK && requestCode == SELECT_CITY) {
            txvCity.setText(data.getStringExtra("CityName"));
        }
    }
}
