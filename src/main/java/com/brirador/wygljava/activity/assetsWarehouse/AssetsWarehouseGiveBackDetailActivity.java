package com.brirador.wygljava.activity.assetsWarehouse;

import com.brirador.wygljava.agent.data.bean.assetsWarehouse.BAssetsWarehouseAbout;

/**
 * 资产归还单详情 (3050136); same screen as the requisition detail.
 */
public class AssetsWarehouseGiveBackDetailActivity extends AssetsWarehouseUseToDoDetailActivity {
    @Override
    protected void readExtras() {
        ID = getIntent().getLongExtra("ID", 0);
        CheckStatus = getIntent().getIntExtra("extra_check_status", 0);
        goodsType = 2;
    }

    @Override
    protected Object detailRequest(BAssetsWarehouseAbout about) {
        return about.getAssetsGiveBackByID(ID);
    }
}
