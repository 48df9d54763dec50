/*
 * Builds and submits a warehouse stock-out bill, either new or loaded from an existing bill, as
 * one Android screen. Header values are chosen in child activities and come back through
 * onActivityResult into fields such as DrawUserID, BusinessFlag and CostDepartmentID, while the
 * material rows live in the list adapter. Rows arrive in three ways: a goods picker or a QR scan
 * goes through the confirm screen and appends one item's rows, a chosen pick bill replaces the
 * rows with its details, and editing loads the bill's saved rows. All server replies come back
 * through onHttpSuccess and are split by appCode. PickID is the shared state that decides whether
 * manual adding is allowed.
 */
package com.brirador.wygljava.activity.warehouse;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.colleague.DepartmentSelectActivity;
import com.brirador.wygljava.activity.task.TaskUserSelect;
import com.brirador.wygljava.adapter.WareHouseGoodsOutStoreListAdapter;
import com.brirador.wygljava.agent.data.bean.warehouse.BWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseBillDataWithMaterialE;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseBillDataWithoutMaterialE;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseGoodsE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerPicker;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.ParamTypeSelActivity;
import com.brirador.wygljava.weex.Weex;
import com.taobao.weex.bridge.JSCallback;
import com.xkw.saoma.MipcaActivityCapture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 描述：出库单表头 添加并提交
 * 这边展示一个新增和修改的页面
 */
public class WarehouseOutAddAndChangeActivity extends BaseActivity implements WareHouseGoodsOutStoreListAdapter.OnChangNumedLisenter {
    /**
     * Intent extra keys read in initData; TYPE picks the mode and BillID names the bill to load
     * when TYPE is not 0.
     */
    public final String TYPE = "TYPE";
    public final String BillID = "BillID";
    private final int SELECT_USER_TO = 11;// 选择用户
    private final int SELECT_USER_FROM = 22;// 选择发料人
    /**
     * Mode from the launch intent: 0 and 2 submit as a new bill, any non-zero value loads billID
     * first, and 1 or 2 also fire the Weex callback after a successful submit.
     */
    private int type = 0;
    private int billID = 0;
    /**
     * Reused for every HTTP reply, so its Code and Summary always describe the latest response
     * only.
     */
    private ReturnCodeE rc = new ReturnCodeE();

    private HomeTitleBar hometitle;
    private FullSizeListView lv_data;
    private ScrollView scroll_view;

    private LinearLayout lylt_billID;
    private LinearLayout lylt_scan;
    private LinearLayout lylt_bill;

    private TextView tv_billID;
    private TextView tv_date;
    private TextView tv_user_send_to;
    private TextView tv_department;
    private TextView tv_useforwhat;
    private TextView tv_businessType;
    private TextView tv_user_send_from;
    private TextView tv_partment_take_cost;
    private TextView tv_worth;
    private ImageView iv_add;
    private EditText edtContent;
    /**
     * Passed unchanged into the submit request; they stay 0 when the launch intent has no
     * ServiceID or serviceType extra.
     */
    private long serviceID;
    private long serviceType;
    /**
     * Taken from Weex after initData; onHttpSuccess hands it to Weex.doCallback when a submit
     * succeeds in mode 1 or 2.
     */
    public JSCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_warehouse_out_add);

        // Views must be looked up before initData, because initData hides rows, sets the title and
        // attaches the adapter to them.
        initView();

        initData();

        callback = Weex.getCallback();
    }

    private void initView() {
        hometitle = (HomeTitleBar) findViewById(R.id.hometitle);
        lv_data = (FullSizeListView) findViewById(R.id.lv_data);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);

        lylt_billID = (LinearLayout) findViewById(R.id.lylt_billID);
        lylt_scan = (LinearLayout) findViewById(R.id.lylt_scan);
        lylt_bill = (LinearLayout) findViewById(R.id.lylt_bill);


        tv_billID = (TextView) findViewById(R.id.tv_billID);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_user_send_to = (TextView) findViewById(R.id.tv_user_send_to);
        tv_department = (TextView) findViewById(R.id.tv_department);
        tv_useforwhat = (TextView) findViewById(R.id.tv_useforwhat);
        tv_businessType = (TextView) findViewById(R.id.tv_businessType);
        tv_user_send_from = (TextView) findViewById(R.id.tv_user_send_from);
        tv_partment_take_cost = (TextView) findViewById(R.id.tv_partment_take_cost);
        tv_worth = (TextView) findViewById(R.id.tv_worth);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        edtContent = (EditText) findViewById(R.id.edtContent);
    }

    /**
     * Header of a loaded bill; it is set only by the 6000323 reply and then copied into the fields
     * below by setData.
     */
    private WarehouseBillDataWithoutMaterialE billDataWithoutMaterialE;
    /**
     * Holds rows loaded for an existing bill and is refreshed from the adapter before adding,
     * confirming or duplicate checks.
     */
    private List<WarehouseBillDataWithMaterialE> billDataWithMaterialEs = new ArrayList<>();
    /**
     * Reused buffer for pick-bill details; it is cleared and refilled on each 6000331 reply before
     * the adapter gets it.
     */
    private List<WarehouseBillDataWithMaterialE> materialEsByPick = new ArrayList<>();
    private WareHouseGoodsOutStoreListAdapter adapter;

    /**
     * -1 means no pick bill is linked, so manual add and scan are allowed. A pick-bill result or a
     * loaded header sets it, and the adapter's -9999 signal resets it.
     */
    private Long PickID = -1L;
    private String BillNo;
    private long ID;
    /**
     * The -1 and empty-string starting values mean "not chosen yet". runAddNewOutStoreBillData
     * rejects submission while any of them remains.
     */
    private long BusinessFlag = -1L;
    private long MaterialUsage = -1L;
    private String InOutOpdate;
    private String DrawDepartmentID = "";
    private String CostDepartmentID = "";
    private Long DrawUserID = -1L;
    private Long InOutUserID = -1L;
    private String Remark;
    private String BusinessFlagName;
    private String MaterialUsageName;
    private String QueryCondition;
    private String BatchNo;
    private String dateFormat = "yyyy-MM-dd";
    private Calendar cal = Calendar.getInstance();

    private void initData() {
        // hasExtra guards keep the field defaults (0) when a key is absent rather than relying on
        // the getter default alone.
        if (getIntent().hasExtra(TYPE)) {
            type = getIntent().getIntExtra(TYPE, 0);
        }
        if (getIntent().hasExtra(BillID)) {
            billID = getIntent().getIntExtra(BillID, 0);
        }

        if (getIntent().hasExtra("ServiceID")) {
            serviceID = getIntent().getLongExtra("ServiceID", 0L);
        }
        if (getIntent().hasExtra("serviceType")) {
            serviceType = getIntent().getLongExtra("serviceType", 0L);
        }

        //type ==0 || 2 为单独创建不使用物料领料单
        if (type == 0 || type == 2) {
            lylt_billID.setVisibility(View.GONE);
        }

        /*detail*/
        if (type != 0) {
            // Two independent requests: the header reply lands under 6000323 and the rows under
            // 6000324, in whatever order the server answers.
            runGetOutStoreDataByID(billID);
            runGetOutStoreMaterialDataByID(billID);
        }


        // 标题栏
        hometitle.setLeftBtnVisibleFH(View.VISIBLE);
        hometitle.setCenterTitle("新增出库单");
        hometitle.setRightBtnVisibleBC(View.VISIBLE);
        hometitle.setCommonTopbarRightBtnListenerBC(new HomeTitleBar.CommonTopbarRightBtnListenerBC() {
            @Override
            public void onAction() {
                // 提交
                runAddNewOutStoreBillData();
            }
        });
        // List 数据
        adapter = new WareHouseGoodsOutStoreListAdapter(WarehouseOutAddAndChangeActivity.this, billDataWithMaterialEs, WarehouseOutAddAndChangeActivity.this);

        lv_data.setAdapter(adapter);

        // Date
        InOutOpdate = DataUtils.getNowToFormatMilliseconds();
        tv_date.setText(DataUtils.getNowToFormatShort());

    }

    /**
     * The parameter ID shadows the field ID, so this only sends the given bill number and changes
     * no state; the reply is handled in onHttpSuccess.
     */
    private void runGetOutStoreDataByID(int ID) {
        BaseRequestBean<BWarehouseAbout> bean = new BaseRequestBean<BWarehouseAbout>();
        bean.t = new BWarehouseAbout();
        bean.Data = bean.t.getOutStoreDataByID(ID);
        mHttpTask.doRequest(bean);
    }

    private void runGetOutStoreMaterialDataByID(int ID) {
        BaseRequestBean<BWarehouseAbout> bean = new BaseRequestBean<BWarehouseAbout>();
        bean.t = new BWarehouseAbout();
        bean.Data = bean.t.getOutStoreMaterialDataByID(ID);
        mHttpTask.doRequest(bean);
    }

    // 根据PickId查询所有物料
    private void runGetData(boolean IsShowLoading) {
        if (IsShowLoading) {
            showLoadingMessage();
        }
        // Uses the current PickID, so callers must store the chosen pick bill first, as the
        // GetMaterialByBill result does before calling this.
        BaseRequestBean<BWarehouseAbout> bean = new BaseRequestBean<BWarehouseAbout>();
        bean.t = new BWarehouseAbout();
        bean.Data = bean.t.getOutStoreBillDetail(PickID);
        mHttpTask.doRequest(bean);
    }

    /**
     * Listeners are attached on every resume; each setOnClickListener call replaces the previous
     * one, so handlers do not pile up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 选择领料单
        lylt_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选择领取单子
                Intent intent = new Intent(WarehouseOutAddAndChangeActivity.this, WarehousePickRequisitionActivity.class);
                intent.putExtra("DrawUserID", -1L);
                intent.putExtra("Route", "");
                // The pick-bill list is opened with DrawUserID -1 and an empty Route; its reply is
                // read under GetMaterialByBill.
                startActivityForResult(intent, GetMaterialByBill);
            }
        });
        // 直接的扫码
        lylt_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanning is blocked only while rows exist and came from a pick bill, so
                // pick-bill rows and scanned goods never mix. With an empty list, or PickID -1,
                // the scanner opens.
                if (adapter.getBillDataWithMaterialEs().size() > 0 && !PickID.equals(-1L)) {
                    toastShow("请先清空选择的物料列表", 0);
                    return;
                }


                Intent intent = new Intent(WarehouseOutAddAndChangeActivity.this, MipcaActivityCapture.class);
                // The scanned text comes back under QR_SCAN and becomes QueryCondition for
                // runGetListData.
                startActivityForResult(intent, QR_SCAN);
            }
        });


        // 领料人
        tv_user_send_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取货人信息
                Intent intent = new Intent(WarehouseOutAddAndChangeActivity.this, TaskUserSelect.class);
                intent.putExtra("isUserSelect", true);
                // The selected user also carries the department, which the SELECT_USER_TO result
                // stores as DrawDepartmentID.
                startActivityForResult(intent, SELECT_USER_TO);

            }
        });
        // 发料人
        tv_user_send_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WarehouseOutAddAndChangeActivity.this, TaskUserSelect.class);
                intent.putExtra("isUserSelect", true);
                startActivityForResult(intent, SELECT_USER_FROM);
            }
        });
        // 该部门承担费用
        tv_partment_take_cost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(WarehouseOutAddAndChangeActivity.this, DepartmentSelectActivity.class);
                mIntent.putExtra("IsAllowNoChoice", true);
                // IsAllowNoChoice is passed to the picker, but an empty returned DepartmentID
                // still fails the cost-department check at submit.
                startActivityForResult(mIntent, GetDepartment);
            }
        });
        // 出库业务类型
        tv_businessType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This copies the activity's own launch intent, so its extras (TYPE, BillID,
                // ServiceID and others) travel along.
                Intent intent = new Intent(getIntent());
                // Only the target class is swapped; ParamTypeID 2 and appCode 6000100 select which
                // parameter list the picker shows, and request code 900 routes the reply.
                intent.setClass(WarehouseOutAddAndChangeActivity.this, ParamTypeSelActivity.class);
                intent.putExtra("exitAnim", R.anim.basic_push_right_out);
                if (BusinessFlagName != null) {
                    intent.putExtra("oldDetail", BusinessFlagName);
                }
                intent.putExtra("title", "业务类型");
                intent.putExtra("isRadio", true);
                intent.putExtra("ParamTypeID", "2");
                intent.putExtra("appCode", "6000100");
                // The reply is accepted only with result code 1000, not RESULT_OK (see
                // onActivityResult).
                startActivityForResult(intent, 900);
                overridePendingTransition(R.anim.basic_push_left_in, R.anim.basic_push_right_out);
            }
        });
        // 物料用途去向
        tv_useforwhat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same copy of the launch intent as the business-type picker. The result comes
                // back with request and result code 1000.
                Intent intent = new Intent(getIntent());
                intent.setClass(WarehouseOutAddAndChangeActivity.this, ParamTypeSelActivity.class);
                intent.putExtra("exitAnim", R.anim.basic_push_right_out);
                if (MaterialUsageName != null) {
                    intent.putExtra("oldDetail", MaterialUsageName);
                }
                intent.putExtra("title", "用途去向");
                intent.putExtra("isRadio", true);
                intent.putExtra("appCode", "6000105");
                startActivityForResult(intent, 1000);
                overridePendingTransition(R.anim.basic_push_left_in, R.anim.basic_push_right_out);
            }
        });

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is refreshed from the adapter so the Selected extra carries the rows
                // currently shown, including ones added since the last load.
                billDataWithMaterialEs = adapter.getBillDataWithMaterialEs();
                if (billDataWithMaterialEs.size() > 0 && !PickID.equals(-1L)) {
                    toastShow("请先清空选择的物料列表", 0);
                    return;
                }
                Intent intent = new Intent(WarehouseOutAddAndChangeActivity.this, WarehouseSelectGoodsMainActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("Selected", (Serializable) billDataWithMaterialEs);
                // The picker's result is read under GetMaterial; only the first returned item is
                // sent on to the confirm screen.
                startActivityForResult(intent, GetMaterial);

            }
        });

        // 出库时间
        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared Calendar is moved to the stored date so the picker opens on it; when
                // InOutOpdate is null, cal keeps its last value.
                if (InOutOpdate != null) {
                    cal.setTime(DataUtils.getDate(InOutOpdate));
                }

                new DateTimerPicker().pickDate(WarehouseOutAddAndChangeActivity.this, cal, -1L, -1L, new DateTimerPicker.OnSelectedDateListener() {
                    @Override
                    public void onSelected(Calendar selectTime) {
                        tv_date.setText(DataUtils.getDateStrFormat(selectTime.getTime(), dateFormat));
                        // The label uses yyyy-MM-dd, but the stored value is the millisecond JSON
                        // date form; for example 86400000 ms becomes "/Date(86400000+0800)/".
                        InOutOpdate = "/Date(" + selectTime.getTime().getTime() + "+0800)/";
                    }
                });
            }
        });
    }

    /*setData*/
    private void setData() {
        // Copies the loaded header into the same fields that submission reads, so submitting after
        // a load sends the loaded bill's ID, number and selections back unless changed.
        PickID = Long.valueOf(billDataWithoutMaterialE.MaterialApllyBillID);
        ID = billDataWithoutMaterialE.ID;
        BillNo = billDataWithoutMaterialE.BillNo;
        InOutUserID = billDataWithoutMaterialE.InOutUserID;
        DrawUserID = billDataWithoutMaterialE.DrawUserID;
        BusinessFlag = billDataWithoutMaterialE.BusinessFlag;
        MaterialUsage = billDataWithoutMaterialE.MaterialUsage;
        DrawDepartmentID = billDataWithoutMaterialE.DrawDepartmentID;
        InOutOpdate = billDataWithoutMaterialE.InOutOpdate;
        BusinessFlagName = billDataWithoutMaterialE.BusinessFlagName;
        CostDepartmentID = billDataWithoutMaterialE.CostDepartmentID;

        //显示
        tv_billID.setText(billDataWithoutMaterialE.BillNo);
        tv_businessType.setText(billDataWithoutMaterialE.BusinessFlagName);
        tv_useforwhat.setText(billDataWithoutMaterialE.MaterialUsageName);
        tv_partment_take_cost.setText(billDataWithoutMaterialE.CostDepartmentName);
        // The stored InOutOpdate string is formatted for display, while the raw value is what
        // submission sends.
        tv_date.setText(DataUtils.getDateTimeFormatShort(billDataWithoutMaterialE.InOutOpdate));
        tv_department.setText(billDataWithoutMaterialE.DrawDepartmentName);
        tv_user_send_to.setText(billDataWithoutMaterialE.DrawUserName);
        tv_user_send_from.setText(billDataWithoutMaterialE.InOutUserName);
        edtContent.setText(billDataWithoutMaterialE.Remark);
    }

    /*提交*/
    private void runAddNewOutStoreBillData() {
        // In modes 0 and 2 the loaded ID and BillNo are replaced with 0 and an empty string, so
        // the server receives them as a new bill even after a load.
        if (type == 0 || type == 2) {
            // 单独添加时清空 ID 和单号
            ID = 0L;
            BillNo = "";

        }

        // Checks run in a fixed order and the first missing value shows its toast and stops;
        // DrawDepartmentID is not checked here.
        if (InOutOpdate == null) {
            toastShow("请选择出库日期", Toast.LENGTH_SHORT);
            return;
        }
        if (DrawUserID == -1L) {
            toastShow("请选择领料人", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(CostDepartmentID)) {
            toastShow("请选择费用承担部门", Toast.LENGTH_SHORT);
            return;
        }
        if (BusinessFlag == -1L) {
            toastShow("请选择业务类型", Toast.LENGTH_SHORT);
            return;
        }
        if (MaterialUsage == -1L) {
            toastShow("请选择用途去向", Toast.LENGTH_SHORT);
            return;
        }
        if (InOutUserID == -1L) {
            toastShow("请选择发料人", Toast.LENGTH_SHORT);
            return;
        }
        // The adapter's list is the source of rows; a null or empty list blocks submission.
        if (adapter.getBillDataWithMaterialEs() == null || adapter.getBillDataWithMaterialEs().size() == 0) {
            toastShow("请选择出库物品", Toast.LENGTH_SHORT);
            return;
        }
        // Remark is read from the edit box only at submit time, trimmed, so text typed at any
        // point is captured.
        Remark = edtContent.getText().toString().trim();

        BaseRequestBean<BWarehouseAbout> bean = new BaseRequestBean<>();
        bean.t = new BWarehouseAbout();
        // PickID goes out as -1 when no pick bill is linked, and serviceID and serviceType come
        // straight from the launch intent.
        bean.Data = bean.t.AddNewAndChangedOutStoreBillData(ID, BillNo, InOutOpdate, InOutUserID, DrawUserID, DrawDepartmentID, BusinessFlag, MaterialUsage, adapter.getBillDataWithMaterialEs(), Remark, CostDepartmentID, PickID, serviceID, serviceType);
        mHttpTask.doRequest(bean);
    }

    // 根据Code 查询对应实体数据
    private void runGetCostData(String Code, String Amount) {
        showLoadingMessage();
        BaseRequestBean<BWarehouseAbout> bean = new BaseRequestBean<BWarehouseAbout>();
        bean.t = new BWarehouseAbout();
        bean.Data = bean.t.getOutStoreConfirmList(Code, Amount + "");
        mHttpTask.doRequest(bean);
    }

    /**
     * http 事件回调
     */

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        // The base class handles the reply first; the code below then derives rc and routes by
        // appCode.
        super.onHttpSuccess(responseData, appCode);

        List<Object> list;
        // -999 maps to an error, "0000" maps to success (1), and null records map to -998. Any
        // other response code with non-null records is judged by isSuccess.
        if (responseData.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = responseData.NWErrMsg;

        } else {
            // Example: NWRespCode "0000" gives rc.Code 1 and continues; "-999" gives -999, and
            // null records give -998, both of which stop at the check below.
            if (responseData.NWRespCode.equals("0000")) {
                rc.Code = 1;
                rc.Summary = responseData.NWErrMsg;
            } else {
                if (responseData.records == null) {
                    rc.Code = -998;
                    rc.Summary = "没有记录";
                } else {
                    rc.Code = responseData.isSuccess() ? 1 : 0;
                    rc.Summary = responseData.NWErrMsg;
                }
            }
        }

        // Any code of 0 or less (0, -998, -999) shows rc.Summary, dismisses the loading dialog and
        // skips all appCode branches.
        if (rc.Code <= 0) {
            // 错误提示处理
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
            dialogDismiss();
            return;
        }

        //提交按钮
        if (appCode.equals("6000320")) {
            toastShow("提交成功", Toast.LENGTH_SHORT);
            setResult(RESULT_OK);
            // setResult and finish run in every mode; only modes 1 and 2 also notify the Weex side
            // through the callback saved in onCreate.
            if (type == 1 || type == 2) {
                Weex.doCallback(callback);
            }
            finish();


            /**
             * 详情/再次修改使用
             */
        } else if (appCode.equals("6000323")) {
            list = responseData.Record;
            if (list != null && !list.isEmpty()) {
                // 头数据
                billDataWithoutMaterialE = JSON.parseObject(list.get(0).toString(), WarehouseBillDataWithoutMaterialE.class);
                setData();
            }
        } else if (appCode.equals("6000324")) {
            // 原来数据  区别于扫码数据的返回（区别之处 temporaryAmount 有值 GetAmout 值为 0）
            list = responseData.Record;
            if (list != null && !list.isEmpty()) {
                // 物料数据
                billDataWithMaterialEs = JSON.parseArray(list.toString(), WarehouseBillDataWithMaterialE.class);
                // 更改 temporaryAmount 比例值代替原来属性值 Amount 、GetAmout
                for (WarehouseBillDataWithMaterialE materialE : billDataWithMaterialEs) {
                    // Example: a saved row with Amount 5 gets temporaryAmount 5 and GetAmount 0,
                    // so the adapter treats the whole saved amount as the working quantity.
                    materialE.temporaryAmount = materialE.Amount;
                    materialE.GetAmount = 0;
                }
                adapter.update(billDataWithMaterialEs);
            }

        }


        // 根据物料Code 返回实体
        if (appCode.equals("6000107")) {
            list = responseData.Record;
            List<WarehouseGoodsE> Goodlist = new ArrayList<>();
            if (list != null && !list.isEmpty()) {

                // Goodlist stays an empty list when the record list is null or empty, so the size
                // check below is safe.
                Goodlist = JSON.parseArray(list.toString(), WarehouseGoodsE.class);
            }

            if (Goodlist.size() > 0) {
                for (int x = 0; x < billDataWithMaterialEs.size(); x++) {
                    // Only the first returned good is compared; a match with any row's MaterialID
                    // stops with a toast before the confirm screen opens.
                    if (Goodlist.get(0).ID == billDataWithMaterialEs.get(x).MaterialID) {
                        toastShow("出库单中已存在该物料，不能重复选择", Toast.LENGTH_SHORT);
                        return;
                    }
                }

                gotoWarehouseConfirmForOutStoreActivity(Goodlist.get(0));
            } else {
                // An empty result means the scanned code matched nothing, and the user is told so.
                toastShow("服务器不存在该物料", Toast.LENGTH_SHORT);
            }
        }


        // 物料领取列表获取  返回的是ID 为 ApplayBillDetailID
        if (appCode.equals("6000331")) {
            list = responseData.Record;
            List<WarehouseBillDataWithMaterialE> getListAll = new ArrayList<>();
            if (list != null && !list.isEmpty()) {
                // Rows are parsed the same way as loaded rows; an empty reply yields an empty
                // list, which clears the adapter.
                getListAll = JSON.parseArray(list.toString(), WarehouseBillDataWithMaterialE.class);
            }
            materialEsByPick.clear();
            materialEsByPick.addAll(getListAll);

            for (WarehouseBillDataWithMaterialE e : materialEsByPick
            ) {
                // Every row gets the BatchNo chosen with the pick bill, so it must be stored
                // before runGetData is called.
                e.BatchNo = BatchNo;
                // Example: requested Amount 10 with GetAmount 3 already issued gives
                // temporaryAmount 7, the quantity still open on the pick bill.
                e.temporaryAmount = e.Amount - e.GetAmount; //使用temporaryAmount 更改原来属性值Amount 、GetAmount
                // The parsed ID is the pick-bill detail ID, so it is copied to ApplyBillDetailID
                // to link each row to its pick-bill line.
                e.ApplyBillDetailID = e.ID;
            }
            // Pick-bill rows replace the adapter's contents rather than being appended.
            adapter.update(materialEsByPick);

        }


    }

    // 跳转
    private void gotoWarehouseConfirmForOutStoreActivity(final WarehouseGoodsE goodE) {
        // 扣除列表中已有相同物料的数量
        billDataWithMaterialEs = adapter.getBillDataWithMaterialEs();
        // Example: stock Amount 10 and an existing row of the same MaterialID with Amount 4 leaves
        // 6; several matching rows are each subtracted.
        for (int i = 0; i < billDataWithMaterialEs.size(); i++) {
            if (goodE.ID == billDataWithMaterialEs.get(i).MaterialID) {
                goodE.Amount = goodE.Amount - billDataWithMaterialEs.get(i).Amount;
            }
        }

        // When the rows already use all the stock, the confirm screen is not opened.
        if (goodE.Amount <= 0) {
            toastShow("你选择的物品库存不足", Toast.LENGTH_SHORT);
            return;
        }
        // The confirm screen is opened 200 ms later on the handler, not at once; goodE is final so
        // the Runnable can carry the reduced Amount.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(WarehouseOutAddAndChangeActivity.this, WarehouseConfirmForOutStoreActivity.class);
                intent.putExtra("GOODE", goodE);
                // The result appends rows in onActivityResult.
                startActivityForResult(intent, ConfirmOutStore);
                overridePendingTransition(R.anim.basic_push_bottom_in, 0);
            }
        }, 200);
    }


    /**
     * Request codes for startActivityForResult; together with 11, 22, 15 and the literals 900 and
     * 1000 they are all distinct, so each result reaches exactly one branch.
     */
    private final int GetMaterial = 33;
    private final int GetDepartment = 44;
    private final int ConfirmOutStore = 55;
    private final int GetMaterialByBill = 66;
    private final int QR_SCAN = 15;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first good from RESULT_LIST goes on to the stock check and confirm screen; any
        // further selections are ignored here.
        if (requestCode == GetMaterial && resultCode == RESULT_OK) {
            List<WarehouseGoodsE> GoodList = new ArrayList<WarehouseGoodsE>();
            GoodList = (List<WarehouseGoodsE>) data.getSerializableExtra("RESULT_LIST");
            gotoWarehouseConfirmForOutStoreActivity(GoodList.get(0));
        }
        // 出库 确认界面返回出库单数据
        if (requestCode == ConfirmOutStore && resultCode == RESULT_OK) {
            // The confirmed rows are appended to the adapter's current rows, so the list grows one
            // confirmation at a time.
            billDataWithMaterialEs = adapter.getBillDataWithMaterialEs();
            List<WarehouseBillDataWithMaterialE> resultList = new ArrayList<>();
            resultList = (List<WarehouseBillDataWithMaterialE>) data.getSerializableExtra("RESULT_LIST");
            billDataWithMaterialEs.addAll(resultList);
            adapter.update(billDataWithMaterialEs);
        }
        if (requestCode == SELECT_USER_TO && resultCode == RESULT_OK) {
            // 领料部门

            int userID = data.getIntExtra("UserID", 0);
            String userName = data.getStringExtra("UserName");
            // The draw user's department is taken with the user, so the separate department label
            // needs no picker of its own.
            DrawDepartmentID = data.getStringExtra("DepartmentID");
            String departName = data.getStringExtra("DepartmentName");

            tv_department.setText(departName);
            tv_user_send_to.setText(userName);

            this.DrawUserID = Long.valueOf(userID);
        }
        if (requestCode == SELECT_USER_FROM && resultCode == RESULT_OK) {

            int userID = data.getIntExtra("UserID", 0);
            String userName = data.getStringExtra("UserName");
            tv_user_send_from.setText(userName);
            InOutUserID = Long.valueOf(userID);
        }
        // Both parameter pickers reply with result code 1000; ParamValue must be a decimal number
        // string or Long.parseLong throws NumberFormatException.
        if (requestCode == 1000 && resultCode == 1000) {
            // 物料用途
            String ParamValue = data.getStringExtra("ParamValue");
            String ParamValueName = data.getStringExtra("ParamValueName");
            this.MaterialUsage = Long.parseLong(ParamValue);
            this.MaterialUsageName = ParamValueName;
            tv_useforwhat.setText(ParamValueName);
        }
        // Request 900 is the business-type picker; its name is also kept so that reopening the
        // picker passes it as oldDetail.
        if (requestCode == 900 && resultCode == 1000) {
            // 业务类型
            String ParamValue = data.getStringExtra("ParamValue");
            String ParamValueName = data.getStringExtra("ParamValueName");
            this.BusinessFlag = Long.parseLong(ParamValue);
            this.BusinessFlagName = ParamValueName;
            tv_businessType.setText(ParamValueName);
        }
        // 费用承担部门信息
        if (requestCode == GetDepartment && resultCode == RESULT_OK) {
            // This replaces the cost department even if the returned ID is null or empty, which
            // then fails the submit check.
            CostDepartmentID = data.getStringExtra("DepartmentID");
            String departName = data.getStringExtra("DepartmentName");
            tv_partment_take_cost.setText(departName);
        }
        // 领料单返回数据数据
        if (requestCode == GetMaterialByBill && resultCode == RESULT_OK) {
            // The chosen pick bill's ID; if the extra is missing it becomes 0, not -1, so scan and
            // add stay blocked once rows load.
            PickID = data.getLongExtra("ID", 0L);
            BatchNo = data.getStringExtra("BatchNo");
            // Always overwritten, so a reply without DrawUserID resets it to -1 and submission
            // will ask for a draw user again.
            DrawUserID = data.getLongExtra("DrawUserID", -1L);
            String DrawUserName = data.getStringExtra("DrawUserName");
            if (!TextUtils.isEmpty(DrawUserName)) {
                tv_user_send_to.setText(DrawUserName);
            }
            // The department and names are applied only when present, keeping earlier selections
            // when the pick bill has none; note the local DrawDepartmentID shadows the field.
            String DrawDepartmentID = data.getStringExtra("DrawDepartmentID");
            if (!TextUtils.isEmpty(DrawDepartmentID)) {
                this.DrawDepartmentID = DrawDepartmentID;
            }
            String DrawDepartmentName = data.getStringExtra("DrawDepartmentName");
            if (!TextUtils.isEmpty(DrawDepartmentName)) {
                tv_department.setText(DrawDepartmentName);
            }
            // PickID and BatchNo are already stored, as the detail request and the 6000331 branch
            // depend on them.
            runGetData(true);


        }

        if (requestCode == QR_SCAN && resultCode == RESULT_OK) {
            // 扫码获取Code 查询Goode
            QueryCondition = data.getStringExtra("result");
            runGetListData(true);
        }


    }

    /*adapter 金额变化回调*/
    @Override
    public void OnChanged(float wealth) {
        // -9999 is the adapter's signal that clears the pick-bill link, which reopens scanning and
        // manual adding; the same value is still formatted below.
        if (wealth == -9999) {
            PickID = -1L; // 重置PickID 为 -1 此时可以添加物料信息
        }
        // Formatted with two decimals; for example 12.5 becomes "￥12.50".
        final String finalS = "￥" + String.format("%.2f", wealth);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Users whose authority control ID is "1" see "***" instead of the amount; the
                // label is updated 200 ms later on the handler.
                if (!LocalStoreSingleton.getInstance().getAuthorityControlID().equals("1"))
                    tv_worth.setText(finalS);
                else {
                    tv_worth.setText("***");
                }
            }
        }, 200);

    }


    private void runGetListData(boolean IsShowLoading) {
        if (IsShowLoading) {
            showLoadingMessage();
        }
        BaseRequestBean<BWarehouseAbout> bean = new BaseRequestBean<BWarehouseAbout>();
        bean.t = new BWarehouseAbout();
        // The query is limited to the current warehouse from LocalStoreSingleton and filtered by
        // the scanned QueryCondition.
        bean.Data = bean.t.getGoodsListPickData(LocalStoreSingleton.getInstance().getWarehouseID(), -1, QueryCondition, -1, 1);
        mHttpTask.doRequest(bean);
    }


}
