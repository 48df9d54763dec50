/*
 * Builds and submits a new asset in-stock bill. The bill header is filled through selector
 * screens, and onActivityResult writes their results into billDataWithoutMaterialE; the item rows
 * are held by the list adapter. The isGZRK flag switches between two modes: purchase-based entry,
 * where items are loaded from a chosen purchase bill, and direct entry, where items are picked
 * from a material list or a scanned code. Each switch rebuilds the adapter and empties the rows.
 * On save, the header and rows are validated, then an upload chain indexed by upPos sends one
 * picture per item before the bill request is sent. onHttpSuccess sorts the replies it receives by
 * appCode.
 */
package com.brirador.wygljava.activity.assetsWarehouse;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.entity.FileUploadEntity;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.colleague.DepartmentSelectActivity;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.activity.warehouse.WarehouseSelectAvtivity;
import com.brirador.wygljava.adapter.AssetsWareHouseGoodsInStoreListAdapter;
import com.brirador.wygljava.agent.data.bean.assetsWarehouse.BAssetsWarehouseAbout;
import com.brirador.wygljava.agent.data.bean.userInfo.B_GetFileID;
import com.brirador.wygljava.agent.data.bean.warehouse.BWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWareEMSAndGZDDataE;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseBillDataWithMaterialE;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseBillDataWithoutMaterialE;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseMaterialE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.UploadTask;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerPicker;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.ParamTypeSelActivity;
import com.xkw.saoma.MipcaActivityCapture;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 新增入库单
 */
public class AssetsWarehouseInAddAndChangeActivity extends BaseActivity implements AssetsWareHouseGoodsInStoreListAdapter.OnNumcChanged {
    /**
     * Request codes for the selector screens started from this activity. onActivityResult tells
     * the results apart only by these values, together with QR_SCAN, so each value must stay
     * distinct.
     */
    public final int GetMaterials = 99;
    public final int GetGZD = 100;
    public final int GetEMS1 = 101;
    public final int GetEMS2 = 102;
    public final int GetEMS3 = 103;
    public final int GetPrecinct = 104;
    public final int GetDepartment = 105;
    public final int GetIsGzrk = 106;
    public final int GetBusType = 107;
    public final int GetDQCompany = 108;
    public final int GetBelongPrecinct = 109;
    public final int GetWarehouse = 110;
    public final String TYPE = "TYPE";
    public final String BillID = "BillID";

    private HomeTitleBar hometitle;
    private TextView tv_is_gzrk;
    /**
     * Display fields for the bill header. Each selector result writes both the matching TextView
     * and the matching field of billDataWithoutMaterialE, so the screen and the submitted data
     * stay in step.
     */
    private TextView tv_instore_date, tv_instore_BusType, tv_ysdate, tv_instore_projectName, tv_instore_belong_precinct, tv_instore_gzd, tv_instore_person1, tv_instore_person2, tv_instore_person3, tv_instore_department, tv_instore_dqcompany, tv_instore_allworth, tv_instore_come_from, tv_instore_fptitle, tv_instore_fptitlesdw;
    private EditText edt_instore_kxtrkd;
    /**
     * Layout groups whose visibility setView toggles from isGZRK. lylt_iskxt is shown only while
     * the chosen in-stock type is "9104".
     */
    private LinearLayout lylt_scan, lylt_isgz_false, lylt_isgz_true, lylt_isgz_true1, lylt_isgz_true2, lylt_isgz_false1, lylt_iskxt;
    private ReturnCodeE rc = new ReturnCodeE();
    private FullSizeListView lv_data;
    private ImageView iv_add;
    /**
     * Item rows of the bill. The field is repeatedly reassigned to
     * adapter.getBillDataWithMaterialEs() before it is read or extended, so the adapter's list is
     * treated as the current set of rows.
     */
    private List<AssetsWarehouseBillDataWithMaterialE> billDataWithMaterialEs = new ArrayList<>();
    /**
     * Bill header that the selectors and validation read and write. It is sent together with the
     * rows once every picture upload has succeeded.
     */
    private AssetsWarehouseBillDataWithoutMaterialE billDataWithoutMaterialE = new AssetsWarehouseBillDataWithoutMaterialE();
    /**
     * Index of the item whose picture is currently being uploaded. It is reset to 0 when a save
     * starts and advanced by one after each successful upload.
     */
    private int upPos = 0;
    private String dateFormat = "yyyy-MM-dd";
    private AssetsWareHouseGoodsInStoreListAdapter adapter;
    /**
     * Shared Calendar used as the starting value for both date pickers. Each picker resets it
     * before opening, so neither picker inherits the other's last choice.
     */
    private Calendar cal = Calendar.getInstance();
    private final int QR_SCAN = 15;
    /**
     * Code text returned by the scanner. It is sent as the query of the goods lookup in
     * runGetListData.
     */
    private String QueryCondition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_assetswarehouse_in_add);
        // initView must run before initData, because initData calls setView, which touches the
        // layouts and the list view found here.
        initView();
        initData();
    }

    private void initView() {
        hometitle = (HomeTitleBar) findViewById(R.id.hometitle);
        lylt_scan = (LinearLayout) findViewById(R.id.lylt_scan);
        lylt_isgz_true = (LinearLayout) findViewById(R.id.lylt_isgz_true);
        lylt_isgz_true1 = (LinearLayout) findViewById(R.id.lylt_isgz_true1);
        lylt_isgz_true2 = (LinearLayout) findViewById(R.id.lylt_isgz_true2);
        lylt_isgz_false = (LinearLayout) findViewById(R.id.lylt_isgz_false);
        lylt_isgz_false1 = (LinearLayout) findViewById(R.id.lylt_isgz_false1);
        lylt_iskxt = (LinearLayout) findViewById(R.id.lylt_iskxt);
        lv_data = (FullSizeListView) findViewById(R.id.lv_data);
        tv_is_gzrk = (TextView) findViewById(R.id.tv_is_gzrk);
        tv_instore_BusType = (TextView) findViewById(R.id.tv_instore_BusType);
        tv_instore_gzd = (TextView) findViewById(R.id.tv_instore_gzd);
        tv_instore_date = (TextView) findViewById(R.id.tv_instore_date);
        tv_ysdate = (TextView) findViewById(R.id.tv_ysdate);
        tv_instore_projectName = (TextView) findViewById(R.id.tv_instore_projectName);
        tv_instore_belong_precinct = (TextView) findViewById(R.id.tv_instore_belong_precinct);
        tv_instore_person1 = (TextView) findViewById(R.id.tv_instore_person1);
        tv_instore_person2 = (TextView) findViewById(R.id.tv_instore_person2);
        tv_instore_person3 = (TextView) findViewById(R.id.tv_instore_person3);
        tv_instore_department = (TextView) findViewById(R.id.tv_instore_department);
        tv_instore_allworth = (TextView) findViewById(R.id.tv_instore_allworth);
        tv_instore_come_from = (TextView) findViewById(R.id.tv_instore_come_from);
        tv_instore_dqcompany = (TextView) findViewById(R.id.tv_instore_dqcompany);
        tv_instore_fptitle = (TextView) findViewById(R.id.tv_instore_fptitle);
        tv_instore_fptitlesdw = (TextView) findViewById(R.id.tv_instore_fptitlesdw);
        edt_instore_kxtrkd = (EditText) findViewById(R.id.edt_instore_kxtrkd);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        // The in-stock date defaults to today and is stored in the same yyyy-MM-dd text that is
        // shown. Because of this, the date check in runAddNewInStoreBillData passes unless the
        // field is later cleared.
        tv_instore_date.setText(DataUtils.getDateStrFormat(cal.getTime(), dateFormat));
        billDataWithoutMaterialE.InOutStockDate = DataUtils.getDateStrFormat(cal.getTime(), dateFormat);
    }

    private void setView() {
        // isGZRK 0 means direct entry and shows the non-purchase fields; any other value shows the
        // purchase fields. Both branches empty the rows and install a fresh adapter over the same
        // list, passing mode flag 0 or 1.
        if (billDataWithoutMaterialE.isGZRK == 0) {
            lylt_isgz_false.setVisibility(View.VISIBLE);
            lylt_isgz_false1.setVisibility(View.VISIBLE);
            lylt_isgz_true.setVisibility(View.GONE);
            lylt_isgz_true1.setVisibility(View.GONE);
            lylt_isgz_true2.setVisibility(View.GONE);
            billDataWithMaterialEs.clear();
            adapter = new AssetsWareHouseGoodsInStoreListAdapter(AssetsWarehouseInAddAndChangeActivity.this, billDataWithMaterialEs, AssetsWarehouseInAddAndChangeActivity.this, 0);
            lv_data.setAdapter(adapter);
        } else {
            lylt_isgz_false1.setVisibility(View.GONE);
            lylt_isgz_false.setVisibility(View.GONE);
            lylt_isgz_true.setVisibility(View.VISIBLE);
            lylt_isgz_true1.setVisibility(View.VISIBLE);
            lylt_isgz_true2.setVisibility(View.VISIBLE);
            billDataWithMaterialEs.clear();
            adapter = new AssetsWareHouseGoodsInStoreListAdapter(AssetsWarehouseInAddAndChangeActivity.this, billDataWithMaterialEs, AssetsWarehouseInAddAndChangeActivity.this, 1);
            lv_data.setAdapter(adapter);
        }
    }

    private void initData() {
        // The screen starts in direct-entry mode, with the label set to "否" to match. setView then
        // builds the first adapter, which the save handler and onActivityResult rely on.
        billDataWithoutMaterialE.isGZRK = 0;
        tv_is_gzrk.setText("否");
        setView();
        hometitle.setLeftBtnVisibleFH(View.VISIBLE);
        hometitle.setCenterTitle("新增入库单");
        hometitle.setRightBtnVisibleBC(View.VISIBLE);
        hometitle.requestFocus();
        hometitle.setCommonTopbarRightBtnListenerBC(new HomeTitleBar.CommonTopbarRightBtnListenerBC() {
            @Override
            public void onAction() {
                // Saving needs at least one row. This guarantee is what lets
                // runAddNewInStoreBillData read billDataWithMaterialEs.get(0) later without a size
                // check.
                if (adapter.getBillDataWithMaterialEs().size() == 0) {
                    toastShow("请先选择物品", Toast.LENGTH_SHORT);
                    return;
                }
                runAddNewInStoreBillData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setOnClickListener replaces any earlier listener, so attaching all listeners again on
        // every resume still leaves one listener per view.
        tv_instore_projectName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AssetsWarehouseInAddAndChangeActivity.this, SettingPrecinctActivity.class);
                startActivityForResult(intent, GetPrecinct);
            }
        });
        tv_instore_belong_precinct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This selector copies the activity's own launching intent, so extras set for one
                // selector do not reach the next.
                Intent intent = new Intent(getIntent());
                intent.setClass(AssetsWarehouseInAddAndChangeActivity.this, ParamTypeSelActivity.class);
                intent.putExtra("exitAnim", R.anim.basic_push_right_out);
                // Passes the current choice as oldDetail only after a choice has been made, so the
                // first time the selector opens it receives no previous value.
                if (billDataWithoutMaterialE.HouseTypeName != null)
                    intent.putExtra("oldDetail", (billDataWithoutMaterialE.HouseTypeName));
                intent.putExtra("title", "所属项目");
                intent.putExtra("isRadio", true);
                // The selector returns with result code 1000 and extras ParamValueName and
                // ParamValue. These are read in the GetBelongPrecinct branch of onActivityResult.
                intent.putExtra("ParamTypeID", "-1025");//所属项目
                startActivityForResult(intent, GetBelongPrecinct);
                overridePendingTransition(R.anim.basic_push_left_in, R.anim.basic_push_right_out);
            }
        });
        tv_instore_department.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AssetsWarehouseInAddAndChangeActivity.this, DepartmentSelectActivity.class);
                startActivityForResult(intent, GetDepartment);
            }
        });
        tv_instore_dqcompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AssetsWarehouseInAddAndChangeActivity.this, DepartmentSelectActivity.class);
                startActivityForResult(intent, GetDQCompany);
            }
        });
        tv_instore_person1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three people pickers share one selector screen. Person1 sets isSelectEMSMore
                // to 0, while person2 and person3 set it to 1; the GZD picker below sets
                // isSelectEMS to 0 instead.
                Intent intent = new Intent();
                intent.setClass(AssetsWarehouseInAddAndChangeActivity.this, AssetsWarehouseEMSAndGZDSelectAvtivity.class);
                intent.putExtra("isSelectEMS", 1);
                intent.putExtra("isSelectEMSMore", 0);
                startActivityForResult(intent, GetEMS1);
            }
        });
        tv_instore_person2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AssetsWarehouseInAddAndChangeActivity.this, AssetsWarehouseEMSAndGZDSelectAvtivity.class);
                intent.putExtra("isSelectEMS", 1);
                intent.putExtra("isSelectEMSMore", 1);
                startActivityForResult(intent, GetEMS2);
            }
        });
        tv_instore_person3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AssetsWarehouseInAddAndChangeActivity.this, AssetsWarehouseEMSAndGZDSelectAvtivity.class);
                intent.putExtra("isSelectEMS", 1);
                intent.putExtra("isSelectEMSMore", 1);
                startActivityForResult(intent, GetEMS3);
            }
        });
        tv_instore_gzd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AssetsWarehouseInAddAndChangeActivity.this, AssetsWarehouseEMSAndGZDSelectAvtivity.class);
                intent.putExtra("isSelectEMS", 0);
                intent.putExtra("isSelectEMSMore", 0);
                startActivityForResult(intent, GetGZD);
            }
        });
        lylt_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AssetsWarehouseInAddAndChangeActivity.this, MipcaActivityCapture.class);
                startActivityForResult(intent, QR_SCAN);
            }
        });
        tv_instore_BusType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getIntent());
                intent.setClass(AssetsWarehouseInAddAndChangeActivity.this, ParamTypeSelActivity.class);
                intent.putExtra("exitAnim", R.anim.basic_push_right_out);
                if (billDataWithoutMaterialE.BusTypeName != null)
                    intent.putExtra("oldDetail", (billDataWithoutMaterialE.BusTypeName));
                intent.putExtra("title", "入库类型");
                intent.putExtra("isRadio", true);
                intent.putExtra("ParamTypeID", "-1024");//入库类型
                startActivityForResult(intent, GetBusType);
                overridePendingTransition(R.anim.basic_push_left_in, R.anim.basic_push_right_out);
            }
        });
        tv_is_gzrk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getIntent());
                intent.setClass(AssetsWarehouseInAddAndChangeActivity.this, ParamTypeSelActivity.class);
                intent.putExtra("exitAnim", R.anim.basic_push_right_out);
                // Passes the text shown now ("是" or "否") as the previous choice. The result branch
                // compares the returned name with "是" to set isGZRK.
                intent.putExtra("oldDetail", (tv_is_gzrk.getText()));
                intent.putExtra("title", "是否购置入库");
                intent.putExtra("isRadio", true);
                intent.putExtra("ParamTypeID", "-983");//是否购置入库
                startActivityForResult(intent, GetIsGzrk);
                overridePendingTransition(R.anim.basic_push_left_in, R.anim.basic_push_right_out);
            }
        });
        tv_instore_come_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The warehouse can be chosen only after the application project has been set.
                // HouseId stays 0 until a GetPrecinct result arrives.
                if (billDataWithoutMaterialE.HouseId == 0) {
                    toastShow("清先选择申请项目", Toast.LENGTH_SHORT);
                    return;
                }
                Intent intent = new Intent(AssetsWarehouseInAddAndChangeActivity.this, WarehouseSelectAvtivity.class);
                intent.putExtra("IsAssets", 1);
                intent.putExtra("IsJustGet", 1);
                startActivityForResult(intent, GetWarehouse);
            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AssetsWarehouseInAddAndChangeActivity.this, AssetsWarehouseAssetsSelectAvtivity.class);
                startActivityForResult(intent, GetMaterials);
            }
        });
        tv_instore_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the shared calendar to the date already stored, so the picker opens on the
                // current in-stock date and not on whatever the acceptance picker last used.
                if (billDataWithoutMaterialE.InOutStockDate != null)
                    cal.setTime(DataUtils.getDate(billDataWithoutMaterialE.InOutStockDate, dateFormat));
                DateTimerPicker picker = new DateTimerPicker();
                picker.pickDate(AssetsWarehouseInAddAndChangeActivity.this, cal, -1, -1, new DateTimerPicker.OnSelectedDateListener() {
                    @Override
                    public void onSelected(Calendar selectTime) {
                        tv_instore_date.setText(DataUtils.getDateStrFormat(selectTime.getTime(), dateFormat));
                        billDataWithoutMaterialE.InOutStockDate = DataUtils.getDateStrFormat(selectTime.getTime(), dateFormat);
                    }
                });
            }
        });

        tv_ysdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The acceptance-date picker always starts from the current moment. That moment is
                // also passed, in milliseconds, as the third argument of pickDate.
                cal.setTime(new Date());
                DateTimerPicker picker = new DateTimerPicker();
                picker.pickDate(AssetsWarehouseInAddAndChangeActivity.this, cal, cal.getTime().getTime(), -1, new DateTimerPicker.OnSelectedDateListener() {
                    @Override
                    public void onSelected(Calendar selectTime) {
                        tv_ysdate.setText(DataUtils.getDateStrFormat(selectTime.getTime(), dateFormat));
                        billDataWithoutMaterialE.ReceptionTime = DataUtils.getDateStrFormat(selectTime.getTime(), dateFormat);
                    }
                });
            }
        });
    }

    /**
     * The checks run in a fixed order and stop at the first failure with a toast, so the user only
     * ever sees one missing field at a time. The header checks come first, then the mode-specific
     * ones, then each row in order.
     */
    private void runAddNewInStoreBillData() {
        if (billDataWithoutMaterialE.InOutStockDate == null) {
            toastShow("请选择申请日期", Toast.LENGTH_SHORT);
            return;
        }
        if (billDataWithoutMaterialE.HouseId == 0) {
            toastShow("请选择申请项目", Toast.LENGTH_SHORT);
            return;
        }
        if (billDataWithoutMaterialE.CompanyId == null) {
            toastShow("请选择地区物业公司", Toast.LENGTH_SHORT);
            return;
        }
        if (billDataWithoutMaterialE.StoreHouseId == 0) {
            toastShow("请选择仓库名称", Toast.LENGTH_SHORT);
            return;
        }
        // In purchase mode the in-stock type is forced to "9001" before checking. The type chosen
        // through the BusType selector is therefore replaced for these bills.
        if (billDataWithoutMaterialE.isGZRK == 1) {
            billDataWithoutMaterialE.BusType = "9001";
            if (billDataWithoutMaterialE.DeptReceiverAccount == null || billDataWithoutMaterialE.DeptReceiveName == null) {
                toastShow("请选择需求部门验收人", Toast.LENGTH_SHORT);
                return;
            }
            if (billDataWithoutMaterialE.ReceptionTime == null) {
                toastShow("请选择验收时间", Toast.LENGTH_SHORT);
                return;
            }
            if (billDataWithoutMaterialE.BuyerAccount == null || billDataWithoutMaterialE.BuyerName == null) {
                toastShow("请选择采购员", Toast.LENGTH_SHORT);
                return;
            }
            if (billDataWithoutMaterialE.FinancialAccount == null || billDataWithoutMaterialE.FinancialName == null) {
                toastShow("请选择财务人员", Toast.LENGTH_SHORT);
                return;
            }
            if (billDataWithoutMaterialE.FromBuyBillId == 0) {
                toastShow("请选择购置单号", Toast.LENGTH_SHORT);
                return;
            }
            if (billDataWithoutMaterialE.ApplyDeptId == null) {
                toastShow("请选择申请部门", Toast.LENGTH_SHORT);
                return;
            }
        } else {
            // HouseType is compared with -1 rather than 0. It is set only from the ParamValue
            // returned by the belong-project selector.
            if (billDataWithoutMaterialE.HouseType == -1) {
                toastShow("请选择所属项目", Toast.LENGTH_SHORT);
                return;
            }
            if (billDataWithoutMaterialE.BusType == null) {
                toastShow("请选择入库类型", Toast.LENGTH_SHORT);
                return;
            }
            // For type "9104" the cross-system transfer number is read from the edit box at save
            // time, not when the type is chosen. Surrounding spaces are trimmed first, so a box
            // that holds only spaces counts as empty.
            if (billDataWithoutMaterialE.BusType.equals("9104")) {
                billDataWithoutMaterialE.FromBillNo = edt_instore_kxtrkd.getText().toString().trim();
                if (billDataWithoutMaterialE.FromBillNo.equals("")) {
                    toastShow("请选择跨系统调拨入库单号", Toast.LENGTH_SHORT);
                    return;
                }
            }
        }

        billDataWithoutMaterialE.ApplyUserName = LocalStoreSingleton.getInstance().getUserName();
        billDataWithoutMaterialE.ApplyUserAccount = LocalStoreSingleton.getInstance().getUserAccount();

        billDataWithMaterialEs = adapter.getBillDataWithMaterialEs();
        for (int i = 0; i < billDataWithMaterialEs.size(); i++) {
            AssetsWarehouseBillDataWithMaterialE data = billDataWithMaterialEs.get(i);
            if (billDataWithoutMaterialE.isGZRK == 1) {
                // In purchase mode a row may not exceed what is still open on the purchase bill.
                // For example, if AvailableAmount is 6, an Amount of 7 is rejected and 6 is
                // accepted.
                if (data.Amount > data.AvailableAmount) {
                    toastShow("第" + (i + 1) + "项资产的数量必须小于" + data.AvailableAmount, Toast.LENGTH_SHORT);
                    return;
                }
            } else {
                if (data.Invoice == null || data.Invoice.equals("")) {
                    toastShow("请输入第" + (i + 1) + "项资产的发票抬头", Toast.LENGTH_SHORT);
                    return;
                }
                if (data.NCCode == null || data.NCCode.equals("")) {
                    toastShow("请输入第" + (i + 1) + "项资产的NC财务编码", Toast.LENGTH_SHORT);
                    return;
                }
            }
            if (data.AssetClass == 0) {
                toastShow("请选择第" + (i + 1) + "项资产的资产类别", Toast.LENGTH_SHORT);
                return;
            }
            // Asset class 3 flags the whole bill as containing fixed assets. The flag is only ever
            // set to "1" here and is never cleared, so one such row is enough to mark the bill.
            if (data.AssetClass == 3)
                billDataWithoutMaterialE.IsContainFixedAsset = "1";
            if (data.Unit == null || data.Unit.equals("")) {
                toastShow("请输入第" + (i + 1) + "项资产的单位", Toast.LENGTH_SHORT);
                return;
            }
            if (data.UnitConvertRate == null || data.UnitConvertRate.equals("")) {
                toastShow("请输入第" + (i + 1) + "项资产的单位/最小计量单位换算比例", Toast.LENGTH_SHORT);
                return;
            }
            if (Float.valueOf(data.UnitConvertRate) <= 0) {
                toastShow("第" + (i + 1) + "项资产的单位/最小计量单位换算比例必须大于0", Toast.LENGTH_SHORT);
                return;
            }
            if (data.Price <= 0) {
                toastShow("第" + (i + 1) + "项资产的单价必须大于0", Toast.LENGTH_SHORT);
                return;
            }
            if (data.Amount <= 0) {
                toastShow("第" + (i + 1) + "项资产的数量必须大于0", Toast.LENGTH_SHORT);
                return;
            }
            // Stores each row's total on the row itself before upload. For example, Price 20 and
            // Amount 3 give a TotalMoney of 60.
            billDataWithMaterialEs.get(i).TotalMoney = data.Price * data.Amount;
            // Every row needs at least one picture path. This guarantees that the lst.get(0) calls
            // in the upload chain find an element.
            if (data.lst.size() == 0) {
                toastShow("请选择第" + (i + 1) + "项资产的资产图片", Toast.LENGTH_SHORT);
                return;
            }
        }
        showLoadingMessage();
        upPos = 0;
        // Starts the upload chain at the first row. Only index 0 of each row's lst is uploaded,
        // because upPos counts rows and not pictures.
        getfileID(billDataWithMaterialEs.get(0).lst.get(upPos));
    }

    //得到图片id
    private void getfileID(final String path) {
        // A row that already has a file ID skips the ID request and uploads straight away. A retry
        // after a failed upload therefore reuses the ID fetched earlier.
        if (billDataWithMaterialEs.get(upPos).PicFileID != null && !billDataWithMaterialEs.get(upPos).PicFileID.equals("")) {
            upPic(path);
            return;
        }
        HttpTask mHttpTask = new HttpTask(this, new HttpTask.HttpTaskImplements() {
            @Override
            public void onHttpFinish() {
            }

            @Override
            public void onHttpSuccess(BaseResponseData responseData, String appCode) {
                // Only appCode "3050020" continues the chain. The ID is stored as text on the
                // current row, so that upPic can build the upload address from it.
                if (appCode.equals("3050020")) {
                    B_GetFileID record = (B_GetFileID) responseData.record;
                    billDataWithMaterialEs.get(upPos).PicFileID = "" + record.FileID;
                    upPic(path);
                }
            }

            @Override
            public void onHttpFailure(BaseResponseData responseData, String appCode) {
                // Any failure while getting an ID hides the loading dialog and stops the chain.
                // The bill is not sent, and the user can press save again.
                dialogDismiss();
                if (responseData != null && responseData.NWErrMsg != null)
                    toastShow(responseData.NWErrMsg, Toast.LENGTH_SHORT);
                else
                    toastShow("请求失败!~", Toast.LENGTH_SHORT);

            }
        });
        BaseRequestBean bean = new BaseRequestBean<>();
        B_GetFileID reqData = new B_GetFileID();

        // The request carries no row data, since reqData is built fresh with no fields set here.
        // The returned FileID is attached to a row only in the success callback.
        bean.t = reqData;
        bean.Data = reqData.getUploadReqData();
        mHttpTask.doRequest(bean);
    }

    private void upPic(String path) {
        File file = new File(path);
        // A missing file ends the chain before any network call, with the loading dialog
        // dismissed. Rows before this one keep their file IDs for a later attempt.
        if (!file.exists()) {
            dialogDismiss();
            toastShow("文件不存在", Toast.LENGTH_SHORT);
            return;
        }
        // The upload address comes from the row's file ID, and the file is posted as the whole
        // request body, marked as multipart/form-data.
        String UploadHost = B_GetFileID.getUrlWithSub(billDataWithMaterialEs.get(upPos).PicFileID);
        Log.d("OMGuploadHost", UploadHost);
        HttpUtils hu = UploadTask.getHttpUtils();
        RequestParams rp = new RequestParams();
        FileUploadEntity entity = new FileUploadEntity(file, "multipart/form-data");
        rp.setBodyEntity(entity);
        hu.send(HttpRequest.HttpMethod.POST, UploadHost, rp, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Log.d("OMG", msg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogDismiss();
                        toastShow("图片上传失败", Toast.LENGTH_SHORT);
                    }
                });
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Advances to the next row after each successful upload. For example, with three
                // rows the uploads run for upPos 0, 1 and 2, and when upPos reaches 3 the bill is
                // submitted.
                upPos++;
                if (upPos < billDataWithMaterialEs.size())
                    getfileID(billDataWithMaterialEs.get(upPos).lst.get(0));
                else
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BaseRequestBean bean = new BaseRequestBean<>();
                            BAssetsWarehouseAbout assetsWarehouseAbout = new BAssetsWarehouseAbout();
                            bean.t = assetsWarehouseAbout;
                            // The bill request is built from the current rows and header only
                            // after every picture has been uploaded. It uses the inherited
                            // mHttpTask, not the local task from getfileID.
                            bean.Data = assetsWarehouseAbout.addInsStoreBill(billDataWithMaterialEs, billDataWithoutMaterialE);
                            mHttpTask.doRequest(bean);
                        }
                    });
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onStart() {
            }
        });
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        // rc is a field, not a local. Every response sets both its Code and Summary here.
        if (responseData.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = responseData.NWErrMsg;
        } else if (responseData.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = responseData.NWErrMsg;
        } else if (responseData.records == null) {
            rc.Code = -998;
            rc.Summary = "没有记录";
        } else {
            rc.Code = 1;
            rc.Summary = responseData.NWErrMsg;
        }
        // --code 小于等于0是错误代码
        if (rc.Code <= 0) {
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
            dialogDismiss();
            return;
        }
        // Either of these appCodes closes the screen with RESULT_OK after the success toast. The
        // branches after this one still run for the same call, but they match different appCodes.
        if (appCode.equals("3050014") || appCode.equals("3050012")) {
            toastShow("上传成功", Toast.LENGTH_SHORT);
            setResult(RESULT_OK);
            finish();
        }
        // Fills the rows from a purchase bill. The list is cleared first, so rows left over from a
        // previously chosen purchase bill never mix with the new ones.
        if (appCode.equals("3050009")) {
            List listIssue = responseData.Record;
            billDataWithMaterialEs.clear();
            if (listIssue != null && !listIssue.isEmpty()) {
                List<AssetsWarehouseBillDataWithMaterialE> listData = JSON.parseArray(listIssue.toString(), AssetsWarehouseBillDataWithMaterialE.class);
                for (AssetsWarehouseBillDataWithMaterialE bean : listData) {
                    // Each row is linked back to its purchase-bill detail. The remaining quantity
                    // is Amount minus InStockAmount; for example 10 − 4 leaves 6 available. Amount
                    // and Price then reset to 1, and the class, unit and rate are cleared, so the
                    // user must fill them before validation passes.
                    bean.FromDetailID = bean.ID + "";
                    bean.AvailableAmount = bean.Amount - bean.InStockAmount;
                    bean.Amount = 1;
                    bean.Price = 1;
                    bean.AssetClass = 0;
                    bean.Unit = null;
                    bean.UnitConvertRate = null;
                    bean.Remark = "";
                    billDataWithMaterialEs.add(bean);
                }
                adapter.update(billDataWithMaterialEs);
            } else
                toastShow("该购置单中资产为空", Toast.LENGTH_SHORT);
        }
        // Handles the goods lookup sent after a scan. Only the first match is used, and it is
        // appended to the adapter's current rows rather than replacing them.
        if (appCode.equals("6000107")) {
            List listIssue = responseData.Record;
            List<AssetsWarehouseMaterialE> listData = new ArrayList<>();
            if (listIssue != null && !listIssue.isEmpty()) {
                listData = JSON.parseArray(listIssue.toString(), AssetsWarehouseMaterialE.class);
            }
            if (listData.size() > 0) {
                billDataWithMaterialEs = adapter.getBillDataWithMaterialEs();
                addWarehouseGoodsE(listData.get(0));
                adapter.update(billDataWithMaterialEs);
            } else {
                toastShow("服务器不存在该物料", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String appCode) {
        super.onHttpFailure(responseData, appCode);
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
    }

    private void addWarehouseGoodsE(AssetsWarehouseMaterialE data) {
        // Builds a bare row from a material, holding only its ID (as text), code and name. Unit,
        // price, class and pictures are left to the user to enter in the list.
        AssetsWarehouseBillDataWithMaterialE bean = new AssetsWarehouseBillDataWithMaterialE();
        bean.MaterialID = "" + data.ID;
        bean.MaterialCode = data.MaterialCode;
        bean.MaterialName = data.MaterialName;
        billDataWithMaterialEs.add(bean);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every RESULT_OK result is also passed to the adapter's photo picker, if it has one. The
        // picker receives results from the other selectors too, and the request code is what tells
        // them apart.
        if (adapter.getPickgvPhotos() != null && resultCode == RESULT_OK)
            adapter.getPickgvPhotos().getMeidaPath(requestCode, resultCode, data);
        // The project selector reports success with result code 1 rather than RESULT_OK, so its
        // result is matched on that value.
        if (requestCode == GetPrecinct && resultCode == 1) {
            int PrecinctID = data.getIntExtra("PrecinctID", 0);
            String PrecinctName = data.getStringExtra("PrecinctName");
            tv_instore_projectName.setText(PrecinctName);
            billDataWithoutMaterialE.HouseId = PrecinctID;
        }
        if (requestCode == GetMaterials && resultCode == RESULT_OK) {
            billDataWithMaterialEs = adapter.getBillDataWithMaterialEs();
            List<AssetsWarehouseMaterialE> lst = new ArrayList<>();
            // The selected materials are appended to the rows already in the adapter. Picking
            // twice therefore adds the second selection to the first.
            lst = (List<AssetsWarehouseMaterialE>) data.getSerializableExtra("RESULT_LIST");
            for (AssetsWarehouseMaterialE material:lst) {
                addWarehouseGoodsE(material);
            }
            adapter.update(billDataWithMaterialEs);
        }
        if ((requestCode == GetEMS1 || requestCode == GetEMS2 || requestCode == GetEMS3) && resultCode == RESULT_OK) {
            List<AssetsWareEMSAndGZDDataE> WarehouseSaveBillDataWithMaterialEEList = (List<AssetsWareEMSAndGZDDataE>) data.getSerializableExtra("BACKDATE");
            String ids = "";
            String names = "";
            // Joins the chosen users with commas, keeping names and accounts in the same order.
            // For example, two users A and B give "A,B". An empty selection leaves both strings
            // empty but still stores them.
            for (int i = 0; i < WarehouseSaveBillDataWithMaterialEEList.size(); i++) {
                if (i < WarehouseSaveBillDataWithMaterialEEList.size() - 1) {
                    names += WarehouseSaveBillDataWithMaterialEEList.get(i).USERNAME + ",";
                    ids += WarehouseSaveBillDataWithMaterialEEList.get(i).ACCOUNT + ",";
                } else {
                    names += WarehouseSaveBillDataWithMaterialEEList.get(i).USERNAME;
                    ids += WarehouseSaveBillDataWithMaterialEEList.get(i).ACCOUNT;
                }
            }
            if (requestCode == GetEMS1) {
                billDataWithoutMaterialE.DeptReceiverAccount = ids;
                billDataWithoutMaterialE.DeptReceiveName = names;
                tv_instore_person1.setText(billDataWithoutMaterialE.DeptReceiveName);
            }
            if (requestCode == GetEMS2) {
                billDataWithoutMaterialE.BuyerAccount = ids;
                billDataWithoutMaterialE.BuyerName = names;
                tv_instore_person2.setText(billDataWithoutMaterialE.BuyerName);
            }
            if (requestCode == GetEMS3) {
                billDataWithoutMaterialE.FinancialAccount = ids;
                billDataWithoutMaterialE.FinancialName = names;
                tv_instore_person3.setText(billDataWithoutMaterialE.FinancialName);
            }
        }
        if (requestCode == GetGZD && resultCode == RESULT_OK) {
            List<AssetsWareEMSAndGZDDataE> WarehouseSaveBillDataWithMaterialEEList = (List<AssetsWareEMSAndGZDDataE>) data.getSerializableExtra("BACKDATE");
            // Only the first selected purchase bill is used. Its ID, number and invoice details
            // become the bill header, and InvoiceType 0 is shown as "物业" while any other value is
            // shown as "地产".
            billDataWithoutMaterialE.FromBuyBillId = WarehouseSaveBillDataWithMaterialEEList.get(0).ID;
            billDataWithoutMaterialE.FromBillNo = WarehouseSaveBillDataWithMaterialEEList.get(0).BillNo;
            billDataWithoutMaterialE.Invoice = WarehouseSaveBillDataWithMaterialEEList.get(0).Invoice;
            billDataWithoutMaterialE.InvoiceType = WarehouseSaveBillDataWithMaterialEEList.get(0).InvoiceType;
            tv_instore_fptitle.setText(billDataWithoutMaterialE.Invoice);
            tv_instore_fptitlesdw.setText(billDataWithoutMaterialE.InvoiceType == 0 ? "物业" : "地产");
            tv_instore_gzd.setText(WarehouseSaveBillDataWithMaterialEEList.get(0).BillNo);
            // The detail request is started before the rows are cleared. The clear takes effect at
            // once, and the rows are filled when the "3050009" response arrives.
            runGetMaterials(billDataWithoutMaterialE.FromBuyBillId);
            billDataWithMaterialEs.clear();
            adapter.update(billDataWithMaterialEs);
        }
        if (requestCode == GetDepartment && resultCode == RESULT_OK) {
            String DepartmentID = data.getStringExtra("DepartmentID");
            String DepartmentName = data.getStringExtra("DepartmentName");
            // The department and company pickers share DepartmentSelectActivity. A returned ID
            // below 0 is ignored and leaves the earlier choice in place.
            if (Long.valueOf(DepartmentID) >= 0) {
                tv_instore_department.setText(DepartmentName);
                billDataWithoutMaterialE.ApplyDeptId = DepartmentID;
            }
        }
        if (requestCode == GetDQCompany && resultCode == RESULT_OK) {
            String DepartmentID = data.getStringExtra("DepartmentID");
            String DepartmentName = data.getStringExtra("DepartmentName");
            if (Long.valueOf(DepartmentID) >= 0) {
                tv_instore_dqcompany.setText(DepartmentName);
                billDataWithoutMaterialE.CompanyId = DepartmentID;
            }
        }
        if (requestCode == GetWarehouse && resultCode == RESULT_OK) {
            int StoreHouseID = data.getIntExtra("ID", 0);
            String StoreHouseName = data.getStringExtra("StoreHouseName");
            // A warehouse ID of 0 or less, including a missing extra, leaves the stored
            // StoreHouseId unchanged.
            if (StoreHouseID > 0) {
                tv_instore_come_from.setText(StoreHouseName);
                billDataWithoutMaterialE.StoreHouseId = StoreHouseID;
            }
        }
        if (requestCode == GetIsGzrk && resultCode == 1000) {
            String ParamValueName = data.getStringExtra("ParamValueName");
            // Any answer other than "是" counts as 0. setView then rebuilds the adapter for the new
            // mode and drops every row entered so far.
            billDataWithoutMaterialE.isGZRK = ParamValueName.equals("是") ? 1 : 0;
            tv_is_gzrk.setText(ParamValueName);
            setView();
        }
        if (requestCode == GetBusType && resultCode == 1000) {
            String ParamValueName = data.getStringExtra("ParamValueName");
            String ParamValue = data.getStringExtra("ParamValue");
            billDataWithoutMaterialE.BusTypeName = ParamValueName;
            billDataWithoutMaterialE.BusType = ParamValue;
            tv_instore_BusType.setText(ParamValueName);
            // Shows the cross-system bill number box only for type "9104". Validation reads that
            // box only when the type is still "9104" at save time.
            if (billDataWithoutMaterialE.BusType.equals("9104")) {
                lylt_iskxt.setVisibility(View.VISIBLE);
            } else {
                lylt_iskxt.setVisibility(View.GONE);
            }
        }
        if (requestCode == GetBelongPrecinct && resultCode == 1000) {
            String ParamValueName = data.getStringExtra("ParamValueName");
            String ParamValue = data.getStringExtra("ParamValue");
            billDataWithoutMaterialE.HouseTypeName = ParamValueName;
            // ParamValue is parsed as an integer. A value of -1 is rejected again by the HouseType
            // check on save.
            billDataWithoutMaterialE.HouseType = Integer.valueOf(ParamValue);
            tv_instore_belong_precinct.setText(ParamValueName);
        }
        if (requestCode == QR_SCAN && resultCode == RESULT_OK) {
            QueryCondition = data.getStringExtra("result");
            // Looks up goods by the scanned text with the loading dialog shown. A match is added
            // as a row by the "6000107" branch of onHttpSuccess.
            runGetListData(true);
        }

    }

    @Override
    public void Changed(float num) {
        // Recomputes the grand total over every row rather than adjusting it by the changed value.
        // For example, rows of 20×3 and 2.5×2 show "￥65.00".
        float allIssue = 0;
        billDataWithMaterialEs = adapter.getBillDataWithMaterialEs();
        for (AssetsWarehouseBillDataWithMaterialE data : billDataWithMaterialEs)
            allIssue += (data.Price * data.Amount);
        final String finalS = String.format("￥%.2f", allIssue);
        // The label is updated through the inherited mHandler after a 200 ms delay. If several
        // changes come close together, the label ends on the total computed last.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_instore_allworth.setText(finalS);
            }
        }, 200);
    }

    private void runGetListData(boolean isLoading) {
        if (isLoading)
            showLoadingMessage();
        BaseRequestBean bean = new BaseRequestBean();
        BWarehouseAbout goodsOutStoreAbout = new BWarehouseAbout();
        bean.t = goodsOutStoreAbout;
        // The warehouse comes from LocalStoreSingleton, not from the StoreHouseId chosen on this
        // bill, and QueryCondition carries the scanned text.
        bean.Data = goodsOutStoreAbout.getGoodsListPickData(LocalStoreSingleton.getInstance().getWarehouseID(), -1, QueryCondition, -1, 1);
        mHttpTask.doRequest(bean);
    }

    /**
     * The int parameter BillID hides the String constant field of the same name inside this
     * method.
     */
    private void runGetMaterials(int BillID) {
        showLoadingMessage();
        BaseRequestBean bean = new BaseRequestBean();
        BAssetsWarehouseAbout assetsWarehouseAbout = new BAssetsWarehouseAbout();
        bean.t = assetsWarehouseAbout;
        // Requests the detail rows of the chosen purchase bill with the loading dialog shown.
        // Those rows are loaded into the list by the "3050009" branch of onHttpSuccess.
        bean.Data = assetsWarehouseAbout.getInsStoreDataByBillID(BillID);
        mHttpTask.doRequest(bean);
    }
}
