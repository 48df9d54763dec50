/*
 * Lets the user create an inbound warehouse bill, edit an existing one, or start a new bill from
 * an existing one, depending on the TYPE launch extra. For editing or copying, initData fires two
 * requests. Their replies land in onHttpSuccess, where the appCode sends the header to setData and
 * the material rows to the adapter. Pickers opened from the onResume listeners return through
 * onActivityResult and fill the header fields, and scanned or picked goods merge into the row list
 * through addWarehouseGoodsE. The title bar's save button validates the fields and submits them,
 * and a successful submit ends the activity with RESULT_OK.
 */
package com.brirador.wygljava.activity.warehouse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.task.TaskUserSelect;
import com.brirador.wygljava.adapter.WareHouseGoodsInStoreListAdapter;
import com.brirador.wygljava.agent.data.bean.warehouse.BWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.common.ParamDicE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseBillDataWithMaterialE;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseBillDataWithoutMaterialE;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseGoodsE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ParamDicTask;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerPicker;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.ParamTypeSelActivity;
import com.brirador.wygljava.weex.Weex;
import com.taobao.weex.bridge.JSCallback;
import com.xkw.saoma.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 新增/编辑入库单
 */
public class WarehouseInAddAndChangeActivity extends BaseActivity implements WareHouseGoodsInStoreListAdapter.OnNumcChanged {

    /**
     * Request code for the goods picker; its reply carries a RESULT_LIST of goods that are merged
     * into the rows.
     */
    public final int GetMaterials = 99;
    /**
     * Intent extra keys read in initData; callers put the mode and the bill ID under these names.
     */
    public final String TYPE = "TYPE";
    public final String BillID = "BillID";
    /**
     * Modes 1 and 2 both load the bill given by billID, but only mode 1 shows the bill number row
     * and keeps the loaded ID and number on save.
     */
    private int type = 0;//0新增；1编辑；2以已有单据新增
    private int billID = 0;

    private HomeTitleBar hometitle;//头部标题
    private LinearLayout lylt_scan;//扫描
    private LinearLayout lylt_bill;//单据号
    private FullSizeListView lv_data;//列表
    private TextView tv_all_worth;//合计金额
    private ImageView iv_add;//新增物品
    private TextView tv_instore_date;//入库时间
    private TextView tv_instore_people;//验货人
    private TextView tv_instore_come_from;//入库来源
    private TextView tv_instore_businesser;//供应商
    private TextView tv_instore_business_type;//业务类型
    private TextView tv_billID;//单据号
    private EditText edtContent;//备注

    private WareHouseGoodsInStoreListAdapter adapter;

    /**
     * Reused for every reply; onHttpSuccess overwrites Code and Summary before reading them, so
     * nothing carries over from an earlier response.
     */
    private ReturnCodeE rc = new ReturnCodeE();
    private WarehouseBillDataWithoutMaterialE billDataWithoutMaterialE;
    private List<WarehouseBillDataWithMaterialE> billDataWithMaterialEs = new ArrayList<WarehouseBillDataWithMaterialE>();

    /**
     * Header values sent on save. A -1 in the ID fields means nothing has been chosen yet. A null
     * name means the matching picker opens with nothing preselected.
     */
    private long ID;
    private String BillNo;
    private String InOutOpdate;
    private Long InOutUserID = -1L;
    private long BusinessFlag = -1;
    private String BusinessFlagName = null;
    private long BillSource = -1;
    private String BillSourceName = null;
    private String Remark;
    private long PurveyID = -1;
    private String PurveyCompanyName;

    /**
     * Pattern only for the date text shown after picking; the value sent to the server is built in
     * another form in the date listener.
     */
    private String dateFormat = "yyyy-MM-dd";
    /**
     * Shared by every opening of the date picker; it is first reset from InOutOpdate, so the
     * picker opens on the current choice.
     */
    private Calendar cal = Calendar.getInstance();

    /**
     * Request codes matched in onActivityResult; the business type and bill source pickers use the
     * literal codes 1000 and 900 instead.
     */
    private final int SELECT_USER_RECHECK = 11;//选择验货人
    private final int QR_SCAN = 15;//扫码
    private final int GET_COMPANY = 20;//选择供应商

    /**
     * Views must be bound before initData, which hides rows and hooks the adapter to lv_data. The
     * Weex callback fetched here is only invoked after a successful submit in modes 1 and 2.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_warehouse_in_add);

        initView();
        initData();
        callback = Weex.getCallback();
    }

    /**
     * Only binds widgets; click listeners are attached later in onResume.
     */
    private void initView() {
        hometitle = (HomeTitleBar) findViewById(R.id.hometitle);
        lylt_scan = findViewById(R.id.lylt_scan);
        lylt_bill = findViewById(R.id.lylt_bill);
        lv_data = (FullSizeListView) findViewById(R.id.lv_data);
        tv_all_worth = (TextView) findViewById(R.id.tv_all_worth);
        tv_instore_date = (TextView) findViewById(R.id.tv_instore_date);
        tv_instore_people = (TextView) findViewById(R.id.tv_instore_people);
        tv_instore_come_from = (TextView) findViewById(R.id.tv_instore_come_from);
        tv_instore_businesser = (TextView) findViewById(R.id.tv_instore_businesser);
        tv_instore_business_type = (TextView) findViewById(R.id.tv_instore_business_type);
        tv_billID = (TextView) findViewById(R.id.tv_billID);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        edtContent=findViewById(R.id.edtContent);
    }

    /**
     * A missing extra leaves type and billID at 0, which means a plain new bill. The date defaults
     * to now, and setData overwrites it with the stored date once the header reply is handled.
     */
    private void initData() {
        if (getIntent().hasExtra(TYPE))
            type = getIntent().getIntExtra(TYPE, 0);
        if (getIntent().hasExtra(BillID))
            billID = getIntent().getIntExtra(BillID, 0);

        if (type == 0 || type == 2) {//新增
            lylt_bill.setVisibility(View.GONE);
        }

        if (type != 0) {//如果不是新增则可以查询详情
            // Header and rows come from two separate requests, told apart later by appCode 6000304
            // and 6000305.
            runGetInsStoreDataByID(billID);
            runGetInsStoreMaterialDataByID(billID);
        }
        
        hometitle.setLeftBtnVisibleFH(View.VISIBLE);
        hometitle.setCenterTitle("新增入库单");
        hometitle.setRightBtnVisibleBC(View.VISIBLE);
        hometitle.requestFocus();
        hometitle.setCommonTopbarRightBtnListenerBC(new HomeTitleBar.CommonTopbarRightBtnListenerBC() {
            @Override
            public void onAction() {
                runAddNewInStoreBillData();
            }
        });
        // Passing this as the listener makes the adapter report the running total through Changed.
        // The adapter starts on the field's empty list, and later replies hand it new lists
        // through update.
        adapter = new WareHouseGoodsInStoreListAdapter(WarehouseInAddAndChangeActivity.this, billDataWithMaterialEs, this, 2);
        lv_data.setAdapter(adapter);

        //默认是当前系统时间
        InOutOpdate = DataUtils.getNowToFormatMilliseconds();
        tv_instore_date.setText(DataUtils.getNowToFormatShort());
    }

    /**
     * Copies the loaded header into the fields that save sends and into the text views. The header
     * gives no bill source name, so it is looked up in dictionary 30506225, the same ID the source
     * picker uses. BillSource is set only when an entry's ParamValueID equals the header's
     * BillSource.
     */
    private void setData() {
        ID = billDataWithoutMaterialE.ID;
        BillNo = billDataWithoutMaterialE.BillNo;
        InOutUserID = billDataWithoutMaterialE.InOutUserID;
        BusinessFlag = billDataWithoutMaterialE.BusinessFlag;
        InOutOpdate = billDataWithoutMaterialE.InOutOpdate;
        BusinessFlagName = billDataWithoutMaterialE.BusinessFlagName;

        tv_billID.setText(billDataWithoutMaterialE.BillNo);
        tv_instore_business_type.setText(billDataWithoutMaterialE.BusinessFlagName);
        tv_instore_date.setText(DataUtils.getDateTimeFormatShort(billDataWithoutMaterialE.InOutOpdate));
        tv_instore_people.setText(billDataWithoutMaterialE.InOutUserName);
        new ParamDicTask(WarehouseInAddAndChangeActivity.this, mHttpTask).getParamList("30506225", new ParamDicTask.OnReceiveDataListener() {
            @Override
            public void onReceive(List<ParamDicE> paramList) {
                // The loop stops at the first matching entry; with no match, BillSource and its
                // text are left unchanged.
                for (ParamDicE paramDicE : paramList) {
                    if (paramDicE.ParamValueID == billDataWithoutMaterialE.BillSource) {
                        BillSource = billDataWithoutMaterialE.BillSource;
                        BillSourceName = paramDicE.ParamValueName;
                        tv_instore_come_from.setText(BillSourceName);
                        break;
                    }
                }
            }
        });

        // Supplier ID and name are taken as loaded, so an edited bill passes the supplier check
        // without picking again.
        PurveyCompanyName = billDataWithoutMaterialE.PurveyCompanyName;
        PurveyID = billDataWithoutMaterialE.PurveyID;
        tv_instore_businesser.setText(billDataWithoutMaterialE.PurveyCompanyName);
    }

    /**
     * The listeners are reassigned on every resume; each assignment replaces the previous one
     * rather than adding another.
     */
    @Override
    protected void onResume() {
        super.onResume();

        lylt_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openCameraIntent = new Intent(WarehouseInAddAndChangeActivity.this, MipcaActivityCapture.class);
                // The scanned text comes back under QR_SCAN and starts a goods lookup.
                startActivityForResult(openCameraIntent, QR_SCAN);
            }
        });

        tv_instore_businesser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WarehouseInAddAndChangeActivity.this, WarehouseInstoreSelectCompanyAvtivity.class);
                startActivityForResult(intent, GET_COMPANY);

            }
        });

        tv_instore_people.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WarehouseInAddAndChangeActivity.this, TaskUserSelect.class);
                intent.putExtra("isUserSelect", true);
                // The picker's reply is read from the UserID and UserName extras under
                // SELECT_USER_RECHECK.
                startActivityForResult(intent, SELECT_USER_RECHECK);
            }
        });

        tv_instore_business_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies this activity's own launch intent, so its TYPE and BillID extras go to
                // the picker too.
                Intent intent = new Intent(getIntent());
                intent.setClass(WarehouseInAddAndChangeActivity.this, ParamTypeSelActivity.class);
                //提示用户退出页面的动画
                intent.putExtra("exitAnim", R.anim.basic_push_right_out);
                //如果有参数或者其他一些存储着回显数据的地方，获取他们来回显数据
                if (BusinessFlagName != null) {
                    // oldDetail lets the picker mark the current choice.
                    intent.putExtra("oldDetail", BusinessFlagName);
                }
                //你要显示在标题位置的字符串
                intent.putExtra("title", "业务类型");
                //是否单选
                intent.putExtra("isRadio", true);
                //请求字典的参数id - 业务类型：1
                intent.putExtra("ParamTypeID", "1");
                //要返回的页面，请求字典需要微应用号
                intent.putExtra("appCode", "6000100");
                //requestCode，与onActivityResult中的对应
                startActivityForResult(intent, 1000);
                //发起跳转动画
                WarehouseInAddAndChangeActivity.this.overridePendingTransition(R.anim.basic_push_left_in, R.anim.basic_push_right_out);
            }
        });

        tv_instore_come_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getIntent());
                intent.setClass(WarehouseInAddAndChangeActivity.this, ParamTypeSelActivity.class);
                //提示用户退出页面的动画
                intent.putExtra("exitAnim", R.anim.basic_push_right_out);
                //如果有参数或者其他一些存储着回显数据的地方，获取他们来回显数据
                if (BillSourceName != null) {
                    // Same picker and result code as business type; only the request code 900
                    // keeps the two replies apart.
                    intent.putExtra("oldDetail", BillSourceName);
                }
                //你要显示在标题位置的字符串
                intent.putExtra("title", "入库来源");
                //是否单选
                intent.putExtra("isRadio", true);
                //请求字典的参数id - 入库来源：30506225
                intent.putExtra("ParamTypeID", "30506225");
                //要返回的页面，请求字典需要微应用号
                intent.putExtra("appCode", "14");
                //requestCode，与onActivityResult中的对应
                startActivityForResult(intent, 900);
                //发起跳转动画
                WarehouseInAddAndChangeActivity.this.overridePendingTransition(R.anim.basic_push_left_in, R.anim.basic_push_right_out);
            }
        });

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WarehouseInAddAndChangeActivity.this, WarehouseSelectGoodsMainActivity.class);
                startActivityForResult(intent, GetMaterials);
            }
        });

        tv_instore_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // InOutOpdate holds the server-style date string, so it is parsed back to a Date
                // to seed the calendar; when it is null the calendar keeps its last value.
                if (InOutOpdate != null) {
                    cal.setTime(DataUtils.getDate(InOutOpdate));
                }
                new DateTimerPicker().pickDate(WarehouseInAddAndChangeActivity.this, cal, -1L, -1L, new DateTimerPicker.OnSelectedDateListener() {
                    @Override
                    public void onSelected(Calendar selectTime) {
                        tv_instore_date.setText(DataUtils.getDateStrFormat(selectTime.getTime(), dateFormat));
                        // Stores the epoch milliseconds in the form "/Date(<millis>+0800)/", so a
                        // time of 86400000 ms becomes "/Date(86400000+0800)/".
                        InOutOpdate = "/Date(" + selectTime.getTime().getTime() + "+0800)/";
                    }
                });
            }
        });
    }

    //通过ID 获取入库单信息
    private void runGetInsStoreDataByID(int ID) {
        // The same BWarehouseAbout object is the request target t and the builder of Data; the
        // header reply is handled in onHttpSuccess under appCode 6000304.
        BaseRequestBean reqTask = new BaseRequestBean<>();
        BWarehouseAbout pt = new BWarehouseAbout();
        reqTask.t = pt;
        reqTask.Data = pt.getInsStoreDataByID(ID);
        mHttpTask.doRequest(reqTask);
    }

    //通过ID 获取入库单详细信息
    private void runGetInsStoreMaterialDataByID(int ID) {
        // The rows reply is handled under appCode 6000305 and replaces the adapter's list.
        BaseRequestBean reqTask = new BaseRequestBean<>();
        BWarehouseAbout pt = new BWarehouseAbout();
        reqTask.t = pt;
        reqTask.Data = pt.getInsStoreMaterialDataByID(ID);
        mHttpTask.doRequest(reqTask);
    }

    /**
     * Checks the fields in a fixed order and stops at the first missing one with a toast, so only
     * one message shows at a time. Modes 0 and 2 clear ID and BillNo first, so a bill loaded in
     * mode 2 does not send its own ID and number.
     */
    private void runAddNewInStoreBillData() {
        if (type == 0||type==2) {
            ID = 0;
            BillNo = null;
        }
        if (InOutOpdate == null) {
            toastShow("请选择入库日期", Toast.LENGTH_SHORT);
            return;
        }
        if (InOutUserID == -1L) {
            toastShow("请选择验货人", Toast.LENGTH_SHORT);
            return;
        }
        if (BusinessFlag == -1L) {
            toastShow("请选择业务类型", Toast.LENGTH_SHORT);
            return;
        }
        // The bill source is required only when isPackageHengDaLvYou returns false.
        if (!GlobalApplication.getInstance().isPackageHengDaLvYou(this)) {
            if (BillSource == -1L) {
                toastShow("请选择入库来源", Toast.LENGTH_SHORT);
                return;
            }
        }
        if (PurveyID == -1) {
            toastShow("请选择供应商", Toast.LENGTH_SHORT);
            return;
        }
        // Checks the adapter's list rather than the field, because rows may have been changed
        // inside the adapter.
        if (adapter.getBillDataWithMaterialEs().size() == 0) {
            toastShow("请选择入库物品", Toast.LENGTH_SHORT);
            return;
        }

        // The remark is read from the edit box only at submit time, trimmed of surrounding spaces.
        Remark=edtContent.getText().toString().trim();
        // On a failed reply onHttpSuccess dismisses this dialog; a successful submit finishes the
        // activity.
        showLoadingMessage();
        BaseRequestBean reqTask = new BaseRequestBean<>();
        BWarehouseAbout pt = new BWarehouseAbout();
        reqTask.t = pt;
        reqTask.Data = pt.AddNewInStoreBillData(ID, BillNo, InOutOpdate, InOutUserID, BusinessFlag, adapter.getBillDataWithMaterialEs(), Remark, PurveyID, PurveyCompanyName,  BillSource);
        mHttpTask.doRequest(reqTask);
    }

    public JSCallback callback;

    /**
     * Each reply first maps NWRespCode to rc.Code: "-999" stays -999, "0000" gives 1, and null
     * records give -998. A code of 0 or below shows rc.Summary, closes the dialog and returns, so
     * the appCode branches below run only for successful replies.
     */
    @Override
    public void onHttpSuccess(BaseResponseData baseResponseData, String appCode) {
        super.onHttpSuccess(baseResponseData, appCode);
        // rc is a field; a code other than "-999" and "0000" with records is judged by isSuccess.
        if (baseResponseData.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = baseResponseData.NWErrMsg;
        } else if (baseResponseData.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = baseResponseData.NWErrMsg;
        } else if (baseResponseData.records == null) {
            rc.Code = -998;
            rc.Summary = "没有记录";
        } else {
            rc.Code = baseResponseData.isSuccess() ? 1 : 0;
            rc.Summary = baseResponseData.NWErrMsg;
        }
        if (rc.Code <= 0) {
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
            dialogDismiss();
            return;
        }

        // A successful submit in modes 1 and 2 also notifies the Weex caller with an empty
        // argument array before finishing.
        if (appCode.equals("6000301")) {//提交成功
            toastShow("提交成功", Toast.LENGTH_SHORT);
            setResult(RESULT_OK);
            if (type == 1 || type == 2) {
                Weex.doCallback(callback, new Object[0]);
            }
            finish();
        }

        if (appCode.equals("6000304")) {
            List records = baseResponseData.Record;
            if (records == null || records.isEmpty()) {
                return;
            }
            // Only the first header record is used; it is turned back into JSON text by toString
            // and parsed with fastjson.
            billDataWithoutMaterialE = JSON.parseObject(records.get(0).toString(), WarehouseBillDataWithoutMaterialE.class);
            setData();
        }

        if (appCode.equals("6000305")) {
            List records = baseResponseData.Record;
            if (records == null || records.isEmpty()) {
                return;
            }
            // The loaded rows replace the whole list in both the field and the adapter; a null or
            // empty reply keeps the rows already shown.
            billDataWithMaterialEs = JSON.parseArray(records.toString(), WarehouseBillDataWithMaterialE.class);
            adapter.update(billDataWithMaterialEs);
        }

        // Reply to the scan lookup: only the first goods item found is added, one unit at a time;
        // an empty result shows a toast instead.
        if (appCode.equals("6000107")) {
            List records = baseResponseData.Record;
            List<WarehouseGoodsE> list = new ArrayList<>();
            if (records != null && !records.isEmpty()) {
                list = JSON.parseArray(records.toString(), WarehouseGoodsE.class);
            }
            if (list.size() > 0) {
                // Rereads the adapter's list first, so the merge works on the rows as currently
                // edited.
                billDataWithMaterialEs = adapter.getBillDataWithMaterialEs();
                addWarehouseGoodsE(list.get(0));
                adapter.update(billDataWithMaterialEs);
            } else {
                toastShow("服务器不存在该物料", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Merges one goods item into billDataWithMaterialEs by MaterialID, so adding through here
     * never makes a second row for a material already present. A repeat adds one unit and one
     * Price to Balance: Price 12.5, Amount 2, Balance 25 becomes Amount 3, Balance 37.5. A new
     * item gets a row with Amount 1 and Price and Balance both set to its RefPrice.
     */
    private void addWarehouseGoodsE(WarehouseGoodsE w) {
        int i;
        for (i = 0; i < billDataWithMaterialEs.size(); i++) {
            if (w.ID == billDataWithMaterialEs.get(i).MaterialID) {
                break;
            }
        }
        // When the loop ran to the end without a match, i equals the size, which selects the
        // new-row branch.
        if (i < billDataWithMaterialEs.size()) {
            billDataWithMaterialEs.get(i).Amount += 1;
            billDataWithMaterialEs.get(i).Balance = billDataWithMaterialEs.get(i).Balance +
                    billDataWithMaterialEs.get(i).Price;
        } else {
            WarehouseBillDataWithMaterialE billDataWithMaterialE = new WarehouseBillDataWithMaterialE();
            billDataWithMaterialE.Amount = 1;
            billDataWithMaterialE.Price = w.RefPrice;
            billDataWithMaterialE.Balance = billDataWithMaterialE.Price;
            billDataWithMaterialE.MaterialID = w.ID;
            billDataWithMaterialE.MaterialCode = w.MaterialCode;
            billDataWithMaterialE.MaterialName = w.MaterialName;
            billDataWithMaterialEs.add(billDataWithMaterialE);
        }
    }

    /**
     * Every branch checks both the request code and the result code. The two dictionary pickers
     * reply with result code 1000 rather than RESULT_OK. Their ParamValue must be a decimal long,
     * or Long.parseLong throws NumberFormatException.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GetMaterials && resultCode == RESULT_OK) {
            billDataWithMaterialEs = adapter.getBillDataWithMaterialEs();

            List<WarehouseGoodsE> warehouseGoodsEs = new ArrayList<>();
            // Each picked entry goes through addWarehouseGoodsE, so picking a material already in
            // the list raises its amount by one instead of adding a row.
            warehouseGoodsEs = (List<WarehouseGoodsE>) data.getSerializableExtra("RESULT_LIST");
            for (WarehouseGoodsE w : warehouseGoodsEs) {
                addWarehouseGoodsE(w);
            }
            adapter.update(billDataWithMaterialEs);
        }
        if (requestCode == GET_COMPANY && resultCode == RESULT_OK) {
            // The supplier ID arrives as an int and widens to the long field that save checks
            // against -1.
            PurveyID = data.getIntExtra("PurveyID", 0);
            PurveyCompanyName = data.getStringExtra("PurveyCompanyName");
            tv_instore_businesser.setText(PurveyCompanyName);
        }
        if (requestCode == SELECT_USER_RECHECK && resultCode == RESULT_OK) {
            int UserID = data.getIntExtra("UserID", 0);
            String UserName = data.getStringExtra("UserName");
            tv_instore_people.setText(UserName);
            // Widened to long because the save check compares InOutUserID with -1L.
            InOutUserID = (long) UserID;
        }

        if (requestCode == 1000 && resultCode == 1000) {
            String ParamValue = data.getStringExtra("ParamValue");
            String ParamValueName = data.getStringExtra("ParamValueName");
            BusinessFlag = Long.parseLong(ParamValue);
            tv_instore_business_type.setText(ParamValueName);
            BusinessFlagName = ParamValueName;
        }

        if (requestCode == 900 && resultCode == 1000) {
            String ParamValue = data.getStringExtra("ParamValue");
            String ParamValueName = data.getStringExtra("ParamValueName");
            BillSource = Long.parseLong(ParamValue);
            tv_instore_come_from.setText(ParamValueName);
            BillSourceName = ParamValueName;
        }

        if (requestCode == QR_SCAN && resultCode == RESULT_OK) {
            //扫码结果
            QueryCondition = data.getStringExtra("result");
            runGetListData(true);
        }
    }

    /**
     * Called by the adapter with the new total. The text is set 200 ms later through mHandler, so
     * a total of 37.5 shows as "￥37.50".
     */
    @Override
    public void Changed(float num) {
        final String finalS = "￥" + String.format("%.2f", num);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_all_worth.setText(finalS);
            }
        }, 200);
    }

    //扫码得到的查询条件
    private String QueryCondition;

    //查询库房物品列表
    private void runGetListData(boolean showLoad) {
        // Searches the warehouse stored in LocalStoreSingleton for the scanned text. The -1 and 1
        // arguments are passed to getGoodsListPickData unchanged.
        if (showLoad) showLoadingMessage();

        BaseRequestBean reqTask = new BaseRequestBean<>();
        BWarehouseAbout pt = new BWarehouseAbout();
        reqTask.t = pt;
        reqTask.Data = pt.getGoodsListPickData(LocalStoreSingleton.getInstance().getWarehouseID(), -1, QueryCondition, -1, 1);
        mHttpTask.doRequest(reqTask);
    }
}
