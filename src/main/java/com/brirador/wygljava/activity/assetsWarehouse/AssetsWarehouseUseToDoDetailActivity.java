package com.brirador.wygljava.activity.assetsWarehouse;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.AssetsWareHouseUseToDoGoodsListAdapter;
import com.brirador.wygljava.agent.data.bean.assetsWarehouse.BAssetsWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseInUseToDoAndBackBillE;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseMaterialE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 资产领用单详情 (3050130): the bill head and its goods; a bill under review (CheckStatus 2)
 * can be taken back (3050139), which returns RESULT_OK so the list reloads.
 */
public class AssetsWarehouseUseToDoDetailActivity extends BaseActivity {
    protected long ID;
    protected int CheckStatus;
    protected int goodsType = 1;                     // 1 领用数量, 2 归还数量
    private List<AssetsWarehouseMaterialE> materialEs = new ArrayList<>();
    private AssetsWareHouseUseToDoGoodsListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_assetswarehouse_usetodo_detail);
        readExtras();
        ((TextView) findViewById(R.id.tv_title)).setText(goodsType == 1 ? "领用单详情" : "归还单详情");
        adapter = new AssetsWareHouseUseToDoGoodsListAdapter(this, materialEs, goodsType);
        ((ListView) findViewById(R.id.lv_data)).setAdapter(adapter);
        findViewById(R.id.lnlTopBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View btn_operate = findViewById(R.id.btn_operate);
        btn_operate.setVisibility(CheckStatus == 2 ? View.VISIBLE : View.GONE);
        btn_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseRequestBean<BAssetsWarehouseAbout> bean = new BaseRequestBean<BAssetsWarehouseAbout>();
                BAssetsWarehouseAbout about = new BAssetsWarehouseAbout();
                bean.t = about;
                bean.Data = about.operateAssets(ID, CheckStatus);
                mHttpTask.doRequest(bean);
            }
        });
        showLoadingMessage();
        BaseRequestBean<BAssetsWarehouseAbout> bean = new BaseRequestBean<BAssetsWarehouseAbout>();
        BAssetsWarehouseAbout about = new BAssetsWarehouseAbout();
        bean.t = about;
        bean.Data = detailRequest(about);
        mHttpTask.doRequest(bean);
    }

    protected void readExtras() {
        ID = getIntent().getLongExtra("ID", 0);
        CheckStatus = getIntent().getIntExtra("CheckStatus", 0);
    }

    protected Object detailRequest(BAssetsWarehouseAbout about) {
        return about.getAssetsUseToByID(ID);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        if (appCode.equals("3050130") || appCode.equals("3050136")) {
            List records = responseData.Record;
            if (records != null && records.size() > 0) {
                JSONObject record = (JSONObject) records.get(0);
                AssetsWarehouseInUseToDoAndBackBillE bill = JSON.parseObject(record.toJSONString(), AssetsWarehouseInUseToDoAndBackBillE.class);
                ((TextView) findViewById(R.id.tv_bill_no)).setText("单号:" + bill.BillNo);
                ((TextView) findViewById(R.id.tv_apply_user)).setText("申请人:" + bill.ApplyUserName);
                ((TextView) findViewById(R.id.tv_house)).setText("仓库:" + bill.StoreHouseName);
                ((TextView) findViewById(R.id.tv_date)).setText("提交日期:" + bill.SubmitDate);
                materialEs.clear();
                if (record.containsKey("DetailJson")) {
                    materialEs.addAll(JSON.parseArray(record.getString("DetailJson"), AssetsWarehouseMaterialE.class));
                }
                adapter.notifyDataSetChanged();
            }
        } else if (appCode.equals("3050139")) {
            toastShow("收回成功", Toast.LENGTH_SHORT);
            setResult(RESULT_OK);
            finish();
        }
    }
}
