/*
 * Shows one equipment maintenance plan on three swipeable pages (basic data, checklist items,
 * materials), lets the user edit it while a work timer runs, and saves the result to the local
 * store together with its photos. initData loads the plan into PlanE from the intent or a local
 * query. The item adapter edits PlanE.ItemList in place, and in mode 1 the material adapter does
 * the same with PlanE.MaterialList, so the finish buttons wired in onResume save what the pages
 * show. onCreate first sends a parameter request; its reply in onHttpSuccess sets paramValue and
 * reruns initData, which decides whether the materials page edits local materials or lists
 * warehouse bills fetched from the server. The work time lives in SECONDS, counted by a Timer
 * whose ticks are posted to the main thread, paused and resumed around onStop and onStart, and
 * converted back to hours on save.
 */
package com.brirador.wygljava.activity.equip;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.service.ServiceAddFlowstyleW;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.activity.warehouse.GoodsApplyAddActivity;
import com.brirador.wygljava.activity.warehouse.WarehouseOutAddAndChangeActivity;
import com.brirador.wygljava.activity.warehouse.WarehouseSelectAvtivity;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.B_ParamType;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.equip.B_MaintainPlan;
import com.brirador.wygljava.agent.data.bean.equip.B_MaintainPlan_Sql;
import com.brirador.wygljava.agent.data.bean.warehouse.BWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanItemE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanMaterialE;
import com.brirador.wygljava.agent.data.entity.warehouse.GoodsApplyBean;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseInOutStoreBillE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;
import com.brirador.wygljava.views.basic_views.PreImeEditText;
import com.brirador.wygljava.weex.Weex;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Callers start it with "ID", an optional "IsCanCheck" flag and an optional EXTRA_MAINTAIN_PLAN; a
 * full save returns RESULT_OK with the plan ID under "ID" and closes the screen.
 */
public class EquipMaintainPlanDetail extends  BaseActivity {

    TextView txvBasic;
    TextView txvItem;
    TextView txvMaterial;

    private int currentItem;// 当前页卡编号
    private int offSet;// 动画图片偏移量
    private Bitmap cursor; // 页卡横线图片
    private int bmWidth;// 横线图片宽度
    /**
     * lnlBottom holds the two finish buttons and is shown only in edit mode; lnlUnusualFinish and
     * lnlFinish get their click handlers in onResume.
     */
    private LinearLayout lnlUnusualFinish, lnlFinish,lnlBottom;
    private ImageButton  imgDown;

    private ViewPager viewPager;// 页卡内容
    private ImageView imvCursor;// 动画图片
    private Animation animation;

    private TextView txvEquipCode, txvClassCycName, txvBeginDate, txvAncestorName;
    private TextView txvLocation, txvChargeUserName, txvComment;
    private EditText txtMaintainContent, txtRemark;
    private TextView txtManHour;
    private ImageView imvManHour;
    private MediaTakerGridView gvPhotos;
    private ToggleButton tglOnOff;
    private TextView tvPlanName;
    public static final String EXTRA_MAINTAIN_PLAN = "EXTRA_MAINTAIN_PLAN";

    private GridImageAdapter imgAdp;
    private EditText edtUnusualFinishReason;

    /**
     * Local store access for plans, items, materials and the service link (bllMaintain) and for
     * photo rows (bllPhoto); both are built in onCreate before initData queries them.
     */
    private B_MaintainPlan_Sql bllMaintain;
    private B_Photo_Sql bllPhoto;

    /**
     * The plan being shown. It stays null if initData finds no stored plan and returns early;
     * otherwise every click handler and save step reads and writes this one object.
     */
    private MaintainPlanE PlanE;

    private ListView lsvItem;
    private ItemAdapter itemAdp;

    private ListView lsvMaterial;
    private MaterialAdapter materialAdp;
    private TextView txvEquipUnUse,txvEquipEmpty,txvAdd,txvAddService;
    private TextView tvWarehouse;
    private LinearLayout llLayout;

    /**
     * aTimer and task add one to SECONDS each second. The tick is posted to handler because Timer
     * runs its tasks on its own thread, and txtManHour may only be changed from the main thread.
     */
    Timer aTimer;
    Handler handler = new Handler();
    /**
     * Elapsed work time in seconds. initData seeds it from PlanE.ManHour in hours and the save
     * divides it back: 1.5 hours gives 5400 here and 1.5 again on save.
     */
    long SECONDS = 0;
    /**
     * True while the user has paused the timer with imvManHour; onStart then leaves the timer
     * stopped.
     */
    boolean isStop = false;

    /**
     * Recorded by onStop; false means the whole app went to the background, which onStart uses to
     * add the missed seconds.
     */
    private boolean isCurrentRunningForeground = true;

    /**
     * Scratch copies, filled by the local queries and by saveWhenEquipStatusOn, then copied into
     * PlanE's own lists, which are what gets saved.
     */
    private List<MaintainPlanItemE> lstItem = new ArrayList<MaintainPlanItemE>();
    private List<MaintainPlanMaterialE> lstMaterial = new ArrayList<MaintainPlanMaterialE>();

    /**
     * Shared status for local queries and HTTP replies; onHttpSuccess overwrites it only for the
     * response codes it recognises, so other replies keep the previous Code and Summary.
     */
    private ReturnCodeE rc = new ReturnCodeE();


    private final int REQUEST_CODE_DETAIL = 13;
    /**
     * Request codes checked in onActivityResult. Each result also goes to gvPhotos first, so these
     * share one code space with the photo grid's own requests.
     */
    private static final int SELECTMATERIAL = 10;
    private static final int REQUEST_CODE_ADD = 11;
    private static final int REQUEST_CODE_WAREHOUSE = 12;

    private final int ADD_SERVICE = 15;

    /**
     * Given to gvPhotos in initData; the callback set up by getLocation fills Addr later on this
     * same object.
     */
    private LocationE locationE = new LocationE();

    /**
     * The parameter request goes out before the views exist. initView must run before initData,
     * which writes to those views. initData runs here with paramValue 0 and again when the
     * parameter reply arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_equip_maintain_detail);
        bllMaintain = new B_MaintainPlan_Sql(this);
        bllPhoto = new B_Photo_Sql(this);
        getTypeData();
        initView();
        initData();
    }

    /**
     * Views inside the three pages are looked up through each inflated page view, because the
     * pager attaches those views to the activity only when it instantiates a page.
     */
    private void initView() {

        mTitleBar = (HomeTitleBar)findViewById(R.id.search_title_lay);
        mTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
        mTitleBar.setCenterTitle("设备维保");

        txvBasic = (TextView) this.findViewById(R.id.txvBasic);
        txvItem = (TextView) this.findViewById(R.id.txvItem);
        txvMaterial = (TextView) this.findViewById(R.id.txvMaterial);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        imvCursor = (ImageView) this.findViewById(R.id.imvCursor);

        lnlUnusualFinish = (LinearLayout) findViewById(R.id.lnlUnusualFinish);
        lnlFinish =(LinearLayout) findViewById(R.id.lnlFinish);
        lnlBottom = (LinearLayout) findViewById(R.id.lnlBottom);

        LayoutInflater inflater = getLayoutInflater();
        // The order here sets the page indexes used elsewhere: 0 basic data, 1 items, 2 materials,
        // as in the tab clicks and the warning dialogs.
        List<View> listViews = new ArrayList<View>();
        View view1 = inflater.inflate(R.layout.basic_viewpager_equip_maintain_plan_detail_1, null);
        View view2 = inflater.inflate(R.layout.basic_viewpager_equip_maintain_plan_detail_2, null);
        View view3 = inflater.inflate(R.layout.basic_viewpager_equip_maintain_plan_detail_3, null);
        listViews.add(view1);
        listViews.add(view2);
        listViews.add(view3);

        ServicePagerAdapter pagerAdapter = new ServicePagerAdapter(listViews);
        viewPager.setAdapter(pagerAdapter);

        initCursor();

        // The remaining lookups are grouped by page: view1 for basic data, view2 for items, view3
        // for materials.
        imgDown = (ImageButton) view1.findViewById(R.id.imgDown);

        txvEquipCode = (TextView) view1.findViewById(R.id.txvEquipCode);
        txvClassCycName = (TextView) view1.findViewById(R.id.txvClassCycName);
        txvBeginDate = (TextView) view1.findViewById(R.id.txvBeginDate);
        txvAncestorName = (TextView) view1.findViewById(R.id.txvAncestorName);
        txvLocation = (TextView) view1.findViewById(R.id.txvLocation);
        txvChargeUserName = (TextView) view1.findViewById(R.id.txvChargeUserName);
        txvComment = (TextView) view1.findViewById(R.id.txvComment);

        tvPlanName = (TextView) view1.findViewById(R.id.tv_plan_name);

        txtMaintainContent = (EditText) view1.findViewById(R.id.txtMaintainContent);
        txtRemark = (EditText) view1.findViewById(R.id.txtRemark);
        gvPhotos = (MediaTakerGridView) view1.findViewById(R.id.gvPhotos);
        txtManHour = (TextView) view1.findViewById(R.id.txtManHour);
        imvManHour = (ImageView) view1.findViewById(R.id.imvManHour);

        txvAddService = (TextView) view1.findViewById(R.id.txvAddService);
        tglOnOff = (ToggleButton) view1.findViewById(R.id.tglOnOff);
        edtUnusualFinishReason  = (EditText) view1.findViewById(R.id.edtUnusualFinishReason);

        lsvItem = (ListView) view2.findViewById(R.id.lsvItem);
        txvEquipUnUse = (TextView) view2.findViewById(R.id.txvEquipUnUse);
        txvEquipEmpty = (TextView) view2.findViewById(R.id.txvEquipEmpty);

        txvAdd = (TextView) view3.findViewById(R.id.txvAdd);
        tvWarehouse = (TextView) view3.findViewById(R.id.tv_warehouse);
        llLayout    = (LinearLayout) view3.findViewById(R.id.ll_layout);
        lsvMaterial = (ListView) view3.findViewById(R.id.lsvMaterial);
    }

    /**
     * Turning the switch on marks the equipment as running at once. Turning it off changes nothing
     * until the stop-reason dialog is confirmed, and cancelling that dialog turns the switch back
     * on, which runs the first branch again.
     */
    private ToggleButton.OnCheckedChangeListener tglOnOffListener = new ToggleButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked == true) {
                PlanE.EquipStatus = 1;
                txvEquipUnUse.setVisibility(View.GONE);
            } else {
                showInputDialog();
            }
        }
    };

    /**
     * Centres the cursor bitmap under the first of three tabs. Each tab is widthPixels/3 wide, so
     * the margin on each side is (widthPixels - 3*bmWidth)/6. With 1080 px and a 120 px bitmap,
     * offSet is 120 and one tab step (2*offSet + bmWidth) is 360.
     */
    private void initCursor() {
        cursor = BitmapFactory.decodeResource(getResources(), R.drawable.cursor3);
        bmWidth = cursor.getWidth();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        offSet = (dm.widthPixels - bmWidth*3) / 6;

        // The page change animation moves the cursor relative to this starting offset.
        imvCursor.setTranslationX(offSet);

    }

    /**
     * Fills every page from PlanE, seeds the timer and the photo grid, loads the items, and builds
     * the materials page for the current paramValue. It can run twice on the same activity, once
     * from onCreate and once from the parameter reply.
     */
    private void initData() {
        getLocation();
        // IsCanCheck selects edit mode; without the extra the screen is read-only.
        ID = getIntent().getLongExtra("ID", 0);
        isCanCheck = getIntent().getBooleanExtra("IsCanCheck", false);

        // Without a passed plan, the plan is read from the local store by ID. If nothing matches,
        // a dialog closes the screen on confirm and PlanE stays null.
        if (getIntent().hasExtra(EXTRA_MAINTAIN_PLAN) == false) {
            // 根据传过来的ID获取数据
            List<MaintainPlanE> lstData = bllMaintain.getByQuery(new GetListByQueryE(" and ID=" + ID), rc);
            if (lstData == null || lstData.isEmpty()) {
                showConfirmDialog("提醒", "你尚未下载维保或此设备暂不需维保！", "确定", null, true, new BaseActivity.OnDialogListener() {
                    @Override
                    public void confirm() {
                        finish();
                    }

                    @Override
                    public void cancel() {

                    }
                });
                return;
            }
            PlanE = lstData.get(0);
        } else {
            PlanE = (MaintainPlanE) getIntent().getSerializableExtra(EXTRA_MAINTAIN_PLAN);
        }

        // ID is reset from the plan, so later queries, results and bill requests use the plan's
        // own ID even when the "ID" extra was absent.
        ID = PlanE.ID;

        txvEquipCode.setText(PlanE.EquipCode);
        txvClassCycName.setText(PlanE.TypeName);
        txvBeginDate.setText(DataUtils.getDateTimeFormatShort(PlanE.BeginDate));
        // Hours to seconds, truncated by the int cast: 0.5 gives 1800, and 0.25005 gives 900.
        SECONDS = (int) (PlanE.ManHour * 60 * 60);

        txtManHour.setText(GetTime(SECONDS));


        txvAncestorName.setText(PlanE.AncestorName);
        txvLocation.setText(PlanE.Location);
        txvChargeUserName.setText(PlanE.ChargeUserName);
        txvComment.setText(PlanE.Comment);

        tvPlanName.setText(PlanE.PlanName);



        txtMaintainContent.setText(PlanE.MaintainContent);
        txtRemark.setText(PlanE.Remark);

        mTitleBar.setCenterTitle(PlanE.EquipName);

        // Index 1 (view the repair order) when a service is linked, index 0 (submit one)
        // otherwise; the click handler of txvAddService makes the same choice.
        txvAddService.setText(serviceStr[(PlanE.ServiceID) > 0L ? 1 : 0]);
        // On the first run this happens before onResume attaches tglOnOffListener, so loading the
        // state does not open the stop-reason dialog.
        tglOnOff.setChecked(PlanE.EquipStatus == 1);
        txvEquipUnUse.setVisibility(PlanE.EquipStatus == 1 ? View.GONE : View.VISIBLE);

        edtUnusualFinishReason.setText(PlanE.UnusualFinishReason);
        // The TimerTask is created here but scheduled only by setOpView, and only in edit mode.
        task = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        SECONDS += 1;
                        txtManHour.setText(GetTime(SECONDS));
                    }
                });
            }
        };

        // This timer is created unscheduled. setOpView schedules it, and only in editable mode,
        // with the first tick after one second. When the parameter reply reruns initData, the
        // timer of the first run is stopped first, so only one counts.
        if (aTimer != null) {
            aTimer.cancel();
        }
        aTimer = new Timer();

        // Photo names already stored for this plan under FILE_KIND.
        List<String> lstPhotoName = bllPhoto.GetPhotoNameList(PlanE.ID, FILE_KIND);
        imgAdp = new GridImageAdapter(this);
        gvPhotos.setMeidaAdapter(this, true, true, false, false, 3, imgAdp, 1,locationE,false);

        // Local photos are shown only when their count matches the plan's FileCount. If the plan
        // has files that are not all stored locally (say FileCount 3 with 2 local), the grid is
        // hidden and the download button shown. With FileCount 0 neither branch runs and the grid
        // stays as set up.
        if (lstPhotoName.size() > 0 && lstPhotoName.size() == PlanE.FileCount) {
            imgAdp.addItems(lstPhotoName);
            imgAdp.notifyDataSetChanged();
        } else if (PlanE.FileCount > 0) {
            imgDown.setVisibility(View.VISIBLE);
            gvPhotos.setVisibility(View.GONE);
        }


        // All items of this plan in one page of size 9999, in ItemOrderID order, so list positions
        // follow the stored order.
        GetListByQueryE Qry = new GetListByQueryE();
        Qry.Condition = " and MaintainPlanID=" + ID;
        Qry.PageIndex = 0;
        Qry.PageSize = 9999;
        Qry.OrderStr = " a.ItemOrderID asc";
        lstItem = bllMaintain.getByQuery_Item(Qry, rc);
          // The item adapter works on PlanE.ItemList, so radio choices are written straight into
          // the plan. A passed plan is the same object when initData reruns, so its list is
          // emptied before the stored items are added.
          PlanE.ItemList.clear();
          for (MaintainPlanItemE PlanItemE : this.lstItem) {
                PlanE.ItemList.add(PlanItemE);
           }
        itemAdp = new ItemAdapter(this, PlanE.ItemList);
        lsvItem.setAdapter(itemAdp);
        txvEquipEmpty.setVisibility(PlanE.ItemList.isEmpty() ? View.VISIBLE : View.GONE);

        // Edit mode enables the OK and fault radio buttons on each row.
        itemAdp.setOpView(isCanCheck);

        // Materials page by mode. Modes 2 and 0 list goods request bills or out-store bills
        // fetched from the server for the warehouse held in LocalStoreSingleton, and skip the
        // fetch until one is selected. Mode 1 edits the plan's own material list.
        if (paramValue == 2) {
            llLayout.setVisibility(View.VISIBLE);
            tvWarehouse.setVisibility(View.VISIBLE);
            setInputStoreAdapter();
            if (LocalStoreSingleton.getInstance().getWarehouseID() != 0) {
                if (!TextUtils.isEmpty(LocalStoreSingleton.getInstance().getWarehouseName())) {
                    tvWarehouse.setText(LocalStoreSingleton.getInstance().getWarehouseName());
                }
                getListData();
            } else {
                tvWarehouse.setText("请先选择仓库");
            }
        } else if (paramValue == 0){
            llLayout.setVisibility(View.VISIBLE);
            tvWarehouse.setVisibility(View.VISIBLE);
            setOutStoreAdapter();
            if (LocalStoreSingleton.getInstance().getWarehouseID() != 0) {
                if (!TextUtils.isEmpty(LocalStoreSingleton.getInstance().getWarehouseName())) {
                    tvWarehouse.setText(LocalStoreSingleton.getInstance().getWarehouseName());
                }
                getOutStoreList();
            } else {
                tvWarehouse.setText("请先选择仓库");
            }
        }  else if (paramValue == 1){
            // Mode 1 uses the local material rows, so the warehouse picker is hidden.
            llLayout.setVisibility(View.GONE);
            tvWarehouse.setVisibility(View.GONE);
            Qry = new GetListByQueryE();
            Qry.Condition = " and MaintainPlanID=" + ID;
            Qry.PageIndex = 0;
            Qry.PageSize = 9999;
            lstMaterial = bllMaintain.getByQuery_Material(Qry, rc);
            for (MaintainPlanMaterialE PlanMateriaE : this.lstMaterial) {
                PlanE.MaterialList.add(PlanMateriaE);
            }
            // materialAdp is created only in mode 1; saveWhenEquipStatusOn builds one over
            // PlanE.MaterialList when it is still null.
            materialAdp = new MaterialAdapter(this, PlanE.MaterialList);
            lsvMaterial.setAdapter(materialAdp);
            materialAdp.setOpView(isCanCheck);
        }

        // Applied after all pages are filled, since read-only mode calls RemoveAddPhoto on the
        // photo adapter built above.
        setOpView(isCanCheck);
        if (isCanCheck) {
            lnlBottom.setVisibility(View.VISIBLE);

        } else {
            lnlBottom.setVisibility(View.GONE);
        }

    }

    /**
     * The repair button stays usable in read-only mode when a repair order exists, so it can still
     * be opened. In edit mode the timer starts with its first tick one second later; in read-only
     * mode the photo grid is set to view-only.
     */
    private void setOpView(boolean isCanCheck) {
        txvAddService.setEnabled(isCanCheck || PlanE.ServiceID > 0);
        tglOnOff.setEnabled(isCanCheck);
        if (isCanCheck) {
            aTimer.schedule(task, 1000, 1000);
        } else {
            imgAdp.RemoveAddPhoto();
            imgAdp.notifyDataSetChanged();
            gvPhotos.setIsJustView(true);

        }
        imvManHour.setEnabled(isCanCheck);
        txtMaintainContent.setEnabled(isCanCheck);
        txtRemark.setEnabled(isCanCheck);
    }

    /**
     * Click handlers are set again on each resume. Each setter replaces the earlier listener, so
     * handlers do not pile up. They all read PlanE, which initData must have set.
     */
    @Override
    protected void onResume() {
        super.onResume();

        lnlUnusualFinish.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Status "2" marks a finished plan; both finish buttons refuse to save it again.
                if ("2".equals(PlanE.Status)) {
                    AlertDialog dialog = new AlertDialog.Builder(EquipMaintainPlanDetail.this)
                            .setMessage("当前任务已完成，请勿提交结果")
                            .setPositiveButton("好", null)
                            .create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else if (TextUtils.isEmpty(edtUnusualFinishReason.getText().toString().trim())) {
                    // An abnormal finish needs a reason. The dialog's button returns to page 0,
                    // where the reason field is.
                    AlertDialog dialog = new AlertDialog.Builder(EquipMaintainPlanDetail.this)
                            .setMessage("请在基本信息页输入异常完成原因，再点击“异常完成”按钮提交结果")
                            .setPositiveButton("好", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    viewPager.setCurrentItem(0);
                                }
                            })
                            .create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else {
                    // An abnormal finish closes the plan (Status "2", FinishStatus "2") whatever
                    // the item state, once the save goes through.
                    String status = PlanE.Status;
                    PlanE.Status = "2";
                    PlanE.FinishStatus = "2";

                    PlanE.UnusualFinishReason = edtUnusualFinishReason.getText().toString().trim();
                    // EquipStatus 1 saves the items, materials and timed hours; otherwise the
                    // record text is required and every item is marked OK.
                    if (PlanE.EquipStatus == 1) {
                        saveWhenEquipStatusOn();
                    } else {
                        saveWhenEquipStatusOff();
                    }
                    // Only a full save closes the screen. While it stays open, the plan keeps its
                    // status, so it can be submitted again.
                    if (!isFinishing()) {
                        PlanE.Status = status;
                    }
                }
            }
        });

        // Normal finish. The plan counts as complete (Status "2", FinishStatus "1") only if every
        // item is OK, that is IsChecked 2; any other item turns it into a partial save with Status
        // "1" and FinishStatus "0". For items [2, 1] the partial save still runs, as long as the
        // OK item was completed by the current user.
        lnlFinish.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if ("2".equals(PlanE.Status)) {
                    AlertDialog dialog = new AlertDialog.Builder(EquipMaintainPlanDetail.this)
                            .setMessage("当前任务已完成，请勿提交结果")
                            .setPositiveButton("好", null)
                            .create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else {
                    String status = PlanE.Status;
                    PlanE.Status = "2";
                    PlanE.FinishStatus = "1";
                    for (MaintainPlanItemE itemE : PlanE.ItemList) {
                        if (itemE.IsChecked != 2) {
                            // 包含未完成的数据，则不算完成
                            PlanE.Status = "1";
                            PlanE.FinishStatus = "0";
                        } else {
                            // isItemCheck becomes true when an OK item's completor name equals the
                            // current user name; the save below requires it.
                            if (LocalStoreSingleton.getInstance().getUserName().equals(itemE.ProjectCompletorName)) {
                                isItemCheck = true;
                            }
                        }
                    }
                    // Without such an item, the dialog sends the user to page 1, the item list,
                    // and nothing is saved.
                    if (!isItemCheck) {
                        AlertDialog dialog = new AlertDialog.Builder(EquipMaintainPlanDetail.this)
                                .setMessage("您还未完成维保项内容，请至少完成一个维保项！")
                                .setPositiveButton("好", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        viewPager.setCurrentItem(1);
                                    }
                                })
                                .create();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    } else {
                        if (PlanE.EquipStatus == 1) {
                            saveWhenEquipStatusOn();
                        } else {
                            saveWhenEquipStatusOff();
                        }
                    }
                    // As above, a warning or a failed save leaves the plan's status as it was.
                    if (!isFinishing()) {
                        PlanE.Status = status;
                    }
                }
            }
        });

        txvBasic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                viewPager.setCurrentItem(0);

            }
        });
        txvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                viewPager.setCurrentItem(1);
            }
        });
        txvMaterial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                viewPager.setCurrentItem(2);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // The cursor slides from the old tab to the new one by whole tab steps of (2*offSet +
            // bmWidth). With a step of 360 px, going from tab 0 to tab 2 animates from 0 to 720.
            // currentItem is updated only after the start position has been taken from it.
            @Override
            public void onPageSelected(int position) {
                animation = new TranslateAnimation((offSet * 2 + bmWidth) * currentItem, (offSet * 2 + bmWidth)
                        * position, 0, 0);

                currentItem = position;
                animation.setDuration(150);
                // Keeps the cursor at the end position after the animation instead of snapping
                // back.
                animation.setFillAfter(true);
                imvCursor.startAnimation(animation);
            }
        });

        // Pause and resume of the work timer. A cancelled java.util.Timer cannot schedule again
        // and a TimerTask can be scheduled only once, so resuming builds both anew; the first tick
        // then comes at once.
        imvManHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isStop) {
                    imvManHour.setImageResource(R.drawable.equip_btn_stop);
                    isStop = false;
                    task = new TimerTask() {
                        public void run() {
                            handler.post(new Runnable() {
                                public void run() {
                                    SECONDS += 1;
                                    txtManHour.setText(GetTime(SECONDS));

                                }
                            });
                        }
                    };
                    aTimer = new Timer();
                    aTimer.schedule(task, 0, 1000);
                } else {
                    // Pausing cancels the timer. SECONDS keeps its value, and onStart will not
                    // restart the count while isStop is true.
                    imvManHour.setImageResource(R.drawable.equip_btn_start);
                    isStop = true;
                    aTimer.cancel();
                }

            }
        });

        // Downloads the plan's files by FileID under FILE_KIND. On success the names join the
        // grid, and the download button gives way to the grid.
        imgDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FileTask(EquipMaintainPlanDetail.this, mHttpTask, new FileTask.OnSuccListener() {
                    @Override
                    public void onSucc(List<String> lstResult) {
                        imgAdp.addItems(lstResult);
                        imgAdp.notifyDataSetChanged();
                        imgDown.setVisibility(View.GONE);
                        gvPhotos.setVisibility(View.VISIBLE);
                    }
                }, null).downloadByFileID(PlanE.ID, PlanE.FileID, FILE_KIND);
            }
        });

        // The chosen warehouse comes back through onActivityResult with REQUEST_CODE_WAREHOUSE,
        // which also reloads the bill list.
        tvWarehouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选择仓库
                Intent in = new Intent(EquipMaintainPlanDetail.this, WarehouseSelectAvtivity.class);
                startActivityForResult(in, REQUEST_CODE_WAREHOUSE);
            }
        });

        // Adds a material in the current mode. Modes 2 and 0 open bill screens with the plan ID as
        // "ServiceID" and service type 1 (an int extra for mode 2, a long for mode 0), and their
        // RESULT_OK reloads the list. Mode 1 picks one material, which returns under
        // SELECTMATERIAL.
        txvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isCanCheck) {
                    if (paramValue == 2) {
                        Intent intent = new Intent(EquipMaintainPlanDetail.this, GoodsApplyAddActivity.class);
                        intent.putExtra("ServiceID", ID);
                        intent.putExtra("serviceType", 1);
                        startActivityForResult(intent, REQUEST_CODE_ADD);
                    } else if (paramValue == 1){
                        Intent in = new Intent(EquipMaintainPlanDetail.this, EquipMaintainPlanDetailMaterial.class);
                        startActivityForResult(in, SELECTMATERIAL);
                    } else if (paramValue == 0){
                        Intent intent = new Intent(EquipMaintainPlanDetail.this, WarehouseOutAddAndChangeActivity.class);
                        intent.putExtra("ServiceID", ID);
                        intent.putExtra("serviceType", 1l);
                        startActivityForResult(intent, REQUEST_CODE_ADD);
                    }

                } else {
                    ToastUtil.show("不能新增哦");
                }

            }
        });

        // Opens the linked repair order when one exists; otherwise it starts a new one prefilled
        // from the plan, whose ID returns under ADD_SERVICE.
        txvAddService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PlanE.ServiceID > 0) {
                    Intent intent = new Intent(EquipMaintainPlanDetail.this, ServiceDetail.class);
                    intent.putExtra("ServiceID", PlanE.ServiceID);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(EquipMaintainPlanDetail.this, ServiceAddFlowstyleW.getCls());

                    Bundle bundle = new Bundle();
                    bundle.putString("EquipName", PlanE.EquipName);
                    bundle.putString("EquipCode", PlanE.EquipCode);
                    // The description joins the equipment name, the record text plus a separator
                    // when there is text, and the plan date. Name "Pump" and text "Oil leak" give
                    // "Pump，Oil leak，(…date…)"; an empty text gives "Pump，(…date…)".
                    String maintainContent = txtMaintainContent.getText().toString().trim();
                    if (maintainContent.isEmpty()) {
                        maintainContent = "";
                    } else {
                        maintainContent += "，";
                    }
                    bundle.putString("ErrorInfo", PlanE.EquipName + "，" + maintainContent + "(计划日期:" + DataUtils.getDateTimeFormatShort(PlanE.BeginDate) + ")");

                    // 只带图片，排除音视频文件
                    ArrayList<String> pathList = new ArrayList<>();
                    // A path is kept only when none of the four audio or video extensions appears
                    // in it after position 0: "/a/1.jpg" is kept and "/a/2.mp4" is dropped.
                    for (String path : imgAdp.getFileNames()) {
                        if (path.lastIndexOf(".amr") <= 0 && path.lastIndexOf(".mp3") <= 0 && path.lastIndexOf(".3gp") <= 0 && path.lastIndexOf(".mp4") <= 0) {
                            pathList.add(path);
                        }
                    }
                    bundle.putStringArrayList("PhotoPaths", pathList);
                    // The equipment ID, the fixed flow style and kind, and the plan's house name
                    // and ID go along to the new order screen.
                    bundle.putLong("EquipID", PlanE.EquipID);
                    bundle.putString("FlowStyleID", "w");
                    bundle.putInt("ServiceKind", 4);
                    bundle.putString("PrecinctName", PlanE.HouseName);
                    bundle.putLong("PrecinctID", PlanE.HouseID);
                    intent.putExtras(bundle);

                    startActivityForResult(intent, ADD_SERVICE);
                }

            }
        });
        // Starting a drag on the material list closes the keyboard.
        lsvMaterial.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if(i == SCROLL_STATE_TOUCH_SCROLL) {
                    PublicFunction.closeKeyBoard(EquipMaintainPlanDetail.this);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        tglOnOff.setOnCheckedChangeListener(tglOnOffListener);

    }

    /**
     * Asks for the reason the equipment is stopped. On confirm, the entered text replaces the
     * record text and EquipStatus becomes 0. The dialog is not cancelable, so the user has to pick
     * one of its two buttons.
     */
    private void showInputDialog() {
        View contentView = View.inflate(this, R.layout.equip_dialog_input, null);
        TextView txvTitle = (TextView) contentView.findViewById(R.id.txvTitle);
        txvTitle.setText("请输入停保原因");
        final EditText edtMaintainContent = (EditText) contentView.findViewById(R.id.edtInput);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(contentView)
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancelling turns the switch back on, which sets EquipStatus to 1 through
                        // tglOnOffListener.
                        tglOnOff.setChecked(true);

                    }
                })
                .setPositiveButton("确定", null);

        // The positive listener is set after show(), once the button exists. Replacing the default
        // handler keeps the dialog open on empty input instead of dismissing it.
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String inputContent = edtMaintainContent.getText().toString().trim();
                if (inputContent.isEmpty()) {
                    toastShow("请输入停保原因！", 0);
                } else {
                    PlanE.EquipStatus = 0;
                    txtMaintainContent.setText(inputContent);
                    txvEquipUnUse.setVisibility(View.VISIBLE);
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * itemAdp wraps PlanE.ItemList itself, so the items are copied to lstItem before
     * PlanE.ItemList is cleared and refilled; clearing first would empty the list being copied.
     * The material list goes through the same round trip.
     */
    private void saveWhenEquipStatusOn() {
        lstItem.clear();
        for (MaintainPlanItemE MaintainPlanItemE : itemAdp.getList()) {
            lstItem.add(MaintainPlanItemE);
        }
        PlanE.ItemList.clear();
        for (MaintainPlanItemE PlanItemE : lstItem) {
            PlanE.ItemList.add(PlanItemE);
        }
        lstMaterial.clear();
        MaterialAdapter materialAdapter = materialAdp;
        // materialAdp exists only in mode 1. In the other modes one is built over
        // PlanE.MaterialList, so the copy below has a list to read.
        if (materialAdapter != null) {

            for (MaintainPlanMaterialE MaintainMaterialE : materialAdapter.getList()) {
                lstMaterial.add(MaintainMaterialE);
            }
        } else {
            materialAdapter = materialAdp = new MaterialAdapter(this, PlanE.MaterialList);
            for (MaintainPlanMaterialE MaintainMaterialE : materialAdapter.getList()) {
                lstMaterial.add(MaintainMaterialE);
            }
        }

        PlanE.MaterialList.clear();
        for (MaintainPlanMaterialE PlanMaterialE : lstMaterial) {
            PlanE.MaterialList.add(PlanMaterialE);
        }
        // Empty text becomes the default "完成". The check is on the raw length, so text of only
        // spaces passes it and is saved as an empty string after trim.
        PlanE.MaintainContent = txtMaintainContent.getText().length() <= 0 ? "完成" : txtMaintainContent.getText().toString().trim();
        PlanE.Remark = txtRemark.getText().toString().trim();
        // Seconds back to hours: 5400 seconds give 1.5.
        PlanE.ManHour = SECONDS / 3600.0;
        saveOnOrOff();
    }

    /**
     * With the equipment stopped, the maintenance record text is required. Every item is then
     * marked OK (2) and no materials are kept.
     */
    private void saveWhenEquipStatusOff() {
        lstMaterial.clear();
        String maintainContent = txtMaintainContent.getText().toString().trim();
        // An empty record stops the save with a toast. The plan stays unsaved and the calling
        // handler restores its status.
        if (maintainContent.isEmpty()) {
            toastShow("请输入维护记录！", 0);
            return;
        } else {
            PlanE.MaintainContent = maintainContent;
        }
        for (MaintainPlanItemE itemE : PlanE.ItemList) {
            itemE.IsChecked = 2;
        }
        PlanE.Remark = txtRemark.getText().toString().trim();
        // Stopped equipment records no working time.
        PlanE.ManHour = 0;
        saveOnOrOff();
    }

    /**
     * Stamps the current user, the completion time and the photo count, sets IsUpload to 0, and
     * saves the plan. The photo rows are written only if the plan save succeeded (Code above 0).
     * Only when both succeed does the screen return RESULT_OK with the plan ID and close, which
     * the finish handlers detect with isFinishing.
     */
    private void saveOnOrOff() {
        PlanE.MaintainUserName = LocalStoreSingleton.getInstance().getUserName();
        PlanE.MaintainUserID = LocalStoreSingleton.getInstance().getUserId();
        PlanE.CompletedDate = DataUtils.getNowToFormatLong();
        PlanE.FileCount = imgAdp.getFileNames().size();
        PlanE.IsUpload = 0;

        ReturnCodeE rcPlan = bllMaintain.Save(PlanE);
        if (rcPlan.Code <= 0) {
            showOpErr(rcPlan);
        } else {
            // Photo rows are keyed by the plan ID on both the client and the server side, under
            // FILE_KIND, matching the lookup in initData.
            PhotoE PhotoE = new PhotoE();
            PhotoE.ClientTableID = PlanE.ID;
            PhotoE.ServerTableID = PlanE.ID;
            PhotoE.IsUpLoad = 0;
            PhotoE.FileKind = FILE_KIND;
            ReturnCodeE rcPhoto = bllPhoto.Save(PhotoE,imgAdp.getFileNames());

            // The success toast, the result and finish happen only here; any failure leaves the
            // screen open.
            if (rcPhoto.Code > 0) {
                showOpSucc("操作成功");
                Intent newIt = new Intent();
                newIt.putExtra("ID", ID);
                setResult(RESULT_OK, newIt);
                finish();
            } else {
                showOpErr(rcPhoto);
            }
        }
    }

    /**
     * Handles the replies to this screen's requests by app code. The response code first sets rc:
     * "-999" gives -999, "0000" gives 1, and a null records list gives -998; any other reply
     * leaves rc as it was.
     */
    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        dialogDismiss();;
        if (responseData.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = responseData.NWErrMsg;
        } else if (responseData.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = responseData.NWErrMsg;
        } else if ((responseData.records == null)) {
            rc.Code = -998;
            rc.Summary = "数据为空";
        }

        // Only a failure of this request is shown; success is silent.
        if (appCode.equals("203014")) {
            if (rc.Code <= 0) {
                toastShow(rc.Summary, 0);
            }
        } else if (appCode.equals("6000330")){
            // The list object shared with mAdapter is cleared and refilled, so the adapter needs
            // only a change notice. An empty or missing Record leaves it empty.
            mData.clear();
            List lst = responseData.Record;
            List<GoodsApplyBean> lstTemp = new ArrayList<GoodsApplyBean>();
            if ((lst != null) && (!lst.isEmpty())) {
                lstTemp = JSON.parseArray(lst.toString(), GoodsApplyBean.class);
            } else {
                lstTemp.clear();
            }
            mData.addAll(lstTemp);
            mAdapter.notifyDataSetChanged();
        } else if (appCode.equals("6000325")){
            // Same pattern for out-store bills, with mDataOut and mAdapterOut.
            mDataOut.clear();
            List lst = responseData.Record;
            List<WarehouseInOutStoreBillE> lstTemp = new ArrayList<WarehouseInOutStoreBillE>();
            if ((lst != null) && (!lst.isEmpty())) {
                lstTemp = JSON.parseArray(lst.toString(), WarehouseInOutStoreBillE.class);
            } else {
                lstTemp.clear();
            }
            mDataOut.addAll(lstTemp);
            mAdapterOut.notifyDataSetChanged();
        } else if (appCode.equals("9904")) {
            // ParamValue "2" and "1" map to the same numbers, and any other value falls back to 0.
            // Each branch reruns initData so the materials page is rebuilt for the chosen mode.
            // With no record the mode stays 0, which initData has already shown.
            List lst = responseData.records;
            if (lst == null || lst.isEmpty()) {
                return;
            }
            if (((B_ParamType) lst.get(0)).ParamValue.equals("2")) {
                paramValue = 2;
                llLayout.setVisibility(View.VISIBLE);
                tvWarehouse.setVisibility(View.VISIBLE);
                initData();
            } else if (((B_ParamType) lst.get(0)).ParamValue.equals("1")) {
                paramValue = 1;
                llLayout.setVisibility(View.GONE);
                tvWarehouse.setVisibility(View.GONE);
                initData();
            } else {
                paramValue = 0;
                llLayout.setVisibility(View.VISIBLE);
                tvWarehouse.setVisibility(View.VISIBLE);
                initData();
            }
        }
    }

    /**
     * Serves the three pre-inflated pages. instantiateItem attaches the stored view and returns it
     * as the page key, destroyItem detaches it, and isViewFromObject compares by identity, so the
     * same view objects are reused on every visit.
     */
    public class ServicePagerAdapter extends PagerAdapter {

        private List<View> mListViews;

        public ServicePagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;// 构造方法，参数是我们的页卡，这样比较方便。
        }

        // 销毁
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));
        }

        // 实例化
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Rows edit the MaintainPlanMaterialE entries of the list they were built on, which in this
     * screen is PlanE.MaterialList, so typed and stepped quantities are already in the plan when
     * it is saved. getView inflates a fresh row on each call instead of reusing convertView, so
     * the text watchers added to a row never serve another position.
     */
    public class MaterialAdapter extends ArrayAdapter<MaintainPlanMaterialE> implements PreImeEditText.ClearFocusImplements {
        List<MaintainPlanMaterialE> lst;
        private LayoutInflater INFLATER;
        Context CONTEXT;
        boolean isCanCheck;

        /**
         * Called by PreImeEditText through initImplements; formats the field the same way as
         * losing focus does.
         */
        @Override
        public void onClearFocus(EditText edt, String content) {
            formatEditText(edt, content);

        }

        private class ViewHolder {
            public TextView txvMaterialIdx;
            public TextView txvMaterialName;
            public TextView txvDelete;
            public TextView txvAmountSmall, txvAmountBig, txvBalanceSmall, txvBalanceBig;
            public PreImeEditText txtAmountCount, txtBalanceCount;
        }

        public MaterialAdapter(Context context, List<MaintainPlanMaterialE> objects) {
            super(context, 0, objects);
            lst = objects;
            INFLATER = LayoutInflater.from(context);
            CONTEXT = context;
        }

        /**
         * Empty text or a lone "." becomes "0" before parsing. Any other text must parse as a
         * float, or Float.valueOf throws NumberFormatException. The text returned by
         * Utils.getRound with 2 is written back, and that setText also fires the row's watcher.
         */
        private void formatEditText(EditText editText, String content) {
            if (content.isEmpty() || content.equals(".")) {
                content = "0";
            }
            content = Utils.getRound(Float.valueOf(content), 2);
            editText.setText(content);
        }

        /**
         * Returns the backing list itself, not a copy, so callers see and change the same objects.
         */
        public List<MaintainPlanMaterialE> getList() {
            return lst;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = INFLATER.inflate(R.layout.basic_list_item_maintainplan_material, null, false);
            final ViewHolder holder = new ViewHolder();
            view.setTag(R.layout.basic_list_item_maintainplan_material, holder);

            holder.txvMaterialIdx = (TextView) view.findViewById(R.id.txvMaterialIdx);
            holder.txvMaterialName = (TextView) view.findViewById(R.id.txvMaterialName);
            holder.txvDelete = (TextView) view.findViewById(R.id.txvDelete);
            holder.txvAmountSmall = (TextView) view.findViewById(R.id.txvAmountSmall);
            holder.txvAmountBig = (TextView) view.findViewById(R.id.txvAmountBig);
            holder.txvBalanceSmall = (TextView) view.findViewById(R.id.txvBalanceSmall);
            holder.txvBalanceBig = (TextView) view.findViewById(R.id.txvBalanceBig);
            holder.txtAmountCount = (PreImeEditText) view.findViewById(R.id.txtAmountCount);
            holder.txtBalanceCount = (PreImeEditText) view.findViewById(R.id.txtBalanceCount);

            holder.txtAmountCount.initImplements(this);
            holder.txtBalanceCount.initImplements(this);

            // Row numbers are 1-based: position 0 shows "1".
            holder.txvMaterialIdx.setText((position + 1) + "");
            holder.txvMaterialName.setText(lst.get(position).MaterialName);
            holder.txtAmountCount.setText(Utils.getRound(lst.get(position).MaterialAmount, 2));
            holder.txtBalanceCount.setText(Utils.getRound(lst.get(position).MaterialBalance, 2));

            // Gaining focus selects all the text, so typing replaces the number; losing focus
            // formats what was typed.
            holder.txtAmountCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        holder.txtAmountCount.selectAll();
                    }else{
                        String content = holder.txtAmountCount.getText().toString().trim();
                        formatEditText(holder.txtAmountCount,content);

                    }
                }
            });
            holder.txtBalanceCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        holder.txtBalanceCount.selectAll();
                    }else{
                        String content = holder.txtBalanceCount.getText().toString().trim();
                        formatEditText(holder.txtBalanceCount,content);
                    }
                }
            });

            // Each change writes the parsed value into the entry at once: "2." stores 2.0, and
            // empty text or "." stores 0.
            TextWatcher watcherAmount = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String temp = holder.txtAmountCount.getText().toString();
                    if (lst == null || lst.isEmpty()) {
                        return;
                    }
                    if (temp.isEmpty() || temp.equals(".")) {
                        lst.get(position).MaterialAmount = 0f;
                    } else {
                        temp = Utils.getRound(Float.valueOf(temp), 2);
                        lst.get(position).MaterialAmount = Float.valueOf(temp);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            TextWatcher watcherBalance = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String temp = holder.txtBalanceCount.getText().toString();
                    if (temp.isEmpty() || temp.equals(".")) {
                        lst.get(position).MaterialBalance = 0f;
                    } else {
                        temp = Utils.getRound(Float.valueOf(temp), 2);
                        lst.get(position).MaterialBalance = Float.valueOf(temp);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };

            holder.txtAmountCount.addTextChangedListener(watcherAmount);
            holder.txtBalanceCount.addTextChangedListener(watcherBalance);

            // Removal uses the position captured when this row was built; notifyDataSetChanged
            // rebuilds all rows, so the remaining positions are captured again.
            holder.txvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showConfirmDialog("提醒", "确认移除“" + lst.get(position).MaterialName + "”？", new OnDialogListener() {
                        @Override
                        public void confirm() {
                            lst.remove(position);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }
            });


            // Minus one, clamped at 0: 0.5 becomes 0 rather than -0.5. The new text fires the
            // amount watcher, which stores the same value, and the cursor moves to the end.
            holder.txvAmountSmall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lst.get(position).MaterialAmount--;
                    if (lst.get(position).MaterialAmount < 0) {
                        lst.get(position).MaterialAmount = 0f;
                    }
                    String temp = Utils.getRound(lst.get(position).MaterialAmount, 2);
                    holder.txtAmountCount.setText(temp);

                    holder.txtAmountCount.setSelection(temp.length());
                }
            });

            holder.txvAmountBig.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Plus one has no upper bound.
                    lst.get(position).MaterialAmount++;
                    String temp = Utils.getRound(lst.get(position).MaterialAmount, 2);
                    holder.txtAmountCount.setText(temp);
                    holder.txtAmountCount.setSelection(temp.length());
                }
            });

            holder.txvBalanceSmall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lst.get(position).MaterialBalance--;
                    if (lst.get(position).MaterialBalance < 0) {
                        lst.get(position).MaterialBalance = 0f;
                    }
                    String temp = Utils.getRound(lst.get(position).MaterialBalance, 2);
                    holder.txtBalanceCount.setText(temp);
                    holder.txtBalanceCount.setSelection(temp.length());
                }
            });

            holder.txvBalanceBig.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lst.get(position).MaterialBalance++;
                    String temp = Utils.getRound(lst.get(position).MaterialBalance, 2);
                    holder.txtBalanceCount.setText(temp);
                    holder.txtBalanceCount.setSelection(temp.length());
                }
            });
            // The editing controls follow the adapter's isCanCheck, which setOpView sets.
            setViewEnabled(holder);


            return view;

        }

        private void setViewEnabled(ViewHolder holder) {
            holder.txvDelete.setEnabled(isCanCheck);
            holder.txvAmountSmall.setEnabled(isCanCheck);
            holder.txvAmountBig.setEnabled(isCanCheck);
            holder.txvBalanceSmall.setEnabled(isCanCheck);
            holder.txvBalanceBig.setEnabled(isCanCheck);
            holder.txtAmountCount.setEnabled(isCanCheck);
            holder.txtBalanceCount.setEnabled(isCanCheck);
        }

        /**
         * Redraws every row so the new enabled state takes effect.
         */
        public void setOpView(boolean isCanCheck) {
            this.isCanCheck = isCanCheck;
            notifyDataSetChanged();
        }


    }

    /**
     * The task currently on aTimer. Every restart assigns a new one, since a TimerTask that has
     * been scheduled cannot be scheduled again.
     */
    TimerTask task;


    /**
     * Shows each item with an OK/fault radio pair and writes the choice into the list entry at
     * once; in this screen that list is PlanE.ItemList. Unlike MaterialAdapter it reuses
     * convertView and keeps its holder in a tag keyed by the row layout ID.
     */
    public class ItemAdapter extends ArrayAdapter<MaintainPlanItemE> {
        List<MaintainPlanItemE> lst;
        private LayoutInflater INFLATER;
        Context CONTEXT;
        MaintainPlanItemE t;
        boolean isCanCheck;

        private class ViewHolder {
            public TextView txvItemName;
            public RadioGroup rdgOKBug;
            public RadioButton rdoOK, rdoBug;
            public TextView txvUserAndTime;
        }


        public ItemAdapter(Context context, List<MaintainPlanItemE> objects) {
            super(context, 0, objects);
            lst = objects;
            INFLATER = LayoutInflater.from(context);
            CONTEXT = context;
        }


        public List<MaintainPlanItemE> getList() {
            return lst;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            t = getItem(position);
            final ViewHolder holder;
            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.basic_list_item_maintainplan_item, parent, false);
                holder = new ViewHolder();
                convertView.setTag(R.layout.basic_list_item_maintainplan_item, holder);

                holder.txvItemName = (TextView) convertView.findViewById(R.id.txvItemName);
                holder.rdgOKBug = (RadioGroup) convertView.findViewById(R.id.rdgOKBug);
                holder.rdoOK = (RadioButton) convertView.findViewById(R.id.rdoOK);
                holder.rdoBug = (RadioButton) convertView.findViewById(R.id.rdoBug);
                holder.txvUserAndTime = (TextView) convertView.findViewById(R.id.txvUserAndTime);
            } else holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_maintainplan_item);
            holder.txvItemName.setText(t.ItemName);
            // A reused row still holds the listener of the position it showed before. It is
            // removed first, so showing this item's state writes nothing to that item.
            holder.rdgOKBug.setOnCheckedChangeListener(null);
            // IsChecked 1 selects fault; 2 selects OK and shows who completed the item and when;
            // any other value clears the choice.
            if (t.IsChecked == 1) {
                holder.rdgOKBug.check(R.id.rdoBug);

            } else if (t.IsChecked == 2) {
                holder.rdgOKBug.check(R.id.rdoOK);
                // The completor line is filled only when both the name and the time are set.
                if (!TextUtils.isEmpty(t.ProjectCompletorName) && !TextUtils.isEmpty(t.ProjectCompletTime)) {
                    holder.txvUserAndTime.setText(t.ProjectCompletorName + "  " + t.ProjectCompletTime);
                }
            } else {
                holder.rdgOKBug.clearCheck();
            }
            holder.rdgOKBug.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup rdGroup, int checkedId) {
                    // Choosing OK stamps the current user and time as completor, replacing any
                    // earlier completor; the finish button later counts OK items by this name.
                    if (checkedId == (holder.rdoOK).getId()) {
                        lst.get(position).IsChecked = 2;
                        lst.get(position).ProjectCompletorName = LocalStoreSingleton.getInstance().getUserName();
                        lst.get(position).ProjectCompletor = LocalStoreSingleton.getInstance().getUserId();
                        lst.get(position).ProjectCompletTime = DataUtils.getNowToFormatLong();
                        holder.txvUserAndTime.setText(LocalStoreSingleton.getInstance().getUserName() + "  " + DataUtils.getNowToFormatLong());
                    }
                    // Choosing fault clears the completor fields, so the item no longer counts for
                    // the current user.
                    if (checkedId == (holder.rdoBug).getId()) {
                        lst.get(position).IsChecked = 1;
                        lst.get(position).ProjectCompletorName = "";
                        lst.get(position).ProjectCompletor = 0;
                        lst.get(position).ProjectCompletTime = "";
                        holder.txvUserAndTime.setText("");
                    }

                }
            });

            setViewEnabled(holder);
            return convertView;

        }

        private void setViewEnabled(ViewHolder holder) {
            holder.rdoOK.setEnabled(isCanCheck);
            holder.rdoBug.setEnabled(isCanCheck);
        }

        public void setOpView(boolean isCanCheck) {
            this.isCanCheck = isCanCheck;
            notifyDataSetChanged();
        }
    }

    private String[] serviceStr = { "提交报修", "查看报修" };
    /**
     * Edit mode flag from the "IsCanCheck" extra; it controls the timer, the bottom buttons and
     * both adapters.
     */
    private boolean isCanCheck = false;

    private long ID = 0;
    private long EquipID = 0;

    /**
     * Sends the link between the plan and the repair order to the server after onActivityResult
     * has updated the local store; the reply arrives in onHttpSuccess.
     */
    private void runRunnable(long ID, long serviceID) {
        showLoadingMessage();
        BaseRequestBean<B_MaintainPlan> requestBean = new BaseRequestBean();
        B_MaintainPlan bll = new B_MaintainPlan();
        requestBean.t = bll;
        requestBean.Data = bll.updateServiceID(ID, serviceID);

        mHttpTask.doRequest(requestBean);
    }

    /**
     * Formats seconds as mm:ss, or as hh:mm:ss once there is at least one hour, each field
     * zero-padded to two digits. 125 gives "02:05", 3725 gives "01:02:05", and 360000 gives
     * "100:00:00", since hours are not capped.
     */
    private String GetTime(long SECONDS1) {
        long second = SECONDS1 % 60;
        String sec = "";
        if (second >= 10) {
            sec = String.valueOf(second);
        } else {
            sec = "0" + String.valueOf(second);
        }

        long minu = (SECONDS1 / 60) % 60;
        String min = "";
        if (minu >= 10) {
            min = String.valueOf(minu);
        } else {
            min = "0" + String.valueOf(minu);
        }

        long hours = SECONDS1 / 3600;
        String hour = "";
        if (hours >= 10) {
            hour = String.valueOf(hours);
        } else {
            hour = "0" + String.valueOf(hours);
        }
        String time = "";
        if (hour.equals("00")) {
            time = min + ":" + sec;
        } else {
            time = hour + ":" + min + ":" + sec;
        }

        // Runs on every tick, so it logs once per second while the timer counts.
        Log.d("OMG", time + "-----" + SECONDS1);
        return time;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the photo grid first, whatever its request code, before this
        // screen's own codes are checked.
        gvPhotos.getMeidaPath(requestCode, resultCode,data);

        if (requestCode == SELECTMATERIAL) {
            if (resultCode == RESULT_OK) {
                MaintainPlanMaterialE materialE = new MaintainPlanMaterialE();
                materialE.MaintainPlanID = ID;
                materialE.MaterialID = data.getLongExtra("MaterialID", 0);
                materialE.MaterialName = data.getStringExtra("MaterialName");
                // A material already in the list, matched by MaterialID, is rejected with a toast
                // and nothing is added.
                for (MaintainPlanMaterialE temp : PlanE.MaterialList) {
                    if (temp.MaterialID == materialE.MaterialID) {
                        toastShow("“" + materialE.MaterialName + "”物料已存在，不能重复添加！", 0);
                        return;
                    }
                }
                PlanE.MaterialList.add(materialE);
                materialAdp.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_CODE_ADD) {
            if (resultCode == RESULT_OK) {
                if (paramValue == 2) {
                    getListData();
                } else if (paramValue == 0) {
                    getOutStoreList();
                }
            }

        } else if (requestCode == ADD_SERVICE) {
            if (resultCode == RESULT_OK) {
                // A positive BusinessID links the new repair order: the label switches to the
                // "view" text, the local plan row is updated, and the server is told.
                long serviceID = data.getLongExtra("BusinessID", 0);
                if (serviceID > 0) {
                    PlanE.ServiceID = serviceID;
                    txvAddService.setText(serviceStr[1]);
                    bllMaintain.UpdateServiceID(PlanE.ID, PlanE.ServiceID);
                    runRunnable(PlanE.ID, PlanE.ServiceID);
                }
            }

        } else if (requestCode == REQUEST_CODE_WAREHOUSE) {
            if (resultCode == RESULT_OK) {
                // Shows the newly chosen warehouse, then reloads the bill list for the current
                // mode.
                setWareHouse();
                if (paramValue == 2) {
                    getListData();
                } else if (paramValue == 0) {
                    getOutStoreList();
                }
            }
        }
    }

    /**
     * Reads the selection back from LocalStoreSingleton. With no warehouse (ID 0 or less), the
     * prompt text is shown and the list is hidden.
     */
    private void setWareHouse() {
        long warehoseID = LocalStoreSingleton.getInstance().getWarehouseID();
        String wareHouseName = LocalStoreSingleton.getInstance().getWarehouseName();
        tvWarehouse.setText(warehoseID <= 0 ? "请点击选择仓库" : wareHouseName);

        lsvMaterial.setVisibility(warehoseID > 0 ? View.VISIBLE : View.GONE);

    }

    /**
     * Stops the ticks so no more updates are posted to this activity's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (aTimer != null) {
            aTimer.cancel();
        }
    }

    /**
     * True when a running process with this app's process name is at foreground importance. onStop
     * uses it to tell leaving the app apart from opening another screen of it.
     */
    public boolean isRunningForeground() {
        ActivityManager amManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = amManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(getApplicationInfo().processName)) {
                Log.d("OMNG", "EntryActivity isRunningForeGround");
                return true;
            }
        }
        Log.d("OMNG", "EntryActivity isRunningBackGround");
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Adds the seconds spent in the background before restarting the ticks, but only while the
        // timer was counting (edit mode, not paused). For example, returning 90,000 ms after onStop
        // adds 90 to SECONDS.
        if (!isCurrentRunningForeground && isCanCheck && !isStop) {
            Log.d("OMG", ">>>>>>>>>>>>>>>>>>>切到前台 activity process");
            // 补上在后台期间经过的秒数
            long time1 = Calendar.getInstance().getTime().getTime();
            // The millisecond gap is divided by 1000 with truncation: 2,500 ms adds 2.
            SECONDS = SECONDS + (time1 - time) / 1000;
            txtManHour.setText(GetTime(SECONDS));

            // A fresh Timer and task, since onStop cancelled the old timer.
            task = new TimerTask() {
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            SECONDS += 1;
                            txtManHour.setText(GetTime(SECONDS));
                        }
                    });
                }
            };
            aTimer = new Timer();
            aTimer.schedule(task, 0, 1000);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // When another screen of this app covers this one, the app is still in the foreground, so
        // the timer keeps counting and onStart adds nothing.
        isCurrentRunningForeground = isRunningForeground();
        if (!isCurrentRunningForeground) {
            Log.d("OMG", ">>>>>>>>>>>>>>>>>>>切到后台 activity process");
            time = Calendar.getInstance().getTime().getTime();
            if (aTimer != null) {
                aTimer.cancel();
            }
        }
    }

    /**
     * Wall-clock milliseconds when the app last went to the background; onStart measures the gap
     * from this value.
     */
    private long time = Calendar.getInstance().getTime().getTime();

    /**
     * Set by the finish handler when an OK item was completed by the current user.
     */
    private boolean isItemCheck = false;

    /**
     * Fills locationE with the function label, the user and the department, then starts the
     * location client. The callback stops the client on its first result, so only one result is
     * used. Addr gets a fallback text when errCode is non-empty or the address is empty.
     */
    private void getLocation() {
        locationE.functionName = "设备维保";
        locationE.Name = LocalStoreSingleton.getInstance().getUserName();
        locationE.projectName = LocalStoreSingleton.getInstance().getDepartmentName();

        final LocationClient mLocationClient = mApplication.getLocationClient();
        mApplication.setMyLocationListenerCallBack(new BDLocationCallback() {
            @Override
            public void onLocationCallback(BDLocation location, String latitude, String longitude, String errCode) {
                mLocationClient.stop();
                if (TextUtils.isEmpty(errCode) && !TextUtils.isEmpty(location.getAddrStr())) {
                    locationE.Addr = location.getAddrStr();
                } else {
                    locationE.Addr = "未获取到当前定位信息";
                }
            }
        });
        mLocationClient.start();
    }

    // 获取领用申请单列表
    private void getListData() {
        // Bill requests show a loading dialog, which onHttpSuccess dismisses when the reply
        // arrives.
        showLoadingMessage();

        BaseRequestBean<BWarehouseAbout> aboutBaseRequestBean = new BaseRequestBean<>();
        BWarehouseAbout about = new BWarehouseAbout();
        aboutBaseRequestBean.t = about;
        // Asks for the bills tied to this plan's ID and serviceType; the other arguments are fixed
        // values.
        aboutBaseRequestBean.Data = about.getOutStoreBillList("", 0L, ID, serviceType, "0,2", "", "", "", 0L, 1L, 1, 999, 0L);
        mHttpTask.doRequest(aboutBaseRequestBean);
    }


    private List<GoodsApplyBean> mData = new ArrayList<>();
    SimpleListAdapter<GoodsApplyBean> mAdapter;
    /**
     * Service type sent with the bill requests; txvAdd also passes 1 to the bill screens.
     */
    private long serviceType = 1;

    // 设置入库adapter
    private void setInputStoreAdapter() {
        // Rows show the bill number, the review state, the date, the category, the total, the
        // first material with the item count, and the applicant. Tapping a row opens the bill
        // detail through Weex, and only when one of two GlobalApplication package checks passes.
        mAdapter = new SimpleListAdapter<GoodsApplyBean>(mContext, mData
                , R.layout.item_goods_apply) {
            @Override
            public void convert(com.brirador.delegate.adapter.ViewHolder viewHolder, final GoodsApplyBean item, int position) {
                viewHolder.setText(R.id.tv_Idx, "" + (position + 1));

                View iv_status = viewHolder.getView(R.id.iv_status);
                iv_status.setVisibility(View.GONE);
                // left:1
                viewHolder.setText(R.id.tv_left1, item.BillNo);

                // mid:1
                TextView tvMid1 = (TextView) viewHolder.getView(R.id.tv_mid_1);
                // IsCheck "0" shows the unreviewed label and "1" the reviewed one; any other value
                // leaves the label as the layout defines it.
                if (item.IsCheck.equals("0")) {
                    tvMid1.setText("未审核");
                    tvMid1.setTextColor(getResources().getColor(R.color.white));
                    tvMid1.setBackgroundResource(R.drawable.quality_check_list_item_type_bg5);
                }
                if (item.IsCheck.equals("1")) {
                    tvMid1.setText("已审核");
                    tvMid1.setTextColor(getResources().getColor(R.color.light_gray_bg));
                    tvMid1.setBackgroundResource(R.drawable.quality_check_list_item_type_bg3);
                }

                View tvMid2 = viewHolder.getView(R.id.tv_mid_2);
                tvMid2.setVisibility(View.GONE);

                // right:1
                viewHolder.setText(R.id.tv_right1, DataUtils.getDateTimeFormatShort(item.InOutOpdate));

                // left:2
                viewHolder.setText(R.id.tv_left2, item.MaterialApplyClassifyName);

                // right:2
                if (LocalStoreSingleton.getInstance().getAuthorityControlID().equals("1")) {
                    // AuthorityControlID "1" hides the amount.
                    viewHolder.setText(R.id.tv_right2, "￥***");
                } else {
                    viewHolder.setText(R.id.tv_right2, "￥" + item.TotalBalance);
                }

                // left:3
                viewHolder.setText(R.id.tv_left3, (item.FistMaterialName != null ? item.FistMaterialName : "")
                        + "等" + item.TotalMaterialNum + "项");
                // right:3
                viewHolder.setText(R.id.tv_right3, "申领人:" + item.DrawUName);
                viewHolder.getView(R.id.ll_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (GlobalApplication.getInstance().isPackageHengDaLvYou(EquipMaintainPlanDetail.this) || GlobalApplication.getInstance().isPackageZhongJieNeng(EquipMaintainPlanDetail.this)) {
                            String url = String.format(Weex.getPath(Weex.WARE_GOODS_APPLY_DETAIL), item.ID, LocalStoreSingleton.getInstance().getAuthorityControlID());
                            Weex.startActivityForResult(EquipMaintainPlanDetail.this, url, true, REQUEST_CODE_DETAIL);
                        }

                    }
                });
            }
        };
        lsvMaterial.setAdapter(mAdapter);
    }


    // 获取出库单列表
    private void getOutStoreList() {
        showLoadingMessage();
        BaseRequestBean<BWarehouseAbout> aboutBaseRequestBean = new BaseRequestBean<>();
        BWarehouseAbout about = new BWarehouseAbout();
        aboutBaseRequestBean.t = about;
        // Asks for the out-store bills tied to this plan's ID and serviceType; the other arguments
        // are fixed values.
        aboutBaseRequestBean.Data = about.getOutStoreList("", 1, ID, serviceType, null, null, -1, "", -1);
        mHttpTask.doRequest(aboutBaseRequestBean);
    }

    private List<WarehouseInOutStoreBillE> mDataOut = new ArrayList<>();
    SimpleListAdapter<WarehouseInOutStoreBillE> mAdapterOut;

    // 设置出库adapter
    private void setOutStoreAdapter() {
        // Same row layout and rules as setInputStoreAdapter, but IsCheck is numeric here, and the
        // category and the person come from BusinessFlagName and InOutUserName.
        mAdapterOut = new SimpleListAdapter<WarehouseInOutStoreBillE>(mContext, mDataOut
                , R.layout.item_goods_apply) {
            @Override
            public void convert(com.brirador.delegate.adapter.ViewHolder viewHolder, final WarehouseInOutStoreBillE item, int position) {
                viewHolder.setText(R.id.tv_Idx, "" + (position + 1));

                View iv_status = viewHolder.getView(R.id.iv_status);
                iv_status.setVisibility(View.GONE);
                // left:1
                viewHolder.setText(R.id.tv_left1, item.BillNo);

                // mid:1
                TextView tvMid1 = (TextView) viewHolder.getView(R.id.tv_mid_1);
                if (item.IsCheck == 0) {
                    tvMid1.setText("未审核");
                    tvMid1.setTextColor(getResources().getColor(R.color.white));
                    tvMid1.setBackgroundResource(R.drawable.quality_check_list_item_type_bg5);
                }
                if (item.IsCheck == 1) {
                    tvMid1.setText("已审核");
                    tvMid1.setTextColor(getResources().getColor(R.color.light_gray_bg));
                    tvMid1.setBackgroundResource(R.drawable.quality_check_list_item_type_bg3);
                }

                View tvMid2 = viewHolder.getView(R.id.tv_mid_2);
                tvMid2.setVisibility(View.GONE);

                // right:1
                viewHolder.setText(R.id.tv_right1, DataUtils.getDateTimeFormatShort(item.InOutOpdate));

                // left:2
                viewHolder.setText(R.id.tv_left2, item.BusinessFlagName);

                // right:2
                if (LocalStoreSingleton.getInstance().getAuthorityControlID().equals("1")) {
                    viewHolder.setText(R.id.tv_right2, "￥***");
                } else {
                    viewHolder.setText(R.id.tv_right2, "￥" + item.TotalBalance);
                }

                // left:3
                viewHolder.setText(R.id.tv_left3, (item.FistMaterialName != null ? item.FistMaterialName : "")
                        + "等" + item.TotalMaterialNum + "项");
                // right:3
                viewHolder.setText(R.id.tv_right3, "申领人:" + item.InOutUserName);
                viewHolder.getView(R.id.ll_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (GlobalApplication.getInstance().isPackageHengDaLvYou(EquipMaintainPlanDetail.this) || GlobalApplication.getInstance().isPackageZhongJieNeng(EquipMaintainPlanDetail.this)) {
                            String url = String.format(Weex.getPath(Weex.WARE_HOUSE_OUT_STORE_DETAIL), item.ID, LocalStoreSingleton.getInstance().getAuthorityControlID());
                            Weex.startActivityForResult(EquipMaintainPlanDetail.this, url, true, REQUEST_CODE_DETAIL);
                        }

                    }
                });
            }
        };
        lsvMaterial.setAdapter(mAdapterOut);
    }


    /**
     * Requests the parameter that sets the material mode; onHttpSuccess handles the reply under
     * app code "9904" and reruns initData.
     */
    private void getTypeData() {
        BaseRequestBean<B_ParamType> aboutBaseRequestBean = new BaseRequestBean<>();
        B_ParamType about = new B_ParamType();
        aboutBaseRequestBean.t = about;
        aboutBaseRequestBean.Data = about.getReqDataV8("9904", "304540");
        mHttpTask.doRequest(aboutBaseRequestBean);
    }

    /**
     * Kind tag used by the local photo query, the saved photo rows and the download; all three
     * must use the same value to find each other's files.
     */
    private short FILE_KIND = 90;

    // 物料方式：0 出库单，1 维保物料，2 领用申请
    private int paramValue = 0;
}
