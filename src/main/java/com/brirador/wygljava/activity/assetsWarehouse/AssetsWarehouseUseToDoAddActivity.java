/*
 * Builds and submits a stock-out bill for one warehouse. onCreate wires the views and fills the
 * shared header assetsWarehouseInUseToDoAddE from intent extras and the logged-in user; the TYPE
 * extra (1, 2 or 3) decides which approver section is shown and which checks apply on save.
 * Pickers started from the click handlers set in onResume return through onActivityResult, which
 * either appends material rows to select or writes chosen types and approver names into the
 * header. The title bar's save action validates the bill. If photos were added it requests one
 * file ID, uploads each photo in turn and only then posts the bill; otherwise it posts at once.
 */
package com.brirador.wygljava.activity.assetsWarehouse;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.entity.FileUploadEntity;
import com.brirador.core.utils.LogUtil;
import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.AssetsWareHouseUseToDoAddAndBackAdapter;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.B_ParamType;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.assetsWarehouse.BAssetsWarehouseAbout;
import com.brirador.wygljava.agent.data.bean.userInfo.B_GetFileID;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWareEMSAndGZDDataE;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseInUseToDoAddE;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseMaterialE;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseUseAndReturnWithMaterialE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.UploadTask;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;
import com.brirador.wygljava.views.basic_views.ParamTypeSelActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * onCreate never reads savedInstanceState, so each creation rebuilds the header from the intent
 * and the logged-in user, and starts with empty picker results.
 */
public class AssetsWarehouseUseToDoAddActivity extends BaseActivity {

    /**
     * Request codes for startActivityForResult; onActivityResult tells pickers apart by these
     * values, so each must stay distinct. GetMaterials and the five GetEMS_ codes expect
     * RESULT_OK, while GetBusType and GetHouseType expect result code 1000.
     */
    public final int GetMaterials = 99;
    public final int GetEMS_Assetser = 101;
    public final int GetEMS_DeptCheckName = 102;
    public final int GetEMS_CompanyLeader = 103;
    public final int GetEMS_DeptLeader = 104;
    public final int GetEMS_ProjectManger = 105;
    public final int GetBusType = 107;
    public final int GetHouseType = 108;
    public final String TYPE = "TYPE";
    /**
     * Bill kind, 1, 2 or 3, read from the TYPE extra in initData with 1 as the default. It picks
     * the visible approver section in setView, the approvers required on save, and which
     * bill-number field fills RepairNo.
     */
    public int type = 1;
    /**
     * Warehouse id from the StoreHouseId extra, default 1; it is written into the header as text
     * and forwarded to the goods picker.
     */
    public int StoreHouseId = 0;
    private HomeTitleBar hometitle;
    private LinearLayout lylt_administration;
    private LinearLayout lylt_club;
    private LinearLayout lylt_repair;
    private LinearLayout lylt_companyLeader;
    private LinearLayout lylt_inDeptCheckName;

    private TextView tv_inoutstore_type;
    private TextView tv_inoutstore_project;
    private TextView tv_companyLeader;
    private TextView tv_inDeptCheckName0;
    private TextView tv_inDeptCheckName1;
    private TextView tv_assetser0;
    private TextView tv_assetser1;
    private TextView tv_deptLeader0;
    private TextView tv_deptLeader1;
    private TextView tv_deptLeader2;
    private TextView tv_projectManger;
    private EditText edt_title;
    private EditText edt_billid0;
    private EditText edt_billid1;
    private EditText edt_billid2;
    private FullSizeListView lv_data;
    private LinearLayout lylt_add;
    /**
     * Result of the last parsed server response. onHttpSuccess overwrites it only for some codes,
     * so a response matching none of them keeps the previous Code and Summary.
     */
    private ReturnCodeE rc = new ReturnCodeE();
    /**
     * Rows built from the materials returned by the goods picker, shared with the list adapter.
     * Each pick appends, so picking twice adds rows rather than replacing them. The save check for
     * UsePlace walks this list.
     */
    private List<AssetsWarehouseUseAndReturnWithMaterialE> select = new ArrayList<>();
    /**
     * Rows sent with the bill; replaced on each save with the adapter's current list once every
     * row has passed the amount check.
     */
    private List<AssetsWarehouseUseAndReturnWithMaterialE> billDataWithMaterialEs = new ArrayList<>();
    /**
     * Bill header being assembled: initData sets applicant, warehouse, stock manager and date, the
     * pickers add types and approver names and accounts, and the save action adds Title and
     * RepairNo before addUseToDoBill receives it.
     */
    private AssetsWarehouseInUseToDoAddE assetsWarehouseInUseToDoAddE =
            new AssetsWarehouseInUseToDoAddE();
    private String dateFormat = "yyyy-MM-dd";
    private Calendar cal = Calendar.getInstance();
    private AssetsWareHouseUseToDoAddAndBackAdapter adapter;
    private FileTask fileTask;
    private LinearLayout llBillId1;
    private MediaTakerGridView gvPhotos;
    private GridImageAdapter adp;
    private B_Photo_Sql bPhotoDB;
    /**
     * Recomputed on each type 1 save; true when any row has AssetClass 3, and only then is the
     * HouseType-dependent leader required.
     */
    private boolean isMaterialType = false;
    /**
     * Two options for the HouseType picker, values "0" and "1"; setViewByHouseType and the type 1
     * save check both key on these values.
     */
    private List<B_ParamType> mParamTypeList = new ArrayList<>();
    /**
     * Business types offered by the type picker as a serializable list; the picked entry replaces
     * the BusType and BusTypeName that setView chose.
     */
    private List<B_ParamType> mWarehouseTypeList = new ArrayList<>();
    /**
     * Queue of photo paths for upPic, filled from the grid adapter at submit time and consumed
     * from the front, one path per upload.
     */
    private List<String> mFilePathList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_assetswarehouse_usetodo_add);
        // initView must run before initData, which writes into views and installs the title bar
        // listener. The two lists filled last are read only by click handlers set in onResume.
        initView();
        initData();
        initParamType();
        initWarehouseType();
    }

    /**
     * Fills mParamTypeList in display order, "0" first and "1" second; the picker receives the
     * list as it stands.
     */
    private void initParamType() {
        B_ParamType firstLevel = new B_ParamType();
        firstLevel.ParamValue = "0";
        firstLevel.ParamValueName = "本部";
        B_ParamType secondLevel = new B_ParamType();
        secondLevel.ParamValue = "1";
        secondLevel.ParamValueName = "项目";
        mParamTypeList.add(firstLevel);
        mParamTypeList.add(secondLevel);
    }

    /**
     * Fills mWarehouseTypeList with eight entries in fixed order, values 9201 to 9207 and then
     * 9209; the value of the picked entry becomes BusType.
     */
    private void initWarehouseType() {
        B_ParamType type_1 = new B_ParamType();
        type_1.ParamValue = "9201";
        type_1.ParamValueName = "客户服务类出库";
        mWarehouseTypeList.add(type_1);

        B_ParamType type_2 = new B_ParamType();
        type_2.ParamValue = "9202";
        type_2.ParamValueName = "秩序维护类出库";
        mWarehouseTypeList.add(type_2);

        B_ParamType type_3 = new B_ParamType();
        type_3.ParamValue = "9203";
        type_3.ParamValueName = "案场服务类出库";
        mWarehouseTypeList.add(type_3);

        B_ParamType type_4 = new B_ParamType();
        type_4.ParamValue = "9204";
        type_4.ParamValueName = "采购经营类出库";
        mWarehouseTypeList.add(type_4);

        B_ParamType type_5 = new B_ParamType();
        type_5.ParamValue = "9205";
        type_5.ParamValueName = "工程维护类出库";
        mWarehouseTypeList.add(type_5);

        B_ParamType type_6 = new B_ParamType();
        type_6.ParamValue = "9206";
        type_6.ParamValueName = "人事行政类出库";
        mWarehouseTypeList.add(type_6);

        B_ParamType type_7 = new B_ParamType();
        type_7.ParamValue = "9207";
        type_7.ParamValueName = "培训类出库";
        mWarehouseTypeList.add(type_7);

        B_ParamType type_8 = new B_ParamType();
        type_8.ParamValue = "9209";
        type_8.ParamValueName = "盘亏出库";
        mWarehouseTypeList.add(type_8);
    }

    /**
     * Looks up every view once and keeps the references; an id absent from the layout would leave
     * a null field that fails on first use.
     */
    private void initView() {
        hometitle = (HomeTitleBar) findViewById(R.id.hometitle);
        lylt_administration = (LinearLayout) findViewById(R.id.lylt_administration);
        lylt_club = (LinearLayout) findViewById(R.id.lylt_club);
        lylt_repair = (LinearLayout) findViewById(R.id.lylt_repair);
        lylt_companyLeader = (LinearLayout) findViewById(R.id.lylt_companyLeader);
        lylt_inDeptCheckName = (LinearLayout) findViewById(R.id.lylt_inDeptCheckName);
        lylt_add = (LinearLayout) findViewById(R.id.lylt_add);
        tv_inoutstore_type = (TextView) findViewById(R.id.tv_inoutstore_type);
        tv_inoutstore_project = (TextView) findViewById(R.id.tv_inoutstore_project);
        tv_companyLeader = (TextView) findViewById(R.id.tv_companyLeader);
        tv_inDeptCheckName0 = (TextView) findViewById(R.id.tv_inDeptCheckName0);
        tv_inDeptCheckName1 = (TextView) findViewById(R.id.tv_inDeptCheckName1);
        tv_assetser0 = (TextView) findViewById(R.id.tv_assetser0);
        tv_assetser1 = (TextView) findViewById(R.id.tv_assetser1);
        tv_deptLeader0 = (TextView) findViewById(R.id.tv_deptLeader0);
        tv_deptLeader1 = (TextView) findViewById(R.id.tv_deptLeader1);
        tv_deptLeader2 = (TextView) findViewById(R.id.tv_deptLeader2);
        tv_projectManger = (TextView) findViewById(R.id.tv_projectManger);

        edt_title = (EditText) findViewById(R.id.edt_title);

        edt_billid0 = (EditText) findViewById(R.id.edt_billid0);
        edt_billid1 = (EditText) findViewById(R.id.edt_billid1);
        llBillId1 = (LinearLayout) findViewById(R.id.ll_bill_id_1);
        edt_billid2 = (EditText) findViewById(R.id.edt_billid2);

        lv_data = (FullSizeListView) findViewById(R.id.lv_data);

        //添加图片
        gvPhotos = (MediaTakerGridView) findViewById(R.id.gvPhotos);
        // The photo grid starts empty; its adapter adp later supplies getFileNames, which decides
        // in runAddNewInStoreBillData whether photos are uploaded before the bill.
        ArrayList<String> imgFilePathList = new ArrayList<String>();
        adp = new GridImageAdapter(this, imgFilePathList);
        gvPhotos.setMeidaAdapter(this, true, true, false, false, 3, adp, 0, false);

        // The material list adapter is built on the select list; onActivityResult appends to
        // select and then calls update so the list redraws.
        adapter = new AssetsWareHouseUseToDoAddAndBackAdapter(this, select, 1);
        lv_data.setAdapter(adapter);
    }

    //设置状态
    private void setView() {
        // Chooses the visible approver section and a default BusType for type 1, 2 or 3. Any other
        // type matches no case, so no section is toggled and BusType and BusTypeName keep what
        // they held.
        switch (type) {
            case 1://人事行政类
                lylt_administration.setVisibility(View.VISIBLE);
                lylt_club.setVisibility(View.GONE);
                lylt_repair.setVisibility(View.GONE);
                assetsWarehouseInUseToDoAddE.BusType = "9206";
                assetsWarehouseInUseToDoAddE.BusTypeName = "人事行政类出库";
                break;
            case 2://会所经营类
                lylt_administration.setVisibility(View.GONE);
                lylt_club.setVisibility(View.VISIBLE);
                lylt_repair.setVisibility(View.GONE);
                assetsWarehouseInUseToDoAddE.BusType = "9211";
                assetsWarehouseInUseToDoAddE.BusTypeName = "会所经营类";
                break;
            case 3://维保修类
                lylt_administration.setVisibility(View.GONE);
                lylt_club.setVisibility(View.GONE);
                lylt_repair.setVisibility(View.VISIBLE);
                assetsWarehouseInUseToDoAddE.BusType = "9210";
                assetsWarehouseInUseToDoAddE.BusTypeName = "维保修类";
                break;
        }

        // Runs after the switch so the label shows the default type. setViewByHouseType calls
        // equals on HouseType when type is 1, so HouseType must already be set.
        tv_inoutstore_type.setText(assetsWarehouseInUseToDoAddE.BusTypeName);
        setViewByHouseType(assetsWarehouseInUseToDoAddE.HouseType);
    }

    ///初始化数据

    private void initData() {

        // The TYPE extra is read as an int and only here, during onCreate; a missing extra gives
        // 1.
        type = getIntent().getIntExtra("TYPE", 1);
        // For types 2 and 3 the second bill-number field is made non-editable and greyed out; type
        // 2 still reads it as RepairNo on save.
        if (type != 1) {
            edt_billid1.setFocusable(false);
            edt_billid1.setFocusableInTouchMode(false);
            edt_billid1.setClickable(false);
            llBillId1.setBackgroundColor(UIUtil.getColor(R.color.my_fragment_bg));
        }
        // HouseType defaults to "1" here and has to be set before setView runs, since
        // setViewByHouseType dereferences it for type 1.
        assetsWarehouseInUseToDoAddE.HouseTypeName = "项目";
        assetsWarehouseInUseToDoAddE.HouseType = "1";
        tv_inoutstore_project.setText(assetsWarehouseInUseToDoAddE.HouseTypeName);
        StoreHouseId = getIntent().getIntExtra("StoreHouseId", 1);
        // HouseId, applicant and department come from LocalStoreSingleton for the logged-in user,
        // while StoreHouseId and the stock manager come from the caller's extras.
        assetsWarehouseInUseToDoAddE.HouseId = LocalStoreSingleton.getInstance().getPrecinctID() + "";
        assetsWarehouseInUseToDoAddE.StoreHouseId = StoreHouseId + "";
        assetsWarehouseInUseToDoAddE.StockManagerUserID =
                getIntent().getStringExtra("SHManageUserID");
        assetsWarehouseInUseToDoAddE.StockManager = getIntent().getStringExtra("SHManageUserName");
        // The stock-out date is today's date in DataUtils' short format, fixed when the screen
        // opens.
        assetsWarehouseInUseToDoAddE.InOutStockDate = DataUtils.getNowToFormatShort();
        assetsWarehouseInUseToDoAddE.ApplyUserAccount =
                LocalStoreSingleton.getInstance().getUserAccount();
        assetsWarehouseInUseToDoAddE.ApplyUserName = LocalStoreSingleton.getInstance().getUserName();
        assetsWarehouseInUseToDoAddE.ApplyDeptId =
                LocalStoreSingleton.getInstance().getDepartmentID();

        setView();

        //顶部标题条设置

        hometitle.setLeftBtnVisibleFH(View.VISIBLE);
        // The right button shown here carries the save action installed below.
        hometitle.setCenterTitle("领用出库单");
        hometitle.setRightBtnVisibleBC(View.VISIBLE);
        hometitle.requestFocus();

        // Save action. Checks run in a fixed order and the first failure shows a toast and
        // returns, so nothing is sent until every check for the current type passes.
        hometitle.setCommonTopbarRightBtnListenerBC(new HomeTitleBar.CommonTopbarRightBtnListenerBC() {
            @Override
            public void onAction() {
                assetsWarehouseInUseToDoAddE.Title = edt_title.getText().toString().trim();

                // An empty row list stops the save before any other check.
                if (adapter.getBillDataWithMaterialEs().size() == 0) {
                    toastShow("请先选择物品", Toast.LENGTH_SHORT);
                    return;
                }

                for (AssetsWarehouseUseAndReturnWithMaterialE e :
                        adapter.getBillDataWithMaterialEs()) {
                    // Every row needs a positive MinUnitAmount. A material picked with stock
                    // Amount "0" gets MinUnitAmount 0 in onActivityResult and blocks the save
                    // until the row is edited.
                    if (e.MinUnitAmount <= 0) {
                        toastShow("领用数量不能为0，请重新确认", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                // The adapter's list is captured only after the amount check, so a failed check
                // leaves the previous capture in place.
                billDataWithMaterialEs = adapter.getBillDataWithMaterialEs();

                // HouseType starts as "1" from initData, so this fires only if a later pick stored
                // null.
                if (assetsWarehouseInUseToDoAddE.HouseType == null) {
                    toastShow("请先选择项目/本部", Toast.LENGTH_SHORT);
                    return;
                }

                // Type 1 takes RepairNo from the first bill-number field. When some row has
                // AssetClass 3, HouseType "0" requires CompanyLeader and "1" requires
                // InDeptCheckName; after that every type 1 bill requires AssetManageName and
                // OutDeptCheckName.
                if (type == 1) {
                    assetsWarehouseInUseToDoAddE.RepairNo = edt_billid0.getText().toString().trim();

                    // Reset before the scan so a true value from an earlier save attempt does not
                    // carry over.
                    isMaterialType = false;

                    for (AssetsWarehouseUseAndReturnWithMaterialE e :
                            adapter.getBillDataWithMaterialEs()) {
                        // AssetClass 3 rows come from materials whose MaterialType parsed to 3 in
                        // onActivityResult.
                        if (e.AssetClass == 3) {
                            isMaterialType = true;
                        }
                    }

                    if (isMaterialType) {
                        if (assetsWarehouseInUseToDoAddE.HouseType.equals("0") &&
                                assetsWarehouseInUseToDoAddE.CompanyLeader == null) {
                            toastShow("请先选择物业公司人事行政部负责人", Toast.LENGTH_SHORT);
                            return;
                        } else if (assetsWarehouseInUseToDoAddE.HouseType.equals("1") &&
                                assetsWarehouseInUseToDoAddE.InDeptCheckName == null) {
                            toastShow("请先选择物业服务中心负责人", Toast.LENGTH_SHORT);
                            return;
                        }
                    }

                    // The approver checks test for null only; a picker result with no people
                    // stores an empty name, which passes.
                    if (assetsWarehouseInUseToDoAddE.AssetManageName == null) {
                        toastShow("请先选择资产、材料管理员", Toast.LENGTH_SHORT);
                        return;
                    }
                    if (assetsWarehouseInUseToDoAddE.OutDeptCheckName == null) {
                        toastShow("请先选择部门负责人", Toast.LENGTH_SHORT);
                        return;
                    }
                }

                // Type 2 takes RepairNo from the second field and requires OutDeptCheckName,
                // InDeptCheckName and PropertyManagementName, in that order.
                if (type == 2) {
                    assetsWarehouseInUseToDoAddE.RepairNo = edt_billid1.getText().toString().trim();
                    if (assetsWarehouseInUseToDoAddE.OutDeptCheckName == null) {
                        toastShow("请先选择部门负责人", Toast.LENGTH_SHORT);
                        return;
                    }
                    if (assetsWarehouseInUseToDoAddE.InDeptCheckName == null) {
                        toastShow("请先选择物业服务中心负责人", Toast.LENGTH_SHORT);
                        return;
                    }
                    if (assetsWarehouseInUseToDoAddE.PropertyManagementName == null) {
                        toastShow("项目经营部资产管理员", Toast.LENGTH_SHORT);
                        return;
                    }
                }

                // Type 3 requires AssetManageName and OutDeptCheckName first, then takes RepairNo
                // from the third field.
                if (type == 3) {
                    if (assetsWarehouseInUseToDoAddE.AssetManageName == null) {
                        toastShow("请先选择资产、材料管理员", Toast.LENGTH_SHORT);
                        return;
                    }
                    if (assetsWarehouseInUseToDoAddE.OutDeptCheckName == null) {
                        toastShow("请先选择部门负责人", Toast.LENGTH_SHORT);
                        return;
                    }
                    assetsWarehouseInUseToDoAddE.RepairNo = edt_billid2.getText().toString().trim();
                }

                // Each row in select needs a UsePlace; an empty or null value stops the save.
                for (AssetsWarehouseUseAndReturnWithMaterialE e : select) {
                    if (TextUtils.isEmpty(e.UsePlace)) {
                        ToastUtil.show("请输入使用位置");
                        return;
                    }
                }

                // All checks passed: photos, if any, are uploaded before the bill is posted.
                runAddNewInStoreBillData();
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are set here rather than in onCreate, so each resume replaces them with new
        // instances.
        lylt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This copies the intent that started this screen. Its extras are forwarded, and
                // the copy's "TYPE" is overwritten with the BusType string. initData reads "TYPE"
                // as an int, and only from onCreate.
                Intent intent = new Intent(getIntent());
                intent.putExtra("TYPE", assetsWarehouseInUseToDoAddE.BusType);
                intent.putExtra("StoreHouseId", StoreHouseId);
                intent.setClass(AssetsWarehouseUseToDoAddActivity.this,
                        AssetsWarehouseAssetsUseToDoAddGoodsActivity.class);
                // The goods picker's list returns under GetMaterials and is appended to select.
                startActivityForResult(intent, GetMaterials);
            }
        });

        //领用类型
        tv_inoutstore_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the shared parameter picker in single-choice mode with mWarehouseTypeList;
                // oldDetail is added only when a BusTypeName exists, and the choice returns with
                // code 1000 under GetBusType.
                Intent intent = new Intent();

                intent.setClass(AssetsWarehouseUseToDoAddActivity.this, ParamTypeSelActivity.class);
                intent.putExtra("exitAnim", R.anim.basic_push_right_out);


                if (assetsWarehouseInUseToDoAddE.BusTypeName != null) {
                    intent.putExtra("oldDetail", assetsWarehouseInUseToDoAddE.BusTypeName);
                }

                intent.putExtra("title", "出入库类型");
                intent.putExtra("isRadio", true);
                intent.putExtra("ParamTypeID", "-1026");
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_param_type_data", (Serializable) mWarehouseTypeList);
                intent.putExtras(bundle);
                startActivityForResult(intent, GetBusType);
                AssetsWarehouseUseToDoAddActivity.this.overridePendingTransition(
                        R.anim.basic_push_left_in, R.anim.basic_push_right_out);
            }
        });

        //出库项目
        tv_inoutstore_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HouseType can be changed only for type 1; other types keep the "1" set in
                // initData.
                if (type != 1) {
                    return;
                }
                Intent intent = new Intent();

                intent.setClass(AssetsWarehouseUseToDoAddActivity.this, ParamTypeSelActivity.class);
                intent.putExtra("exitAnim", R.anim.basic_push_right_out);

                if (assetsWarehouseInUseToDoAddE.HouseTypeName != null) {
                    intent.putExtra("oldDetail", assetsWarehouseInUseToDoAddE.HouseTypeName);
                }

                intent.putExtra("title", "项目/本部");
                intent.putExtra("isRadio", true);
                intent.putExtra("ParamTypeID", "-1027");
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_param_type_data", (Serializable) mParamTypeList);
                intent.putExtras(bundle);
                startActivityForResult(intent, GetHouseType);
                AssetsWarehouseUseToDoAddActivity.this.overridePendingTransition(
                        R.anim.basic_push_left_in, R.anim.basic_push_right_out);
            }
        });

        //资产
        tv_assetser0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every approver view opens the same people picker with the same extras; only the
                // request code differs, and onActivityResult uses it to decide which header fields
                // receive the result.
                Intent intent = new Intent();
                intent.setClass(AssetsWarehouseUseToDoAddActivity.this,
                        AssetsWarehouseEMSAndGZDSelectAvtivity.class);
                intent.putExtra("isSelectEMS", 1);
                intent.putExtra("isSelectEMSMore", 1);
                startActivityForResult(intent, GetEMS_Assetser);
            }
        });
        tv_assetser1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second asset-manager view shares GetEMS_Assetser with the first, and both
                // get the same text on return.
                Intent intent = new Intent();
                intent.setClass(AssetsWarehouseUseToDoAddActivity.this,
                        AssetsWarehouseEMSAndGZDSelectAvtivity.class);
                intent.putExtra("isSelectEMS", 1);
                intent.putExtra("isSelectEMSMore", 1);
                startActivityForResult(intent, GetEMS_Assetser);
            }
        });

        //物业部负责人
        tv_inDeptCheckName0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AssetsWarehouseUseToDoAddActivity.this,
                        AssetsWarehouseEMSAndGZDSelectAvtivity.class);
                intent.putExtra("isSelectEMS", 1);
                intent.putExtra("isSelectEMSMore", 1);
                startActivityForResult(intent, GetEMS_DeptCheckName);
            }
        });
        tv_inDeptCheckName1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both InDeptCheckName views share one request code and are updated together on
                // return.
                Intent intent = new Intent();
                intent.setClass(AssetsWarehouseUseToDoAddActivity.this,
                        AssetsWarehouseEMSAndGZDSelectAvtivity.class);
                intent.putExtra("isSelectEMS", 1);
                intent.putExtra("isSelectEMSMore", 1);
                startActivityForResult(intent, GetEMS_DeptCheckName);
            }
        });

        //物业公司领用人事行政部负责人
        tv_companyLeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AssetsWarehouseUseToDoAddActivity.this,
                        AssetsWarehouseEMSAndGZDSelectAvtivity.class);
                intent.putExtra("isSelectEMS", 1);
                intent.putExtra("isSelectEMSMore", 1);
                startActivityForResult(intent, GetEMS_CompanyLeader);
            }
        });

        //领用部门负责人
        tv_deptLeader0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three department-leader views share GetEMS_DeptLeader, and all three show
                // the same OutDeptCheckName on return.
                Intent intent = new Intent();
                intent.setClass(AssetsWarehouseUseToDoAddActivity.this,
                        AssetsWarehouseEMSAndGZDSelectAvtivity.class);
                intent.putExtra("isSelectEMS", 1);
                intent.putExtra("isSelectEMSMore", 1);
                startActivityForResult(intent, GetEMS_DeptLeader);
            }
        });
        tv_deptLeader1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AssetsWarehouseUseToDoAddActivity.this,
                        AssetsWarehouseEMSAndGZDSelectAvtivity.class);
                intent.putExtra("isSelectEMS", 1);
                intent.putExtra("isSelectEMSMore", 1);
                startActivityForResult(intent, GetEMS_DeptLeader);
            }
        });
        tv_deptLeader2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AssetsWarehouseUseToDoAddActivity.this,
                        AssetsWarehouseEMSAndGZDSelectAvtivity.class);
                intent.putExtra("isSelectEMS", 1);
                intent.putExtra("isSelectEMSMore", 1);
                startActivityForResult(intent, GetEMS_DeptLeader);
            }
        });

        //项目经营部资产管理员
        tv_projectManger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills PropertyManagementName, which only the type 2 save check requires.
                Intent intent = new Intent();
                intent.setClass(AssetsWarehouseUseToDoAddActivity.this,
                        AssetsWarehouseEMSAndGZDSelectAvtivity.class);
                intent.putExtra("isSelectEMS", 1);
                intent.putExtra("isSelectEMSMore", 1);
                startActivityForResult(intent, GetEMS_ProjectManger);
            }
        });

    }

    //直接新增出库单并提交
    private void runAddNewInStoreBillData() {

        // The loading dialog is shown before either path; the failure paths below dismiss it.
        showLoadingMessage();
        if (!adp.getFileNames().isEmpty()) {
            // Cleared first because a failed upload can leave paths from an earlier attempt in the
            // queue.
            mFilePathList.clear();
            mFilePathList.addAll(adp.getFileNames());
            // The first path is passed along, but upPic does not read its argument; it takes each
            // path from mFilePathList, which already holds this one.
            getfileID(adp.getFileNames().get(0));
        } else {
            BaseRequestBean bodyBean = new BaseRequestBean();
            BAssetsWarehouseAbout bean = new BAssetsWarehouseAbout();
            bodyBean.t = bean;
            // Without photos the bill goes out at once through the inherited mHttpTask, built from
            // the current header and the rows captured at save time.
            bodyBean.Data = bean.addUseToDoBill(billDataWithMaterialEs, assetsWarehouseInUseToDoAddE);
            mHttpTask.doRequest(bodyBean);
        }
    }


    ///向服务器请求文件ID

    private void getfileID(final String path) {
        // Requests one file ID per submit with its own HttpTask and callbacks, separate from the
        // activity's. Only a success with code 3050020 stores FileID and starts the uploads; a
        // success with another code does nothing further.
        HttpTask bodyRequest = new HttpTask(this, new HttpTask.HttpTaskImplements() {
            @Override
            public void onHttpSuccess(BaseResponseData baseResponseData, String s) {
                if (s.equals("3050020")) {
                    B_GetFileID noList = (B_GetFileID) baseResponseData.record;
                    assetsWarehouseInUseToDoAddE.FileID = noList.FileID;

                    upPic(path);
                }
            }

            @Override
            public void onHttpFailure(BaseResponseData baseResponseData, String s) {
                dialogDismiss();
                // Shows the server's NWErrMsg when there is one, otherwise a generic failure
                // message.
                if (baseResponseData != null && baseResponseData.NWErrMsg != null) {
                    toastShow(baseResponseData.NWErrMsg, Toast.LENGTH_SHORT);
                } else {
                    toastShow("请求失败!~", Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void onHttpFinish() {

            }
        });
        BaseRequestBean bodyBean = new BaseRequestBean();
        B_GetFileID bean = new B_GetFileID();
        bodyBean.t = bean;
        bodyBean.Data = bean.getUploadReqData();
        bodyRequest.doRequest(bodyBean);
    }

    ///逐个上传图片，全部上传后提交出库单
    private void upPic(String path) {
        // Takes the next path off the front of the queue; the argument is not read. Example: with
        // photos a, b and c queued, three calls upload a, b and c, the queue ends empty, and the
        // bill is posted.
        String filePath = mFilePathList.remove(0);

        LogUtil.e("filePath = " + filePath);

        File f = new File(filePath);

        // A missing file ends the whole submit; paths after it stay queued until the next submit
        // clears them.
        if (!f.exists()) {
            dialogDismiss();
            toastShow("文件不存在", Toast.LENGTH_SHORT);
            return;
        }

        // Every photo of this submit goes to the URL built from the single FileID fetched in
        // getfileID.
        String url = B_GetFileID.getUrlWithSub("" + assetsWarehouseInUseToDoAddE.FileID);
        Log.d("OMGuploadHost", url);
        RequestParams params = new RequestParams();
        // The file itself is the request body, sent with content type multipart/form-data.
        params.setBodyEntity(new FileUploadEntity(f, "multipart/form-data"));

        UploadTask.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                //开始请求的时候回调此方法
                Log.d("OMG", "START");
            }

            /**
             * @param total      总文件大小
             * @param current    已上传文件大小
             * @param isUploading
             */
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                Log.d("OMG", "total=" + total + "----" +
                        "current=" + current);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("--------------------------" + responseInfo.toString());
                // More paths are queued, so the next upload starts; uploads run one after another,
                // each started from the previous one's success.
                if (!mFilePathList.isEmpty()) {
                    upPic("");
                } else {
                    LogUtil.e("============================" + responseInfo.toString());
                    // After the last upload the bill is posted through runOnUiThread, with the
                    // header now carrying FileID.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BaseRequestBean bodyBean = new BaseRequestBean();
                            BAssetsWarehouseAbout bean = new BAssetsWarehouseAbout();
                            bodyBean.t = bean;
                            bodyBean.Data = bean.addUseToDoBill(billDataWithMaterialEs,
                                    assetsWarehouseInUseToDoAddE);
                            mHttpTask.doRequest(bodyBean);
                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.d("OMG", msg);
                // A failed upload ends the submit; paths not yet sent stay in the queue.
                dialogDismiss();
                toastShow("请求失败!~", Toast.LENGTH_SHORT);
            }
        });
    }


    @Override
    public void onHttpSuccess(BaseResponseData baseResponseData, String s) {
        super.onHttpSuccess(baseResponseData, s);

        // Maps the response code to rc: "-999" gives Code -999, "0000" gives Code 1, and any other
        // code with null records gives -998. Another code with records leaves rc as it was.
        if (baseResponseData.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = baseResponseData.NWErrMsg;
        } else if (baseResponseData.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = baseResponseData.NWErrMsg;
        } else {
            if (baseResponseData.records == null) {
                rc.Code = -998;
                rc.Summary = "没有记录";
            }
        }
        // A Code of zero or below shows Summary, dismisses the dialog and leaves the screen open.
        if (rc.Code <= 0) {
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
            dialogDismiss();
            return;
        }

        // Only a response with code 3050127 closes the screen, returning RESULT_OK to the caller.
        if (s.equals("3050127")) {
            toastShow("上传成功", Toast.LENGTH_SHORT);
            setResult(RESULT_OK);
            finish();
            return;
        }

    }

    @Override
    public void onHttpFailure(BaseResponseData baseResponseData, String s) {
        super.onHttpFailure(baseResponseData, s);
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
    }

    ///选择组织架构数据-回传
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first offered to the photo grid, whatever its request code.
        gvPhotos.getMeidaPath(requestCode, resultCode, data);
        if (requestCode == GetMaterials && resultCode == RESULT_OK) {
            // RESULTS holds the picked materials; each one with a stock Amount becomes a new row
            // appended to select.
            List<AssetsWarehouseMaterialE> s = (List<AssetsWarehouseMaterialE>)
                    data.getSerializableExtra("RESULTS");
            for (AssetsWarehouseMaterialE e : s) {
                AssetsWarehouseUseAndReturnWithMaterialE a =
                        new AssetsWarehouseUseAndReturnWithMaterialE();
                // An item with no stock Amount is skipped; the remaining returned items are
                // still processed.
                if (e.Amount == null || e.Amount.equals("")) {
                    toastShow("该物品库存为空", Toast.LENGTH_SHORT);
                    continue;
                } else {
                    // A row starts at one unit when stock allows. Example: Amount "5" gives
                    // MinUnitAmount 1, StockAmount 5 and Amount 5; Amount "0.4" gives
                    // MinUnitAmount 0.4, the whole stock.
                    if (Float.valueOf(e.Amount) >= 1) {
                        a.MinUnitAmount = 1.0f;
                        a.StockAmount = Float.valueOf(e.Amount);
                        a.Amount = Float.valueOf(e.Amount);
                    } else {
                        a.MinUnitAmount = Float.valueOf(e.Amount);
                        a.StockAmount = Float.valueOf(e.Amount);
                        a.Amount = Float.valueOf(e.Amount);
                    }
                    // MaterialID, MaterialType and Price are parsed from text here, so each must
                    // hold a number.
                    a.MaterialID = Long.valueOf(e.MaterialID);
                    a.MaterialName = e.MaterialName;
                    a.MaterialCode = e.MaterialCode;
                    a.AssetClass = Integer.parseInt(e.MaterialType);
                    a.AssetClassName = e.MaterialClassName;
                    a.MinUnitName = e.MinUnitName;
                    a.StockPrice = Float.parseFloat(e.Price);
                    a.Brand = e.Brand;
                    a.Spec = e.Spec;
                    a.Model = e.Model;
                    a.AssetCode = e.AssetCode;
                    a.FileID = e.FileID;
                }

                select.add(a);
            }
            // update receives the same select list the adapter was built with, now holding old and
            // new rows.
            adapter.update(select);
        }

        // Type picker result: the chosen name and value replace the default BusType that setView
        // set.
        if (requestCode == GetBusType && resultCode == 1000) {
            String strContent = data.getStringExtra("ParamValueName");
            String strValue = data.getStringExtra("ParamValue");
            assetsWarehouseInUseToDoAddE.BusTypeName = strContent;
            assetsWarehouseInUseToDoAddE.BusType = strValue;
            tv_inoutstore_type.setText(assetsWarehouseInUseToDoAddE.BusTypeName);
        }
        // HouseType picker result: besides storing the choice, it switches which leader row is
        // shown for type 1.
        if (requestCode == GetHouseType && resultCode == 1000) {
            String strContent = data.getStringExtra("ParamValueName");
            String strValue = data.getStringExtra("ParamValue");
            assetsWarehouseInUseToDoAddE.HouseTypeName = strContent;
            assetsWarehouseInUseToDoAddE.HouseType = strValue;
            tv_inoutstore_project.setText(assetsWarehouseInUseToDoAddE.HouseTypeName);

            setViewByHouseType(assetsWarehouseInUseToDoAddE.HouseType);
        }

        // People picker result. BACKDATE holds the chosen people, whose names and accounts are
        // joined with commas in list order. Example: A/a1 and B/b2 give names "A,B" and accounts
        // "a1,b2"; one person gives no comma, and an empty list gives empty strings.
        if ((requestCode == GetEMS_Assetser || requestCode == GetEMS_DeptCheckName
                || requestCode == GetEMS_CompanyLeader || requestCode == GetEMS_DeptLeader ||
                requestCode == GetEMS_ProjectManger) && resultCode == RESULT_OK) {
            List<AssetsWareEMSAndGZDDataE> s = (List<AssetsWareEMSAndGZDDataE>)
                    data.getSerializableExtra("BACKDATE");
            String selectUserAccount = "";
            String selectName = "";
            for (int i = 0; i < s.size(); i++) {
                if (i < s.size() - 1) {
                    selectName = selectName + s.get(i).USERNAME + ",";
                    selectUserAccount = selectUserAccount + s.get(i).ACCOUNT + ",";
                } else {
                    selectName = selectName + s.get(i).USERNAME;
                    selectUserAccount = selectUserAccount + s.get(i).ACCOUNT;
                }
            }
            // The request code picks which header fields receive the joined values. Views showing
            // the same role in different type sections all get the same text, since only one
            // section is visible.
            if (requestCode == GetEMS_Assetser) {
                assetsWarehouseInUseToDoAddE.AssetManageAccount = selectUserAccount;
                assetsWarehouseInUseToDoAddE.AssetManageName = selectName;
                tv_assetser0.setText(assetsWarehouseInUseToDoAddE.AssetManageName);
                tv_assetser1.setText(assetsWarehouseInUseToDoAddE.AssetManageName);
            }
            if (requestCode == GetEMS_DeptCheckName) {
                assetsWarehouseInUseToDoAddE.InDeptCheckAccount = selectUserAccount;
                assetsWarehouseInUseToDoAddE.InDeptCheckName = selectName;
                tv_inDeptCheckName0.setText(assetsWarehouseInUseToDoAddE.InDeptCheckName);
                tv_inDeptCheckName1.setText(assetsWarehouseInUseToDoAddE.InDeptCheckName);
            }
            if (requestCode == GetEMS_CompanyLeader) {
                assetsWarehouseInUseToDoAddE.CompanyLeaderAccount = selectUserAccount;
                assetsWarehouseInUseToDoAddE.CompanyLeader = selectName;
                tv_companyLeader.setText(assetsWarehouseInUseToDoAddE.CompanyLeader);
            }
            if (requestCode == GetEMS_DeptLeader) {
                assetsWarehouseInUseToDoAddE.OutDeptCheckAccount = selectUserAccount;
                assetsWarehouseInUseToDoAddE.OutDeptCheckName = selectName;
                tv_deptLeader0.setText(assetsWarehouseInUseToDoAddE.OutDeptCheckName);
                tv_deptLeader1.setText(assetsWarehouseInUseToDoAddE.OutDeptCheckName);
                tv_deptLeader2.setText(assetsWarehouseInUseToDoAddE.OutDeptCheckName);
            }

            // PropertyManagement receives the joined accounts and PropertyManagementName the
            // joined names.
            if (requestCode == GetEMS_ProjectManger) {
                assetsWarehouseInUseToDoAddE.PropertyManagement = selectUserAccount;
                assetsWarehouseInUseToDoAddE.PropertyManagementName = selectName;
                tv_projectManger.setText(assetsWarehouseInUseToDoAddE.PropertyManagementName);
            }
        }

    }

    //根据出库项目设置输出样式
    private void setViewByHouseType(String s) {
        // Only type 1 switches the leader rows. "0" shows the CompanyLeader row and hides the
        // InDeptCheckName row, "1" does the reverse, and any other value leaves both as they are.
        if (type != 1) {
            return;
        }

        if (s.equals("0")) {
            lylt_companyLeader.setVisibility(View.VISIBLE);
            lylt_inDeptCheckName.setVisibility(View.GONE);

        } else if (s.equals("1")) {
            lylt_companyLeader.setVisibility(View.GONE);
            lylt_inDeptCheckName.setVisibility(View.VISIBLE);
        }
    }
}
