package com.brirador.wygljava.activity.warehouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.warehouse.BWarehouseAbout;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.List;

/**
 * 物料仓库主页 (menu 7746): picks the warehouse, loads the amount permission (64) and opens the
 * in-store, out-store, requisition, return and stock screens.
 */
public class WarehouseMainActivity extends BaseActivity implements View.OnClickListener {
    private final short requestWarehouse = 11;       // 选择仓库
    private TextView tv_warehouse_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_warehouse_main);
        tv_warehouse_name = (TextView) findViewById(R.id.tv_warehouse_name);
        tv_warehouse_name.setOnClickListener(this);
        findViewById(R.id.lnlTopBack).setOnClickListener(this);
        int[] ids = {R.id.tv_in_list, R.id.tv_in_add, R.id.tv_in_verify, R.id.tv_out_list, R.id.tv_out_add,
                R.id.tv_out_verify, R.id.tv_goods_apply, R.id.tv_goods_apply_verify, R.id.tv_return,
                R.id.tv_return_verify, R.id.tv_goods_list};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        runGetAuthorityControl();
        if (LocalStoreSingleton.getInstance().getWarehouseID() == 0) {
            startActivityForResult(new Intent(this, WarehouseSelectAvtivity.class), requestWarehouse);
        } else {
            tv_warehouse_name.setText(LocalStoreSingleton.getInstance().getWarehouseName());
        }
    }

    private void runGetAuthorityControl() {
        BaseRequestBean<BWarehouseAbout> bean = new BaseRequestBean<BWarehouseAbout>();
        BWarehouseAbout bWarehouseAbout = new BWarehouseAbout();
        bean.t = bWarehouseAbout;
        bean.Data = bWarehouseAbout.getAuthorityControl("1");
        mHttpTask.doRequest(bean);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        int id = v.getId();
        if (id == R.id.lnlTopBack) {
            finish();
            return;
        } else if (id == R.id.tv_warehouse_name) {
            startActivityForResult(new Intent(this, WarehouseSelectAvtivity.class), requestWarehouse);
            return;
        } else if (id == R.id.tv_in_list) {
            intent.setClass(this, WarehouseInStoreListActivity.class);
            intent.putExtra("TYPE", 0);
        } else if (id == R.id.tv_in_add) {
            intent.setClass(this, WarehouseInAddAndChangeActivity.class);
            intent.putExtra("TYPE", 0);
        } else if (id == R.id.tv_in_verify) {
            intent.setClass(this, WarehouseInStoreVerifyActivity.class);
        } else if (id == R.id.tv_out_list) {
            intent.setClass(this, WarehouseOutStoreListActivity.class);
            intent.putExtra("TYPE", 0);
        } else if (id == R.id.tv_out_add) {
            intent.setClass(this, WarehouseOutAddAndChangeActivity.class);
            intent.putExtra("TYPE", 0);
        } else if (id == R.id.tv_out_verify) {
            intent.setClass(this, WarehouseOutStoreVerifyActivity.class);
        } else if (id == R.id.tv_goods_apply) {
            intent.setClass(this, GoodsApplyActivity.class);
            intent.putExtra("title", "申领");
        } else if (id == R.id.tv_goods_apply_verify) {
            intent.setClass(this, GoodsApplyActivity.class);
            intent.putExtra("title", "审核");
        } else if (id == R.id.tv_return) {
            intent.setClass(this, ReturnGoodsApplyActivity.class);
            intent.putExtra("title", "退货");
        } else if (id == R.id.tv_return_verify) {
            intent.setClass(this, ReturnGoodsApplyActivity.class);
            intent.putExtra("title", "退货审核");
        } else if (id == R.id.tv_goods_list) {
            intent.setClass(this, WarehouseGoodsListActivity.class);
            intent.putExtra("TYPE", 0);
        }
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestWarehouse) {
            if (resultCode == Activity.RESULT_OK) {
                tv_warehouse_name.setText(LocalStoreSingleton.getInstance().getWarehouseName());
            } else if (LocalStoreSingleton.getInstance().getWarehouseID() == 0) {
                finish();
            }
        }
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        if (appCode.equals("64")) {
            List records = responseData.Record;
            if (records != null && records.size() > 0) {
                String value = ((JSONObject) records.get(0)).getString("TYPE_VALUE");
                if (value != null) {
                    LocalStoreSingleton.getInstance().storeAuthorityControlID(value);
                }
            }
        }
    }
}
