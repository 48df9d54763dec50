/*
 * Lets the user pick one dispatch department from a list loaded from the server, and returns that
 * department's user ID and payment type to the calling activity. onCreate binds the views, builds
 * the adapter over mDepartmentList and starts the request. onHttpSuccess refills that same list
 * and refreshes the adapter. Row clicks store the chosen index in mCurrPos. The top-right button's
 * listener, set in onResume, reads that index to check the choice, then finishes with RESULT_OK.
 */
package com.brirador.wygljava.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.entity.service.ServiceDepartmentE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择派单部门
 */
public class ServiceChooseDepartment extends BaseActivity {
    private LinearLayout lnlTopBack;
    private LinearLayout lnlTopOp;
    private TextView txvTopTitle;

    private FullSizeListView lsvDepartment;
    private SimpleListAdapter<ServiceDepartmentE> mAdapter;
    private List<ServiceDepartmentE> mDepartmentList = new ArrayList<>();
    /**
     * Index into mDepartmentList of the selected row. -1 means nothing is selected, and the submit
     * button refuses to continue in that state.
     */
    private int mCurrPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_service_choose_department);
        
        initView();
        
        initData();
    }

    private void initView() {
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        lnlTopOp = (LinearLayout) findViewById(R.id.lnlTopOp);
        txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
        lsvDepartment = (FullSizeListView) findViewById(R.id.lsvDepartment);
    }

    private void initData() {
        txvTopTitle.setText("选择派单部门");
        
        // The adapter keeps a reference to mDepartmentList, so onHttpSuccess fills that list in
        // place instead of replacing it.
        mAdapter = new SimpleListAdapter<ServiceDepartmentE>(mContext, mDepartmentList, R.layout.adapter_department_list) {
            @Override
            public void convert(ViewHolder holder, ServiceDepartmentE entity, final int position) {
                // The department name goes into txvServiceUserName and the user name into
                // txvServiceUserDepartment.
                holder.setText(R.id.txvServiceUserName, entity.getParamDepartmentName());
                holder.setText(R.id.txvServiceUserDepartment, entity.getParamUserName());
                
                CheckBox ckb = (CheckBox) holder.getView(R.id.ckbServiceUser);
                // Reset first because row views are reused; without it a recycled row could stay
                // checked for a different department.
                ckb.setChecked(false);
                if (position == mCurrPos) {
                    ckb.setChecked(true);
                }
                
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Storing the position and redrawing every row makes convert check only
                        // the box at mCurrPos, so the list acts like a single-choice group.
                        mCurrPos = position;
                        notifyDataSetChanged();
                    }
                });
            }
        }; 
        lsvDepartment.setAdapter(mAdapter);
        
        runGetDepartmentList();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Listeners are set here, so they are registered again on each resume, and each call
        // replaces the previous listener.
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        lnlTopOp.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (mCurrPos == -1) {
                    toastShow("请选择派单部门", Toast.LENGTH_SHORT);
                    return;
                }
                
            	String PaymentType = mDepartmentList.get(mCurrPos).getPaymentType();
            	String ParamUserID = mDepartmentList.get(mCurrPos).getParamUserID();

            	// 检测是否有部门人员
            	if (TextUtils.isEmpty(ParamUserID)) {
                    ServiceChooseDepartment.this.toastShow("此派单部门下没有绑定人员，不允许提交", Toast.LENGTH_SHORT);
                    return;
                }
            	
                // The caller receives ParamUserID and PaymentType as extras alongside RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("ParamUserID", ParamUserID);
                intent.putExtra("PaymentType", PaymentType);
                ServiceChooseDepartment.this.setResult(RESULT_OK, intent);
                ServiceChooseDepartment.this.finish();
            }
        });
    }
    
    /**
     * 获取部门列表
     */
    private void runGetDepartmentList() {
        showLoadingMessage();
        
        // The request carries the B_Service object in t and the result of getDepartmentInfo() in
        // Data. The reply comes back through onHttpSuccess with appcode 252018.
        BaseRequestBean requestBean = new BaseRequestBean();
        B_Service bllOn = new B_Service();
        requestBean.t = bllOn;
        requestBean.Data = bllOn.getDepartmentInfo();
        
        mHttpTask.doRequest(requestBean);
    }
    
    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appcode) {
        super.onHttpSuccess(responseData, appcode);
        
        // Only the department list reply is handled here; other appcodes are left to the base
        // class.
        if (appcode.equals("252018")) {
            final List<ServiceDepartmentE> listDepartment = new ArrayList<>();
            List array = responseData.Record;
            // A null or empty Record yields an empty list, which still clears any previous
            // departments below.
            if (array != null && !array.isEmpty()) {
                listDepartment.addAll(JSON.parseArray(array.toString(), ServiceDepartmentE.class));
            }
            
            mDepartmentList.clear();
            mDepartmentList.addAll(listDepartment);
            mAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onHttpFinish() {
        // The loading dialog is dismissed 800 ms after the request ends rather than at once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialogDismiss();
            }
        }, 800);
        
        super.onHttpFinish();
    }
}
