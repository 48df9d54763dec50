/*
 * Lets the user pick one of their subordinates by name and returns that person's UserID to the
 * calling activity. On creation it binds an empty list to the adapter and requests the subordinate
 * list for the logged-in user. onHttpSuccess, on the matching interface code, parses the records
 * into a new list and hands it to the adapter. Typing filters the adapter's rows, and the cancel
 * link clears the filter and hides the keyboard. Tapping a row sets RESULT_OK and finishes.
 */
package com.brirador.wygljava.activity.dailyReport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.dailyReportSraechListAdapter;
import com.brirador.wygljava.agent.data.bean.dailyReport.dRGetMySubordinate;
import com.brirador.wygljava.agent.data.entity.dailyReport.mySubordinateE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.SearchView;

import java.util.ArrayList;
import java.util.List;

public class dailySearchActivity extends BaseActivity {

    private SearchView search_content;
    private TextView search_cancel;
    private ListView search_listView;
    private HomeTitleBar homeTitleBar;
    private dailyReportSraechListAdapter dailyReportSraechListAdapter;
    /**
     * Starts empty so the adapter can be built before any data exists. onHttpSuccess replaces this
     * reference with a freshly parsed list rather than filling it.
     */
    private List<mySubordinateE> mySubordinateEList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_daily_search);
        initView();
    }

    void initView(){
        homeTitleBar = findViewById(R.id.search_list_title);
        homeTitleBar.setCenterTitle("搜索姓名");
        homeTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
        search_content = findViewById(R.id.search_content);
        search_cancel = findViewById(R.id.search_cancel);
        search_listView = findViewById(R.id.search_listView);
        dailyReportSraechListAdapter = new dailyReportSraechListAdapter(this,mySubordinateEList);
        search_listView.setAdapter(dailyReportSraechListAdapter);
        runGetMysubordinate(LocalStoreSingleton.getInstance().getUserId());
    }
    /**
     * Shows the loading indicator, then sends a request whose bean and data are both built from
     * the same dRGetMySubordinate for the given user ID.
     */
    void runGetMysubordinate(int UserID){
        showLoadingMessage();
        BaseRequestBean<dRGetMySubordinate> baseRequestBean = new BaseRequestBean<>();
        dRGetMySubordinate dRGetMySubordinate = new dRGetMySubordinate();
        baseRequestBean.t = dRGetMySubordinate;
        baseRequestBean.Data = dRGetMySubordinate.getReqData(UserID);
        mHttpTask.doRequest(baseRequestBean);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // These listeners are set in onResume, after initView has created every view they use.
        search_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // The caller reads the chosen person's ID from the "UserID" extra of the returned
                // intent.
                intent.putExtra("UserID",mySubordinateEList.get(i).UserID);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        search_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search_content.setCursorVisible(true);
            }
        });
        search_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The filter gets trimmed text, so surrounding spaces don't change matching. The
                // cancel link depends on the raw length, so a field holding only "  " filters on
                // "" yet still shows the link.
                dailyReportSraechListAdapter.getFilter().filter(charSequence.toString().trim());
                if (charSequence.length() > 0){
                    search_cancel.setVisibility(View.VISIBLE);
                }
                else
                    search_cancel.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text already fires onTextChanged with an empty string. The explicit
                // empty filter, hidden cursor and hidden soft keyboard then return the screen to
                // its idle state.
                search_content.getText().clear();
                search_content.setCursorVisible(false);
                dailyReportSraechListAdapter.getFilter().filter("");
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search_content.getWindowToken(),0);
                search_cancel.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onHttpSuccess(BaseResponseData dataSet, String appInterfaceCode) {
        super.onHttpSuccess(dataSet, appInterfaceCode);

        // Only the subordinate-list reply is handled here. Replies with other codes get only the
        // base class handling.
        if (appInterfaceCode.equals("HR_WorkProject_getUnderLingsByUserid")){
            List<Object> Record = dataSet.Record;
            // A null or empty Record keeps the current list, but update still runs so the adapter
            // shows whatever list is held.
            if (Record != null && !Record.isEmpty()){
                // Records arrive as generic objects. Serialising them back to JSON and parsing
                // with fastjson turns each one into a mySubordinateE.
                JSONArray jsonArray = new JSONArray(Record);
                mySubordinateEList = JSON.parseArray(jsonArray.toJSONString(), mySubordinateE.class);
            }
            dailyReportSraechListAdapter.update(mySubordinateEList);
        }

    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
    }
}
