/*
 * Shows one stock-in bill, loaded by the "ID" intent extra, and lets the user delete it or submit
 * it for approval. onCreate binds the views, then initData wires the title-bar delete button,
 * attaches the item adapter and starts the load request. Every server reply comes back through
 * onHttpSuccess, which picks a branch by reFlag. A bill reply fills billDataWithoutMaterialE and
 * billDataWithMaterialEs and then calls setData. setData shows the header fields, the item rows
 * and the action controls that the bill's status allows. Submitting sends an HTTP request only for
 * BusType 9001; any other type opens a web form instead.
 */
package com.brirador.wygljava.activity.assetsWarehouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.adapter.AssetsWareHouseGoodsInStoreDetailAdapter;
import com.brirador.wygljava.agent.data.bean.assetsWarehouse.BAssetsWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseBillDataE;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseBillDataWithMaterialE;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseBillDataWithoutMaterialE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 入库单详情
 *
 */
public class AssetsWarehouseInStoreDetailActivity extends BaseActivityUpload {

    public final int GetMaterials = 99;
    private HomeTitleBar hometitle; // 标题栏
    private FullSizeListView lv_data; // 列表
    private LinearLayout lylt_more;
    private TextView tv_house_name, tv_DeptReceiveName, tv_BuyerName, tv_FinancialName, tv_CompanyName, tv_HouseType, tv_BusType, tv_warehouse, tv_gzdh, tv_Invoice, tv_ysData, tv_Invoicessdw, tv_more;
    private TextView tv_instore_date, tv_billID, tv_instore_status;
    private ScrollView scroll_view;
    private LinearLayout lylt_isgz_true, lylt_isgz_false, lylt_isgz_true1;
    private AssetsWareHouseGoodsInStoreDetailAdapter adapter;
    /**
     * Holds the outcome of the latest reply. The same object is overwritten by each call to
     * onHttpSuccess.
     */
    private ReturnCodeE rc = new ReturnCodeE();

    /**
     * Item rows of the bill. The field is replaced by a new list from DetailJson on each load, so
     * it stops being the list the adapter was built with.
     */
    private List<AssetsWarehouseBillDataWithMaterialE> billDataWithMaterialEs = new ArrayList<>();
    /**
     * Header of the bill. It starts as a fresh instance so the delete and submit handlers can read
     * it before the first load finishes.
     */
    private AssetsWarehouseBillDataWithoutMaterialE billDataWithoutMaterialE = new AssetsWarehouseBillDataWithoutMaterialE();
    private Button btn_fqsh;
    /**
     * Bill key taken from the intent. It is used for the load, delete and update requests and for
     * the web form URL.
     */
    private long ID = 0;

    public final String TYPE = "TYPE";
    public final String BillID = "BillID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_assetswarehouse_in_detail);
        initView();
        initData();
    }

    private void initView() {
        hometitle = (HomeTitleBar) findViewById(R.id.hometitle);
        lv_data = (FullSizeListView) findViewById(R.id.lv_data);
        lylt_more = (LinearLayout) findViewById(R.id.lylt_more);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        lylt_isgz_true = (LinearLayout) findViewById(R.id.lylt_isgz_true);
        lylt_isgz_false = (LinearLayout) findViewById(R.id.lylt_isgz_false);
        lylt_isgz_true1 = (LinearLayout) findViewById(R.id.lylt_isgz_true1);
        tv_house_name = (TextView) findViewById(R.id.tv_house_name);
        tv_DeptReceiveName = (TextView) findViewById(R.id.tv_DeptReceiveName);
        tv_BuyerName = (TextView) findViewById(R.id.tv_BuyerName);
        tv_FinancialName = (TextView) findViewById(R.id.tv_FinancialName);
        tv_CompanyName = (TextView) findViewById(R.id.tv_CompanyName);
        tv_HouseType = (TextView) findViewById(R.id.tv_HouseType);
        tv_BusType = (TextView) findViewById(R.id.tv_BusType);
        tv_warehouse = (TextView) findViewById(R.id.tv_warehouse);
        tv_gzdh = (TextView) findViewById(R.id.tv_gzdh);
        tv_Invoice = (TextView) findViewById(R.id.tv_Invoice);
        tv_Invoicessdw = (TextView) findViewById(R.id.tv_Invoicessdw);
        tv_ysData = (TextView) findViewById(R.id.tv_ysData);
        tv_more = (TextView) findViewById(R.id.tv_more);
        btn_fqsh = (Button) findViewById(R.id.btn_fqsh);
        tv_instore_date = (TextView) findViewById(R.id.tv_instore_date);
        tv_billID = (TextView) findViewById(R.id.tv_billID);
        tv_instore_status = (TextView) findViewById(R.id.tv_instore_status);
    }

    private void initData() {
        // A missing "ID" extra gives 0, and that 0 is still sent to the server.
        ID = getIntent().getLongExtra("ID", 0);
        // 设置标题栏
        hometitle.setLeftBtnVisibleFH(View.VISIBLE);
        hometitle.setCenterTitle("入库详情");
        hometitle.requestFocus();
        hometitle.setRightBtnBCText("删除");
        // Delete sends the ID together with BusType as it is at the moment of the tap. A
        // successful reply ends the screen in onHttpSuccess.
        hometitle.setCommonTopbarRightBtnListenerBC(new HomeTitleBar.CommonTopbarRightBtnListenerBC() {
            @Override
            public void onAction() {
                showLoadingMessage();
                BaseRequestBean baseRequestBean = new BaseRequestBean();
                BAssetsWarehouseAbout b = new BAssetsWarehouseAbout();
                baseRequestBean.t = b;
                baseRequestBean.Data = b.delInsStoreDataByID(ID, billDataWithoutMaterialE.BusType);
                mHttpTask.doRequest(baseRequestBean);
            }
        });
        // The adapter is built over the initial empty list. Because that field is later
        // reassigned, setData must hand the new list over through adapter.update.
        adapter = new AssetsWareHouseGoodsInStoreDetailAdapter(AssetsWarehouseInStoreDetailActivity.this, billDataWithMaterialEs);
        lv_data.setAdapter(adapter);

        // Only the request starts here. The views stay empty until onHttpSuccess calls setData.
        runGetInsStoreDataByID(ID);
    }

    //显示单据信息
    private void setData() {
        // Reads only the two bill fields, so it must run after onHttpSuccess has assigned them.
        tv_billID.setText(billDataWithoutMaterialE.BillNo);
        tv_instore_date.setText(DataUtils.getDateTimeFormatShort(billDataWithoutMaterialE.InOutStockDate));
        int CheckStatus = billDataWithoutMaterialE.CheckStatus;
        // This default covers statuses outside 0 to 4. For example, status 7 shows 未审核 with both
        // controls hidden.
        String instore_status = "未审核";
        // Delete and submit are offered only for unchecked (0) or returned (3) bills. Submit is
        // shown only to the user who created the bill. The other statuses hide both controls.
        hometitle.setRightBtnVisibleBC(View.GONE);
        btn_fqsh.setVisibility(View.GONE);
        switch (CheckStatus) {
            case 0:
                instore_status = "未审核";
                hometitle.setRightBtnVisibleBC(View.VISIBLE);
                btn_fqsh.setVisibility(billDataWithoutMaterialE.CreateUserID == LocalStoreSingleton.getInstance().getUserId() ? View.VISIBLE : View.GONE);
                break;
            case 1:
                instore_status = "已审核";
                break;
            case 2:
                instore_status = "审核中";
                break;
            case 3:
                btn_fqsh.setVisibility(billDataWithoutMaterialE.CreateUserID == LocalStoreSingleton.getInstance().getUserId() ? View.VISIBLE : View.GONE);
                hometitle.setRightBtnVisibleBC(View.VISIBLE);
                instore_status = "已退回";
                break;
            case 4:
                instore_status = "已拒绝";
                break;
        }
        tv_instore_status.setText(instore_status);
        tv_house_name.setText(billDataWithoutMaterialE.HouseName);
        tv_DeptReceiveName.setText(billDataWithoutMaterialE.DeptReceiveName);
        tv_BuyerName.setText(billDataWithoutMaterialE.BuyerName);
        tv_FinancialName.setText(billDataWithoutMaterialE.FinancialName);
        tv_CompanyName.setText(billDataWithoutMaterialE.CompanyName);
        // Only 1 shows 项目; every other value, including 0, shows 本部.
        tv_HouseType.setText(billDataWithoutMaterialE.HouseType == 1 ? "项目" : "本部");
        String BusType = "";
        // A null BusType, or a code not listed here, leaves the label empty.
        if (null != billDataWithoutMaterialE.BusType) {
            switch (billDataWithoutMaterialE.BusType) {
                case "9001":
                    BusType = "购置入库";
                    // This is the only place that sets isGZRK. Other codes keep whatever value
                    // came in the parsed bill, and that value decides the layout below.
                    billDataWithoutMaterialE.isGZRK = 1;
                    break;
                case "9104":
                    BusType = "跨系统调拨入库";
                    break;
                case "9103":
                    BusType = "自有资产入库";
                    break;
                case "9102":
                    BusType = "盘盈入库";
                    break;
                case "9101":
                    BusType = "赠品礼品入库";
                    break;
            }
        }
        tv_BusType.setText(BusType);
        tv_warehouse.setText(billDataWithoutMaterialE.StoreHouseName);
        tv_gzdh.setText(billDataWithoutMaterialE.FromBillNo);

        // Any non-zero isGZRK shows both purchase sections and fills in the invoice fields. Only 0
        // shows the non-purchase section.
        if (billDataWithoutMaterialE.isGZRK == 0) {
            //不是购置入库
            lylt_isgz_false.setVisibility(View.VISIBLE);
            lylt_isgz_true.setVisibility(View.GONE);
            lylt_isgz_true1.setVisibility(View.GONE);
        } else {
            //是购置入库
            lylt_isgz_false.setVisibility(View.GONE);
            lylt_isgz_true.setVisibility(View.VISIBLE);
            lylt_isgz_true1.setVisibility(View.VISIBLE);
            tv_Invoice.setText(billDataWithoutMaterialE.Invoice);
            tv_ysData.setText(DataUtils.getDateTimeFormatShort(billDataWithoutMaterialE.ReceptionTime));
            // Only InvoiceType 0 shows 物业; any other value shows 地产.
            tv_Invoicessdw.setText(billDataWithoutMaterialE.InvoiceType == 0 ? "物业" : "地产");
        }
        // Passes the new list and the purchase flag together, since the adapter still holds the
        // list it was built with.
        adapter.update(billDataWithMaterialEs,billDataWithoutMaterialE.isGZRK);
        // Returns to the top after the content has changed, so the header is in view.
        scroll_view.fullScroll(ScrollView.FOCUS_UP);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listeners are set again on each resume, and each new one replaces the one before it.
        btn_fqsh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bill whose BillJson came back empty has no BusType and is not treated as 9001.
                if ("9001".equals(billDataWithoutMaterialE.BusType)) {
                    showLoadingMessage();
                    BaseRequestBean baseRequestBean = new BaseRequestBean();
                    BAssetsWarehouseAbout b = new BAssetsWarehouseAbout();
                    baseRequestBean.t = b;
                    // Only a returned bill (status 3) sends BPMIncident as an int. "12" sends 12,
                    // while a null or non-numeric value such as "abc" is swallowed by the catch
                    // and leaves 0.
                    int type = 0;
                    if (billDataWithoutMaterialE.CheckStatus == 3) {
                        try {
                            type = Integer.valueOf(billDataWithoutMaterialE.BPMIncident);
                        } catch (Exception e) {
                        }
                    }
                    baseRequestBean.Data = b.updateInsStoreDataByID(ID, billDataWithoutMaterialE.BusType, type);
                    mHttpTask.doRequest(baseRequestBean);
                } else {
                    // Non-purchase bills are submitted through the web form rather than an HTTP
                    // request. The URL is the server root plus the bill ID, followed by whatever
                    // MenuUtils.getParam returns for that URL. No reply for this path reaches
                    // onHttpSuccess.
                    String matterUrl = LocalStoreSingleton.getInstance().getServer_ROOT() +
                            "BPMSite/Forms/Post.aspx?pn=资产非购置入库流程&BillID=" + ID;
                    matterUrl += MenuUtils.getParam(matterUrl);
                    Intent intent = new Intent(AssetsWarehouseInStoreDetailActivity.this, WebViewActivity.class);
                    intent.putExtra("matterUrl", matterUrl);
                    intent.putExtra("matterTitle", "非购置入库流程");
                    startActivity(intent);
                }
            }
        });
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the extra-info block and switches the link text to match its new state.
                if (lylt_more.getVisibility() == View.VISIBLE) {
                    lylt_more.setVisibility(View.GONE);
                    tv_more.setText("显示更多信息");
                } else {
                    lylt_more.setVisibility(View.VISIBLE);
                    tv_more.setText("隐藏更多信息");
                }
                // 让ScrollView移动到最顶端
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scroll_view.fullScroll(ScrollView.FOCUS_UP);
                    }
                }, 200);
            }
        });
    }

    /**
     * 通过ID获取一条入库信息的全部记录
     */
    private void runGetInsStoreDataByID(long id) {
        // Called at start-up and again after a successful submit. It shows the loading message
        // each time.
        showLoadingMessage();
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        BAssetsWarehouseAbout b = new BAssetsWarehouseAbout();
        baseRequestBean.t = b;
        baseRequestBean.Data = b.getInsStoreDataByID(id);
        mHttpTask.doRequest(baseRequestBean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String reFlag) {
        super.onHttpSuccess(responseData, reFlag);
        // "0000" sets a positive code, and so does any other code with records, as only a success
        // reply carries records; only these reach the per-request branches below. "-999" shows
        // the server message, and a null records field shows "没有记录".
        if (responseData.NWRespCode.equals("-999")) {
            rc.Code = -999;//操作失败
            rc.Summary = responseData.NWErrMsg;
        } else if (responseData.NWRespCode.equals("0000")) {
            rc.Code = 1;//操作成功
            rc.Summary = responseData.NWErrMsg;
        } else if (responseData.records == null) {
            rc.Code = -998;//无记录
            rc.Summary = "没有记录";
        } else {
            rc.Code = 1;//操作成功
            rc.Summary = responseData.NWErrMsg;
        }
        // Every positive code takes this path, and reFlag then selects what to do with the reply.
        if (rc.Code > 0) {
            List recordList = null;
            recordList = responseData.Record;
            if (reFlag.equals("3050016")) {
                // An empty or null record list returns here without calling setData, so the views
                // keep their previous content.
                if (recordList == null || recordList.isEmpty()) {
                    return;
                }
                // Only the first record is parsed. Its first BillJson entry becomes the header,
                // and an empty BillJson gives a blank header, which setData shows as empty fields
                // with status 未审核.
                AssetsWarehouseBillDataE billDataE = JSON.parseObject(recordList.get(0).toString(), AssetsWarehouseBillDataE.class);
                if (billDataE.BillJson.size()>0){
                    billDataWithoutMaterialE =  billDataE.BillJson.get(0);
                }else {
                    billDataWithoutMaterialE = new AssetsWarehouseBillDataWithoutMaterialE();
                }

                // The list is replaced rather than filled in place, and setData then pushes the
                // new list to the adapter.
                billDataWithMaterialEs = billDataE.DetailJson;
                setData();
            }
            if (reFlag.equals("3050018")) {
                toastShow("删除成功", Toast.LENGTH_SHORT);
                // RESULT_OK tells the calling screen that the bill was deleted before this screen
                // closes.
                setResult(Activity.RESULT_OK);
                finish();
            }
            if (reFlag.equals("3050019")) {
                toastShow("发起审核成功", Toast.LENGTH_SHORT);
                // Reloads the bill so the status text and the visible controls match the state
                // after submission.
                runGetInsStoreDataByID(ID);
            }
        } else {
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
            // On failure, the server message or "没有记录" is shown and the loading dialog is closed
            // here.
            dialogDismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
