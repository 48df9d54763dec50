/*
 * Shows the read-only basic details of one visa sheet. onCreateView binds the views with
 * ButterKnife, takes the sheet ID from the hosting activity's intent and sends a request built by
 * MiantenanceAbout through mHttpTask. When a reply with app code 604003 reaches onHttpSuccess, its
 * first record is parsed into VisaBasicViewData and setDataView copies the fields into the
 * TextViews. The binding is released in onDestroy.
 */
package com.brirador.wygljava.fragment.maintenanceVisa;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.maintenanceVisaSheet.MiantenanceAbout;
import com.brirador.wygljava.agent.data.entity.maintenanceVisaSheet.VisaBasicViewData;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.fragment.BaseFragment;

import java.util.List;

public class VisaItemBasicFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.tv_ServicesID)
    TextView tv_ServicesID;
    @BindView(R.id.tv_UpdateUserName)
    TextView tv_UpdateUserName;
    @BindView(R.id.tv_HouseName)
    TextView tv_HouseName;
    @BindView(R.id.tv_CustomerName)
    TextView tv_CustomerName;
    @BindView(R.id.tv_ContactName)
    TextView tv_ContactName;
    @BindView(R.id.tv_ContactPhone)
    TextView tv_ContactPhone;
    @BindView(R.id.tv_SourcesName)
    TextView tv_SourcesName;
    @BindView(R.id.tv_ReceptionUserName)
    TextView tv_ReceptionUserName;
    @BindView(R.id.tv_ReceptionDate_T)
    TextView tv_ReceptionDate_T;
    @BindView(R.id.tv_ServiceKindName)
    TextView tv_ServiceKindName;
    @BindView(R.id.tv_ServiceStateName)
    TextView tv_ServiceStateName;
    @BindView(R.id.tv_AccomplishTime_T)
    TextView tv_AccomplishTime_T;
    @BindView(R.id.tv_IsBreakName)
    TextView tv_IsBreakName;
    @BindView(R.id.tv_ArriveDate_T)
    TextView tv_ArriveDate_T;
    @BindView(R.id.tv_MakeUpStatusName)
    TextView tv_MakeUpStatusName;
    @BindView(R.id.tv_MakeUpDate_T)
    TextView tv_MakeUpDate_T;
    @BindView(R.id.tv_Remark)
    TextView tv_Remark;
    @BindView(R.id.tv_Satisfaction)
    TextView tv_Satisfaction;
    @BindView(R.id.tv_BackDate)
    TextView tv_BackDate;


    //绑定butterKnife
    private Unbinder mUnbinder;

    /**
     * 签证单ID
     */
    private long ID = 0;

    private VisaBasicViewData data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_maintenance_visaitem_basic, container, false);
        //初始化绑定框架
        mUnbinder = ButterKnife.bind(this, view);
        initView(view);

        getData();

        return view;
    }

    private void initView( View v){
        // Read from the activity's intent, not from fragment arguments; a missing extra leaves 0,
        // and the request is still sent with that ID.
        ID  = getActivity().getIntent().getLongExtra("ID",0);
    }

    private void getData(){
        showLoadingMessage();
        BaseRequestBean requestBean = new BaseRequestBean();
        MiantenanceAbout miantenanceAbout = new MiantenanceAbout();

        // The request payload and the MiantenanceAbout instance that built it travel together in
        // the bean.
        requestBean.Data = miantenanceAbout.getVisaBasicData(ID);
        requestBean.t = miantenanceAbout;
        mHttpTask.doRequest(requestBean);
    }

    private void setDataView(){
        tv_ServicesID.setText(data.ServicesID);
        tv_UpdateUserName.setText(data.UpdateUserName);
        // The names differ here: the house view shows CustomerRoomName, and the satisfaction view
        // below shows SatisfactionName.
        tv_HouseName.setText(data.CustomerRoomName);
        tv_CustomerName.setText(data.CustomerName);
        tv_ContactName.setText(data.ContactName);
        tv_ContactPhone.setText(data.ContactPhone);
        tv_SourcesName.setText(data.SourcesName);
        tv_ReceptionUserName.setText(data.ReceptionUserName);
        tv_ReceptionDate_T.setText(data.ReceptionDate);
        tv_ServiceKindName.setText(data.ServiceKindName);
        tv_ServiceStateName.setText(data.ServiceStateName);
        tv_AccomplishTime_T.setText(data.AccomplishTime_T);
        tv_ArriveDate_T.setText(data.ArriveDate_T);
        tv_IsBreakName.setText(data.IsBreakName);
        tv_MakeUpStatusName.setText(data.MakeUpStatusName);
        tv_MakeUpDate_T.setText(data.MakeUpDate_T);
        tv_Remark.setText(data.Remark);
        tv_Satisfaction.setText(data.SatisfactionName);
        tv_BackDate.setText(data.BackDate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        // Replies with any other app code get only the base class handling.
        if(appCode.equals("604003")){
            List<JSONObject> jsonObjects = (List<JSONObject>) responseData.Record;
            if(jsonObjects != null && !jsonObjects.isEmpty()){
                // Only the first record is used; any further records are ignored.
                data = JSON.parseObject(jsonObjects.get(0).toString(),VisaBasicViewData.class);
            }else{
                // An empty or missing record list still reaches setDataView with a blank object,
                // so the views are overwritten rather than left holding older text.
                data = new VisaBasicViewData();
            }
            setDataView();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁ButterKnife
        mUnbinder.unbind();
    }
}
