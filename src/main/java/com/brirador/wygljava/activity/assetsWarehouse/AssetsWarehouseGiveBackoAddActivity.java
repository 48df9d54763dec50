/*
 * Builds and submits a give-back request for warehouse materials. initView fills the bill header
 * from the logged-in user's stored data and builds the list adapter over select. initData reads
 * the warehouse id from the launching intent and wires the title bar's submit button. The add
 * button opens a goods picker for a result. onActivityResult merges the picked materials into
 * select, and onHttpSuccess turns the server response into rc and closes the screen on success.
 */
package com.brirador.wygljava.activity.assetsWarehouse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.AssetsWareHouseUseToDoAddAndBackAdapter;
import com.brirador.wygljava.agent.data.bean.assetsWarehouse.BAssetsWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseInUseToDoAddE;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseMaterialE;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseUseAndReturnWithMaterialE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.List;

//归还申请
public class AssetsWarehouseGiveBackoAddActivity extends BaseActivity {
    private TextView tv_ApplyUser;
    private TextView tv_ApplyDept;
    private TextView tv_InOutStockDate;
    private TextView tv_House;
    private HomeTitleBar hometitle;
    private LinearLayout lylt_add;
    private FullSizeListView lv_data;
    /**
     * Request code used to launch the goods picker and to recognise its result in
     * onActivityResult.
     */
    public final int GetMaterials = 99;
    public final String TYPE = "TYPE";
    public int type = 1;
    /**
     * Warehouse id; it stays 0 until initData reads the launching intent, and it is forwarded to
     * the goods picker.
     */
    public int StoreHouseId = 0;
    /**
     * Holds the outcome of the last response; because it is a field, a response that matches none
     * of the branches in onHttpSuccess keeps the previous code and summary.
     */
    private ReturnCodeE rc = new ReturnCodeE();
    private AssetsWareHouseUseToDoAddAndBackAdapter adapter;
    /**
     * Lines being returned; the adapter is built over this list, onActivityResult merges picks
     * into it, and submit sends it.
     */
    private List<AssetsWarehouseUseAndReturnWithMaterialE> select = new ArrayList<>();
    /**
     * Bill header sent with the lines; initView fills it from stored user data, and initData sets
     * the warehouse id.
     */
    private AssetsWarehouseInUseToDoAddE assetsWarehouseInUseToDoAddE = new AssetsWarehouseInUseToDoAddE();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_assetswarehouse_giveback_add);

        // initView must run first, because it creates the adapter and header values that initData
        // and the submit listener use.
        initView();
        initData();
    }

    private void initView() {

        hometitle = (HomeTitleBar) findViewById(R.id.hometitle);
        lylt_add = findViewById(R.id.lylt_add);
        lv_data = findViewById(R.id.lv_data);
        tv_ApplyUser = findViewById(R.id.tv_ApplyUser);
        tv_ApplyDept = findViewById(R.id.tv_ApplyDept);
        tv_InOutStockDate = findViewById(R.id.tv_InOutStockDate);
        tv_House = findViewById(R.id.tv_House);
        tv_ApplyUser.setText(LocalStoreSingleton.getInstance().getUserName());
        tv_ApplyDept.setText(LocalStoreSingleton.getInstance().getDepartmentName());
        tv_House.setText(LocalStoreSingleton.getInstance().getPrecinctName());
        tv_InOutStockDate.setText(DataUtils.getNowToFormatShort());
        assetsWarehouseInUseToDoAddE.HouseId = LocalStoreSingleton.getInstance().getPrecinctID() + "";
        // Writes "0" here because StoreHouseId still holds its default; initData replaces it with
        // the intent value.
        assetsWarehouseInUseToDoAddE.StoreHouseId = StoreHouseId + "";
        assetsWarehouseInUseToDoAddE.InOutStockDate = DataUtils.getNowToFormatShort();
        assetsWarehouseInUseToDoAddE.ApplyUserAccount = LocalStoreSingleton.getInstance().getUserAccount();
        assetsWarehouseInUseToDoAddE.ApplyUserName = LocalStoreSingleton.getInstance().getUserName();
        assetsWarehouseInUseToDoAddE.ApplyDeptId = LocalStoreSingleton.getInstance().getDepartmentID();
        assetsWarehouseInUseToDoAddE.BusType = "9501";

        adapter = new AssetsWareHouseUseToDoAddAndBackAdapter(this, select, 2);
        lv_data.setAdapter(adapter);
    }

    private void setView() {
    }

    private void initData() {
        type = getIntent().getIntExtra(TYPE, 1);
        // Falls back to 1 when the caller sent no warehouse id.
        StoreHouseId = getIntent().getIntExtra("StoreHouseId", 1);
        assetsWarehouseInUseToDoAddE.StoreHouseId = StoreHouseId + "";

        setView();
        hometitle.setLeftBtnVisibleFH(View.VISIBLE);
        hometitle.setCenterTitle("归还申请");
        hometitle.setRightBtnVisibleBC(View.VISIBLE);
        hometitle.setRightBtnBCText("提交");
        hometitle.requestFocus();
        hometitle.setCommonTopbarRightBtnListenerBC(new HomeTitleBar.CommonTopbarRightBtnListenerBC() {
            @Override
            public void onAction() {
                // Submit is refused when there are no lines, or when any line's amount is 0 or
                // less; that includes lines added with amount 0 because their stock was below 1.
                if (adapter.getBillDataWithMaterialEs().size() == 0) {
                    toastShow("请先选择物品", 0);
                    return;
                }
                for (AssetsWarehouseUseAndReturnWithMaterialE temp : adapter.getBillDataWithMaterialEs()) {
                    if (temp.MinUnitAmount <= 0) {
                        toastShow("归还数量不能为0，请重新确认", 0);
                        return;
                    }
                }
                showLoadingMessage();
                BaseRequestBean<BAssetsWarehouseAbout> baseRequestBean = new BaseRequestBean<>();
                BAssetsWarehouseAbout temp = new BAssetsWarehouseAbout();
                baseRequestBean.t = temp;
                // The payload is built from select and the header, and the response comes back
                // through onHttpSuccess.
                baseRequestBean.Data = temp.addGiveBackBill(select, assetsWarehouseInUseToDoAddE);
                mHttpTask.doRequest(baseRequestBean);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set again on each resume; it reuses the launching intent with its extras
        // and adds the business type and warehouse id.
        lylt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                intent.putExtra(TYPE, assetsWarehouseInUseToDoAddE.BusType);
                intent.putExtra("StoreHouseId", StoreHouseId);
                intent.setClass(AssetsWarehouseGiveBackoAddActivity.this, AssetsWarehouseGiveBackAddGoodsActivity.class);
                startActivityForResult(intent, GetMaterials);
            }
        });
    }

    @Override
    public void onHttpSuccess(BaseResponseData httpResponse, String appCode) {
        super.onHttpSuccess(httpResponse, appCode);
        // "-999" maps to code -999 and "0000" to code 1; any other response code with no records
        // maps to -998 with a fixed message.
        if (httpResponse.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = httpResponse.NWErrMsg;
        } else if (httpResponse.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = httpResponse.NWErrMsg;
        } else {
            if (httpResponse.records == null) {
                rc.Code = -998;
                rc.Summary = "没有记录";
            }
        }
        // Any code of 0 or less shows the summary, dismisses the loading dialog and keeps the
        // screen open.
        if (rc.Code <= 0) {
            toastShow(rc.Summary, 0);
            dialogDismiss();
            return;
        }

        // Only a response with this app code ends the screen, reporting RESULT_OK to the caller.
        if (appCode.equals("3050135")) {
            toastShow("上传成功", 0);
            setResult(RESULT_OK);
            finish();
        }

    }

    @Override
    public void onHttpFailure(BaseResponseData httpResponse, String appCode) {
        super.onHttpFailure(httpResponse, appCode);

    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GetMaterials && resultCode == RESULT_OK) {
            // The picker must put a list under "RESULTS"; without it checked is null and the loop
            // below throws.
            List<AssetsWarehouseMaterialE> checked = (List<AssetsWarehouseMaterialE>) (List) data
                    .getSerializableExtra("RESULTS");


            // j is declared outside the inner loop so that afterwards j == select.size() means no
            // existing line matched; a break leaves j smaller.
            int j = 0;
            for (AssetsWarehouseMaterialE temp : checked) {
                for (j = 0; j < select.size(); j++) {

                    // 已选且数量将超出库存时，取库存数量
                    if (temp.ID == (select.get(j).FromDetailID)) {
                        // Each repeat pick adds 1, capped at the stock amount. Example: a line at
                        // 3 with stock "3.5" gives 3 + 1 = 4 > 3.5, so the amount becomes 3.5. A
                        // non-numeric stock string makes parseFloat throw.
                        if (select.get(j).MinUnitAmount + 1 > Float.parseFloat(temp.BuyUnInStockAmount)) {
                            select.get(j).MinUnitAmount = Float.parseFloat(temp.BuyUnInStockAmount);
                        } else {
                            select.get(j).MinUnitAmount += 1;
                        }
                        break;
                    }
                }
                if (j == select.size()) {
                    AssetsWarehouseUseAndReturnWithMaterialE single = new AssetsWarehouseUseAndReturnWithMaterialE();
                    // Example: stock "0.5" gives a new line an amount of 0, which the submit check
                    // rejects until the amount is changed.
                    if (Float.parseFloat(temp.BuyUnInStockAmount) >= 1) {
                        single.MinUnitAmount = 1;
                    } else {
                        single.MinUnitAmount = 0;
                    }
                    single.BuyUnInStockAmount=temp.MinUnitAmount;
                    single.MaterialID = Long.valueOf(temp.MaterialID);
                    single.MaterialName = temp.MaterialName;
                    single.MaterialCode = temp.MaterialCode;
                    single.AssetClassName = temp.AssetClassName;
                    single.MinUnitName = temp.MinUnitName;
                    single.Brand = temp.Brand;
                    single.Spec = temp.Spec;
                    single.Model = temp.Model;
                    single.AssetCode = temp.AssetCode;
                    single.FromDetailID = temp.ID;
                    single.RepairNo = temp.RepairNo;
                    single.BillNo = temp.BillNo;
                    single.FileID = temp.FileID;
                    single.StockPrice = temp.StockPrice;
                    select.add(single);

                }

            }

            // Refreshes the list view from the merged select.
            adapter.update(select);
        }
    }
}
