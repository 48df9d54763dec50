/*
 * Shows one maintenance plan, read from the local database by the "ID" intent extra, on three
 * swipeable pages: basic info with photos and a work-time clock, check items, and materials. The
 * screen saves the user's results back to the local database. initData loads the plan into PlanE
 * and its item and material lists, which the two list adapters then edit in place; setOpView makes
 * every control editable or view-only according to the "IsCanCheck" extra. The two finish buttons
 * set PlanE's status fields, then go through saveWhenEquipStatusOn or saveWhenEquipStatusOff into
 * saveOnOrOff, which closes the screen only when both the plan and its photos are saved. A Timer
 * adds one to SECONDS each second on the main thread, can be paused by a button, stops when the
 * app goes to the background, and its total is stored as ManHour on save.
 */
package com.brirador.wygljava.activity.equipBuild;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.service.ServiceAddFlowstyleW;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.equipBuild.B_MaintainPlan;
import com.brirador.wygljava.agent.data.bean.equipBuild.B_MaintainPlan_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanItemE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanMaterialE;
import com.brirador.wygljava.agent.data.entity.equipBuild.MaintainPlanE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;
import com.brirador.wygljava.views.basic_views.PreImeEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 设备维保详情
 */
public class EquipBuildMaintainPlanDetail extends BaseActivity {
    /**
     * Request code for the material picker; its result is handled in onActivityResult, which adds
     * the chosen material to PlanE.MaterialList.
     */
    private static final int SELECTMATERIAL = 10; // 选择物料

    /**
     * The loaded plan. It stays null when initData finds no row, and every click handler below
     * reads and writes it.
     */
    private MaintainPlanE PlanE;
    private B_MaintainPlan_Sql bllMaintain;
    /**
     * Timer ticks run on the Timer's own thread, so each tick posts its UI update through this
     * handler, which is created on the main thread with the activity.
     */
    android.os.Handler handler = new android.os.Handler();
    /**
     * A cancelled Timer cannot schedule again and a TimerTask cannot be reused, so resuming the
     * clock replaces both with new instances.
     */
    Timer aTimer;
    // 计时相关
    long SECONDS = 0;
    /**
     * True while the clock is paused by imvManHour; onStart checks it so a return from the
     * background does not restart a paused clock.
     */
    boolean isStop = false;

    // 头部
    private TextView txvBasic;
    private ImageView imvCursor;
    private TextView txvItem;
    private ViewPager viewPager;

    // pager项
    private List<MaintainPlanItemE> lstItem = new ArrayList<>();
    private List<MaintainPlanMaterialE> lstMaterial = new ArrayList<>();

    // 1页Basic
    private ImageButton imgDown;
    private TextView txvEquipCode;
    private TextView txvClassCycName;
    private TextView txvBeginDate;
    private TextView txvAncestorName;
    private TextView txvLocation;
    private TextView txvChargeUserName;
    private TextView txvComment;
    private TextView tvPlanName;
    private EditText txtMaintainContent;
    private EditText txtRemark;
    private TextView txvAddService;
    private MediaTakerGridView gvPhotos;
    private ToggleButton tglOnOff;
    private ImageView imvManHour;
    private TextView txtManHour;
    private TextView txvEquipUnUse;

    // 异常完成 和 完成

    private LinearLayout lnlUnusualFinish; // 异常完成
    private EditText edtUnusualFinishReason; // 异常完成原因
    private LinearLayout lnlFinish; // 完成按钮

    // 2页Item
    private ListView lsvItem;
    private ItemAdapter itemAdp;

    // 3页 Material
    private TextView txvAdd;
    private ListView lsvMaterial;
    private MaterialAdapter materialAdp;

    /**
     * Shown on the item page only when the plan has no check items.
     */
    private TextView txvEquipEmpty;

    /**
     * Request code for creating a service order; it differs from SELECTMATERIAL (10), so
     * onActivityResult can tell the two results apart.
     */
    private final int ADD_SERVICE = 0x0F;

    // 是否至少有一个维保项由当前用户完成
    private boolean isItemCheck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_equip_build_maintain_detail);

        // Both database helpers must exist before initData runs its queries through them.
        bllMaintain = new B_MaintainPlan_Sql(this);
        bllPhoto = new B_Photo_Sql(this);

        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
    }




    /**************************************************************************************************************/
    /*********************************************** 相机/相册 ****************************************************/
    /**************************************************************************************************************/

    private short FILE_KIND = 9001;

    /**
     * Plan ID from the intent. It is 0 when the extra is missing, which matches no row and leads
     * to the reminder dialog in initData.
     */
    private long ID = 0;
    private long EquipID = 0;

    private B_Photo_Sql bllPhoto;
    private GridImageAdapter imgAdp;

    /**************************************************************************************************************/
    /*********************************************** 相机/相册 ****************************************************/
    /**************************************************************************************************************/

    private void initView() {
        // 标题
        mTitleBar = (HomeTitleBar) findViewById(R.id.search_title_lay);
        mTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
        mTitleBar.setCenterTitle("设备维保");

        // 头部
        txvBasic = (TextView) findViewById(R.id.txvBasic);
        txvItem = (TextView) findViewById(R.id.txvItem);
        txvMaterial = (TextView) findViewById(R.id.txvMaterial);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        imvCursor = (ImageView) findViewById(R.id.imvCursor);

        // 异常完成 和 完成
        lnlUnusualFinish = (LinearLayout) findViewById(R.id.lnlUnusualFinish);
        lnlFinish = (LinearLayout) findViewById(R.id.lnlFinish);

        // pager
        LayoutInflater inflater = getLayoutInflater();
        List<View> mListViews = new ArrayList<View>();
        // The three page layouts are inflated here, not by the pager, so their child views can be
        // looked up once below and kept in fields.
        View pager1 = inflater.inflate(R.layout.basic_viewpager_equip_maintain_plan_detail_1, null);
        View pager2 = inflater.inflate(R.layout.basic_viewpager_equip_maintain_plan_detail_2, null);
        View pager3 = inflater.inflate(R.layout.basic_viewpager_equip_maintain_plan_detail_3, null);
        mListViews.add(pager1);
        mListViews.add(pager2);
        mListViews.add(pager3);

        ServicePagerAdapter mPagerAdapter = new ServicePagerAdapter(mListViews);
        viewPager.setAdapter(mPagerAdapter);
        // initCursor needs imvCursor, so it runs after the lookups above.
        initCursor();

        // Basic
        imgDown = (ImageButton) pager1.findViewById(R.id.imgDown);
        txvEquipCode = (TextView) pager1.findViewById(R.id.txvEquipCode);
        txvClassCycName = (TextView) pager1.findViewById(R.id.txvClassCycName);
        txvBeginDate = (TextView) pager1.findViewById(R.id.txvBeginDate);
        txvAncestorName = (TextView) pager1.findViewById(R.id.txvAncestorName);
        txvLocation = (TextView) pager1.findViewById(R.id.txvLocation);
        txvChargeUserName = (TextView) pager1.findViewById(R.id.txvChargeUserName);
        txvComment = (TextView) pager1.findViewById(R.id.txvComment);
        tvPlanName = (TextView) pager1.findViewById(R.id.tv_plan_name);
        txtMaintainContent = (EditText) pager1.findViewById(R.id.txtMaintainContent);
        txtRemark = (EditText) pager1.findViewById(R.id.txtRemark);
        gvPhotos = (MediaTakerGridView) pager1.findViewById(R.id.gvPhotos);
        txtManHour = (TextView) pager1.findViewById(R.id.txtManHour);
        imvManHour = (ImageView) pager1.findViewById(R.id.imvManHour);
        txvAddService = (TextView) pager1.findViewById(R.id.txvAddService);
        tglOnOff = (ToggleButton) pager1.findViewById(R.id.tglOnOff);
        edtUnusualFinishReason = (EditText) pager1.findViewById(R.id.edtUnusualFinishReason);

        // Item
        lsvItem = (ListView) pager2.findViewById(R.id.lsvItem);
        txvEquipUnUse = (TextView) pager2.findViewById(R.id.txvEquipUnUse);
        txvEquipEmpty = (TextView) pager2.findViewById(R.id.txvEquipEmpty);

        // Material
        txvAdd = (TextView) pager3.findViewById(R.id.txvAdd);
        lsvMaterial = (ListView) pager3.findViewById(R.id.lsvMaterial);
    }

    // 获取图片宽度
    private int bmWidth;
    // 获取第一个底部按钮距左边的偏移量
    private int offSet;
    private Bitmap cursor;

    /**
     * The tab strip has three equal slots, each offSet + bmWidth + offSet wide, and offSet centres
     * the cursor bitmap within one slot. Example: widthPixels 1080 and bmWidth 200 give offSet
     * (1080 - 600) / 6 = 80, so each slot is 80 * 2 + 200 = 360 pixels, and onPageSelected moves
     * the cursor by 360 pixels per page.
     */
    private void initCursor() {
        cursor = BitmapFactory.decodeResource(getResources(), R.drawable.cursor3);
        bmWidth = cursor.getWidth();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels; // 获取分辨率的宽度
        offSet = (widthPixels - bmWidth * 3) / 6;
        // 设置动画开始位置
        imvCursor.setTranslationX(offSet);
    }

    /**
     * Labels for txvAddService. Index 1 is used when the plan already links a service order
     * (ServiceID > 0), and index 0 otherwise.
     */
    private String[] serviceStr = {"提交报修", "查看报修"};

    /**
     * Comes from the "IsCanCheck" extra. False, the default, makes the whole screen view-only and
     * leaves the clock unscheduled.
     */
    private boolean isCanCheck = false;

    /**
     * Set at construction and again in onStop when the app goes to the background. onStart adds
     * the whole seconds elapsed since this moment to SECONDS.
     */
    private long time = java.util.Calendar.getInstance().getTime().getTime();

    private void initData() {

        // Starts the location request before the photo grid is set up. The address is written into
        // locationE, the object handed to gvPhotos below, whenever the callback arrives.
        getLocation();

        ID = getIntent().getLongExtra("ID", 0);
        isCanCheck = getIntent().getBooleanExtra("IsCanCheck", false);

        // ID is a long, so the condition text can only contain a number after "ID=".
        GetListByQueryE planQuery = new GetListByQueryE(" and ID=" + ID);
        List<MaintainPlanE> lst = bllMaintain.getByQuery(planQuery, rc);

        // 是否显示操作项目
        if (lst == null || lst.isEmpty()) {
            String summary = "你尚未下载维保或此设备暂不需维保！";
            showConfirmDialog("提醒", summary, "确定", null, true, new OnDialogListener() {
                @Override
                public void confirm() {
                    finish();
                }

                @Override
                public void cancel() {

                }
            });
            return;
        } else {
            PlanE = lst.get(0);
            txvEquipCode.setText(PlanE.BuildCode);
            txvClassCycName.setText(PlanE.TypeName);
            txvBeginDate.setText(DataUtils.getDateTimeFormatShort(PlanE.BeginDate));
            // ManHour is stored in hours. It becomes whole seconds here and goes back as SECONDS /
            // 3600.0 on save. Example: 1.5 hours gives 5400 seconds, shown as "01:30:00".
            SECONDS = (int) (PlanE.ManHour * 60 * 60);
            txtManHour.setText(GetTime(SECONDS));
            txvAncestorName.setText(PlanE.AncestorName);
            txvLocation.setText(PlanE.Location);
            txvChargeUserName.setText(PlanE.ChargeUserName);
            txvComment.setText(PlanE.Comment);
            tvPlanName.setText(PlanE.PlanName);
            txtMaintainContent.setText(PlanE.MaintainContent);
            txtRemark.setText(PlanE.Remark);
            mTitleBar.setCenterTitle(PlanE.BuildName);

            // 头标文本
            txvAddService.setText(serviceStr[PlanE.ServiceID > 0 ? 1 : 0]);
            // 设备开启标志
            tglOnOff.setChecked(PlanE.BuildStatus == 1);
            txvEquipUnUse.setVisibility(PlanE.BuildStatus == 1 ? View.GONE : View.VISIBLE);
            // 异常完成原因
            edtUnusualFinishReason.setText(PlanE.UnusualFinishReason);

            // 计时
            task = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            SECONDS = SECONDS + 1;
                            txtManHour.setText(GetTime(SECONDS));
                        }
                    });
                }
            };
            aTimer = new Timer();
            // 第一项（照片）
            List<String> imgs = bllPhoto.GetPhotoNameList(PlanE.ID, FILE_KIND);
            imgAdp = new GridImageAdapter(this);
            gvPhotos.setMeidaAdapter(this, true, true, false, false, 3, imgAdp, 1, locationE, false);

            // Local photos are shown only if their count matches the FileCount saved with the
            // plan. Otherwise, when the plan has files, the grid is hidden and imgDown offers a
            // download. With no local photos and FileCount 0, the grid stays visible and empty.
            if (imgs.size() > 0 && imgs.size() == PlanE.FileCount) {
                imgAdp.addItems(imgs);
                imgAdp.notifyDataSetChanged();
            } else if (PlanE.FileCount > 0) {
                imgDown.setVisibility(View.VISIBLE);
                gvPhotos.setVisibility(View.GONE);
            }

            // 第二项（项目）
            GetListByQueryE itemQuery = new GetListByQueryE();
            itemQuery.Condition = " and MaintainPlanID=" + ID;
            itemQuery.PageIndex = 0;
            itemQuery.PageSize = 9999;
            itemQuery.OrderStr = " a.ItemOrderID asc";
            // Items come back in ItemOrderID order, with up to 9999 rows requested in a single
            // page.
            lstItem = bllMaintain.getByQuery_Item(itemQuery, rc);

            for (MaintainPlanItemE item : lstItem) {
                // PlanE.ItemList is the list the item adapter below edits, so the user's choices
                // become part of PlanE without a separate copy step.
                PlanE.ItemList.add(item);
            }

            itemAdp = new ItemAdapter(this, PlanE.ItemList);
            lsvItem.setAdapter(itemAdp);
            txvEquipEmpty.setVisibility(PlanE.ItemList.isEmpty() ? View.VISIBLE : View.GONE);

            // 第三项（物料）
            GetListByQueryE materialQuery = new GetListByQueryE();
            materialQuery.Condition = " and MaintainPlanID=" + ID;
            materialQuery.PageIndex = 0;
            materialQuery.PageSize = 9999;
            lstMaterial = bllMaintain.getByQuery_Material(materialQuery, rc);

            for (MaintainPlanMaterialE material : lstMaterial) {
                // Same for materials: onActivityResult and the material rows both change
                // PlanE.MaterialList through materialAdp.
                PlanE.MaterialList.add(material);
            }

            materialAdp = new MaterialAdapter(this, PlanE.MaterialList);
            lsvMaterial.setAdapter(materialAdp);

            // 设置控件是否可用
            setOpView(isCanCheck);
            itemAdp.setOpView(isCanCheck);
            materialAdp.setOpView(isCanCheck);
        }
    }

    /**
     * When isCanCheck is false, the service button stays enabled only so an already linked order
     * can still be opened.
     */
    private void setOpView(boolean isCanCheck) {
        // 服务工单一般不需禁用
        txvAddService.setEnabled(isCanCheck || PlanE.ServiceID > 0);
        // 设备启用标志
        tglOnOff.setEnabled(isCanCheck);
        if (isCanCheck) {
            // 启动计时器
            aTimer.schedule(task, 1000, 1000);
        } else {
            // 图片不可操作
            imgAdp.RemoveAddPhoto();
            imgAdp.notifyDataSetChanged();
            gvPhotos.setIsJustView(true);
        }
        // 计时
        imvManHour.setEnabled(isCanCheck);
        // 维护记录
        txtMaintainContent.setEnabled(isCanCheck);
        // 备注
        txtRemark.setEnabled(isCanCheck);
        // 物料
        txvAdd.setEnabled(isCanCheck);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Listeners are attached in onResume, so each resume sets them again, replacing the
        // earlier ones.
        lnlUnusualFinish.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Status "2" makes both finish buttons show a message instead of saving again.
                if ("2".equals(PlanE.Status)){
                    AlertDialog dialog =  new AlertDialog.Builder(EquipBuildMaintainPlanDetail.this).setMessage("当前任务已完成，请勿提交结果").setPositiveButton("好",null).create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }else {
                    // The reason is typed on the basic page, so the dialog's button switches the
                    // pager back to page 0.
                    if (TextUtils.isEmpty(edtUnusualFinishReason.getText().toString().trim())) {
                        AlertDialog dialog = new AlertDialog.Builder(EquipBuildMaintainPlanDetail.this)
                                .setMessage("请在基本信息页输入异常完成原因，再点击“异常完成”按钮提交结果")
                                .setPositiveButton("好", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        viewPager.setCurrentItem(0);
                                    }
                                }).create();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    } else {
                        String status = PlanE.Status;
                        // An abnormal completion uses FinishStatus "2". The save path is chosen by
                        // BuildStatus from the equipment toggle, and both paths end in
                        // saveOnOrOff.
                        PlanE.Status = "2";
                        PlanE.FinishStatus = "2";
                        PlanE.UnusualFinishReason = edtUnusualFinishReason.getText().toString().trim();
                        if (PlanE.BuildStatus == 1) {
                            saveWhenEquipStatusOn();
                        } else {
                            saveWhenEquipStatusOff();
                        }
                        // Only a full save closes the screen. While it stays open, the plan keeps
                        // its status, so it can be submitted again.
                        if (!isFinishing()) {
                            PlanE.Status = status;
                        }
                    }
                }
            }
        });
        lnlFinish.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if ("2".equals(PlanE.Status)){
                    AlertDialog dialog =  new AlertDialog.Builder(EquipBuildMaintainPlanDetail.this).setMessage("当前任务已完成，请勿提交结果").setPositiveButton("好",null).create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }else {
                    String status = PlanE.Status;
                    PlanE.Status = "2";
                    PlanE.FinishStatus = "1";
                    // 判断是否至少完成一个维保项
                    for (MaintainPlanItemE v : PlanE.ItemList) {
                        if (v.IsChecked == 2) {
                            // Only items whose completor name equals the logged-in user's name
                            // count toward isItemCheck; items marked OK by other users do not.
                            if (LocalStoreSingleton.getInstance().getUserName().equals(v.ProjectCompletorName)){
                                isItemCheck = true;
                            }
                        }else {
                            PlanE.Status = "1";
                            PlanE.FinishStatus = "0";
                        }
                    }

                    if (!isItemCheck) {
                        AlertDialog dialog = new AlertDialog.Builder(EquipBuildMaintainPlanDetail.this)
                                .setMessage("您还未完成维保项内容，请至少完成一个维保项！")
                                .setPositiveButton("好", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Switches to the item page so the user can mark an item.
                                        viewPager.setCurrentItem(1);
                                    }
                                }).create();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();

                    } else {
                        // 根据设备启用状态保存
                        if (PlanE.BuildStatus == 1) {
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

        // 头部点击
        txvBasic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tab title click only moves the pager; the cursor follows through
                // onPageSelected.
                viewPager.setCurrentItem(0);
            }
        });

        txvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });

        txvMaterial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moves the cursor from slot currentItem to slot position, each slot being offSet
                // * 2 + bmWidth wide. With the 360-pixel slot from initCursor, going from page 0
                // to page 2 animates from 0 to 720. currentItem must be read here before the next
                // line replaces it.
                animation = new TranslateAnimation((offSet * 2 + bmWidth) * currentItem, (offSet * 2 + bmWidth)
                        * position, 0, 0);
                currentItem = position;
                animation.setDuration(150);
                // fillAfter keeps the cursor at the animation's end point, because a view
                // animation does not change the view's real position.
                animation.setFillAfter(true);
                imvCursor.startAnimation(animation);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // 计时
        imvManHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming the clock schedules its new task with no delay, so the next tick comes
                // at once.
                if (isStop) {
                    imvManHour.setImageResource(R.drawable.equip_btn_stop);
                    isStop = false;

                    task = new TimerTask() {
                        @Override
                        public void run() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    SECONDS = SECONDS + 1;
                                    txtManHour.setText(GetTime(SECONDS));
                                }
                            });
                        }
                    };
                    aTimer = new Timer();
                    aTimer.schedule(task, 0, 1000);
                } else {
                    imvManHour.setImageResource(R.drawable.equip_btn_start);
                    isStop = true;

                    // Cancelling stops further ticks; SECONDS keeps its count for a later resume
                    // or for the save.
                    aTimer.cancel();

                }
            }
        });

        imgDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Downloads the plan's files by FileID and stores them under FILE_KIND. On success
                // the names are added to the grid, and the download button is replaced by the
                // grid.
                FileTask bll = new FileTask(EquipBuildMaintainPlanDetail.this, mHttpTask, new FileTask.OnSuccListener() {

                    @Override
                    public void onSucc(List<String> list) {
                        imgAdp.addItems(list);
                        imgAdp.notifyDataSetChanged();

                        imgDown.setVisibility(View.GONE);
                        gvPhotos.setVisibility(View.VISIBLE);
                    }
                }, null);

                bll.downloadByFileID(PlanE.ID, PlanE.FileID, FILE_KIND);
            }
        });

        // 添加物料
        txvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EquipBuildMaintainPlanDetail.this, EquipBuildMaintainPlanDetailMaterial.class);
                // The chosen material returns in onActivityResult as the "MaterialID" and
                // "MaterialName" extras.
                startActivityForResult(intent, SELECTMATERIAL);
            }
        });

        // 添加服务工单
        txvAddService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a linked order this opens that order; otherwise it opens a new order form
                // filled in from the plan.
                if (PlanE.ServiceID > 0) {
                    Intent intent = new Intent(EquipBuildMaintainPlanDetail.this, ServiceDetail.class);
                    intent.putExtra("ServiceID", PlanE.ServiceID);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(EquipBuildMaintainPlanDetail.this, ServiceAddFlowstyleW.getCls());
                    Bundle bundle = new Bundle();
                    bundle.putString("EquipName", PlanE.BuildName);
                    bundle.putString("EquipCode", PlanE.BuildCode);

                    String MaintainContent = txtMaintainContent.getText().toString().trim();
                    // The maintain text gets a trailing separator only when it is present.
                    // Example: building "A" and content "oil" give "A，oil，(" followed by the plan
                    // date, while empty content gives "A，(" followed by the date.
                    if (MaintainContent.isEmpty()) {
                        MaintainContent = "";
                    } else {
                        MaintainContent = MaintainContent + "，";
                    }

                    bundle.putString("ErrorInfo", PlanE.BuildName + "，" + MaintainContent + "(计划日期:" + DataUtils.getDateTimeFormatShort(PlanE.BeginDate) + ")");
                    // 过滤音视频文件
                    ArrayList<String> arlPic = new ArrayList<String>();
                    // Keeps only photo paths. A path containing ".amr", ".mp3", ".3gp" or ".mp4"
                    // after its first character is left out. Example: "/a/1.jpg" is kept and
                    // "/a/2.mp4" is not.
                    for (String filePath : imgAdp.getFileNames()) {
                        if (filePath.lastIndexOf(".amr") <= 0 && filePath.lastIndexOf(".mp3") <= 0
                                && filePath.lastIndexOf(".3gp") <= 0 && filePath.lastIndexOf(".mp4") <= 0) {
                            arlPic.add(filePath);
                        }
                    }
                    bundle.putStringArrayList("PhotoPaths", arlPic);
                    bundle.putLong("EquipID", PlanE.BuildID);
                    bundle.putString("FlowStyleID", "w");
                    bundle.putInt("ServiceKind", 4);
                    bundle.putString("PrecinctName", PlanE.HouseName);
                    bundle.putLong("PrecinctID", PlanE.HouseID);
                    intent.putExtras(bundle);
                    // The new order's ID returns in onActivityResult as "BusinessID".
                    startActivityForResult(intent, ADD_SERVICE);
                }
            }
        });

        lsvMaterial.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Closes the keyboard through PublicFunction as soon as a drag starts on the
                    // material list.
                    case SCROLL_STATE_TOUCH_SCROLL:
                        PublicFunction.closeKeyBoard(EquipBuildMaintainPlanDetail.this);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        tglOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the toggle on sets BuildStatus right away. Turning it off only opens the
                // reason dialog, and BuildStatus changes only when a reason is confirmed there.
                if (isChecked) {
                    PlanE.BuildStatus = 1;
                    txvEquipUnUse.setVisibility(View.GONE);
                } else {
                    showInputDialog();
                }
            }
        });

    }

    /**
     * Asks for a stop reason when the equipment toggle is turned off. Cancel sets the toggle back
     * on, which runs its listener again and sets BuildStatus to 1. setCancelable(false) blocks
     * back and outside taps, so one of the two buttons must be used.
     */
    private void showInputDialog() {
        /*@setView 装入一个EditView */
        View view = View.inflate(this, R.layout.equip_dialog_input, null);

        TextView txvTitle = (TextView) view.findViewById(R.id.txvTitle);
        txvTitle.setText("请输入停保原因");

        final EditText edtMaintainContent = (EditText) view.findViewById(R.id.edtInput);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view).setCancelable(false).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tglOnOff.setChecked(true);
            }
        }).setPositiveButton("确定", null);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The listener is attached after show(), which replaces the dialog's auto-dismiss. An
        // empty reason therefore shows a toast and keeps the dialog open, while a valid reason
        // sets BuildStatus 0, overwrites the maintain record with the reason and closes the
        // dialog.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String MaintainContent = edtMaintainContent.getText().toString().trim();
                if (MaintainContent.isEmpty()) {
                    toastShow("请输入停保原因！", Toast.LENGTH_SHORT);
                } else {
                    PlanE.BuildStatus = 0;
                    txtMaintainContent.setText(MaintainContent);
                    txvEquipUnUse.setVisibility(View.VISIBLE);
                    alertDialog.dismiss();
                }
            }
        });
    }

    // 保存数据
    private void saveWhenEquipStatusOn() {

        // The item adapter's list is PlanE.ItemList itself, so its items are first copied into
        // lstItem. Clearing PlanE.ItemList before that copy would empty the adapter's list too and
        // lose every item.
        lstItem.clear();
        for (MaintainPlanItemE item : itemAdp.getList()) {
            lstItem.add(item);
        }
        PlanE.ItemList.clear();
        for (MaintainPlanItemE item : lstItem) {
            PlanE.ItemList.add(item);
        }

        // Materials follow the same copy-then-clear order, for the same reason.
        lstMaterial.clear();
        for (MaintainPlanMaterialE material : materialAdp.getList()) {
            lstMaterial.add(material);
        }
        PlanE.MaterialList.clear();
        for (MaintainPlanMaterialE material : lstMaterial) {
            PlanE.MaterialList.add(material);
        }

        // 维护记录
        String MaintainContent = "";
        // An empty field saves a fixed default text; otherwise the trimmed text is saved.
        MaintainContent = txtMaintainContent.getText().length() <= 0 ? "完成" : txtMaintainContent.getText().toString().trim();
        PlanE.MaintainContent = MaintainContent;
        // 备注
        PlanE.Remark = txtRemark.getText().toString().trim();

        // 工时
        PlanE.ManHour = SECONDS / 3600.0;

        saveOnOrOff();
    }

    /**
     * Save path for equipment marked off. A maintain record is required; then every item is set
     * to OK (2), materials are dropped, and ManHour is saved as 0.
     */
    private void saveWhenEquipStatusOff() {
        lstMaterial.clear();
        // 维护记录
        String MaintainContent = txtMaintainContent.getText().toString().trim();
        // Returning here leaves PlanE unsaved and the screen open, so the calling click handler
        // puts the previous status back.
        if (MaintainContent.isEmpty()) {
            toastShow("请输入维护记录！", Toast.LENGTH_SHORT);
            return;
        } else {
            PlanE.MaintainContent = MaintainContent;
        }

        for (MaintainPlanItemE item : PlanE.ItemList) {
            item.IsChecked = 2;
        }

        // 备注
        PlanE.Remark = txtRemark.getText().toString().trim();

        // 工时
        PlanE.ManHour = 0;

        saveOnOrOff();
    }

    /**
     * Fills in the current user, completion time and photo count, then saves the plan. Only if
     * that succeeds does it save the photo list under FILE_KIND. When both saves succeed, it
     * returns RESULT_OK with the plan ID and finishes, which is the case the click handlers test
     * with isFinishing(). Any failure shows the error and leaves the screen open.
     */
    private void saveOnOrOff() {
        ReturnCodeE rcE;
        // 完成信息
        PlanE.MaintainUserName = LocalStoreSingleton.getInstance().getUserName();
        PlanE.MaintainUserID = LocalStoreSingleton.getInstance().getUserId();
        PlanE.CompletedDate = DataUtils.getNowToFormatLong();
        // FileCount is taken from the grid, so on the next load the count check in initData
        // matches the photos saved below.
        PlanE.FileCount = imgAdp.getFileNames().size();
        // The plan and its photo record are both saved with an upload flag of 0.
        PlanE.IsUpload = 0;
        rcE = bllMaintain.Save(PlanE);

        if (rcE.Code > 0) {
            // 图片
            PhotoE photo = new PhotoE();
            photo.ClientTableID = PlanE.ID; // 存储调用对象的
            photo.ServerTableID = PlanE.ID; // 存储调用对象的
            photo.IsUpLoad = 0;
            photo.FileKind = FILE_KIND;
            rcE = bllPhoto.Save(photo, imgAdp.getFileNames());

            if (rcE.Code > 0) {
                showOpSucc("操作成功");
                Intent intent = new Intent();// 创建Intent对象
                intent.putExtra("ID", ID);
                setResult(RESULT_OK, intent);
                finish();
            }else {
            showOpErr(rcE);
        }
        }

        else

        {
            showOpErr(rcE);
        }

    }

    private TextView txvMaterial;

    /**
     * Pager adapter over the three pre-inflated pages. The page object it returns is the view
     * itself, which is why isViewFromObject compares by identity.
     */
    public class ServicePagerAdapter extends PagerAdapter {

        private List<View> mListViews;

        public ServicePagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;// 构造方法，参数是我们的页卡，这样比较方便。
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only removed from the container and stays in mListViews, so returning to
            // the page re-adds the same view with its entered text.
            container.removeView(mListViews.get(position));// 删除页卡
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
            container.addView(mListViews.get(position), 0);// 添加页卡

            return mListViews.get(position);
        }

        @Override
        public int getCount() {

            return mListViews.size();// 返回页卡的数量
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Shared result holder. initData passes it to the local queries, and onHttpSuccess overwrites
     * its Code and Summary from each server reply.
     */
    private ReturnCodeE rc = new ReturnCodeE();

    @Override
    public void onHttpSuccess(BaseResponseData res, String appCode) {
        super.onHttpSuccess(res, appCode);

        // Maps the reply code: "-999" gives -999, "0000" gives 1, and any other code with null
        // records gives -998. Any other reply leaves rc as it was.
        if (res.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = res.NWErrMsg;
        } else if (res.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = res.NWErrMsg;
        } else if (res.records == null) {
            rc.Code = -998;
            rc.Summary = "数据为空";
        }

        // Only replies for this app code show a failure toast; other replies just update rc.
        if (appCode.equals("Build203014") && rc.Code <= 0) {
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
        }

    }

    /**
     * 向服务器更新维保计划关联的服务工单ID
     */
    private void runRunnable(long buildID, long serviceID) {

        showLoadingMessage();

        // Builds the update request through B_MaintainPlan.updateServiceID and sends it on
        // mHttpTask; the reply comes back through onHttpSuccess.
        BaseRequestBean data = new BaseRequestBean();
        B_MaintainPlan request = new B_MaintainPlan();
        data.t = request;
        data.Data = request.updateServiceID(buildID, serviceID);
        // 请求数据请求
        mHttpTask.doRequest(data);
    }

    /**
     * Formats seconds as MM:SS, or as HH:MM:SS once an hour is reached, with each part padded to
     * two digits. Examples: 75 gives "01:15" and 3725 gives "01:02:05". Hours are not wrapped, so
     * 360000 seconds show as "100:00:00".
     */
    private String GetTime(long second) {
        long SS = second % 60;
        String S = SS >= 10 ? String.valueOf(SS) : "0" + String.valueOf(SS);
        long MM = (second / 60) % 60;
        String M = MM >= 10 ? String.valueOf(MM) : "0" + String.valueOf(MM);
        long HH = second / 3600;
        String H = HH >= 10 ? String.valueOf(HH) : "0" + String.valueOf(HH);
        String time = "";

        if (H.equals("00")) {
            time = M + ":" + S;
        } else {
            time = H + ":" + M + ":" + S;
        }
        Log.d("OMG", time + "-----" + second);
        return time;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 图片/相机返回
        gvPhotos.getMeidaPath(requestCode, resultCode, data);

        // 选择物料
        if (requestCode == SELECTMATERIAL) {
            if (resultCode == RESULT_OK) {
                MaintainPlanMaterialE materialE = new MaintainPlanMaterialE();
                materialE.MaintainPlanID = ID;
                materialE.MaterialID = data.getLongExtra("MaterialID", 0);
                materialE.MaterialName = data.getStringExtra("MaterialName");

                // A material whose MaterialID is already listed is rejected with a toast, and the
                // return also skips the redraw.
                for (MaintainPlanMaterialE item : PlanE.MaterialList) {
                    if (item.MaterialID == materialE.MaterialID) {
                        toastShow("“" + materialE.MaterialName + "”物料已存在，不能重复添加！", Toast.LENGTH_SHORT);
                        return;
                    }
                }

                // PlanE.MaterialList is the material adapter's own list, so adding here and
                // notifying is enough to show the new row.
                PlanE.MaterialList.add(materialE);
                materialAdp.notifyDataSetChanged();
            }
        } else if (requestCode == ADD_SERVICE) {
            if (resultCode == RESULT_OK) {// 新增服务工单
                // BusinessID为工单ID
                long serviceID = data.getLongExtra("BusinessID", 0);
                if (serviceID > 0) {
                    PlanE.ServiceID = serviceID;
                    txvAddService.setText(serviceStr[1]);

                    // 首先更新服务单ID
                    bllMaintain.UpdateServiceID(PlanE.ID, PlanE.ServiceID);
                    // 根据ID请求更新
                    runRunnable(PlanE.ID, PlanE.ServiceID);
                }
            }
        }

    }

    /**
     * Material rows backed by PlanE.MaterialList. Each row edits the amount and balance of its
     * entry in place, through the text fields, the minus and plus buttons, or the delete button,
     * so the save needs no extra copy step. As PreImeEditText's clear-focus callback, it formats a
     * field's text.
     */
    public class MaterialAdapter extends ArrayAdapter<MaintainPlanMaterialE> implements PreImeEditText.ClearFocusImplements {

        List<MaintainPlanMaterialE> lst;
        private LayoutInflater INFLATER;
        Context CONTEXT;
        boolean isCanCheck;

        public MaterialAdapter(Context context, List<MaintainPlanMaterialE> lst) {
            super(context, 0, lst);
            this.lst = lst;
            INFLATER = LayoutInflater.from(context);
            this.CONTEXT = context;
        }

        public List<MaintainPlanMaterialE> getList() {
            return lst;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call and convertView is ignored, so the watchers
            // and listeners added below belong only to this position's row and never pile up on a
            // reused view.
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

            // Registers this adapter, so the field calls onClearFocus below, which formats its
            // text.
            holder.txtAmountCount.initImplements(this);
            holder.txtBalanceCount.initImplements(this);

            holder.txvMaterialIdx.setText("" + (position + 1));
            holder.txvMaterialName.setText(lst.get(position).MaterialName);
            // These setText calls run before the watchers are attached below, so filling the row
            // does not write back into the entry.
            holder.txtAmountCount.setText(Utils.getRound(lst.get(position).MaterialAmount, 2));
            holder.txtBalanceCount.setText(Utils.getRound(lst.get(position).MaterialBalance, 2));

            // 为输入框设置焦点时事件
            holder.txtAmountCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Gaining focus selects all the text for overwriting; losing focus rewrites it
                    // through formatEditText.
                    if (hasFocus) {
                        // 有焦点时全选中
                        holder.txtAmountCount.selectAll();
                    } else {
                        // 失去焦点时格式化数量
                        String str = holder.txtAmountCount.getText().toString().trim();
                        formatEditText(holder.txtAmountCount, str);
                    }
                }
            });

            // 为输入框设置焦点时事件
            holder.txtBalanceCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // 有焦点时全选中
                        holder.txtBalanceCount.selectAll();
                    } else {
                        // 失去焦点时格式化数量
                        String str = holder.txtBalanceCount.getText().toString().trim();
                        formatEditText(holder.txtBalanceCount, str);
                    }
                }
            });

            TextWatcher amountWather = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    String numText = holder.txtAmountCount.getText().toString();
                    if (lst == null || lst.isEmpty()) {
                        return;
                    }

                    // Empty text or a lone "." counts as 0, so clearing the field or starting a
                    // decimal number never reaches Float.valueOf. Other text goes through
                    // Utils.getRound with 2, is parsed back and is stored in the entry.
                    if (numText.isEmpty() || numText.equals(".")) {
                        lst.get(position).MaterialAmount = 0;
                    } else {
                        String num = Utils.getRound(Float.valueOf(numText), 2);
                        lst.get(position).MaterialAmount = Float.valueOf(num);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
            };

            TextWatcher balanceWather = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String numText = holder.txtBalanceCount.getText().toString();
                    // The balance field follows the same rules as the amount watcher above.
                    if (numText.isEmpty() || numText.equals(".")) {
                        lst.get(position).MaterialBalance = 0;
                    } else {
                        String num = Utils.getRound(Float.valueOf(numText), 2);
                        lst.get(position).MaterialBalance = Float.valueOf(num);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
            };

            holder.txtAmountCount.addTextChangedListener(amountWather);
            holder.txtBalanceCount.addTextChangedListener(balanceWather);

            holder.txvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showConfirmDialog("提醒", "确认移除“" + lst.get(position).MaterialName + "”？",
                            new OnDialogListener() {

                                @Override
                                public void confirm() {
                                    // position is the index captured when the row was built.
                                    // Removal shifts later entries, and notifyDataSetChanged
                                    // rebuilds every row, so each row gets its new index.
                                    lst.remove(position);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void cancel() {

                                }

                            });
                }
            });

            holder.txvAmountSmall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The minus button stops at 0, while the plus button below has no upper limit.
                    // The setText call also fires the watcher, which stores the same value again,
                    // and the cursor is moved to the end of the text.
                    lst.get(position).MaterialAmount = lst.get(position).MaterialAmount - 1;
                    if (lst.get(position).MaterialAmount < 0) {
                        lst.get(position).MaterialAmount = 0;
                    }

                    String num = Utils.getRound(lst.get(position).MaterialAmount, 2);
                    holder.txtAmountCount.setText(num);
                    holder.txtAmountCount.setSelection(num.length());
                }
            });

            holder.txvAmountBig.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lst.get(position).MaterialAmount = lst.get(position).MaterialAmount + 1;

                    String num = Utils.getRound(lst.get(position).MaterialAmount, 2);
                    holder.txtAmountCount.setText(num);
                    holder.txtAmountCount.setSelection(num.length());
                }
            });

            holder.txvBalanceSmall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Balance uses the same stop-at-0 rule as the amount.
                    lst.get(position).MaterialBalance = lst.get(position).MaterialBalance - 1;
                    if (lst.get(position).MaterialBalance < 0) {
                        lst.get(position).MaterialBalance = 0;
                    }

                    String num = Utils.getRound(lst.get(position).MaterialBalance, 2);
                    holder.txtBalanceCount.setText(num);
                    holder.txtBalanceCount.setSelection(num.length());
                }
            });

            holder.txvBalanceBig.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lst.get(position).MaterialBalance = lst.get(position).MaterialBalance + 1;

                    String num = Utils.getRound(lst.get(position).MaterialBalance, 2);
                    holder.txtBalanceCount.setText(num);
                    holder.txtBalanceCount.setSelection(num.length());
                }
            });

            // This is applied on every getView, so setOpView's notifyDataSetChanged reaches every
            // row.
            setViewEnabled(holder);

            return view;
        }

        /**
         * 格式化EditText值
         * @param editText
         * @param str
         */
        private void formatEditText(EditText editText, String str) {

            // Empty text or "." becomes the rounded text of 0.0; other text goes through
            // Utils.getRound with 2 and is written back to the field.
            if (str.isEmpty() || str.equals(".")) {
                editText.setText(Utils.getRound(0.0, 2));
            } else {
                String num = Utils.getRound(Float.valueOf(str), 2);
                editText.setText(num);
            }
        }

        private class ViewHolder {
            public TextView txvMaterialIdx;
            public TextView txvMaterialName;
            public TextView txvDelete;
            public TextView txvAmountSmall;
            public TextView txvAmountBig;
            public TextView txvBalanceSmall;
            public TextView txvBalanceBig;
            public PreImeEditText txtAmountCount;
            public PreImeEditText txtBalanceCount;
        }

        @Override
        public void onClearFocus(EditText edt, String s) {
            formatEditText(edt, s);
        }

        //设置控件是否可用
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
         * Stores the flag and redraws, so every row's controls pick it up.
         */
        public void setOpView(boolean isCanCheck) {
            this.isCanCheck = isCanCheck;

            notifyDataSetChanged();

        }
    }
    /**
     * 维保项适配器
     */
    public class ItemAdapter extends ArrayAdapter<MaintainPlanItemE> {
        /**
         * Check-item rows backed by PlanE.ItemList. A radio choice writes the item's state,
         * completing user and time straight into the entry at that row's position.
         */
        List<MaintainPlanItemE> lst;
        private LayoutInflater INFLATER;
        Context CONTEXT;
        /**
         * Set at the start of each getView to the entry at the requested position, and read only
         * during that call.
         */
        MaintainPlanItemE item;
        boolean isCanCheck;

        public ItemAdapter(Context context, List<MaintainPlanItemE> lst) {
            super(context, 0, lst);
            this.lst = lst;
            INFLATER = LayoutInflater.from(context);
            this.CONTEXT = context;
        }

        public List<MaintainPlanItemE> getList() {
            return lst;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            item = getItem(position);
            final ViewHolder holder;

            // Unlike the material list, rows are reused here. The holder is stored under the
            // layout ID as the tag key.
            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.basic_list_item_maintainplan_item, parent, false);
                holder = new ViewHolder();
                convertView.setTag(R.layout.basic_list_item_maintainplan_item, holder);
                holder.txvItemName = (TextView) convertView.findViewById(R.id.txvItemName);
                holder.rdgOKBug = (RadioGroup) convertView.findViewById(R.id.rdgOKBug);
                holder.rdoOK = (RadioButton) convertView.findViewById(R.id.rdoOK);
                holder.rdoBug = (RadioButton) convertView.findViewById(R.id.rdoBug);
                holder.txvUserAndTime = (TextView) convertView.findViewById(R.id.txvUserAndTime);
            } else {
                holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_maintainplan_item);
            }

            holder.txvItemName.setText(item.ItemName);
            // The listener of the position the row showed before is removed first, so showing
            // this item's state writes nothing to that item.
            holder.rdgOKBug.setOnCheckedChangeListener(null);
            // 0为未选择 ，1为有缺陷，2为完好
            if (item.IsChecked == 1) {
                holder.rdgOKBug.check(R.id.rdoBug);
            } else if (item.IsChecked == 2) {
                holder.rdgOKBug.check(R.id.rdoOK);
                // The user and time are shown only when both are stored on the item.
                if (!TextUtils.isEmpty(item.ProjectCompletorName) && !TextUtils.isEmpty(item.ProjectCompletTime)) {
                    holder.txvUserAndTime.setText(item.ProjectCompletorName + "  " + item.ProjectCompletTime);
                }
            } else {
                // The listener was removed above, so clearing the check here writes nothing to any
                // item.
                holder.rdgOKBug.clearCheck();
            }

            final ViewHolder holderAction = holder;
            holder.rdgOKBug.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    // Marking OK records the current user's name, ID and the time. Marking it
                    // defective clears all three fields and the label.
                    if (checkedId == holderAction.rdoOK.getId()) {
                        lst.get(position).IsChecked = 2;
                        lst.get(position).ProjectCompletorName = LocalStoreSingleton.getInstance().getUserName();
                        lst.get(position).ProjectCompletor = LocalStoreSingleton.getInstance().getUserId();
                        lst.get(position).ProjectCompletTime = DataUtils.getNowToFormatLong();
                        holderAction.txvUserAndTime.setText(LocalStoreSingleton.getInstance().getUserName() + "  " + DataUtils.getNowToFormatLong());
                    } else if (checkedId == holderAction.rdoBug.getId()) {
                        lst.get(position).IsChecked = 1;
                        lst.get(position).ProjectCompletorName = "";
                        lst.get(position).ProjectCompletor = 0;
                        lst.get(position).ProjectCompletTime = "";
                        holderAction.txvUserAndTime.setText("");
                    }
                }
            });

            setViewEnabled(holder);

            return convertView;
        }

        private class ViewHolder {
            public TextView txvItemName;
            public RadioGroup rdgOKBug;
            public RadioButton rdoOK;
            public RadioButton rdoBug;
            public TextView txvUserAndTime;
        }

        private void setViewEnabled(ViewHolder holder) {
            holder.rdoOK.setEnabled(isCanCheck);
            holder.rdoBug.setEnabled(isCanCheck);
        }

        /**
         * Stores the flag and redraws, so every row's radio buttons pick it up.
         */
        public void setOpView(boolean isCanCheck) {
            this.isCanCheck = isCanCheck;

            notifyDataSetChanged();

        }
    }

    /**
     * 计时部分
     */
    TimerTask task;
    // 获取动画
    private Animation animation;
    // 当前页卡编号
    private int currentItem;

    // 当前app是否正在前台运行
    private boolean isCurrentRunningForeground = true;

    /**
     * 判断当前app是否正在前台运行
     *
     * @return true
     * 前台运行
     * false
     * 后台运行
     */
    public boolean isRunningForeground() {
        // 获取 ActivityManager
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // 获取当前运行进程
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // Returns true only when a process with this app's process name has foreground importance.
        // onStop uses this to tell a move to the background from a switch to another screen of the
        // app.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // 是否是前台运行
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(getApplicationInfo().processName)) {
                Log.d("OMNG", "EntryActivity isRunningForeGround");
                return true;
            }
        }
        Log.d("OMNG", "EntryActivity isRunningBackGround");
        return false;
    }

    /**
     * 当应用从后台切到前台时执行onStart()方法；
     * 当应用在前台退到后台则执行onStop()方法
     **/
    @Override
    protected void onStart() {
        super.onStart();
        // isCurrentRunningForeground starts as true, so the first onStart after onCreate does not
        // start a second timer. Counting restarts here only on a return from the background, and
        // only while the timer was counting: in edit mode and not paused.
        if (!isCurrentRunningForeground && isCanCheck && !isStop) {
            Log.d("OMG", ">>>>>>>>>>>>>>>>>>>切到前台 activity process");
            // Example: if the app went to the background at time t and comes back 90 seconds
            // later, 90 is added to SECONDS before a new timer resumes the ticks.
            SECONDS = SECONDS + ((java.util.Calendar.getInstance().getTime().getTime() - time) / 1000);
            txtManHour.setText(GetTime(SECONDS));

            task = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            SECONDS = SECONDS + 1;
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
        // While the app stays in front, for example with another of its screens opened, the timer
        // keeps running. Only a move to the background stops it and records the time.
        isCurrentRunningForeground = isRunningForeground();
        if (!isCurrentRunningForeground) {
            Log.d("OMG", ">>>>>>>>>>>>>>>>>>>切到后台 activity process");
            time = java.util.Calendar.getInstance().getTime().getTime();
            // aTimer is null when initData returned early without a plan.
            if (aTimer != null) {
                aTimer.cancel();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks so nothing is posted to this screen's views after it is destroyed.
        if (aTimer != null) {
            aTimer.cancel();
        }
    }

    /**
     * Filled by getLocation and handed to the photo grid in initData.
     */
    private LocationE locationE = new LocationE();

    private void getLocation() {
        locationE.functionName = "设备维保";
        locationE.Name = LocalStoreSingleton.getInstance().getUserName();
        locationE.projectName = LocalStoreSingleton.getInstance().getDepartmentName();

        final LocationClient mLocationClient = mApplication.getLocationClient();
        mApplication.setMyLocationListenerCallBack(new BDLocationCallback() {
            @Override
            public void onLocationCallback(BDLocation location, String lat, String lon, String errorMsg) {
                // The client is stopped on the first callback, so only one fix is taken per
                // screen. An error or an empty address stores a fixed placeholder text instead of
                // an address.
                mLocationClient.stop();
                if (!TextUtils.isEmpty(errorMsg) || TextUtils.isEmpty(location.getAddrStr())) {
                    locationE.Addr = "未获取到当前定位信息";
                } else {
                    locationE.Addr = location.getAddrStr();
                }
            }
        });
        mLocationClient.start();
    }
}
