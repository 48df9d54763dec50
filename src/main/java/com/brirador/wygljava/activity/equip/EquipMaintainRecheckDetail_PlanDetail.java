/*
 * Shows one maintenance plan recheck as a read-only screen, loading it by the "ID" intent extra
 * from the local store through B_MaintainPlanRecheck_Sql and B_Photo_Sql. A ViewPager holds three
 * pre-inflated pages: basic info, maintenance items and materials. Tapping a tab label switches
 * pages, and a cursor image slides under the labels. onCreate runs initView before initData,
 * because initData writes into views that initView looks up. onResume then attaches listeners that
 * use PlanE and imgAdp, which initData sets only when the plan is found; the photo download path
 * fills the grid that initData leaves hidden.
 */
package com.brirador.wygljava.activity.equip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.equip.B_MaintainPlanRecheck_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanItemE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanMaterialE;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.ArrayList;
import java.util.List;

/******************************************************************

 *说明：设备维保

 *******************************************************************/
public class EquipMaintainRecheckDetail_PlanDetail extends BaseActivity {

    private ViewPager viewPager;
    private TextView txvBasic;
    private TextView txvItem;
    private TextView txvMaterial;
    private ImageView imvCursor;
    /**
     * Set in initCursor to half the gap each third of the screen leaves beside the cursor bitmap,
     * so the cursor sits centred under a tab.
     */
    private int offSet; //偏移量
    /**
     * Index of the page the cursor is under; onPageSelected uses it as the animation start and
     * then overwrites it.
     */
    private int currentItem;//当前item
    private int bmWidth; //滚动图片宽度
    private Bitmap cursor;
    /**
     * Replaced with a new TranslateAnimation on every page change.
     */
    private Animation animation;


    //基本信息
    private TextView txvEquipCode;
    private TextView txvTypeName;
    private TextView txvBeginDate;
    private TextView txvAncestorName;
    private TextView txvLocation;
    private TextView txvChargeUserName;
    private TextView txvComment;
    private TextView txvMaintainContent;
    private MediaTakerGridView gvPhotos;
    private TextView txvManHour;
    private TextView txvOnOff;
    private ImageButton imgDown;

    //维保项
    private ListView lsvItem;
    /**
     * Replaced in initData by the query result, whose entries are copied into PlanE.ItemList; that
     * list, not this one, backs itemAdp.
     */
    private List<MaintainPlanItemE> lstItem = new ArrayList<MaintainPlanItemE>();
    private ItemAdapter itemAdp;
    private TextView txvEquipUnUse;
    private TextView txvEquipEmpty;

    //材料
    private TextView txvAdd;
    private ListView lsvMaterial;
    private List<MaintainPlanMaterialE> lstMaterial = new ArrayList<MaintainPlanMaterialE>();
    private MaterialAdapter materialAdp;
    /**
     * Shared return-code holder passed to every query here; this class never reads it afterwards.
     */
    private ReturnCodeE rc = new ReturnCodeE();

    private B_MaintainPlanRecheck_Sql bllMaintain;

    private MaintainPlanE PlanE;
    /**
     * Kind code passed both to the local photo lookup and to the download, so the two must stay
     * equal.
     */
    private short FILE_KIND = 90;

    //附件
    private GridImageAdapter imgAdp;
    private B_Photo_Sql bllPhoto;

    /**
     * Primary key from the intent; stays 0 when the extra is absent.
     */
    private long ID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls would otherwise return
        // null.
        setContentView(R.layout.a_equip_maintain_detail);

        bllMaintain = new B_MaintainPlanRecheck_Sql(this);
        bllPhoto = new B_Photo_Sql(this);

        initView();
        initData();
    }

    private void initView() {
        // mTitleBar is inherited from BaseActivity.
        mTitleBar = (HomeTitleBar) findViewById(R.id.search_title_lay);
        mTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
        mTitleBar.setCenterTitle("设备维保");

        txvBasic = (TextView) findViewById(R.id.txvBasic);
        txvItem = (TextView) findViewById(R.id.txvItem);
        txvMaterial = (TextView) findViewById(R.id.txvMaterial);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        imvCursor = (ImageView) findViewById(R.id.imvCursor);


        // The order views are added to viewList fixes the page indexes 0, 1 and 2 that the tab
        // click listeners and the cursor maths rely on.
        LayoutInflater inflater = getLayoutInflater();
        List<View> viewList = new ArrayList<View>();
        View basic_view = inflater.inflate(
                R.layout.basic_viewpager_equip_maintain_recheck_plan_detail_1, null);
        View item_view = inflater.inflate(
                R.layout.basic_viewpager_equip_maintain_recheck_plan_detail_2, null);
        View material_view = inflater.inflate(
                R.layout.basic_viewpager_equip_maintain_recheck_plan_detail_3, null);

        viewList.add(basic_view);
        viewList.add(item_view);
        viewList.add(material_view);

        ServicePagerAdapter servicePagerAdapter = new ServicePagerAdapter(
                viewList);
        viewPager.setAdapter(servicePagerAdapter);

        // Needs imvCursor, so it must follow its lookup above.
        initCursor();

        //基本信息
        imgDown = (ImageButton) basic_view.findViewById(R.id.imgDown);
        txvEquipCode = (TextView) basic_view.findViewById(R.id.txvEquipCode);
        txvTypeName = (TextView) basic_view.findViewById(R.id.txvTypeName);
        txvBeginDate = (TextView) basic_view.findViewById(R.id.txvBeginDate);
        txvAncestorName = (TextView) basic_view.findViewById(R.id.txvAncestorName);
        txvLocation = (TextView) basic_view.findViewById(R.id.txvLocation);
        txvChargeUserName = (TextView) basic_view.findViewById(R.id.txvChargeUserName);
        txvComment = (TextView) basic_view.findViewById(R.id.txvComment);
        txvMaintainContent = (TextView) basic_view.findViewById(R.id.txvMaintainContent);
        gvPhotos = (MediaTakerGridView) basic_view.findViewById(R.id.gvPhotos);
        txvManHour = (TextView) basic_view.findViewById(R.id.txvManHour);
        txvOnOff = (TextView) basic_view.findViewById(R.id.txvOnOff);

        //维保项
        lsvItem = (ListView) item_view.findViewById(R.id.lsvItem);
        txvEquipUnUse = (TextView) item_view.findViewById(R.id.txvEquipUnUse);
        txvEquipEmpty = (TextView) item_view.findViewById(R.id.txvEquipEmpty);

        //材料
        txvAdd = (TextView) material_view.findViewById(R.id.txvAdd);
        // The add button of the materials page is hidden because this screen only displays
        // materials.
        txvAdd.setVisibility(View.GONE);
        lsvMaterial = (ListView) material_view.findViewById(R.id.lsvMaterial);
    }

    /**
     * 初始化滚动条
     */
    private void initCursor() {
        cursor = BitmapFactory.decodeResource(getResources(),
                R.drawable.cursor3);
        bmWidth = cursor.getWidth();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;
        // With a 1080 px wide screen and a 100 px bitmap: (1080 - 300) / 3 / 2 = 130, so the
        // cursor spans 130..230 inside the first 360 px third. Each page step is offSet * 2 +
        // bmWidth = 360.
        offSet = (screenW - bmWidth * 3) / 3 / 2;
        // Base position for page 0; page animations are measured from here.
        imvCursor.setTranslationX(offSet + 0);
    }

    private void initData() {
        //传递过来的主键ID
        ID = getIntent().getLongExtra("ID", 0);

        //显示基本信息
        List<MaintainPlanE> Equiplist = bllMaintain.getByQuery(new GetListByQueryE(" and ID=" + ID),
                rc);
        // On a null or empty result, a dialog is shown and confirming finishes the activity. The
        // views then keep their layout defaults and PlanE stays null.
        if (Equiplist == null || Equiplist.isEmpty()) {
            showConfirmDialog("提醒", "你尚未下载维保或此设备暂不需维保！", "确定", null, true,
                new OnDialogListener() {
                    @Override
                    public void confirm() {
                        finish();
                    }

                    @Override
                    public void cancel() {
                    }
                });
        } else {
            PlanE = Equiplist.get(0);

            txvEquipCode.setText(PlanE.EquipCode);
            txvTypeName.setText(PlanE.TypeName);
            txvBeginDate.setText(DataUtils.getDateTimeFormatShort(PlanE.BeginDate));
            // ManHour is in hours; truncating to whole seconds turns 1.5 into 5400, which GetTime
            // shows as "01:30:00".
            int sec = (int) (PlanE.ManHour * 60.0 * 60.0);
            txvManHour.setText(GetTime(sec));
            txvAncestorName.setText(PlanE.AncestorName);
            txvLocation.setText(PlanE.Location);
            txvChargeUserName.setText(PlanE.ChargeUserName);
            txvComment.setText(PlanE.Comment);
            txvMaintainContent.setText(PlanE.MaintainContent);
            mTitleBar.setCenterTitle(PlanE.EquipName);
            txvOnOff.setText(PlanE.EquipStatus == 1 ? "在用" : "停用");
            // The not-in-use notice is shown for every status other than 1.
            txvEquipUnUse.setVisibility(PlanE.EquipStatus == 1 ? View.GONE : View.VISIBLE);

            //附件
            List<String> arrPhoto = bllPhoto.GetPhotoNameList(PlanE.ID, FILE_KIND);
            // Starts empty; it is filled here only when the local copy is complete, otherwise
            // later by the download callback.
            imgAdp = new GridImageAdapter(this, new ArrayList<String>(), null);
            gvPhotos.setMeidaAdapter(this, true, true, false, false, 3, imgAdp, true);
            // Local photos are shown only when they are nonempty and exactly match FileCount. If
            // some are missing and FileCount > 0, the grid is hidden and the download button
            // shown. If FileCount is 0 with no local files, the grid is simply left empty.
            if (arrPhoto.size() > 0 && arrPhoto.size() == PlanE.FileCount) {
                imgAdp.addItems(arrPhoto);
                imgAdp.notifyDataSetChanged();
            } else if (PlanE.FileCount > 0) {
                imgDown.setVisibility(View.VISIBLE);
                gvPhotos.setVisibility(View.GONE);
            }

            //维保项
            GetListByQueryE pItem = new GetListByQueryE();
            pItem.Condition = " and MaintainPlanID=" + ID;
            pItem.PageIndex = 0;
            // A page size of 9999 from page 0 loads all items in one call.
            pItem.PageSize = 9999;
            pItem.OrderStr = " a.ItemOrderID asc";
            lstItem = bllMaintain.getByQuery_Item(pItem, rc);
            // Appends to the plan's own list, so any entries it already held are kept ahead of
            // these.
            for (MaintainPlanItemE item : lstItem) {
                PlanE.ItemList.add(item);
            }
            itemAdp = new ItemAdapter(this, PlanE.ItemList);
            lsvItem.setAdapter(itemAdp);
            // Shows the empty-state label when the plan has no items.
            txvEquipEmpty.setVisibility(PlanE.ItemList.isEmpty() ? View.VISIBLE : View.GONE);

            //材料
            GetListByQueryE pMatrial = new GetListByQueryE();
            pMatrial.Condition = " and MaintainPlanID=" + ID;
            pMatrial.PageIndex = 0;
            pMatrial.PageSize = 9999;
            // No OrderStr is set, so materials come in whatever order the query returns them.
            lstMaterial = bllMaintain.getByQuery_Material(pMatrial, rc);
            for (MaintainPlanMaterialE Material : lstMaterial) {
                PlanE.MaterialList.add(Material);
            }
            materialAdp = new MaterialAdapter(this, PlanE.MaterialList);
            lsvMaterial.setAdapter(materialAdp);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // These listeners are set on each onResume; every call replaces the previous listener
        // rather than adding another.
        txvBasic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            public void onPageSelected(int arg0) {
                // The offsets are relative to the cursor's translationX (offSet). With a 360 px
                // step, moving from page 0 to page 2 animates x from 0 to 720. setFillAfter keeps
                // the cursor at the end point, since a view animation does not move the view
                // itself.
                animation = new TranslateAnimation((offSet * 2 + bmWidth)
                        * currentItem, (offSet * 2 + bmWidth) * arg0, 0, 0);
                // Updated before starting, so the next animation begins where this one ends.
                currentItem = arg0;
                animation.setDuration(150);
                animation.setFillAfter(true);
                imvCursor.startAnimation(animation);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        imgDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mHttpTask comes from BaseActivity; the null last argument passes no second
                // listener.
                FileTask ft = new FileTask(EquipMaintainRecheckDetail_PlanDetail.this,
                    mHttpTask, new FileTask.OnSuccListener() {
                    @Override
                    public void onSucc(List<String> fileNames) {
                        //返回文件名列表
                        imgAdp.addItems(fileNames);
                        imgAdp.notifyDataSetChanged();
                        imgDown.setVisibility(View.GONE);
                        gvPhotos.setVisibility(View.VISIBLE);
                    }
                }, null);
                // Downloads the plan's files by its ID and FileID under the same kind used for the
                // local lookup.
                ft.downloadByFileID(PlanE.ID, PlanE.FileID, FILE_KIND);
            }
        });

        lsvMaterial.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hides the soft keyboard only when a finger drag starts, not on fling or idle.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    //开始滑动时关闭键盘
                    PublicFunction.closeKeyBoard(EquipMaintainRecheckDetail_PlanDetail.this);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Formats a second count as mm:ss, or hh:mm:ss when the hour part is not zero, zero-padding
     * each part to two digits. Example: 3725 gives sec 5, then 62 minutes total, min 2 and hour 1,
     * so "01:02:05". An input of 125 gives "02:05". Hours of 100 or more keep all their digits.
     */
    private String GetTime(int second) {
        String s = "";
        String MM = "";
        String hh = "";

        int sec = second % 60;
        if (sec >= 10)
            s = String.valueOf(sec);
        else
            s = "0" + String.valueOf(sec);

        second = second / 60;
        int min = second % 60;
        if (min >= 10)
            MM = String.valueOf(min);
        else
            MM = "0" + String.valueOf(min);

        int hour = second / 60;
        if (hour >= 10)
            hh = String.valueOf(hour);
        else
            hh = "0" + String.valueOf(hour);

        // The hour part is dropped only when it is exactly zero.
        if (hh.equals("00"))
            return MM + ":" + s;
        else
            return hh + ":" + MM + ":" + s;
    }

    /**
     * Serves a fixed list of pre-inflated page views. Each view is its own page key, so
     * isViewFromObject is an identity check.
     */
    public class ServicePagerAdapter extends PagerAdapter {

        // 界面列表
        private List<View> mListViews;

        public ServicePagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;// 构造方法，参数是界面
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                Object object) {
            // Detaches the page view but keeps it in mListViews, so it can be added again when the
            // page returns.
            container.removeView(mListViews.get(position));// 删除页卡
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
            // Adds the view at child index 0 and returns the same view as the key.
            container.addView(mListViews.get(position), 0);// 添加页卡
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();// 返回页卡的数量
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    /**
     * Lists the plan's materials with a 1-based row number. Each row's ViewHolder is kept in the
     * row view's tag so recycled rows skip the lookups.
     */
    public class MaterialAdapter extends ArrayAdapter<MaintainPlanMaterialE> {

        Context CONTEXT;
        List<MaintainPlanMaterialE> lst;
        private LayoutInflater INFLATER;

        public List<MaintainPlanMaterialE> getList() {
            return lst;
        }

        public MaterialAdapter(Context context, List<MaintainPlanMaterialE> aTaskList) {
            super(context, 0, aTaskList);
            lst = aTaskList;
            this.INFLATER = LayoutInflater.from(context);
            this.CONTEXT = context;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.basic_list_item_maintainplan_recheck_material,
                    parent, false);

                viewHolder = new ViewHolder();
                // The tag key is a layout resource ID, which meets setTag(int, Object)'s
                // requirement that keys be resource IDs.
                convertView.setTag(R.layout.basic_list_item_maintainplan_recheck_material, viewHolder);

                viewHolder.txvMaterialIdx = (TextView) convertView.findViewById(R.id.txvMaterialIdx);
                viewHolder.txvMaterialName = (TextView) convertView.findViewById(R.id.txvMaterialName);
                viewHolder.txvAmountCount = (TextView) convertView.findViewById(R.id.txvAmountCount);
                viewHolder.txvBalanceCount = (TextView) convertView.findViewById(R.id.txvBalanceCount);
            } else {
                viewHolder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_maintainplan_recheck_material);
            }

            // Rows are numbered from 1; concatenating "" turns the int into text instead of a
            // resource ID.
            viewHolder.txvMaterialIdx.setText(position + 1 + "");
            viewHolder.txvMaterialName.setText(lst.get(position).MaterialName);
            // Amounts and balances are formatted through Utils.getRound with an argument of 2.
            viewHolder.txvAmountCount.setText(Utils.getRound(lst.get(position).MaterialAmount, 2));
            viewHolder.txvBalanceCount.setText(Utils.getRound(lst.get(position).MaterialBalance, 2));

            return convertView;
        }

        private class ViewHolder {

            public TextView txvMaterialIdx;
            public TextView txvMaterialName;
            public TextView txvAmountCount;
            public TextView txvBalanceCount;
        }
    }

    /**
     * Lists maintenance items with a completion label, using the same tagged ViewHolder recycling
     * as MaterialAdapter.
     */
    public class ItemAdapter extends ArrayAdapter<MaintainPlanItemE> {

        Context CONTEXT;
        List<MaintainPlanItemE> lst;
        private LayoutInflater INFLATER;
        /**
         * Holds the row being bound; each getView call overwrites it.
         */
        MaintainPlanItemE item;

        public List<MaintainPlanItemE> getList() {
            return lst;
        }

        public ItemAdapter(Context context, List<MaintainPlanItemE> aTaskList) {
            super(context, 0, aTaskList);
            lst = aTaskList;
            this.INFLATER = LayoutInflater.from(context);
            this.CONTEXT = context;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            item = getItem(position);

            ViewHolder viewHolder = null;

            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.basic_list_item_maintainplan_recheck_item,
                    parent, false);

                viewHolder = new ViewHolder();
                convertView.setTag(R.layout.basic_list_item_maintainplan_recheck_item, viewHolder);

                viewHolder.txvItemName = (TextView) convertView.findViewById(R.id.txvItemName);
                viewHolder.txvOkBug = (TextView) convertView.findViewById(R.id.txvOkBug);
            } else {
                viewHolder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_maintainplan_recheck_item);
            }

            viewHolder.txvItemName.setText(item.ItemName);
            // IsChecked 1 shows 未完成 in orange, 2 shows 已完成 in grey, and any other value shows
            // blank text. Each branch sets the colour because a recycled row may still carry the
            // orange of an earlier item.
            if (item.IsChecked == 1) {
                viewHolder.txvOkBug.setText("未完成");
                viewHolder.txvOkBug.setTextColor(Color.parseColor("#F4700B"));
            } else if (item.IsChecked == 2) {
                viewHolder.txvOkBug.setText("已完成");
                viewHolder.txvOkBug.setTextColor(Color.parseColor("#666666"));
            } else {
                viewHolder.txvOkBug.setText("");
                viewHolder.txvOkBug.setTextColor(Color.parseColor("#666666"));
            }

            return convertView;
        }

        private class ViewHolder {

            public TextView txvItemName;
            public TextView txvOkBug;
        }

    }
}
