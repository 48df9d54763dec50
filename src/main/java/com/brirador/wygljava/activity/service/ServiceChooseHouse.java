/*
 * Lets the user search customers within one precinct by contact name, phone number or
 * house/address. It returns either a chosen customer or the typed keyword to the calling activity.
 * The search mode and precinct come from the intent extras KeywordType and PrecinctID, and keyword
 * selections are written into the object passed as the CustomerE extra. Startup, each non-empty
 * text change and the cancel button send a request through mHttpTask. onHttpSuccess refills
 * lstCustomer in place so the adapter shows the new results. Every selection path ends in
 * onSelect(CustomerE), which puts a customer in the result and finishes.
 */
package com.brirador.wygljava.activity.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.entity.service.CustomerE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.List;

public class ServiceChooseHouse extends BaseActivity {
    private HomeTitleBar titleBar;      //标题
    private EditText edtSearch;     //关键字
    private TextView txvSearchCancel; //取消搜索
    private LinearLayout lnlKeyword;        //搜索的关键字
    private TextView txvKeyword;        //搜索的关键字
    private PullToRefreshListView lsvSearchResult;      //搜索结果列表
    
    private B_Service bllOn;     //查询客户相关
    private SearchResultAdapter adpSearchResult;  //搜索结果适配器
    private List<CustomerE> lstCustomer; //搜索结果

    /**
     * Supplied by the caller; keyword selections modify this object and send it back rather than
     * building a new one.
     */
    private CustomerE cE;   //客户实体
    private long precinctID;    //小区ID
    private int keywordType;    //搜索关键字类型 1：按联系人查询 2：按联系电话查询 3：按房号/地址查询

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_service_choose_house);
        
        initView();   //findViewbyId
        initData();
        initListener();
    }

    private void initView() {
        titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        titleBar.setRightBtnVisibleBC(View.VISIBLE);
        titleBar.setRightBtnBCText("清除");
        
        edtSearch = (EditText)findViewById(R.id.edtSearch);
        txvSearchCancel = (TextView)findViewById(R.id.txvSearchCancel);
        lnlKeyword = (LinearLayout) findViewById(R.id.lnlKeyword);
        txvKeyword = (TextView) findViewById(R.id.txvKeyword);
        lsvSearchResult = (PullToRefreshListView) findViewById(R.id.lsvSearchResult);
    }

    private void initData() {
        bllOn = new B_Service();
        cE = (CustomerE) getIntent().getSerializableExtra("CustomerE");
        keywordType = getIntent().getIntExtra("KeywordType", 0);
        // A missing KeywordType defaults to 0. In that case no hint or input type is set, and
        // onSelect(String) leaves cE unchanged; a missing PrecinctID defaults to 0.
        precinctID = getIntent().getLongExtra("PrecinctID", 0l);
        
        if(keywordType == 1){
            edtSearch.setHint("请输入联系人");
        }else if(keywordType == 2){
            edtSearch.setHint("请输入联系电话");
            // Phone mode switches the keyboard to numbers, with the decimal flag allowed.
            edtSearch.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }else if(keywordType == 3){
            edtSearch.setHint("请输入房号和地址");
        }
        
        lnlKeyword.setVisibility(View.GONE);
        
        lstCustomer = new ArrayList<CustomerE>();
        adpSearchResult = new SearchResultAdapter(this, lstCustomer);
        lsvSearchResult.setAdapter(adpSearchResult);
        
        // An empty keyword loads an initial result list before the user types anything.
        runRunnableGetCustomer("");
    }

    private void initListener() {
        
        //标题右键
        titleBar.setCommonTopbarRightBtnListenerBC(new HomeTitleBar.CommonTopbarRightBtnListenerBC() {
            @Override
            public void onAction() {
                // The right title button, labelled 清除, returns the caller's customer with the
                // field for the current mode set to an empty string.
                onSelect("");
            }
        });
        
        //搜索提交
        edtSearch.setOnEditorActionListener(new EditText.OnEditorActionListener() {
          @Override
          public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
              //隐藏软键盘
              PublicFunction.closeKeyBoard(ServiceChooseHouse.this);
              // Returning true consumes the editor action, so it only hides the keyboard;
              // searching is driven by the text watcher instead.
              return true;
          }
        });
        
        //输入关键字
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void afterTextChanged(Editable s) {
                String edtString = edtSearch.getText().toString().trim();
                txvKeyword.setText(edtString);
                
                // A request is sent on every non-empty change, so typing three characters sends
                // three requests. Emptying the field only hides the keyword row, without
                // searching.
                if(!TextUtils.isEmpty(edtString)){
                    lnlKeyword.setVisibility(View.VISIBLE);
                    runRunnableGetCustomer(edtString);
                }else{
                    lnlKeyword.setVisibility(View.GONE);
                }
            }
        });
        
        //关键字搜索取消
        txvSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher, which hides the keyword row. The explicit
                // empty-keyword request then reloads the unfiltered list.
                edtSearch.setText("");
                runRunnableGetCustomer("");
            }
        });
        
        //选择输入的关键字
        lnlKeyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking the keyword row returns the typed text itself rather than a customer
                // found by the search.
                String edtString = txvKeyword.getText().toString().trim();
                onSelect(edtString);
            }
        });
        
        //结果点击
        lsvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its header row in item positions, so one is
                // subtracted to index lstCustomer; the first result arrives as position 1.
                CustomerE selectCustomer = lstCustomer.get(position - 1);
                onSelect(selectCustomer);
            }
        });
    }
    
    /**
     * 选择搜索客户
     */
    private void onSelect(String CustomValue){
        // Name and house modes reset CustomerID to 0, and house mode also resets HouseID, so the
        // returned entity carries the typed text without those IDs. Phone mode keeps the existing
        // IDs.
        if(keywordType == 1){
            cE.CustomerName = CustomValue;
            cE.CustomerID = 0L;
        }else if(keywordType == 2){
            cE.MobilePhone = CustomValue;
        }else if(keywordType == 3){
            cE.HouseName = CustomValue;
            cE.CustomerID = 0L;
            cE.HouseID = 0L;
        }
        onSelect(cE);
    }
    
    /**
     * 选择搜索客户
     */
    private void onSelect(CustomerE selectCustomer){
        //返回数据
        Intent intent = new Intent();
        // The customer travels as a Serializable under the key CustomerE, the same key initData
        // uses to read the incoming one.
        Bundle bundle = new Bundle();
        bundle.putSerializable("CustomerE", selectCustomer);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        
        finish();
    }
    
    /**
     * 按关键字加载客户
     */
    private void runRunnableGetCustomer(String Keyword){
        // GetCustomerE is an inner class, so it is created through a CustomerE instance.
        CustomerE entity = new CustomerE();
        CustomerE.GetCustomerE requestE = entity.new GetCustomerE();
        
        requestE.Keyword = Keyword;
        requestE.KeywordType = keywordType;
        requestE.PrecinctID = precinctID;
        
        //查询
        BaseRequestBean requestBean = bllOn.getCustomer(requestE);
        // The request is built by B_Service.getCustomer, and its results come back through
        // onHttpSuccess.
        mHttpTask.doRequest(requestBean);
    }
    
    /**
     * 处理查询结果
     */
    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appcode) {
        super.onHttpSuccess(responseData, appcode);
        
        // Only appcode 602001 updates the list. It is cleared before parsing, so a null or empty
        // Record shows no results.
        if(appcode.equals("602001")) {        //查询客户
            List jRecord = responseData.Record;
            lstCustomer.clear();
            if(jRecord != null && !jRecord.isEmpty()) {
                // Record is turned into text with toString and parsed back into CustomerE objects
                // by fastjson.
                List<CustomerE>   lst = JSON.parseArray(jRecord.toString(), CustomerE.class);
                lstCustomer.addAll(lst);  
            }            
            
            adpSearchResult.notifyDataSetChanged();
        } 
    }
    
    
    /**
     * 客户列表适配器
     */
    private static class SearchResultAdapter extends BaseAdapter{
        private Context context;
        private LayoutInflater inflater;
        private List<CustomerE> list;
        
        /**
         * Holds the activity's lstCustomer by reference, so clearing and refilling that list and
         * then calling notifyDataSetChanged is how the results change.
         */
        public SearchResultAdapter(Context context,List<CustomerE> list){
            this.context = context;
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item ID.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CustomerE model = list.get(position);
            ViewHolder holder = null;
            // New row views are inflated once and tagged with a ViewHolder. Reused views take
            // their holder from the tag instead of looking up their children again.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.basic_list_item_service_choose_house,null);
                holder = new ViewHolder();
                holder.txvCustomerName = (TextView) convertView.findViewById(R.id.txvCustomerName);
                holder.txvMobilePhone = (TextView) convertView.findViewById(R.id.txvMobilePhone);
                holder.txvHouseName = (TextView) convertView.findViewById(R.id.txvHouseName);
                
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            
            //工单客户名称
            holder.txvCustomerName.setText(model.CustomerName);
            //工单客户电话
            String strMobilePhone = model.MobilePhone;
            // Numbers longer than 7 characters have characters 3 to 6 masked, so 13812345678
            // becomes 138****5678 and 12345678 becomes 123****8. Shorter or null values are shown
            // unchanged.
            if (null != strMobilePhone && strMobilePhone.length() > 7){
                strMobilePhone = strMobilePhone.substring(0, 3) + "****" + strMobilePhone.substring(7, strMobilePhone.length());
            }
            holder.txvMobilePhone.setText(strMobilePhone);
            //房号名称
            holder.txvHouseName.setText(model.HouseName);
            
            return convertView;
        }
        
        /**
         * Caches the three text views of one row so getView need not search for them on every
         * bind.
         */
        private class ViewHolder {
            public TextView txvCustomerName;
            public TextView txvMobilePhone;
            public TextView txvHouseName;
       }
    }
}
