/*
 * Fills in and saves a material requisition bill. onCreate reads the service, type and bill id
 * extras. initData then wires the list adapter and the save button, and when type is not 0 it asks
 * the server for the bill header and its material lines. Every server reply arrives in
 * onHttpSuccess, which routes on the response code: header data goes to bindData, lines are
 * appended to the list, a scanned-code lookup adds one material, and a save reply closes the
 * screen. Picker screens return through onActivityResult and fill the ids that
 * runAddNewOutStoreBillData sends after checking every field.
 */
package com.brirador.wygljava.activity.warehouse;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.colleague.DepartmentSelectActivity;
import com.brirador.wygljava.adapter.WareHouseGoodsInStoreListAdapter;
import com.brirador.wygljava.agent.data.bean.warehouse.BWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.warehouse.GoodsApplyBean;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseBillDataWithMaterialE;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseGoodsE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerPicker;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.ParamTypeSelActivity;
import com.xkw.saoma.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 新增物料申领单
 */
public class GoodsApplyAddActivity extends BaseActivity implements WareHouseGoodsInStoreListAdapter.OnNumcChanged {
    /**
     * Request codes that onActivityResult uses to tell apart the picker screens started from
     * onViewClicked.
     */
    private static final int REQUEST_CODE = 100;
    private static final int REQUEST_CODE_QR_SCAN = 101;
    private static final int REQUEST_CODE_CATEGORY = 103;
    private static final int REQUEST_CODE_DEPARTMENT = 104;
    private static final int REQUEST_CODE_VERIFY = 105;

    //区分新增还是修改的标志
    public final String TYPE = "TYPE";
    //传递单据id标识
    public final String BillID = "BillID";
    /**
     * These view fields are assigned by GoodsApplyAddActivity_ViewBinding when ButterKnife.bind
     * runs in onCreate, so they are null before that and after onDestroy unbinds.
     */
    CommonTitleView titleView;
    TextView tvData;
    TextView tvCategory;
    TextView tvDepartment;
    TextView tvVerify;
    /**
     * Shows the total that the adapter reports through Changed.
     */
    TextView tvMoney;
    LinearLayout llAdd;
    LinearLayout llScan;
    LinearLayout llBill;
    EditText etRemark;
    FullSizeListView listView;

    private Unbinder bind;
    private WareHouseGoodsInStoreListAdapter adapter;

    // 接口请求所需要的字段
    private int type = 0;
    /**
     * Sent in the save request; runAddNewOutStoreBillData resets it to 0 when type is 0 or 2, so
     * only other types keep the id passed in.
     */
    private int billID = 0; //新增传 0
    private String remark;
    /**
     * Starts as the current time in initData and is replaced by the date picker or by bindData; it
     * is also parsed back to seed the picker's starting date.
     */
    private String inOutOpdate;//	是	string	出入库日期，例如：/Date(1419050700000+0800)/
    /**
     * Used only to display a newly picked date.
     */
    private String dateFormat = "yyyy-MM-dd";
    /**
     * Reused across date picks and reset from inOutOpdate before each one.
     */
    private Calendar cal = Calendar.getInstance();

    /**
     * Material lines of the bill; the methods that add a material first replace it with the
     * adapter's current list, so each addition acts on what the adapter shows.
     */
    private List<WarehouseBillDataWithMaterialE> billDataWithMaterialEs = new ArrayList<>();

    // 其他字段
    private String usage = "3050200515"; // 用途

    /**
     * Read once when the activity is created; bindData replaces it with the loaded bill's store
     * house.
     */
    private long storeHouseID = LocalStoreSingleton.getInstance().getWarehouseID();;//	是	long	仓库ID
    /**
     * Set from the reviewer picker, where a missing UserID extra gives -1, or from the loaded
     * bill.
     */
    private long sendUserID = 0;// 单据审核人
    private long serviceID = 0;// 服务ID
    private int serviceType = 0;// 服务类型
    private String drawDepartmentID = ""; // 领用部门
    /**
     * Filled from the ParamValue returned by the category picker or from the loaded bill.
     */
    private String materialApplyClassify = ""; // 申领分类，参数类型30502023001

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_apply_add);

        bind = ButterKnife.bind(this);

        // Each extra is read only if present, so absent ones keep the field defaults; with no TYPE
        // extra the screen starts with type 0.
        if (getIntent().hasExtra("ServiceID")) {
            serviceID = getIntent().getLongExtra("ServiceID", 0);
        }
        if (getIntent().hasExtra("serviceType")) {
            serviceType = getIntent().getIntExtra("serviceType", 0);
        }

        if (getIntent().hasExtra(TYPE)) {
            type = getIntent().getIntExtra(TYPE, 0);
        }

        if (getIntent().hasExtra(BillID)) {
            billID = getIntent().getIntExtra(BillID, 0);
        }

        initData();
    }

    private void initData() {
        titleView.showBack(true);
        titleView.setTitle("新增物料申领单");
        titleView.setRightText("保存");

        // The activity is passed in as the adapter's OnNumcChanged listener, so total changes come
        // back through Changed.
        adapter = new WareHouseGoodsInStoreListAdapter(this, billDataWithMaterialEs, this, 1);
        listView.setAdapter(adapter);

        titleView.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runAddNewOutStoreBillData();
            }
        });

        // A non-zero type loads an existing bill: the header through runRePairData and the lines
        // through getListData, with both replies handled in onHttpSuccess.
        if(type != 0) {
            runRePairData(billID);
            getListData(billID);
        }

        // 第一次进入 默认为当前日期
        inOutOpdate = DataUtils.getNowToFormatMilliseconds();
        tvData.setText(DataUtils.getNowToFormatShort());
    }

    /**
     * Formats the total to two decimals, so 12.5 becomes ￥12.50, and posts the text 200 ms later
     * on mHandler; when the authority control id equals "1" the amount is shown as ￥*** instead.
     */
    @Override
    public void Changed(final float num) {
        final String finalS = "￥" + String.format("%.2f", num);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!(LocalStoreSingleton.getInstance().getAuthorityControlID().equals("1"))) {
                    tvMoney.setText(finalS);
                } else {
                    tvMoney.setText("￥***");
                }
            }
        }, 200L);
    }

    //------------------------------- 回调 --------------------------------------------

    @Override
    public void onHttpSuccess(BaseResponseData data, String code) {
        super.onHttpSuccess(data, code);

        // Reply to the scan lookup: only the first returned material is added, and it counts once
        // more if it is already on the bill.
        if (code.equals("6000107")) {
            List<WarehouseGoodsE> list = new ArrayList<>();
            List v = data.Record;
            if (v != null && !v.isEmpty()) {
                list = JSON.parseArray(v.toString(), WarehouseGoodsE.class);
            }

            if (list.size() > 0) {
                // Takes the adapter's list first so the new line goes into the list it shows;
                // update then pushes the result back.
                billDataWithMaterialEs = adapter.getBillDataWithMaterialEs();
                WarehouseGoodsE tag = list.get(0);
                addWarehouseGoodsE(tag);
                adapter.update(billDataWithMaterialEs);
            } else {
                toastShow("服务器不存在该物料", Toast.LENGTH_SHORT);
            }
        } else if (code.equals("6000332")) {
            // Either the response code or the message text counts as success; in any other case
            // the screen stays open.
            if (data.NWRespCode.equals("0000") || data.NWErrMsg.equals("处理成功！")) {
                toastShow("保存成功!", Toast.LENGTH_SHORT);
                setResult(RESULT_OK);
                this.finish();
            }
        } else if (code.equals("6000331")) {
            // Reply to getListData: the bill's lines are appended, so lines already in the list
            // stay.
            List<WarehouseBillDataWithMaterialE> list = new ArrayList<>();
            List v = data.Record;
            if (v != null && !v.isEmpty()) {
                list = JSON.parseArray(v.toString(), WarehouseBillDataWithMaterialE.class);
            }

            billDataWithMaterialEs.addAll(list);
            adapter.notifyDataSetChanged();
        } else if(code.equals("6000330")) {
            // Reply to runRePairData; an empty or absent Record leaves the form as it is, because
            // bindData returns early.
            List<GoodsApplyBean> list = new ArrayList<>();
            List v = data.Record;
            if(v != null && !v.isEmpty()) {
                list = JSON.parseArray(v.toString(), GoodsApplyBean.class);
            }
            bindData(list);
        }
    }

    @Override
    public void onHttpFailure(final BaseResponseData data, String code) {
        super.onHttpFailure(data, code);
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
    }

    //---------------------------UI操作-------------------------------------------

    public void onViewClicked(View view) {

        // The launching Intent is reused for most pickers, so its extras, such as TYPE and BillID,
        // travel along with the new ones.
        Intent intent = getIntent();

        switch (view.getId()) {
            case R.id.tv_data:
                // When a date is already set, its wrapped millisecond text is turned back into a
                // Date so the picker opens on it.
                if(inOutOpdate != null) {
                    cal.setTime(DataUtils.getDate(DataUtils.getDateTimeStr2(inOutOpdate)));
                }
                new DateTimerPicker().pickDate(this, cal, -1L, -1L, new DateTimerPicker.OnSelectedDateListener() {
                    @Override
                    public void onSelected(Calendar selectTime) {
                        tvData.setText(DataUtils.getDateStrFormat(selectTime.getTime(),dateFormat));
                        // Stored in the same wrapped-milliseconds form as the loaded bill's date;
                        // a pick at 1419050700000 ms gives /Date(1419050700000+0800)/.
                        inOutOpdate = "/Date(" + selectTime.getTime().getTime() + "+0800)/";
                    }
                });
                break;

            case R.id.tv_category:
                intent.setClass(this, ParamTypeSelActivity.class);
                intent.putExtra("exitAnim", R.anim.basic_push_right_out);
                intent.putExtra("title", "申领分类");
                intent.putExtra("isRadio", true);
                // The picker replies with result code 1000, which onActivityResult checks instead
                // of RESULT_OK.
                intent.putExtra("ParamTypeID", "30502023001");
                intent.putExtra("appCode", "9904");
                startActivityForResult(intent, REQUEST_CODE_CATEGORY);
                overridePendingTransition(R.anim.basic_push_left_in, R.anim.basic_push_right_out);
                break;

            case R.id.tv_department:
                intent.setClass(this,DepartmentSelectActivity.class);
                intent.putExtra("IsAllowNoChoice",false);
                startActivityForResult(intent, REQUEST_CODE_DEPARTMENT);
                break;

            case R.id.tv_verify:
                intent.setClass(this, BillVerifyActivity.class);
                startActivityForResult(intent, REQUEST_CODE_VERIFY);
                break;

            case R.id.ll_add:
                // A fresh Intent here, so none of the launching Intent's extras are passed on.
                Intent intent1 = new Intent(this, WarehouseSelectGoodsMainActivity.class);
                startActivityForResult(intent1, REQUEST_CODE);
                break;

            case R.id.ll_scan:
                intent.setClass(this, MipcaActivityCapture.class);
                startActivityForResult(intent, REQUEST_CODE_QR_SCAN);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each returned material goes through addWarehouseGoodsE, so picking one that is already
        // listed raises its amount instead of adding a row.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            billDataWithMaterialEs = adapter.getBillDataWithMaterialEs();
            List<WarehouseGoodsE> list = new ArrayList<>();
            list = (List<WarehouseGoodsE>) data.getSerializableExtra("RESULT_LIST");
            for (WarehouseGoodsE tag : list) {
                addWarehouseGoodsE(tag);
            }
            adapter.update(billDataWithMaterialEs);
        } else if (requestCode == REQUEST_CODE_QR_SCAN && resultCode == RESULT_OK) {
            // The scanned text becomes the query condition; the match arrives as reply 6000107.
            final String resultString = data.getStringExtra("result");
            runGetListData(true, resultString);
        } else if (requestCode == REQUEST_CODE_CATEGORY && resultCode == 1000) {
            // 请求申领分类
            materialApplyClassify = data.getStringExtra("ParamValue");
            String v = data.getStringExtra("ParamValueName");
            tvCategory.setText(v);
            LogUtil.e("----------->" + materialApplyClassify);
        } else if (requestCode == REQUEST_CODE_DEPARTMENT && resultCode == RESULT_OK) {
            // 请求部门
            drawDepartmentID = data.getStringExtra("DepartmentID");
            String v = data.getStringExtra("DepartmentName");
            tvDepartment.setText(v);
            LogUtil.e("----------->" + drawDepartmentID);
        }

        // This is a separate if rather than part of the chain above; a missing UserID extra leaves
        // sendUserID at -1.
        if (requestCode == REQUEST_CODE_VERIFY && resultCode == RESULT_OK) {
            // 请求单据审核人
            sendUserID = data.getLongExtra("UserID", -1);
            String name = data.getStringExtra("UserName");
            tvVerify.setText(name);
        }
    }

    /**
     * Looks for a line whose MaterialID matches the material's ID. If one is found, it adds one to
     * Amount and one Price to Balance, so amount 2, price 5 and balance 10 become 3 and 15.
     * Otherwise it appends a line with amount 1 and with price and balance both equal to RefPrice.
     * It edits billDataWithMaterialEs only, so callers load the adapter's list first and call
     * adapter.update afterwards.
     */
    private void addWarehouseGoodsE(WarehouseGoodsE w) {
        int i = 0;
        for (; i < billDataWithMaterialEs.size(); i++) {
            if (w.ID == billDataWithMaterialEs.get(i).MaterialID) {
                break;
            }
        }
        if (i < billDataWithMaterialEs.size()) {
            billDataWithMaterialEs.get(i).Amount += 1;
            billDataWithMaterialEs.get(i).Balance = billDataWithMaterialEs.get(i).Balance + billDataWithMaterialEs.get(i).Price;
        } else {
            WarehouseBillDataWithMaterialE temp = new WarehouseBillDataWithMaterialE();
            temp.Amount = 1f;
            temp.Price = w.RefPrice;
            temp.Balance = temp.Price;
            temp.MaterialID = w.ID;
            temp.MaterialCode = w.MaterialCode;
            temp.MaterialName = w.MaterialName;
            billDataWithMaterialEs.add(temp);
        }
    }

    /**
     * Checks date, category, department, reviewer and then materials, in that order, and stops at
     * the first failure with a toast; a field counts as unset while its text is empty or still
     * reads 请选择.
     */
    private void runAddNewOutStoreBillData() {
        if(type == 0 || type == 2) {
            // 类型为0和2时按新单保存，billID为0
            billID = 0;
        }
        remark = etRemark.getText().toString().trim();

        if (tvData.getText().toString().trim().equals("请选择") || TextUtils.isEmpty(tvData.getText().toString().trim())) {
            toastShow("请选择申领日期", Toast.LENGTH_SHORT);
            return;
        }

        if (tvCategory.getText().toString().trim().equals("请选择") || TextUtils.isEmpty(tvCategory.getText().toString().trim())) {
            toastShow("请选择申领分类", Toast.LENGTH_SHORT);
            return;
        }

        if (tvDepartment.getText().toString().trim().equals("请选择") || TextUtils.isEmpty(tvDepartment.getText().toString().trim())) {
            toastShow("请选择申领部门", Toast.LENGTH_SHORT);
            return;
        }

        if (tvVerify.getText().toString().trim().equals("请选择") || TextUtils.isEmpty(tvVerify.getText().toString().trim())) {
            toastShow("请选择单据审核人", Toast.LENGTH_SHORT);
            return;
        }

        if (adapter.getBillDataWithMaterialEs() == null || adapter.getBillDataWithMaterialEs().size() == 0) {
            toastShow("请选择申领物品", Toast.LENGTH_SHORT);
            return;
        }

        showLoadingMessage();
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        BWarehouseAbout bWareHouseAbout = new BWarehouseAbout();
        baseRequestBean.t = bWareHouseAbout;
        // The lines come from the adapter, not the field, so what the list shows is what gets
        // saved; the reply is handled under code 6000332.
        baseRequestBean.Data = bWareHouseAbout.saveGoodsApplyData(billID,
                storeHouseID,
                usage,
                serviceID,
                serviceType,
                sendUserID,
                inOutOpdate,
                drawDepartmentID,
                materialApplyClassify,
                adapter.getBillDataWithMaterialEs());
        mHttpTask.doRequest(baseRequestBean);
    }

    private void runGetListData(boolean isShowLoading, String queryCondition) {
        if (isShowLoading) {
            showLoadingMessage();
        }
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        BWarehouseAbout bWareHouseAbout = new BWarehouseAbout();
        baseRequestBean.t = bWareHouseAbout;
        // Searches the warehouse read from the singleton at call time, passing the scanned text as
        // the query condition.
        baseRequestBean.Data = bWareHouseAbout.getGoodsListPickData(LocalStoreSingleton.getInstance().getWarehouseID(), -1, queryCondition, -1, 1);
        mHttpTask.doRequest(baseRequestBean);
    }

    private void runRePairData(int billID) {
        showLoadingMessage();

        BaseRequestBean baseRequestBean = new BaseRequestBean();
        BWarehouseAbout bWareHouseAbout = new BWarehouseAbout();
        baseRequestBean.t = bWareHouseAbout;
        // The reply arrives as code 6000330 and fills the header through bindData.
        baseRequestBean.Data = bWareHouseAbout.getOutStoreBillDetail(billID);
        mHttpTask.doRequest(baseRequestBean);
    }

    /*
    * 按照单号单据id请求物品列表
    * */
    private void getListData(int billID) {
        showLoadingMessage();

        BaseRequestBean bean = new BaseRequestBean();
        BWarehouseAbout b = new BWarehouseAbout();
        bean.t = b;
        // Passes the bill id, with the remaining arguments empty or zero apart from 1L; the reply
        // is handled under code 6000331.
        bean.Data = b.getOutStoreBillList("", Long.valueOf(billID), 0L, 0L, "", "", "", "", 0L, 1L, 0, 0, 0L);
        mHttpTask.doRequest(bean);
    }

    /*
    * -------------------
    * 绑定物料申领信息
    * -------------------
    * */
    private void bindData(List<GoodsApplyBean> list) {
        // Only the first record is used.
        if (list == null || list.isEmpty()) {
            return;
        }
        tvData.setText(DataUtils.getDateTimeFormatShort(list.get(0).InOutOpdate));
        tvCategory.setText(list.get(0).MaterialApplyClassifyName);
        tvDepartment.setText(list.get(0).DrawDepartmentName);
        tvVerify.setText(list.get(0).CheckUserName);

        // Copies the ids the save request needs, so an edited bill keeps them unless a picker
        // changes them.
        inOutOpdate = list.get(0).InOutOpdate;
        sendUserID = list.get(0).CheckUserID;
        usage = list.get(0).Usage;
        serviceID = list.get(0).ServiceID;
        serviceType = list.get(0).ServiceType;
        storeHouseID = list.get(0).StoreHouseID;
        // Concatenating with "" turns the value into the string this field holds.
        materialApplyClassify = list.get(0).MaterialApplyClassify + "";
        drawDepartmentID = list.get(0).DrawDepartmentID;
    }

    //------------------- 生命周期函数 -----------------------------

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the view fields and removes the click listeners set by the binding.
        if (bind != null) {
            bind.unbind();
        }
    }
}
